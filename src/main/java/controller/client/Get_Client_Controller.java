/*
 * Selection dialog over all BDDC clients, which are loaded once when it is built. search filters
 * that cached list in memory, and updateModel reloads it.
 */
package controller.client;

import controller.Search_Dialog_Controller;
import controller.history.Application_Controller;

import java.util.ArrayList;
import java.util.List;

import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.db.bddc.dao.Client_DBAO;
import org.daltedor.fw.db.bddc.model.Client;

import view.client.Get_Client_View;

public class Get_Client_Controller extends Search_Dialog_Controller {

	/** Constructeur du controller */
	public Get_Client_Controller(Application_Controller ctrl_application) { 
		super(ctrl_application); 
		init("Selection d'un Client");
	}
	
	/** Constructeur du controller */
	public Get_Client_Controller(Application_Controller ctrl_application, String title) { 
		super(ctrl_application);
		init(title);
	}
	
	/** Initialisation du controller.
	 * @param title - Titre de la vue. */
	private void init(String title) {
		vw_search_dialog = new Get_Client_View(this, title);
		models = new ArrayList<>(new Client_DBAO("cli").getAll(true));
		vw_search_dialog.setTableModel(models);
	}
	
	@Override
	public void search(String value) {
		// The query is upper-cased and split on spaces. A client is kept only if every word occurs
		// in its company, zip code and city joined by spaces; for example, "BOIS 75" needs both
		// words in that line. An empty query yields one empty word, which every line contains, so
		// all clients are kept. Company text is not upper-cased here.
		String[] values = value.toUpperCase().split(" ");
		List<DBModel> search = new ArrayList<>();
		String company_line;
		boolean contains;
		
		for(DBModel m : models) {
			Client c = (Client)m;
			if(search.contains(c) == false) {
				company_line = c.getCompany() + " " + c.getAddress().getZipcode() + " " + c.getAddress().getCity();
				contains = true;
				
				for(String word : values)
					if(company_line.contains(word) == false) {
						contains = false;
						break;
					}
					
				if(contains == true) search.add(c);
			}
		}
		
		vw_search_dialog.setTableModel(search);		
	}

	@Override
	public void updateModel() { models = new ArrayList<>(new Client_DBAO("cli").getAll(true)); }
	
}
