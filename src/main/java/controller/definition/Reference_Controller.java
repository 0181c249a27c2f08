/*
 * Opens the reference definition view and saves the references it edits. A reference is inserted
 * when its id is -1 and updated otherwise, and activeUpdate is then called with "REFERENCE".
 */
package controller.definition;

import controller.history.Application_Controller;

import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.db.corrida.dao.Reference_DBAO;
import org.daltedor.fw.db.corrida.model.Reference;

import view.definition.Reference_View;

public class Reference_Controller extends Definition_Frame_Controller {

	public Reference_Controller(Application_Controller ctrl_application) {
		super(ctrl_application);
		
		this.vw_definition = new Reference_View(this);
		this.vw_definition.setVisible(true);
	}

	@Override
	public void save(DBModel model) {
		// The model must be a Reference, or the cast throws ClassCastException.
		Reference reference = (Reference) model;
		
		if (reference.getDbId() == -1)
			new Reference_DBAO("ref").insert(reference);
		else
			new Reference_DBAO("ref").update(reference);
		
		this.ctrl_application.activeUpdate("REFERENCE", -1, -1);
	}

}
