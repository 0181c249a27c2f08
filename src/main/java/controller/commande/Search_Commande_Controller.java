/*
 * Looks up orders in the database on a background thread and then filters that result locally,
 * sending the view the positions of the orders that pass. search replaces the commandes list and
 * hands it to the view. refine walks that same list against a map of criteria keyed by
 * Commande_DBAO constants. So search must have finished before refine can match anything, and both
 * methods share the commandes field across threads.
 */
package controller.commande;

import controller.Search_Controller;
import controller.history.Application_Controller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.daltedor.fw.db.bddc.model.Client;
import org.daltedor.fw.db.bddc.model.Society;
import org.daltedor.fw.db.corrida.dao.Commande_DBAO;
import org.daltedor.fw.db.corrida.model.Commande;
import org.daltedor.fw.db.corrida.model.State;
import org.daltedor.fw.sig.model.Account;
import org.daltedor.fw.utility.date.SDate;

import view.commande.Search_Commande_View;

public class Search_Commande_Controller extends Search_Controller {

	/**
	 * Last result of search, replaced whole by the search thread. The indices refine reports are
	 * positions in this list. It starts empty, so refine before any search sends an empty index
	 * list.
	 */
	private List<Commande> commandes = new ArrayList<Commande>();
	
	public Search_Commande_Controller(Application_Controller ctrl_application) {
		super(ctrl_application);
		
		this.vw_search = new Search_Commande_View(this);
		this.vw_search.setVisible(true);
	}

	@Override
	public void refine(HashMap<Integer, Object> datas) {
		if (this.vw_search == null)
			return;
		
		// Positions in commandes of the orders that pass every criterion, handed to the view's
		// setRefine.
		List<Integer> values = new ArrayList<Integer>();
		
		for (Commande c : commandes) {
			// Each flag starts true so that a criterion missing from datas never excludes an
			// order; only the checks that run can turn a flag false.
			boolean dossier_find = true;
			boolean commande_find = true;
			boolean client_find = true;
			boolean amount_min_find = true;
			boolean amount_max_find = true;
			boolean state_find = true;
			boolean society_find = true;
			boolean date_min_find = true;
			boolean date_max_find = true;
			boolean resp_chantier_find = true;
			boolean resp_fact_find = true;
			boolean localisation_find = true;
			
			/*############RECHERCHE PAR NUMERO DE DOSSIER############*/
			if (datas.get(Commande_DBAO.SEARCH_DOSSIER_NUMBER) != null) {
				
				// The dossier pattern is split on a literal dot, and a "*" part acts as a wildcard
				// for that part. For example, "12.*" matches reference "12.345": part 0 is equal
				// and part 1 is skipped. The pattern must contain a dot, since split[1] is read.
				String[] split = ((String)datas.get(Commande_DBAO.SEARCH_DOSSIER_NUMBER)).split("\\.");
				
				String[] split_dos = c.getDossier().getReferenceNumber().split("\\.");
				if (!split[0].equals("*"))					
					dossier_find = (split_dos[0].equals(split[0])) ? dossier_find:false;
					// Without braces this check is not governed by the test above, so the second
					// part is compared whether or not the first part is "*".
					if (!split[1].equals("*"))					
						dossier_find = (split_dos[1].equals(split[1])) ? dossier_find:false;
			}//--------------------------------------------------
			
			/*############RECHERCHE PAR NUMERO DE COMMANDE############*/
			if (datas.get(Commande_DBAO.SEARCH_COMMANDE_NUMBER) != null) {
				
				// Every "C" is stripped from the order number before comparing. A leading and
				// trailing "*" means contains, a leading "*" means endsWith, and a trailing one
				// means startsWith. For example, "*45" matches "C12345". A "*" only in the middle
				// takes none of the branches and leaves commande_find true.
				String commande_number = (String)datas.get(Commande_DBAO.SEARCH_COMMANDE_NUMBER);
				if (commande_number.contains("*")) {
					if (commande_number.startsWith("*") && commande_number.endsWith("*"))
						commande_find = (c.getCommandeNumber().replaceAll("C", "").contains(commande_number.replaceAll("\\*", "")));
					else if (commande_number.startsWith("*"))
						commande_find = (c.getCommandeNumber().replaceAll("C", "").endsWith(commande_number.replaceAll("\\*", "")));
					else if (commande_number.endsWith("*"))
						commande_find = (c.getCommandeNumber().replaceAll("C", "").startsWith(commande_number.replaceAll("\\*", "")));
				}
				else {
					// Without "*", the pattern must equal the whole order number once its "C"
					// letters are removed.
					commande_find = (c.getCommandeNumber().replaceAll("C", "").equals(commande_number));
				}
				
			}//--------------------------------------------------
			
			/*############RECHERCHE PAR CLIENT############*/
			if (datas.get(Commande_DBAO.SEARCH_CLIENT) != null) {
				
				Client client = (Client)datas.get(Commande_DBAO.SEARCH_CLIENT);
				
				// A client id of -1 selects a substring match on the company name; otherwise the
				// client's database id must be equal.
				if (client.getDbId() == -1)					
					client_find = (c.getCc().getBddcClient().getCompany().contains(client.getCompany()));
				else
					client_find = (client.getDbId() == c.getCc().getBddcClient().getDbId());
				
			}//--------------------------------------------------			
			
			/*############RECHERCHE PAR LOCALISATION############*/
			if (datas.get(Commande_DBAO.SEARCH_LOCALISATION) != null) {
				
				// Localisation is a substring match against the dossier's localisation.
				localisation_find = (c.getDossier().getLocalisation().contains((String)datas.get(Commande_DBAO.SEARCH_LOCALISATION)));
				
			}//--------------------------------------------------			
			
			
			/*############RECHERCHE MONTANT MIN############*/
			amount_min_find = (c.getAmountNet() >= (Double)datas.get(Commande_DBAO.SEARCH_AMOUNT_MIN));				
			/*############RECHERCHE MONTANT MAX############*/
			amount_max_find = (c.getAmountNet() <= (Double)datas.get(Commande_DBAO.SEARCH_AMOUNT_MAX));
			
			/*############RECHERCHE PAR ETAT############*/
			if (datas.get(Commande_DBAO.SEARCH_STATE) != null) 					
				state_find = (c.getState().equals((State)datas.get(Commande_DBAO.SEARCH_STATE)));			
			
			/*############RECHERCHE PAR SOCIETE############*/
			if (datas.get(Commande_DBAO.SEARCH_SOCIETY) != null) 					
				society_find = (c.getSociety().equals((Society)datas.get(Commande_DBAO.SEARCH_SOCIETY)));			
			
			/*############RECHERCHE PAR DATE MIN############*/
			if (datas.get(Commande_DBAO.SEARCH_DATE_MIN) != null)
				date_min_find = ((c.getCreatedDate().getDate().getTime() >= ((SDate)datas.get(Commande_DBAO.SEARCH_DATE_MIN)).getDate().getTime()) 
						|| (c.getFacturedDate().getDate().getTime() >= ((SDate)datas.get(Commande_DBAO.SEARCH_DATE_MIN)).getDate().getTime())
						|| (c.getSignatureDate().getDate().getTime() >= ((SDate)datas.get(Commande_DBAO.SEARCH_DATE_MIN)).getDate().getTime()));
			
			/*############RECHERCHE PAR DATE MAX############*/
			if (datas.get(Commande_DBAO.SEARCH_DATE_MAX) != null)
				date_max_find = ((c.getCreatedDate().getDate().getTime() <= ((SDate)datas.get(Commande_DBAO.SEARCH_DATE_MAX)).getDate().getTime()) 
						|| (c.getFacturedDate().getDate().getTime() <= ((SDate)datas.get(Commande_DBAO.SEARCH_DATE_MAX)).getDate().getTime()
						|| (c.getSignatureDate().getDate().getTime() <= ((SDate)datas.get(Commande_DBAO.SEARCH_DATE_MAX)).getDate().getTime())));
			
			/*############RECHERCHE RESPONSABLE DE CHANTIER############*/
			if (datas.get(Commande_DBAO.SEARCH_RESP_CHANTIER) != null)
				resp_chantier_find = (c.getConstructionSite().getResponsible().equals((Account)datas.get(Commande_DBAO.SEARCH_RESP_CHANTIER)));
			
			/*############RECHERCHE PAR RESPONSABLE DE FACTURATION############*/
			if (datas.get(Commande_DBAO.SEARCH_RESP_FACTURATION) != null)
				resp_fact_find = (c.getResponsible().equals((Account)datas.get(Commande_DBAO.SEARCH_RESP_FACTURATION)));
			
			
			// An order is kept only if all twelve flags hold. The amount bounds are always
			// applied. A date bound passes when any one of the created, factured or signature
			// dates falls on its side. indexOf gives the first position of an equal element.
			if (localisation_find && dossier_find && commande_find && client_find && amount_min_find && amount_max_find && society_find && date_min_find && date_max_find && resp_chantier_find && resp_fact_find && state_find)
				values.add(commandes.indexOf(c));
		}
		this.vw_search.setRefine(values);
	}

	@Override
	public void search(final HashMap<Integer, Object> datas) {
		// The DAO query runs on a new thread kept in the search field, so the caller returns at
		// once and the view gets its result from that thread.
		this.search = new Thread(new Runnable() {
			
			@Override
			public void run() {				
				// The list is replaced rather than filled, so later refine calls work against this
				// result.
				commandes = new Commande_DBAO("com").search(datas);
				((Search_Commande_View)vw_search).setResult(commandes);
			}
		});
		this.search.start();
	}

}
