/*
 * Creates or edits a Corrida client shown in Add_Client_View. The first constructor lets the user
 * pick a BDDC client to import and fills a new client from it, or starts an empty one on cancel.
 * The second constructor edits a client it is given. save inserts or updates depending on the -1
 * id marker, links an imported BDDC client through a Cc record on insert, then refreshes client
 * views and closes the dialog.
 */
package controller.client;

import controller.Controller;
import controller.history.Application_Controller;

import org.daltedor.fw.db.bddc.model.Client;
import org.daltedor.fw.db.corrida.dao.Cc_DBAO;
import org.daltedor.fw.db.corrida.dao.Client_DBAO;
import org.daltedor.fw.db.corrida.model.Cc;
import org.daltedor.fw.utility.date.SDate;
import org.daltedor.fw.utility.model.Address;

import view.client.Add_Client_View;

public class Add_Client_Controller extends Controller {

	/** vw_add_client */
	private Add_Client_View vw_add_client;
	
	/** ctrl_search_client */
	private Get_Client_Controller ctrl_search_client;
	
	/** bddc_client */
	private Client bddc_client = null;
	/** client */
	private org.daltedor.fw.db.corrida.model.Client client = null;
	
	/** Constructeur du controller. */
	public Add_Client_Controller(Application_Controller ctrl_application) {
		super(ctrl_application);
		
		ctrl_search_client = new Get_Client_Controller(ctrl_application, "Importer un Client BDDC");
		// The selection dialog opens at once, so the view is built only after the user picks or
		// cancels.
		bddc_client = searchClient();
		
		if(bddc_client == null) {
			client = new org.daltedor.fw.db.corrida.model.Client(-1);
			client.setAddress(new Address());
		}
		else {
			// BDDC fields are copied into two parallel groups, each with its own default RIB when
			// the factor RIB is empty; a nonzero caution sum sets the caution flag and a non-empty
			// factor organism sets the factor flag.
			client = new org.daltedor.fw.db.corrida.model.Client(-1, bddc_client.getCompany(), new Address(bddc_client.getAddress()), 
					false, bddc_client.getSiretNumber(), bddc_client.getTvaNumber(), 15, 45,
					bddc_client.getCautionSum() != 0, bddc_client.getCautionSum(), new SDate(bddc_client.getCautionDate()), 
					bddc_client.getFactorOrganism().equals("") == false,
					bddc_client.getFactorRibNumber().equals("") ? "16850000019999" : bddc_client.getFactorRibNumber(), // RIB par défaut
					bddc_client.getFactorNumber(), // Numero Facteur
					bddc_client.getCautionSum() != 0, bddc_client.getCautionSum(), new SDate(bddc_client.getCautionDate()), 
					bddc_client.getFactorOrganism().equals("") == false,
					bddc_client.getFactorRibNumber().equals("") ? "18020000011843080000074" : bddc_client.getFactorRibNumber(), // RIB par défaut
					bddc_client.getFactorNumber() // Numero Facteur
					);
		}
		
		vw_add_client = new Add_Client_View(this);
		vw_add_client.setVisible(true);
	}
	
	/** Constructeur du controller.
	 * @param client - Si l'on veut modifier un Client existant. */
	public Add_Client_Controller(Application_Controller ctrl_application, org.daltedor.fw.db.corrida.model.Client client) {
		super(ctrl_application);
		
		this.client = client;
		
		vw_add_client = new Add_Client_View(this);
		vw_add_client.setVisible(true);
	}
	
	/** Recherche un Client.
	 * @return Client (BDDC) si il y a un select. */
	private Client searchClient() {
		Client search = (Client)ctrl_search_client.show("");
		
		if(search == null) return search;
		else {
			// A client that is already billable reopens the dialog recursively, until the user
			// picks one that is not or cancels with null.
			if(new Cc_DBAO("cc").isFacturable(search) == false)
				return search;
			else
				return searchClient();
		}
	}
	
	/** Accesseur vw_add_client. */
	public Add_Client_View getView() { return vw_add_client; }
	
	/** Accesseur client. */
	public org.daltedor.fw.db.corrida.model.Client getClient() { return client; }

	/** Enregistre le client. */
	public void save() {
		// -1 marks an unsaved client; the id returned by insert is stored back, so a later save
		// updates instead.
		if(client.getDbId() == -1) {
			client.setDbId(new Client_DBAO("cli").insert(client));
			
			if(bddc_client != null) {
				Cc cc = new Cc(-1, bddc_client, client);
				new Cc_DBAO("cc").insert(cc);
			}
			
			ctrl_application.activeUpdate("CLIENT", -1, -1);
			ctrl_application.openView(Application_Controller.CLIENT, client, null, null);
			vw_add_client.dispose();
		}
		else {
			new Client_DBAO("cli").update(client);
			ctrl_application.activeUpdate("CLIENT", -1, -1);
			ctrl_application.openView(Application_Controller.CLIENT, client, null);
			vw_add_client.dispose();
		}
	}
	
}
