package controller.client;

import controller.Controller;
import controller.contact.Add_Contact_Controller;
import controller.history.Application_Controller;

import org.daltedor.fw.db.corrida.dao.Cc_DBAO;
import org.daltedor.fw.db.corrida.dao.Contact_DBAO;
import org.daltedor.fw.db.corrida.model.Cc;
import org.daltedor.fw.db.corrida.model.Client;

import view.client.Client_View;

/**
 * Detail view of a client, which can add Cc links and contacts.
 */
public class Client_Controller extends Controller {

	/** vw_client */
	private Client_View vw_client;
	
	/** ctrl_search_client */
	private Get_Client_Controller ctrl_search_client;
	
	/** client */
	private Client client;
	
	/** Constructeur du controller. 
	 * @param client - Client de la vue. */
	public Client_Controller(Application_Controller ctrl_application, Client client) {
		super(ctrl_application);
		
		this.client = client;
		ctrl_search_client = new Get_Client_Controller(ctrl_application);
		
		vw_client = new Client_View(this);
		vw_client.setVisible(true);
	}
	
	/** Accesseur client. */
	public Client getClient() { return client; }
	/** Accesseur vw_client. */
	public Client_View getView() { return vw_client; }

	/** Ajout de Cc pour ce Client de Corrida. */
	public void addCc() {
		org.daltedor.fw.db.bddc.model.Client bddc_client = (org.daltedor.fw.db.bddc.model.Client)ctrl_search_client.show("");
		
		// Nothing is done when the picker is cancelled.
		if(bddc_client == null) return;
		// A BDDC client that Cc_DBAO reports as facturable is left out without any message.
		if(new Cc_DBAO("cc").isFacturable(bddc_client)) return;
		else {
			Cc cc = new Cc(-1, bddc_client, client);
			new Cc_DBAO("cc").insert(cc);
			// After the insert, the list is reloaded from the database instead of the new row
			// being appended.
			vw_client.updateCcList(new Cc_DBAO("cc").getAllWithCorridaClient(client));
			ctrl_application.activeUpdate("CLIENT", -1, -1);
		}
	}

	/** Ajout d'un Contact. */
	public void addContact() {
		new Add_Contact_Controller(ctrl_application, client, null);
		updateContactList();
	}
	
	/** Mise à jour de la liste des Contacts après ajout. */
	public void updateContactList() { vw_client.updateContactList(new Contact_DBAO("c").getAllWithClient(client)); }
	/** Mise à jour de la liste des Cc après ajout. */
	public void updateCcList() { vw_client.updateCcList(new Cc_DBAO("cc").getAllWithCorridaClient(client)); }
	
}
