/*
 * Creates a reference text through the Définitions screen, checks that it is stored exactly as
 * typed, including a bracketed code, and modifies it from its table row. A commande form is opened
 * first, so the test can check that its reference search, reached through private controller
 * fields, already holds the new text. After the modification the stored text is read back by id.
 */
package controller.definition;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.db.corrida.dao.Reference_DBAO;
import org.daltedor.fw.db.corrida.model.Reference;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import support.Gui;
import view.commande.Add_Commande_View;
import view.definition.Reference_View;

/**
 * Définitions > Référence: a reference text made (codes kept as typed), which the reference search
 * of an open commande form then offers, and modified from its row.
 */
class Reference_ControllerTest {

	@AfterEach
	void closeFrames() {
		Gui.closeAll();
	}

	@Test
	void addsAndModifiesAReference() {
		Add_Commande_View form = Definitions.commandeForm();

		Reference_View view = Definitions.open("Définitions", "Référence", Reference_View.class);
		// The run-dependent tag keeps the text distinct from earlier runs, and the bracketed code
		// must come back unchanged from getOriginalText.
		String text = "Référence " + Definitions.tag() + " pour [AMOUNT_HT] € HT";
		Definitions.type(view, "jta_reference", text);
		Definitions.click(view, "jb_validate");

		Reference made = find(text);
		// Goes from the form to its controller, then to that controller's reference search, and
		// reads the models that search holds.
		List<DBModel> offered = Gui.field(Gui.field(Gui.field(form, "ctrl_add_commande"), "ctrl_search_reference"), "models");
		assertTrue(offered.stream().anyMatch(r -> text.equals(((Reference) r).getOriginalText())));

		int row = Definitions.row(view, o -> text.equals(((Reference) o).getOriginalText()));
		assertNotEquals(-1, row);
		Definitions.doubleClick(view, row);
		assertEquals("Modifier une Référence", Definitions.title(view));
		Definitions.type(view, "jta_reference", text + " modifiée");
		Definitions.click(view, "jb_validate");
		// Read back by the id of the first save, so the check also shows the same row was updated.
		assertEquals(text + " modifiée", new Reference_DBAO("ref").getWithId(made.getDbId()).getOriginalText());
		// After saving a modification, the form goes back to add mode.
		assertEquals("Ajouter une Référence", Definitions.title(view));
	}

	/**
	 * Loads every reference and returns the first whose original text matches exactly, or fails
	 * the test.
	 */
	private static Reference find(String text) {
		for (Reference r : new Reference_DBAO("ref").getAll()) {
			if (text.equals(r.getOriginalText())) return r;
		}
		throw new AssertionError("no reference " + text);
	}
}
