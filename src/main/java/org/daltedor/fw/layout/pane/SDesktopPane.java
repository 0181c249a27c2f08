/*
 * Swing desktop pane subclass that adds only a fixed serialization id.
 */
package org.daltedor.fw.layout.pane;

import javax.swing.JDesktopPane;

public class SDesktopPane extends JDesktopPane {
	private static final long serialVersionUID = -6549300032468863310L;
}
