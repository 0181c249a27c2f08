/*
 * Turns colours into text and back. hex2Rgb and rgb2Hex convert between Color and a "#RRGGBB"
 * code, isHex2Rgb checks a code before it is read, and convertNameToColor maps a fixed list of
 * names.
 */
package org.daltedor.fw.utility.color;

import java.awt.Color;

/**
 * Converts colours between java.awt.Color and their stored forms: "#RRGGBB" codes and names.
 */
public class SColor {

	/**
	 * "#FF8000" gives Color(255, 128, 0).
	 */
	public Color hex2Rgb(String hex) {

		// Color.decode throws NumberFormatException on text it cannot read.
		return Color.decode(hex);
	}

	/**
	 * True when the text is a "#RRGGBB" code that hex2Rgb reads.
	 */
	public boolean isHex2Rgb(String hex) {

		// Exactly six digits are needed, so "#FFF" is refused.
		return hex.matches("#[0-9A-Fa-f]{6}");
	}

	/**
	 * Color(255, 128, 0) gives "#FF8000".
	 */
	public String rgb2Hex(Color color) {

		// Alpha is dropped: each channel from 0 to 255 becomes two upper-case hex digits.
		return String.format("#%02X%02X%02X", color.getRed(), color.getGreen(), color.getBlue());
	}

	/**
	 * The java.awt.Color constant of that name, in any case ("green" gives Color.GREEN); null for
	 * an unknown name.
	 */
	public Color convertNameToColor(String name) {

		switch (name.toLowerCase()) {

			case "black": return Color.BLACK;
			case "blue": return Color.BLUE;
			case "cyan": return Color.CYAN;
			case "darkgray": return Color.DARK_GRAY;
			case "gray": return Color.GRAY;
			case "green": return Color.GREEN;
			case "lightgray": return Color.LIGHT_GRAY;
			case "magenta": return Color.MAGENTA;
			case "orange": return Color.ORANGE;
			case "pink": return Color.PINK;
			case "red": return Color.RED;
			case "white": return Color.WHITE;
			case "yellow": return Color.YELLOW;
			default: return null;
		}
	}

}
