/*
 * Drives the facture form through the Swing UI and checks the result in the DAOs: a new facture
 * from the commande view or a dashboard row, its modification under a lock, refusals that leave
 * nothing stored, numbering per society and month, and totals with groups and auto liquidation.
 * Results are read back as stored factures, lines, payers (Rfp), history notes, reminders and
 * locks, and as the detail tree and dashboard lists refreshed by activeUpdate. After each test,
 * the static dialog answer goes back to YES and all frames are closed, so a test that answers NO
 * or leaves windows open does not affect the next.
 */
package controller.facture;

import static controller.facture.Commandes.line;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JTable;

import org.daltedor.fw.database.common.Database;
import org.daltedor.fw.db.bddc.model.Construction_Site;
import org.daltedor.fw.db.bddc.model.Dossier;
import org.daltedor.fw.db.corrida.dao.Facture_Content_DBAO;
import org.daltedor.fw.db.corrida.dao.Facture_DBAO;
import org.daltedor.fw.db.corrida.dao.History_DBAO;
import org.daltedor.fw.db.corrida.dao.Relance_DBAO;
import org.daltedor.fw.db.corrida.dao.Rfp_DBAO;
import org.daltedor.fw.db.corrida.model.Commande;
import org.daltedor.fw.db.corrida.model.Facture;
import org.daltedor.fw.db.corrida.model.Facture_Content;
import org.daltedor.fw.db.corrida.model.History;
import org.daltedor.fw.db.corrida.model.Rfp;
import org.daltedor.fw.layout.component.SComboBox;
import org.daltedor.fw.layout.component.SCheckBox;
import org.daltedor.fw.layout.component.SLabel;
import org.daltedor.fw.layout.component.SSpinner;
import org.daltedor.fw.layout.component.STextField;
import org.daltedor.fw.utility.date.SDate;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import controller.detail.Detail_Dossier_Controller;
import controller.history.Application_Controller;
import support.Gui;
import view.commande.Commande_View;
import view.dashboard.Dashboard_Content;
import view.dashboard.Dashboard_View;
import view.detail.Detail_Dossier_View;
import view.facture.Add_Facture_View;
import view.facture.Facture_View;

/** The facture form: a new facture from a commande, its modification, its refusals, numbering and totals. */
class Add_Facture_ControllerTest {

	@AfterEach
	void close() {
		Gui.answer = JOptionPane.YES_OPTION;
		Gui.closeAll();
	}

	@Test
	void newFactureFromTheCommandeViewIsSavedNumberedRecordedAndShown() {
		Commande commande = Commandes.make(1, 2, line(10, 100), line(2, 50));
		Dossier dossier = commande.getDossier();
		Construction_Site site = commande.getConstructionSite();
		Gui.edt(() -> Gui.app().openView(Application_Controller.DETAIL_VIEW, dossier, site));
		Gui.edt(() -> Gui.app().openView(Application_Controller.COMMANDE_VIEW, commande, null));
		Commandes.button(Gui.frame(Commande_View.class), "Ajouter une facture", null);
		Add_Facture_View form = Gui.frame(Add_Facture_View.class);
		assertNotNull(form);
		// Opening the form closes the commande view.
		assertNull(Gui.frame(Commande_View.class));
		// The expected number is taken before saving; nothing else saves a facture for this
		// society in between, so the facture must get exactly this number.
		int number = new Facture_DBAO("f").computeFactureNumber(commande.getSociety());

		Commandes.present(form, 0, "50");
		assertEquals("500,00 €", ((SLabel) Gui.field(form, "jl_total_ht")).getText());
		assertEquals("100,00 €", ((SLabel) Gui.field(form, "jl_total_tva")).getText());
		assertEquals("600,00 €", ((SLabel) Gui.field(form, "jl_total_net")).getText());
		Commandes.save(form);

		Gui.waitFor(() -> Gui.frame(Facture_View.class) != null);
		assertNull(Gui.frame(Add_Facture_View.class));
		// The saved facture defaults to category "Facture", takes the commande's payment mode, has
		// one payer (the commande's Cc at 100 %), one creation note, one factor reminder, and no
		// lock left once saved.
		Facture facture = Commandes.last(commande);
		assertEquals(number, facture.getNumber());
		assertEquals(500.0, facture.getAmountHt());
		assertEquals(600.0, facture.getAmountNet());
		assertEquals("Facture", facture.getCategory().getName());
		assertEquals(commande.getPaymentMode().getDbId(), facture.getPaymentMode().getDbId());
		assertEquals(facture.getDbId(), ((Facture_Controller) Gui.field(Gui.frame(Facture_View.class), "ctrl_facture")).getModel().getDbId());

		List<Facture_Content> lines = new Facture_Content_DBAO("fc").getAllWithFacture(facture);
		assertEquals(2, lines.size());
		assertEquals(50.0, lines.get(0).getPresentPercent());
		assertEquals(500.0, lines.get(0).getAmountHt());
		assertEquals(0.0, lines.get(1).getAmountHt());
		List<Rfp> rfps = new Rfp_DBAO("rfp").getWithFacture(facture);
		assertEquals(1, rfps.size());
		assertEquals(commande.getCc().getDbId(), rfps.get(0).getPayer().getDbId());
		assertEquals(100.0, rfps.get(0).getPercent());
		List<History> history = new History_DBAO("h").getWithObject(History_DBAO.FACTURE, facture);
		assertEquals(1, history.size());
		assertEquals("Création de la Facture " + facture.getFactureNumber() + " d'un montant NET de 600,00 €", history.get(0).getNote());
		assertEquals(1, new Relance_DBAO("rel", Relance_DBAO.FACTOR).getWithObject(facture).size());
		assertNull(new Facture_DBAO("f").getLock(facture));

		// activeUpdate: the detail tree and the dashboard's "awaiting payment" list show it
		Detail_Dossier_Controller detail = Gui.field(Gui.frame(Detail_Dossier_View.class), "ctrl_detail_dossier");
		assertTrue(detail.getDatas().entrySet().stream().anyMatch(e -> e.getKey().getDbId() == commande.getDbId()
				&& e.getValue().keySet().stream().anyMatch(f -> f.getDbId() == facture.getDbId())));
		// The dashboard refreshes asynchronously, so its "awaiting payment" list is polled.
		Gui.waitFor(() -> rows(dashboard("dc_facture_paiment_wait")).contains(facture.getDbId()));
	}

	@Test
	void theDashboardRowOpensTheFormOfItsCommande() {
		Commande commande = Commandes.make(1, 2, line(1, 100));
		Dashboard_Content to_invoice = dashboard("dc_commande_to_facture");
		Gui.edt(() -> {
			// setModel reloads the "to invoice" list; the load is asynchronous, so the commande's
			// row is waited for before the table is read.
			to_invoice.setModel();
			return null;
		});
		Gui.waitFor(() -> rows(to_invoice).contains(commande.getDbId()));
		JTable table = Gui.field(to_invoice, "jt_table");
		// The row object is found by the db id of the model in column 0, and openView with that
		// object must open the form bound to the same commande.
		Object row = Gui.edt(() -> {
			for (int r = 0; r < table.getModel().getRowCount(); r++) {
				Object o = table.getModel().getValueAt(r, 0);
				if (((org.daltedor.fw.database.model.DBModel) o).getDbId() == commande.getDbId()) return o;
			}
			return null;
		});
		Gui.edt(() -> {
			to_invoice.openView(row);
			return null;
		});
		Add_Facture_View form = Gui.frame(Add_Facture_View.class);
		assertEquals(commande.getDbId(), Commandes.controller(form).getFacture().getCommande().getDbId());
		assertEquals(commande.getCommandeNumber(), ((SLabel) Gui.field(form, "jl_commande_number")).getText());
	}

	@Test
	void modifyChangesCategoryPaymentModePayersAndLines() {
		Commandes.billingClient(2);
		Commande commande = Commandes.make(1, 2, line(10, 100), line(2, 50));
		Facture facture = Commandes.facture(commande, "50");
		Gui.edt(() -> Gui.app().openView(Application_Controller.FACTURE_VIEW, facture, null));
		Facture_View view = Gui.frame(Facture_View.class);
		Commandes.button(view, "Modifier la Facture", Gui.field(view, "jb_delete"));
		Gui.waitFor(() -> Gui.frame(Add_Facture_View.class) != null);
		Add_Facture_View form = Gui.frame(Add_Facture_View.class);
		// The form locks the facture for the connected account; editing waits for that lock so the
		// later null check really shows it was released.
		Gui.waitFor(() -> Gui.app().getConnectedAccount().equals(new Facture_DBAO("f").getLock(facture)));
		Gui.edt(() -> {
			select(Gui.field(form, "jcb_facture_category"), "Situation");
			select(Gui.field(form, "jcb_payment_mode"), "VIREMENT");
			return null;
		});
		// a client saved elsewhere while the second payer is ticked but not chosen yet
		Gui.edt(() -> {
			((SCheckBox) Gui.field(form, "jcb_payer_2")).doClick();
			Gui.app().activeUpdate("CLIENT", -1, -1);
			((SCheckBox) Gui.field(form, "jcb_payer_2")).doClick();
			return null;
		});
		// With payers at 60 % and 40 %, payer 2's amount is 40 % of the NET.
		Commandes.secondPayer(form, 60.0, 40.0);
		// the stored line 2 had no progress, so the form offers it in units: 1 of 2
		Commandes.present(form, 1, "1");
		assertEquals("660,00 €", ((SLabel) Gui.field(form, "jl_total_net")).getText());
		assertEquals("264,00 €", ((SLabel) Gui.field(form, "jl_payer_2_amount")).getText());
		Commandes.save(form);

		Gui.waitFor(() -> Gui.frame(Facture_View.class) != null);
		Facture saved = (Facture) new Facture_DBAO("f").getWithId(facture.getDbId(), true);
		assertEquals("Situation", saved.getCategory().getName());
		assertEquals("VIREMENT", saved.getPaymentMode().getShortValue());
		assertEquals(550.0, saved.getAmountHt());
		assertEquals(660.0, saved.getAmountNet());
		// A modification keeps the facture's number, adds a "Modification" note next to the
		// creation one, and releases the lock.
		assertEquals(facture.getNumber(), saved.getNumber());
		List<Facture_Content> lines = new Facture_Content_DBAO("fc").getAllWithFacture(saved);
		assertEquals(1.0, lines.get(1).getPresentUnit());
		assertEquals(50.0, lines.get(1).getAmountHt());
		List<Rfp> rfps = new Rfp_DBAO("rfp").getWithFacture(saved);
		assertEquals(2, rfps.size());
		assertEquals(60.0, rfps.get(0).getPercent());
		assertEquals("COMMUNE DE VILLEFRANCHE", rfps.get(1).getPayer().getBddcClient().getCompany());
		assertEquals(40.0, rfps.get(1).getPercent());
		List<History> history = new History_DBAO("h").getWithObject(History_DBAO.FACTURE, saved);
		assertTrue(history.stream().anyMatch(h -> h.getNote().equals("Modification de la Facture " + saved.getFactureNumber() + " d'un montant NET de 660,00 €")));
		assertNull(new Facture_DBAO("f").getLock(saved));
	}

	@Test
	void theFormRefusesWhatTheCodeRefuses() throws Exception {
		// The client is inserted only if no row with that company exists, so repeated runs do not
		// pile up duplicates.
		bddcClientWithoutBilling();
		Commande commande = Commandes.make(1, 2, line(10, 100));
		Add_Facture_View form = Commandes.openForm(commande);
		Commandes.present(form, 0, "10");
		Gui.messages.clear();

		// shares that do not make 100 %
		Gui.edt(() -> {
			((SSpinner) Gui.field(form, "js_payer_1")).setValue(90.0);
			return null;
		});
		Commandes.save(form);
		assertTrue(Gui.waitMessage("Enregistrement").contains("La répartition entre client doit être égale à 100% !"));
		assertTrue(new Facture_DBAO("f").getWithCommande(commande).isEmpty());
		assertNotNull(Gui.frame(Add_Facture_View.class));

		// a payer whose BDDC client has no billing data
		Gui.edt(() -> {
			((SSpinner) Gui.field(form, "js_payer_1")).setValue(100.0);
			return null;
		});
		// Choosing as payer the BDDC client that has no billing data is refused with that client's
		// name.
		Commandes.choosePayer(form, 1, "J12 SANS");
		Gui.messages.clear();
		Commandes.save(form);
		assertTrue(Gui.waitMessage("Enregistrement").contains("Le client J12 SANS FACTURATION n'a pas de données de facturation associées !"));
		assertTrue(new Facture_DBAO("f").getWithCommande(commande).isEmpty());
		Commandes.choosePayer(form, 1, "BATI");

		// a second facture of the same category is only saved if the user goes on
		Commandes.save(form);
		Gui.waitFor(() -> new Facture_DBAO("f").getWithCommande(commande).size() == 1);
		Gui.closeAll();
		Add_Facture_View again = Commandes.openForm(commande);
		Commandes.present(again, 0, "10");
		// Answering NO to the warning about a facture of the same category leaves the count at one
		// and the form open.
		Gui.answer = JOptionPane.NO_OPTION;
		Commandes.save(again);
		assertTrue(Gui.waitMessage("Facture |").contains("existe déjà pour cette Commande"));
		assertEquals(1, new Facture_DBAO("f").getWithCommande(commande).size());
		assertNotNull(Gui.frame(Add_Facture_View.class));
	}

	@Test
	void numbersFollowTheSocietyAndTheFacturedMonthAndCreditNotesStartWithA() {
		// The two commandes belong to different societies; sbf_next is taken first to show that
		// numbering one society leaves the other's counter alone.
		Commande sondefor = Commandes.make(1, 2, line(10, 100));
		Commande sbf = Commandes.make(2, 3, line(10, 100));
		int sbf_next = new Facture_DBAO("f").computeFactureNumber(sbf.getSociety());

		// the number a form shows is not kept: a facture saved meanwhile (here by another controller) takes it
		Add_Facture_View form = Commandes.openForm(sondefor);
		int shown = Commandes.controller(form).getFacture().getNumber();
		// A second controller saves directly on the event thread with a March date, and takes the
		// number the open form is still showing; the number reads "F", two-digit year, month, then
		// the counter.
		Facture other = Gui.edt(() -> {
			Add_Facture_Controller second = new Add_Facture_Controller(Gui.app(), sondefor);
			second.getFacture().setFacturedDate(new SDate("2025-03-10", 2));
			second.save();
			return second.getFacture();
		});
		assertEquals(shown, other.getNumber());
		assertEquals("F2503" + shown, other.getFactureNumber());
		Gui.edt(() -> {
			Gui.frame(Facture_View.class).dispose();
			return null;
		});

		// the form is numbered when it is saved; a negative amount makes it a credit note
		Commandes.present(form, 0, "-10");
		Commandes.save(form);
		Gui.waitFor(() -> Gui.frame(Facture_View.class) != null);
		Facture credit = Commandes.last(sondefor);
		assertEquals(shown + 1, credit.getNumber());
		assertEquals(-100.0, credit.getAmountHt());
		// Format 2 reads as yyyy-MM-dd (the form used to build the date above), so characters 2–4
		// are the two-digit year and 5–7 the month, after the "A" prefix.
		assertEquals("A" + credit.getFacturedDate().getFormattedDate(2).substring(2, 4) + credit.getFacturedDate().getFormattedDate(2).substring(5, 7)
				+ credit.getNumber(), credit.getFactureNumber());
		assertEquals(sbf_next, new Facture_DBAO("f").computeFactureNumber(sbf.getSociety()));
		// The other society's next number is unchanged, while this society's has moved past both
		// saves to shown + 2.
		assertEquals(shown + 2, new Facture_DBAO("f").computeFactureNumber(sondefor.getSociety()));
	}

	@Test
	void totalsCountPlainLinesAndGroupsSumTheirLines() {
		Commande commande = Commandes.make(1, 2, new Commandes.Line(Commandes.GROUP, 0, 0), line(10, 100), line(5, 100),
				new Commandes.Line(Commandes.END_GROUP, 0, 0), line(2, 100));
		Add_Facture_View form = Commandes.openForm(commande);
		Commandes.present(form, 1, "50");
		Commandes.present(form, 2, "100");
		Commandes.present(form, 4, "10");
		Add_Facture_Controller ctrl = Commandes.controller(form);
		Facture_Content group = ctrl.getList().get(3).getModel();
		assertEquals(1000.0, group.getAmountHt());
		assertEquals(1000.0, group.getAmountCumule());
		// The formatter groups thousands with a no-break space, which is swapped for a plain space
		// before comparing.
		assertEquals("1 500,00", ((STextField) Gui.field(ctrl.getList().get(3).getView(), "jtf_montant_marche")).getText().replace('\u00a0', ' '));
		// The group row is not counted twice: HT is 500 + 500 + 2 × 100 × 10 % = 1020, NET is
		// 1224, and the sole payer gets all of it.
		assertEquals(1020.0, ctrl.getFacture().getAmountHt());
		assertEquals(1224.0, ctrl.getFacture().getAmountNet());
		assertEquals("1 224,00 €", ((SLabel) Gui.field(form, "jl_payer_1_amount")).getText().replace('\u00a0', ' '));
		Gui.closeAll();

		// The extra true makes an auto-liquidation commande: no TVA is charged, the TVA label says
		// so, and the NET equals the HT of 500.
		Commande auto = Commandes.make(1, 2, true, line(10, 100));
		Add_Facture_View auto_form = Commandes.openForm(auto);
		Commandes.present(auto_form, 0, "50");
		assertEquals("Auto Liquidation", ((SLabel) Gui.field(auto_form, "jl_total_tva")).getText());
		assertEquals(500.0, Commandes.controller(auto_form).getFacture().getAmountNet());
	}

	private static void select(SComboBox box, String text) {
		// Items are matched by their String.valueOf text; a missing item fails the test with that
		// text.
		for (int i = 0; i < box.getItemCount(); i++) {
			if (String.valueOf(box.getItemAt(i)).equals(text)) {
				box.setSelectedIndex(i);
				return;
			}
		}
		throw new AssertionError(text);
	}

	/** A BDDC client that nobody gave billing data (no Cc), written as BDDC writes its clients. */
	private static void bddcClientWithoutBilling() throws Exception {
		// The row is written over JDBC, outside the DAOs, so no Cc exists for it.
		try (Connection c = new Database().getConnection();
				PreparedStatement find = c.prepareStatement("SELECT client_id FROM pupitre.bddc_clients WHERE COMPANY = ?");
				PreparedStatement add = c.prepareStatement("INSERT INTO pupitre.bddc_clients (COMPANY, BUSINESS_ID, STANDARD_ID, STREET1, STREET2, STREET3, ZIPCODE, CITY, SIRET_NUMBER, TVA_NUMBER, FACTOR_ORGANISM, FACTOR_NUMBER, FACTOR_RIB_NUMBER, CAUTION_ORGANISM, CAUTION_COMMENT, FEELING_STATE_ID, FEELING_STATE_COMMENT, PAYMENT_STATE_ID, PAYMENT_STATE_COMMENT) VALUES (?, 1, 0, ?, '', '', ?, ?, '', '', '', '', '', '', '', 1, '', 1, '')")) {
			find.setString(1, "J12 SANS FACTURATION");
			if (!find.executeQuery().next()) {
				add.setString(1, "J12 SANS FACTURATION");
				add.setString(2, "1 rue du Test");
				add.setString(3, "69001");
				add.setString(4, "LYON");
				add.executeUpdate();
			}
		}
	}

	static Dashboard_Content dashboard(String name) {
		// The dashboard is reached through the application view's vw_dashboard field, then one of
		// its lists is taken by field name.
		Dashboard_View dashboard = Gui.field(Gui.app().getView(), "vw_dashboard");
		return Gui.field(dashboard, name);
	}

	/** Ids of the objects in a dashboard list (column 0). */
	static List<Integer> rows(Dashboard_Content content) {
		JTable table = Gui.field(content, "jt_table");
		// The table model is read on the event thread; each column-0 value is a DBModel, and its
		// id is kept in row order.
		return Gui.edt(() -> {
			List<Integer> ids = new java.util.ArrayList<>();
			for (int r = 0; r < table.getModel().getRowCount(); r++) {
				ids.add(((org.daltedor.fw.database.model.DBModel) table.getModel().getValueAt(r, 0)).getDbId());
			}
			return ids;
		});
	}
}
