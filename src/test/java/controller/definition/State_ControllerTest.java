/*
 * Creates a state with a short value, a long value and two colours through the Définitions screen,
 * and checks the values stored in the database. A dossier detail view is opened first, so the test
 * can check that its state search holds the new state. The colours are set by clicking the form's
 * icon labels and driving the colour chooser dialog each click opens. Each pick waits for the
 * dialog to appear and then to close before going on. The state is then modified from its table
 * row.
 */
package controller.definition;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.db.corrida.dao.State_DBAO;
import org.daltedor.fw.db.corrida.model.State;
import org.daltedor.fw.layout.component.SLabel;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import controller.history.Application_Controller;
import support.Dossier_Fixture;
import support.Gui;
import view.definition.State_View;
import view.detail.Detail_Dossier_View;

/**
 * Définitions > Etat: a state made with the colour buttons, then modified from its row; the state
 * search of an open detail view sees it.
 */
class State_ControllerTest {

	@AfterEach
	void closeFrames() {
		Gui.closeAll();
	}

	@Test
	void addsAndModifiesAState() {
		Dossier_Fixture d = new Dossier_Fixture("2025-06-05", true);
		d.billingClient();
		// The detail view is opened before the state exists, so the later check covers a search
		// built before the save.
		Gui.edt(() -> Gui.app().openView(Application_Controller.DETAIL_VIEW, d.dossier, d.site));
		Detail_Dossier_View detail = Gui.frame(Detail_Dossier_View.class);

		State_View view = Definitions.open("Définitions", "Etat", State_View.class);
		String tag = "E" + Definitions.tag();
		Definitions.type(view, "jtf_short_value", tag);
		Definitions.type(view, "jtf_long_value", "Etat " + tag);
		// The first colour label sets the background and the second the foreground, as the
		// assertions below show.
		pickColour(view, 0, new Color(0x12, 0x34, 0x56));
		pickColour(view, 1, new Color(0xAB, 0xCD, 0xEF));
		Definitions.click(view, "jb_validate");

		State made = find(tag);
		assertEquals("Etat " + tag, made.getLongValue());
		assertEquals(new Color(0x12, 0x34, 0x56), made.getBackground());
		assertEquals(new Color(0xAB, 0xCD, 0xEF), made.getForeground());
		// Reaches the detail's controller, then its state search, and reads that search's models.
		List<DBModel> searched = Gui.field(Gui.field(Gui.field(detail, "ctrl_detail_dossier"), "ctrl_search_state"), "models");
		assertTrue(searched.stream().anyMatch(s -> s.getDbId() == made.getDbId()));

		int row = Definitions.row(view, o -> ((State) o).getDbId() == made.getDbId());
		assertNotEquals(-1, row);
		Definitions.doubleClick(view, row);
		assertEquals("Modifier un état", Definitions.title(view));
		Definitions.type(view, "jtf_long_value", "Etat modifié " + tag);
		Definitions.click(view, "jb_validate");
		// The second argument to getWithId is true here as in find, so both reads go through the
		// same kind of lookup.
		assertEquals("Etat modifié " + tag, ((State) new State_DBAO("s").getWithId(made.getDbId(), true)).getLongValue());
		assertEquals("Ajouter un état", Definitions.title(view));
	}

	/** Clicks the n-th colour button ("?") of the form and picks that colour in the chooser it opens. */
	private static void pickColour(State_View view, int n, Color colour) {
		// Walks the view's components in order and counts only SLabels that carry an icon; because
		// of the post-increment, n = 1 skips the first such label and returns the second. The
		// result is null when there are fewer labels.
		SLabel button = Gui.edt(() -> {
			int i = 0;
			for (Component c : Gui.components(view)) {
				if (c instanceof SLabel && ((SLabel) c).getIcon() != null && i++ == n) return (SLabel) c;
			}
			return null;
		});
		// The click is queued rather than run through Gui.edt, so the test thread is not held
		// while the chooser is open; it then waits for the dialog to show.
		SwingUtilities.invokeLater(() -> button.dispatchEvent(
				new MouseEvent(button, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 2, 2, 1, false, MouseEvent.BUTTON1)));
		Gui.waitFor(() -> chooser() != null);
		Gui.edt(() -> {
			JDialog dialog = chooser();
			for (Component c : Gui.components(dialog)) {
				if (c instanceof JColorChooser) ((JColorChooser) c).setColor(colour);
			}
			// After the colour is set on every chooser found, the dialog's default button confirms
			// it.
			dialog.getRootPane().getDefaultButton().doClick();
			return null;
		});
		// Waiting for the dialog to close stops the next pick from finding this chooser.
		Gui.waitFor(() -> chooser() == null);
	}

	/**
	 * Returns the first showing JDialog that contains a JColorChooser, or null when none is
	 * showing.
	 */
	private static JDialog chooser() {
		for (Window w : Window.getWindows()) {
			if (w instanceof JDialog && w.isShowing()
					&& Gui.components((JDialog) w).stream().anyMatch(c -> c instanceof JColorChooser)) return (JDialog) w;
		}
		return null;
	}

	/**
	 * Loads every state and returns the first whose short value matches exactly, or fails the
	 * test.
	 */
	private static State find(String short_value) {
		for (DBModel m : new State_DBAO("s").getAll(true)) {
			if (short_value.equals(((State) m).getShortValue())) return (State) m;
		}
		throw new AssertionError("no state " + short_value);
	}
}
