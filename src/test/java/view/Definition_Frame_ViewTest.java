/*
 * Opens each Définitions form through its menu, leaves one required field empty, and clicks
 * Valider. It checks the error pane the watcher answered, then reads the table back through its
 * DAO to show that no row with the typed tag was stored. The unique tag keeps rows from earlier
 * runs from matching. Frames are closed after each test.
 */
package view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.function.Predicate;

import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.db.corrida.dao.Commande_Reference_DBAO;
import org.daltedor.fw.db.corrida.dao.Payment_Mode_DBAO;
import org.daltedor.fw.db.corrida.dao.State_DBAO;
import org.daltedor.fw.db.corrida.model.Commande_Reference;
import org.daltedor.fw.db.corrida.model.Payment_Mode;
import org.daltedor.fw.db.corrida.model.State;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import controller.definition.Definitions;
import support.Gui;
import view.definition.Commande_Reference_View;
import view.definition.Definition_View;
import view.definition.Payment_Mode_View;
import view.definition.Reference_View;
import view.definition.State_View;

/**
 * The Définitions screens refuse a form whose required field is empty, with their own message,
 * and save nothing.
 */
class Definition_Frame_ViewTest {

	@AfterEach
	void closeFrames() {
		Gui.closeAll();
	}

	@Test
	void emptyRequiredFieldsAreRefused() {
		// The tag marks every value typed here, so the DAO checks look for it alone.
		String tag = "V" + Definitions.tag();

		State_View state = Definitions.open("Définitions", "Etat", State_View.class);
		Definitions.type(state, "jtf_short_value", tag);
		Definitions.type(state, "jtf_background_color", "#FFFFFF");
		Definitions.type(state, "jtf_foregound_color", "#000000");
		// Only the long name is missing, so the message names that field.
		assertEquals("Erreur | <html>'Nom Long' ne peut être vide !<br></html>", validate(state));
		assertTrue(new State_DBAO("s").getAll(true).stream().noneMatch(s -> tag.equals(((State) s).getShortValue())));

		Payment_Mode_View pm = Definitions.open("Définitions", "Moyen de Paiement", Payment_Mode_View.class);
		Definitions.type(pm, "jtf_short_text", tag);
		assertEquals("Erreur | <html>'Nom Long' ne peut être vide !<br></html>", validate(pm));
		assertTrue(none(new Payment_Mode_DBAO("pm").getAll(true), m -> tag.equals(((Payment_Mode) m).getShortValue())));

		Commande_Reference_View cr = Definitions.open("Définitions", "Désignation des commandes", Commande_Reference_View.class);
		Definitions.type(cr, "jtf_long_text", tag);
		assertEquals("Erreur | <html>'Nom Court' ne peut être vide !<br></html>", validate(cr));
		assertTrue(none(new Commande_Reference_DBAO("cr").getAll(true), m -> tag.equals(((Commande_Reference) m).getLongText())));

		Reference_View ref = Definitions.open("Définitions", "Référence", Reference_View.class);
		// The reference and category forms are validated with nothing typed, and only their
		// messages are checked. For the category form, the check also shows that its title is
		// still the adding one.
		assertEquals("Erreur | <html>'Référence' ne peut être vide !<br></html>", validate(ref));

		Definition_View def = Definitions.open("Définitions", "Catégorie des factures", Definition_View.class);
		assertEquals("Erreur | <html>'Texte' ne peut être vide !<br></html>", validate(def));
		assertEquals("Ajouter une catégorie de facture", Definitions.title(def));
	}

	/** Clicks Valider and gives the message pane it showed. */
	private static String validate(Definition_Frame_View view) {
		// The message count is taken before clicking, so the pane from this click is the first one
		// added after it, whatever earlier panes remain.
		int before = Gui.messages.size();
		Definitions.click(view, "jb_validate");
		Gui.waitFor(() -> Gui.messages.size() > before);
		return Gui.messages.get(before);
	}

	private static boolean none(java.util.List<DBModel> rows, Predicate<DBModel> which) {
		return rows.stream().noneMatch(which);
	}
}
