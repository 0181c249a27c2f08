/*
 * Static helpers with no shared state: a millisecond duration to text, French month names to
 * numbers, and the length of a month.
 */
package org.daltedor.fw.utility.date;

import java.util.Calendar;
import java.util.LinkedHashMap;

/**
 * Duration and month helpers; month names are French.
 */
public class DateTools {

	/**
	 * Milliseconds written as hours, minutes and seconds: 5 400 000 gives "01:30:00".
	 */
	public static String longToHours(long time) {

		long seconds = time / 1000;
		// Hours are not wrapped at 24: 90 000 000 ms gives "25:00:00".
		return String.format("%02d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, seconds % 60);
	}

	/**
	 * Number (1 to 12) of the month named as in getListOfMonth, e.g. "Mars" gives 3.
	 */
	public static int getMonthFR(String month) {

		// A name not in the map, or written in another case, gives null, and unboxing it throws
		// NullPointerException.
		return getListOfMonth().get(month);
	}

	/**
	 * The twelve French month names, January first, each mapped to its number (1 to 12).
	 */
	public static LinkedHashMap<String, Integer> getListOfMonth() {

		LinkedHashMap<String, Integer> months = new LinkedHashMap<String, Integer>();
		months.put("Janvier", 1);
		months.put("Février", 2);
		months.put("Mars", 3);
		months.put("Avril", 4);
		months.put("Mai", 5);
		months.put("Juin", 6);
		months.put("Juillet", 7);
		months.put("Août", 8);
		months.put("Septembre", 9);
		months.put("Octobre", 10);
		months.put("Novembre", 11);
		months.put("Décembre", 12);
		return months;
	}

	/**
	 * Last day of the month (1 to 12) in that year: month 2 of 2024 gives 29.
	 */
	public static int maximumDayOfMonthYear(int month, int year) {

		Calendar calendar = Calendar.getInstance();
		// Clearing first drops the current time fields, so only the year, month and day below
		// count.
		calendar.clear();
		// Calendar months start at 0, hence month - 1.
		calendar.set(year, month - 1, 1);
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

}
