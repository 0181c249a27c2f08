/*
 * Panel that gets a dark gray background when LayoutConfig.dark_mode is set at construction; later
 * flag changes leave existing panels alone.
 */
package org.daltedor.fw.layout.pane;

import java.awt.Color;

import javax.swing.JPanel;

import org.daltedor.fw.layout.common.LayoutConfig;

public class SPanel extends JPanel {
	private static final long serialVersionUID = -4061392172980093565L;

	public SPanel() {
		if (LayoutConfig.dark_mode) {
			this.setBackground(Color.DARK_GRAY);
		}
	}
}
