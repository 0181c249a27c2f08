/*
 * Dialog that lists states in Search_State_Table and paints them through Search_State_Renderer;
 * the controller passed in goes to View_Search_Dialog.
 */
package view.state;

import controller.state.Search_State_Controller;

import java.util.List;

import org.daltedor.fw.database.model.DBModel;

import renderer.table.Search_State_Renderer;

import table.search.Search_State_Table;

import view.View_Search_Dialog;

/**
 * Search dialog to pick a state (for a commande or a facture), each row in its state's colours.
 */
public class Search_State_View extends View_Search_Dialog {

	private static final long serialVersionUID = -505596466996954249L;

	public Search_State_View(Search_State_Controller ctrl_search_state) {
		super(ctrl_search_state, "Recherche d'un état");

		setBounds(0, 0, 500, 250);
	}

	@Override
	public void setTableModel(List<DBModel> models) {
		// A new model is built on each call, replacing the previous rows. The renderer is
		// registered for String, the class of columns 1 and 2, so column 0 keeps the default
		// renderer.
		jt_table.setModel(new Search_State_Table(models));
		jt_table.setDefaultRenderer(String.class, new Search_State_Renderer());

		jt_table.configureColumn(0, 0, 0, 0);
	}
}
