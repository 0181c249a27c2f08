/*
 * Creates a payment mode for the society of an open commande form through the Définitions screen,
 * then modifies it from its table row. The society is taken from the form's commande and chosen in
 * the screen's combo. This lets the test check that the form's payment mode combo lists the new
 * mode without being reopened. Lookups go to the database by society and short value, and after
 * each save the screen is expected to return to add mode.
 */
package controller.definition;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JComboBox;

import org.daltedor.fw.db.bddc.model.Society;
import org.daltedor.fw.db.corrida.dao.Payment_Mode_DBAO;
import org.daltedor.fw.db.corrida.model.Payment_Mode;
import org.daltedor.fw.layout.component.STextArea;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import controller.commande.Add_Commande_Controller;
import support.Gui;
import view.commande.Add_Commande_View;
import view.definition.Payment_Mode_View;

/**
 * Définitions > Moyen de Paiement: a payment mode made for the society of an open commande form,
 * which lists it at once, then modified from its row.
 */
class Payment_Mode_ControllerTest {

	@AfterEach
	void closeFrames() {
		Gui.closeAll();
	}

	@Test
	void addsAndModifiesAPaymentMode() {
		Add_Commande_View form = Definitions.commandeForm();
		// The society belongs to the commande of the freshly opened form, and the new mode must be
		// tied to it for the form to list it.
		Society society = ((Add_Commande_Controller) Gui.field(form, "ctrl_add_commande")).getCommande().getSociety();

		Payment_Mode_View view = Definitions.open("Définitions", "Moyen de Paiement", Payment_Mode_View.class);
		String tag = "M" + Definitions.tag();
		JComboBox<?> societies = Gui.field(view, "jcb_society");
		Gui.edt(() -> {
			for (int i = 0; i < societies.getItemCount(); i++) {
				// Matches on db id; when no item matches, the combo's selection is left as it was.
				if (((Society) societies.getItemAt(i)).getDbId() == society.getDbId()) societies.setSelectedIndex(i);
			}
			((STextArea) Gui.field(view, "jta_coordonate")).setText("Banque " + tag + "\nIBAN " + tag);
			return null;
		});
		Definitions.type(view, "jtf_short_text", tag);
		Definitions.type(view, "jtf_long_text", "Moyen " + tag);
		Definitions.click(view, "jb_validate");

		// Searches only the modes of that society, so finding the mode also proves it was saved
		// under the chosen society.
		Payment_Mode made = find(society, tag);
		assertEquals("Moyen " + tag, made.getLongValue());
		assertEquals("Banque " + tag + "<br>IBAN " + tag, made.getCoordonate());
		JComboBox<?> modes = Gui.field(form, "jcb_payment_mode");
		assertTrue(Gui.edt(() -> {
			for (int i = 0; i < modes.getItemCount(); i++) {
				if (((Payment_Mode) modes.getItemAt(i)).getDbId() == made.getDbId()) return true;
			}
			return false;
		}));

		int row = Definitions.row(view, o -> ((Payment_Mode) o).getDbId() == made.getDbId());
		assertNotEquals(-1, row);
		Definitions.doubleClick(view, row);
		assertEquals("Modifier un moyen de paiement", Definitions.title(view));
		// Modify mode must reselect the mode's own society in the combo.
		assertEquals(society.getDbId(), Gui.edt(() -> ((Society) societies.getSelectedItem()).getDbId()));
		Definitions.type(view, "jtf_long_text", "Moyen modifié " + tag);
		Definitions.click(view, "jb_validate");
		assertEquals("Moyen modifié " + tag, find(society, tag).getLongValue());
		// After saving a modification, the form goes back to add mode.
		assertEquals("Ajouter un moyen de paiement", Definitions.title(view));
	}

	/**
	 * Returns the first mode of the society whose short value matches exactly, and fails the test
	 * when none does.
	 */
	private static Payment_Mode find(Society society, String short_value) {
		for (Payment_Mode pm : new Payment_Mode_DBAO("pm").getAllWithSociety(society)) {
			if (short_value.equals(pm.getShortValue())) return pm;
		}
		throw new AssertionError("no payment mode " + short_value);
	}
}
