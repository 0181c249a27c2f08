/*
 * Opens two Définitions frames and moves them far past opposite edges of the desktop. It then runs
 * Aide > Recentrer les vues and checks that both frames' bounds now lie within the desktop's size.
 */
package view;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import controller.definition.Definitions;
import support.Gui;
import view.definition.Reference_View;
import view.definition.State_View;

/**
 * Aide > Recentrer les vues: frames moved out of the desktop come back inside it.
 */
class Menu_ViewTest {

	@AfterEach
	void closeFrames() {
		Gui.closeAll();
	}

	@Test
	void recentrerBringsFramesBackIntoTheDesktop() {
		State_View state = Definitions.open("Définitions", "Etat", State_View.class);
		Reference_View reference = Definitions.open("Définitions", "Référence", Reference_View.class);
		Gui.edt(() -> {
			state.setLocation(5000, 5000);
			reference.setLocation(-3000, -2000);
			return null;
		});

		Definitions.open("Aide", "Recentrer les vues", null);

		// The rectangle starts at 0,0 with the parent's size, the space in which the frames'
		// bounds are measured.
		Rectangle desktop = Gui.edt(() -> new Rectangle(state.getParent().getSize()));
		assertTrue(desktop.contains(Gui.edt(() -> state.getBounds())));
		assertTrue(desktop.contains(Gui.edt(() -> reference.getBounds())));
	}
}
