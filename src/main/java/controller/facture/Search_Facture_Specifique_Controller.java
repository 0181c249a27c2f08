package controller.facture;

import controller.Search_Controller;
import controller.history.Application_Controller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.daltedor.fw.db.bddc.model.Client;
import org.daltedor.fw.db.corrida.dao.Facture_Rel_DBAO;
import org.daltedor.fw.db.corrida.dao.Payment_DBAO;
import org.daltedor.fw.db.corrida.model.Facture;

import view.facture.Search_Facture_Specifique_View;

public class Search_Facture_Specifique_Controller extends Search_Controller {
	
	private HashMap<Facture, List<Client>> rfps = new HashMap<Facture, List<Client>>();
	private List<Facture> factures = new ArrayList<Facture>();
	
	public Search_Facture_Specifique_Controller(Application_Controller ctrl_application) {
		super(ctrl_application);
		
		vw_search = new Search_Facture_Specifique_View(this);
		vw_search.setVisible(true);
	}
	
	/*
	 * Controller - Refine
	 * 
	 * Retient toutes les factures trouvées, sans filtre supplémentaire.
	 */
	@Override
	public void refine(HashMap<Integer, Object> datas) {
		
		// The criteria in datas are ignored. Every facture from the last search is kept, giving
		// indices 0 to n-1.
		if(vw_search == null) return;
		
		List<Integer> values = new ArrayList<Integer>();
		
		for(Facture c : this.factures) {
			
			values.add(this.factures.indexOf(c));
		}
		
		vw_search.setRefine(values);
	}
	
	/*
	 * Controller - Search
	 * 
	 * S'occupe de contacter la base de données pour en extraire une liste de factures suivant
	 * les critères de recherche qui ont étés précisés par l'utilisateur dans la boîte de dialogue
	 * correspondante.
	 */
	@Override
	public void search(final HashMap<Integer, Object> datas) {
		
		search = new Thread(new Runnable() {
			@Override
			public void run() {
				// This runs on a background thread and uses the specific search of the DAO instead
				// of the general one.
				rfps = new Facture_Rel_DBAO("fact").searchSpecific(datas);
				
				factures = new ArrayList<Facture>();
				// Result positions follow the map's iteration order, and refine returns indices
				// into this list.
				for(Map.Entry<Facture, List<Client>> entry : rfps.entrySet()) 
					factures.add(entry.getKey());
				
				HashMap<Facture, Double> amount_restant = new HashMap<Facture, Double>();
				// The remaining amount is the net amount minus the payments recorded, computed
				// with one query per facture.
				for(Facture c : factures)
					amount_restant.put(c, c.getAmountNet() - new Payment_DBAO("pay").getSumWithFacture(c));
				
				((Search_Facture_Specifique_View) vw_search).setResult(factures, rfps, amount_restant);
			} });
		search.start();
		
	}
}
