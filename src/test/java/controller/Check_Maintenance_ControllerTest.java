/*
 * Drives the maintenance check of the running program through the shared Gui support. Each test
 * uses changed() to alter the software's maintenance flag and date in sig.softwares, runs one step
 * while the change lasts, and waits with soon() for the program to react. The tests cover three
 * things: the countdown through to the forced close, when the start is blocked (checked through
 * version_compare), and that the flag or the date alone starts no timer thread.
 */
package controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.daltedor.fw.database.common.Database;
import org.daltedor.fw.layout.component.SLabel;
import org.daltedor.fw.utility.date.SDate;
import org.junit.jupiter.api.Test;

import controller.history.Application_Controller;
import support.Gui;
import view.authentification.Authentification_view;

/**
 * Scheduled maintenance: the softwares row's flag and date block the start once the date has passed,
 * start the countdown after login, and close the program at the date. The row is shared with the other
 * tests running at the same time, so each change lasts only until the program has read it.
 */
class Check_Maintenance_ControllerTest {

	private static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	@Test
	void countdownAfterLoginThenMessagesAndCloseAtTheDate() {
		Application_Controller app = Gui.app();
		Check_Maintenance_Controller check = Gui.field(app, "ctrl_check_maintenance");
		SLabel text = Gui.field(app.getView(), "maintenance_text");

		// flag on and a date a day ahead (far enough that no other program started meanwhile closes);
		// the check thread starts as the login starts it (setConnectedAccount)
		changed(true, in(24 * 3600), () -> {
			check.startCheckThread();
			soon(() -> !text.getText().isEmpty());
			return null;
		});
		// Read a moment after the change, the remaining time is just under a day, hence 23:59
		// followed by any seconds.
		assertTrue(text.getText().startsWith("/!\\ Maintenance planifiée dans 23:59:"), text.getText());
		check.stopThread();

		// the countdown to a date 4 s ahead: the 5, 10 and 15 minute messages, then the close
		Gui.messages.clear();
		// The exit count is taken first, so the exit caused by this step is the entry at that
		// index.
		int exits = Gui.exits.size();
		check.startTimerThread(new SDate(new Date(System.currentTimeMillis() + 4000)));
		Gui.waitFor(() -> text.getText().startsWith("/!\\ Maintenance planifiée dans 00:00:0"));
		// With 4 s left, the time is under every threshold at once, so all three warnings are
		// expected.
		for (int minutes : new int[] { 5, 10, 15 }) {
			Gui.waitMessage("MATP - Gestion | Maintenance dans moins de " + minutes + " Minutes.");
		}
		assertTrue(Gui.exits.size() == exits && app.getView().isDisplayable());
		Gui.waitMessage("Corrida | Fermeture de l'application pour cause de Maintenance !");
		Gui.waitFor(() -> Gui.exits.size() > exits);
		assertEquals(0, Gui.exits.get(exits));
		assertFalse(app.getView().isDisplayable());

		// The window is shown again on the event thread, then a logout and a fresh login bring the
		// program back for the tests that follow; the wait also needs the label to be empty.
		Gui.edt(() -> {
			app.getView().setVisible(true);
			return null;
		});
		SwingUtilities.invokeLater(app::deconnection);
		Gui.login("admin", "admin");
		Gui.waitFor(() -> app.getConnectedAccount() != null && text.getText().isEmpty());
	}

	@Test
	void startIsBlockedOnlyByTheFlagWithADatePassed() throws Exception {
		Application_Controller app = Gui.app();
		Method version_compare = Application_Controller.class.getDeclaredMethod("version_compare");
		version_compare.setAccessible(true);
		Callable<Object> compare = () -> version_compare.invoke(app);
		// version_compare is private, hence the reflection above. True is asserted in each case
		// where the start goes on: flag off with a date passed, flag on with a date a day ahead,
		// and flag on with no date.
		assertEquals(true, changed(false, in(-60), compare));
		assertEquals(true, changed(true, in(3600 * 24), compare));
		assertEquals(true, changed(true, null, compare));

		// flag on, date passed, at the start (log out runs the check again): the message, no login
		Gui.messages.clear();
		// The logout reruns the start check. The job waits for the maintenance dialog, then
		// reports whether the login window is open, all while the row is still changed.
		boolean login_shown = changed(true, in(-60), () -> {
			SwingUtilities.invokeLater(app::deconnection);
			soon(() -> dialog("Maintenance en cours !"));
			return Gui.window(Authentification_view.class) != null;
		});
		assertFalse(login_shown);
		assertNull(app.getConnectedAccount());
		// OK on the message tries again; the row is back as it was, so the login opens
		Gui.waitMessage("Maintenance en cours ! | Une maintenance est en cours... Veuillez réessayer plus tard.");
		Gui.login("admin", "admin");
		Gui.waitFor(() -> app.getConnectedAccount() != null);
	}

	@Test
	void countdownNeedsBothTheFlagAndTheDate() throws Exception {
		Application_Controller app = Gui.app();
		// Two cases, flag off with a date a day ahead and flag on with no date, each with a new
		// controller so that no thread of the application's own controller is involved.
		for (Object[] row : new Object[][] { { false, in(3600 * 24) }, { true, null } }) {
			Check_Maintenance_Controller check = new Check_Maintenance_Controller(app);
			changed((Boolean) row[0], (String) row[1], () -> {
				check.startCheckThread();
				Thread thread = Gui.field(check, "check_thread");
				// read done: the thread sleeps until the next check
				soon(() -> thread.getState() == Thread.State.TIMED_WAITING
						&& Arrays.stream(thread.getStackTrace()).anyMatch(e -> e.getMethodName().equals("sleep")));
				return null;
			});
			// After the read, no timer thread was created; the row itself goes into the message to
			// tell the two cases apart.
			assertNull(Gui.field(check, "timer_thread"), Arrays.toString(row));
			check.stopThread();
		}
	}

	/** Local date-time text, seconds from now, as the program reads it back. */
	private static String in(int seconds) {
		// Multiplied in long; a negative count gives a past date.
		return FORMAT.format(new Date(System.currentTimeMillis() + seconds * 1000L));
	}

	/** Waits up to 20 s for the condition, looking every 2 ms (the row stays changed until then). */
	private static void soon(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			Thread.sleep(2);
		}
	}

	/** A showing dialog with that title. */
	private static boolean dialog(String title) {
		for (Window w : Window.getWindows()) {
			if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())) return true;
		}
		return false;
	}

	/**
	 * Sets the row's maintenance flag and date, runs the job, and puts the row back as it was at once
	 * (statements prepared first so the change lasts as little as possible).
	 */
	private static <T> T changed(boolean maintenance, String date, Callable<T> job) {
		try (Connection c = new Database().getConnection();
				PreparedStatement read = c.prepareStatement("SELECT maintenance, maintenance_date FROM sig.softwares WHERE name = ?");
				PreparedStatement set = c.prepareStatement("UPDATE sig.softwares SET maintenance = ?, maintenance_date = ? WHERE name = ?");
				PreparedStatement back = c.prepareStatement("UPDATE sig.softwares SET maintenance = ?, maintenance_date = ? WHERE name = ?")) {
			read.setString(1, main.Main.APP_NAME);
			try (ResultSet rs = read.executeQuery()) {
				// The row named main.Main.APP_NAME must exist. Without it the getters below throw,
				// and the error ends up as IllegalStateException before anything is changed.
				rs.next();
				back.setBoolean(1, rs.getBoolean(1));
				// The date is kept as text and written back as text, null included.
				back.setString(2, rs.getString(2));
			}
			back.setString(3, main.Main.APP_NAME);
			set.setBoolean(1, maintenance);
			set.setString(2, date);
			set.setString(3, main.Main.APP_NAME);
			set.executeUpdate();
			try {
				return job.call();
			} finally {
				// Runs even when the job fails, so the shared row is always put back; a failure in
				// the job still reaches the caller, wrapped in IllegalStateException.
				back.executeUpdate();
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
