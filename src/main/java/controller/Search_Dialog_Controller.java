package controller;

import controller.history.Application_Controller;

import java.util.List;

import org.daltedor.fw.database.model.DBModel;

import view.View_Search_Dialog;

public abstract class Search_Dialog_Controller extends Controller {
	
	/** vw_search_dialog */
	protected View_Search_Dialog vw_search_dialog;
	/** models */
	protected List<DBModel> models;
	/** variable de sélection */
	protected DBModel selected = null;
	
	/** Constructeur du controller */
	public Search_Dialog_Controller(Application_Controller ctrl_application) { super(ctrl_application); }
	
	/** Affichage de la vue. */
	public DBModel show(String value) {
		// The full list is set first; search() then narrows it to the given value before the
		// dialog opens.
		selected = null;
		vw_search_dialog.setValue(value);
		vw_search_dialog.setTableModel(models);
		search(value);
		vw_search_dialog.computePosition();
		vw_search_dialog.setVisible(true);
		
		// Returns whatever setSelectedModel stored during this call, or null when nothing was picked.
		return selected;
	}
	
	/** Mutateur selected.
	 * @param m - Model selectionné lors de la recherche. */
	public void setSelectedModel(DBModel m) { selected = m; }
	/** Mise à jour du modèle après ajout. */
	public abstract void updateModel();
	
	/** Effectue la recherche. */
	public abstract void search(String value);

}
