/*
 * Opens the definition view for the given family and text and saves the definitions it edits. A
 * definition is inserted when its id is -1 and updated otherwise, and activeUpdate is then called
 * with "DEFINITION".
 */
package controller.definition;

import controller.history.Application_Controller;

import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.db.corrida.dao.Definition_DBAO;
import org.daltedor.fw.db.corrida.model.Definition;

import view.definition.Definition_View;

public class Definition_Controller extends Definition_Frame_Controller {

	public Definition_Controller(Application_Controller ctrl_application, String family, String text) {
		super(ctrl_application);
		
		this.vw_definition = new Definition_View(this, family, text);
		this.vw_definition.setVisible(true);
	}

	@Override
	public void save(DBModel model) {
		// The model must be a Definition, or the cast throws ClassCastException.
		Definition definition = (Definition) model;
		
		if (definition.getDbId() == -1)
			new Definition_DBAO("d").insert(definition);
		else
			new Definition_DBAO("d").update(definition);
		
		this.ctrl_application.activeUpdate("DEFINITION", -1, -1);
	}

}
