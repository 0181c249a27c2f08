/*
 * Fixed-size internal frame that holds the notes for one dossier, titled with the dossier's
 * location and reference number. updateNotes rebuilds the list by creating a Note_Controller for
 * each note, adding its view, and flagging the final note as last. The bottom field and send
 * button pass non-empty text to the controller and then clear the field. setUpdateText puts an
 * existing note back in the field, with its HTML paragraph and line-break tags turned into
 * newlines. Closing the frame calls the controller's stop method.
 */
package view.note;

import controller.note.Note_Controller;
import controller.note.Notes_Controller;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import net.miginfocom.swing.MigLayout;

import org.daltedor.fw.db.corrida.model.Note;
import org.daltedor.fw.layout.component.SButton;
import org.daltedor.fw.layout.component.STextField;
import org.daltedor.fw.layout.contener.SInternalFrame;
import org.daltedor.fw.layout.pane.SOptionPane;
import org.daltedor.fw.layout.pane.SPanel;
import org.daltedor.fw.layout.pane.SScrollPane;

public class Notes_View extends SInternalFrame {
	private static final long serialVersionUID = -629316956880228584L;
	
	private Notes_Controller ctrl_notes;
	private STextField jtf_note;
	private SPanel jp_notes_content;
	
	/**
	 * Constructeur
	 */
	public Notes_View(Notes_Controller ctrl_notes) {
		super("Notes du Dossier " + ctrl_notes.getDossier().getLocalisation() + " (" + ctrl_notes.getDossier().getReferenceNumber() + ")");
		setResizable(false);
		setMaximizable(false);
		
		this.ctrl_notes = ctrl_notes;
		
		// internalFrameClosing fires before the frame closes, so the controller is stopped as the
		// user closes the window.
		addInternalFrameListener(new InternalFrameAdapter() {
			@Override
			public void internalFrameClosing(InternalFrameEvent e) {
				ctrl_notes.stop();
			}
		});
		setBounds(100, 100, 570, 500);
		jp_main_content.setLayout(new MigLayout("insets 0px 0px", "[grow][]", "[grow][]"));
		
		SScrollPane scrollPane = new SScrollPane();
		jp_main_content.add(scrollPane, "cell 0 0 2 1,grow");
		
		jp_notes_content = new SPanel();
		jp_notes_content.setBackground(new Color(176, 196, 222));
		scrollPane.setViewportView(jp_notes_content);
		
		jtf_note = new STextField();
		jtf_note.setBackground(new Color(176, 196, 222));
		jp_main_content.add(jtf_note, "cell 0 1,grow");
		
		SButton btnNewButton = new SButton("", "Envoyer le message");
		btnNewButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				sendMessage();
			}
		});
		btnNewButton.setIcon(new ImageIcon(Notes_View.class.getResource("/icons/send_icon.png")));
		jp_main_content.add(btnNewButton, "cell 1 1,growy");
	}
	
	/**
	 * Met à jour la vue.
	 * @param notes
	 */
	public void updateNotes(List<Note> notes) {
		// Clearing first means each call fully replaces the list; an empty list leaves an empty
		// panel.
		jp_notes_content.removeAll();
		
		String line = "";
				
		for(int i = 0 ; i < notes.size() ; i ++) {
			// One "[]" row constraint is added per note; for example, three notes give "[][][]".
			line += "[]";
		}
		
		jp_notes_content.setLayout(new MigLayout("", "[grow]", line));
		
		for(int i = 0 ; i < notes.size() ; i ++) {
			// Only index size - 1 is flagged as last, and this flag decides where Note_View shows
			// its edit and delete buttons.
			Note_Controller ctrl_note = new Note_Controller(ctrl_notes, notes.get(i), (i == notes.size() - 1));
			jp_notes_content.add(ctrl_note.getView(), "cell 0 " + i + ", grow");
		}
		
		jp_notes_content.revalidate();
		// repaint after revalidate clears the space left by removed views that the new layout may
		// not cover.
		jp_notes_content.repaint();
	}
	
	/**
	 * Envoi le message.
	 */
	private void sendMessage() {
		String text = jtf_note.getText();
		
		// Only the empty string is rejected; text made only of spaces is still sent.
		if(text.isEmpty()) {
			SOptionPane.showErrorMessage("Notes", "Le message ne peut être vide !");
			return;
		} 
		
		ctrl_notes.sendMessage(text);
		// The field is cleared only after the text has been handed to the controller.
		jtf_note.setText("");
	}

	/**
	 * Copie le message.
	 * @param text
	 */
	public void setUpdateText(String text) {
		jtf_note.setText(getFormatedText(text));
	}
	
	/**
	 * Retourne un texte formaté.
	 * @param text
	 * @return
	 */
	private String getFormatedText(String text) {
		text = text.replace("<br data-mce-bogus=\"1\">", "\n");
		text = text.replace("<br>", "\n");
		// The closing-opening pair is replaced before the single tags so that a paragraph break
		// becomes one newline: "<p>a</p><p>b</p>" gives "a\nb", while removing "<p>" and "</p>"
		// first would give "ab".
		text = text.replace("</p><p>", "\n");
		text = text.replace("<p>", "");
		text = text.replace("</p>", "");
		return text;
	}
}
