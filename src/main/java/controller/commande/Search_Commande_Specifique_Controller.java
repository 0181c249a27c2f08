/*
 * Runs the specific order search on a background thread and shows its result. refine applies no
 * criterion and reports every stored position, so the view always gets the full last result.
 */
package controller.commande;

import controller.Search_Controller;
import controller.history.Application_Controller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.daltedor.fw.db.corrida.dao.Commande_DBAO;
import org.daltedor.fw.db.corrida.model.Commande;

import view.commande.Search_Commande_Specifique_View;

public class Search_Commande_Specifique_Controller extends Search_Controller {

	private List<Commande> commandes = new ArrayList<Commande>();
	
	public Search_Commande_Specifique_Controller(Application_Controller ctrl_application) {
		super(ctrl_application);
		
		this.vw_search = new Search_Commande_Specifique_View(this);
		this.vw_search.setVisible(true);		
	}

	@Override
	public void refine(HashMap<Integer, Object> datas) {
		if (this.vw_search == null)
			return;
		
		List<Integer> values = new ArrayList<Integer>();
		
		// datas is ignored. The index of each element is added, and for equal elements indexOf
		// returns the first position.
		for (Commande c : commandes)							
			values.add(commandes.indexOf(c));
		this.vw_search.setRefine(values);
	}

	@Override
	public void search(final HashMap<Integer, Object> datas) {
		this.search = new Thread(new Runnable() {
			
			@Override
			public void run() {				
				// The list is replaced, so the next refine reports positions in this result.
				commandes = new Commande_DBAO("com").searchSpecific(datas);
				((Search_Commande_Specifique_View)vw_search).setResult(commandes);
			}
		});
		this.search.start();
	}

}
