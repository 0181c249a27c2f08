/*
 * Builds a saved facture by driving the commande and facture forms on the event thread, then reads
 * it back through the same DAO query the dashboard list uses. The other helpers find a model in a
 * JTable, a JTree or a showing popup menu and click it as a user would. Each finder runs on the
 * event thread inside Gui.edt and is polled with Gui.waitFor until its target appears. The clicks
 * themselves are queued with invokeLater, so a modal dialog they open leaves the test thread free.
 * Rows and tree nodes match on class and getDbId, while value matches on the id only.
 */
package controller.payment;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.db.bddc.dao.Client_DBAO;
import org.daltedor.fw.db.bddc.dao.Construction_Site_DBAO;
import org.daltedor.fw.db.bddc.dao.Dossier_DBAO;
import org.daltedor.fw.db.bddc.model.Construction_Site;
import org.daltedor.fw.db.bddc.model.Dossier;
import org.daltedor.fw.db.corrida.dao.Facture_DBAO;
import org.daltedor.fw.db.corrida.model.Commande_Content;
import org.daltedor.fw.db.corrida.model.Commande_Reference;
import org.daltedor.fw.db.corrida.model.Facture;
import org.daltedor.fw.layout.component.STextField;

import controller.commande.Add_Commande_Controller;
import controller.facture.Add_Facture_Controller;
import support.Dossier_Fixture;
import support.Gui;
import view.dashboard.Dashboard_Content;
import view.facture.Add_Facture_Content_View;

/**
 * Test data for the payment and relance tests: a commande and its facture made through the
 * program's own forms (Add_Commande_Controller, Add_Facture_Controller) on dossier 1, site 2 of
 * stubs/bddc.sql; and the clicks a user makes on the program's tables, trees and menus.
 */
public final class Factures {

	private Factures() {
	}

	/**
	 * A saved facture of {@code percent} % of a new one-line commande (quantity x unit price, TVA
	 * 20 %), read back from the database with its first relance, as the dashboard reads it.
	 */
	public static Facture make(double quantity, double unit_price, double percent) {
		Gui.app();
		Dossier dossier = (Dossier) new Dossier_DBAO("dos").getWithId(1, true);
		Construction_Site site = (Construction_Site) new Construction_Site_DBAO("cs").getWithId(2, true);
		// The dossier's adjudicated client, read from the database, goes to
		// Dossier_Fixture.billingClient before the commande form is built.
		Dossier_Fixture.billingClient(new Client_DBAO("cli").getClientAdju(dossier));
		// Both forms are built and saved inside Gui.edt, so their Swing components are touched
		// only on the event thread. The controller is returned out of the lambda so the facture
		// step can use its saved commande.
		Add_Commande_Controller commande = Gui.edt(() -> {
			Add_Commande_Controller c = new Add_Commande_Controller(Gui.app(), dossier, site);
			Gui.app().getView().addView(c.getView());
			// addLine(-1) gives the new commande one line, which the next line reads at index 0.
			// For make(10, 100, 50) that line is 10 x 100 = 1000 before TVA, and the facture takes
			// 50 % of the commande.
			c.addLine(-1);
			Commande_Content line = c.getList().get(0).getModel();
			line.setReference(new Commande_Reference(-1, "P", "Ligne", "u", 0));
			line.setTva(20);
			line.setQuantity(quantity);
			line.setUnitPrice(unit_price);
			// The line's model was set directly rather than through its fields, so the total is
			// recomputed before save.
			c.updateTotal();
			c.save();
			return c;
		});
		Add_Facture_Controller facture = Gui.edt(() -> {
			Add_Facture_Controller f = new Add_Facture_Controller(Gui.app(), commande.getCommande());
			Gui.app().getView().addView(f.getView());
			Add_Facture_Content_View line = f.getList().get(0).getView();
			// The percent is typed into the line's jtf_avancement_present field, and calcPresent
			// is then called explicitly to recompute the line from that text before the facture is
			// saved.
			STextField present = Gui.field(line, "jtf_avancement_present");
			present.setText(Double.toString(percent));
			line.calcPresent();
			f.save();
			return f;
		});
		// Every form is closed before the facture is read back, so nothing is left open for the
		// caller.
		Gui.closeAll();
		// The result comes from read, so it carries its first relance. It is null when the facture
		// is not in the dashboard's waiting list.
		return read(facture.getFacture().getDbId());
	}

	/** The facture as the dashboard list reads it (with its relance), or null once it has none. */
	public static Facture read(int facture_id) {
		// A linear scan over every facture waiting for payment; the first with the id is returned.
		for (Facture f : new Facture_DBAO("fact").getAllFacturePaiementWait()) {
			if (f.getDbId() == facture_id) return f;
		}
		return null;
	}

	/** Clicks the table row whose "Class" column holds that model (same class and id), as the mouse does. */
	public static void clickRow(JTable table, Object value, boolean right, int clicks) {
		// The table may fill after the call, so this polls until the row exists. The row index is
		// looked up again on the event thread because rows can move between the two calls.
		Gui.waitFor(() -> Gui.edt(() -> row(table, value)) >= 0);
		Gui.edt(() -> {
			int row = row(table, value);
			table.setRowSelectionInterval(row, row);
			// The row is selected first, then the press lands 2 pixels inside the top-left corner
			// of its column-2 cell.
			Rectangle cell = table.getCellRect(row, 2, true);
			mouse(table, cell.x + 2, cell.y + 2, right, clicks);
			return null;
		});
	}

	private static int row(JTable table, Object value) {
		// When several columns are named "Class", the last one wins. Column and row are view
		// indexes, which suits setRowSelectionInterval and getCellRect.
		int column = -1;
		for (int i = 0; i < table.getColumnCount(); i++) {
			if (table.getColumnName(i).equals("Class")) column = i;
		}
		for (int i = 0; i < table.getRowCount(); i++) {
			Object o = table.getValueAt(i, column);
			// Each cell is cast to DBModel; a match needs the exact same class as well as the same
			// getDbId.
			if (o.getClass() == value.getClass() && ((DBModel) o).getDbId() == ((DBModel) value).getDbId()) return i;
		}
		return -1;
	}

	/** The value in that column of the table row holding the model (same id). */
	public static Object value(JTable table, Object row_value, String column) {
		for (int i = 0; i < table.getRowCount(); i++) {
			// Column 0 of the model holds the row's model, so each view row is converted to its
			// model index. This keeps the lookup right when the table is sorted. The answer is
			// then read by header name in view coordinates.
			if (((DBModel) table.getModel().getValueAt(table.convertRowIndexToModel(i), 0)).getDbId() == ((DBModel) row_value).getDbId()) {
				return table.getValueAt(i, table.getColumnModel().getColumnIndex(column));
			}
		}
		// This is reached when no row holds the model, for example before the list has been
		// refreshed.
		return null;
	}

	/** Clicks the tree node holding a model with that class and id, once it shows in the tree. */
	public static void clickNode(JTree tree, Class<?> type, int db_id, boolean right, int clicks) {
		Gui.waitFor(() -> Gui.edt(() -> path(tree, type, db_id)) != null);
		Gui.edt(() -> {
			TreePath path = path(tree, type, db_id);
			// The parent is expanded and scrolled to so that the node has on-screen bounds, which
			// getPathBounds needs.
			tree.expandPath(path.getParentPath());
			tree.scrollPathToVisible(path);
			Rectangle bounds = tree.getPathBounds(path);
			mouse(tree, bounds.x + 2, bounds.y + 2, right, clicks);
			return null;
		});
	}

	private static TreePath path(JTree tree, Class<?> type, int db_id) {
		// A depth-first walk from the root, which must be a DefaultMutableTreeNode; the first node
		// in that order wins.
		Enumeration<?> nodes = ((DefaultMutableTreeNode) tree.getModel().getRoot()).depthFirstEnumeration();
		while (nodes.hasMoreElements()) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
			Object o = node.getUserObject();
			if (type.isInstance(o) && ((DBModel) o).getDbId() == db_id) return new TreePath(node.getPath());
		}
		return null;
	}

	/** The click runs later on the event thread, as a user's does, since it may open a modal dialog. */
	private static void mouse(Component c, int x, int y, boolean right, int clicks) {
		// A right click uses button 3 and marks only the press as the popup trigger, matching the
		// three events below.
		int mask = right ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK;
		int button = right ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1;
		// All three events share one timestamp.
		long now = System.currentTimeMillis();
		SwingUtilities.invokeLater(() -> {
			// Press, release and click are sent in that order at the same point with the same
			// click count; clicks = 2 is what a listener reads as a double-click.
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, now, mask, x, y, clicks, right, button));
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, now, mask, x, y, clicks, false, button));
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, now, mask, x, y, clicks, false, button));
		});
	}

	/**
	 * Chooses the item of the popup menu that shows. The item runs later on the event thread, as a
	 * click does, since it may open a modal dialog.
	 */
	public static void menu(String text) {
		// The item is fetched again on the event thread once it shows, since the polled lookup
		// only proves that it exists.
		Gui.waitFor(() -> Gui.edt(() -> item(text)) != null);
		JMenuItem item = Gui.edt(() -> item(text));
		SwingUtilities.invokeLater(() -> {
			// The popup is hidden first so it does not stay open over a dialog the item opens;
			// doClick(0) fires with no pressed delay.
			item.getParent().setVisible(false);
			item.doClick(0);
		});
	}

	private static JMenuItem item(String text) {
		// Every window is searched, including popup windows; only a showing item with exactly that
		// text matches.
		for (Window w : Window.getWindows()) {
			for (Component c : Gui.components(w)) {
				if (c instanceof JMenuItem && c.isShowing() && text.equals(((JMenuItem) c).getText())) return (JMenuItem) c;
			}
		}
		return null;
	}

	/** Reloads a dashboard list as its "Actualiser" button does (on a worker thread: this one). */
	public static void refresh(Dashboard_Content list) {
		// setModel runs on the calling thread, not on the event thread.
		list.setModel();
	}

	/** Clicks the button with that text (on the event thread, waiting for it). */
	public static void click(Container root, String text) {
		// doClick runs inside Gui.edt, so the click happens before this method returns, unlike
		// clickIcon.
		Gui.edt(() -> {
			for (Component c : Gui.components(root)) {
				if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) {
					((AbstractButton) c).doClick();
					return null;
				}
			}
			// Reached when no button in the container has that exact text.
			throw new AssertionError(text);
		});
	}

	/** Clicks later the button whose icon is that resource (e.g. "remove.png"). */
	public static void clickIcon(Container root, String icon) {
		AbstractButton button = Gui.edt(() -> {
			for (Component c : Gui.components(root)) {
				// An ImageIcon made from a resource URL takes that URL as its description, so
				// matching the end finds it by file name. String.valueOf turns a null description
				// into "null", so the test still runs.
				if (c instanceof AbstractButton && ((AbstractButton) c).getIcon() instanceof javax.swing.ImageIcon
						&& String.valueOf(((javax.swing.ImageIcon) ((AbstractButton) c).getIcon()).getDescription()).endsWith(icon)) return (AbstractButton) c;
			}
			throw new AssertionError(icon);
		});
		// The button is found now but clicked later, so a modal dialog it opens does not block the
		// caller.
		SwingUtilities.invokeLater(() -> button.doClick());
	}
}
