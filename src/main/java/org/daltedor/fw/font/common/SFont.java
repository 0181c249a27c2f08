/*
 * Loads two TrueType fonts from the classpath on the first request and hands out resized copies of
 * them. Either getter calls createFonts, which fills both fields. If a font file is missing or
 * unreadable, a SansSerif font is used instead. A missing file makes getResource return null, so
 * openStream throws NullPointerException, which is caught like a font or I/O error.
 */
package org.daltedor.fw.font.common;

import java.awt.Font;
import java.awt.FontFormatException;
import java.io.IOException;

public class SFont {
	private static Font normal_font = null;
	private static Font bold_font = null;


	private static void createFonts() {
		
		try {
			normal_font = Font.createFont(Font.TRUETYPE_FONT,SFont.class.getResource("/org/daltedor/fw/font/ubuntu/ubuntu_l.ttf").openStream());
		} catch (FontFormatException | IOException |NullPointerException e) {
			normal_font = new Font("SansSerif", Font.PLAIN, 10);
		}
		
		try {
			bold_font = Font.createFont(Font.TRUETYPE_FONT,SFont.class.getResource("/org/daltedor/fw/font/ubuntu/ubuntu_b.ttf").openStream());
		} catch (FontFormatException | IOException |NullPointerException e) {
			bold_font = new Font("SansSerif", Font.BOLD, 10);
		}
		
	}

	public static Font getNormalFont(float size) {
		if(normal_font==null) {
			SFont.createFonts();
		}
		// deriveFont(float) returns a new Font at the requested point size, so the fallback's size
		// 10 is always replaced; getNormalFont(15) yields a 15-point font.
		return normal_font.deriveFont(size);
	}

	public static Font getBoldFont(float size) {
		if(bold_font==null) {
			SFont.createFonts();
		}
		return bold_font.deriveFont(size);
	}

}
