/*
 * Opens the order-reference definition view and saves the references it edits. A reference is
 * inserted when its id is -1 and updated otherwise, and the application is then notified with the
 * "COMMANDE_REFERENCE" key.
 */
package controller.definition;

import controller.history.Application_Controller;

import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.db.corrida.dao.Commande_Reference_DBAO;
import org.daltedor.fw.db.corrida.model.Commande_Reference;

import view.definition.Commande_Reference_View;

public class Commande_Reference_Controller extends Definition_Frame_Controller {

	public Commande_Reference_Controller(Application_Controller ctrl_application) {
		super(ctrl_application);
		
		this.vw_definition = new Commande_Reference_View(this);
		this.vw_definition.setVisible(true);
	}

	@Override
	public void save(DBModel model) {
		// The model must be a Commande_Reference, or the cast throws ClassCastException.
		Commande_Reference reference = (Commande_Reference) model;
		
		if (reference.getDbId() == -1)
			new Commande_Reference_DBAO("cr").insert(reference);
		else
			new Commande_Reference_DBAO("cr").update(reference);
		
		// The notification runs only after the insert or update returns.
		this.ctrl_application.activeUpdate("COMMANDE_REFERENCE", -1, -1);
	}

}
