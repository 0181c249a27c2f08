/*
 * Progress bar that starts at 0 and paints a string on the bar; setValue(String, int) updates the
 * value and the shown text together.
 */
package org.daltedor.fw.layout.component;

import javax.swing.JProgressBar;

import org.daltedor.fw.font.common.SFont;

public class SProgressBar extends JProgressBar {
	private static final long serialVersionUID = -6600454806273276351L;

	public SProgressBar() {
		super();
		this.setFont(SFont.getNormalFont(15));
		this.setStringPainted(true);
		this.setValue(0);
		
	}
	
	public void setValue(String message, int progress) {
		this.setValue(progress);
		// Once a string is set, the bar shows it instead of the percentage.
		this.setString(message);
	}
}
