/*
 * Drives the Commande view through the running application. Each test builds a commande in the
 * database with commande(), opens its view on the event thread with open(), then reads labels,
 * clicks buttons or prints the PDF, and checks what the program shows, writes or reports. The
 * tests share the temporary directory and the static state of Gui (chooser_file, messages, open
 * windows). closeFrames resets that state after every test so that a file choice or window left
 * over does not reach the next test. Each test passes a different date to Dossier_Fixture.
 */
package controller.commande;

import static controller.commande.Commande_Gestures.button;
import static controller.commande.Commande_Gestures.click;
import static controller.commande.Commande_Gestures.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JPanel;

import org.daltedor.fw.db.bddc.dao.Client_DBAO;
import org.daltedor.fw.db.corrida.dao.Cc_DBAO;
import org.daltedor.fw.db.corrida.dao.Commande_Content_DBAO;
import org.daltedor.fw.db.corrida.dao.Commande_DBAO;
import org.daltedor.fw.db.corrida.dao.State_DBAO;
import org.daltedor.fw.db.corrida.model.Cc;
import org.daltedor.fw.db.corrida.model.Commande;
import org.daltedor.fw.db.corrida.model.Commande_Content;
import org.daltedor.fw.db.corrida.model.Commande_Reference;
import org.daltedor.fw.sig.model.Account;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import controller.facture.Add_Facture_Controller;
import controller.history.Application_Controller;
import support.Client_Fixture;
import support.Dossier_Fixture;
import support.Gui;
import view.LogView;
import view.commande.Add_Commande_View;
import view.commande.Commande_Pdf_View;
import view.commande.Commande_View;
import view.facture.Add_Facture_View;

/**
 * The Commande view: its values and lines, the bon de commande PDF, the facture form it opens,
 * and when it refuses to open the commande form.
 */
class Commande_ControllerTest {

	/**
	 * JUnit gives each test a fresh directory; print() writes its PDFs there.
	 */
	@TempDir
	File dir;

	/**
	 * Runs after every test, whether it passed or failed, so a failed assertion cannot leave
	 * windows open for the next test.
	 */
	@AfterEach
	void closeFrames() {
		// Cleared first, so a later save dialog cannot reuse the path of this test's PDF.
		Gui.chooser_file = null;
		Gui.edt(() -> {
			// The PDF view and the log window are standalone windows, so they are disposed one by
			// one; the frames of the application view are removed after them.
			for (java.awt.Window w : java.awt.Window.getWindows()) {
				if (w instanceof Commande_Pdf_View || w instanceof LogView) w.dispose();
			}
			Gui.app().getView().removeAllFrame();
			return null;
		});
	}

	@Test
	void showsTheCommandeAndItsLinesAndPrintsTheBonDeCommande() throws Exception {
		Dossier_Fixture d = new Dossier_Fixture("2025-06-16", true);
		Commande commande = commande(d);
		Commande_View view = open(commande);

		// The expected head is "C", then the current two-digit year and month, then the commande
		// number: in June 2025, number 7 gives "C25067". The expectation uses today's date, not a
		// date of the fixture.
		String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
		String number = "C" + new SimpleDateFormat("yyMM").format(new Date()) + commande.getNumber();
		assertEquals("Commande N° " + number, text(view, "jl_head"));
		assertEquals(d.dossier.getReferenceNumber(), text(view, "jl_dossier_number"));
		assertEquals(d.cc.getBddcClient().getCompany(), text(view, "jl_client"));
		// The reference template set in commande(), with its placeholders filled: [SIGNATURE_DATE]
		// becomes today, [AMOUNT_HT] becomes 1000 and [AMOUNT_NET] becomes 1200, each written the
		// way euros() writes it, all inside html tags.
		assertEquals("<html>Signé le " + today + " : " + Commande_Gestures.euros(1000) + " HT, " + Commande_Gestures.euros(1200) + " NET</html>", text(view, "jl_reference"));
		assertEquals("VIREMENT", text(view, "jl_payment_mode"));
		assertEquals(d.dossier.getLocalisation() + " / " + d.dossier.getName(), text(view, "jl_dossier_name"));
		// The HT total is 8 × 100 + 1 × 200 = 1000, the TVA is 20 % of it (200), and the NET total
		// is 1200.
		assertEquals(Commande_Gestures.euros(1000), text(view, "jl_total_ht"));
		assertEquals(Commande_Gestures.euros(200), text(view, "jl_total_tva"));
		assertEquals(Commande_Gestures.euros(1200), text(view, "jl_total_net"));
		// A heading row and the 2 lines.
		assertEquals(3, Gui.edt(() -> ((JPanel) Gui.field(view, "jp_commande_content")).getComponentCount()));

		String text = print(view, "bon de commande.pdf");
		// In the PDF a line reads short text, long text, quantity, unit price and total, with
		// decimal commas: 8 × 100,00 gives 800,00. The Plus-value line has no short text, so it
		// starts with its long text.
		for (String part : new String[] { "Commande N° " + number, "Référence Client", d.cc.getCorridaClient().getDbId() + " / " + d.dossier.getReferenceNumber(),
				"Doit " + d.cc.getCorridaClient().getCompany(), "J11-FOR Forage J11 8,00 100,00 800,00", "Plus-value 1,00 200,00 200,00", "Total HT", "Total TVA", "Total NET",
				"1 000,00 €", "200,00 €", "1 200,00 €", "Tx TVA", "20,00" }) {
			assertTrue(text.contains(part), part + " not in:\n" + text);
		}
	}

	@Test
	void aLongBonDeCommandeGoesOnOnASecondPage() throws Exception {
		Dossier_Fixture d = new Dossier_Fixture("2025-06-19", true);
		Commande commande = commande(d);
		// Adds 38 lines at indexes 2 to 39, each with quantity and price 0, so the totals stay at
		// 1 200 NET. Finding "Ligne 39" and the totals shows that the last line and the footer are
		// printed even though the lines run past one page.
		for (int i = 2; i < 40; i++) line(commande, i, new Commande_Reference(-1, "", "Ligne " + i, "", 0), 0, 0);
		String text = print(open(commande), "bon de commande long.pdf");
		for (String part : new String[] { "Ligne 39", "Total NET", "1 200,00 €" }) {
			assertTrue(text.contains(part), part + " not in:\n" + text);
		}
	}

	@Test
	void ajouterUneFactureOpensTheFactureFormOfTheCommande() {
		Dossier_Fixture d = new Dossier_Fixture("2025-06-17", true);
		Commande commande = commande(d);
		Commande_View view = open(commande);
		click(button(view, "Ajouter une facture"));
		Add_Facture_View form = Gui.frame(Add_Facture_View.class);
		assertNotNull(form);
		// The form's controller holds a new facture whose commande is this one.
		assertEquals(commande.getDbId(), ((Add_Facture_Controller) Gui.field(form, "ctrl_add_facture")).getFacture().getCommande().getDbId());
		// Opening the facture form also closes the Commande view.
		assertNull(Gui.frame(Commande_View.class));
	}

	@Test
	void modifyIsRefusedWhenLockedByAnotherAccountFacturedOrSolde() throws Exception {
		Dossier_Fixture d = new Dossier_Fixture("2025-06-18", true);
		Commande commande = commande(d);
		Account other = Commande_Gestures.otherAccount();
		// The lock is set before the view opens, so the view loads the commande already locked by
		// another account.
		new Commande_DBAO("com").setLock(commande, other);
		Commande_View view = open(commande);
		// Cleared so that waitMessage returns the message of this click and not an older one.
		Gui.messages.clear();
		click(button(view, "Modifier la Commande"));
		assertEquals("Ouverture du formulaire de Commande | La Commande est vérouillée par " + other.getCompleteName(), Gui.waitMessage("Ouverture"));

		// Unlocking removes the first cause, so the next refusal can only come from the facture.
		new Commande_DBAO("com").setLock(commande, null);
		d.facture(commande, 400);
		Gui.messages.clear();
		click(button(view, "Modifier la Commande"));
		assertEquals("Ouverture du formulaire de Commande | La Commande n'est pas modifiable puisqu'elle possède des factures", Gui.waitMessage("Ouverture"));

		// The facture is still there, yet the message names SOLDE, so the state check wins over
		// the facture check.
		new Commande_DBAO("com").updateState(commande, State_DBAO.SOLDE);
		Gui.messages.clear();
		click(button(view, "Modifier la Commande"));
		assertEquals("Ouverture du formulaire de Commande | La Commande n'est pas modifiable puisque SOLDE", Gui.waitMessage("Ouverture"));
		// None of the three refusals opened the form, and the Commande view stays open.
		assertNull(Gui.frame(Add_Commande_View.class));
		assertNotNull(Gui.frame(Commande_View.class));
	}

	/**
	 * A commande of 1 000 HT / 1 200 NET on the fixture's site with 2 lines (a reference and a
	 * typed line at 20 %), stored as the commande form stores them.
	 */
	private static Commande commande(Dossier_Fixture d) {
		// Billing data with empty street lines, as the stand-in's clients have.
		org.daltedor.fw.db.bddc.model.Client bddc = new Client_DBAO("cli").getClientAdju(d.dossier);
		// Links the billing client to a new corrida client named after it in LYON. The link is
		// then read back so that d.cc holds the stored row.
		new Cc_DBAO("cc").insert(new Cc(-1, bddc, Client_Fixture.corridaClient(bddc.getCompany(), "LYON")));
		d.cc = new Cc_DBAO("cc").getWithBddcClient(bddc);
		// The fixture's amount, 1200, is the NET total; the HT total of 1000 is set just after.
		Commande commande = d.commande(1200);
		commande.setAmountHt(1000);
		commande.getCommandeReference().setOriginalText("Signé le [SIGNATURE_DATE] : [AMOUNT_HT] € HT, [AMOUNT_NET] € NET");
		// The amounts and the template are stored before any line is added.
		new Commande_DBAO("com").update(commande);
		// 8 ml at 100 gives 800; the Plus-value line adds 1 × 200. Together they make the HT total
		// of 1000.
		line(commande, 0, new Commande_Reference(-1, "J11-FOR", "Forage J11", "ml", 0), 8, 100);
		line(commande, 1, new Commande_Reference(-1, "", "Plus-value", "", 0), 1, 200);
		// Read again by id, so the view opens what was stored rather than the object built here.
		return (Commande) new Commande_DBAO("com").getWithId(commande.getDbId(), true);
	}

	/**
	 * Stores one line of the commande; the id -1 marks it as new, and index gives its place among
	 * the lines.
	 */
	private static void line(Commande commande, int index, Commande_Reference reference, double quantity, double price) {
		Commande_Content line = new Commande_Content(-1);
		line.setCommande(commande);
		line.setIndex(index);
		line.setReference(reference);
		line.setQuantity(quantity);
		line.setUnitPrice(price);
		new Commande_Content_DBAO("cc").insert(line);
	}

	/** Prints the bon de commande from its view to that file of dir and gives the PDF's text. */
	private String print(Commande_View view, String name) throws Exception {
		// The PDF is saved where the save dialog says.
		File pdf = new File(dir, name);
		// The save dialog takes its file from here instead of asking.
		Gui.chooser_file = pdf;
		Gui.messages.clear();
		// The button opens a modal progress dialog: clicked later on the event thread.
		javax.swing.AbstractButton print = button(view, "/icons/pdf.png");
		// Posted with invokeLater: a click run through Gui.edt would keep the test thread waiting
		// while the modal dialog is open.
		javax.swing.SwingUtilities.invokeLater(print::doClick);
		assertEquals("PDF | Sauvegarde effectuée.", Gui.waitMessage("PDF"));
		// Opening the file afterwards needs a desktop viewer; without one the program reports it.
		Gui.waitFor(() -> Gui.window(Commande_Pdf_View.class) == null || Gui.window(LogView.class) != null);
		Gui.edt(() -> {
			if (Gui.window(LogView.class) != null) Gui.window(LogView.class).dispose();
			return null;
		});
		// Once the log window is disposed, the PDF view must close as well.
		Gui.waitFor(() -> Gui.window(Commande_Pdf_View.class) == null);
		// Non-breaking spaces become plain spaces and runs of spaces or tabs shrink to one, so "1
		// 000,00 €" matches whatever spacing the text extraction gives.
		return Gui.pdftotext(pdf).replace('\u00a0', ' ').replaceAll("[ \t]+", " ");
	}

	private static Commande_View open(Commande commande) {
		// openView runs on the event thread, with the commande as the model of the new view.
		Gui.edt(() -> Gui.app().openView(Application_Controller.COMMANDE_VIEW, commande, null));
		Commande_View view = Gui.frame(Commande_View.class);
		// The head label is still empty when the view appears, so reading the labels before it is
		// filled would see blanks.
		Gui.waitFor(() -> !text(view, "jl_head").isEmpty());
		return view;
	}
}
