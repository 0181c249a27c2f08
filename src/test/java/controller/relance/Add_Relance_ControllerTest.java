/*
 * Records relances through the relance form and checks the resulting relance history, history
 * note, facture state and next relance in the database. A first relance opened from the dashboard
 * with no repeat validates the facture when the user answers Yes and schedules a facture relance
 * by Courrier at the facture's echeance. A relance opened from the detail tree can instead be
 * repeated by Mail for another client, which leaves the facture's state unchanged. A relance that
 * is neither the first nor repeated schedules nothing more.
 */
package controller.relance;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Calendar;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.daltedor.fw.db.bddc.dao.Client_DBAO;
import org.daltedor.fw.db.bddc.model.Client;
import org.daltedor.fw.db.corrida.dao.Facture_DBAO;
import org.daltedor.fw.db.corrida.dao.History_DBAO;
import org.daltedor.fw.db.corrida.dao.Relance_DBAO;
import org.daltedor.fw.db.corrida.dao.Relance_History_DBAO;
import org.daltedor.fw.db.corrida.dao.State_DBAO;
import org.daltedor.fw.db.corrida.model.Cc;
import org.daltedor.fw.db.corrida.model.Definition;
import org.daltedor.fw.db.corrida.model.Facture;
import org.daltedor.fw.db.corrida.model.History;
import org.daltedor.fw.db.corrida.model.Relance;
import org.daltedor.fw.db.corrida.model.Relance_History;
import org.daltedor.fw.layout.component.SComboBox;
import org.daltedor.fw.layout.component.SSpinner;
import org.daltedor.fw.layout.component.STextArea;
import org.daltedor.fw.layout.component.SToggleButton;
import org.daltedor.fw.utility.date.SDate;
import org.junit.jupiter.api.Test;

import controller.history.Application_Controller;
import controller.payment.Factures;
import support.Dossier_Fixture;
import support.Gui;
import view.dashboard.Dashboard_Content;
import view.detail.Detail_Dossier_View;
import view.relance.Add_Relance_View;

/** Recording a relance on a facture: its history, the facture's validation and the next relance. */
class Add_Relance_ControllerTest {

	@Test
	void firstRelanceFromTheDashboardValidatesTheFactureAndSchedulesTheNext() throws Exception {
		Facture facture = Factures.make(10, 100, 50);
		// a new facture is due for its factor relance ten days after it is factured
		Relance first = facture.getRelance();
		assertEquals(1, first.getType().getId());
		// The first relance is of type id 1 and falls due 10 days after the facture date.
		assertEquals(days(facture.getFacturedDate(), 10), first.getEcheanceDate().toString());

		Dashboard_Content dashboard = Gui.field(Gui.field(Gui.app().getView(), "vw_dashboard"), "dc_facture_paiment_wait");
		JTable waiting = Gui.field(dashboard, "jt_table");
		Gui.messages.clear();
		Gui.answer = JOptionPane.YES_OPTION;
		// The dashboard is reloaded so that the new facture is listed; the validation question
		// will be answered Yes.
		Factures.refresh(dashboard);
		Factures.clickRow(waiting, facture, true, 1);
		Factures.menu("Ajout d'une relance");
		Add_Relance_View view = form();
		Gui.edt(() -> {
			Gui.<STextArea> field(view, "jta_observation").setText("Appel du client");
			// Clicking jtb_new_relance is what handle does when it is asked not to repeat, so here
			// the relance is not repeated.
			Gui.<SToggleButton> field(view, "jtb_new_relance").doClick();
			return null;
		});
		validate(view);
		// The question is asked because the facture is still Sans Etat; the Yes answer moves it to
		// Validée with today as its validation date.
		assertTrue(Gui.waitMessage("Facture |").contains("Voulez-vous passer la facture à l'état Validée ? (Etat actuel : Sans Etat)"));
		Gui.waitFor(() -> Gui.window(Add_Relance_View.class) == null);

		List<Relance_History> done = new Relance_History_DBAO("rh").getWithObject(1, facture);
		assertEquals(1, done.size());
		Relance_History rh = done.get(0);
		assertEquals(new SDate().toString(), rh.getActionDate().toString());
		assertEquals("Appel du client", rh.getObservation());
		assertEquals(facture.getCommande().getCc().getDbId(), rh.getCc().getDbId());
		assertEquals(Gui.app().getConnectedAccount().getDbId(), rh.getAccount().getDbId());
		assertEquals("Ajout d'une Relance.", history(rh));

		Facture saved = (Facture) new Facture_DBAO("fact").getWithId(facture.getDbId(), true);
		assertEquals(new SDate().toString(), saved.getFactureValidation().toString());
		assertEquals(State_DBAO.VALIDEE, saved.getState().getDbId());

		// the factor relance is done; the facture relance by letter is due on the facture's echeance
		assertTrue(new Relance_DBAO("rel", Relance_DBAO.FACTOR).getWithObject(facture).isEmpty());
		List<Relance> next = new Relance_DBAO("rel", Relance_DBAO.FACTURE).getWithObject(facture);
		assertEquals(1, next.size());
		assertEquals("Courrier", next.get(0).getMode().getName());
		assertEquals(facture.getEcheance().toString(), next.get(0).getEcheanceDate().toString());

		// the relances to do on the dashboard follow
		Gui.waitFor(() -> "Facture".equals(Gui.edt(() -> Factures.value(waiting, facture, "Relance à faire"))));
		assertEquals(facture.getEcheance().toString(), Gui.edt(() -> Factures.value(waiting, facture, "Relance")).toString());
	}

	@Test
	void relanceFromTheDetailTreeIsRepeatedForAnotherClient() throws Exception {
		Facture facture = Factures.make(10, 100, 50);
		Client other = null;
		// The loop keeps the last client of the dossier that differs from the commande's client;
		// that client becomes the payer.
		for (Client c : new Client_DBAO("cli").getRdmoClientWithDossier(facture.getCommande().getDossier())) {
			if (c.getDbId() != facture.getCommande().getCc().getBddcClient().getDbId()) other = c;
		}
		Cc payer = Dossier_Fixture.billingClient(other);
		String company = other.getCompany();
		Gui.messages.clear();
		// The detail view opens on the facture, and a double-click on its relance node opens the
		// relance form.
		Gui.edt(() -> Gui.app().openView(Application_Controller.DETAIL_VIEW, facture.getCommande().getDossier(), facture.getCommande().getConstructionSite(), facture));
		JTree tree = Gui.field(Gui.frame(Detail_Dossier_View.class), "jt_tree");
		Factures.clickNode(tree, Relance.class, facture.getRelance().getDbId(), false, 2);
		Add_Relance_View view = form();
		// One date string a week from today serves both to set the spinner and to check the new
		// relance's due date.
		String in_a_week = days(new SDate(), 7);
		Gui.edt(() -> {
			SComboBox client = Gui.field(view, "jcb_client");
			for (int i = 0; i < client.getItemCount(); i++) {
				// Clients are matched on the start of their label, which begins with the company
				// name.
				if (client.getItemAt(i).toString().startsWith(company)) client.setSelectedIndex(i);
			}
			SComboBox mode = Gui.field(view, "jcb_new_relance_mode");
			for (int i = 0; i < mode.getItemCount(); i++) {
				if ("Mail".equals(((Definition) mode.getItemAt(i)).getName())) mode.setSelectedIndex(i);
			}
			Gui.<SSpinner> field(view, "js_new_relance_date").setValue(new SDate(in_a_week, SDate.FORMAT_FR).getDate());
			Gui.<STextArea> field(view, "jta_observation").setText("Relance par mail");
			return null;
		});
		validate(view);
		Gui.waitFor(() -> Gui.window(Add_Relance_View.class) == null);

		Relance_History rh = new Relance_History_DBAO("rh").getWithObject(1, facture).get(0);
		assertEquals(payer.getDbId(), rh.getCc().getDbId());
		assertEquals("Relance par mail", rh.getObservation());
		assertEquals("Ajout d'une Relance.", history(rh));

		// the relance is repeated as asked and the facture is left as it was
		List<Relance> next = new Relance_DBAO("rel", Relance_DBAO.FACTOR).getWithObject(facture);
		assertEquals(1, next.size());
		// The repeated relance is a new record, not the first relance carried forward.
		assertFalse(next.get(0).equals(facture.getRelance()));
		assertEquals("Mail", next.get(0).getMode().getName());
		assertEquals(in_a_week, next.get(0).getEcheanceDate().toString());
		assertEquals(payer.getDbId(), next.get(0).getCc().getDbId());
		// No "Facture |" message shows, so a repeated relance never asks to validate the facture.
		assertFalse(Gui.messages.toString().contains("Facture |"), Gui.messages.toString());
		Facture saved = (Facture) new Facture_DBAO("fact").getWithId(facture.getDbId(), true);
		assertEquals(State_DBAO.SANS_ETAT, saved.getState().getDbId());
		Gui.closeAll();
	}

	@Test
	void onlyTheFirstRelanceLeadsToAnotherOne() throws Exception {
		Facture facture = Factures.make(10, 100, 50);
		// Answering No keeps the facture Sans Etat when the first relance asks to validate it.
		Gui.answer = JOptionPane.NO_OPTION;
		// the first relance, not repeated: a facture relance follows, the state is kept on "No"
		handle(facture.getRelance(), false);
		Relance second = new Relance_DBAO("rel", Relance_DBAO.FACTURE).getWithObject(facture).get(0);
		assertEquals(State_DBAO.SANS_ETAT, ((Facture) new Facture_DBAO("fact").getWithId(facture.getDbId(), true)).getState().getDbId());

		// the facture relance, not repeated: nothing more is due
		Gui.messages.clear();
		handle(second, false);
		assertTrue(new Relance_DBAO("rel", Relance_DBAO.FACTURE).getWithObject(facture).isEmpty());
		assertTrue(new Relance_DBAO("rel", Relance_DBAO.FACTOR).getWithObject(facture).isEmpty());
		// The second relance raises no validation question; only the first relance leads to
		// another one.
		assertFalse(Gui.messages.toString().contains("Facture |"), Gui.messages.toString());
		assertEquals(1, new Relance_History_DBAO("rh").getWithObject(2, facture).size());
	}

	/** Opens the relance form as the program does and validates it, repeating the relance or not. */
	private static void handle(Relance relance, boolean repeat) {
		// openView is queued because the relance form may be modal.
		SwingUtilities.invokeLater(() -> Gui.app().openView(Application_Controller.ADD_RELANCE_VIEW, relance, null));
		Add_Relance_View view = form();
		if (!repeat) {
			Gui.edt(() -> {
				Gui.<SToggleButton> field(view, "jtb_new_relance").doClick();
				return null;
			});
		}
		validate(view);
		Gui.waitFor(() -> Gui.window(Add_Relance_View.class) == null);
	}

	private static Add_Relance_View form() {
		Gui.waitFor(() -> Gui.window(Add_Relance_View.class) != null);
		return Gui.window(Add_Relance_View.class);
	}

	private static void validate(Add_Relance_View view) {
		// The click on Valider is queued, so the dialogs it raises do not block the test thread,
		// which then waits for the form to close.
		SwingUtilities.invokeLater(() -> Factures.click(view, "Valider"));
	}

	private static String history(Relance_History rh) {
		List<History> all = new History_DBAO("h").getWithObject(History_DBAO.RELANCE, rh);
		// The note of the first history record for that relance history, or null when none was
		// written.
		return all.isEmpty() ? null : all.get(0).getNote();
	}

	private static String days(SDate from, int days) {
		Calendar c = Calendar.getInstance();
		c.setTime(from.getDate());
		// Calendar.add carries over into month and year, so 25 December plus 10 days gives 4
		// January.
		c.add(Calendar.DAY_OF_YEAR, days);
		return new SDate(c.getTime()).toString();
	}
}
