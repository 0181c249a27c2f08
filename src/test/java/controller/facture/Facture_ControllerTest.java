/*
 * Drives the Facture view through the running application, using data made by Commandes. One test
 * builds a facture with two payers and checks its labels, its line views and its links. Another
 * declines and then accepts the delete confirmation. A third shows that modify is refused for a
 * lock, a payment and SOLDE, and that delete is off when the commande has two factures. The
 * helpers open a view and wait until it is filled, click its buttons, and read its labels and
 * lines from its private fields.
 */
package controller.facture;

import static controller.facture.Commandes.line;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import org.daltedor.fw.database.common.Database;
import org.daltedor.fw.db.corrida.dao.Definition_DBAO;
import org.daltedor.fw.db.corrida.dao.Facture_Content_DBAO;
import org.daltedor.fw.db.corrida.dao.Facture_DBAO;
import org.daltedor.fw.db.corrida.dao.Payment_DBAO;
import org.daltedor.fw.db.corrida.dao.Relance_DBAO;
import org.daltedor.fw.db.corrida.dao.Rfp_DBAO;
import org.daltedor.fw.db.corrida.dao.State_DBAO;
import org.daltedor.fw.db.corrida.model.Commande;
import org.daltedor.fw.db.corrida.model.Facture;
import org.daltedor.fw.db.corrida.model.Payment;
import org.daltedor.fw.layout.component.SButton;
import org.daltedor.fw.layout.component.SCheckBox;
import org.daltedor.fw.layout.component.SLabel;
import org.daltedor.fw.layout.pane.SPanel;
import org.daltedor.fw.sig.db.dao.Account_DBAO;
import org.daltedor.fw.sig.model.Account;
import org.daltedor.fw.utility.date.SDate;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import controller.client.Client_Controller;
import controller.commande.Commande_Controller;
import controller.history.Application_Controller;
import support.Gui;
import view.client.Client_View;
import view.commande.Commande_View;
import view.facture.Add_Facture_View;
import view.facture.Facture_Content_View;
import view.facture.Facture_View;

/** The Facture view: its values, lines and payers, its links, its delete and the refusals of modify and delete. */
class Facture_ControllerTest {

	@AfterEach
	void close() {
		// Tests change the shared dialog answer, so it is reset to YES and every window is closed;
		// otherwise frame lookups in the next test could find leftovers.
		Gui.answer = JOptionPane.YES_OPTION;
		Gui.closeAll();
	}

	@Test
	void theViewShowsTheFactureWithItsLinesAndPayersAndOpensItsCommandeAndPayer() {
		// make below only prepares dossier 1's client, so dossier 2's awarded client is given its
		// billing data here, before the payer dialog is used.
		Commandes.billingClient(2);
		Commande commande = Commandes.make(1, 2, line(10, 100), line(2, 50));
		Add_Facture_View form = Commandes.openForm(commande);
		Commandes.secondPayer(form, 75.0, 25.0);
		Gui.edt(() -> {
			((SCheckBox) Gui.field(form, "jcb_payer_direct_2")).doClick();
			return null;
		});
		Commandes.present(form, 0, "50");
		Commandes.save(form);
		Gui.waitFor(() -> Gui.frame(Facture_View.class) != null);
		Facture_View view = Gui.frame(Facture_View.class);
		Facture facture = Commandes.last(commande);
		// The view fills its labels after it opens, so the test waits for the head label before
		// reading any of them.
		Gui.waitFor(() -> !text(view, "jl_head").isEmpty());

		assertEquals("Facture N° " + facture.getFactureNumber(), text(view, "jl_head"));
		assertEquals("2025.101", text(view, "jl_dossier_number"));
		assertEquals(commande.getCommandeNumber(), text(view, "jl_commande_number"));
		assertEquals("LYON 3E / Parking Part-Dieu", text(view, "jl_dossier_name"));
		assertEquals("Facture", text(view, "jl_category"));
		assertEquals(commande.getPaymentMode().getShortValue(), text(view, "jl_payment_mode"));
		assertEquals("BATI CONSTRUCTION", text(view, "jl_client1"));
		assertEquals("75,00 %", text(view, "jl_client1_percent"));
		assertEquals("450,00 €", text(view, "jl_client1_amount"));
		assertEquals("", text(view, "jl_client1_is_payment_direct"));
		assertEquals("COMMUNE DE VILLEFRANCHE", text(view, "jl_client2"));
		assertEquals("150,00 €", text(view, "jl_client2_amount"));
		assertEquals("Paiement Direct", text(view, "jl_client2_is_payment_direct"));
		assertEquals("500,00 €", text(view, "jl_total_ht"));
		assertEquals("100,00 €", text(view, "jl_total_tva"));
		assertEquals("600,00 €", text(view, "jl_total_net"));
		List<Facture_Content_View> lines = lines(view);
		assertEquals(2, lines.size());
		assertEquals("J12 ligne 1", lines.get(0).getModel().getCommandeContent().getReference().getLongText());
		assertEquals(500.0, lines.get(0).getModel().getAmountCumule());
		assertEquals(0.0, lines.get(1).getModel().getAmountHt());

		// Each link opens a frame that is found by its type and checked by the database id or
		// company it holds.
		Commandes.button(view, "Ouvrir la Commande", null);
		Commande_View commande_view = Gui.frame(Commande_View.class);
		assertEquals(commande.getDbId(), ((Commande_Controller) Gui.field(commande_view, "ctrl_commande")).getModel().getDbId());
		Gui.edt(() -> {
			((SButton) Gui.field(view, "jb_client2")).doClick();
			return null;
		});
		Client_View client_view = Gui.frame(Client_View.class);
		assertEquals("COMMUNE DE VILLEFRANCHE", ((Client_Controller) Gui.field(client_view, "ctrl_client")).getClient().getCompany());
	}

	@Test
	void deleteRemovesTheOnlyFactureOfItsCommandeWithItsLinesPayersAndRelances() {
		Commande commande = Commandes.make(1, 2, line(10, 100));
		Facture facture = Commandes.facture(commande, "30");
		Facture_View view = open(facture);
		// Messages are cleared so that the wait finds this confirmation. The NO answer leaves the
		// facture in the database.
		Gui.messages.clear();
		Gui.answer = JOptionPane.NO_OPTION;
		clickDelete(view);
		assertTrue(Gui.waitMessage("Suppression").contains("Voulez-vous vraiment supprimer cette facture ?"));
		assertNotNull(new Facture_DBAO("f").getWithId(facture.getDbId(), false));

		// With YES the facture is deleted and its view closes. Its lines, and the rows read
		// through the Rfp and Relance DAOs, must also be gone.
		Gui.answer = JOptionPane.YES_OPTION;
		clickDelete(view);
		Gui.waitFor(() -> Gui.frame(Facture_View.class) == null);
		assertNull(new Facture_DBAO("f").getWithId(facture.getDbId(), false));
		assertTrue(new Facture_Content_DBAO("fc").getAllWithFacture(facture).isEmpty());
		assertTrue(new Rfp_DBAO("rfp").getWithFacture(facture).isEmpty());
		assertTrue(new Relance_DBAO("rel", Relance_DBAO.FACTOR).getWithObject(facture).isEmpty());
	}

	@Test
	void modifyAndDeleteAreRefusedAsTheCodeSays() throws Exception {
		Commande commande = Commandes.make(1, 2, line(10, 100));
		Facture first = Commandes.facture(commande, "10");
		Facture second = Commandes.facture(commande, "10");

		// the commande holds two factures: the delete button is off
		Facture_View view = open(second);
		assertFalse(Gui.edt(() -> ((SButton) Gui.field(view, "jb_delete")).isEnabled()));

		// locked by another account: no modify
		Account other = otherAccount();
		// The lock is set after the view is open and still refuses modify, so the lock is checked
		// when the button is clicked.
		new Facture_DBAO("f").setLock(second, other);
		modify(view);
		assertTrue(Gui.waitMessage("Ouverture du formulaire de Facture").contains("La Facture est vérouillée par " + other.getCompleteName()));
		assertNull(Gui.frame(Add_Facture_View.class));
		// The lock is lifted here, because the next cases would otherwise be refused for the lock
		// instead of for their own reason.
		new Facture_DBAO("f").setLock(second, null);

		// a payment: no modify
		new Payment_DBAO("pay").insert(new Payment(-1, first, new Definition_DBAO("d").getWithFamily(Definition_DBAO.PAYMENT_TYPE, 0), new SDate(),
				commande.getCc(), 50, commande.getPaymentMode(), ""));
		Gui.closeAll();
		Facture_View paid = open(first);
		modify(paid);
		assertTrue(Gui.waitMessage("Ouverture du formulaire de Facture").contains("possède des paiements"));
		assertNull(Gui.frame(Add_Facture_View.class));

		// soldée: no modify
		new Facture_DBAO("f").updateState(second, State_DBAO.SOLDE);
		Gui.closeAll();
		Facture_View solde = open(second);
		modify(solde);
		assertTrue(Gui.waitMessage("Ouverture du formulaire de Facture").contains("La Facture n'est pas modifiable puisque SOLDE"));
		assertNull(Gui.frame(Add_Facture_View.class));
	}

	/** Another active account (as the login test makes one), for a lock that is not ours. */
	private static Account otherAccount() throws Exception {
		// The account is looked up by login and inserted only when it is missing, so reruns reuse
		// it. The query is run again after the insert to get its id.
		try (Connection c = new Database().getConnection();
				PreparedStatement find = c.prepareStatement("SELECT ACCOUNT_ID FROM sig.ACCOUNT WHERE LOGIN = ?");
				PreparedStatement add = c.prepareStatement("INSERT INTO sig.ACCOUNT (LOGIN, PASSWORD, NAME, LASTNAME, SCHEDULE_COLOR, AGENCE_ID, IS_ACTIF) VALUES (?, ?, ?, ?, ?, ?, ?)")) {
			find.setString(1, "j12_autre");
			ResultSet rs = find.executeQuery();
			if (!rs.next()) {
				add.setString(1, "j12_autre");
				add.setString(2, "");
				add.setString(3, "Autre");
				add.setString(4, "COMPTABLE");
				add.setString(5, "#FFFFFF");
				add.setInt(6, 1);
				add.setBoolean(7, true);
				add.executeUpdate();
				rs = find.executeQuery();
				rs.next();
			}
			return (Account) new Account_DBAO("u").getWithId(rs.getInt(1), true);
		}
	}

	private static Facture_View open(Facture facture) {
		Gui.edt(() -> Gui.app().openView(Application_Controller.FACTURE_VIEW, facture, null));
		Facture_View view = Gui.frame(Facture_View.class);
		Gui.waitFor(() -> !text(view, "jl_head").isEmpty());
		return view;
	}

	private static void modify(Facture_View view) {
		Gui.messages.clear();
		// jb_delete is passed as the button to skip, so only some other button with this tooltip
		// is clicked.
		Commandes.button(view, "Modifier la Facture", Gui.field(view, "jb_delete"));
	}

	private static void clickDelete(Facture_View view) {
		Gui.edt(() -> {
			((SButton) Gui.field(view, "jb_delete")).doClick();
			return null;
		});
	}

	private static String text(Facture_View view, String label) {
		// No-break spaces in the labels become plain spaces, so expected texts such as 450,00 €
		// can be written with ordinary spaces.
		return Gui.edt(() -> ((SLabel) Gui.field(view, label)).getText().replace('\u00a0', ' '));
	}

	private static List<Facture_Content_View> lines(Facture_View view) {
		SPanel panel = Gui.field(view, "jp_facture_content");
		return Gui.edt(() -> {
			List<Facture_Content_View> all = new ArrayList<>();
			for (java.awt.Component c : panel.getComponents()) {
				// The content panel holds other components besides line views, and line views
				// without a model are left out.
				if (c instanceof Facture_Content_View && ((Facture_Content_View) c).getModel() != null) all.add((Facture_Content_View) c);
			}
			return all;
		});
	}
}
