/*
 * Abstract base for add dialogs: it keeps the dialog view and the edited model, which stays null
 * until a subclass sets it, and leaves saving to each subclass through save.
 */
package controller;

import controller.history.Application_Controller;

import org.daltedor.fw.database.model.DBModel;

import view.View_Add_Dialog;

public abstract class Controller_Add_Dialog extends Controller {

	/** vw_add_dialog */
	protected View_Add_Dialog vw_add_dialog;
	/** model */
	protected DBModel model = null;
	
	/** Constructeur du controller. */
	public Controller_Add_Dialog(Application_Controller ctrl_application) {
		super(ctrl_application);
	}
	
	/** Accesseur model. */
	public DBModel getModel() { return model; }
	
	/** Sauvegarder les modifications. */
	public abstract void save();

}
