/*
 * Abstract base for definition editors: it holds the view that each subclass constructor creates,
 * and save is how that view persists an edited model.
 */
package controller.definition;

import controller.Controller;
import controller.history.Application_Controller;

import org.daltedor.fw.database.model.DBModel;

import view.Definition_Frame_View;

public abstract class Definition_Frame_Controller extends Controller {

	protected Definition_Frame_View vw_definition;
	
	public Definition_Frame_Controller(Application_Controller ctrl_application) {
		super(ctrl_application);
	}

	/**
	 * Returns null until a subclass constructor has assigned the view.
	 */
	public Definition_Frame_View getView() {
		return this.vw_definition;
	}
	
	public abstract void save(DBModel model);

}
