/*
 * Shows one client association as a bordered panel with the client's company name, a postal
 * address and two buttons. One button opens the client's record by its database id, and the other
 * deletes the association. The delete handler runs canDelete first, then asks for confirmation,
 * deletes through Cc_DBAO, reloads the controller's list and signals a "CLIENT" update to the
 * application controller.
 */
package view.cc;

import controller.client.Client_Controller;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.border.MatteBorder;

import net.miginfocom.swing.MigLayout;

import org.daltedor.fw.bddclink.web.BddcBrowserAccess;
import org.daltedor.fw.db.bddc.model.Client;
import org.daltedor.fw.db.corrida.dao.Cc_DBAO;
import org.daltedor.fw.db.corrida.dao.Commande_DBAO;
import org.daltedor.fw.db.corrida.dao.Payment_DBAO;
import org.daltedor.fw.db.corrida.dao.Relance_DBAO;
import org.daltedor.fw.db.corrida.dao.Relance_History_DBAO;
import org.daltedor.fw.db.corrida.dao.Rfp_DBAO;
import org.daltedor.fw.db.corrida.model.Cc;
import org.daltedor.fw.layout.component.SButton;
import org.daltedor.fw.layout.component.SLabel;
import org.daltedor.fw.layout.pane.SOptionPane;
import org.daltedor.fw.layout.pane.SPanel;

public class Cc_View extends SPanel {

	private static final long serialVersionUID = -6272469469710473924L;
	private SLabel jl_company ;
	private SLabel jl_address;


	public Cc_View(final Client_Controller ctrl_client, final Cc cc ){
		

		setBorder(new MatteBorder(1, 0, 0, 0, new Color(0, 0, 0)));
		// Two columns (the first grows) and two rows (the second grows), so the name and the
		// browser button fill row 0 and the address and the delete button fill row 1.
		setLayout(new MigLayout("gap 5px 1px, insets 4px 4px", "[grow][]", "[][grow]"));
		
		final Client bddc_client = cc.getBddcClient();

		jl_company = new SLabel(bddc_client.getCompany(),SLabel.TYPE_COMMUN_BOLD);
		this.add(jl_company, "cell 0 0,alignx center");
 
		SButton bddcButton = new SButton("", "Accéder à BDDC");
		bddcButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Reads the client id from cc when clicked rather than from the bddc_client
				// captured at construction.
				new BddcBrowserAccess().goToClientView(cc.getBddcClient().getDbId());
			}
		});
		bddcButton.setIcon(new ImageIcon(Cc_View.class.getResource("/org/daltedor/fw/bddclink/icon/sondefor_little.png")));
		this.add(bddcButton, "cell 1 0,growx,aligny center");
		

		SButton deleteButton = new SButton("", "Supprimer l'association");
		deleteButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// A refusal shows an error and changes nothing; a "No" answer also leaves the data
				// untouched.
				if( canDelete(cc)){
					if(SOptionPane.showYesNoMessage("Supprimer", "Voulez vous vraiment supprimer ce client ?")==JOptionPane.YES_OPTION){
						new Cc_DBAO("cc").delete(cc);
						// The list reload and update signal run only after the delete, so other
						// views drop the removed association.
						ctrl_client.updateCcList();
						ctrl_client.getApplicationController().activeUpdate("CLIENT", -1 , -1);
					}
				}else{
					SOptionPane.showErrorMessage("Suppression", "Impossible de supprimer cette association. Il existe des commandes, factures, paiements et ou relances associés à ce client.");
				}
			}
		});
		deleteButton.setIcon(new ImageIcon(Cc_View.class.getResource("/icons/remove_client.png")));
		this.add(deleteButton, "cell 1 1");
		
		// Each non-empty street line is followed by a line break, then zipcode and city; e.g.
		// street1 "1 rue A", others empty, zip "75001", city "Paris" gives "<html>1 rue A<br>75001
		// Paris</html>".
		String address = "<html>";
		if(!bddc_client.getAddress().getStreet1().isEmpty() ) address+=bddc_client.getAddress().getStreet1() +"<br>";
		if(!bddc_client.getAddress().getStreet2().isEmpty() ) address+=bddc_client.getAddress().getStreet2() +"<br>";
		if(!bddc_client.getAddress().getStreet3().isEmpty() ) address+=bddc_client.getAddress().getStreet3() +"<br>";
		address +=  bddc_client.getAddress().getZipcode()  + " " +  bddc_client.getAddress().getCity() + "</html>";

		jl_address = new SLabel( address ,SLabel.TYPE_COMMUN);
		this.add(jl_address, "cell 0 1");	
	
	}
	
	
	/**
	 * All five existence queries run on every call; the result is true only when none of them
	 * finds cc.
	 */
	private boolean canDelete(Cc cc ){
		boolean isInCommande =  new Commande_DBAO("com").existCc(cc);
		boolean isInFacture = new Rfp_DBAO("rfp").existCc(cc);
		boolean isInRelance = new Relance_DBAO("rel", -1 ).existCc(cc);
		boolean isInRelanceHistory = new Relance_History_DBAO("rh").existCc(cc);
		boolean isPayment = new Payment_DBAO("pay").existCc(cc);
		
		return  !isInCommande && !isInFacture && !isInRelance && !isInRelanceHistory && !isPayment;
		
	}

	
	
}
