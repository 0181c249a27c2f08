/*
 * Text field that uses the shared 15-point font and selects all its text whenever it gains focus,
 * so typing replaces the old value. The two-argument constructor also filters typed keys by a type
 * code. TYPE_SHEET_INT allows only digits and '-'. TYPE_SHEET_DOUBLE also accepts one decimal
 * separator, and ',' is turned into '.'. Any other code, such as TYPE_SHEET_TEXT, leaves input
 * unfiltered.
 */
package org.daltedor.fw.layout.component;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTextField;

import org.daltedor.fw.font.common.SFont;

public class STextField extends JTextField {

	
	public static int TYPE_SHEET_TEXT = 0;
	public static int TYPE_SHEET_INT = 1;
	public static int TYPE_SHEET_DOUBLE = 2;
	
	/**
	 * Holds this instance so the anonymous key listener can read the field's current text.
	 */
	private STextField self = null;
	private static final long serialVersionUID = -8569743831656455915L;

	
	public STextField(){
		
		this.init("");
		
	}
	
	public STextField(String value){
		this.init(value);
	}
	
	private void init(String value){
		
		self = this;
		
this.setText(value);
		
		this.setFont(SFont.getNormalFont(15));
	
		addFocusListener(new FocusAdapter() {
		    public void focusGained(FocusEvent e) {
		        selectAll();
		    }  

		});
	}
	
	public STextField(final String value, final int type) {
		super();
		
		this.init(value);
		
		this.addKeyListener(new KeyListener() {
			
			@Override
			public void keyTyped(KeyEvent e) {
				
				// A ',' or '.' is rewritten to '.' and returned before the digit filter runs. It
				// is consumed if the text already has a '.', so "3.5" rejects a second separator.
				if(type == STextField.TYPE_SHEET_DOUBLE){
					if(e.getKeyChar() == ',' || e.getKeyChar() == '.'){
						
						if(self.getText().contains(".")){
							e.consume();
						}
						
						e.setKeyChar('.');
						
						return;
					}else if(e.getKeyChar() == '-'){
						// A second '-' is rejected anywhere in the text; the position of the first
						// one is not checked.
						if(self.getText().contains("-")){
							e.consume();
						}
					}
				}
				
				// In integer mode several '-' characters can still be typed, because only the
				// double branch above checks for duplicates.
				if(type == STextField.TYPE_SHEET_DOUBLE || type == STextField.TYPE_SHEET_INT){
					if(!((e.getKeyChar() >= '0' && e.getKeyChar() <= '9') || e.getKeyChar() == '-')){
						e.consume();
						return;
					}
				}
			}
			
			@Override
			public void keyReleased(KeyEvent e) {}
			
			@Override
			public void keyPressed(KeyEvent e) {}
		});
		
		
		
		
		
		
	}
	
	
}
