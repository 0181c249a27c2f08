/*
 * Tests the two commande search windows opened from the Recherche menu. Each test seeds commandes
 * with Dossier_Fixture, opens a window with open(), and starts a search with search(). search()
 * waits for the controller's search thread and for a new table model. Later filter changes on the
 * general search do not remove rows: they set the Refine flag in model column 1, which refined()
 * reads. Only the dossier number needs a new database search. closeFrames closes every window
 * after each test.
 */
package controller.commande;

import static controller.commande.Commande_Gestures.doubleClick;
import static controller.commande.Commande_Gestures.menu;
import static controller.commande.Commande_Gestures.select;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static support.Client_Fixture.row;

import java.awt.Component;
import java.util.Calendar;
import java.util.Date;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.daltedor.fw.db.bddc.model.Society;
import org.daltedor.fw.db.corrida.dao.Commande_DBAO;
import org.daltedor.fw.db.corrida.dao.State_DBAO;
import org.daltedor.fw.db.corrida.model.Commande;
import org.daltedor.fw.db.corrida.model.Facture;
import org.daltedor.fw.utility.date.SDate;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import controller.detail.Detail_Dossier_Controller;
import support.Client_Fixture;
import support.Dossier_Fixture;
import support.Gui;
import view.View_Search_Frame;
import view.commande.Commande_View;
import view.commande.Search_Commande_Specifique_View;
import view.commande.Search_Commande_View;
import view.detail.Detail_Dossier_View;
import view.facture.Add_Facture_View;

/**
 * Recherche > Commande: the general search and its filters, the specific search, and what their
 * rows open.
 */
class Search_Commande_ControllerTest {

	@AfterEach
	void closeFrames() {
		// Closes every window after each test, so the next one opens its search window fresh.
		Gui.closeAll();
	}

	@Test
	void generaleFiltersNarrowTheListAndRowsOpenTheirViews() throws Exception {
		Dossier_Fixture a = new Dossier_Fixture("2025-06-23", true);
		a.billingClient();
		Commande com_a = a.commande(1500);
		Dossier_Fixture b = new Dossier_Fixture("2025-06-23", true);
		b.billingClient();
		Commande com_b = b.commande(2500);
		// com_b differs from com_a in society, responsible and state, so each of those combos can
		// tell the two apart.
		com_b.setSociety(new Society(2, "SBF"));
		com_b.setResponsible(Commande_Gestures.otherAccount());
		new Commande_DBAO("com").update(com_b);
		new Commande_DBAO("com").updateState(com_b, State_DBAO.VALIDEE);
		// A commande stored later with older dates does not move the form's date range past the others.
		Commande old = b.commande(100);
		old.setCreatedDate(new SDate("2001-07-16", 2));
		old.setFacturedDate(new SDate("2001-07-16", 2));
		old.setSignatureDate(new SDate("2001-07-16", 2));
		new Commande_DBAO("com").update(old);

		Search_Commande_View view = open("Générale", Search_Commande_View.class);
		// The date range starts no later than the old commande and ends no earlier than com_a's
		// creation, so the range covers all three commandes.
		assertTrue(((Date) value(view, "js_date_min")).compareTo(new SDate("2001-07-16", 2).getDate()) <= 0);
		assertTrue(((Date) value(view, "js_date_max")).compareTo(com_a.getCreatedDate().getDate()) >= 0);

		// The dossier number is searched in the database.
		type(view, "jtf_dossier_number", a.dossier.getReferenceNumber());
		// The dossier number only takes effect through a new database search, so a search follows
		// the typing and leaves one row.
		search(view);
		JTable table = Gui.field(view, "jt_result");
		assertEquals(1, Gui.edt(table::getRowCount));
		assertTrue(refined(table, com_a));

		// Without it both show; state, society, client, localisation and dates narrow the list.
		type(view, "jtf_dossier_number", "");
		// After clearing the number, a new search lists both commandes again.
		search(view);
		assertTrue(refined(table, com_a) && refined(table, com_b));
		// Combos, text fields and dates are not followed by search(): changing them re-marks the
		// rows already loaded.
		select(view, "jcb_state", "Validée");
		assertTrue(!refined(table, com_a) && refined(table, com_b));
		// Resetting each combo before the next one keeps the filters from adding up.
		any(view, "jcb_state");
		select(view, "jcb_society", "SBF");
		assertTrue(!refined(table, com_a) && refined(table, com_b));
		any(view, "jcb_society");
		select(view, "jcb_resp_facturation", com_b.getResponsible().getCompleteName());
		assertTrue(!refined(table, com_a) && refined(table, com_b));
		any(view, "jcb_resp_facturation");
		type(view, "jtf_client", a.cc.getBddcClient().getCompany());
		assertTrue(refined(table, com_a) && !refined(table, com_b));
		type(view, "jtf_client", "");
		type(view, "jtf_localisation", b.dossier.getLocalisation());
		assertTrue(!refined(table, com_a) && refined(table, com_b));
		type(view, "jtf_localisation", "");
		// A minimum date of tomorrow lies after the dates of both commandes, so neither row is
		// kept.
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);
		Gui.edt(() -> {
			((JSpinner) Gui.field(view, "js_date_min")).setValue(tomorrow.getTime());
			return null;
		});
		assertTrue(!refined(table, com_a) && !refined(table, com_b));

		// A double click opens the Commande view; the row menu the detail and the facture form.
		doubleClick(table, row(table, com_a.getDbId()));
		Commande_View commande_view = Gui.frame(Commande_View.class);
		assertEquals(com_a.getDbId(), ((Commande_Controller) Gui.field(commande_view, "ctrl_commande")).getModel().getDbId());
		// The same row's menu opens the dossier detail of com_a's site.
		menu(table, row(table, com_a.getDbId()), "Detail du Dossier");
		Detail_Dossier_View detail = Gui.frame(Detail_Dossier_View.class);
		assertEquals(a.site.getDbId(), ((Detail_Dossier_Controller) Gui.field(detail, "ctrl_detail_dossier")).getConstructionSite().getDbId());
		menu(table, row(table, com_a.getDbId()), "Ajouter une Facture");
		assertNotNull(Gui.frame(Add_Facture_View.class));
	}

	@Test
	void specifiqueListsSoldeCommandesNotFullyPaid() {
		Dossier_Fixture d = new Dossier_Fixture("2025-06-24", true);
		d.billingClient();
		// Four cases: SOLDE without a facture, SOLDE with 400 paid of 1000, SOLDE and fully paid,
		// and not SOLDE at all.
		Commande without_facture = solde(d.commande(1000));
		Commande partly_paid = solde(d.commande(1000));
		Facture facture = d.facture(partly_paid, 1000);
		d.payment(facture, 400);
		Commande paid = solde(d.commande(1000));
		d.payment(d.facture(paid, 1000), 1000);
		Commande not_solde = d.commande(1000);

		Search_Commande_Specifique_View view = open("Spécifique", Search_Commande_Specifique_View.class);
		AbstractButton search = Gui.field(view, "jb_search");
		// Rechercher stays disabled until a specific search is chosen.
		assertTrue(!Gui.edt(search::isEnabled));
		select(view, "jcb_specific", "Soldé mais non payé totalement");
		search(view);
		JTable table = Gui.field(view, "jt_result");
		assertTrue(row(table, without_facture.getDbId()) != -1);
		assertTrue(row(table, partly_paid.getDbId()) != -1);
		// -1 means not listed: the fully paid commande and the one not SOLDE are left out.
		assertEquals(-1, row(table, paid.getDbId()));
		assertEquals(-1, row(table, not_solde.getDbId()));

		doubleClick(table, row(table, partly_paid.getDbId()));
		assertEquals(partly_paid.getDbId(), ((Commande_Controller) Gui.field(Gui.frame(Commande_View.class), "ctrl_commande")).getModel().getDbId());
		menu(table, row(table, without_facture.getDbId()), "Ajouter une Facture");
		assertNotNull(Gui.frame(Add_Facture_View.class));
	}

	/**
	 * Sets the state in the database and returns the same object, so the fixture call can be
	 * wrapped.
	 */
	private static Commande solde(Commande commande) {
		new Commande_DBAO("com").updateState(commande, State_DBAO.SOLDE);
		return commande;
	}

	/** Opens Recherche > Commande > item, as a user does. */
	private static <T extends View_Search_Frame> T open(String item, Class<T> type) {
		// The menu bar is read on the event thread; the menu items are clicked later there, since
		// opening a window may take a while.
		JMenuBar bar = Gui.edt(() -> Gui.app().getView().getJMenuBar());
		SwingUtilities.invokeLater(() -> {
			for (int i = 0; i < bar.getMenuCount(); i++) {
				if (!"Recherche".equals(bar.getMenu(i).getText())) continue;
				for (Component c : bar.getMenu(i).getMenuComponents()) {
					if (!(c instanceof JMenu) || !"Commande".equals(((JMenu) c).getText())) continue;
					for (Component sub : ((JMenu) c).getMenuComponents()) {
						// Every item with that text under Recherche > Commande is clicked.
						if (sub instanceof AbstractButton && item.equals(((AbstractButton) sub).getText())) ((AbstractButton) sub).doClick();
					}
				}
			}
		});
		Gui.waitFor(() -> Gui.frame(type) != null);
		return Gui.frame(type);
	}

	/** Clicks Rechercher and waits for the result (the form is enabled again). */
	private static void search(View_Search_Frame view) {
		AbstractButton button = Gui.field(view, "jb_search");
		// The current model is kept, because a finished search replaces it.
		Object before = Gui.edt(() -> ((JTable) Gui.field(view, "jt_result")).getModel());
		Gui.edt(() -> {
			button.doClick();
			return null;
		});
		// The search runs on the controller's thread, which also refines the new list.
		Thread thread = Gui.field(Gui.field(view, "ctrl_search"), "search");
		try {
			thread.join(60000);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		// Done only when the table has a new model and Rechercher is enabled again.
		Gui.waitFor(() -> Gui.edt(() -> ((JTable) Gui.field(view, "jt_result")).getModel() != before && button.isEnabled()));
	}

	/** Selects the empty entry of a combo of the form (no filter). */
	private static void any(Object view, String combo) {
		Gui.edt(() -> {
			((javax.swing.JComboBox<?>) Gui.field(view, combo)).setSelectedIndex(0);
			return null;
		});
	}

	/** Types in a field of the form: its key listener refines the list. */
	private static void type(Object view, String field, String text) {
		// Client_Fixture.type fires the field's key listener, which re-marks the rows.
		Client_Fixture.type((JTextField) Gui.field(view, field), text);
	}

	private static Object value(Object view, String spinner) {
		// The spinner's value, a Date on both date spinners of the form.
		return Gui.edt(() -> ((JSpinner) Gui.field(view, spinner)).getValue());
	}

	/** True when the commande's row is kept by the filters (its Refine flag). */
	private static boolean refined(JTable table, Commande commande) {
		return Gui.edt(() -> {
			int row = row(table, commande.getDbId());
			assertTrue(row != -1, "commande not listed");
			// The view row is turned into a model row because sorting can reorder the view; model
			// column 1 holds the Refine flag.
			return (Boolean) table.getModel().getValueAt(table.convertRowIndexToModel(row), 1);
		});
	}
}
