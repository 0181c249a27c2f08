/*
 * Filters the full list of states loaded at construction against a typed query and pushes the
 * matches to the search view's table; updateModel reloads that list from the database but does not
 * itself refresh the view.
 */
package controller.state;

import controller.Search_Dialog_Controller;
import controller.history.Application_Controller;

import java.util.ArrayList;
import java.util.List;

import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.db.corrida.dao.State_DBAO;
import org.daltedor.fw.db.corrida.model.State;

import view.state.Search_State_View;

public class Search_State_Controller extends Search_Dialog_Controller {

	public Search_State_Controller(Application_Controller ctrl_application) {
		super(ctrl_application);
		
		this.vw_search_dialog = new Search_State_View(this);
		// Every state is loaded once here, and search filters this cached list instead of querying
		// the database again.
		this.models = new ArrayList<DBModel>(new State_DBAO("s").getAll(true));
		this.vw_search_dialog.setTableModel(models);
		
	}
	
	@Override
	public void search(String in_value){
		
		// Only the query is uppercased; an empty query splits into a single empty word, which
		// every state's text contains, so all states match.
		String[] values = in_value.toUpperCase().split(" ");
		
		List<DBModel> search = new ArrayList<DBModel>();
		
		for(DBModel model : this.models){
			
			State state = (State) model;
			
			if(!search.contains(state)){
				String text = state.getShortValue() + " " + state.getLongValue();
				
				boolean contains = true;
				
				for(String word : values){
					
					if(!text.contains(word)){
						contains = false;
						break;
					}
					
				}
				
				if(contains){
					search.add(state);
				}
			}
		}
		
		this.vw_search_dialog.setTableModel(search);
		
	}

	@Override
	public void updateModel() {
		this.models = new ArrayList<DBModel>(new State_DBAO("s").getAll(true));
	}
	
}
