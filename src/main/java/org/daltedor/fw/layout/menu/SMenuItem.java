/*
 * Menu item with the shared 13-point font that forwards each action event, from a mouse click or a
 * keyboard shortcut, to its click hook.
 */
package org.daltedor.fw.layout.menu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

import org.daltedor.fw.font.common.SFont;

public class SMenuItem extends JMenuItem {

	private static final long serialVersionUID = -4369191226508556435L;

	public SMenuItem(String label){
		this.setText(label);
		this.setFont(SFont.getNormalFont(13));
		this.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				SMenuItem.this.click();
			}
		});
	}
	
	/**
	 * Does nothing unless a subclass or an anonymous subclass overrides it.
	 */
	public void click(){}
}
