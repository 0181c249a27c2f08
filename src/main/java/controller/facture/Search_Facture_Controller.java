/*
 * Searches factures in two stages. search queries the database on a background thread, stores the
 * factures found with their client lists, computes each one's unpaid amount and hands all three to
 * the view. refine then filters that stored list in memory against the view's criteria map and
 * returns the positions of matching factures. refine works only on what the last completed search
 * left in the shared fields.
 */
package controller.facture;

import controller.Search_Controller;
import controller.history.Application_Controller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.daltedor.fw.db.bddc.model.Client;
import org.daltedor.fw.db.bddc.model.Society;
import org.daltedor.fw.db.corrida.dao.Facture_Rel_DBAO;
import org.daltedor.fw.db.corrida.dao.Payment_DBAO;
import org.daltedor.fw.db.corrida.model.Definition;
import org.daltedor.fw.db.corrida.model.Facture;
import org.daltedor.fw.db.corrida.model.State;
import org.daltedor.fw.sig.model.Account;
import org.daltedor.fw.utility.date.SDate;

import view.facture.Search_Facture_View;

/*
 * Controller - Search_Facture_Controller
 * 
 * Gère les méthodes de recherche de factures suivant des critères propres.
 * 
 */
public class Search_Facture_Controller extends Search_Controller {

	/**
	 * Client list of each facture from the last search; refine compares the client criterion
	 * against these lists.
	 */
	private HashMap<Facture, List<Client>> rfps = new HashMap<Facture, List<Client>>();
	/**
	 * Same factures as the map keys, in a fixed order; refine's returned indices are positions in
	 * this list.
	 */
	private List<Facture> factures = new ArrayList<Facture>();
	
	public Search_Facture_Controller(Application_Controller ctrl_application) {
		super(ctrl_application);
		
		vw_search = new Search_Facture_View(this);
		vw_search.setVisible(true);
	}
	
	/*
	 * Controller - Refine
	 * 
	 * S'occupe d'affiner la recherche dans les factures de la base de données.
	 */
	@Override
	public void refine(HashMap<Integer, Object> datas) {
		
		// Without a view there is nothing to send results to.
		if(vw_search == null) return;
		
		List<Integer> values = new ArrayList<Integer>();
		
		for(Facture fact : this.factures) {
			boolean dossier_find = true, commande_find = true, facture_find = true, client_find = true;
			boolean amount_min_find = true, amount_max_find = true, state_find = true, society_find = true;
			boolean date_min_find = true, date_max_find = true, resp_chantier_find = true, resp_fact_find = true;
			boolean category_find = true, localisation_find = true;
			boolean facto_find = true;
			
			if(datas.get(Facture_Rel_DBAO.SEARCH_DOSSIER_NUMBER) != null) {
				// Both parts of the typed dossier number, split on '.', are compared with the
				// stored ones, and a '*' part matches anything. Typed "12.*" matches stored
				// "12.345", but a stored number without exactly one dot never matches.
				String[] split = ((String) datas.get(Facture_Rel_DBAO.SEARCH_DOSSIER_NUMBER)).split("\\.");
				String[] split_dos = fact.getCommande().getDossier().getReferenceNumber().split("\\.");
				if(split_dos.length == 2) {
					if(!split[0].equals("*")) {
						dossier_find = split_dos[0].equals(split[0]) ? dossier_find : false;
					}
					if(!split[1].equals("*")) {
						dossier_find = split_dos[1].equals(split[1]) ? dossier_find : false;
					}
				} else dossier_find = false;
			}
			
			if(datas.get(Facture_Rel_DBAO.SEARCH_COMMANDE_NUMBER) != null) {
				String commande_number = (String) datas.get(Facture_Rel_DBAO.SEARCH_COMMANDE_NUMBER);
				
				// Every 'C' is removed from the stored number and all stars from the typed one.
				// "*45*" means contains, "*45" ends with, "45*" starts with: stored "C1245"
				// matches "12*". A star only in the middle fits no branch, so the criterion stays
				// satisfied.
				if(commande_number.contains("*")) {
					if(commande_number.startsWith("*") && commande_number.endsWith("*"))
						commande_find = fact.getCommande().getCommandeNumber().replaceAll("C", "").contains(commande_number.replaceAll("\\*", ""));
					else if(commande_number.startsWith("*"))
						commande_find = fact.getCommande().getCommandeNumber().replaceAll("C", "").endsWith(commande_number.replaceAll("\\*", ""));
					else if(commande_number.endsWith("*"))
						commande_find = fact.getCommande().getCommandeNumber().replaceAll("C", "").startsWith(commande_number.replaceAll("\\*", ""));
				} else
					commande_find = fact.getCommande().getCommandeNumber().replaceAll("C", "").equals(commande_number);
			}

			if(datas.get(Facture_Rel_DBAO.SEARCH_FACTURE_NUMBER) != null) {
				String facture_number = (String) datas.get(Facture_Rel_DBAO.SEARCH_FACTURE_NUMBER);
				
				// Same wildcard rules as the commande number, with every "F" and "A" removed from
				// the stored number, as the view removes them from the typed one.
				if(facture_number.contains("*")) {
					if(facture_number.startsWith("*") && facture_number.endsWith("*"))
						facture_find = fact.getFactureNumber().replaceAll("F", "").replaceAll("A", "").contains(facture_number.replaceAll("\\*", ""));
					else if(facture_number.startsWith("*"))
						facture_find = fact.getFactureNumber().replaceAll("F", "").replaceAll("A", "").endsWith(facture_number.replaceAll("\\*", ""));
					else if(facture_number.endsWith("*"))
						facture_find = fact.getFactureNumber().replaceAll("F", "").replaceAll("A", "").startsWith(facture_number.replaceAll("\\*", ""));
				} else
					facture_find = fact.getFactureNumber().replaceAll("F", "").replaceAll("A", "").equals(facture_number);
			}
			
			if(datas.get(Facture_Rel_DBAO.SEARCH_LOCALISATION) != null)
				localisation_find = fact.getCommande().getDossier().getLocalisation().contains((String) datas.get(Facture_Rel_DBAO.SEARCH_LOCALISATION));

			if(datas.get(Facture_Rel_DBAO.SEARCH_CLIENT) != null) {
				
				// An empty company name means no client filter. Otherwise an id of -1 means a
				// free-text company search by substring; any other id must equal a client's id.
				if(!((Client) datas.get(Facture_Rel_DBAO.SEARCH_CLIENT)).getCompany().isEmpty()) {
					Client client = (Client) datas.get(Facture_Rel_DBAO.SEARCH_CLIENT);
					
					// The loop stops at the first client of the facture that matches. With an
					// empty client list the flag keeps its initial true.
					for(Client rfp : this.rfps.get(fact)) {
						if(client.getDbId() == -1)
							client_find = rfp.getCompany().contains(client.getCompany());
						else 
							client_find = client.getDbId() == rfp.getDbId();
						
						if(client_find)
							break;
					}
				}
			}
			
			// Unlike the other criteria, the amount bounds have no null check and are always
			// applied, so the map must hold a Double for both keys.
			amount_min_find = fact.getAmountNet() >= ((Double) datas.get(Facture_Rel_DBAO.SEARCH_AMOUNT_MIN));
			amount_max_find = fact.getAmountNet() <= ((Double) datas.get(Facture_Rel_DBAO.SEARCH_AMOUNT_MAX));
			
			if(datas.get(Facture_Rel_DBAO.SEARCH_STATE) != null)
				state_find = fact.getState().equals((State) datas.get(Facture_Rel_DBAO.SEARCH_STATE));
			
			if(datas.get(Facture_Rel_DBAO.SEARCH_SOCIETY) != null)
				society_find = fact.getCommande().getSociety().equals((Society) datas.get(Facture_Rel_DBAO.SEARCH_SOCIETY));

			// The lower bound holds if either the creation date or the invoicing date is on or
			// after it. The upper bound below works the same way with "on or before".
			if(datas.get(Facture_Rel_DBAO.SEARCH_DATE_MIN) != null)
				date_min_find = fact.getCreatedDate().getDate().getTime() >= ((SDate) datas.get(Facture_Rel_DBAO.SEARCH_DATE_MIN)).getDate().getTime() 
								|| fact.getFacturedDate().getDate().getTime() >= ((SDate) datas.get(Facture_Rel_DBAO.SEARCH_DATE_MIN)).getDate().getTime();

			if(datas.get(Facture_Rel_DBAO.SEARCH_DATE_MAX) != null)
				date_max_find = fact.getCreatedDate().getDate().getTime() <= ((SDate) datas.get(Facture_Rel_DBAO.SEARCH_DATE_MAX)).getDate().getTime() 
								|| fact.getFacturedDate().getDate().getTime() <= ((SDate) datas.get(Facture_Rel_DBAO.SEARCH_DATE_MAX)).getDate().getTime();

			if(datas.get(Facture_Rel_DBAO.SEARCH_RESP_CHANTIER) != null)
				resp_chantier_find = fact.getCommande().getConstructionSite().getResponsible().equals((Account) datas.get(Facture_Rel_DBAO.SEARCH_RESP_CHANTIER));
			
			if(datas.get(Facture_Rel_DBAO.SEARCH_RESP_FACTURATION) != null)
				resp_fact_find = fact.getResponsible().equals((Account) datas.get(Facture_Rel_DBAO.SEARCH_RESP_FACTURATION));
			
			if(datas.get(Facture_Rel_DBAO.SEARCH_CATEGORY) != null)
				category_find = fact.getCategory().equals((Definition) datas.get(Facture_Rel_DBAO.SEARCH_CATEGORY));

			// A null value passes this test but then matches neither "oui" nor "non", like any
			// other text, and leaves the criterion satisfied. "oui" requires a factoring payment
			// mode, "non" a direct one.
			if(!"".equals(datas.get(Facture_Rel_DBAO.SEARCH_FACTO))) {
				String facto = (String) datas.get(Facture_Rel_DBAO.SEARCH_FACTO);
				if("oui".equals(facto))
					facto_find = fact.getPaymentMode().getShortValue().contains("FACTOR");
				else if("non".equals(facto))
					facto_find = fact.getPaymentMode().getShortValue().contains("DIRECT");
			}
			
			if(		localisation_find && dossier_find && commande_find && facture_find && client_find && amount_min_find 
				&& 	amount_max_find && society_find && date_min_find && date_max_find 
				&&  resp_chantier_find && resp_fact_find && state_find && category_find && facto_find)
				values.add(this.factures.indexOf(fact));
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
		
		// The query runs on its own thread, and the fields and the view are updated from that
		// thread once it finishes.
		search = new Thread(new Runnable() {
			@Override
			public void run() {
				rfps = new Facture_Rel_DBAO("fact").search(datas);
				
				// The list is rebuilt in the map's iteration order, and both the view and refine
				// then rely on this order.
				factures = new ArrayList<Facture>();
				for(Map.Entry<Facture, List<Client>> entry : rfps.entrySet()) 
					factures.add(entry.getKey());
				
				HashMap<Facture, Double> amount_restant = new HashMap<Facture, Double>();
				// Remaining amount is the net amount minus all payments recorded against the
				// facture. A net of 1000.0 with 400.0 paid gives 600.0.
				for(Facture c : factures)
					amount_restant.put(c, c.getAmountNet() - new Payment_DBAO("pay").getSumWithFacture(c));
				
				((Search_Facture_View) vw_search).setResult(factures, rfps, amount_restant);
			} });
		search.start();
		
	}

}
