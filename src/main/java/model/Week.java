/*
 * Computes the week number and week-based year of a date with a French calendar and renders them
 * as year, "-S" and the two-digit week.
 */
package model;

import java.util.Calendar;
import java.util.Locale;

import org.daltedor.fw.utility.date.SDate;

/**
 * The week (French numbering, Monday first) into which a date falls, shown as "2017-S38" in the
 * "Semaine" column of the commandes to treat.
 */
public class Week {

	///
	/// ATTRIBUTES
	///

	private int year = 0;
	private int week = 0;

	///
	/// CONSTRUCTOR
	///

	public Week( SDate date ) {
		// The French locale gives a Monday start and a first week of at least four days, so early
		// January days can fall in the last week of the year before.
		Calendar calendar = Calendar.getInstance( Locale.FRANCE );
		calendar.setTime( date.getDate() );
		this.week = calendar.get( Calendar.WEEK_OF_YEAR );
		// The year the week belongs to, so 2018-12-31 gives week 1 of 2019.
		this.year = calendar.getWeekYear();
	}

	///
	/// METHODS
	///

	@Override
	public String toString() {
		// Week zero-padded, so the text sorts in date order.
		return String.format( "%d-S%02d", year, week );
	}

}
