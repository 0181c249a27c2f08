/*
 * Text area preset to wrap long lines, use the shared 14-point normal font and, when the layout
 * config's dark mode flag is set, show white text on dark gray.
 */
package org.daltedor.fw.layout.component;

import java.awt.Color;

import javax.swing.JTextArea;

import org.daltedor.fw.font.common.SFont;
import org.daltedor.fw.layout.common.LayoutConfig;

public class STextArea extends JTextArea {

	private static final long serialVersionUID = 8116697337907965434L;

	public STextArea() {

		this.setLineWrap(true);
		this.setFont(SFont.getNormalFont(14));
		
		if(LayoutConfig.dark_mode){
			this.setForeground(Color.WHITE);
			this.setBackground(Color.DARK_GRAY);
		}
	}
	
}
