/*
 * Drives two screens that share Definition_View: the invoice category screen and the payment type
 * screen. Each new entry must land in its own family in the database. A facture form is opened on
 * a fresh commande before the category is made, so the test can check that its category combo
 * lists the new entry at once. The category is then renamed from its table row and read back by
 * family and id.
 */
package controller.definition;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JComboBox;

import org.daltedor.fw.db.corrida.dao.Definition_DBAO;
import org.daltedor.fw.db.corrida.model.Commande;
import org.daltedor.fw.db.corrida.model.Definition;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import controller.history.Application_Controller;
import support.Dossier_Fixture;
import support.Gui;
import view.definition.Definition_View;
import view.facture.Add_Facture_View;

/**
 * Définitions > Catégorie des factures and Type de Paiement: each adds to its own family; a new
 * category is offered at once by an open facture form, and is modified from its row.
 */
class Definition_ControllerTest {

	@AfterEach
	void closeFrames() {
		Gui.closeAll();
	}

	@Test
	void addsAndModifiesCategoriesAndPaymentTypes() {
		// A billing client and a commande are set up first because the facture form is opened on a
		// commande.
		Dossier_Fixture d = new Dossier_Fixture("2025-06-06", true);
		d.billingClient();
		Commande commande = d.commande(1000);
		Gui.edt(() -> Gui.app().openView(Application_Controller.ADD_FACTURE_VIEW, commande, null));
		Add_Facture_View form = Gui.frame(Add_Facture_View.class);

		Definition_View view = Definitions.open("Définitions", "Catégorie des factures", Definition_View.class);
		assertEquals("Liste des catégories de factures", view.getTitle());
		String name = "Catégorie " + Definitions.tag();
		Definitions.type(view, "jtf_texte", name);
		Definitions.click(view, "jb_validate");

		Definition made = find(Definition_DBAO.FACT_CATEGORY, name);
		JComboBox<?> categories = Gui.field(form, "jcb_facture_category");
		// The combo is read on the event thread, and each item is compared by name because the id
		// is only known from the database copy.
		assertTrue(Gui.edt(() -> {
			for (int i = 0; i < categories.getItemCount(); i++) {
				if (name.equals(((Definition) categories.getItemAt(i)).getName())) return true;
			}
			return false;
		}));

		int row = Definitions.row(view, o -> ((Definition) o).getId() == made.getId());
		assertNotEquals(-1, row);
		Definitions.doubleClick(view, row);
		assertEquals("Modifier une catégorie de facture", Definitions.title(view));
		Definitions.type(view, "jtf_texte", name + " modifiée");
		Definitions.click(view, "jb_validate");
		// Reads the category back by its family and id, so the check sees the stored name rather
		// than the one still in the form.
		assertEquals(name + " modifiée", new Definition_DBAO("d").getWithFamily(Definition_DBAO.FACT_CATEGORY, made.getId()).getName());

		// Both menu items open a Definition_View, so the first frame is closed first; otherwise
		// the lookup by class below could return the category frame.
		Gui.closeAll();
		view = Definitions.open("Définitions", "Type de Paiement", Definition_View.class);
		// A freshly opened screen starts in add mode, which the title shows.
		assertEquals("Ajouter un type de paiement", Definitions.title(view));
		String type = "Type " + Definitions.tag();
		Definitions.type(view, "jtf_texte", type);
		Definitions.click(view, "jb_validate");
		// The return value is not needed; find throwing when nothing matches is the assertion.
		find(Definition_DBAO.PAYMENT_TYPE, type);
	}

	/**
	 * Scans the whole family and returns the first entry whose name matches exactly. It fails the
	 * test with an AssertionError when none matches.
	 */
	private static Definition find(String family, String name) {
		for (Definition def : new Definition_DBAO("d").getAllWithFamily(family)) {
			if (name.equals(def.getName())) return def;
		}
		throw new AssertionError("no " + family + " " + name);
	}
}
