/*
 * A client-picking variant of the search dialog. It fixes the dialog size, and each time results
 * arrive it wraps them in a Get_Client_Table model with a Client_Renderer for String cells.
 */
package view.client;

import controller.Search_Dialog_Controller;

import java.util.List;

import org.daltedor.fw.database.model.DBModel;

import renderer.table.Client_Renderer;

import table.search.Get_Client_Table;

import view.View_Search_Dialog;

public class Get_Client_View extends View_Search_Dialog {

    private static final long serialVersionUID = -505596466996954249L;
    
    public Get_Client_View(Search_Dialog_Controller ctrl_search_dialog, String title) {
        super(ctrl_search_dialog, title);
        setBounds(0, 0, 440, 420);
    }
    
    @Override
    public void setTableModel(List<DBModel> models) {
        // Runs for each result set, replacing the previous model and renderer.
        jt_table.setModel(new Get_Client_Table(models));
        jt_table.setDefaultRenderer(String.class, new Client_Renderer());
        // The first two columns get custom settings right after the model is installed.
        jt_table.configureColumn(0, 0, 0, 0);
        jt_table.configureColumn(1, 0, 0, 0);
    }
}
