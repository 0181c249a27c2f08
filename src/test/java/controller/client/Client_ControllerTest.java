/*
 * Tests the Client view of one corrida client inserted fresh for each test: editing the client,
 * managing its contacts, and linking BDDC clients to it. Setup closes any leftover views and
 * creates the client. Teardown resets Gui.answer to yes, because the delete test sets it to no,
 * and then closes the views. Buttons that open modal dialogs are clicked through clickLater so the
 * test thread is not blocked and can wait for the dialog. Other buttons are clicked inside
 * Gui.edt. Contact and Cc rows are read from the view's jp_contacts and jp_ccs panels and checked
 * against the DAOs.
 */
package controller.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.daltedor.fw.db.corrida.dao.Cc_DBAO;
import org.daltedor.fw.db.corrida.dao.Client_DBAO;
import org.daltedor.fw.db.corrida.dao.Contact_DBAO;
import org.daltedor.fw.db.corrida.model.Cc;
import org.daltedor.fw.db.corrida.model.Client;
import org.daltedor.fw.db.corrida.model.Contact;
import org.daltedor.fw.layout.component.SComboBox;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import controller.history.Application_Controller;
import support.Client_Fixture;
import support.Gui;
import view.cc.Cc_View;
import view.client.Add_Client_View;
import view.client.Client_View;
import view.client.Get_Client_View;
import view.contact.Add_Contact_View;
import view.contact.Contact_View;

/** The Client view: Modifier, its contacts (add, update, delete, mail link) and the BDDC clients linked to it. */
class Client_ControllerTest {

	/**
	 * Reset on each setup from Gui.app().
	 */
	private Application_Controller app;
	/**
	 * Fresh client for each test, with city LYON; the Modifier test relies on that city and on the
	 * fixture's "SIRET " + company value.
	 */
	private Client client;

	@BeforeEach
	void openClient() {
		app = Gui.app();
		Client_Fixture.close(app, Add_Client_View.class, Client_View.class);
		client = Client_Fixture.corridaClient("T10 VIEW " + Client_Fixture.unique(), "LYON");
	}

	@AfterEach
	void closeViews() {
		// Restores the default dialog answer, so a NO set by a test cannot affect later
		// confirmations.
		Gui.answer = JOptionPane.YES_OPTION;
		Client_Fixture.close(app, Add_Client_View.class, Client_View.class);
	}

	@Test
	void modifierReopensTheFormFilledAndSavesTheChange() {
		// Modifier closes the Client_View and opens the form titled "Modifier un Client", already
		// filled.
		Client_View view = open(client);
		Gui.edt(() -> {
			Client_Fixture.button(view, "Modifier le Client").doClick();
			return null;
		});
		// Waits for both the title and the company text, so a form that is open but not yet filled
		// is not accepted.
		Gui.waitFor(() -> {
			Add_Client_View f = Gui.frame(Add_Client_View.class);
			return f != null && Gui.edt(() -> "Modifier un Client".equals(f.getTitle()) && client.getCompany().equals(((JTextField) Gui.field(f, "jtf_company")).getText()));
		});
		assertNull(Gui.frame(Client_View.class));
		Add_Client_View form = Gui.frame(Add_Client_View.class);
		Gui.edt(() -> {
			assertEquals("LYON", ((JTextField) Gui.field(form, "jtf_city")).getText());
			assertEquals("SIRET " + client.getCompany(), ((JTextField) Gui.field(form, "jtf_siret_number")).getText());
			((JTextField) Gui.field(form, "jtf_city")).setText("VIENNE");
			((SComboBox) Gui.field(form, "jcb_public_private")).setSelectedItem("Public");
			Client_Fixture.button(form, "Valider le formulaire").doClick();
			return null;
		});

		// Reloads the same id, which shows the save updated the row rather than inserting a new
		// client; the company is unchanged.
		Client saved = (Client) new Client_DBAO("cli").getWithId(client.getDbId(), false);
		assertEquals("VIENNE", saved.getAddress().getCity());
		assertTrue(saved.isPublic());
		assertEquals(client.getCompany(), saved.getCompany());
		Client_View again = waitView();
		// The reopened view shows "69000 VIENNE": the zipcode is the fixture's and the city is the
		// edited one.
		Gui.waitFor(() -> "69000 VIENNE".equals(label(again, "jl_zipcode_city")) && "Entreprise Public".equals(label(again, "jl_private_public")));
	}

	@Test
	void contactsAreAddedUpdatedAndDeleted() {
		Client_View view = open(client);

		// add: the form refuses an incomplete contact, then saves it for this client
		clickLater(view, "Ajouter un Contact");
		// The Ajouter button was clicked through invokeLater, so the modal contact form is found
		// by polling.
		Add_Contact_View add = contactForm("Ajouter un Contact");
		// Cleared so waitMessage returns only the refusal from this validation.
		Gui.messages.clear();
		validate(add);
		String refused = Gui.waitMessage("Validation");
		// An empty contact breaks three rules: name, first name, and at least one way to reach the
		// contact.
		assertTrue(refused.contains("Le nom ne peut être vide !") && refused.contains("Le prénom ne peut être vide !")
				&& refused.contains("Au moins 1 moyen de contact doit être renseigné !"), refused);
		// The email alone satisfies the contact-means rule; phone and mobile are later stored as
		// empty strings.
		Gui.edt(() -> {
			((SComboBox) Gui.field(add, "jcb_civility")).setSelectedItem("Mme.");
			((JTextField) Gui.field(add, "jtf_name")).setText("Martin");
			((JTextField) Gui.field(add, "jtf_firstname")).setText("Claire");
			((JTextField) Gui.field(add, "jtf_email")).setText("claire.martin@example.com");
			return null;
		});
		validate(add);
		// The new row appears in jp_contacts after the save, so it is polled.
		Gui.waitFor(() -> contactRows(view).size() == 1);
		List<Contact> contacts = new Contact_DBAO("c").getAllWithClient(client);
		assertEquals(1, contacts.size());
		Contact saved = contacts.get(0);
		// Field order in the compared list: civility, name, first name, phone, mobile, email.
		assertEquals(Arrays.asList("Mme.", "Martin", "Claire", "", "", "claire.martin@example.com"),
				Arrays.asList(saved.getCivility(), saved.getName(), saved.getFirstname(), saved.getPhone(), saved.getMobile(), saved.getEmail()));
		assertEquals(client.getDbId(), saved.getClient().getDbId());

		// update: the same form, filled, saves over the same row
		clickLater(contactRows(view).get(0), "Modifier le contact");
		// The update form reuses Add_Contact_View with the title "Modifier un Contact" and the
		// stored values loaded.
		Add_Contact_View update = contactForm("Modifier un Contact");
		Gui.edt(() -> {
			assertEquals("Martin", ((JTextField) Gui.field(update, "jtf_name")).getText());
			assertEquals("Mme.", ((SComboBox) Gui.field(update, "jcb_civility")).getSelectedItem());
			((JTextField) Gui.field(update, "jtf_phone")).setText("0472000000");
			return null;
		});
		validate(update);
		// Waits until the single row's labels show the new phone number.
		Gui.waitFor(() -> contactRows(view).size() == 1 && Gui.edt(() -> texts(contactRows(view).get(0)).contains("0472000000")));
		contacts = new Contact_DBAO("c").getAllWithClient(client);
		assertEquals(1, contacts.size());
		// Same db id: the contact was updated in place, not added again.
		assertEquals(saved.getDbId(), contacts.get(0).getDbId());
		assertEquals("0472000000", contacts.get(0).getPhone());

		// delete: "No" keeps it, "Yes" removes it
		Gui.answer = JOptionPane.NO_OPTION;
		// Cleared so the "Supprimer" confirmation can be found among the recorded messages.
		Gui.messages.clear();
		Gui.edt(() -> {
			Client_Fixture.button(contactRows(view).get(0), "Supprimer le contact").doClick();
			return null;
		});
		assertTrue(Gui.waitMessage("Supprimer").contains("Voulez vous vraiment supprimer ce contact ?"));
		// With NO the contact is still stored.
		assertEquals(1, new Contact_DBAO("c").getAllWithClient(client).size());
		Gui.answer = JOptionPane.YES_OPTION;
		// With YES the row is gone from the database as soon as the click returns; the panel is
		// refreshed after, hence the wait.
		Gui.edt(() -> {
			Client_Fixture.button(contactRows(view).get(0), "Supprimer le contact").doClick();
			return null;
		});
		assertTrue(new Contact_DBAO("c").getAllWithClient(client).isEmpty());
		Gui.waitFor(() -> contactRows(view).isEmpty());
	}

	@Test
	void mailLinkHandsTheAddressToTheDesktopMailer() {
		// The unique, lowercased stamp makes the recorded mailto line match only this run's
		// address.
		String address = "paul.durand." + Client_Fixture.unique().toLowerCase() + "@example.com";
		// One contact has an address and one has an empty address; the constructor takes civility,
		// name, first name, phone, mobile, email.
		Contact with_mail = new Contact(-1, client, "M.", "Durand", "Paul", "", "0600000000", address);
		new Contact_DBAO("c").insert(with_mail);
		Contact without_mail = new Contact(-1, client, "M.", "Petit", "Luc", "0400000000", "", "");
		new Contact_DBAO("c").insert(without_mail);
		Client_View view = open(client);
		Gui.waitFor(() -> contactRows(view).size() == 2);

		// Clicks the mail link of both rows, including the one with no address.
		for (Contact_View row : contactRows(view)) {
			// Takes the first JLabel that carries a mouse listener as the row's mail link.
			JLabel mail = Gui.edt(() -> {
				for (Component c : row.getComponents()) {
					if (c instanceof JLabel && ((JLabel) c).getMouseListeners().length > 0) return (JLabel) c;
				}
				return null;
			});
			// an empty address opens nothing; the other reaches the desktop's mailer (README: stubs/desktop-open)
			Gui.edt(() -> {
				// A single left click at (2, 2), dispatched straight to the label on the event
				// thread.
				mail.dispatchEvent(new MouseEvent(mail, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 2, 2, 1, false, MouseEvent.BUTTON1));
				return null;
			});
		}
		// Polls the recorded opened-files output until it holds the mailto line for the contact
		// that has an address.
		Gui.waitRecorded("OPENED_FILES", "target/opened-files.txt", "mailto:" + address);
	}

	@Test
	void addsABddcClientChosenInThePicker() throws Exception {
		String stamp = Client_Fixture.unique();
		// This BDDC client is linked through a Cc to another corrida client before the picker
		// opens.
		org.daltedor.fw.db.bddc.model.Client linked = Client_Fixture.bddcClient("T10 TAKEN " + stamp, "73000", "CHAMBERY");
		new Cc_DBAO("cc").insert(new Cc(-1, linked, Client_Fixture.corridaClient("T10 OTHER " + stamp, "LYON")));
		org.daltedor.fw.db.bddc.model.Client fresh = Client_Fixture.bddcClient("T10 FREE " + stamp, "74000", "ANNECY");
		Client_View view = open(client);

		// the picker lists BDDC clients with their Facturable flag, drawn orange while not facturable
		clickLater(view, "Ajouter un Client BDDC");
		// Opened from the Client view, the picker has the title "Selection d'un Client" and starts
		// with an empty filter.
		Get_Client_View picker = Client_Fixture.picker("Selection d'un Client", "");
		JTable table = Gui.field(picker, "jt_table");
		// The rows from Client_Fixture.row are view rows and are read with table.getValueAt, so
		// sorting does not matter here.
		Gui.edt(() -> {
			int taken = Client_Fixture.row(table, linked.getDbId());
			int free = Client_Fixture.row(table, fresh.getDbId());
			assertEquals(Boolean.TRUE, table.getValueAt(taken, 1));
			assertEquals(Boolean.FALSE, table.getValueAt(free, 1));
			assertEquals(fresh.getCompany(), table.getValueAt(free, 2));
			// Column 2 is drawn orange only for the row whose column 1 is FALSE.
			assertNotEquals(Color.ORANGE, table.prepareRenderer(table.getCellRenderer(taken, 2), taken, 2).getBackground());
			assertEquals(Color.ORANGE, table.prepareRenderer(table.getCellRenderer(free, 2), free, 2).getBackground());
			return null;
		});

		// a facturable BDDC client is left out
		Client_Fixture.pick(picker, linked);
		// Picking the linked client closes the picker without creating a Cc for this client.
		Gui.waitFor(() -> Gui.window(Get_Client_View.class) == null);
		assertTrue(new Cc_DBAO("cc").getAllWithCorridaClient(client).isEmpty());

		// Second attempt: the picker is opened again and the unlinked client is picked.
		clickLater(view, "Ajouter un Client BDDC");
		Client_Fixture.pick(Client_Fixture.picker("Selection d'un Client", ""), fresh);
		// The Cc row appears in jp_ccs after the save, so it is polled.
		Gui.waitFor(() -> ccRows(view).size() == 1);
		List<Cc> ccs = new Cc_DBAO("cc").getAllWithCorridaClient(client);
		assertEquals(1, ccs.size());
		assertEquals(fresh.getDbId(), ccs.get(0).getBddcClient().getDbId());
		// The row's labels show the linked BDDC company.
		assertTrue(Gui.edt(() -> texts(ccRows(view).get(0)).contains(fresh.getCompany())));
	}

	/**
	 * Opens the view for the client on the event thread and waits until jl_company shows its
	 * company, which marks the view as loaded.
	 */
	private Client_View open(Client c) {
		Gui.edt(() -> app.openView(Application_Controller.CLIENT, c, null));
		Client_View view = waitView();
		Gui.waitFor(() -> c.getCompany().equals(label(view, "jl_company")));
		return view;
	}

	private static Client_View waitView() {
		Gui.waitFor(() -> Gui.frame(Client_View.class) != null);
		return Gui.frame(Client_View.class);
	}

	/** Clicks the button later: it opens a modal dialog. */
	private static void clickLater(Container root, String tooltip) {
		// The button is looked up before queueing the click; invokeLater returns at once, and the
		// modal dialog then runs in the event thread's own loop.
		AbstractButton b = Client_Fixture.button(root, tooltip);
		SwingUtilities.invokeLater(b::doClick);
	}

	/**
	 * The contact form is a dialog, so it is found with Gui.window; two civility items mark it as
	 * loaded.
	 */
	private static Add_Contact_View contactForm(String title) {
		Gui.waitFor(() -> {
			Add_Contact_View v = Gui.window(Add_Contact_View.class);
			return v != null && Gui.edt(() -> title.equals(v.getTitle()) && ((SComboBox) Gui.field(v, "jcb_civility")).getItemCount() == 2);
		});
		return Gui.window(Add_Contact_View.class);
	}

	private static void validate(Add_Contact_View form) {
		Gui.edt(() -> {
			Client_Fixture.button(form, "Valider").doClick();
			return null;
		});
	}

	/**
	 * Reads the label on the event thread.
	 */
	private static String label(Object owner, String field) {
		return Gui.edt(() -> ((JLabel) Gui.field(owner, field)).getText());
	}

	/**
	 * Every child of jp_contacts is cast to Contact_View; the list is built on the event thread.
	 */
	private static List<Contact_View> contactRows(Client_View view) {
		return Gui.edt(() -> {
			List<Contact_View> rows = new ArrayList<>();
			for (Component c : ((Container) Gui.field(view, "jp_contacts")).getComponents()) rows.add((Contact_View) c);
			return rows;
		});
	}

	private static List<Cc_View> ccRows(Client_View view) {
		return Gui.edt(() -> {
			List<Cc_View> rows = new ArrayList<>();
			for (Component c : ((Container) Gui.field(view, "jp_ccs")).getComponents()) rows.add((Cc_View) c);
			return rows;
		});
	}

	/**
	 * Collects the text of every JLabel under root; callers run it inside Gui.edt.
	 */
	private static List<String> texts(Container root) {
		List<String> all = new ArrayList<>();
		for (Component c : Gui.components(root)) {
			if (c instanceof JLabel) all.add(((JLabel) c).getText());
		}
		return all;
	}
}
