package view.reference;

import controller.reference.Search_Reference_Controller;

import java.util.List;

import org.daltedor.fw.database.model.DBModel;

import table.search.Search_Reference_Table;

import view.View_Search_Dialog;

/**
 * View of Search_Dialog.
 *
 */
public class Search_Reference_View extends View_Search_Dialog {

	private static final long serialVersionUID = -505596466996954249L;

	/**
	 * Create the view of a search dialog.
	 * 
	 * @param ctrl_search_reference
	 *            Controller to link with.
	 */
	public Search_Reference_View(Search_Reference_Controller ctrl_search_reference) {
		super(ctrl_search_reference, "Recherche d'une référence");

		setBounds(0, 0, 700, 250);
	}

	@Override
	public void setTableModel(List<DBModel> models) {
		// A new table model is built for each result list; column 0 is configured only after
		// setModel, since setting a model rebuilds the table's columns.
		jt_table.setModel(new Search_Reference_Table(models));

		jt_table.configureColumn(0, 0, 0, 0);
	}
}
