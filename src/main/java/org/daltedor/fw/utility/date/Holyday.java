/*
 * Decides whether a given SDate is a non-working day in France, with Saturdays and Sundays counted
 * as such. The one entry point reads day, month and year from a French-locale Calendar. It checks
 * weekends first, then eight fixed dates, then a per-year table of extra dates for 2006 to 2020.
 * For later years it asks the private Easter routine for that year's Easter Sunday as a
 * day-of-year number and matches fixed offsets from it. No state is kept between calls.
 */
package org.daltedor.fw.utility.date;

import java.util.Calendar;
import java.util.Locale;

public class Holyday {
	
	/**
	 * Gestion des jours férié français (les samedis et dimanches sont aussi considérés comme fériés)
	 * 
	 * @param date
	 * @return true si la date tombe un week-end ou un jour férié
	 */
	
	public static boolean isPublicHolidays(SDate date) {
		
		// A fresh Calendar is built on each call, so calls share nothing; date must be non-null.
		Calendar pCalendar = Calendar.getInstance(Locale.FRANCE);
		pCalendar.setTime(date.getDate());
		int lDate = pCalendar.get(Calendar.DATE);
		// MONTH is zero-based (January is 0), which is why every test compares against the
		// Calendar month constants and not 1 to 12.
		int lMonth = pCalendar.get(Calendar.MONTH);
		int lYears = pCalendar.get(Calendar.YEAR);
		
		// Weekends return before any holiday lookup, so a holiday falling on a Saturday or Sunday
		// is answered here.
		if(pCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) return true;
		if(pCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) return true;
		
		// FIXED ----------------------------------------------------------
		if(lDate == 1 && lMonth == Calendar.JANUARY) return true; // Jours de l'an
		if(lDate == 1 && lMonth == Calendar.MAY) return true; // Fête du travail
		if(lDate == 8 && lMonth == Calendar.MAY) return true; // Victoire 1945
		if(lDate == 14 && lMonth == Calendar.JULY) return true; // Fête Nationale
		if(lDate == 15 && lMonth == Calendar.AUGUST) return true; // Assomption
		if(lDate == 1 && lMonth == Calendar.NOVEMBER) return true; // Toussain
		if(lDate == 11 && lMonth == Calendar.NOVEMBER) return true; // Armistice 1918
		if(lDate == 25 && lMonth == Calendar.DECEMBER) return true; // Noel
		
		// VARIABLES ------------------------------------------------------
		if(lYears == 2006) {
			// Movable days are listed per year up to 2020; later years derive them from Easter.
			// Any earlier year without a branch here gets only weekends and the fixed days above.
			if(lDate == 16 && lMonth == Calendar.APRIL) return true;
			if(lDate == 25 && lMonth == Calendar.MAY) return true;
		} else if(lYears == 2007) {
			if(lDate == 9 && lMonth == Calendar.APRIL) return true;
			if(lDate == 17 && lMonth == Calendar.MAY) return true;
		} else if(lYears == 2008) {
			if(lDate == 24 && lMonth == Calendar.MARCH) return true;
			if(lDate == 1 && lMonth == Calendar.MAY) return true;
		} else if(lYears == 2009) {
			if(lDate == 13 && lMonth == Calendar.APRIL) return true;
			if(lDate == 21 && lMonth == Calendar.MAY) return true;
		} else if(lYears == 2010) {
			if(lDate == 5 && lMonth == Calendar.APRIL) return true;
			// Paired days such as 13 and 14 May are matched like single days: each listed date
			// returns true on its own.
			if((lDate == 13 || lDate == 14) && lMonth == Calendar.MAY) return true;
			if(lDate == 24 && lMonth == Calendar.MAY) return true;
			if(lDate == 12 && lMonth == Calendar.NOVEMBER) return true;
		} else if(lYears == 2011) {
			if(lDate == 25 && lMonth == Calendar.APRIL) return true;
			if((lDate == 2 || lDate == 3) && lMonth == Calendar.JUNE) return true;
			if(lDate == 13 && lMonth == Calendar.JUNE) return true;
			if(lDate == 15 && lMonth == Calendar.JULY) return true;
		} else if(lYears == 2012) {
			if(lDate == 9 && lMonth == Calendar.APRIL) return true;
			if((lDate == 17 || lDate == 18) && lMonth == Calendar.MAY) return true;
			if(lDate == 28 && lMonth == Calendar.MAY) return true;
			if(lDate == 2 && lMonth == Calendar.NOVEMBER) return true;
		} else if(lYears == 2013) {
			if(lDate == 1 && lMonth == Calendar.APRIL) return true;
			if((lDate == 9 || lDate == 10) && lMonth == Calendar.MAY) return true;
			if(lDate == 20 && lMonth == Calendar.MAY) return true;
			if(lDate == 16 && lMonth == Calendar.AUGUST) return true;
		} else if(lYears == 2014) {
			if(lDate == 21 && lMonth == Calendar.APRIL) return true;
			if((lDate == 29 || lDate == 30) && lMonth == Calendar.MAY) return true;
			if(lDate == 9 && lMonth == Calendar.JUNE) return true;
			if(lDate == 26 && lMonth == Calendar.DECEMBER) return true;
		} else if(lYears == 2015) {
			if(lDate == 6 && lMonth == Calendar.APRIL) return true;
			if((lDate == 14 || lDate == 15) && lMonth == Calendar.MAY) return true;
			if(lDate == 25 && lMonth == Calendar.MAY) return true;
			if(lDate == 2 && lMonth == Calendar.JANUARY) return true;
		} else if(lYears == 2016) {
			if(lDate == 28 && lMonth == Calendar.MARCH) return true;
			if((lDate == 5 || lDate == 6) && lMonth == Calendar.MAY) return true;
			if(lDate == 16 && lMonth == Calendar.MAY) return true;
			if(lDate == 15 && lMonth == Calendar.JULY) return true;
			if(lDate == 31 && lMonth == Calendar.OCTOBER) return true;
		} else if(lYears == 2017) {
			if(lDate == 17 && lMonth == Calendar.APRIL) return true;
			if((lDate == 25 || lDate == 26) && lMonth == Calendar.MAY) return true;
			if(lDate == 5 && lMonth == Calendar.JUNE) return true;
			if(lDate == 14 && lMonth == Calendar.AUGUST) return true;
		} else if(lYears == 2018) {
			if(lDate == 2 && lMonth == Calendar.APRIL) return true;
			if(lDate == 30 && lMonth == Calendar.APRIL) return true;
			if((lDate == 10 || lDate == 11 || lDate == 21 || lDate == 7 || lDate == 9) && lMonth == Calendar.MAY) return true;
			if(lDate == 2 && lMonth == Calendar.NOVEMBER) return true;
			if((lDate == 24 || lDate == 31) && lMonth == Calendar.DECEMBER) return true;
		} else if(lYears == 2019) {
			if(lDate == 22 && lMonth == Calendar.APRIL) return true;
			if((lDate == 30 || lDate == 31) && lMonth == Calendar.MAY) return true;
			if(lDate == 10 && lMonth == Calendar.JUNE) return true;
			if(lDate == 16 && lMonth == Calendar.AUGUST) return true;
		} else if(lYears == 2020) {
			if(lDate == 13 && lMonth == Calendar.APRIL) return true;
			if((lDate == 21 || lDate == 22) && lMonth == Calendar.MAY) return true;
			if(lDate == 1 && lMonth == Calendar.JUNE) return true;
		} else if(lYears > 2020) {
			// Easter Monday, Ascension and Whit Monday are counted from Easter Sunday.
			int lOffset = pCalendar.get(Calendar.DAY_OF_YEAR) - easterDayOfYear(lYears);
			// Example for 2021: Easter is day 94 (4 April), so offsets 1, 39 and 50 give days 95,
			// 133 and 144, that is 5 April, 13 May and 24 May. Easter Sunday and the Sunday at
			// offset 49 need no test because the weekend check already caught them.
			if(lOffset == 1 || lOffset == 39 || lOffset == 50) return true;
		}
		
		return false;
	}
	
	/**
	 * Computes Gregorian Easter Sunday with integer arithmetic only and returns its day-of-year,
	 * where 1 January is 1; every division truncates, and that truncation is part of the formula.
	 */
	private static int easterDayOfYear(int year) {
		int a = year % 19, b = year / 100, c = year % 100;
		int d = b / 4, e = b % 4, f = (b + 8) / 25, g = (b - f + 1) / 3;
		int h = (19 * a + b - d - g + 15) % 30;
		int i = c / 4, k = c % 4;
		int l = (32 + 2 * e + 2 * i - h - k) % 7;
		int m = (a + 11 * h + 22 * l) / 451;
		// n packs month and day: n / 31 is the month (3 or 4) and n % 31 + 1 the day. For 2021:
		// a=7, b=20, c=21, h=7, l=6, m=0, so n=127, giving month 4 and day 4.
		int n = h + l - 7 * m + 114;
		Calendar easter = Calendar.getInstance(Locale.FRANCE);
		// clear() wipes the current time fields so only the date set below defines the instant;
		// the minus 1 turns the month into Calendar's zero-based MONTH.
		easter.clear();
		easter.set(year, n / 31 - 1, n % 31 + 1);
		// Day-of-year counts leap days, so the caller's subtraction against the same year's
		// DAY_OF_YEAR stays exact in leap years.
		return easter.get(Calendar.DAY_OF_YEAR);
	}

}
