/*
 * Opens the contact editing view for a new or existing contact tied to the given client. save
 * inserts or updates it in the database and then closes the view.
 */
package controller.contact;

import controller.Controller;
import controller.history.Application_Controller;

import org.daltedor.fw.db.corrida.dao.Contact_DBAO;
import org.daltedor.fw.db.corrida.model.Client;
import org.daltedor.fw.db.corrida.model.Contact;

import view.contact.Add_Contact_View;

public class Add_Contact_Controller extends Controller {

	private Add_Contact_View vw_add_contact;
	
	private Contact contact = null;
	
	public Add_Contact_Controller(Application_Controller ctrl_application, Client client, Contact contact) {
		super(ctrl_application);
		
		// A null contact means creation, and a fresh Contact is edited instead.
		if (contact == null)
			this.contact = new Contact();
		else
			this.contact = contact;
		
		// The client is set even on an existing contact, overwriting the one it had.
		this.contact.setClient(client);
		this.vw_add_contact = new Add_Contact_View(this);
		this.vw_add_contact.setVisible(true);
	}

	public Contact getContact() {
		return contact;
	}

	public void save() {
		// A dbId of -1 marks an unsaved contact. The id returned by insert is stored back, so a
		// second save updates rather than inserts.
		if (this.contact.getDbId() == -1)
			this.contact.setDbId(new Contact_DBAO("c").insert(this.contact));		
		else
			new Contact_DBAO("c").update(this.contact);		
		
		this.vw_add_contact.dispose();
	}

}
