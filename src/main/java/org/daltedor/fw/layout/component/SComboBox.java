/*
 * Combo box with the shared 15-point font that selects all the editor's text when the editor gains
 * focus, so typing replaces the value.
 */
package org.daltedor.fw.layout.component;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.daltedor.fw.font.common.SFont;

public class SComboBox extends JComboBox<Object> {
	private static final long serialVersionUID = 672223126627848104L;

	public SComboBox() {
		super();
		this.setFont(SFont.getNormalFont(15));

		// The listener is bound to the editor component present now and casts it to JTextField, so
		// an editor set later gets no listener.
		this.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {

			@Override
			public void focusGained(FocusEvent event) {
				((JTextField)SComboBox.this.getEditor().getEditorComponent()).selectAll();
			}


		});
		
	}

}
