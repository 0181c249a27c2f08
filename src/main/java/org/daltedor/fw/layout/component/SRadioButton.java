/*
 * Radio button with the shared 14-point font. In dark mode it has white text on dark gray and
 * turns gray while disabled.
 */
package org.daltedor.fw.layout.component;

import java.awt.Color;

import javax.swing.JRadioButton;

import org.daltedor.fw.font.common.SFont;
import org.daltedor.fw.layout.common.LayoutConfig;

public class SRadioButton extends JRadioButton {
	private static final long serialVersionUID = -5785300969391430882L;

	public SRadioButton(String text) {
        this.init(text);
    }
    
    private void init(String text) {
    	this.setText(text);
    	this.setFont(SFont.getNormalFont(14));
		if(LayoutConfig.dark_mode) {
			this.setForeground(Color.WHITE);
			this.setBackground(Color.DARK_GRAY);
		}

    }
    
    
    @Override
    public void setEnabled(boolean isEnabled) {
        super.setEnabled(isEnabled);
        // dark_mode is read on each call, so toggling the flag affects only later enable or
        // disable calls.
        if(LayoutConfig.dark_mode) {
			this.setForeground(isEnabled?Color.WHITE:Color.GRAY);
		}
    }
    
}
