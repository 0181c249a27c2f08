/*
 * Static helpers for numbers: a French NumberFormat for display, and a check that text parses as a
 * double.
 */
package org.daltedor.fw.utility.number;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Number helpers: French-format display and a parse check for typed numbers.
 */
public class NumberTools {

	/**
	 * French format with exactly digit decimals: 1234.5 with 2 gives "1 234,50". Callers strip the
	 * grouping spaces and turn the comma into a dot before they parse the text back.
	 */
	public static NumberFormat getNumberFormat(int digit) {

		NumberFormat nf = NumberFormat.getNumberInstance(Locale.FRANCE);
		// Java 8's French grouping space (U+00A0): the fonts have no narrow one (U+202F)
		DecimalFormatSymbols symbols = ((DecimalFormat) nf).getDecimalFormatSymbols();
		symbols.setGroupingSeparator('\u00a0');
		((DecimalFormat) nf).setDecimalFormatSymbols(symbols);
		// Equal minimum and maximum force a fixed count of decimals; extra digits are rounded
		// half-even, so 2.5 with 0 gives "2".
		nf.setMinimumFractionDigits(digit);
		nf.setMaximumFractionDigits(digit);
		return nf;
	}

	/**
	 * True when Double.parseDouble reads the text (dot as decimal mark; a comma fails).
	 */
	public static boolean checkStringToDouble(String str) {

		try {

			// Leading and trailing spaces are trimmed, and forms such as "1e3" or "NaN" pass; the
			// parsed value itself is thrown away.
			Double.parseDouble(str);
		}
		catch (NumberFormatException e) {

			return false;
		}

		return true;
	}

}
