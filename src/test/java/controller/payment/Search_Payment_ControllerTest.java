/*
 * Makes two payments of 150 and 250 on two new factures through the payment form, then opens
 * Recherche > Paiement. It checks that a search on one facture number lists that payment alone. It
 * checks that the minimum-amount spinner clears the Refine flag on smaller rows while leaving them
 * in the model. It also checks that a double-click opens the payment form and that the row menu
 * opens the dossier detail with that payment selected. Dialogs are answered No during the test,
 * and the answer is set back to Yes after each test.
 */
package controller.payment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.daltedor.fw.db.corrida.dao.Payment_DBAO;
import org.daltedor.fw.db.corrida.model.Facture;
import org.daltedor.fw.db.corrida.model.Payment;
import org.daltedor.fw.layout.component.SSpinner;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import controller.detail.Detail_Dossier_Controller;
import controller.history.Application_Controller;
import support.Client_Fixture;
import support.Gui;
import view.detail.Detail_Dossier_View;
import view.payment.Add_Payment_View;
import view.payment.Search_Payment_View;

/** Recherche > Paiement: the filters, the double-click and the row menu. */
class Search_Payment_ControllerTest {

	@AfterEach
	void answerYes() {
		Gui.answer = JOptionPane.YES_OPTION;
	}

	@Test
	void theFiltersNarrowTheListAndARowOpensThePaymentAndItsDossier() {
		// Dialogs raised while the payments are made are answered No, and no file is returned by
		// the chooser.
		Gui.answer = JOptionPane.NO_OPTION;
		Gui.chooser_file = null;
		Payment small = pay(Factures.make(10, 100, 50), 150);
		Payment large = pay(Factures.make(10, 100, 50), 250);

		Client_Fixture.menu(Gui.app(), "Recherche", "Paiement");
		Gui.waitFor(() -> Gui.frame(Search_Payment_View.class) != null);
		Search_Payment_View view = Gui.frame(Search_Payment_View.class);

		// the data base search, on the facture number as printed
		Client_Fixture.type(Gui.field(view, "jtf_facture_number"), small.getFacture().getFactureNumber());
		search(view);
		// Only the payment on that facture number is listed, with its Refine flag set.
		assertEquals(Map.of(small.getDbId(), true), rows(view));

		// refining the whole list on the least amount
		Client_Fixture.type(Gui.field(view, "jtf_facture_number"), "");
		// An empty facture number brings back the whole list before the spinner refines it.
		search(view);
		Gui.edt(() -> {
			// With a minimum of 200, the 150 payment is flagged false and the 250 payment true;
			// both rows stay in the model.
			Gui.<SSpinner> field(view, "js_min_amount").setValue(200.0);
			return null;
		});
		Map<Integer, Boolean> refined = rows(view);
		assertFalse(refined.get(small.getDbId()));
		assertTrue(refined.get(large.getDbId()));

		// a double-click opens the payment, the row menu the detail view on it
		JTable table = Gui.field(view, "jt_result");
		// A double-click on the row opens the payment form in its edit and view mode.
		Factures.clickRow(table, large, false, 2);
		Gui.waitFor(() -> Gui.window(Add_Payment_View.class) != null);
		Add_Payment_View form = Gui.window(Add_Payment_View.class);
		assertTrue(form.getTitle().startsWith("Modifier / Visualiser un Paiement"), form.getTitle());
		Gui.edt(() -> {
			form.dispose();
			return null;
		});
		// A right click opens the row menu; its "Detail du Dossier" item opens the detail view.
		Factures.clickRow(table, large, true, 1);
		Factures.menu("Detail du Dossier");
		Gui.waitFor(() -> Gui.frame(Detail_Dossier_View.class) != null);
		Detail_Dossier_Controller detail = Gui.field(Gui.frame(Detail_Dossier_View.class), "ctrl_detail_dossier");
		// The detail view selects its model after opening, so this polls until that model is the
		// 250 payment.
		Gui.waitFor(() -> detail.getSelectedModel() instanceof Payment && detail.getSelectedModel().getDbId() == large.getDbId());
		Gui.closeAll();
	}

	/** A payment of that amount made with the program's payment form. */
	private static Payment pay(Facture facture, double amount) {
		Gui.messages.clear();
		// openView is queued because the payment form may be modal;
		// Add_Payment_ControllerTest.fill then fills and saves it.
		SwingUtilities.invokeLater(() -> Gui.app().openView(Application_Controller.ADD_PAYMENT_VIEW, facture, null));
		Add_Payment_ControllerTest.fill(amount, "Acompte");
		// Waits for the save message before reading back; the new facture's only payment is at
		// index 0.
		Gui.waitMessage("Sauvegarde");
		return new Payment_DBAO("pay").getWithFacture(facture).get(0);
	}

	/** Clicks Rechercher and waits for the result. */
	private static void search(Search_Payment_View view) {
		AbstractButton button = Gui.field(view, "jb_search");
		Gui.edt(() -> {
			button.doClick();
			return null;
		});
		// The wait relies on jb_search being enabled again once the search has finished.
		Gui.waitFor(() -> Gui.edt(() -> button.isEnabled()));
	}

	/** The listed payments by id, with their Refine flag (rows the form keeps). */
	private static Map<Integer, Boolean> rows(Search_Payment_View view) {
		JTable table = Gui.field(view, "jt_result");
		return Gui.edt(() -> {
			Map<Integer, Boolean> rows = new HashMap<>();
			for (int r = 0; r < table.getModel().getRowCount(); r++) {
				// Model rows are read rather than view rows, so rows the filter hides are still
				// returned, with column 1 as their flag.
				rows.put(((Payment) table.getModel().getValueAt(r, 0)).getDbId(), (Boolean) table.getModel().getValueAt(r, 1));
			}
			return rows;
		});
	}
}
