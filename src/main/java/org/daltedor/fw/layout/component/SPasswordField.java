/*
 * Password field with the shared 15-point font, pre-filled with the given text. Its whole content
 * is selected whenever it gains focus, so typing replaces it.
 */
package org.daltedor.fw.layout.component;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JPasswordField;

import org.daltedor.fw.font.common.SFont;

public class SPasswordField extends JPasswordField {

	private static final long serialVersionUID = -8569743831656455915L;

	public SPasswordField(String text) {
		super();
		this.setText(text);
		this.setFont(SFont.getNormalFont(15));
		
		this.addFocusListener(new FocusAdapter() {

			@Override
			public void focusGained(FocusEvent e) {				
				SPasswordField.this.selectAll();
			}
			
		});
	}

}
