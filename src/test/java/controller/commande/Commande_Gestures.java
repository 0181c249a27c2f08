/*
 * Helpers that act on the program's Swing components the way a user would: they call the
 * components' own listeners, or doClick, on the event thread through Gui.edt. Private fields of
 * views and controllers are reached by name through Gui.field. Gestures that may open a modal
 * dialog are posted with invokeLater and followed by Gui.waitFor, so the test thread is not held
 * while the dialog is up. references() and otherAccount() look for their rows first, so every test
 * can call them against the same database without making duplicates.
 */
package controller.commande;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.daltedor.fw.database.common.Database;
import org.daltedor.fw.db.corrida.dao.Commande_Reference_DBAO;
import org.daltedor.fw.db.corrida.model.Commande_Reference;
import org.daltedor.fw.sig.db.dao.Account_DBAO;
import org.daltedor.fw.sig.model.Account;
import org.daltedor.fw.utility.number.NumberTools;

import support.Gui;
import view.commande.Add_Commande_Content_View;
import view.commande.Add_Commande_View;
import view.commande.Commande_Reference_View;

/**
 * Gestures of the commande tests on the program's own components: typing in a field and leaving
 * it, keys, clicks on labels, buttons found by text, tool tip or icon, row menus, and the commande
 * references the lines pick.
 */
final class Commande_Gestures {

	/** Short texts of this test's references: a plain one, a group start (type 1) and end (type 2). */
	static final String REF = "J11-FOR", GROUP = "J11-GRP", END_GROUP = "J11-EGRP";

	/**
	 * Static helpers only; never instantiated.
	 */
	private Commande_Gestures() {
	}

	/** Stores the test's commande references once (a line picks them by short text). */
	static void references() {
		// Called only for its effect, so the application is up before any DBAO runs; its result is
		// unused.
		Gui.app();
		reference(REF, "Forage J11", "ml", 0);
		reference(GROUP, "Groupe J11", "", 1);
		reference(END_GROUP, "Fin de groupe J11", "", 2);
	}

	private static void reference(String short_text, String long_text, String unite, int type) {
		// Searching by short text first makes repeated calls insert each reference only once.
		if (new Commande_Reference_DBAO("cr").getWithShortText(short_text) == null) {
			// Id 0, not -1: the constructor then keeps the given type instead of looking it up.
			new Commande_Reference_DBAO("cr").insert(new Commande_Reference(0, short_text, long_text, unite, type));
		}
	}

	/** An active account other than the seed's, made once. */
	static Account otherAccount() throws Exception {
		// The login "j11lock" finds the same account in every run; the two statements share one
		// connection, and try-with-resources closes all three.
		try (Connection c = new Database().getConnection();
				PreparedStatement find = c.prepareStatement("SELECT ACCOUNT_ID FROM sig.ACCOUNT WHERE LOGIN = ?");
				PreparedStatement st = c.prepareStatement("INSERT INTO sig.ACCOUNT (LOGIN, PASSWORD, NAME, LASTNAME, SCHEDULE_COLOR, AGENCE_ID, IS_ACTIF) VALUES (?, '', 'Autre', 'COMPTE', '#FFFFFF', 1, 1)",
						Statement.RETURN_GENERATED_KEYS)) {
			find.setString(1, "j11lock");
			try (ResultSet rs = find.executeQuery()) {
				// An existing account is loaded through Account_DBAO, so the caller gets an
				// Account built the way the program builds it.
				if (rs.next()) return (Account) new Account_DBAO("acc").getWithId(rs.getInt(1), true);
			}
			// Otherwise the account is inserted with an empty password and the fixed name values
			// given in the statement.
			st.setString(1, "j11lock");
			st.executeUpdate();
			try (ResultSet keys = st.getGeneratedKeys()) {
				// The insert makes exactly one row, so the first generated key is the new
				// ACCOUNT_ID.
				keys.next();
				return (Account) new Account_DBAO("acc").getWithId(keys.getInt(1), true);
			}
		}
	}

	/** The commande form's controller. */
	static Add_Commande_Controller controller(Add_Commande_View form) {
		// The field is read by name and its type is taken from the return type, so a field of
		// another type fails only when it is used.
		return Gui.field(form, "ctrl_add_commande");
	}

	/** The view of line i of the form. */
	static Add_Commande_Content_View line(Add_Commande_View form, int i) {
		// Goes through the controller's list of lines; an index past the last line throws.
		return Gui.edt(() -> controller(form).getList().get(i).getView());
	}

	/** Types the text in a field of the view, then leaves the field, as a user does. */
	static void enter(Object view, String field, String text) {
		JTextField f = Gui.field(view, field);
		Gui.edt(() -> {
			f.setText(text);
			// Each focus listener gets focusLost directly instead of moving real focus, so this
			// works without a focused window; the event names no opposite component.
			for (FocusListener l : f.getFocusListeners()) l.focusLost(new FocusEvent(f, FocusEvent.FOCUS_LOST));
			return null;
		});
	}

	/** Fills a line: reference (Entrée looks it up), quantity, unit price, TVA. */
	static void fill(Add_Commande_View form, int i, String ref, String quantity, String price, String tva) {
		// A null argument leaves that field as it is, so a test can fill only the parts it needs.
		Add_Commande_Content_View line = line(form, i);
		if (ref != null) {
			JTextField f = Gui.field(line, "jtf_ref");
			Gui.edt(() -> {
				f.setText(ref);
				// Enter goes through key(), so only the view's own listener sees it and looks the
				// typed reference up.
				key(f, KeyEvent.KEY_PRESSED, KeyEvent.VK_ENTER);
				return null;
			});
		}
		// Quantity, price and TVA are entered in that order, each followed by its own focus loss.
		if (quantity != null) enter(line, "jtf_quantity", quantity);
		if (price != null) enter(line, "jtf_unit_price", price);
		if (tva != null) enter(line, "jtf_tva", tva);
	}

	/** Sends a key of the view's own key listeners to the field. */
	static void key(Component c, int id, int code) {
		// The event has no modifiers and no character; only the key code carries meaning.
		KeyEvent e = new KeyEvent(c, id, System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED);
		for (KeyListener l : c.getKeyListeners()) {
			// Only listeners whose class is in the view package get the event; listeners installed
			// by Swing or other libraries are skipped.
			if (!l.getClass().getName().startsWith("view.")) continue;
			// Any id other than KEY_PRESSED goes to keyReleased; KEY_TYPED is never sent.
			if (id == KeyEvent.KEY_PRESSED) l.keyPressed(e);
			else l.keyReleased(e);
		}
	}

	/** Presses "+" of the keypad in the line's Ref field and picks that reference in the dialog it opens. */
	static void pickReference(Add_Commande_View form, int i, String short_text) {
		JTextField f = Gui.field(line(form, i), "jtf_ref");
		// The "+" key opens a modal dialog, so it is pressed later on the event thread and the
		// test waits for the dialog to show.
		SwingUtilities.invokeLater(() -> key(f, KeyEvent.KEY_RELEASED, KeyEvent.VK_ADD));
		Gui.waitFor(() -> Gui.window(Commande_Reference_View.class) != null);
		Commande_Reference_View dialog = Gui.window(Commande_Reference_View.class);
		JTable table = Gui.field(dialog, "jt_table");
		Gui.edt(() -> {
			// Every row whose column 1 equals the short text gets selected, so the last match
			// wins; with no match the selection is unchanged and Enter confirms whatever row is
			// selected.
			for (int r = 0; r < table.getRowCount(); r++) {
				if (short_text.equals(table.getValueAt(r, 1))) table.setRowSelectionInterval(r, r);
			}
			// Enter on the table confirms the choice and closes the dialog; the test then waits
			// until it is gone.
			key(table, KeyEvent.KEY_PRESSED, KeyEvent.VK_ENTER);
			return null;
		});
		Gui.waitFor(() -> Gui.window(Commande_Reference_View.class) == null);
	}

	/** Text of a label field of the view. */
	static String text(Object view, String field) {
		// Throws ClassCastException if the field is not a JLabel.
		return Gui.edt(() -> ((JLabel) Gui.field(view, field)).getText());
	}

	/** Text of a text field of the view. */
	static String value(Object view, String field) {
		return Gui.edt(() -> ((JTextField) Gui.field(view, field)).getText());
	}

	/** Selects the item whose text is given in a combo of the view. */
	static void select(Object view, String field, String text) {
		JComboBox<?> box = Gui.field(view, field);
		Gui.edt(() -> {
			for (int i = 0; i < box.getItemCount(); i++) {
				// Null items are skipped; if several items match, the last one stays selected, and
				// with none the selection is unchanged.
				if (box.getItemAt(i) != null && text.equals(box.getItemAt(i).toString())) box.setSelectedIndex(i);
			}
			return null;
		});
	}

	/** Clicks the label (later on the event thread: it may open a modal dialog). */
	static void clickLater(Component label) {
		SwingUtilities.invokeLater(() -> {
			// A single left click at (1, 1) is handed straight to each mouse listener, without
			// press or release events.
			MouseEvent e = new MouseEvent(label, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, 1, false, MouseEvent.BUTTON1);
			for (MouseListener l : label.getMouseListeners()) l.mouseClicked(e);
		});
	}

	/** The component placed just after that one in its container (the icon beside a label). */
	static Component next(Component c) {
		return Gui.edt(() -> {
			Container parent = c.getParent();
			// The loop stops one before the end so that i + 1 stays valid; a last component, or
			// one not found, ends in the AssertionError.
			for (int i = 0; i < parent.getComponentCount() - 1; i++) {
				if (parent.getComponent(i) == c) return parent.getComponent(i + 1);
			}
			throw new AssertionError("nothing after " + c);
		});
	}

	/** Clicks the button (on the event thread). */
	static void click(AbstractButton button) {
		Gui.edt(() -> {
			// doClick runs the action listeners on the event thread, so click() returns only once
			// they have finished.
			button.doClick();
			return null;
		});
	}

	/** The first button under root with that text or tool tip, or whose icon is that resource. */
	static AbstractButton button(Container root, String text) {
		return Gui.edt(() -> {
			// Components are checked in the order Gui.components gives them, and the first match
			// wins.
			for (Component c : Gui.components(root)) {
				if (!(c instanceof AbstractButton)) continue;
				AbstractButton b = (AbstractButton) c;
				if (text.equals(b.getText()) || text.equals(((JComponent) c).getToolTipText())) return b;
				// The icon's description only has to end with the text, so "/icons/pdf.png"
				// matches a longer resource path; String.valueOf turns a missing description into
				// "null" instead of throwing.
				if (b.getIcon() instanceof ImageIcon && String.valueOf(((ImageIcon) b.getIcon()).getDescription()).endsWith(text)) return b;
			}
			throw new AssertionError("no button " + text);
		});
	}

	/** Right-clicks the row of the table and clicks the menu item of that text. */
	static void menu(JTable table, int row, String item) {
		Gui.edt(() -> {
			// A right click with the popup-trigger flag, at x 2 and 2 pixels below the top of the
			// row's cell in column 2, lets the table's own listener show its row menu.
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK,
					2, table.getCellRect(row, 2, true).y + 2, 1, true, MouseEvent.BUTTON3));
			// The item is found and clicked in the same event-thread task that opened the menu.
			menuItem(item).doClick();
			return null;
		});
	}

	/** The item of that text of the popup menu showing; hides the menu. */
	static AbstractButton menuItem(String item) {
		// The first element of the selected path is the popup just opened; an empty path means no
		// menu is showing.
		MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
		assertFalse(path.length == 0, "no menu shown");
		JPopupMenu popup = (JPopupMenu) path[0];
		for (Component c : popup.getComponents()) {
			if (c instanceof AbstractButton && item.equals(((AbstractButton) c).getText())) {
				// The popup is hidden before the item is returned, so it does not stay on screen
				// once the item is clicked.
				popup.setVisible(false);
				return (AbstractButton) c;
			}
		}
		throw new AssertionError("no menu item " + item);
	}

	/** Double-clicks the row of the table. */
	static void doubleClick(JTable table, int row) {
		Gui.edt(() -> {
			// The row is selected first, because the double click is sent at x 2 with a click
			// count of 2 and without moving the selection.
			table.setRowSelectionInterval(row, row);
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 2,
					table.getCellRect(row, 2, true).y + 2, 2, false, MouseEvent.BUTTON1));
			return null;
		});
	}

	/** An amount as the program writes it in its notes, e.g. "1 200,00 €". */
	static String euros(double amount) {
		// Two decimals; Commande_ControllerTest builds its expected labels and notes with it.
		return NumberTools.getNumberFormat(2).format(amount) + " €";
	}
}
