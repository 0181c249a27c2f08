/*
 * Searches Corrida clients from a map of criteria. search runs the database query on a new thread
 * and passes the resulting list to the view. refine then filters that cached list in memory and
 * sends the view the indexes of the matching clients.
 */
package controller.client;

import controller.Search_Controller;
import controller.history.Application_Controller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.daltedor.fw.db.corrida.dao.Client_DBAO;
import org.daltedor.fw.db.corrida.model.Client;

import view.client.Search_Client_View;

public class Search_Client_Controller extends Search_Controller {

	/** clients */
	private List<Client> clients = new ArrayList<>();

	/** Constructeur du controller */
	public Search_Client_Controller(Application_Controller ctrl_application) {
		super(ctrl_application);
		
		vw_search = new Search_Client_View(this);
		vw_search.setVisible(true);
	}

	@Override
	public void refine(HashMap<Integer, Object> datas) {
		if(vw_search == null) return;
		
		List<Integer> values = new ArrayList<>();
		
		for(Client cli : clients) {
			boolean company_find = true, zipcode_find = true, city_find = true,
					public_find = true, sfac_find = true, factor_find = true;
			
			// A criterion missing from the map leaves its flag true, so an empty map keeps every
			// client; text criteria match as substrings, ignoring case except for the zip code.
			if(datas.get(Client_DBAO.SEARCH_COMPANY) != null)
				company_find = cli.getCompany().toUpperCase().contains(((String)datas.get(Client_DBAO.SEARCH_COMPANY)).toUpperCase());
			if(datas.get(Client_DBAO.SEARCH_ZIPCODE) != null)
				zipcode_find = cli.getAddress().getZipcode().contains(((String)datas.get(Client_DBAO.SEARCH_ZIPCODE)));
			if(datas.get(Client_DBAO.SEARCH_CITY) != null)
				city_find = cli.getAddress().getCity().toUpperCase().contains(((String)datas.get(Client_DBAO.SEARCH_CITY)).toUpperCase());
			if(datas.get(Client_DBAO.SEARCH_IS_PUBLIC) != null) {
				boolean isPublic = (boolean)datas.get(Client_DBAO.SEARCH_IS_PUBLIC);
				public_find = cli.isPublic() == isPublic;
			}
			if(datas.get(Client_DBAO.SEARCH_IS_FACTOR) != null) {
				boolean isFactor = (boolean)datas.get(Client_DBAO.SEARCH_IS_FACTOR);
				// The SEARCH_IS_FACTOR test is stored in sfac_find and the SEARCH_IS_SFAC test in
				// factor_find; both feed the same final AND.
				sfac_find = (cli.isSondeforFactor() || cli.isSbfFactor()) == isFactor;
			}
			if(datas.get(Client_DBAO.SEARCH_IS_SFAC) != null) {
				boolean isSfac = (boolean)datas.get(Client_DBAO.SEARCH_IS_SFAC);
				factor_find = (cli.isSondeforSfac() || cli.isSbfSfac()) == isSfac;
			}
			
			// indexOf gives the first equal element, so the indexes point into the list last
			// returned by search.
			if(company_find && zipcode_find && city_find && public_find && sfac_find && factor_find)
				values.add(clients.indexOf(cli));
		}
		
		vw_search.setRefine(values);
	}

	@Override
	public void search(final HashMap<Integer, Object> datas) {
		search = new Thread(new Runnable() {
			@Override
			public void run() {
				// clients is replaced on the worker thread, so refine filters whichever list was
				// assigned last.
				clients = new Client_DBAO("cli").search(datas);
				((Search_Client_View)vw_search).setResult(clients);
			}
		});
		search.start();
	}

}
