/*
 * Drives the Ajout > Client flow through the Swing UI and checks the outcome in the database. Each
 * test opens the BDDC picker from the menu and then either disposes it, which gives the empty
 * form, or picks a BDDC client, which prefills the form. It fills fields and clicks "Valider le
 * formulaire" on the event thread through Gui.edt, then reloads the saved client and its Cc links
 * through the DAOs. Views are closed before and after each test, so Gui.frame finds only the form
 * or Client_View opened by the current test. Company names and SIRETs carry a
 * Client_Fixture.unique stamp, so lookups and counts match only rows written by this run.
 */
package controller.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.daltedor.fw.database.common.Database;
import org.daltedor.fw.db.corrida.dao.Cc_DBAO;
import org.daltedor.fw.db.corrida.dao.Client_DBAO;
import org.daltedor.fw.db.corrida.model.Cc;
import org.daltedor.fw.db.corrida.model.Client;
import org.daltedor.fw.layout.component.SCheckBox;
import org.daltedor.fw.layout.component.SComboBox;
import org.daltedor.fw.layout.component.SSpinner;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import controller.history.Application_Controller;
import support.Client_Fixture;
import support.Gui;
import view.client.Add_Client_View;
import view.client.Client_View;
import view.client.Get_Client_View;

/** Ajout > Client: the BDDC picker, the form and its refusals, the saved client, its Cc link and its view. */
class Add_Client_ControllerTest {

	/**
	 * Title of the picker dialog that the menu opens; openForm and the import test both wait for a
	 * dialog with this title.
	 */
	private static final String PICKER = "Importer un Client BDDC";

	private Application_Controller app;

	/**
	 * Closes any Add_Client_View or Client_View left open, so the Gui.frame lookups in this test
	 * see only the windows it opens.
	 */
	@BeforeEach
	void closeViews() {
		app = Gui.app();
		Client_Fixture.close(app, Add_Client_View.class, Client_View.class);
	}

	/**
	 * Runs the same cleanup after the test, so a failed test does not leave a form open for the
	 * next one.
	 */
	@AfterEach
	void closeViewsAfter() {
		closeViews();
	}

	@Test
	void formSavesANewClientAndOpensItsView() {
		// The stamp keeps company, SIRET and TVA distinct from earlier runs, whose rows stay in
		// the database.
		String company = "T10 FORM " + Client_Fixture.unique();
		Add_Client_View form = openForm();
		// All Swing changes run inside one Gui.edt call on the event thread; the lambda returns
		// null because Gui.edt is a value-returning helper.
		Gui.edt(() -> {
			set(form, "jtf_company", company);
			((SComboBox) Gui.field(form, "jcb_public_private")).setSelectedItem("Public");
			set(form, "jtf_street2", "Bâtiment B");
			set(form, "jtf_zipcode", "38000");
			set(form, "jtf_city", "GRENOBLE");
			set(form, "jtf_siret_number", "SIRET " + company);
			set(form, "jtf_tva_number", "TVA " + company);
			((SSpinner) Gui.field(form, "js_payment_day")).setValue(10);
			((SSpinner) Gui.field(form, "js_payment_delay")).setValue(60);
			((SCheckBox) Gui.field(form, "jcbx_sondefor_factor")).doClick();
			set(form, "jtf_sondefor_factor_number", "ACH-1");
			set(form, "jtf_sondefor_factor_rib", "RIB-1");
			((SCheckBox) Gui.field(form, "jcbx_sbf_sfac")).doClick();
			((SSpinner) Gui.field(form, "js_sbf_sfac_amount")).setValue(1500.5);
			// Validation runs inside the same event-thread call; on success the form closes and a
			// Client_View opens, which clientView then waits for.
			Client_Fixture.button(form, "Valider le formulaire").doClick();
			return null;
		});

		Client_View view = clientView();
		// Takes the client held by the view's controller, then reloads it by id, so the assertions
		// check stored values rather than the in-memory object.
		Client shown = ((Client_Controller) Gui.field(view, "ctrl_client")).getClient();
		Client saved = (Client) new Client_DBAO("cli").getWithId(shown.getDbId(), false);
		assertEquals(company, saved.getCompany());
		assertTrue(saved.isPublic());
		// Street1 was never typed and is stored as an empty string, not null; filling only street2
		// was enough for the address rule.
		assertEquals("", saved.getAddress().getStreet1());
		assertEquals("Bâtiment B", saved.getAddress().getStreet2());
		assertEquals("38000 GRENOBLE", saved.getAddress().getZipcode() + " " + saved.getAddress().getCity());
		assertEquals("SIRET " + company, saved.getSIRETNumber());
		assertEquals(10, saved.getPaymentDay());
		assertEquals(60, saved.getPaymentDelay());
		assertTrue(saved.isSondeforFactor());
		assertEquals("ACH-1", saved.getSondeforFactorNumber());
		assertEquals("RIB-1", saved.getSondeforFactorRib());
		// The SONDEFOR SFAC box was never ticked, so its flag is false and its date is null, while
		// the ticked SBF SFAC flag below gets a date on save.
		assertFalse(saved.isSondeforSfac());
		assertNull(saved.getSondeforSfacDate());
		assertTrue(saved.isSbfSfac());
		assertEquals(1500.5, saved.getSbfSfacAmount(), 0.001);
		assertNotNull(saved.getSbfSfacDate());
		assertFalse(saved.isSbfFactor());
		assertEquals("", saved.getSbfFactorRib());
		// No BDDC client was picked, so saving creates no Cc link for the new client.
		assertTrue(new Cc_DBAO("cc").getAllWithCorridaClient(saved).isEmpty());
		// A successful save closes the form.
		assertNull(Gui.frame(Add_Client_View.class));
		// The company label is filled after the view appears, so it is polled rather than read
		// once.
		Gui.waitFor(() -> company.equals(Gui.edt(() -> ((JLabel) Gui.field(view, "jl_company")).getText())));
	}

	@Test
	void formRefusesMissingFieldsAndSavesNothing() throws Exception {
		String siret = "SIRET T10 REFUS " + Client_Fixture.unique();
		Add_Client_View form = openForm();
		// Clearing the recorded messages makes waitMessage return only the dialog raised by this
		// validation.
		Gui.messages.clear();
		validate(form);
		String all = Gui.waitMessage("Validation");
		// On an empty form these six fields are required; the payment day spinner already holds 1
		// and raises nothing.
		for (String m : new String[] { "Le nom de la société", "L'adresse", "Le code postal", "La ville", "Le SIRET", "Le N° TVA Intracommunautaire" }) {
			assertTrue(all.contains(m + " ne peut être vide !"), all);
		}

		// Fills street3 only, plus zipcode, SIRET and TVA; company and city stay empty.
		Gui.edt(() -> {
			set(form, "jtf_street3", "3 rue du Refus");
			set(form, "jtf_zipcode", "69000");
			set(form, "jtf_siret_number", siret);
			set(form, "jtf_tva_number", "FR00");
			return null;
		});
		Gui.messages.clear();
		validate(form);
		String two = Gui.waitMessage("Validation");
		// Exactly the two remaining messages appear, company before city, each followed by "<br>";
		// street3 alone satisfies the address rule.
		assertTrue(two.contains("Le nom de la société ne peut être vide !<br>La ville ne peut être vide !<br>") && !two.contains("L'adresse"), two);

		// With the factor box ticked and its RIB emptied, N° Acheteur and RIB become required,
		// while the filled company drops the société message.
		Gui.edt(() -> {
			set(form, "jtf_company", "T10 REFUS");
			((SCheckBox) Gui.field(form, "jcbx_sondefor_factor")).doClick();
			set(form, "jtf_sondefor_factor_rib", "");
			return null;
		});
		Gui.messages.clear();
		validate(form);
		String factor = Gui.waitMessage("Validation");
		assertTrue(factor.contains("La ville ne peut être vide !") && factor.contains("Le N° Acheteur ne peut être vide !")
				&& factor.contains("Le N° RIB ne peut être vide !") && !factor.contains("société"), factor);

		// After three refused validations the form is still open and no Client_View was opened.
		assertNotNull(Gui.frame(Add_Client_View.class));
		assertNull(Gui.frame(Client_View.class));
		// Counts rows with this run's unique SIRET straight through SQL; zero shows none of the
		// three attempts wrote a client.
		try (Connection c = new Database().getConnection();
				PreparedStatement st = c.prepareStatement("SELECT COUNT(*) FROM pupitre.corrida_clients WHERE SIRET_NUMBER = ?")) {
			st.setString(1, siret);
			try (ResultSet rs = st.executeQuery()) {
				rs.next();
				assertEquals(0, rs.getInt(1));
			}
		}
	}

	@Test
	void importedBddcClientFillsTheFormAndIsLinkedToTheNewClient() throws Exception {
		String stamp = Client_Fixture.unique();
		// The first BDDC client gets a Cc to another corrida client before the picker opens, so
		// the picker shows it with column 1 set to TRUE.
		org.daltedor.fw.db.bddc.model.Client linked = Client_Fixture.bddcClient("T10 LINKED " + stamp, "42000", "SAINT-ETIENNE");
		new Cc_DBAO("cc").insert(new Cc(-1, linked, Client_Fixture.corridaClient("T10 OWNER " + stamp, "LYON")));
		org.daltedor.fw.db.bddc.model.Client fresh = Client_Fixture.bddcClient("T10 IMPORT " + stamp, "26000", "VALENCE");

		Client_Fixture.menu(app, "Ajout", "Client");
		Get_Client_View picker = Client_Fixture.picker(PICKER, "");
		JTable table = Gui.field(picker, "jt_table");
		// Client_Fixture.row gives a view row; it is converted to a model row before the flag is
		// read from the model directly.
		assertEquals(Boolean.TRUE, Gui.edt(() -> table.getModel().getValueAt(table.convertRowIndexToModel(Client_Fixture.row(table, linked.getDbId())), 1)));
		assertEquals(Boolean.FALSE, Gui.edt(() -> table.getModel().getValueAt(table.convertRowIndexToModel(Client_Fixture.row(table, fresh.getDbId())), 1)));

		// a BDDC client that already has a Cc brings the picker back
		Client_Fixture.pick(picker, linked);
		// Picking the already-linked client reopens the picker, so a second picker is looked up
		// before the fresh client is picked.
		Client_Fixture.pick(Client_Fixture.picker(PICKER, ""), fresh);

		// The form is prefilled from the fresh BDDC client, and public/private defaults to
		// "Privée".
		Add_Client_View form = waitForm("Ajouter un Client");
		Gui.edt(() -> {
			assertEquals(fresh.getCompany(), text(form, "jtf_company"));
			assertEquals("1 rue " + fresh.getCompany(), text(form, "jtf_street1"));
			assertEquals("26000", text(form, "jtf_zipcode"));
			assertEquals("VALENCE", text(form, "jtf_city"));
			assertEquals("SIRET " + fresh.getCompany(), text(form, "jtf_siret_number"));
			assertEquals("TVA " + fresh.getCompany(), text(form, "jtf_tva_number"));
			assertEquals("Privée", ((SComboBox) Gui.field(form, "jcb_public_private")).getSelectedItem());
			return null;
		});
		// The prefilled values are validated as they are, with no edits.
		validate(form);

		Client shown = ((Client_Controller) Gui.field(clientView(), "ctrl_client")).getClient();
		assertEquals(fresh.getCompany(), ((Client) new Client_DBAO("cli").getWithId(shown.getDbId(), false)).getCompany());
		// The new corrida client has exactly one Cc, and it points to the imported BDDC client.
		List<Cc> ccs = new Cc_DBAO("cc").getAllWithCorridaClient(shown);
		assertEquals(1, ccs.size());
		assertEquals(fresh.getDbId(), ccs.get(0).getBddcClient().getDbId());
	}

	/** Ajout > Client with the BDDC picker cancelled: the empty form. */
	private Add_Client_View openForm() {
		Client_Fixture.menu(app, "Ajout", "Client");
		Get_Client_View picker = Client_Fixture.picker(PICKER, "");
		// Disposing the picker instead of picking a client is what yields the empty form.
		Gui.edt(() -> {
			picker.dispose();
			return null;
		});
		Add_Client_View form = waitForm("Ajouter un Client");
		// The checks confirm the defaults: company empty and payment day 1.
		assertEquals("", Gui.edt(() -> text(form, "jtf_company")));
		assertEquals(1, Gui.edt(() -> ((SSpinner) Gui.field(form, "js_payment_day")).getValue()));
		return form;
	}

	/**
	 * Polls until a form with the title exists and its public/private combo holds its two items,
	 * which marks the form as loaded.
	 */
	private static Add_Client_View waitForm(String title) {
		Gui.waitFor(() -> {
			Add_Client_View f = Gui.frame(Add_Client_View.class);
			return f != null && Gui.edt(() -> title.equals(f.getTitle()) && ((SComboBox) Gui.field(f, "jcb_public_private")).getItemCount() == 2);
		});
		return Gui.frame(Add_Client_View.class);
	}

	/**
	 * The Client_View opens after the save, so it is waited for before being returned.
	 */
	private static Client_View clientView() {
		Gui.waitFor(() -> Gui.frame(Client_View.class) != null);
		return Gui.frame(Client_View.class);
	}

	/**
	 * Clicks validate on the event thread; a refusal shows up as a recorded "Validation" message
	 * and not as an exception.
	 */
	private static void validate(Add_Client_View form) {
		Gui.edt(() -> {
			Client_Fixture.button(form, "Valider le formulaire").doClick();
			return null;
		});
	}

	/**
	 * Must be called on the event thread; every caller runs it inside Gui.edt.
	 */
	private static void set(Object form, String field, String value) {
		((JTextField) Gui.field(form, field)).setText(value);
	}

	private static String text(Object form, String field) {
		return ((JTextField) Gui.field(form, field)).getText();
	}
}
