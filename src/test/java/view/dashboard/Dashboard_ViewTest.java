/*
 * Checks the dashboard against fixture data. Some tests drive the dashboard's Dashboard_Content
 * panels, reached by reflection: they click the update button and wait for a new table model.
 * Others build the table models directly and search column 0 for the fixture's objects. Row menus
 * are reached by dispatching a right click and taking the popup from the menu selection manager.
 * Every test builds its own dossiers, so rows left by other runs do not matter.
 */
package view.dashboard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.function.Predicate;

import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import model.Site_Without_Commande;

import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.db.corrida.dao.Commande_DBAO;
import org.daltedor.fw.db.corrida.dao.Facture_DBAO;
import org.daltedor.fw.db.corrida.dao.History_DBAO;
import org.daltedor.fw.db.corrida.dao.State_DBAO;
import org.daltedor.fw.db.corrida.model.Commande;
import org.daltedor.fw.db.corrida.model.Facture;
import org.daltedor.fw.db.corrida.model.History;
import org.daltedor.fw.db.corrida.model.State;
import org.daltedor.fw.layout.component.SButton;
import org.daltedor.fw.layout.component.STable;
import org.daltedor.fw.layout.menu.SMenuItem;
import org.daltedor.fw.utility.date.SDate;
import org.daltedor.fw.utility.model.Devise;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import support.Dossier_Fixture;
import support.Gui;
import table.dashboard.Commande_To_Facture_Table;
import table.dashboard.Facture_Paiement_Wait_Table;
import table.dashboard.New_Commande_Table;
import view.commande.Add_Commande_View;
import view.commande.Commande_View;
import view.detail.Detail_Dossier_View;
import view.facture.Facture_View;
import view.state.Search_State_View;

/**
 * The dashboard of the program: its lists, what puts a row in each, the update button, the
 * refresh after a save, the row menus and the state change of a facture.
 */
class Dashboard_ViewTest {

	@AfterEach
	void closeFrames() {
		Gui.closeAll();
	}

	@Test
	void listsFillAndTheUpdateButtonReloadsThem() {
		Dossier_Fixture d = new Dossier_Fixture("2025-06-02", true);
		Dashboard_Content to_treat = content("dc_commande");

		// The update button reloads the list from the database: the new site shows, in orange as
		// long as its client has no billing data, then plain once it has.
		update(to_treat);
		// The new site's row is found by its site id. Rows without a site are skipped by the null
		// check.
		int row = row(to_treat, o -> ((Site_Without_Commande) o).getConstructionSite() != null
				&& ((Site_Without_Commande) o).getConstructionSite().getDbId() == d.site.getDbId());
		// Orange marks a site whose client has no billing data yet. The title counts the rows
		// listed.
		assertEquals(Color.ORANGE, background(to_treat, row));
		assertEquals("Commandes à Traiter (" + table(to_treat).getRowCount() + ")", title(to_treat));
		// billingClient gives the client its Cc. The list only shows the change after another
		// update.
		d.billingClient();
		update(to_treat);
		row = row(to_treat, o -> ((Site_Without_Commande) o).getDossier().getDbId() == d.dossier.getDbId());
		assertNotEquals(Color.ORANGE, background(to_treat, row));
	}

	@Test
	void rowMenusOpenWhatTheyName() {
		Dossier_Fixture d = new Dossier_Fixture("2025-06-03", true);
		d.billingClient();
		Commande commande = d.commande(1000);
		Facture facture = d.facture(commande, 400);
		Dashboard_Content to_facture = content("dc_commande_to_facture");
		Dashboard_Content waiting = content("dc_facture_paiment_wait");
		update(to_facture);
		update(waiting);

		// The commande has 400 of its 1000 invoiced, so it is still to invoice, and its unpaid
		// facture waits for payment.
		int row = row(to_facture, same(commande));
		menu(to_facture, row, "Ouvrir la Commande");
		assertNotNull(Gui.frame(Commande_View.class));
		menu(to_facture, row, "Detail du Dossier");
		Detail_Dossier_View detail = Gui.frame(Detail_Dossier_View.class);
		assertNotNull(detail);
		// The detail opens on the row's commande, as its controller's selected model shows.
		assertEquals(commande.getDbId(), ((controller.detail.Detail_Dossier_Controller) Gui.field(detail, "ctrl_detail_dossier")).getSelectedModel().getDbId());
		// Frames are closed between the two lists, so Gui.frame finds the frames opened by the
		// second pair of menus.
		closeFrames();

		int wait_row = row(waiting, same(facture));
		menu(waiting, wait_row, "Ouvrir la Facture");
		assertNotNull(Gui.frame(Facture_View.class));
		menu(waiting, wait_row, "Detail du Dossier");
		assertNotNull(Gui.frame(Detail_Dossier_View.class));
	}

	@Test
	void sitesToTreatOpenTheirDetailAndDossiersWithoutSiteOnlyAnError() {
		Dossier_Fixture site = new Dossier_Fixture("2025-06-10", true);
		Dossier_Fixture no_site = new Dossier_Fixture("2025-06-10", false);
		Dashboard_Content to_treat = content("dc_commande");
		update(to_treat);
		menu(to_treat, row(to_treat, o -> ((Site_Without_Commande) o).getDossier().getDbId() == site.dossier.getDbId()), "Detail du Dossier");
		assertNotNull(Gui.frame(Detail_Dossier_View.class));
		closeFrames();

		int row = row(to_treat, o -> ((Site_Without_Commande) o).getDossier().getDbId() == no_site.dossier.getDbId());
		// Cleared so that waitMessage cannot return a pane shown earlier.
		Gui.messages.clear();
		menu(to_treat, row, "Detail du Dossier");
		assertEquals("Ouverture du détail | Impossible d'ouvrir le détail : aucune tranche de renseigné !", Gui.waitMessage("Ouverture du détail"));
		// Double-clicking tries to create a commande and is refused in the same way, so neither
		// frame opens.
		doubleClick(to_treat, row);
		assertEquals("Ouverture de commande | Impossible de créer une commande pour ce dossier : aucune tranche de renseigné !",
				Gui.waitMessage("Ouverture de commande"));
		assertNull(Gui.frame(Detail_Dossier_View.class));
		assertNull(Gui.frame(Add_Commande_View.class));
	}

	@Test
	void stateDialogSavesTheFactureStateAndRecoloursItsRow() {
		Dossier_Fixture d = new Dossier_Fixture("2025-06-04", true);
		d.billingClient();
		Facture facture = d.facture(d.commande(1000), 400);
		Dashboard_Content waiting = content("dc_facture_paiment_wait");
		update(waiting);
		int row = row(waiting, same(facture));
		State validee = (State) new State_DBAO("s").getWithId(State_DBAO.VALIDEE, true);
		assertNotEquals(validee.getBackground(), background(waiting, row));

		// The model before the change: the list counts as reloaded once its table holds a
		// different model.
		TableModel before = table(waiting).getModel();
		// Queued with invokeLater because the item opens a modal dialog that would block an edt
		// call.
		SwingUtilities.invokeLater(() -> menuItem(waiting, facture, "Changer l'état de la Facture").doClick());
		Gui.waitFor(() -> Gui.window(Search_State_View.class) != null);
		Search_State_View dialog = Gui.window(Search_State_View.class);
		Gui.edt(() -> {
			// The search field holds the current state; the user types the new one and picks it.
			javax.swing.JTextField search = Gui.field(dialog, "jtf_search");
			search.setText("VAL");
			// setText fires no key event, so a release of L is dispatched to filter the table
			// again. "VAL" must leave exactly one state.
			search.dispatchEvent(new java.awt.event.KeyEvent(search, java.awt.event.KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, java.awt.event.KeyEvent.VK_L, 'L'));
			STable states = Gui.field(dialog, "jt_table");
			assertEquals(1, states.getRowCount());
			states.setRowSelectionInterval(0, 0);
			((SButton) Gui.field(dialog, "jb_validate")).doClick();
			return null;
		});

		// Saved with its history, then the list is reloaded and the row takes the new colours.
		Gui.waitFor(() -> new Facture_DBAO("fact").getWithCommande(facture.getCommande()).get(0).getState().getDbId() == State_DBAO.VALIDEE);
		// Then waits for a new model that lists the facture's row in the VALIDEE colours.
		Gui.waitFor(() -> table(waiting).getModel() != before && find(waiting, same(facture)) != -1
				&& validee.getBackground().equals(background(waiting, find(waiting, same(facture)))));
		History last = null;
		// The loop keeps the last history row listed. The test facture object still holds its old
		// state, which the note names first.
		for (History h : new History_DBAO("h").getWithObject(History_DBAO.FACTURE, facture)) last = h;
		assertEquals("Passage de l'état " + facture.getState() + " à l'état " + validee, last.getNote());
	}

	@Test
	void sitesWithoutCommandeAreAwardedTranchesWrittenAfterTheStartWithoutCommande() {
		Dossier_Fixture site = new Dossier_Fixture("2025-06-05", true);
		Dossier_Fixture no_site = new Dossier_Fixture("2025-06-05", false);
		// The old write date keeps this dossier off the list, and ordered has a commande, so it is
		// off too.
		Dossier_Fixture old = new Dossier_Fixture("2017-09-24", true);
		Dossier_Fixture ordered = new Dossier_Fixture("2025-06-05", true);
		ordered.billingClient();
		ordered.commande(1000);

		// Built directly, it reads the database at construction without going through the panel.
		New_Commande_Table table = new New_Commande_Table();
		int row = find(table, o -> ((Site_Without_Commande) o).getDossier().getDbId() == site.dossier.getDbId());
		assertEquals(site.site.getDbId(), ((Site_Without_Commande) table.getValueAt(row, 0)).getConstructionSite().getDbId());
		// Column 3 shows the year and week of the expected start, column 1 is false, and a dossier
		// without site shows an empty column 7.
		assertEquals("2025-S23", table.getValueAt(row, 3).toString());
		assertEquals(Boolean.FALSE, table.getValueAt(row, 1));
		row = find(table, o -> ((Site_Without_Commande) o).getDossier().getDbId() == no_site.dossier.getDbId());
		assertNull(((Site_Without_Commande) table.getValueAt(row, 0)).getConstructionSite());
		assertEquals("", table.getValueAt(row, 7));
		assertEquals(-1, find(table, o -> ((Site_Without_Commande) o).getDossier().getDbId() == old.dossier.getDbId()));
		assertEquals(-1, find(table, o -> ((Site_Without_Commande) o).getDossier().getDbId() == ordered.dossier.getDbId()));
	}

	@Test
	void commandesToInvoiceAreThoseNotSoldeAndNotFullyInvoiced() {
		Dossier_Fixture d = new Dossier_Fixture("2025-06-06", true);
		d.billingClient();
		Commande none = d.commande(1000);
		Commande part = d.commande(1000);
		d.facture(part, 400);
		Commande full = d.commande(1000);
		d.facture(full, 600);
		d.facture(full, 400);
		Commande solde = d.commande(1000);
		new Commande_DBAO("com").updateState(solde, State_DBAO.SOLDE);

		Commande_To_Facture_Table table = new Commande_To_Facture_Table();
		// Column 7 is the amount left to invoice: part gives 1000 - 400 = 600. full has 600 + 400
		// = 1000 invoiced and is not listed, nor is the SOLDE commande.
		assertEquals(1000.0, ((Devise) table.getValueAt(find(table, same(none)), 7)).getValue());
		assertEquals(600.0, ((Devise) table.getValueAt(find(table, same(part)), 7)).getValue());
		assertEquals(-1, find(table, same(full)));
		assertEquals(-1, find(table, same(solde)));
	}

	@Test
	void facturesAwaitingPaymentAreThoseNotSoldeAndNotFullyPaidWithTheirRelance() {
		Dossier_Fixture d = new Dossier_Fixture("2025-06-09", true);
		d.billingClient();
		// A commande of 10000, so that four factures of 400 fit under it.
		Commande commande = d.commande(10000);
		Facture unpaid = d.facture(commande, 400);
		Facture part = d.facture(commande, 400);
		d.payment(part, 100);
		Facture paid = d.facture(commande, 400);
		d.payment(paid, 400);
		Facture solde = d.facture(commande, 400);
		new Facture_DBAO("fact").updateState(solde, State_DBAO.SOLDE);

		Facture_Paiement_Wait_Table table = new Facture_Paiement_Wait_Table();
		int row = find(table, same(unpaid));
		// Column 7 is the amount left to pay: part gives 400 - 100 = 300, and paid is not listed.
		assertEquals(400.0, ((Devise) table.getValueAt(row, 7)).getValue());
		// The relance to do: the factor relance of the facture, due ten days after it.
		assertEquals("Factor", table.getValueAt(row, 13));
		// The due date expected is the facture date plus 10 days, compared as formatted dates so
		// the time of day does not matter.
		java.util.Calendar due = java.util.Calendar.getInstance();
		due.setTime(unpaid.getFacturedDate().getDate());
		due.add(java.util.Calendar.DAY_OF_YEAR, 10);
		assertEquals(new SDate(due.getTime()).getFormattedDate(1), ((SDate) table.getValueAt(row, 14)).getFormattedDate(1));
		assertEquals(300.0, ((Devise) table.getValueAt(find(table, same(part)), 7)).getValue());
		assertEquals(-1, find(table, same(paid)));
		assertEquals(-1, find(table, same(solde)));
	}

	/// helpers

	private static Dashboard_Content content(String name) {
		// Starts the program first, then waits until the main view has built its dashboard.
		Gui.app();
		Gui.waitFor(() -> Gui.field(Gui.app().getView(), "vw_dashboard") != null);
		Object dashboard = Gui.field(Gui.app().getView(), "vw_dashboard");
		return Gui.field(dashboard, name);
	}

	/** The row object of that class and id (models compare every field). */
	private static Predicate<Object> same(DBModel model) {
		// Class and database id must both match, so a commande and a facture sharing an id do not.
		return o -> o != null && o.getClass() == model.getClass() && ((DBModel) o).getDbId() == model.getDbId();
	}

	private static STable table(Dashboard_Content content) {
		return Gui.field(content, "jt_table");
	}

	private static String title(Dashboard_Content content) {
		return Gui.edt(() -> ((javax.swing.JLabel) Gui.field(content, "jl_title")).getText());
	}

	/** Clicks the update button and waits for the new list. */
	private static void update(Dashboard_Content content) {
		SButton button = Gui.field(content, "jb_update");
		// Waits for the button to be enabled, since a previous load may still be running.
		// Afterwards it waits for both a new model and the button enabled again.
		Gui.waitFor(button::isEnabled);
		TableModel before = table(content).getModel();
		Gui.edt(() -> {
			button.doClick();
			return null;
		});
		Gui.waitFor(() -> table(content).getModel() != before && button.isEnabled());
	}

	/** The view row holding the object the test looks for; fails if there is none. */
	private static int row(Dashboard_Content content, Predicate<Object> which) {
		int row = find(content, which);
		// Fails the test at once when the object is not listed, rather than passing -1 on.
		assertTrue(row != -1, "row not listed");
		return row;
	}

	private static int find(Dashboard_Content content, Predicate<Object> which) {
		return Gui.edt(() -> {
			STable table = table(content);
			for (int i = 0; i < table.getRowCount(); i++) {
				if (which.test(table.getValueAt(i, 0))) return i;
			}
			return -1;
		});
	}

	private static int find(TableModel table, Predicate<Object> which) {
		// Reads the model directly on the calling thread; it is used on models the test built
		// itself.
		for (int i = 0; i < table.getRowCount(); i++) {
			if (which.test(table.getValueAt(i, 0))) return i;
		}
		return -1;
	}

	/** Background the list's renderer gives to the row's N°Dossier cell, the row not selected. */
	private static Color background(Dashboard_Content content, int row) {
		return Gui.edt(() -> {
			JTable table = table(content);
			// Selection is cleared first so the selection colour cannot hide the one the renderer
			// gives.
			table.clearSelection();
			int col = table.getColumnModel().getColumnIndex("N°Dossier");
			Component c = table.prepareRenderer(table.getCellRenderer(row, col), row, col);
			return c.getBackground();
		});
	}

	private static void doubleClick(Dashboard_Content content, int row) {
		Gui.edt(() -> {
			STable table = table(content);
			table.setRowSelectionInterval(row, row);
			// Clicks two pixels inside the cell of column 2, with a click count of 2.
			Rectangle r = table.getCellRect(row, 2, true);
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, r.x + 2, r.y + 2, 2, false, MouseEvent.BUTTON1));
			return null;
		});
	}

	/** Right-clicks the row and clicks the menu item of that text. */
	private static void menu(Dashboard_Content content, int row, String item) {
		Gui.edt(() -> {
			item(rightClick(content, row), item).doClick();
			return null;
		});
	}

	/**
	 * Runs on whichever thread calls it; the state test calls it on the event thread through
	 * invokeLater.
	 */
	private static SMenuItem menuItem(Dashboard_Content content, DBModel object, String item) {
		STable table = table(content);
		for (int i = 0; i < table.getRowCount(); i++) {
			if (same(object).test(table.getValueAt(i, 0))) return item(rightClick(content, i), item);
		}
		throw new AssertionError("row not listed");
	}

	/** Right-clicks the row; gives the menu shown. */
	private static JPopupMenu rightClick(Dashboard_Content content, int row) {
		STable table = table(content);
		Rectangle r = table.getCellRect(row, 2, true);
		// A right click with the popup trigger set. The popup it shows becomes the first element
		// of the selected menu path.
		table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK, r.x + 2, r.y + 2, 1, true, MouseEvent.BUTTON3));
		MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
		assertFalse(path.length == 0, "no menu shown");
		return (JPopupMenu) path[0];
	}

	private static SMenuItem item(JPopupMenu popup, String text) {
		for (Component c : popup.getComponents()) {
			if (c instanceof SMenuItem && text.equals(((SMenuItem) c).getText())) {
				// The popup is hidden before the item is returned, so no menu is left open after
				// the click.
				popup.setVisible(false);
				return (SMenuItem) c;
			}
		}
		throw new AssertionError("no menu item " + text);
	}
}
