/*
 * Filters payments for a search screen in two stages: search queries the database on a background
 * thread and hands the full result list to the view, then refine re-filters that in-memory list
 * against the same criteria map without a new query. The map is keyed by the Payment_DBAO search
 * constants, and a criterion left null is skipped, except the two amount bounds. refine reports
 * matches as positions in the stored list.
 */
package controller.payment;

import controller.Search_Controller;
import controller.history.Application_Controller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.daltedor.fw.db.bddc.model.Client;
import org.daltedor.fw.db.bddc.model.Society;
import org.daltedor.fw.db.corrida.dao.Payment_DBAO;
import org.daltedor.fw.db.corrida.model.Payment;
import org.daltedor.fw.sig.model.Account;
import org.daltedor.fw.utility.date.SDate;

import view.payment.Search_Payment_View;

public class Search_Payment_Controller extends Search_Controller {

	/**
	 * Result of the last search; it stays empty until a search completes.
	 */
	private List<Payment> payments = new ArrayList<>();
	
	public Search_Payment_Controller(Application_Controller ctrl_application) {
		super(ctrl_application);
		vw_search = new Search_Payment_View(this);
		vw_search.setVisible(true);
	}
	
	@Override
	public void refine(HashMap<Integer, Object> datas) {
		if(vw_search == null) {
			return;
		}
		
		List<Integer> values = new ArrayList<>();
		
		for(Payment p : payments) {
			boolean dossier_find = true;
			boolean commande_find = true;
			boolean facture_find = true;
			boolean client_find = true;
			boolean amount_min_find = true;
			boolean amount_max_find = true;
			boolean society_find = true;
			boolean date_min_find = true;
			boolean date_max_find = true;
			boolean resp_chantier_find = true;
			boolean resp_fact_find = true;
			boolean localisation_find = true;
			
			// Dossier reference is compared part by part, "*" matches any part
			if(datas.get(Payment_DBAO.SEARCH_DOSSIER_NUMBER) != null) {
				// Both the criterion and the dossier reference are split on dots and only the
				// first two parts are compared, so "12.*" keeps every payment whose reference
				// starts with part "12", whatever its second part.
				String[] split = ((String)datas.get(Payment_DBAO.SEARCH_DOSSIER_NUMBER)).split("\\.");
				String[] split_dos = p.getFacture().getCommande().getDossier().getReferenceNumber().split("\\.");
				
				if(!split[0].equals("*")) {
					dossier_find = split_dos[0].equals(split[0])?dossier_find:false;
				}
				
				if(!split[1].equals("*")) {
					dossier_find = split_dos[1].equals(split[1])?dossier_find:false;
				}
			}
			
			// A leading and/or trailing "*" acts as a wildcard
			if(datas.get(Payment_DBAO.SEARCH_COMMANDE_NUMBER) != null) {
				String commande_number = (String)datas.get(Payment_DBAO.SEARCH_COMMANDE_NUMBER);
				
				// Every "C" is stripped from the stored number and every star from the pattern
				// before comparing: for "C1234", "*23*" matches by contains, "*34" by endsWith and
				// "12*" by startsWith.
				if(commande_number.contains("*")) {
					if(commande_number.startsWith("*") && commande_number.endsWith("*")) {
						commande_find = p.getFacture().getCommande().getCommandeNumber().replaceAll("C", "").contains(commande_number.replaceAll("\\*", ""));
					}else if(commande_number.startsWith("*")) {
						commande_find = p.getFacture().getCommande().getCommandeNumber().replaceAll("C", "").endsWith(commande_number.replaceAll("\\*", ""));
					}else if(commande_number.endsWith("*")) {
						commande_find = p.getFacture().getCommande().getCommandeNumber().replaceAll("C", "").startsWith(commande_number.replaceAll("\\*", ""));
					}
				}else {
					// Without a star the stripped number must equal the input, so "1234" matches
					// "C1234" but "123" does not.
					commande_find = p.getFacture().getCommande().getCommandeNumber().replaceAll("C", "").equals(commande_number);
				}
			}
			
			if(datas.get(Payment_DBAO.SEARCH_LOCALISATION) != null) {
				localisation_find = p.getFacture().getCommande().getDossier().getLocalisation().toUpperCase().contains(((String)datas.get(Payment_DBAO.SEARCH_LOCALISATION)).toUpperCase());
			}
			
			if(datas.get(Payment_DBAO.SEARCH_FACTURE_NUMBER) != null) {
				String facture_number = (String)datas.get(Payment_DBAO.SEARCH_FACTURE_NUMBER);
				
				// Same wildcard rules as the commande number, with "F" stripped instead.
				if(facture_number.contains("*")) {
					if(facture_number.startsWith("*") && facture_number.endsWith("*")) {
						facture_find = p.getFacture().getFactureNumber().replaceAll("F", "").contains(facture_number.replaceAll("\\*", ""));
					}else if(facture_number.startsWith("*")) {
						facture_find = p.getFacture().getFactureNumber().replaceAll("F", "").endsWith(facture_number.replaceAll("\\*", ""));
					}else if(facture_number.endsWith("*")) {
						facture_find = p.getFacture().getFactureNumber().replaceAll("F", "").startsWith(facture_number.replaceAll("\\*", ""));
					}
				}else {
					facture_find = p.getFacture().getFactureNumber().replaceAll("F", "").equals(facture_number);
				}
			}
			
			// A client without database id is matched by company name
			if(datas.get(Payment_DBAO.SEARCH_CLIENT) != null && !((Client)datas.get(Payment_DBAO.SEARCH_CLIENT)).getCompany().isEmpty()) {
				Client client = (Client)datas.get(Payment_DBAO.SEARCH_CLIENT);
				
				// A dbId of -1 marks a client typed by name, matched as a case-insensitive
				// substring of the company; otherwise the ids must be equal.
				if(client.getDbId() == -1) {
					client_find = p.getCc().getBddcClient().getCompany().toUpperCase().contains(client.getCompany().toUpperCase());
				}else {
					client_find = client.getDbId()==p.getCc().getBddcClient().getDbId();
				}
			}
			
			// Both bounds are always checked and inclusive, so the map must hold a Double under
			// each key.
			amount_min_find = p.getAmount() >= (Double)datas.get(Payment_DBAO.SEARCH_AMOUNT_MIN);
			amount_max_find = p.getAmount() <= (Double)datas.get(Payment_DBAO.SEARCH_AMOUNT_MAX);
			
			if(datas.get(Payment_DBAO.SEARCH_SOCIETY) != null) {
				society_find = p.getFacture().getCommande().getSociety().equals((Society)datas.get(Payment_DBAO.SEARCH_SOCIETY));
			}
			
			if(datas.get(Payment_DBAO.SEARCH_DATE_MIN) != null) {
				// Dates compare as epoch milliseconds with inclusive bounds.
				date_min_find = p.getDate().getDate().getTime() >= ((SDate)datas.get(Payment_DBAO.SEARCH_DATE_MIN)).getDate().getTime();
			}
			
			if(datas.get(Payment_DBAO.SEARCH_DATE_MAX) != null) {
				date_max_find = p.getDate().getDate().getTime() <= ((SDate)datas.get(Payment_DBAO.SEARCH_DATE_MAX)).getDate().getTime();
			}
			
			if(datas.get(Payment_DBAO.SEARCH_RESP_CHANTIER) != null) {
				resp_chantier_find = p.getFacture().getCommande().getConstructionSite().getResponsible().equals((Account)datas.get(Payment_DBAO.SEARCH_RESP_CHANTIER));
			}
			
			if(datas.get(Payment_DBAO.SEARCH_RESP_FACTURATION) != null) {
				resp_fact_find = p.getFacture().getResponsible().equals((Account)datas.get(Payment_DBAO.SEARCH_RESP_FACTURATION));
			}
			
			if(localisation_find && dossier_find && commande_find && facture_find && client_find && amount_min_find && amount_max_find && society_find && date_min_find && date_max_find && resp_chantier_find && resp_fact_find) {
				values.add(payments.indexOf(p));
			}
		}
		
		vw_search.setRefine(values);
	}

	@Override
	public void search(HashMap<Integer, Object> datas) {
		// The thread is kept in the inherited search field; payments is replaced before the view
		// gets it, so later refine calls filter these results.
		search = new Thread(new Runnable() {
			@Override
			public void run() {
				payments = new Payment_DBAO("pay").search(datas);
				((Search_Payment_View)vw_search).setResult(payments);
			}
		});
		
		search.start();
	}
}
