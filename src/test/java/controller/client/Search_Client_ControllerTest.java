/*
 * Tests Recherche > Client. Two corrida clients sharing a unique stamp and a city are inserted,
 * and the search is run until both show in the results. Text is then typed into the company and
 * city fields, and column 1 is expected to be TRUE only for the matching client, now moved to row
 * 0. A double-click on its row opens the Client_View for that client, which is checked by db id.
 */
package controller.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JTable;

import org.daltedor.fw.db.corrida.model.Client;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import controller.history.Application_Controller;
import support.Client_Fixture;
import support.Gui;
import view.client.Client_View;
import view.client.Search_Client_View;

/** Recherche > Client: the search fills the list, typing marks the clients that match, a double-click opens one. */
class Search_Client_ControllerTest {

	private Application_Controller app;

	@BeforeEach
	void closeViews() {
		app = Gui.app();
		Client_Fixture.close(app, Search_Client_View.class, Client_View.class);
	}

	@AfterEach
	void closeViewsAfter() {
		closeViews();
	}

	@Test
	void typingFiltersTheListAndADoubleClickOpensTheClient() {
		String stamp = Client_Fixture.unique();
		// Both clients are in Lyon, so only the company text can separate them.
		Client wanted = Client_Fixture.corridaClient("T10 Cherche " + stamp, "Lyon");
		Client other = Client_Fixture.corridaClient("T10 Autre " + stamp, "Lyon");

		Client_Fixture.menu(app, "Recherche", "Client");
		Gui.waitFor(() -> Gui.frame(Search_Client_View.class) != null);
		Search_Client_View view = Gui.frame(Search_Client_View.class);
		JTable table = Gui.field(view, "jt_result");
		Gui.edt(() -> {
			Client_Fixture.button(view, "Rechercher").doClick();
			return null;
		});
		// The results arrive after the search button returns, so the test polls until both clients
		// are listed.
		Gui.waitFor(() -> Client_Fixture.row(table, wanted.getDbId()) != -1 && Client_Fixture.row(table, other.getDbId()) != -1);

		// company without regard to case, and city
		Client_Fixture.type(Gui.field(view, "jtf_company"), "t10 cherche " + stamp.toLowerCase());
		Client_Fixture.type(Gui.field(view, "jtf_city"), "LYON");
		Gui.edt(() -> {
			// The match is moved to row 0 with flag TRUE, and every other row, including the other
			// client, is FALSE.
			assertEquals(0, Client_Fixture.row(table, wanted.getDbId()));
			assertEquals(Boolean.TRUE, table.getValueAt(0, 1));
			assertEquals(Boolean.FALSE, table.getValueAt(Client_Fixture.row(table, other.getDbId()), 1));
			for (int i = 1; i < table.getRowCount(); i++) assertEquals(Boolean.FALSE, table.getValueAt(i, 1), "row " + i);
			return null;
		});

		Client_Fixture.doubleClick(table, wanted.getDbId());
		Gui.waitFor(() -> Gui.frame(Client_View.class) != null);
		// The opened view's controller holds the double-clicked client.
		Client shown = ((Client_Controller) Gui.field(Gui.frame(Client_View.class), "ctrl_client")).getClient();
		assertEquals(wanted.getDbId(), shown.getDbId());
		assertTrue(shown.getCompany().endsWith(stamp));
	}
}
