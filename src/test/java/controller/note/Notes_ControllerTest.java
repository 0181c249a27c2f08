/*
 * Opens the notes view of a fresh dossier and works it as a user does: typing into jtf_note and
 * clicking buttons found by tooltip. Each step then compares the Note_DBAO rows with the texts
 * listed in jp_notes_content. One test sends, edits and deletes a note, answering the delete
 * confirmation with no and then yes through Gui.answer. Another checks that an empty message is
 * refused with a message and that nothing is saved. The last checks that of two relances done on a
 * facture, only the one that is not a postponement is listed. The cleanup sets the answer back to
 * yes and closes the frames so each test starts clear.
 */
package controller.note;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.daltedor.fw.db.corrida.dao.Note_DBAO;
import org.daltedor.fw.db.corrida.model.Facture;
import org.daltedor.fw.db.corrida.model.Note;
import org.daltedor.fw.layout.component.STextArea;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import controller.history.Application_Controller;
import support.Dossier_Fixture;
import support.Gui;
import view.note.Notes_View;

/**
 * The notes of a dossier: sending, modifying and deleting a note, the list refreshing after each,
 * and the relances done on its factures shown among them.
 */
class Notes_ControllerTest {

	@AfterEach
	void closeFrames() {
		// Resetting the answer matters when an assertion fails after it was set to NO, since a NO
		// left behind would decline later confirmations.
		Gui.answer = JOptionPane.YES_OPTION;
		Gui.closeAll();
	}

	@Test
	void sendModifyAndDeleteANote() {
		Dossier_Fixture d = new Dossier_Fixture("2025-08-01", true);
		Notes_View view = open(d);

		type(view, "Premier message");
		click(view, "Envoyer le message");
		// The rows are read straight after the click, so the save must already be done by the time
		// the click returns.
		List<Note> notes = new Note_DBAO("n").getWithCategoryAndReference(Note_DBAO.CATEGORY_DOSSIER, d.dossier);
		assertEquals(1, notes.size());
		assertEquals("Premier message", notes.get(0).getNote());
		assertEquals(Gui.app().getConnectedAccount().getDbId(), notes.get(0).getWriteBy().getDbId());
		assertEquals(List.of("Premier message"), shown(view));

		// The last note of the connected account can be modified: its text comes back in the field.
		click(view, "Modifier le message");
		assertEquals("Premier message", Gui.edt(() -> ((JTextField) Gui.field(view, "jtf_note")).getText()));
		type(view, "Message corrigé");
		click(view, "Envoyer le message");
		// Still one row: the edit updates the existing note instead of adding another.
		notes = new Note_DBAO("n").getWithCategoryAndReference(Note_DBAO.CATEGORY_DOSSIER, d.dossier);
		assertEquals(1, notes.size());
		assertEquals("Message corrigé", notes.get(0).getNote());
		assertEquals(List.of("Message corrigé"), shown(view));

		// Deleting asks first; answering no keeps it.
		Gui.answer = JOptionPane.NO_OPTION;
		click(view, "Supprimer le message");
		// The confirmation titled "Note |" is awaited before the count is read, so the NO answer
		// has already been given.
		assertTrue(Gui.waitMessage("Note |").contains("Voulez-vous vraiment supprimer cette note ?"));
		assertEquals(1, new Note_DBAO("n").getWithCategoryAndReference(Note_DBAO.CATEGORY_DOSSIER, d.dossier).size());
		Gui.answer = JOptionPane.YES_OPTION;
		click(view, "Supprimer le message");
		assertEquals(0, new Note_DBAO("n").getWithCategoryAndReference(Note_DBAO.CATEGORY_DOSSIER, d.dossier).size());
		assertEquals(List.of(), shown(view));
	}

	@Test
	void anEmptyMessageIsRefused() {
		Dossier_Fixture d = new Dossier_Fixture("2025-08-02", true);
		Notes_View view = open(d);
		// Earlier messages are cleared so that waitMessage finds the one raised by this send.
		Gui.messages.clear();
		type(view, "");
		click(view, "Envoyer le message");
		assertEquals("Notes | Le message ne peut être vide !", Gui.waitMessage("Notes |"));
		assertEquals(0, new Note_DBAO("n").getWithCategoryAndReference(Note_DBAO.CATEGORY_DOSSIER, d.dossier).size());
	}

	@Test
	void relancesDoneOnTheFacturesShowAmongTheNotesButNotTheirPostponements() {
		Dossier_Fixture d = new Dossier_Fixture("2025-08-03", true);
		d.billingClient();
		Facture facture = d.facture(d.commande(1000), 400);
		d.relanceDone(facture, "Appel du comptable");
		d.relanceDone(facture, "Report de la relance");
		Notes_View view = open(d);
		// Polls because the list is filled by the controller's thread after the view opens.
		Gui.waitFor(() -> !shown(view).isEmpty());
		assertEquals(List.of("Relance par Téléphone : Appel du comptable"), shown(view));
	}

	/// helpers

	/** Opens the notes of the dossier as the detail's message button does. */
	private static Notes_View open(Dossier_Fixture d) {
		Gui.edt(() -> Gui.app().openView(Application_Controller.NOTES_VIEW, d.dossier));
		Notes_View view = Gui.frame(Notes_View.class);
		// The first reading runs on the controller's polling thread.
		Notes_Controller ctrl = Gui.field(view, "ctrl_notes");
		// The helper returns only once update_thread is set, so the thread exists before the test
		// starts clicking.
		Gui.waitFor(() -> Gui.field(ctrl, "update_thread") != null);
		return view;
	}

	private static void type(Notes_View view, String text) {
		Gui.edt(() -> {
			((JTextField) Gui.field(view, "jtf_note")).setText(text);
			return null;
		});
	}

	/** Clicks the button with that tooltip (the last one, so the newest note's). */
	private static void click(Notes_View view, String tooltip) {
		Gui.edt(() -> {
			AbstractButton found = null;
			// The last matching button is kept, not the first, because each note row has its own
			// buttons and the newest note comes last; with no match found stays null and doClick
			// throws.
			for (Component c : Gui.components(view.getContentPane())) {
				if (c instanceof AbstractButton && tooltip.equals(((AbstractButton) c).getToolTipText())) found = (AbstractButton) c;
			}
			found.doClick();
			return null;
		});
	}

	/** Texts of the notes shown, top to bottom. */
	private static List<String> shown(Notes_View view) {
		return Gui.edt(() -> {
			List<String> texts = new ArrayList<>();
			for (Component c : Gui.components((Container) Gui.field(view, "jp_notes_content"))) {
				// Each note's text is an STextArea inside jp_notes_content, and other components
				// there are ignored.
				if (c instanceof STextArea) texts.add(((STextArea) c).getText());
			}
			return texts;
		});
	}
}
