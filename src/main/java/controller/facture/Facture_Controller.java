/*
 * Loads a facture from the database by the id of the one passed in and shows it in a view. It
 * decides whether that view may offer deletion. On request it deletes the facture, signals the
 * application controller with the facture's dossier and construction-site ids, and closes the
 * view.
 */
package controller.facture;

import controller.Controller;
import controller.history.Application_Controller;

import org.daltedor.fw.db.corrida.dao.Facture_DBAO;
import org.daltedor.fw.db.corrida.dao.Payment_DBAO;
import org.daltedor.fw.db.corrida.model.Facture;

import view.facture.Facture_View;

/*
 * Controller - Facture_Controller
 * 
 * Gère l'affichage des informations relatives à une facture.
 * 
 */
public class Facture_Controller extends Controller {
	
	private Facture_View vw_facture;
	private Facture facture;
	
	public Facture_Controller(Application_Controller ctrl_application, Facture fact) {
		super(ctrl_application);
		// The facture is reloaded by its database id, so the model the view reads comes from the
		// database rather than from the caller's object.
		this.facture = (Facture) new Facture_DBAO("fact").getWithId(fact.getDbId(), true);
		
		this.vw_facture = new Facture_View(this);
		this.vw_facture.setVisible(true);
	}

	public Facture getModel() {
		return facture;
	}

	public Facture_View getView() {
		return vw_facture;
	}
	
	public void computeCanDelete() {
		
		boolean can_delete = true;
		
		// Deletion stays enabled only if three checks all pass: nothing has been paid on the
		// facture (payment sum exactly 0.0), it is the only facture of its commande, and no lock
		// is held on it.
		can_delete = new Payment_DBAO("pay").getSumWithFacture(facture) == 0.0 ? can_delete : false;
		can_delete = new Facture_DBAO("fact").getWithCommande(facture.getCommande()).size() == 1 ? can_delete : false;
		can_delete = new Facture_DBAO("fact").getLock(facture) == null ? can_delete : false;
		
		vw_facture.setDeleteEnabled(can_delete);
	}
	
	/*
	 * Controller - Delete
	 * 
	 * Supprime la facture, signale la mise à jour à l'application
	 * puis ferme la vue.
	 */
	public void delete() {
		new Facture_DBAO("fact").delete(facture);
		// The ids are read through facture.getCommande(), so the facture object is still used
		// after its row is deleted.
		ctrl_application.activeUpdate("ADD_FACTURE", facture.getCommande().getDossier().getDbId(), facture.getCommande().getConstructionSite().getDbId());

		vw_facture.dispose();
	}
}
