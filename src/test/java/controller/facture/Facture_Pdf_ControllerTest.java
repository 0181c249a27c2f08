/*
 * Checks the PDF export of the Facture view by giving the save dialog a temporary path through
 * Gui.chooser_file and then reading the file's text with PDFBox. pdf opens the view, clicks the
 * export button, waits for the save message and closes the windows the export opened. It then
 * returns the text with its spacing made uniform.
 */
package controller.facture;

import static controller.facture.Commandes.line;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.File;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.daltedor.fw.db.corrida.model.Commande;
import org.daltedor.fw.db.corrida.model.Facture;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import controller.history.Application_Controller;
import support.Gui;
import view.LogView;
import view.facture.Facture_Pdf_View;
import view.facture.Facture_View;

/** The PDF button of the Facture view: an invoice, or a credit note for a negative amount, saved where the save dialog says. */
class Facture_Pdf_ControllerTest {

	@AfterEach
	void close() {
		// The file is reset so that a later test's save dialog does not reuse it.
		Gui.chooser_file = null;
		Gui.closeAll();
	}

	@Test
	void theFactureIsDrawnAndSavedWhereTheDialogSaysAndANegativeOneIsACreditNote() throws Exception {
		Commande commande = Commandes.make(1, 2, line(10, 100), line(2, 50));
		Facture facture = Commandes.facture(commande, "50");
		String text = pdf(facture);
		assertTrue(text.contains("Facture N° " + facture.getFactureNumber()), text);
		assertTrue(text.contains("Doit BATI CONSTRUCTION"), text);
		assertTrue(text.contains("J12 ligne 1 1 000,00 500,00"), text);
		assertTrue(text.contains("Net à payer en EUROS 600,00 €"), text);
		assertFalse(text.contains("Avoir"), text);

		// A present of -10 % gives -100 HT and -20 TVA, so -120 TTC, and the document is titled
		// Avoir.
		Facture credit = Commandes.facture(commande, "-10");
		String credit_text = pdf(credit);
		assertTrue(credit.getFactureNumber().startsWith("A"));
		assertTrue(credit_text.contains("Avoir N° " + credit.getFactureNumber()), credit_text);
		assertTrue(credit_text.contains("Avoir TTC en EUROS -120,00 €"), credit_text);
	}

	/** Clicks the PDF button of the facture's view, answers the save dialog, and reads the file back. */
	private static String pdf(Facture facture) throws Exception {
		File file = File.createTempFile("facture_" + facture.getDbId() + "_", ".pdf");
		// Only the unique path is kept; the file is deleted so that the export creates it.
		file.delete();
		Gui.chooser_file = file;
		Gui.messages.clear();
		Gui.edt(() -> Gui.app().openView(Application_Controller.FACTURE_VIEW, facture, null));
		Facture_View view = Gui.frame(Facture_View.class);
		Commandes.button(view, "Exporter le PDF", null);
		Gui.waitMessage("Sauvegarde effectuée.");
		// opening the file through the desktop fails without a PDF reader: the program then shows its log window
		Gui.waitFor(() -> Gui.window(Facture_Pdf_View.class) == null || Gui.window(LogView.class) != null);
		for (Class<? extends Window> type : java.util.List.of(LogView.class, Facture_Pdf_View.class)) {
			Window w = Gui.window(type);
			if (w != null) Gui.edt(() -> {
				w.dispose();
				return null;
			});
		}
		Gui.closeAll();
		try (PDDocument document = PDDocument.load(file)) {
			// No-break spaces become spaces and runs of spaces or tabs become one space, so the
			// expected strings match however PDFBox spaced the text.
			return new PDFTextStripper().getText(document).replace('\u00a0', ' ').replaceAll("[ \\t]+", " ");
		} finally {
			file.delete();
		}
	}
}
