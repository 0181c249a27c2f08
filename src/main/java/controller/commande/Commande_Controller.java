/*
 * Displays one order: computeReference is run on it before the Commande_View is created and shown,
 * and getModel and getView expose both to that view.
 */
package controller.commande;

import controller.Controller;
import controller.history.Application_Controller;

import org.daltedor.fw.db.corrida.model.Commande;

import view.commande.Commande_View;

public class Commande_Controller extends Controller {
	
	private Commande_View vw_commande;
	private Commande commande;
	
	public Commande_Controller(Application_Controller ctrl_application,Commande commande) {
        super(ctrl_application);
		this.commande = commande;
		this.commande.computeReference();
		
		vw_commande = new Commande_View(this);
		vw_commande.setVisible(true);
    }
	
	public Commande getModel() {
		return commande;
	}

	public Commande_View getView() {
		return vw_commande;
	}
}
