/*
 * Tests the dossier detail view, opened the way the dashboard opens it. The dossier is built
 * through Dossier_Fixture with commandes, factures, payments and relances. The first test reads
 * the header labels and the tree. For each tree node, a fresh Tree_Renderer gives the left and
 * right texts, whose totals are checked. The second test right-clicks and double-clicks tree rows
 * and checks which frame or dialog opens. The third changes states through the state search
 * dialog, then polls both the database and the rebuilt tree. Actions that open modal dialogs are
 * queued on the event thread while the test thread waits for the window to appear.
 */
package controller.detail;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.db.corrida.dao.Commande_DBAO;
import org.daltedor.fw.db.corrida.dao.Facture_DBAO;
import org.daltedor.fw.db.corrida.dao.History_DBAO;
import org.daltedor.fw.db.corrida.dao.Relance_DBAO;
import org.daltedor.fw.db.corrida.dao.State_DBAO;
import org.daltedor.fw.db.corrida.model.Commande;
import org.daltedor.fw.db.corrida.model.Facture;
import org.daltedor.fw.db.corrida.model.History;
import org.daltedor.fw.db.corrida.model.Payment;
import org.daltedor.fw.db.corrida.model.Relance;
import org.daltedor.fw.db.corrida.model.Relance_History;
import org.daltedor.fw.layout.component.SButton;
import org.daltedor.fw.layout.component.STable;
import org.daltedor.fw.layout.menu.SMenuItem;
import org.daltedor.fw.utility.number.NumberTools;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import controller.history.Application_Controller;
import renderer.tree.Tree_Renderer;
import support.Dossier_Fixture;
import support.Gui;
import view.commande.Commande_View;
import view.detail.Detail_Dossier_View;
import view.facture.Add_Facture_View;
import view.facture.Facture_View;
import view.history.History_View;
import view.note.Notes_View;
import view.state.Search_State_View;

/**
 * The detail of a dossier: its tree of commandes, factures, payments and relances with their
 * totals, what its menus and buttons open, and the state change made from it.
 */
class Detail_Dossier_ControllerTest {

	@AfterEach
	void closeFrames() {
		Gui.closeAll();
	}

	@Test
	void treeShowsTheDossierWithItsTotalsAndTheModelItWasOpenedOn() {
		// The commande is 2000, its factures are 400 and 600, and 100 is paid on the first, so the
		// commande reads 100 paid, 400 + 600 = 1000 invoiced and 2000 ordered.
		Dossier_Fixture d = new Dossier_Fixture("2025-07-01", true);
		d.billingClient();
		Commande commande = d.commande(2000);
		Facture paid = d.facture(commande, 400);
		d.payment(paid, 100);
		Relance_History done = d.relanceDone(paid, "Appel du client");
		Facture other = d.facture(commande, 600);

		// Opened as the dashboard's list of commandes to invoice does, on its commande: the
		// commande's row is expanded and selected.
		Commande listed = null;
		// Uses the commande object exactly as the list of commandes to invoice returns it, matched
		// on db id; listed stays null if that list lacks it.
		for (Commande c : new Commande_DBAO("com").getAllCommandeToFacture()) {
			if (c.getDbId() == commande.getDbId()) listed = c;
		}
		Detail_Dossier_View view = open(d, listed);
		assertEquals(d.dossier.getReferenceNumber(), text(view, "jl_dossier_number"));
		assertEquals(d.cc.getBddcClient().getCompany(), text(view, "jl_client_adju"));
		assertEquals("1", text(view, "jl_tranche_number"));
		assertEquals("Admin", text(view, "jl_responsible"));
		assertEquals(d.dossier.getLocalisation() + " | " + d.dossier.getName(), text(view, "jl_dossier_name"));
		JTree tree = Gui.field(view, "jt_tree");
		// Reads the user object of the selected node, which must be the commande the view was
		// opened on.
		Object selected = Gui.edt(() -> ((DefaultMutableTreeNode) tree.getSelectionPath().getLastPathComponent()).getUserObject());
		assertTrue(selected instanceof Commande && ((Commande) selected).getDbId() == commande.getDbId());
		assertTrue(Gui.edt(() -> tree.isExpanded(tree.getSelectionPath())));

		DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
		assertEquals("Facturation", root.getUserObject());
		assertEquals(1, root.getChildCount());
		DefaultMutableTreeNode com = (DefaultMutableTreeNode) root.getChildAt(0);
		assertEquals(2, com.getChildCount());
		DefaultMutableTreeNode fact = node(com, paid);
		// The paid facture holds its payment, the finished relance and a relance still to do, as
		// the loop below tells apart.
		assertEquals(3, fact.getChildCount());
		assertEquals(1, node(com, other).getChildCount(), "the other facture holds its relance only");

		// Paid / invoiced / ordered for the commande, paid / net for the facture.
		assertEquals(euros(100) + " € / " + euros(1000) + " € / " + euros(2000) + " €", right(tree, com));
		assertEquals("Commande N° " + commande.getCommandeNumber(), left(tree, com));
		assertEquals(euros(100) + " € / " + euros(400) + " €", right(tree, fact));
		// Payments show their amount on the right, and finished relances are told apart from
		// pending ones by their left text.
		for (int i = 0; i < fact.getChildCount(); i++) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) fact.getChildAt(i);
			if (child.getUserObject() instanceof Payment) {
				assertEquals(euros(100) + " €", right(tree, child));
			} else if (child.getUserObject() instanceof Relance_History) {
				assertEquals(done.getDbId(), ((Relance_History) child.getUserObject()).getDbId());
				assertTrue(left(tree, child).startsWith("Relance du "));
			} else {
				assertTrue(child.getUserObject() instanceof Relance);
				assertTrue(left(tree, child).startsWith("Relance à faire avant le "));
			}
		}

		// A payment saved elsewhere refreshes the open detail of its dossier and site.
		d.payment(other, 600);
		Gui.edt(() -> {
			// activeUpdate is given the dossier and site ids of the open view, so the view reloads
			// with the new payment of 600.
			Gui.app().activeUpdate("ADD_PAYMENT", d.dossier.getDbId(), d.site.getDbId());
			return null;
		});
		// The commande node is read again through the root taken before the update: 100 + 600 =
		// 700 paid, while invoiced and ordered stay 1000 and 2000.
		DefaultMutableTreeNode com_after = (DefaultMutableTreeNode) root.getChildAt(0);
		assertEquals(euros(700) + " € / " + euros(1000) + " € / " + euros(2000) + " €", right(tree, com_after));
	}

	@Test
	void menusAndButtonsOpenWhatTheyName() {
		Dossier_Fixture d = new Dossier_Fixture("2025-07-02", true);
		d.billingClient();
		Commande commande = d.commande(1000);
		Facture facture = d.facture(commande, 400);
		Detail_Dossier_View view = open(d, null);
		JTree tree = Gui.field(view, "jt_tree");
		// Rows are expanded so that row() can find the commande and facture, since only visible
		// rows are searched.
		expand(tree);

		menu(tree, row(tree, commande), "Ajouter une Facture");
		assertNotNull(Gui.frame(Add_Facture_View.class));
		close(Add_Facture_View.class);
		doubleClick(tree, row(tree, commande));
		assertNotNull(Gui.frame(Commande_View.class));
		close(Commande_View.class);
		doubleClick(tree, row(tree, facture));
		assertNotNull(Gui.frame(Facture_View.class));
		close(Facture_View.class);

		// The history view is a modal dialog.
		SwingUtilities.invokeLater(() -> menu(tree, row(tree, null), "Historique"));
		closeDialog(History_View.class);

		Gui.edt(() -> {
			((SButton) Gui.field(view, "jb_schat")).doClick();
			return null;
		});
		assertNotNull(Gui.frame(Notes_View.class));
	}

	@Test
	void stateChangeSavesItAndUpdatesTheTree() {
		Dossier_Fixture d = new Dossier_Fixture("2025-07-03", true);
		d.billingClient();
		Commande commande = d.commande(1000);
		Facture facture = d.facture(commande, 400);
		Detail_Dossier_View view = open(d, null);
		JTree tree = Gui.field(view, "jt_tree");
		expand(tree);
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();

		pickState(() -> menu(tree, row(tree, facture), "Changer l'état"), "VAL");
		// get(0) is the commande's only facture; the poll lasts until the saved state is VALIDEE.
		Gui.waitFor(() -> new Facture_DBAO("fact").getWithCommande(commande).get(0).getState().getDbId() == State_DBAO.VALIDEE);
		// the tree is rebuilt after the save
		Gui.waitFor(() -> {
			try {
				DefaultMutableTreeNode fact = node((DefaultMutableTreeNode) root.getChildAt(0), facture);
				// The centre-right label shows the state name padded with three spaces on each
				// side.
				return "   Validée   ".equals(Gui.edt(() -> ((JLabel) Gui.field(render(tree, fact), "jl_center_right")).getText()));
			} catch (RuntimeException | AssertionError e) {
				return false;
			}
		});

		// A commande set to SOLDE drops the relances of its factures; the dossier reads SOLDE.
		expand(tree);
		pickState(() -> menu(tree, row(tree, commande), "Changer l'état"), "SOL");
		Gui.waitFor(() -> "Facturation - SOLDE".equals(root.getUserObject()));
		assertEquals(State_DBAO.SOLDE, ((Commande) new Commande_DBAO("com").getWithId(commande.getDbId(), true)).getState().getDbId());
		assertEquals(0, new Relance_DBAO("rel", Relance_DBAO.FACTOR).getWithObject(facture).size());
		// After SOLDE, the facture node has no children left: it had no payment, and its relances
		// are gone.
		assertEquals(0, node((DefaultMutableTreeNode) root.getChildAt(0), facture).getChildCount());
		History last = null;
		// Keeps the last history entry in the order the DAO returns them, which must be the note
		// of this state change from SANS_ETAT to SOLDE.
		for (History h : new History_DBAO("h").getWithObject(History_DBAO.COMMANDE, commande)) last = h;
		assertEquals("Passage de l'état " + new State_DBAO("s").getWithId(State_DBAO.SANS_ETAT, true) + " à l'état "
				+ new State_DBAO("s").getWithId(State_DBAO.SOLDE, true), last.getNote());
	}

	/// helpers

	/** Opens the detail as the dashboard does and waits until its data is shown. */
	static Detail_Dossier_View open(Dossier_Fixture d, DBModel selected) {
		// Without a model, the view opens with no node selected; with one, it uses the
		// four-argument openView that selects that model.
		Gui.edt(() -> selected == null ? Gui.app().openView(Application_Controller.DETAIL_VIEW, d.dossier, d.site)
				: Gui.app().openView(Application_Controller.DETAIL_VIEW, d.dossier, d.site, selected));
		Detail_Dossier_View view = Gui.frame(Detail_Dossier_View.class);
		// The header is filled after the frame appears, so the poll waits for the dossier number
		// label to hold text.
		Gui.waitFor(() -> !text(view, "jl_dossier_number").isEmpty());
		return view;
	}

	private static void expand(JTree tree) {
		Gui.edt(() -> {
			// getRowCount is read again on each pass, and expanding row i inserts its children
			// after it, so one pass opens every level.
			for (int i = 0; i < tree.getRowCount(); i++) tree.expandRow(i);
			return null;
		});
	}

	private static String text(Object view, String label) {
		return Gui.edt(() -> ((JLabel) Gui.field(view, label)).getText());
	}

	private static String euros(double value) {
		// Formats with two fraction digits through NumberTools, the same way the tree's texts are
		// built.
		return NumberTools.getNumberFormat(2).format(value);
	}

	private static DefaultMutableTreeNode node(DefaultMutableTreeNode parent, DBModel model) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) parent.getChildAt(i);
			Object o = child.getUserObject();
			// Matches on the exact class and the db id, so a Relance and a Facture that share an
			// id are not confused. Fails the test when no child matches.
			if (o.getClass() == model.getClass() && ((DBModel) o).getDbId() == model.getDbId()) return child;
		}
		throw new AssertionError("no node for " + model.getClass().getSimpleName() + " " + model.getDbId());
	}

	private static Component render(JTree tree, DefaultMutableTreeNode node) {
		// A new renderer is built on every call and asked for the node as unselected, expanded, at
		// row 0 and without focus. Its labels are then read through private fields.
		return Gui.edt(() -> new Tree_Renderer().getTreeCellRendererComponent(tree, node, false, true, node.isLeaf(), 0, false));
	}

	private static String left(JTree tree, DefaultMutableTreeNode node) {
		return Gui.edt(() -> ((JLabel) Gui.field(render(tree, node), "jl_left")).getText());
	}

	private static String right(JTree tree, DefaultMutableTreeNode node) {
		return Gui.edt(() -> ((JLabel) Gui.field(render(tree, node), "jl_right")).getText());
	}

	/** The row showing that model; null gives the root row. */
	private static int row(JTree tree, DBModel model) {
		return Gui.edt(() -> {
			for (int i = 0; i < tree.getRowCount(); i++) {
				Object o = ((DefaultMutableTreeNode) tree.getPathForRow(i).getLastPathComponent()).getUserObject();
				// For null, the first row whose user object is a String is taken as the root.
				// Otherwise the class and db id must both match.
				if (model == null ? o instanceof String : o.getClass() == model.getClass() && ((DBModel) o).getDbId() == model.getDbId()) return i;
			}
			throw new AssertionError("no row");
		});
	}

	private static void click(JTree tree, int row, int button, int count) {
		Gui.edt(() -> {
			Rectangle r = tree.getRowBounds(row);
			// Right clicks carry BUTTON3_DOWN_MASK so listeners that check the modifiers see the
			// right button. The point is 20 pixels into the row, at its vertical middle.
			int mask = button == MouseEvent.BUTTON3 ? InputEvent.BUTTON3_DOWN_MASK : 0;
			tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), mask, r.x + 20, r.y + r.height / 2, count, false, button));
			return null;
		});
	}

	private static void doubleClick(JTree tree, int row) {
		click(tree, row, MouseEvent.BUTTON1, 2);
	}

	/** Right-clicks the row and clicks the menu item of that text. */
	private static void menu(JTree tree, int row, String item) {
		click(tree, row, MouseEvent.BUTTON3, 1);
		Gui.edt(() -> {
			MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
			// The popup opened by the right click is taken as the first element of the menu
			// selection path.
			JPopupMenu popup = (JPopupMenu) path[0];
			for (Component c : popup.getComponents()) {
				if (c instanceof SMenuItem && item.equals(((SMenuItem) c).getText())) {
					// The popup is hidden before the item runs, so it does not stay open over
					// whatever the item opens.
					popup.setVisible(false);
					((SMenuItem) c).doClick();
					return null;
				}
			}
			throw new AssertionError("no menu item " + item);
		});
	}

	/** Opens the state dialog through the action, types the state's short value and picks it. */
	static void pickState(Runnable action, String short_value) {
		// Queued because the state search is a dialog that blocks a synchronous call until it
		// closes; the test thread then waits for its window.
		SwingUtilities.invokeLater(action);
		Gui.waitFor(() -> Gui.window(Search_State_View.class) != null);
		Search_State_View dialog = Gui.window(Search_State_View.class);
		Gui.edt(() -> {
			javax.swing.JTextField search = Gui.field(dialog, "jtf_search");
			search.setText(short_value);
			// setText alone does not filter the list, so a KEY_RELEASED event is sent for the
			// search field's key listener. The first row, meant to be the matching state, is then
			// chosen.
			search.dispatchEvent(new java.awt.event.KeyEvent(search, java.awt.event.KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, java.awt.event.KeyEvent.VK_A, 'A'));
			STable states = Gui.field(dialog, "jt_table");
			states.setRowSelectionInterval(0, 0);
			((SButton) Gui.field(dialog, "jb_validate")).doClick();
			return null;
		});
	}

	private static void close(Class<? extends javax.swing.JInternalFrame> type) {
		Gui.edt(() -> {
			// Disposes the frame of that class found by Gui.frame.
			Gui.frame(type).dispose();
			return null;
		});
	}

	private static void closeDialog(Class<? extends Window> type) {
		// Waits until a window of that class exists, then disposes it on the event thread.
		Gui.waitFor(() -> Gui.window(type) != null);
		Gui.edt(() -> {
			Gui.window(type).dispose();
			return null;
		});
	}
}
