/*
 * Builds a dossier with a commande, a facture and a payment, then opens the modal history dialog
 * for its site. It checks the entries' notes and their order, the author line, and that
 * double-clicking each entry opens the matching view. A site without any commande shows only the
 * "Pas d'historique." label. The dialog is opened from a queued event because it is modal, and its
 * entries are read from the jp_content panel after polling for the expected count. The cleanup
 * disposes leftover history and payment dialogs and removes the main window's internal frames, so
 * that no test sees another's windows.
 */
package controller.history;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.daltedor.fw.db.corrida.model.Commande;
import org.daltedor.fw.db.corrida.model.Facture;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import support.Dossier_Fixture;
import support.Gui;
import view.commande.Commande_View;
import view.facture.Facture_View;
import view.history.History_Content;
import view.history.History_View;
import view.payment.Add_Payment_View;

/**
 * The history of a dossier's site: the entries of its commandes, factures and payments, oldest
 * first, each opening what it is about.
 */
class History_ControllerTest {

	@AfterEach
	void closeAll() {
		Gui.edt(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof History_View || w instanceof Add_Payment_View) w.dispose();
			}
			Gui.app().getView().removeAllFrame();
			return null;
		});
	}

	@Test
	void entriesOfTheDossierOpenTheirCommandeFactureAndPayment() {
		Dossier_Fixture d = new Dossier_Fixture("2025-09-01", true);
		d.billingClient();
		Commande commande = d.commande(1000);
		Facture facture = d.facture(commande, 400);
		d.payment(facture, 100);

		History_View view = open(d);
		// Polls because the entries may be filled after the dialog shows, so reading them at once
		// could find fewer than three.
		Gui.waitFor(() -> entries(view).size() == 3);
		List<History_Content> entries = entries(view);
		assertEquals(List.of("<html>Création de la Commande " + commande.getCommandeNumber() + "</html>",
				"<html>Création de la Facture " + facture.getFactureNumber() + "</html>", "<html>Ajout d'un Paiement</html>"),
				List.of(note(entries.get(0)), note(entries.get(1)), note(entries.get(2))));
		// Only the start of the header is checked, since the text after ", le " is not fixed.
		assertTrue(head(entries.get(0)).startsWith("<html>" + Gui.app().getConnectedAccount().getCompleteName() + ", le "));

		doubleClick(entries.get(0));
		assertNotNull(Gui.frame(Commande_View.class));
		doubleClick(entries.get(1));
		assertNotNull(Gui.frame(Facture_View.class));
		// The payment form is a modal dialog.
		SwingUtilities.invokeLater(() -> doubleClick(entries.get(2)));
		// Only the dialog appearing is checked, because the queued double-click does not return
		// while the modal payment form is open.
		Gui.waitFor(() -> Gui.window(Add_Payment_View.class) != null);
	}

	@Test
	void aSiteWithoutCommandeHasNoHistory() {
		Dossier_Fixture d = new Dossier_Fixture("2025-09-02", true);
		History_View view = open(d);
		Gui.edt(() -> null);
		assertEquals(0, entries(view).size());
		assertTrue(Gui.edt(() -> {
			for (Component c : Gui.components(view.getContentPane())) {
				if (c instanceof JLabel && "Pas d'historique.".equals(((JLabel) c).getText())) return true;
			}
			return false;
		}));
	}

	/// helpers

	/** Opens the history as the detail's menu does; it is a modal dialog, so from a later event. */
	private static History_View open(Dossier_Fixture d) {
		SwingUtilities.invokeLater(() -> Gui.app().openView(Application_Controller.HISTORY_VIEW, d.dossier, d.site));
		Gui.waitFor(() -> Gui.window(History_View.class) != null);
		return Gui.window(History_View.class);
	}

	private static List<History_Content> entries(History_View view) {
		return Gui.edt(() -> {
			List<History_Content> found = new ArrayList<>();
			// jp_content is reached by field name, and only History_Content children count as
			// entries, so the empty-history label is never counted.
			for (Component c : Gui.components((Container) Gui.field(view, "jp_content"))) {
				if (c instanceof History_Content) found.add((History_Content) c);
			}
			return found;
		});
	}

	private static String head(History_Content entry) {
		// The header is the entry's first child and the note its second, so reordering the entry's
		// labels changes what head and note return.
		return Gui.edt(() -> ((JLabel) entry.getComponent(0)).getText());
	}

	private static String note(History_Content entry) {
		return Gui.edt(() -> ((JLabel) entry.getComponent(1)).getText());
	}

	private static void doubleClick(History_Content entry) {
		Gui.edt(() -> {
			// A single MOUSE_CLICKED event with a click count of 2 at (5, 5) is dispatched with no
			// press or release, so only listeners that react to clicked events respond.
			entry.dispatchEvent(new MouseEvent(entry, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 2, false, MouseEvent.BUTTON1));
			return null;
		});
	}
}
