/*
 * Menu whose label uses the shared 13-point normal font.
 */
package org.daltedor.fw.layout.menu;

import javax.swing.JMenu;

import org.daltedor.fw.font.common.SFont;

public class SMenu extends JMenu {

	private static final long serialVersionUID = -4369191226508556435L;

	public SMenu(String label){
		this.setText(label);
		this.setFont(SFont.getNormalFont(13));
	}
	
}
