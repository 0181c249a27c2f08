/*
 * Helpers shared by the Définitions tests, each wrapping one user action in a call on the Swing
 * event thread through Gui.edt. Form components are reached by their field names through
 * Gui.field. A test normally calls open, then type and click on "jb_validate", then row followed
 * by doubleClick to switch the form to modify mode, and reads title to check which mode the form
 * is in.
 */
package controller.definition;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.text.JTextComponent;

import org.daltedor.fw.layout.component.SLabel;
import org.daltedor.fw.layout.component.STable;

import controller.history.Application_Controller;
import support.Dossier_Fixture;
import support.Gui;
import view.commande.Add_Commande_View;

/**
 * Test helper for the Définitions screens: opens a frame from the program's menu bar, fills its
 * form, validates it and double-clicks a row of its table as a user would.
 */
public final class Definitions {

	/**
	 * Holds only static helpers, so it is never instantiated.
	 */
	private Definitions() {
	}

	/** A text no earlier run has used, to find the rows a test makes. */
	public static String tag() {
		// Keeps the last eight digits of the nanosecond clock; for example, 123456789012 gives
		// "56789012".
		return Long.toString(System.nanoTime() % 100000000L);
	}

	/** Clicks the item of that menu in the program's menu bar and gives the frame of that class. */
	public static <T extends JInternalFrame> T open(String menu, String item, Class<T> type) {
		Gui.app();
		Gui.edt(() -> {
			JMenuBar bar = Gui.app().getView().getJMenuBar();
			// Every top-level menu with that text is searched, and every item with the item text
			// is clicked, not only the first. When nothing matches, nothing is clicked.
			for (int i = 0; i < bar.getMenuCount(); i++) {
				JMenu m = bar.getMenu(i);
				if (!menu.equals(m.getText())) continue;
				for (Component c : m.getMenuComponents()) {
					if (c instanceof JMenuItem && item.equals(((JMenuItem) c).getText())) ((JMenuItem) c).doClick();
				}
			}
			return null;
		});
		// A null class skips the frame lookup and returns null, for callers that only want the
		// click.
		return type == null ? null : Gui.frame(type);
	}

	/** Types the text into the form field of that name. */
	public static void type(Object view, String field, String text) {
		Gui.edt(() -> {
			((JTextComponent) Gui.field(view, field)).setText(text);
			return null;
		});
	}

	/** Clicks the button of that name (Valider is "jb_validate"). */
	public static void click(Object view, String field) {
		Gui.edt(() -> {
			((AbstractButton) Gui.field(view, field)).doClick();
			return null;
		});
	}

	/** The form's title, "Ajouter ..." or "Modifier ...". */
	public static String title(Object view) {
		// The form must have a jl_title field holding an SLabel.
		return Gui.edt(() -> ((SLabel) Gui.field(view, "jl_title")).getText());
	}

	/** The row of the frame's table whose "Class" object matches, or -1. */
	public static int row(Object view, Predicate<Object> which) {
		// The table is fetched off the event thread, but its rows are only read inside the edt
		// call.
		STable table = Gui.field(view, "jt_table");
		return Gui.edt(() -> {
			for (int i = 0; i < table.getRowCount(); i++) {
				// Column 0 holds the row's model object, which the predicate receives uncast. The
				// first matching row wins.
				if (which.test(table.getValueAt(i, 0))) return i;
			}
			return -1;
		});
	}

	/** Selects that row of the frame's table and double-clicks it. */
	public static void doubleClick(Object view, int row) {
		STable table = Gui.field(view, "jt_table");
		Gui.edt(() -> {
			// The row is selected before the click, so the double-click handler finds it as the
			// selected row.
			table.setRowSelectionInterval(row, row);
			// Aims 2 pixels inside the cell of column 1, a point that lies within that row.
			Rectangle r = table.getCellRect(row, 1, true);
			// Only a MOUSE_CLICKED event with a click count of 2 is sent, with no press or
			// release, so it reaches just the listeners that react to clicks.
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, r.x + 2, r.y + 2, 2, false, MouseEvent.BUTTON1));
			return null;
		});
	}

	/** The commande form, opened on a new dossier of its own as the dashboard opens it. */
	public static Add_Commande_View commandeForm() {
		// Each call builds its own dossier, and so a separate commande form, so tests do not share
		// one.
		Dossier_Fixture d = new Dossier_Fixture("2025-06-05", true);
		d.billingClient();
		Gui.edt(() -> Gui.app().openView(Application_Controller.ADD_COMMANDE_VIEW, d.dossier, d.site));
		return Gui.frame(Add_Commande_View.class);
	}
}
