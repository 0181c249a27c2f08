/*
 * Opens pages of a web application in a browser. Each public method builds a route from the given
 * ids and passes it to one private launcher, which appends it to a fixed base path and starts it
 * through the Windows shell.
 */
package org.daltedor.fw.bddclink.web;

import java.io.IOException;

import org.daltedor.fw.layout.pane.SOptionPane;

public class BddcBrowserAccess {
	
	/**
	 * The process is started without waiting for it. A launch failure shows an error dialog
	 * instead of throwing, so callers get no signal.
	 */
	private void goToBddc(String link) {
		ProcessBuilder pb = new ProcessBuilder("cmd", "/c", "start", "firefox.exe", "apps.example/erp/index.php/"+link);
		pb.redirectErrorStream(true);
		try {
			pb.start();
		} catch (IOException e) {
			SOptionPane.showErrorMessage("Accès BDDC", "Impossible d'accéder à BDDC...");
		}
	}
	
	public void goToDossierView(int dossier_id) {
		goToBddc("bddc/dossier/detail/"+dossier_id);
	}
	
	public void goToTicket(int ticket_id) {
		goToBddc("bddc/ticket/view/"+ticket_id);
	}
	
	public void goToTrancheView(int rdc_id, int construction_site_id) {
		goToBddc("bddc/travaux/index/"+rdc_id+"/"+construction_site_id);
	}
	
	public void goToClientView(int client_id) {
		goToBddc("bddc/client/detail/"+client_id);
	}
	
	public void goToClientAdd() {
		goToBddc("bddc/client/pre_add");
	}
	
	public void goToVignette(int construction_site_id, int dossier_id, int onglet, int vignette) {
		goToBddc("post_it_wall_v2/index/"+construction_site_id+"/"+dossier_id+"/"+onglet+"/"+vignette);
	}
	
	public void goToForgotPassword() {
		goToBddc("sig/account/forgot");
	}
}
