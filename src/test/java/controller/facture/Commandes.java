/*
 * Builds the database state and replays the user gestures that the facture tests need. make drives
 * the commande form from end to end: it gives the dossier's client billing data, stores the group
 * references once, and fills one commande line per Line. It then saves and reloads the commande
 * from the database. facture opens the facture form for that commande, types present percents
 * through present, saves, waits for the Facture view and returns the newest facture found by last.
 * The other helpers act on private fields read through Gui.field, and they change Swing components
 * only inside Gui.edt.
 */
package controller.facture;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.List;

import javax.swing.SwingUtilities;

import org.daltedor.fw.db.bddc.dao.Client_DBAO;
import org.daltedor.fw.db.bddc.dao.Construction_Site_DBAO;
import org.daltedor.fw.db.bddc.dao.Dossier_DBAO;
import org.daltedor.fw.db.bddc.model.Construction_Site;
import org.daltedor.fw.db.bddc.model.Dossier;
import org.daltedor.fw.db.corrida.dao.Commande_DBAO;
import org.daltedor.fw.db.corrida.dao.Commande_Reference_DBAO;
import org.daltedor.fw.db.corrida.dao.Facture_DBAO;
import org.daltedor.fw.db.corrida.model.Cc;
import org.daltedor.fw.db.corrida.model.Commande;
import org.daltedor.fw.db.corrida.model.Commande_Content;
import org.daltedor.fw.db.corrida.model.Commande_Reference;
import org.daltedor.fw.db.corrida.model.Facture;
import org.daltedor.fw.layout.component.SButton;
import org.daltedor.fw.layout.component.SCheckBox;
import org.daltedor.fw.layout.component.SLabel;
import org.daltedor.fw.layout.component.SSpinner;
import org.daltedor.fw.layout.component.STextField;

import controller.commande.Add_Commande_Content_Controller;
import controller.commande.Add_Commande_Controller;
import controller.history.Application_Controller;
import support.Dossier_Fixture;
import support.Gui;
import view.client.Get_Client_View;
import view.facture.Add_Facture_Content_View;
import view.facture.Add_Facture_View;
import view.facture.Facture_View;

/**
 * Test data and gestures for the facture tests: commandes made through the program's own
 * Add_Commande_Controller on the dossiers and sites of stubs/bddc.sql, factures made through the
 * facture form, clicks on the views' buttons and labels.
 */
final class Commandes {

	/** A commande line: short text (its reference type comes from the references table), quantity, unit price. */
	record Line(String ref, double quantity, double price) {
	}

	/** Short texts of the group references (type 1 opens a group, type 2 closes it). */
	static final String GROUP = "J12-GRP", END_GROUP = "J12-EGRP";

	private Commandes() {
	}

	/**
	 * Gives the dossier's awarded BDDC client its billing data (as Add_Client_Controller.save does)
	 * when it has none yet.
	 */
	static Cc billingClient(int dossier_id) {
		Gui.app();
		return Dossier_Fixture.billingClient(new Client_DBAO("cli").getClientAdju((Dossier) new Dossier_DBAO("dos").getWithId(dossier_id, true)));
	}

	/** A plain line (TVA 20 %). */
	static Line line(double quantity, double price) {
		// Every plain line shares the short text J12, so the tests match on the long text that
		// make builds from it.
		return new Line("J12", quantity, price);
	}

	/**
	 * A saved commande on the dossier's site, made through the commande form (TVA 20 % on every
	 * line) and read back from the database.
	 */
	static Commande make(int dossier_id, int site_id, boolean auto_liquidation, Line... lines) {
		// Both setup steps run before the form is built, so the form finds the client's billing
		// data and the group references already stored.
		billingClient(dossier_id);
		references();
		Dossier dossier = (Dossier) new Dossier_DBAO("dos").getWithId(dossier_id, true);
		Construction_Site site = (Construction_Site) new Construction_Site_DBAO("cs").getWithId(site_id, true);
		// The shared dialog answer is saved here and put back after the save, so the answer chosen
		// for this form does not reach the caller's dialogs.
		int answer = Gui.answer;
		Gui.answer = 1; // no BDDC vignette
		Add_Commande_Controller ctrl = Gui.edt(() -> {
			Add_Commande_Controller c = new Add_Commande_Controller(Gui.app(), dossier, site);
			Gui.app().getView().addView(c.getView());
			c.getCommande().setAutoLiquidation(auto_liquidation);
			for (int i = 0; i < lines.length; i++) {
				// Each addLine(-1) adds the line at the end of getList, so the new line sits at
				// index i. Its model is filled directly rather than through the line's fields.
				c.addLine(-1);
				Add_Commande_Content_Controller line = c.getList().get(i);
				Commande_Content model = line.getModel();
				// The long text is the short text plus the line's position counted from 1, for
				// example J12 ligne 1, which the Facture view test reads back.
				model.setReference(new Commande_Reference(-1, lines[i].ref(), lines[i].ref() + " ligne " + (i + 1), "u", 0));
				model.setTva(20);
				model.setQuantity(lines[i].quantity());
				model.setUnitPrice(lines[i].price());
			}
			// Totals are recomputed from the models just set, because those changes never went
			// through the line views.
			c.updateTotal();
			c.save();
			return c;
		});
		Gui.answer = answer;
		// The id is read before closeAll disposes the form. The commande is then reloaded, so
		// callers get the stored row and not the form's object.
		int id = ctrl.getCommande().getDbId();
		Gui.closeAll();
		return (Commande) new Commande_DBAO("com").getWithId(id, true);
	}

	static Commande make(int dossier_id, int site_id, Line... lines) {
		return make(dossier_id, site_id, false, lines);
	}

	/** The group references, stored once as the Définitions screen would. */
	private static void references() {
		// Only GROUP is checked. Both references are inserted together the first time, and later
		// calls in any test insert nothing.
		if (new Commande_Reference_DBAO("cr").getWithShortText(GROUP) == null) {
			Commande_Reference group = new Commande_Reference(0, GROUP, "Groupe", "", 1);
			new Commande_Reference_DBAO("cr").insert(group);
			new Commande_Reference_DBAO("cr").insert(new Commande_Reference(0, END_GROUP, "Total du groupe", "", 2));
		}
	}

	/** Opens the facture form of the commande as its menus do. */
	static Add_Facture_View openForm(Commande commande) {
		Gui.edt(() -> Gui.app().openView(Application_Controller.ADD_FACTURE_VIEW, commande, null));
		return Gui.frame(Add_Facture_View.class);
	}

	static Add_Facture_Controller controller(Add_Facture_View form) {
		return Gui.field(form, "ctrl_add_facture");
	}

	/** Types a present progress on a line of the form and leaves the field, as the user does. */
	static void present(Add_Facture_View form, int index, String value) {
		Gui.edt(() -> {
			Add_Facture_Content_View line = controller(form).getList().get(index).getView();
			((STextField) Gui.field(line, "jtf_avancement_present")).setText(value);
			// setText causes no focus change, so calcPresent is called here to run what leaving
			// the field would run.
			line.calcPresent();
			return null;
		});
	}

	/** Clicks the form's save button. */
	static void save(Add_Facture_View form) {
		Gui.edt(() -> {
			((SButton) Gui.field(form, "jb_save")).doClick();
			return null;
		});
	}

	/**
	 * A facture of the commande saved through the form with these present percents on its first
	 * lines, read back from the database; the views it opens are closed.
	 */
	static Facture facture(Commande commande, String... percents) {
		Add_Facture_View form = openForm(commande);
		// Percents go to lines by index. Lines past the last percent keep their default, and
		// passing more percents than there are lines fails in getList().get.
		for (int i = 0; i < percents.length; i++) present(form, i, percents[i]);
		save(form);
		// The save opens the Facture view, so waiting for it means the save is done before the
		// windows are closed and the database is read.
		Gui.waitFor(() -> Gui.frame(Facture_View.class) != null);
		Gui.closeAll();
		return last(commande);
	}

	/** The commande's latest facture in the database. */
	static Facture last(Commande commande) {
		List<Facture> all = new Facture_DBAO("f").getWithCommande(commande);
		Facture last = null;
		// The newest facture is the one with the highest database id. A commande with no facture
		// gives null.
		for (Facture f : all) if (last == null || f.getDbId() > last.getDbId()) last = f;
		return last;
	}

	/** Picks a payer through the client dialog that the payer's button opens. */
	static void choosePayer(Add_Facture_View form, int payer, String company) {
		SLabel second = Gui.field(form, "jl_choose_payer_2");
		// Payer 2 uses its label field directly. Any other value searches the payers' panel and
		// gives null if no matching label is found.
		SLabel choose = payer == 2 ? second : Gui.edt(() -> {
			// the first payer's button is not kept in a field: it is the other icon label of the payers' panel
			for (Component c : second.getParent().getComponents()) {
				if (c != second && c instanceof SLabel && ((SLabel) c).getIcon() != null && c.getMouseListeners().length > 0) return (SLabel) c;
			}
			return null;
		});
		// The click is posted with invokeLater, not run in Gui.edt, so the test thread is not held
		// while the dialog is up; the test then polls for the dialog.
		SwingUtilities.invokeLater(() -> click(choose));
		Gui.waitFor(() -> Gui.window(Get_Client_View.class) != null);
		Get_Client_View dialog = Gui.window(Get_Client_View.class);
		Gui.edt(() -> {
			STextField search = Gui.field(dialog, "jtf_search");
			search.setText(company);
			// setText fires no key events, so each key listener gets a synthetic key release,
			// which runs the dialog's search on the typed company.
			for (java.awt.event.KeyListener l : search.getKeyListeners()) {
				l.keyReleased(new java.awt.event.KeyEvent(search, java.awt.event.KeyEvent.KEY_RELEASED, 0, 0, java.awt.event.KeyEvent.VK_E, 'E'));
			}
			((SButton) Gui.field(dialog, "jb_validate")).doClick();
			return null;
		});
		Gui.waitFor(() -> Gui.window(Get_Client_View.class) == null);
	}

	/** Adds the COMMUNE DE VILLEFRANCHE as second payer and shares the facture between the two. */
	static void secondPayer(Add_Facture_View form, double first, double second) {
		Gui.edt(() -> {
			((SCheckBox) Gui.field(form, "jcb_payer_2")).doClick();
			return null;
		});
		choosePayer(form, 2, "COMMUNE");
		Gui.edt(() -> {
			((SSpinner) Gui.field(form, "js_payer_1")).setValue(first);
			((SSpinner) Gui.field(form, "js_payer_2")).setValue(second);
			return null;
		});
	}

	/** Clicks a label (the views open dialogs from mouse listeners). */
	static void click(Component c) {
		// The listeners are called directly on the current thread with one click at point 1,1 and
		// no modifiers; the event queue is not used.
		for (MouseListener l : c.getMouseListeners()) l.mouseClicked(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
	}

	/** Clicks the button with that tooltip, skipping the given one. */
	static void button(Container root, String tooltip, Object skip) {
		Gui.edt(() -> {
			for (Component c : Gui.components(root)) {
				// The skip argument leaves out one button that has the same tooltip. The first
				// other match is clicked, and finding none fails with the tooltip as the message.
				if (c != skip && c instanceof SButton && tooltip.equals(((SButton) c).getToolTipText())) {
					((SButton) c).doClick();
					return null;
				}
			}
			throw new AssertionError(tooltip);
		});
	}
}
