/*
 * Loads every Reference into the dialog's table at construction and filters that cached list by
 * the words the user types; updateModel reloads the cache without refreshing the table.
 */
package controller.reference;

import controller.Search_Dialog_Controller;
import controller.history.Application_Controller;

import java.util.ArrayList;
import java.util.List;

import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.db.corrida.dao.Reference_DBAO;
import org.daltedor.fw.db.corrida.model.Reference;

import view.reference.Search_Reference_View;

public class Search_Reference_Controller extends Search_Dialog_Controller {

	public Search_Reference_Controller(Application_Controller ctrl_application) {
		super(ctrl_application);
		vw_search_dialog = new Search_Reference_View(this);
		models = new ArrayList<>(new Reference_DBAO("ref").getAll());
		vw_search_dialog.setTableModel(models);
	}
	
	@Override
	public void search(String value) {
		// Input is uppercased and split on single spaces; a reference is kept only when its
		// uppercased original text contains every word, in any order, so "ab cd" matches "CD then
		// AB".
		String[] values = value.toUpperCase().split(" ");
		List<DBModel> search = new ArrayList<>();
		
		for(DBModel model : models) {
			Reference reference = (Reference)model;
			
			// Keeps the same reference from being added twice to the result.
			if(!search.contains(reference)) { 
				String text = reference.getOriginalText();
				boolean contains = true;
				
				// Every searched word must appear in the text
				for (String word : values) {
					if (!text.toUpperCase().contains(word)) {
						contains = false;
						break;
					}
				}
				
				if(contains) {
					search.add(reference);
				}
			}
		}
		
		vw_search_dialog.setTableModel(search);
	}
	
	@Override
	public void updateModel() {
		models = new ArrayList<>(new Reference_DBAO("ref").getAll());
	}
}
