/*
 * Checks the login against the running program. The seed account is already connected and named in
 * the window title. A new login is then tried with a wrong password and with an account lacking
 * the billing grant, and both are refused. Finally the forgotten-password label is clicked.
 */
package controller.authentification;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.daltedor.fw.database.common.Database;
import org.daltedor.fw.sig.model.Account;
import org.junit.jupiter.api.Test;
import org.mindrot.jbcrypt.BCrypt;

import controller.history.Application_Controller;
import support.Gui;
import view.authentification.Authentification_view;

/** The login: version check, BCrypt password, active flag and billing grant, against the seed. */
class Authentification_ControllerTest {

	@Test
	void seedLoginOpensTheMainWindowAndOthersAreRefused() throws Exception {
		Application_Controller app = Gui.app();
		Account admin = app.getConnectedAccount();
		assertNotNull(admin);
		assertTrue(app.getView().getTitle().contains(admin.getCompleteName()), app.getView().getTitle());

		// an active account with the right password but no billing grant
		try (Connection c = new Database().getConnection();
				PreparedStatement del = c.prepareStatement("DELETE FROM sig.ACCOUNT WHERE LOGIN = ?");
				PreparedStatement st = c.prepareStatement("INSERT INTO sig.ACCOUNT (LOGIN, PASSWORD, NAME, LASTNAME, SCHEDULE_COLOR, AGENCE_ID, IS_ACTIF) VALUES (?, ?, ?, ?, ?, ?, ?)")) {
			del.setString(1, "nogrant");
			// Any leftover row from an earlier run is deleted first, so the login stays unique.
			del.executeUpdate();
			st.setString(1, "nogrant");
			// Stored as a BCrypt hash of "secret", the form the login checks against.
			st.setString(2, BCrypt.hashpw("secret", BCrypt.gensalt()));
			st.setString(3, "Sans");
			st.setString(4, "Droit");
			st.setString(5, "#FFFFFF");
			st.setInt(6, 1);
			// Active, with agency 1, so only the missing grant can refuse it.
			st.setBoolean(7, true);
			st.executeUpdate();
		}

		Gui.messages.clear();
		// A second login dialog is opened on the event thread while admin stays connected.
		SwingUtilities.invokeLater(() -> new Authentification_Controller(app));
		Gui.login("admin", "wrong");
		assertTrue(Gui.waitMessage("Authentification").contains("Identifiant ou Mot de passe incorrect"));
		Gui.login("nogrant", "secret");
		assertTrue(Gui.waitMessage("groupe Facturation").startsWith("Authentification"));
		// Both refusals leave the admin account connected.
		assertEquals(admin, app.getConnectedAccount());

		Authentification_view view = Gui.window(Authentification_view.class);
		assertNotNull(view);
		// the forgotten password opens its BDDC address (README: stubs/cmd records it)
		Gui.edt(() -> {
			for (Component c : Gui.components(view.getContentPane())) {
				// A single left click is built by hand and dispatched to the label, on the event
				// thread.
				if (c instanceof JLabel && "Mot de passe oublié ?".equals(((JLabel) c).getText()))
					c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 2, 2, 1, false, MouseEvent.BUTTON1));
			}
			return null;
		});
		Gui.waitRecorded("BDDC_LINKS_FILE", "target/bddc-links.txt", "apps.example/erp/index.php/sig/account/forgot");
		Gui.edt(() -> {
			// Disposed at the end so the dialog does not stay open for the next tests.
			view.dispose();
			return null;
		});
	}
}
