/*
 * Drives the shared main window as a user would and checks three outcomes. Logging out closes
 * every frame, and logging in again restores the dashboard and the account name in the title.
 * Fichier > Fermer stops the maintenance-check thread, disposes the window and records exit status
 * 0. A failed database connection shows the DB00 message both in a LogView and in a new crash
 * file, and the program ends with -1 only after the view's Fermer is pressed. Every test works on
 * the one controller from Gui.app(), so the close test reopens the window and logs in again before
 * returning.
 */
package controller.history;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.daltedor.fw.database.common.DBConfig;
import org.daltedor.fw.log.common.LogConfig;
import org.daltedor.fw.log.common.LogTools;
import org.daltedor.fw.sig.db.dao.Software_DBAO;
import org.daltedor.fw.utility.date.SDate;
import org.junit.jupiter.api.Test;

import controller.Check_Maintenance_Controller;
import main.Main;
import support.Gui;
import view.LogView;
import view.authentification.Authentification_view;
import view.client.Search_Client_View;

/** The main window's jobs: log out and in again, Fichier > Fermer, and a fatal database error. */
class Application_ControllerTest {

	@Test
	void logOutClosesTheFramesAndLoggingInAgainOpensTheDashboard() {
		// Logging out and back in as admin here leaves the shared controller connected, as the
		// tests that follow expect.
		Application_Controller app = Gui.app();
		Gui.edt(() -> app.openView(Application_Controller.SEARCH_CLIENT_VIEW));
		assertNotNull(Gui.frame(Search_Client_View.class));

		click("item_fichier_deconnexion");
		// The login window appearing marks the end of the log out, so the checks below see its
		// final state.
		Gui.waitFor(() -> Gui.window(Authentification_view.class) != null);
		assertNull(app.getConnectedAccount());
		// Zero frames means the search view opened above was closed too, and the title falls back
		// to the bare application name with no account.
		assertEquals(0, Gui.edt(() -> app.getView().getAllFrame().length));
		assertEquals("FACTURATION - V1.0.0", app.getView().getTitle());
		// The dashboard field is null after log out, so the next login has to build it again,
		// which the isShowing check at the end confirms.
		assertNull(Gui.field(app.getView(), "vw_dashboard"));

		Gui.login("admin", "admin");
		Gui.waitFor(() -> app.getConnectedAccount() != null);
		assertTrue(app.getView().getTitle().contains(app.getConnectedAccount().getCompleteName()));
		assertTrue(Gui.edt(() -> ((Component) Gui.field(app.getView(), "vw_dashboard")).isShowing()));
	}

	@Test
	void closeStopsTheCheckThreadAndEndsTheProgram() {
		Application_Controller app = Gui.app();
		// The maintenance checker and its thread are reached through private fields by name, so
		// renaming ctrl_check_maintenance or check_thread breaks this test.
		Check_Maintenance_Controller check = Gui.field(app, "ctrl_check_maintenance");
		Thread check_thread = Gui.field(check, "check_thread");
		assertTrue(check_thread.isAlive());
		// The current count is the index of the exit this close must add; with two earlier exits,
		// get(2) is the new one.
		int exits = Gui.exits.size();

		click("item_fichier_fermer");
		Gui.waitFor(() -> Gui.exits.size() > exits);
		assertEquals(0, Gui.exits.get(exits));
		assertFalse(check_thread.isAlive());
		assertFalse(app.getView().isDisplayable());

		// Without this the main window stays disposed and the tests that follow in this JVM would
		// find no main window.
		reopen(app);
	}

	@Test
	void fatalDatabaseErrorWritesTheCrashLogShowsLogViewAndEnds() throws Exception {
		Gui.app();
		// the crash file lands where LogTools writes it: APPDATA plus Windows separators
		File probe = new File(LogConfig.log_directory + LogConfig.log_app_name + "\\" + "\\crash_" + new SDate().getFormattedDate(SDate.FORMAT_EN)).getAbsoluteFile();
		// Today's crash files are listed before the failure, so that only files written by this
		// test are read afterwards.
		List<String> before = crashFiles(probe);
		int exits = Gui.exits.size();

		// the dashboard lists still loading from the last log in would meet the closed port too
		Gui.waitFor(() -> Thread.getAllStackTraces().values().stream()
				.noneMatch(trace -> Arrays.stream(trace).anyMatch(e -> e.getClassName().startsWith("view.dashboard."))));
		// The real URL is kept so the finally block can put it back even if starting the thread
		// fails.
		String url = DBConfig.DB_URL;
		// The lookup runs on its own thread because it stays alive until the log view's Fermer is
		// pressed, which the join further down checks.
		Thread call = new Thread(() -> new Software_DBAO("soft").getWithName(Main.APP_NAME));
		try {
			// Port 1 on the loopback address is the closed port that sends the database call into
			// its error path.
			DBConfig.DB_URL = "jdbc:mariadb://127.0.0.1:1/";
			call.start();
			// back as soon as the connection has failed (the URL is shared with the program's other threads)
			while (call.isAlive() && Arrays.stream(call.getStackTrace()).noneMatch(e -> e.getClassName().equals(LogTools.class.getName()))) {
				Thread.sleep(1);
			}
		} finally {
			DBConfig.DB_URL = url;
		}
		Gui.waitFor(() -> Gui.window(LogView.class) != null);
		LogView view = Gui.window(LogView.class);
		String shown = Gui.edt(() -> {
			for (Component c : Gui.components(view.getContentPane())) {
				if (c instanceof JTextArea) return ((JTextArea) c).getText();
			}
			return null;
		});
		assertTrue(shown.contains("DB00 | Problème d'accès à la base de données."), shown);

		List<String> after = crashFiles(probe);
		after.removeAll(before);
		String written = "";
		// Every new file is read because a second thread meeting the closed port may have written
		// another one with a "_" suffix.
		for (String name : after) written += new String(Files.readAllBytes(new File(probe.getParentFile(), name).toPath()), StandardCharsets.UTF_8);
		assertTrue(written.contains("DB00 | Problème d'accès à la base de données."), written);

		assertEquals(exits, Gui.exits.size(), "ends only once the log view is closed");
		// its Fermer button (on every log view, should another thread have met the closed port too)
		Gui.edt(() -> {
			// Only showing log views are searched, so views already closed are not clicked again.
			for (Window w : Window.getWindows()) {
				if (!(w instanceof LogView) || !w.isShowing()) continue;
				for (Component c : Gui.components(((LogView) w).getContentPane())) {
					if (c instanceof AbstractButton && "Fermer".equals(((AbstractButton) c).getText())) ((AbstractButton) c).doClick();
				}
			}
			return null;
		});
		// Waits up to 20 seconds for the lookup thread to return now that the log view is closed.
		call.join(20000);
		assertFalse(call.isAlive());
		List<Integer> ended = new ArrayList<>(Gui.exits.subList(exits, Gui.exits.size()));
		// Every exit recorded since the start of this test must carry -1, and there can be more
		// than one when several log views were closed.
		assertTrue(!ended.isEmpty() && ended.stream().allMatch(status -> status == -1), ended.toString());
	}

	/** Clicks a Fichier menu item as the user does (the login it may open is modal, so not waited for). */
	private static void click(String item) {
		// The menu item is looked up by its field name in the menu bar, so it depends on the view
		// keeping the item_fichier_* fields.
		AbstractButton button = Gui.field(Gui.app().getView().getJMenuBar(), item);
		SwingUtilities.invokeLater(button::doClick);
	}

	/** Crash files of the day, named as LogTools names them (the date then "_" as needed). */
	private static List<String> crashFiles(File probe) {
		// list returns null when the directory does not exist, for example before any crash file
		// was ever written, and that case becomes an empty list.
		String[] names = probe.getParentFile().list((dir, name) -> name.startsWith(probe.getName()) && name.endsWith(".log"));
		// A fresh ArrayList is returned because the caller's removeAll would fail on the
		// fixed-size list from Arrays.asList.
		return new ArrayList<>(Arrays.asList(names == null ? new String[0] : names));
	}

	/** Shows the closed main window again and logs in, for the tests that follow in this JVM. */
	private static void reopen(Application_Controller app) {
		Gui.edt(() -> {
			app.getView().setVisible(true);
			return null;
		});
		// deconnection is queued after the window is shown because it opens the modal login, which
		// Gui.login then fills in.
		SwingUtilities.invokeLater(app::deconnection);
		Gui.login("admin", "admin");
		Gui.waitFor(() -> app.getConnectedAccount() != null);
	}
}
