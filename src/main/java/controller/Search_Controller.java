package controller;

import controller.client.Get_Client_Controller;
import controller.history.Application_Controller;

import java.util.HashMap;

import org.daltedor.fw.db.bddc.model.Client;

import view.View_Search_Frame;

/**
 * Base for search frames: search() loads results and refine() filters them.
 */
public abstract class Search_Controller extends Controller {
	
	/** search */
	protected Thread search = null;
	/** vw_search */
	protected View_Search_Frame vw_search = null;
	
	/** ctrl_search_client */
	protected Get_Client_Controller ctrl_search_client = null;
	/** model client de la recherche */
	protected Client search_client_model = null;
	
	/** Constructeur du controller */
	public Search_Controller(Application_Controller ctrl_application) {
		super(ctrl_application);
		
		// A single client picker is built here and reused by every searchClient() call.
		ctrl_search_client = new Get_Client_Controller(ctrl_application);
	}
	
	/** Recherche un client */
	public Client searchClient(String value) { return (Client)ctrl_search_client.show(value); }
	
	/** Mutateur search_client_model */
	public void setSearchClientModel(Client client) { search_client_model = client; }
	/** Accesseur search_client_model */
	public Client getSearchClientModel() { return search_client_model; }

	/** Accesseur vw_search */
	public View_Search_Frame getView() { return vw_search; }
	
	/** Affine le résultat de la recherche.
	 * @param datas - Tableau associatif des paramètres de la recherche. */
	public abstract void refine(HashMap<Integer, Object> datas);
	
	/** Lance une recherche.
	 * @param datas - Tableau associatif des paramètres pour la recherche. */
	public abstract void search(HashMap<Integer, Object> datas);
	
}
