/*
 * Exercises the payment dialog from each place it opens: the dashboard's waiting-payment table,
 * the detail tree's menu, the facture search results and a direct openView call. Factures.make
 * builds a facture and its commande. fill sets the amount and observation and queues a click on
 * Valider. Gui.answer decides the relance and confirmation questions, and Gui.messages collects
 * the dialogs' texts for waitMessage. After each save the test reads the database back through the
 * DAOs: the payment row, its history line, the dossier note, the factor and facture relances, and
 * the facture and commande states.
 */
package controller.payment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTree;

import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.db.corrida.dao.Commande_DBAO;
import org.daltedor.fw.db.corrida.dao.Definition_DBAO;
import org.daltedor.fw.db.corrida.dao.Facture_DBAO;
import org.daltedor.fw.db.corrida.dao.History_DBAO;
import org.daltedor.fw.db.corrida.dao.Note_DBAO;
import org.daltedor.fw.db.corrida.dao.Payment_DBAO;
import org.daltedor.fw.db.corrida.dao.Payment_Mode_DBAO;
import org.daltedor.fw.db.corrida.dao.Relance_DBAO;
import org.daltedor.fw.db.corrida.dao.State_DBAO;
import org.daltedor.fw.db.corrida.model.Commande;
import org.daltedor.fw.db.corrida.model.Facture;
import org.daltedor.fw.db.corrida.model.History;
import org.daltedor.fw.db.corrida.model.Note;
import org.daltedor.fw.db.corrida.model.Payment;
import org.daltedor.fw.db.corrida.model.Payment_Mode;
import org.daltedor.fw.db.corrida.model.Relance;
import org.daltedor.fw.layout.component.SSpinner;
import org.daltedor.fw.layout.component.STextArea;
import org.daltedor.fw.layout.component.STextField;
import org.daltedor.fw.utility.date.SDate;
import org.daltedor.fw.utility.model.Devise;
import org.junit.jupiter.api.Test;

import controller.Controller_Add_Dialog;
import controller.history.Application_Controller;
import support.Gui;
import view.dashboard.Dashboard_Content;
import view.detail.Detail_Dossier_View;
import view.facture.Search_Facture_View;
import view.payment.Add_Payment_View;

/** Adding a payment to a facture, opening, modifying and deleting it, and the sums that settle it. */
class Add_Payment_ControllerTest {

	@Test
	void paymentFromTheDashboardRowIsSavedWithHistoryNoteRelanceAndPdf() throws Exception {
		// With these arguments the facture's net is 600 and its commande's 1 200, as the messages
		// in the later tests show, so a 200 payment leaves 400 to pay.
		Facture facture = Factures.make(10, 100, 50);
		File pdf = pdf("dashboard");
		// The waiting-payments panel and its table are reached through private fields of the
		// dashboard view.
		Dashboard_Content dashboard = Gui.field(Gui.field(Gui.app().getView(), "vw_dashboard"), "dc_facture_paiment_wait");
		JTable waiting = Gui.field(dashboard, "jt_table");
		Gui.messages.clear();
		// YES answers the relance question, and the relance checks below depend on that answer.
		Gui.answer = JOptionPane.YES_OPTION;

		// The table is refreshed first so that the facture just made has a row to click.
		Factures.refresh(dashboard);
		Factures.clickRow(waiting, facture, false, 2);
		fill(200, "Premier acompte");
		assertTrue(Gui.waitMessage("Paiement |").contains("La Facture " + facture.getFactureNumber() + " n'est pas soldé par ce paiement"));
		// Waiting for the save message means the payment, history, note and relance writes have
		// all finished before the database is read.
		Gui.waitMessage("Sauvegarde effectuée");

		List<Payment> payments = new Payment_DBAO("pay").getWithFacture(facture);
		assertEquals(1, payments.size());
		Payment payment = payments.get(0);
		assertEquals(200.0, payment.getAmount(), 0.001);
		assertEquals("Premier acompte", payment.getObservation());
		// Only the dates' string forms are compared, so the payment must be dated today.
		assertEquals(new SDate().toString(), payment.getDate().toString());
		assertEquals("Paiement", payment.getPaymentType().getName());
		assertEquals(facture.getPaymentMode().getDbId(), payment.getPaymentMode().getDbId());
		// The payment takes its cc from the facture's commande.
		assertEquals(facture.getCommande().getCc().getDbId(), payment.getCc().getDbId());
		assertTrue(histories(payment).contains("Ajout d'un Paiement de 200,00 € pour la facture " + facture.getFactureNumber() + "."));
		assertTrue(notes(facture).contains("Paiement de 200,00 € pour la facture " + facture.getFactureNumber() + " (Facture)<br>Observation : Premier acompte."));

		// "Yes, make a relance": the factor relance gives way to one relance due today
		List<Relance> relances = new Relance_DBAO("rel", Relance_DBAO.FACTOR).getWithObject(facture);
		assertEquals(1, relances.size());
		assertEquals(new SDate().toString(), relances.get(0).getEcheanceDate().toString());
		assertTrue(new Relance_DBAO("rel", Relance_DBAO.FACTURE).getWithObject(facture).isEmpty());

		// the dashboard row was reloaded: 400 € are left to pay
		assertEquals(new Devise(400.0, Devise.TYPE_UE).toString(), Gui.edt(() -> Factures.value(waiting, facture, "Montant Restant")).toString());

		// The PDF is written to the file set by pdf() above, and its text must carry both the
		// amount and the facture number.
		String text = Gui.pdftotext(pdf);
		assertTrue(text.contains("200,00 €"), text);
		assertTrue(text.contains(facture.getFactureNumber()), text);
	}

	@Test
	void paymentFromTheDetailTreeIsOpenedModifiedAndDeleted() throws Exception {
		Facture facture = Factures.make(10, 100, 50);
		Gui.messages.clear();
		// NO declines the relance, so the factor relance must still be there afterwards.
		Gui.answer = JOptionPane.NO_OPTION;
		// With no chooser file the PDF save ends with the "Sauvegarde annulée" message that is
		// awaited below.
		Gui.chooser_file = null;
		Gui.edt(() -> Gui.app().openView(Application_Controller.DETAIL_VIEW, facture.getCommande().getDossier(), facture.getCommande().getConstructionSite(), facture));
		JTree tree = Gui.field(Gui.frame(Detail_Dossier_View.class), "jt_tree");

		Factures.clickNode(tree, Facture.class, facture.getDbId(), true, 1);
		Factures.menu("Ajouter un Paiement");
		fill(400, "Acompte");
		Gui.waitMessage("Sauvegarde annulée");
		Payment payment = new Payment_DBAO("pay").getWithFacture(facture).get(0);
		// "No relance": the factor relance stays
		assertEquals(1, new Relance_DBAO("rel", Relance_DBAO.FACTOR).getWithObject(facture).size());

		// the tree was refreshed with the payment; opening it and raising it to 500 € is no overpayment
		Gui.messages.clear();
		// A double-click on the payment node opens the dialog in modify mode, as the title check
		// shows.
		Factures.clickNode(tree, Payment.class, payment.getDbId(), false, 2);
		Gui.waitFor(() -> Gui.window(Add_Payment_View.class) != null);
		assertTrue(Gui.window(Add_Payment_View.class).getTitle().startsWith("Modifier / Visualiser un Paiement"), Gui.window(Add_Payment_View.class).getTitle());
		fill(500, "Acompte corrigé");
		Gui.waitMessage("Sauvegarde annulée");
		// No Validation message means 500 was accepted although 400 had already been paid: the
		// payment being modified is not counted twice against the 600 net.
		assertFalse(Gui.messages.toString().contains("Validation"), Gui.messages.toString());
		payment = (Payment) new Payment_DBAO("pay").getWithId(payment.getDbId(), true);
		assertEquals(500.0, payment.getAmount(), 0.001);
		assertEquals("Acompte corrigé", payment.getObservation());
		assertTrue(histories(payment).contains("Modification d'un Paiement de 500,00 € pour la facture " + facture.getFactureNumber() + "."));

		// deleting it puts the facture back to VALIDEE and drops its relances
		Gui.answer = JOptionPane.YES_OPTION;
		Factures.clickNode(tree, Payment.class, payment.getDbId(), false, 2);
		Gui.waitFor(() -> Gui.window(Add_Payment_View.class) != null);
		// The dialog's delete button is found by its icon's file name.
		Factures.clickIcon(Gui.window(Add_Payment_View.class), "remove.png");
		Gui.waitMessage("Suppression");
		// The dialog closes by itself once the deletion is done.
		Gui.waitFor(() -> Gui.window(Add_Payment_View.class) == null);
		assertNull(new Payment_DBAO("pay").getWithId(payment.getDbId(), true));
		assertEquals(State_DBAO.VALIDEE, ((Facture) new Facture_DBAO("fact").getWithId(facture.getDbId(), true)).getState().getDbId());
		assertTrue(new Relance_DBAO("rel", Relance_DBAO.FACTOR).getWithObject(facture).isEmpty());
		// Closes the detail frame so the tests that follow start from a clean desktop.
		Gui.closeAll();
	}

	@Test
	void aStoredAvoirOpensWithItsOwnTypeAndMode() throws Exception {
		Facture facture = Factures.make(10, 100, 50);
		List<Payment_Mode> modes = new Payment_Mode_DBAO("pm").getAllWithSociety(facture.getCommande().getSociety());
		Payment avoir = new Payment(-1, facture, new Definition_DBAO("def").getWithFamily(Definition_DBAO.PAYMENT_TYPE, 1), new SDate(),
				facture.getCommande().getCc(), 100, modes.get(modes.size() - 1), "");
		// The avoir is inserted through the DAO and read back, so the dialog is given exactly what
		// the database holds.
		Payment stored = (Payment) new Payment_DBAO("pay").getWithId(new Payment_DBAO("pay").insert(avoir), true);
		// Queued because the dialog is modal and would block the test thread.
		javax.swing.SwingUtilities.invokeLater(() -> Gui.app().openView(Application_Controller.ADD_PAYMENT_VIEW, stored, null));
		// The amount spinner showing is the sign that the dialog has been laid out.
		Gui.waitFor(() -> Gui.window(Add_Payment_View.class) != null && Gui.<SSpinner> field(Gui.window(Add_Payment_View.class), "js_amount").isShowing());
		// The model is read from the dialog's controller, so the check sees what the dialog holds
		// after opening, not what was passed to it.
		Payment shown = Gui.edt(() -> (Payment) Gui.<Controller_Add_Dialog> field(Gui.window(Add_Payment_View.class), "ctrl_add_dialog").getModel());
		assertEquals("Avoir", shown.getPaymentType().getName());
		assertEquals(stored.getPaymentMode().getDbId(), shown.getPaymentMode().getDbId());
		Gui.edt(() -> {
			Gui.window(Add_Payment_View.class).dispose();
			return null;
		});
	}

	@Test
	void paymentFromTheFactureSearchSettlesTheFacture() throws Exception {
		Facture facture = Factures.make(10, 100, 50);
		Gui.messages.clear();
		Gui.answer = JOptionPane.YES_OPTION;
		Gui.chooser_file = null;
		Gui.edt(() -> Gui.app().openView(Application_Controller.SEARCH_FACTURE_VIEW, null, null));
		Search_Facture_View search = Gui.frame(Search_Facture_View.class);
		Gui.edt(() -> {
			// Searching by number narrows the result table to this facture before its row is
			// clicked.
			Gui.<STextField> field(search, "jtf_facture_number").setText(facture.getFactureNumber());
			search.search();
			return null;
		});
		Factures.clickRow(Gui.field(search, "jt_result"), facture, true, 1);
		Factures.menu("Ajouter un Paiement");
		fill(600, "Solde");

		// 600 € pay the facture but not its 1 200 € commande
		assertTrue(Gui.waitMessage("Soldé |").contains("La Facture " + facture.getFactureNumber() + " est soldée par ce paiement"));
		Gui.waitMessage("Sauvegarde annulée");
		// The facture becomes SOLDE while the commande stays SANS_ETAT, because 600 covers only
		// half of its 1 200.
		assertEquals(State_DBAO.SOLDE, ((Facture) new Facture_DBAO("fact").getWithId(facture.getDbId(), true)).getState().getDbId());
		assertEquals(State_DBAO.SANS_ETAT, ((Commande) new Commande_DBAO("com").getWithId(facture.getCommande().getDbId(), true)).getState().getDbId());
		assertTrue(new Relance_DBAO("rel", Relance_DBAO.FACTOR).getWithObject(facture).isEmpty());
		assertNull(Factures.read(facture.getDbId()));
		Gui.closeAll();
	}

	@Test
	void paymentOfTheWholeCommandeSettlesTheCommandeAndItsFactures() throws Exception {
		// These arguments give a facture worth the whole 1 200 commande, so a single payment of 1
		// 200 settles both.
		Facture facture = Factures.make(10, 100, 100);
		Gui.messages.clear();
		Gui.answer = JOptionPane.YES_OPTION;
		Gui.chooser_file = null;
		// Opened straight from the controller with the facture, and queued because the dialog is
		// modal.
		javax.swing.SwingUtilities.invokeLater(() -> Gui.app().openView(Application_Controller.ADD_PAYMENT_VIEW, facture, null));
		fill(1200, "Solde");
		assertTrue(Gui.waitMessage("Soldé |").contains("La Commande " + facture.getCommande().getCommandeNumber() + " est soldée par ce paiement"));
		Gui.waitMessage("Sauvegarde annulée");
		assertEquals(State_DBAO.SOLDE, ((Commande) new Commande_DBAO("com").getWithId(facture.getCommande().getDbId(), true)).getState().getDbId());
		assertEquals(State_DBAO.SOLDE, ((Facture) new Facture_DBAO("fact").getWithId(facture.getDbId(), true)).getState().getDbId());
	}

	@Test
	void centsThatAddUpToTheNetSettleIt() throws Exception {
		// 0,01 + 3,59 adds up to a little less than 3,6 in doubles
		Facture facture = Factures.make(1, 3, 100);
		Gui.messages.clear();
		Gui.answer = JOptionPane.NO_OPTION;
		Gui.chooser_file = null;
		javax.swing.SwingUtilities.invokeLater(() -> Gui.app().openView(Application_Controller.ADD_PAYMENT_VIEW, facture, null));
		// The first cent leaves 3,59 due, which the second payment must settle.
		fill(0.01, "");
		Gui.waitMessage("Sauvegarde annulée");
		Gui.messages.clear();
		javax.swing.SwingUtilities.invokeLater(() -> Gui.app().openView(Application_Controller.ADD_PAYMENT_VIEW, facture, null));
		fill(3.59, "");
		// The second payment must still count as settling the facture, even though the two amounts
		// add up to just under the net in doubles.
		assertTrue(Gui.waitMessage("Soldé |").contains("par ce paiement"));
		Gui.waitMessage("Sauvegarde annulée");
	}

	@Test
	void aNullAmountIsRefusedAndAnOverpaymentAsksFirst() throws Exception {
		Facture facture = Factures.make(10, 100, 50);
		Gui.messages.clear();
		Gui.answer = JOptionPane.NO_OPTION;
		javax.swing.SwingUtilities.invokeLater(() -> Gui.app().openView(Application_Controller.ADD_PAYMENT_VIEW, facture, null));
		// Zero is refused with its own message, before any sum is checked.
		fill(0, "");
		assertEquals("Validation | Le montant ne peut être égal à 0 !", Gui.waitMessage("Validation"));

		Gui.messages.clear();
		// The dialog is still open after the refusal, so fill reuses it.
		fill(700, "Trop");
		// 700 against a 600 net raises the overpayment question, which the NO answer set above
		// declines.
		assertTrue(Gui.waitMessage("Validation").contains("La somme des paiements dépasse le montant NET de la facture (700,00 / 600,00)"));
		// The pause gives the dialog time to close, if it were going to, before the check that it
		// stays open.
		Thread.sleep(500);
		assertTrue(Gui.window(Add_Payment_View.class) != null, "the dialog stays open");
		assertTrue(new Payment_DBAO("pay").getWithFacture(facture).isEmpty());
		Gui.edt(() -> {
			Gui.window(Add_Payment_View.class).dispose();
			return null;
		});
	}

	/** Fills the payment dialog that opens and validates it. */
	static void fill(double amount, String observation) {
		// Waits for the amount spinner to show, so fill can be called right after a queued
		// openView.
		Gui.waitFor(() -> Gui.window(Add_Payment_View.class) != null && Gui.<SSpinner> field(Gui.window(Add_Payment_View.class), "js_amount").isShowing());
		Add_Payment_View view = Gui.window(Add_Payment_View.class);
		Gui.edt(() -> {
			Gui.<SSpinner> field(view, "js_amount").setValue(amount);
			STextArea area = Gui.field(view, "jta_observation");
			area.setText(observation);
			// The focus-lost listeners are called directly, so whatever the view does when the
			// field loses focus also runs for text set without focus.
			for (FocusListener l : area.getFocusListeners()) l.focusLost(new FocusEvent(area, FocusEvent.FOCUS_LOST));
			return null;
		});
		// Valider is queued rather than awaited because the save can open modal questions and
		// messages that the test answers and waits for.
		javax.swing.SwingUtilities.invokeLater(() -> Factures.click(view, "Valider"));
	}

	/** Where the save dialog of the next PDF is told to write. */
	static File pdf(String name) {
		// nanoTime makes each file name new, and deleting the file first means any file found
		// later was written by the save.
		File file = new File(System.getProperty("java.io.tmpdir"), "j13_payment_" + name + "_" + System.nanoTime() + ".pdf");
		file.delete();
		file.deleteOnExit();
		// The next file chooser is answered with this path.
		Gui.chooser_file = file;
		return file;
	}

	static String histories(DBModel model) {
		StringBuilder all = new StringBuilder();
		// Joins the notes of every payment history of that model, one per line, for the contains
		// checks.
		for (History h : new History_DBAO("h").getWithObject(History_DBAO.PAYMENT, model)) all.append(h.getNote()).append('\n');
		return all.toString();
	}

	static String notes(Facture facture) {
		StringBuilder all = new StringBuilder();
		// The notes are read from the facture's dossier, which is where the payment note is filed.
		for (Note n : new Note_DBAO("n").getWithCategoryAndReference(Note_DBAO.CATEGORY_DOSSIER, facture.getCommande().getDossier())) all.append(n.getNote()).append('\n');
		return all.toString();
	}
}
