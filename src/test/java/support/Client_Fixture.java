/*
 * Builds client rows for the client and contact tests and drives the Swing screens that use them.
 * bddcClient writes a BDDC client row by JDBC and reads it back through the BDDC DAO.
 * corridaClient stores a corrida client through its DAO, so each returns a model with its database
 * id set. The gesture helpers do their Swing work on the event thread through Gui.edt, except
 * menu, which queues its click so that a modal dialog it opens cannot block the caller. After
 * menu, picker waits for the Get_Client dialog to be filled, and pick types into it, selects the
 * client's row and validates.
 */
package support;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.concurrent.atomic.AtomicLong;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.daltedor.fw.database.common.Database;
import org.daltedor.fw.db.bddc.model.Client;
import org.daltedor.fw.db.corrida.dao.Client_DBAO;
import org.daltedor.fw.utility.model.Address;

import controller.history.Application_Controller;
import view.client.Get_Client_View;
import view.contact.Add_Contact_View;

/**
 * Test data and gestures of the client and contact tests: BDDC clients written as stubs/bddc.sql
 * does (JDBC), corrida clients stored through Client_DBAO, menu items, typing, picking in the
 * Get_Client dialog.
 */
public final class Client_Fixture {

	/**
	 * Last value handed out by unique, shared across threads so that two calls never get the same
	 * value.
	 */
	private static final AtomicLong last = new AtomicLong();

	private Client_Fixture() {
	}

	/** A name part unique to this run and call. */
	public static String unique() {
		// Takes the larger of the previous value plus one and the clock in milliseconds, so values
		// keep rising even when two calls fall in the same millisecond. For example, a previous
		// value of 1000 and a clock of 1000 give 1001, written in base 36 as "RT".
		return Long.toString(last.updateAndGet(v -> Math.max(v + 1, System.currentTimeMillis())), 36).toUpperCase();
	}

	/** A new BDDC client (business, feeling and payment states 1, as the stand-in's). */
	public static Client bddcClient(String company, String zipcode, String city) throws Exception {
		// Generated keys are requested so the new row can be read back. The literal values fill
		// every column that is not taken from the arguments.
		try (Connection c = new Database().getConnection();
				PreparedStatement st = c.prepareStatement("INSERT INTO pupitre.bddc_clients (COMPANY, BUSINESS_ID, STANDARD_ID, STREET1, STREET2, STREET3, ZIPCODE, CITY, SIRET_NUMBER, TVA_NUMBER, FACTOR_ORGANISM, FACTOR_NUMBER, FACTOR_RIB_NUMBER, CAUTION_ORGANISM, CAUTION_SUM, CAUTION_DATE, CAUTION_COMMENT, FEELING_STATE_ID, FEELING_STATE_COMMENT, FEELING_STATE_DATE, PAYMENT_STATE_ID, PAYMENT_STATE_COMMENT, PAYMENT_STATE_DATE) VALUES (?, 1, 0, ?, '', '', ?, ?, ?, ?, '', '', '', '', 0, NULL, '', 1, '', '2025-01-06', 1, '', '2025-01-06')",
						Statement.RETURN_GENERATED_KEYS)) {
			st.setString(1, company);
			st.setString(2, "1 rue " + company);
			st.setString(3, zipcode);
			st.setString(4, city);
			st.setString(5, "SIRET " + company);
			st.setString(6, "TVA " + company);
			st.executeUpdate();
			// The one generated key is the new client's id, and reading that id back through the
			// DAO gives the model the program itself builds.
			try (ResultSet keys = st.getGeneratedKeys()) {
				keys.next();
				return (Client) new org.daltedor.fw.db.bddc.dao.Client_DBAO("cli").getWithId(keys.getInt(1), true);
			}
		}
	}

	/** A new private corrida client with no option, stored as the form stores one. */
	public static org.daltedor.fw.db.corrida.model.Client corridaClient(String company, String city) {
		// Id -1 marks a client not yet stored. insert returns the id given to the row, and that id
		// is then set on this same object.
		org.daltedor.fw.db.corrida.model.Client client = new org.daltedor.fw.db.corrida.model.Client(-1, company,
				new Address("1 rue " + company, "", "", "69000", city), false, "SIRET " + company, "TVA " + company, 15, 45,
				false, 0.0, null, false, "", "", false, 0.0, null, false, "", "");
		client.setDbId(new Client_DBAO("cli").insert(client));
		return client;
	}

	/** Clicks an item of the main menu, later on the event thread (it may open a modal dialog). */
	public static void menu(Application_Controller app, String menu, String item) {
		// The menu bar is read on the event thread now, but the click is queued, so this method
		// returns before any dialog that the item opens is shown.
		JMenuBar bar = Gui.edt(() -> app.getView().getJMenuBar());
		SwingUtilities.invokeLater(() -> {
			for (int i = 0; i < bar.getMenuCount(); i++) {
				JMenu m = bar.getMenu(i);
				// Every menu with that text is searched, and every matching item in it is clicked,
				// not only the first.
				if (m == null || !menu.equals(m.getText())) continue;
				for (Component c : m.getMenuComponents()) {
					if (c instanceof JMenuItem && item.equals(((JMenuItem) c).getText())) ((JMenuItem) c).doClick();
				}
			}
		});
	}

	/** Disposes the client and contact dialogs left open, then the program's internal frames of these classes. */
	@SafeVarargs
	public static void close(Application_Controller app, Class<? extends JInternalFrame>... types) {
		// Two separate event-thread jobs: first the showing client and contact dialogs, then the
		// internal frames of the given types. With no types given, only the dialogs are disposed.
		Gui.edt(() -> {
			for (Window w : Window.getWindows()) {
				if ((w instanceof Get_Client_View || w instanceof Add_Contact_View) && w.isShowing()) w.dispose();
			}
			return null;
		});
		Gui.edt(() -> {
			for (JInternalFrame f : app.getView().getAllFrame()) {
				for (Class<? extends JInternalFrame> t : types) {
					if (t.isInstance(f)) f.dispose();
				}
			}
			return null;
		});
	}

	/** The first button under root with that text or tool tip. */
	public static AbstractButton button(Container root, String text) {
		return Gui.edt(() -> {
			for (Component c : Gui.components(root)) {
				// The cast to JComponent holds because every AbstractButton is one. A button whose
				// text is null can still match by its tool tip.
				if (c instanceof AbstractButton && (text.equals(((AbstractButton) c).getText()) || text.equals(((JComponent) c).getToolTipText()))) return (AbstractButton) c;
			}
			// An Error escapes edt's exception handler. Off the event thread, invokeAndWait wraps
			// it in an InvocationTargetException, which edt rethrows as an IllegalStateException.
			throw new AssertionError("no button " + text);
		});
	}

	/**
	 * Types the text into the field as a user does: the field's key listeners see the key release
	 * (handed to them, since a dispatched key event goes to whichever component has the focus).
	 */
	public static void type(JTextField field, String text) {
		Gui.edt(() -> {
			// setText fires no key event, so a release of VK_END with no character is built by
			// hand and handed to each key listener directly. A listener that looks at the typed
			// character sees CHAR_UNDEFINED.
			field.setText(text);
			KeyEvent release = new KeyEvent(field, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_END, KeyEvent.CHAR_UNDEFINED);
			for (KeyListener l : field.getKeyListeners()) l.keyReleased(release);
			return null;
		});
	}

	/** Selects the table's row whose "Class" value has that id and double-clicks it. */
	public static void doubleClick(JTable table, int db_id) {
		Gui.edt(() -> {
			int row = row(table, db_id);
			// The row is selected first so the double-click handler finds it selected. The click
			// at (5,5) with a count of 2 is dispatched straight to the table rather than through
			// the event queue.
			table.setRowSelectionInterval(row, row);
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 2, false, MouseEvent.BUTTON1));
			return null;
		});
	}

	/** View index of the row whose "Class" value has that id, -1 if none. */
	public static int row(JTable table, int db_id) {
		return Gui.edt(() -> {
			for (int i = 0; i < table.getRowCount(); i++) {
				// Column 0 of each row holds its model object, compared here by database id only.
				if (((org.daltedor.fw.database.model.DBModel) table.getValueAt(i, 0)).getDbId() == db_id) return i;
			}
			return -1;
		});
	}

	/** The Get_Client dialog showing with that title, once its search field holds expected. */
	public static Get_Client_View picker(String title, String expected) {
		// Waiting for the search field's text as well as the title means the dialog has been
		// filled before the caller uses it.
		Gui.waitFor(() -> {
			Get_Client_View v = Gui.window(Get_Client_View.class);
			return v != null && title.equals(v.getTitle()) && expected.equals(((JTextField) Gui.field(v, "jtf_search")).getText());
		});
		// Looked up again: the condition above has just found this window showing.
		return Gui.window(Get_Client_View.class);
	}

	/** Types the company in the dialog's search field, selects that client and validates. */
	public static void pick(Get_Client_View picker, Client client) {
		// Typing runs the field's key listeners before the row is searched, so the row index is
		// taken from the table as it stands after them.
		type(Gui.field(picker, "jtf_search"), client.getCompany());
		JTable table = Gui.field(picker, "jt_table");
		Gui.edt(() -> {
			int row = row(table, client.getDbId());
			table.setRowSelectionInterval(row, row);
			return null;
		});
		// Read by reflection off the event thread. Only the click itself runs on it.
		AbstractButton validate = Gui.field(picker, "jb_validate");
		Gui.edt(() -> {
			validate.doClick();
			return null;
		});
	}
}
