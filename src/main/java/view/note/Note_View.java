/*
 * Panel that shows one note as a chat-style bubble: an author line with the long French date, and
 * the note text in a white-on-colour text area. Notes written by the connected account with an id
 * other than -1 are right-aligned in one colour. Other notes are left-aligned, with a different
 * shade when the id is -1. The last own note also gets modify and delete buttons that call the
 * note controller.
 */
package view.note;

import controller.note.Note_Controller;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

import org.daltedor.fw.font.common.SFont;
import org.daltedor.fw.layout.component.SButton;
import org.daltedor.fw.layout.component.SLabel;
import org.daltedor.fw.layout.component.STextArea;
import org.daltedor.fw.layout.pane.SPanel;
import org.daltedor.fw.utility.date.SDate;

public class Note_View extends SPanel {
	private static final long serialVersionUID = -4533399162729839024L;
	
	public Note_View(Note_Controller ctrl_note) {
		setLayout(new BorderLayout(0, 0));
		setBackground(new Color(176, 196, 222));
		
		//Auteur
		SLabel lblNewLabel = new SLabel(ctrl_note.getModel().getWriteBy().getName() + " le " + ctrl_note.getModel().getWriteDate().getFormattedDate(SDate.FORMAT_FR_LONG));
		add(lblNewLabel, BorderLayout.NORTH);
		
		//Contenu du message
		STextArea textPane = new STextArea();
		textPane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		// Not focusable and given the default cursor, so the area reads as static text rather than
		// an input field.
		textPane.setFocusable(false);
		textPane.setForeground(Color.white);
		textPane.setFont(SFont.getNormalFont(14.0F));
		textPane.setText(ctrl_note.getText());
		
		// The own-note test compares the database ids of the connected account and the writer. A
		// note with id -1 never takes this branch, even when the connected account wrote it.
		if(ctrl_note.getApplicationController().getConnectedAccount().getDbId() == ctrl_note.getModel().getWriteBy().getDbId() && ctrl_note.getModel().getDbId() != -1) {
			lblNewLabel.setHorizontalAlignment(SwingConstants.RIGHT);
			textPane.setBackground(new Color(39, 91, 100));
			
			// Only the note flagged as last shows the edit and delete buttons; earlier own notes
			// just get the spacer.
			if(!ctrl_note.isLast()) {
				// A blank label of spaces on the west side pushes own notes toward the right; the
				// mirrored label in the else branch pushes other notes toward the left.
				SLabel lblNewLabel_1 = new SLabel("                     ");
				add(lblNewLabel_1, BorderLayout.WEST);
			} else {
				SPanel panel = new SPanel();
				panel.setBackground(new Color(176, 196, 222));
				// Two rows, the first growing, with the button panel in row 1, so the buttons sit
				// at the bottom of the west column.
				panel.setLayout(new MigLayout("insets 4px 4px", "[]", "[grow][]"));
				add(panel, BorderLayout.WEST);
				
				SPanel panel_1 = new SPanel();
				panel_1.setBackground(new Color(39, 91, 100));
				panel.add(panel_1, "cell 0 1,grow");
				panel_1.setLayout(new MigLayout("insets 0px 0px", "[][]", "[]"));
				
				SButton btnNewButton = new SButton("", "Modifier le message");
				btnNewButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				panel_1.add(btnNewButton, "cell 0 0");
				btnNewButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						ctrl_note.clickUpdateNote();
					}
				});
				btnNewButton.setContentAreaFilled(false);
				btnNewButton.setIcon(new ImageIcon(Note_View.class.getResource("/icons/modify_little.png")));
				// A 25x25 maximum keeps each icon button small in the layout.
				btnNewButton.setMaximumSize(new Dimension(25, 25));
				
				SButton btnNewButton_1 = new SButton("", "Supprimer le message");
				btnNewButton_1.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				panel_1.add(btnNewButton_1, "cell 1 0");
				btnNewButton_1.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						ctrl_note.clickDeleteNote();
					}
				});
				btnNewButton_1.setContentAreaFilled(false);
				btnNewButton_1.setIcon(new ImageIcon(Note_View.class.getResource("/icons/remove_little.png")));
				btnNewButton_1.setMaximumSize(new Dimension(25, 25));
			}
		} else {
			lblNewLabel.setHorizontalAlignment(SwingConstants.LEFT);
			// Id -1 picks the lighter shade, which sets these notes apart from other notes not
			// written by the connected account.
			if(ctrl_note.getModel().getDbId() == -1) {
				textPane.setBackground(new Color(9, 123, 132));
			} else {
				textPane.setBackground(new Color(5, 65, 70));
			}
			
			SLabel lblNewLabel_1 = new SLabel("                     ");
			add(lblNewLabel_1, BorderLayout.EAST);
		}
		
		add(textPane, BorderLayout.CENTER);
	}
}
