/*
 * Scroll pane whose two bars move 50 units per scroll step, in place of the view's own increment.
 */
package org.daltedor.fw.layout.pane;

import javax.swing.JScrollPane;

public class SScrollPane extends JScrollPane {
	private static final long serialVersionUID = 4293796083398674702L;
	
	public SScrollPane() {
		this.getVerticalScrollBar().setUnitIncrement(50);
		this.getHorizontalScrollBar().setUnitIncrement(50);
	}
}
