/*
 * Drives the commande form through the Swing UI with Commande_Gestures helpers and per-test
 * Dossier_Fixture data. It then reads saved commandes, their lines, history notes and locks
 * through the DAOs. Before each test Gui.answer is set to yes, so the confirmation raised by
 * "Supprimer..." is accepted. After each test, leftover picker and reference dialogs are disposed
 * and every frame is removed from the application view. Every form opens with five empty lines,
 * and each test waits for them in ctrl.getList() before filling any. Totals are checked both as
 * label text formatted by Commande_Gestures.euros and as amounts on the controller's commande.
 */
package controller.commande;

import static controller.commande.Commande_Gestures.END_GROUP;
import static controller.commande.Commande_Gestures.GROUP;
import static controller.commande.Commande_Gestures.REF;
import static controller.commande.Commande_Gestures.button;
import static controller.commande.Commande_Gestures.click;
import static controller.commande.Commande_Gestures.clickLater;
import static controller.commande.Commande_Gestures.controller;
import static controller.commande.Commande_Gestures.enter;
import static controller.commande.Commande_Gestures.fill;
import static controller.commande.Commande_Gestures.line;
import static controller.commande.Commande_Gestures.menuItem;
import static controller.commande.Commande_Gestures.next;
import static controller.commande.Commande_Gestures.text;
import static controller.commande.Commande_Gestures.value;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.table.TableModel;

import model.Site_Without_Commande;

import org.daltedor.fw.db.bddc.model.Client;
import org.daltedor.fw.db.corrida.dao.Cc_DBAO;
import org.daltedor.fw.db.corrida.dao.Commande_Content_DBAO;
import org.daltedor.fw.db.corrida.dao.Commande_DBAO;
import org.daltedor.fw.db.corrida.dao.History_DBAO;
import org.daltedor.fw.db.corrida.model.Cc;
import org.daltedor.fw.db.corrida.model.Commande;
import org.daltedor.fw.db.corrida.model.Commande_Content;
import org.daltedor.fw.db.corrida.model.History;
import org.daltedor.fw.layout.component.SButton;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import controller.detail.Detail_Dossier_Controller;
import controller.history.Application_Controller;
import support.Client_Fixture;
import support.Dossier_Fixture;
import support.Gui;
import view.client.Get_Client_View;
import view.commande.Add_Commande_View;
import view.commande.Commande_View;
import view.detail.Detail_Dossier_View;

/**
 * The commande form: opened from a dashboard row, from the detail view and from the Commande view
 * to modify; its client, payment mode, reference and lines; totals; what a save writes; refusals.
 */
class Add_Commande_ControllerTest {

	/**
	 * Line deletions ask for confirmation; the yes answer lets rightClick(…, "Supprimer...")
	 * remove the line.
	 */
	@BeforeEach
	void answerYes() {
		Gui.answer = JOptionPane.YES_OPTION;
	}

	/**
	 * Picker and reference dialogs are separate windows and are disposed from the window list;
	 * frames are closed through the application view's removeAllFrame.
	 */
	@AfterEach
	void closeFrames() {
		Gui.edt(() -> {
			for (java.awt.Window w : java.awt.Window.getWindows()) {
				if (w instanceof Get_Client_View || w instanceof view.commande.Commande_Reference_View) w.dispose();
			}
			Gui.app().getView().removeAllFrame();
			return null;
		});
	}

	@Test
	void newCommandeFromADashboardRowIsSavedWithItsLinesAndHistoryThenShown() throws Exception {
		// Called in the tests that use REF, GROUP or END_GROUP; the detail-view test, which types
		// only quantities and prices, does not call it.
		Commande_Gestures.references();
		// billingClient gives the fixture its Cc (d.cc), whose BDDC company appears on the form as
		// its client.
		Dossier_Fixture d = new Dossier_Fixture("2025-06-09", true);
		d.billingClient();
		Client payer = Client_Fixture.bddcClient("J11 PAYEUR " + Client_Fixture.unique(), "69100", "VILLEURBANNE");
		// The payer is linked through a Cc to a corrida client of the same company; the saved
		// commande's Cc later points to this payer.
		new Cc_DBAO("cc").insert(new Cc(-1, payer, Client_Fixture.corridaClient(payer.getCompany(), "VILLEURBANNE")));

		// The dashboard row of the site opens the form, with 5 empty lines.
		Object dashboard = Gui.field(Gui.app().getView(), "vw_dashboard");
		Object to_treat = Gui.field(dashboard, "dc_commande");
		JTable table = Gui.field(to_treat, "jt_table");
		// The refresh replaces the table model, so the old one is kept to detect when the refresh
		// has happened.
		TableModel before = table.getModel();
		click(Gui.field(to_treat, "jb_update"));
		Gui.waitFor(() -> table.getModel() != before);
		// Finds the dashboard row for this test's site by db id, or -1 if it is not listed.
		int row = Gui.edt(() -> {
			for (int i = 0; i < table.getRowCount(); i++) {
				Site_Without_Commande swc = (Site_Without_Commande) table.getValueAt(i, 0);
				if (swc.getConstructionSite() != null && swc.getConstructionSite().getDbId() == d.site.getDbId()) return i;
			}
			return -1;
		});
		Commande_Gestures.doubleClick(table, row);
		Add_Commande_View form = Gui.frame(Add_Commande_View.class);
		assertNotNull(form);
		Add_Commande_Controller ctrl = controller(form);
		// Waits for the form's five starting lines before anything is filled.
		Gui.waitFor(() -> ctrl.getList().size() == 5);
		assertEquals(d.cc.getBddcClient().getCompany(), text(form, "jl_client"));

		// Another client picked in Get_Client, another payment mode.
		JLabel client = Gui.field(form, "jl_client");
		// The picker opens from the component next to jl_client and is modal, so it is clicked
		// later; its filter starts with the current client's company.
		clickLater(next(client));
		Client_Fixture.pick(Client_Fixture.picker("Selection d'un Client", d.cc.getBddcClient().getCompany()), payer);
		Gui.waitFor(() -> Gui.window(Get_Client_View.class) == null);
		assertEquals(payer.getCompany(), text(form, "jl_client"));
		Commande_Gestures.select(form, "jcb_payment_mode", "VIREMENT");

		// Line 1 takes a reference from the dialog, line 2 is typed; line 2 moves up, an empty
		// line is removed and one added below the first.
		Commande_Gestures.pickReference(form, 0, REF);
		assertEquals("Forage J11", value(line(form, 0), "jtf_designation"));
		assertEquals("ml", value(line(form, 0), "jtf_unite"));
		// fill takes line, code, quantity, price and TVA; null leaves a field unchanged, and
		// prices use a French format, so "1 250,5" is 1250.5.
		fill(form, 0, null, "12", "1 250,5", null);
		enter(line(form, 1), "jtf_designation", "Amenée du matériel");
		fill(form, 1, null, "1", "800", "10");
		rightClick(line(form, 1), "Monter");
		rightClick(line(form, 4), "Supprimer...");
		rightClick(line(form, 0), "Ajouter une ligne au dessous");
		assertEquals(5, ctrl.getList().size());
		assertEquals("Amenée du matériel", value(line(form, 0), "jtf_designation"));
		assertEquals("", value(line(form, 1), "jtf_designation"));
		assertEquals("Forage J11", value(line(form, 2), "jtf_designation"));

		// 12 × 1 250,50 at 20 % and 800 at 10 %.
		assertEquals(Commande_Gestures.euros(15806), text(form, "jl_total_ht"));
		assertEquals(Commande_Gestures.euros(3081.2), text(form, "jl_total_tva"));
		assertEquals(Commande_Gestures.euros(18887.2), text(form, "jl_total_net"));

		// Saving closes the form and opens the Commande_View for the new commande.
		click(Gui.field(form, "jb_save"));
		Gui.waitFor(() -> Gui.frame(Commande_View.class) != null);
		assertNull(Gui.frame(Add_Commande_View.class));

		List<Commande> saved = new Commande_DBAO("com").getWithDossierAndConstructionSite(d.dossier, d.site);
		assertEquals(1, saved.size());
		Commande commande = saved.get(0);
		// The opened view's model is the commande that was stored.
		assertEquals(commande.getDbId(), ((Commande_Controller) Gui.field(Gui.frame(Commande_View.class), "ctrl_commande")).getModel().getDbId());
		assertEquals(15806, commande.getAmountHt(), 0.001);
		assertEquals(18887.2, commande.getAmountNet(), 0.001);
		assertEquals(payer.getDbId(), commande.getCc().getBddcClient().getDbId());
		assertEquals("VIREMENT", commande.getPaymentMode().getShortValue());
		// All five lines are stored, empty ones included, in the order shown on screen.
		List<Commande_Content> lines = new Commande_Content_DBAO("cc").getAllWithCommande(commande);
		assertEquals(5, lines.size());
		assertEquals("Amenée du matériel", lines.get(0).getReference().getLongText());
		assertEquals(80, lines.get(0).getAmountTva(), 0.001);
		assertEquals(REF, lines.get(2).getReference().getShortText());
		assertEquals(15006, lines.get(2).getAmountHt(), 0.001);
		assertEquals(3001.2, lines.get(2).getAmountTva(), 0.001);
		// A new commande gets exactly one history note, with its number and its NET amount
		// formatted.
		assertEquals(List.of("Création de la Commande " + commande.getCommandeNumber() + " d'un montant NET de " + Commande_Gestures.euros(18887.2)), notes(commande));

		// The dashboard was refreshed: the site is no longer waiting for a commande.
		Gui.waitFor(() -> Gui.edt(() -> {
			for (int i = 0; i < table.getRowCount(); i++) {
				Site_Without_Commande swc = (Site_Without_Commande) table.getValueAt(i, 0);
				if (swc.getConstructionSite() != null && swc.getConstructionSite().getDbId() == d.site.getDbId()) return false;
			}
			// Requires a new model as well, since the old model still lists the site.
			return table.getModel() != before;
		}));
	}

	@Test
	void newCommandeFromTheDetailViewThenModifiedFromTheCommandeView() {
		Dossier_Fixture d = new Dossier_Fixture("2025-06-10", true);
		d.billingClient();
		// Opens the detail view for the dossier and site on the event thread.
		Gui.edt(() -> Gui.app().openView(Application_Controller.DETAIL_VIEW, d.dossier, d.site));
		Detail_Dossier_View detail = Gui.frame(Detail_Dossier_View.class);
		JTree tree = Gui.field(detail, "jt_tree");
		Gui.edt(() -> {
			java.awt.Rectangle r = tree.getRowBounds(0);
			// A right-click with the popup flag set on the tree's first row opens the context
			// menu; its item is clicked in the same event-thread call.
			tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK, r.x + 2, r.y + 2, 1, true, MouseEvent.BUTTON3));
			menuItem("Ajouter une Commande").doClick();
			return null;
		});
		Add_Commande_View form = Gui.frame(Add_Commande_View.class);
		Add_Commande_Controller ctrl = controller(form);
		// The form is bound to the site of the detail view.
		assertEquals(d.site.getDbId(), ctrl.getCommande().getConstructionSite().getDbId());
		assertEquals(d.cc.getBddcClient().getCompany(), text(form, "jl_client"));
		Gui.waitFor(() -> ctrl.getList().size() == 5);
		// 2 × 500 = 1000 HT at the default 20 % gives the NET of 1200 checked after the save.
		fill(form, 0, null, "2", "500", null);
		click(Gui.field(form, "jb_save"));
		Gui.waitFor(() -> Gui.frame(Commande_View.class) != null);
		Commande commande = new Commande_DBAO("com").getWithDossierAndConstructionSite(d.dossier, d.site).get(0);
		assertEquals(1200, commande.getAmountNet(), 0.001);
		// The detail view shows the new commande.
		Detail_Dossier_Controller ctrl_detail = Gui.field(detail, "ctrl_detail_dossier");
		// The detail view's data gains the new commande after the save, so it is polled.
		Gui.waitFor(() -> Gui.edt(() -> ctrl_detail.getDatas().keySet().stream().anyMatch(c -> c.getDbId() == commande.getDbId())));

		// Modifier la Commande: the form holds the stored lines; the lines change and the
		// commande, its lines and a history note are updated.
		Commande_View view = Gui.frame(Commande_View.class);
		// Modifier closes the Commande_View and opens the form with a title starting "Modifier une
		// Commande".
		click(button(view, "Modifier la Commande"));
		Add_Commande_View modify = Gui.frame(Add_Commande_View.class);
		assertNotNull(modify);
		assertNull(Gui.frame(Commande_View.class));
		assertTrue(modify.getTitle().startsWith("Modifier une Commande"), modify.getTitle());
		Add_Commande_Controller ctrl_modify = controller(modify);
		assertEquals(5, ctrl_modify.getList().size());
		// Stored quantities come back with two decimals and a comma.
		assertEquals("2,00", value(line(modify, 0), "jtf_quantity"));
		fill(modify, 0, null, "3", null, null);
		rightClick(line(modify, 1), "Supprimer...");
		enter(line(modify, 3), "jtf_designation", "Plus-value");
		fill(modify, 3, null, "1", "100", "0");
		assertEquals(Commande_Gestures.euros(1900), text(modify, "jl_total_net"));
		click(Gui.field(modify, "jb_save"));
		Gui.waitFor(() -> Gui.frame(Commande_View.class) != null && Gui.frame(Add_Commande_View.class) == null);

		Commande modified = new Commande_DBAO("com").getWithDossierAndConstructionSite(d.dossier, d.site).get(0);
		// Same id and number: the save updated the commande instead of creating a new one.
		assertEquals(commande.getDbId(), modified.getDbId());
		assertEquals(commande.getNumber(), modified.getNumber());
		assertEquals(1600, modified.getAmountHt(), 0.001);
		assertEquals(1900, modified.getAmountNet(), 0.001);
		List<Commande_Content> lines = new Commande_Content_DBAO("cc").getAllWithCommande(modified);
		assertEquals(4, lines.size());
		assertEquals(1500, lines.get(0).getAmountHt(), 0.001);
		assertEquals("Plus-value", lines.get(3).getReference().getLongText());
		// The modification note is checked with contains, since the creation note is still in the
		// history.
		assertTrue(notes(modified).contains("Modification de la Commande " + modified.getCommandeNumber() + " d'un montant NET de " + Commande_Gestures.euros(1900)));
		// No lock is left on the commande once the modified form has been saved.
		assertNull(new Commande_DBAO("com").getLock(modified));
	}

	@Test
	void saveIsRefusedWithTheCodesMessageAndStoresNothing() {
		Commande_Gestures.references();
		// The awarded client has no billing data yet: the client shows in orange.
		Dossier_Fixture d = new Dossier_Fixture("2025-06-11", true);
		// Opens the form directly, with no billing client set yet.
		Gui.edt(() -> Gui.app().openView(Application_Controller.ADD_COMMANDE_VIEW, d.dossier, d.site));
		Add_Commande_View form = Gui.frame(Add_Commande_View.class);
		Add_Commande_Controller ctrl = controller(form);
		Gui.waitFor(() -> ctrl.getList().size() == 5);
		// A client without billing data is drawn with an orange background.
		assertEquals(Color.ORANGE, Gui.edt(() -> ((JLabel) Gui.field(form, "jl_client")).getBackground()));
		SButton save = Gui.field(form, "jb_save");

		Gui.messages.clear();
		// An empty form raises both refusals in one message: zero NET and missing billing data.
		click(save);
		String message = Gui.waitMessage("Enregistrement");
		assertTrue(message.contains("Le montant NET de la commande ne peut être égal à 0 !"), message);
		assertTrue(message.contains("Le client sélectionné ne possède pas les informations de Facturation nécessaires."), message);

		// With 1 × 100 the NET is no longer zero, so only the billing refusal remains; the
		// recorded text starts with the title followed by " | ".
		fill(form, 0, null, "1", "100", null);
		Gui.messages.clear();
		click(save);
		message = Gui.waitMessage("Enregistrement");
		assertTrue(message.startsWith("Enregistrement | Le client sélectionné ne possède pas"), message);

		// Once the client is imported, the groups are checked: an end of group before a group,
		// then a group left open.
		d.billingClient();
		// After billingClient, this update makes the open form take the new Cc, as the next
		// assertion shows.
		Gui.edt(() -> {
			Gui.app().activeUpdate("CLIENT", 0, 0);
			return null;
		});
		assertEquals(d.cc.getDbId(), ctrl.getCommande().getCc().getDbId());
		fill(form, 1, END_GROUP, null, null, null);
		Gui.messages.clear();
		click(save);
		message = Gui.waitMessage("Enregistrement");
		assertTrue(message.contains("Un 'EGRP' (Fin de Groupe) ne peut être placé avant le premier 'GRP' (Début de Groupe) !"), message);
		fill(form, 1, GROUP, null, null, null);
		Gui.messages.clear();
		click(save);
		message = Gui.waitMessage("Enregistrement");
		assertTrue(message.contains("Au moins 1 'GRP' (Début de Groupe) n'est pas fermé par un 'ERGP' (Fin de Groupe)"), message);

		// Every refusal left the database without a commande and the form open.
		assertTrue(new Commande_DBAO("com").getWithDossierAndConstructionSite(d.dossier, d.site).isEmpty());
		assertNotNull(Gui.frame(Add_Commande_View.class));
	}

	@Test
	void totalsCountArticlesGroupsSumTheirLinesAndAutoLiquidationDropsTheTva() {
		Commande_Gestures.references();
		Dossier_Fixture d = new Dossier_Fixture("2025-06-12", true);
		d.billingClient();
		Gui.edt(() -> Gui.app().openView(Application_Controller.ADD_COMMANDE_VIEW, d.dossier, d.site));
		Add_Commande_View form = Gui.frame(Add_Commande_View.class);
		Add_Commande_Controller ctrl = controller(form);
		Gui.waitFor(() -> ctrl.getList().size() == 5);

		// A group of two lines (5,5 % and 20 %), then a line out of any group.
		fill(form, 0, GROUP, null, null, null);
		fill(form, 1, null, "3", "100", "5,5");
		fill(form, 2, null, "2,5", "12", null);
		fill(form, 3, END_GROUP, null, null, null);
		fill(form, 4, null, "1", "1 000", "20");
		// A group line takes no quantity, price or TVA; its end shows the sum of the group.
		assertEquals("", value(line(form, 0), "jtf_quantity"));
		assertEquals(0, ctrl.getList().get(0).getModel().getTva(), 0);
		assertEquals("330,00", value(line(form, 3), "jtf_amount"));
		assertEquals(30, ctrl.getList().get(2).getModel().getAmountHt(), 0.001);
		assertEquals(16.5, ctrl.getList().get(1).getModel().getAmountTva(), 0.001);
		assertEquals(Commande_Gestures.euros(1330), text(form, "jl_total_ht"));
		assertEquals(Commande_Gestures.euros(16.5 + 6 + 200), text(form, "jl_total_tva"));
		assertEquals(Commande_Gestures.euros(1552.5), text(form, "jl_total_net"));
		assertEquals(1552.5, ctrl.getCommande().getAmountNet(), 0.001);

		// Auto-liquidation: no TVA, NET = HT.
		Gui.edt(() -> {
			((javax.swing.AbstractButton) Gui.field(form, "jcbx_auto_liquidation")).doClick();
			return null;
		});
		// The TVA label shows text instead of an amount, and NET equals HT at 1330.
		assertEquals("Auto Liquidation", text(form, "jl_total_tva"));
		assertEquals(Commande_Gestures.euros(1330), text(form, "jl_total_net"));
		assertEquals(1330, ctrl.getCommande().getAmountHt(), 0.001);
		assertEquals(1330, ctrl.getCommande().getAmountNet(), 0.001);

		// Clearing a quantity takes its line's amount out of the totals.
		enter(line(form, 4), "jtf_quantity", "");
		// Auto-liquidation is still on; only the two group lines remain, so HT drops to 330.
		assertEquals("", value(line(form, 4), "jtf_amount"));
		assertEquals(330, ctrl.getCommande().getAmountHt(), 0.001);
	}

	/** Right-clicks a field of the line and clicks the menu item (the delete confirmation is answered yes). */
	private static void rightClick(Object line, String item) {
		// The event goes to the line's designation field; with the popup flag set it opens the
		// line menu, and the item is clicked in the same event-thread call.
		JTextField field = Gui.field(line, "jtf_designation");
		Gui.edt(() -> {
			field.dispatchEvent(new MouseEvent(field, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK, 2, 2, 1, true, MouseEvent.BUTTON3));
			menuItem(item).doClick();
			return null;
		});
	}

	/**
	 * History notes recorded for the commande, as plain text, in the order the DAO returns them.
	 */
	private static List<String> notes(Commande commande) {
		return new History_DBAO("h").getWithObject(History_DBAO.COMMANDE, commande).stream().map(History::getNote).toList();
	}
}
