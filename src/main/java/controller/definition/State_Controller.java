/*
 * Opens the state definition view and saves the states it edits. A state is inserted when its id
 * is -1 and updated otherwise, and activeUpdate is then called with "STATE".
 */
package controller.definition;

import controller.history.Application_Controller;

import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.db.corrida.dao.State_DBAO;
import org.daltedor.fw.db.corrida.model.State;

import view.definition.State_View;

public class State_Controller extends Definition_Frame_Controller {

	public State_Controller(Application_Controller ctrl_application) {
		super(ctrl_application);
		
		this.vw_definition = new State_View(this);
		this.vw_definition.setVisible(true);
	}

	@Override
	public void save(DBModel model) {
		// The model must be a State, or the cast throws ClassCastException.
		State state = (State) model;
		
		if (state.getDbId() == -1)
			new State_DBAO("s").insert(state);
		else
			new State_DBAO("s").update(state);
		
		this.ctrl_application.activeUpdate("STATE", -1, -1);
	}

}
