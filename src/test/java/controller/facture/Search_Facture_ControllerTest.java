/*
 * Exercises the general and the specific facture searches through their frames. Each test makes
 * its factures with Commandes, opens the search view, sets filters and clicks Rechercher through
 * search. The result is read through rows, which maps each facture id to the flag in column 1. A
 * field typed after a search refines the listed rows through that flag instead of searching again.
 * The opened rows are then reached by double-click and through the right-click menu.
 */
package controller.facture;

import static controller.facture.Commandes.line;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.daltedor.fw.db.corrida.model.Commande;
import org.daltedor.fw.db.corrida.model.Facture;
import org.daltedor.fw.layout.component.SButton;
import org.daltedor.fw.layout.component.SComboBox;
import org.daltedor.fw.layout.component.STable;
import org.daltedor.fw.utility.date.SDate;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import controller.detail.Detail_Dossier_Controller;
import controller.history.Application_Controller;
import support.Client_Fixture;
import support.Gui;
import view.View_Search_Frame;
import view.detail.Detail_Dossier_View;
import view.facture.Add_Facture_View;
import view.facture.Facture_View;
import view.facture.Search_Facture_Specifique_View;
import view.facture.Search_Facture_View;
import view.payment.Add_Payment_View;

/** Recherche > Facture > Générale and Spécifique: the filters, the double-click and the row menu. */
class Search_Facture_ControllerTest {

	@AfterEach
	void close() {
		Gui.closeAll();
	}

	@Test
	void theFiltersNarrowTheListAndARowOpensItsViews() {
		Commandes.billingClient(2);
		// These two factures are on different dossiers and sites, so each filter keeps one of them
		// and drops the other.
		Facture lyon = Commandes.facture(Commandes.make(1, 2, line(10, 100)), "10");
		Facture villefranche = Commandes.facture(Commandes.make(2, 3, line(10, 100)), "20");
		// a facture made two years ago (its dates set on the form's model, as the form then gave them)
		Commande old_commande = Commandes.make(1, 2, line(10, 100));
		// The facture is built through the controller, with no view, so the dates on the model can
		// be set before the save.
		Facture old = Gui.edt(() -> {
			Add_Facture_Controller form = new Add_Facture_Controller(Gui.app(), old_commande);
			form.getFacture().setCreatedDate(new SDate("2024-02-10", 2));
			form.getFacture().setFacturedDate(new SDate("2024-02-10", 2));
			form.getList().get(0).getModel().setPresentPercent(30);
			form.updateTotal();
			form.save();
			return form.getFacture();
		});
		// The expected number is a fixed prefix plus the sequence number, so the prefix follows
		// from the model's dates and not from the day of the run.
		assertEquals("F2402" + old.getNumber(), old.getFactureNumber());
		Facture credit = Commandes.facture(Commandes.make(1, 2, line(10, 100)), "-10");
		Commande shared_commande = Commandes.make(1, 2, line(10, 100));
		Add_Facture_View form = Commandes.openForm(shared_commande);
		// The facture is shared 50/50 between two payers, to check that it still appears as a
		// single row.
		Commandes.secondPayer(form, 50.0, 50.0);
		Commandes.present(form, 0, "10");
		Commandes.save(form);
		Gui.waitFor(() -> Gui.frame(Facture_View.class) != null);
		Facture shared = Commandes.last(shared_commande);
		Gui.closeAll();

		Gui.edt(() -> Gui.app().openView(Application_Controller.SEARCH_FACTURE_VIEW));
		Search_Facture_View view = Gui.frame(Search_Facture_View.class);

		// the data base search, on the facture number as printed
		Client_Fixture.type(Gui.field(view, "jtf_facture_number"), old.getFactureNumber());
		search(view);
		assertEquals(Map.of(old.getDbId(), true), rows(view));
		// an avoir, kept by the refine as by the data base search
		Client_Fixture.type(Gui.field(view, "jtf_facture_number"), credit.getFactureNumber());
		search(view);
		assertEquals(true, rows(view).get(credit.getDbId()));
		// a facture with two payers: one row holding both
		Client_Fixture.type(Gui.field(view, "jtf_facture_number"), shared.getFactureNumber());
		search(view);
		JTable result = Gui.field(view, "jt_result");
		// Columns 8 and 9 hold the two payers. The Set ignores their order, and the one-element
		// list asserts a single row.
		assertEquals(List.of(Set.of("BATI CONSTRUCTION", "COMMUNE DE VILLEFRANCHE")), Gui.edt(() -> {
			List<Set<Object>> payers = new ArrayList<>();
			for (int r = 0; r < result.getModel().getRowCount(); r++) {
				if (((Facture) result.getModel().getValueAt(r, 0)).getDbId() == shared.getDbId()) payers.add(Set.of(result.getModel().getValueAt(r, 8), result.getModel().getValueAt(r, 9)));
			}
			return payers;
		}));
		// The number field is emptied first, because it would otherwise keep narrowing the
		// localisation search.
		Client_Fixture.type(Gui.field(view, "jtf_facture_number"), "");
		Client_Fixture.type(Gui.field(view, "jtf_localisation"), "VILLEFRANCHE");
		search(view);
		assertTrue(rows(view).containsKey(villefranche.getDbId()));
		assertFalse(rows(view).containsKey(lyon.getDbId()));

		// refining the whole list on the payer and the society
		Client_Fixture.type(Gui.field(view, "jtf_localisation"), "");
		search(view);
		assertTrue(rows(view).keySet().containsAll(List.of(lyon.getDbId(), villefranche.getDbId(), old.getDbId())));
		// Typing in the client field refines without a new search: the rows stay listed and only
		// their flag changes.
		Client_Fixture.type(Gui.field(view, "jtf_client"), "COMMUNE");
		Map<Integer, Boolean> refined = rows(view);
		assertTrue(refined.get(villefranche.getDbId()));
		assertFalse(refined.get(lyon.getDbId()));
		Client_Fixture.type(Gui.field(view, "jtf_client"), "");
		Gui.edt(() -> {
			SComboBox society = Gui.field(view, "jcb_society");
			// Selecting the society refines at once too: the dossier 1 facture is flagged true and
			// the dossier 2 one false.
			for (int i = 0; i < society.getItemCount(); i++) if (String.valueOf(society.getItemAt(i)).equals("Sondefor")) society.setSelectedIndex(i);
			return null;
		});
		refined = rows(view);
		assertTrue(refined.get(lyon.getDbId()));
		assertFalse(refined.get(villefranche.getDbId()));

		// a double-click opens the Facture view, the row menu the detail view and the payment form
		STable table = Gui.field(view, "jt_result");
		Gui.edt(() -> {
			table.doubleLeftClick(lyon);
			return null;
		});
		Facture_View facture_view = Gui.frame(Facture_View.class);
		assertNotNull(facture_view);
		assertEquals(lyon.getDbId(), ((Facture_Controller) Gui.field(facture_view, "ctrl_facture")).getModel().getDbId());
		menu(table, lyon, "Detail du Dossier");
		Detail_Dossier_View detail = Gui.frame(Detail_Dossier_View.class);
		assertEquals(lyon.getDbId(), ((Detail_Dossier_Controller) Gui.field(detail, "ctrl_detail_dossier")).getSelectedModel().getDbId());
		menu(table, lyon, "Ajouter un Paiement");
		// The payment form opens as a window and is disposed here without being saved.
		Gui.waitFor(() -> Gui.window(Add_Payment_View.class) != null);
		Window payment = Gui.window(Add_Payment_View.class);
		Gui.edt(() -> {
			payment.dispose();
			return null;
		});
	}

	@Test
	void theSpecificSearchListsTheFactorFacturesNotYetRemitted() {
		Commande commande = Commandes.make(1, 2, line(10, 100));
		Add_Facture_View form = Commandes.openForm(commande);
		Gui.edt(() -> {
			SComboBox modes = Gui.field(form, "jcb_payment_mode");
			// FACTOR is chosen as the payment mode before the percent is typed, which makes this
			// the facture the specific search must list.
			for (int i = 0; i < modes.getItemCount(); i++) if (String.valueOf(modes.getItemAt(i)).equals("FACTOR")) modes.setSelectedIndex(i);
			return null;
		});
		Commandes.present(form, 0, "10");
		Commandes.save(form);
		Gui.waitFor(() -> Gui.frame(Facture_View.class) != null);
		Facture factor = Commandes.last(commande);
		Facture plain = Commandes.facture(Commandes.make(1, 2, line(10, 100)), "10");
		Gui.closeAll();

		Gui.edt(() -> Gui.app().openView(Application_Controller.SEARCH_FACTURE_SPECIFIC_VIEW));
		Search_Facture_Specifique_View view = Gui.frame(Search_Facture_Specifique_View.class);
		Gui.edt(() -> {
			((SComboBox) Gui.field(view, "jcb_specific")).setSelectedItem("Paiement Factor mais non remise au Facto");
			SComboBox society = Gui.field(view, "jcb_society");
			for (int i = 0; i < society.getItemCount(); i++) if (String.valueOf(society.getItemAt(i)).equals("Sondefor")) society.setSelectedIndex(i);
			return null;
		});
		// This is today's formatted date without its first three characters, which leaves the
		// month and year the field expects.
		Client_Fixture.type(Gui.field(view, "jtf_month_year"), new SDate().getFormattedDate(1).substring(3));
		search(view);
		Map<Integer, Boolean> rows = rows(view);
		assertTrue(rows.get(factor.getDbId()));
		// The plain facture is not listed at all, whereas a refine only clears the flag of a
		// listed row.
		assertFalse(rows.containsKey(plain.getDbId()));

		STable table = Gui.field(view, "jt_result");
		Gui.edt(() -> {
			table.doubleLeftClick(factor);
			return null;
		});
		assertEquals(factor.getDbId(), ((Facture_Controller) Gui.field(Gui.frame(Facture_View.class), "ctrl_facture")).getModel().getDbId());
		menu(table, factor, "Detail du Dossier");
		assertNotNull(Gui.frame(Detail_Dossier_View.class));
	}

	/** Clicks Rechercher and waits for the result. */
	private static void search(View_Search_Frame view) {
		SButton button = Gui.field(view, "jb_search");
		Gui.edt(() -> {
			button.doClick();
			return null;
		});
		// The wait ends when the button is enabled again, and that is taken as the end of the
		// search.
		Gui.waitFor(() -> Gui.edt(() -> button.isEnabled()));
	}

	/** The listed factures by id, with their Refine flag (rows the form keeps). */
	private static Map<Integer, Boolean> rows(View_Search_Frame view) {
		JTable table = Gui.field(view, "jt_result");
		return Gui.edt(() -> {
			Map<Integer, Boolean> rows = new HashMap<>();
			for (int r = 0; r < table.getModel().getRowCount(); r++) {
				// A facture that appears on several rows keeps one entry, with the flag of its
				// last row.
				rows.put(((Facture) table.getModel().getValueAt(r, 0)).getDbId(), (Boolean) table.getModel().getValueAt(r, 1));
			}
			return rows;
		});
	}

	/** Right-clicks a row and clicks an item of the menu it shows. */
	private static void menu(STable table, Facture row, String item) {
		Gui.edt(() -> {
			// A synthetic right-click with popupTrigger set makes the table show its row menu for
			// that facture.
			table.rightClick(row, new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, MouseEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true));
			return null;
		});
		JMenuItem found = Gui.edt(() -> {
			for (Window w : Window.getWindows()) {
				for (Component c : Gui.components(w)) {
					// Only items that are showing are matched, so a hidden menu left from an
					// earlier click is not picked.
					if (c instanceof JMenuItem && c.isShowing() && item.equals(((JMenuItem) c).getText())) return (JMenuItem) c;
				}
			}
			return null;
		});
		assertNotNull(found, item);
		// The click is queued rather than run in Gui.edt because the item may open a dialog. The
		// popup is hidden after the click.
		SwingUtilities.invokeLater(() -> {
			found.doClick();
			found.getParent().setVisible(false);
		});
		// This empty Gui.edt call returns only after the queued click has run, so the caller then
		// finds the views it opened.
		Gui.edt(() -> null);
	}
}
