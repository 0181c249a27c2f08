/*
 * Titled border that uses the shared normal font at 13 points and a title color chosen from
 * LayoutConfig.dark_mode when the border is built, so changing dark mode later does not recolor
 * existing borders. Passing a null border lets TitledBorder fall back to the look-and-feel default
 * border.
 */
package org.daltedor.fw.layout.border;

import java.awt.Color;

import javax.swing.border.TitledBorder;

import org.daltedor.fw.font.common.SFont;
import org.daltedor.fw.layout.common.LayoutConfig;

public class STitledBorder extends TitledBorder {

	private static final long serialVersionUID = 2263845814062563832L;

	public STitledBorder() {
		super("");
	}

	public STitledBorder(String title) {
		super(null, title,TitledBorder.LEADING,TitledBorder.TOP,SFont.getNormalFont(13),LayoutConfig.dark_mode?Color.WHITE:Color.BLACK);
	}
	
	public STitledBorder(String title,int titleJustification,int titlePosition) {
		super(null, title,titleJustification,titlePosition,SFont.getNormalFont(13),LayoutConfig.dark_mode?Color.WHITE:Color.BLACK);
	}


}
