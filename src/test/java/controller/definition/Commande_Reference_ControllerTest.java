/*
 * Creates a commande designation through its Définitions screen and checks that it is saved, then
 * modifies it from its table row. A commande form with one line is opened first, so the test can
 * also check that the line's own list picks up the new designation without being reopened. Each
 * step goes through the Swing components on the event thread, and the database is checked directly
 * between the steps.
 */
package controller.definition;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.daltedor.fw.db.corrida.dao.Commande_Reference_DBAO;
import org.daltedor.fw.db.corrida.model.Commande_Reference;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import controller.commande.Add_Commande_Controller;
import support.Gui;
import view.commande.Add_Commande_View;
import view.definition.Commande_Reference_View;

/**
 * Définitions > Désignation des commandes: a designation made as the end of a group, which the
 * line of an open commande form then offers, and modified back to a plain element from its row.
 */
class Commande_Reference_ControllerTest {

	/**
	 * Runs after each test so that no frame from this test is still open when the next test looks
	 * up its frames by class.
	 */
	@AfterEach
	void closeFrames() {
		Gui.closeAll();
	}

	@Test
	void addsAndModifiesADesignation() {
		Add_Commande_View form = Definitions.commandeForm();
		Add_Commande_Controller commande = Gui.field(form, "ctrl_add_commande");
		// The form needs at least one line, because the line at index 0 is read further down to
		// check what it offers.
		Gui.edt(() -> {
			commande.addLine(-1);
			return null;
		});

		Commande_Reference_View view = Definitions.open("Définitions", "Désignation des commandes", Commande_Reference_View.class);
		// The prefix plus a run-dependent number keeps the short text distinct from designations
		// left by earlier runs, since getWithShortText looks the row up by that text alone.
		String tag = "D" + Definitions.tag();
		Definitions.type(view, "jtf_short_text", tag);
		Definitions.type(view, "jtf_long_text", "Désignation " + tag);
		Definitions.type(view, "jtf_unite", "ml");
		// With both toggles clicked, the saved designation's type id is 2, as checked below.
		Definitions.click(view, "jtb_type");
		Definitions.click(view, "jtb_begin_end");
		Definitions.click(view, "jb_validate");

		Commande_Reference made = new Commande_Reference_DBAO("cr").getWithShortText(tag);
		assertNotNull(made);
		assertEquals("Désignation " + tag, made.getLongText());
		assertEquals("ml", made.getUnite());
		assertEquals(2, made.getTypeId());
		// Reads, through private fields, the list of designations held by the first line's
		// controller; that line existed before the designation was saved.
		List<Commande_Reference> offered = Gui.field(Gui.field(commande.getList().get(0), "ctrl_commande_reference"), "commande_references");
		assertTrue(offered.stream().anyMatch(cr -> cr.getDbId() == made.getDbId()));

		// The row is matched on the database id, because other designations from earlier runs
		// share the table.
		int row = Definitions.row(view, o -> ((Commande_Reference) o).getDbId() == made.getDbId());
		assertNotEquals(-1, row);
		Definitions.doubleClick(view, row);
		assertEquals("Modifier une désignation", Definitions.title(view));
		// One more click on jtb_type alone brings the saved type id down to 0, and the unchanged
		// db id shows the row was updated rather than a new one inserted.
		Definitions.click(view, "jtb_type");
		Definitions.type(view, "jtf_unite", "m2");
		Definitions.click(view, "jb_validate");
		Commande_Reference modified = new Commande_Reference_DBAO("cr").getWithShortText(tag);
		assertEquals(made.getDbId(), modified.getDbId());
		assertEquals("m2", modified.getUnite());
		assertEquals(0, modified.getTypeId());
	}
}
