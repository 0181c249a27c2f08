/*
 * Wraps a java.util.Date so it can be built from text and turned back into text in four fixed
 * patterns, chosen by the integer FORMAT_ constants. The string constructor, getFormattedDate and
 * isStringDate map each code to the same SimpleDateFormat pattern, so text written with one code
 * reads back with it. Ordering, equality and hashing all go to the wrapped Date.
 */
package org.daltedor.fw.utility.date;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SDate implements Comparable<SDate>, Serializable {

	private static final long serialVersionUID = 5557101637690620801L;
	
	/**
	 * Pattern codes: 1 is dd/MM/yyyy and 2 is yyyy-MM-dd; 3 and 4 are the same with HH:mm:ss
	 * appended.
	 */
	public final static int FORMAT_FR = 1;
	public final static int FORMAT_EN = 2;
	public final static int FORMAT_FR_LONG = 3;
	public final static int FORMAT_EN_LONG = 4;

	private Date date;

	public SDate() {
		this.date = new Date();
	}

	public SDate(SDate date) {
		// Shares the source's Date instance, so a change made through one Date reference shows in
		// both wrappers.
		this.date = date.getDate();
	}

	public SDate(Date date) {
		this.date = date;
	}

	public SDate(String date, int format){

		SimpleDateFormat sdf = null;

		if (format == FORMAT_FR) {

			sdf = new SimpleDateFormat("dd/MM/yyyy");
		}
		else if (format == FORMAT_EN) {

			sdf = new SimpleDateFormat("yyyy-MM-dd");
		}
		else if (format == FORMAT_FR_LONG) {

			sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		}
		else if (format == FORMAT_EN_LONG) {

			sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		}

		// An unknown format code leaves sdf null, so parse throws NullPointerException. That case,
		// a null string and an unparsable one all land in the catch, and the object then holds the
		// current time.
		try {

			this.date = sdf.parse(date);
		} 
		catch (ParseException | NullPointerException e) {

			this.date = new Date();
		}

	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getFormattedDate(int format){

		if (this.date == null) {

			return null;
		}

		SimpleDateFormat df;

		if (format == FORMAT_FR) {

			df = new SimpleDateFormat("dd/MM/yyyy");
			return df.format(date);
		}
		else if (format == FORMAT_EN) {

			df = new SimpleDateFormat("yyyy-MM-dd");
			return df.format(date);
		}
		else if (format == FORMAT_FR_LONG) {

			df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
			return df.format(date);
		}
		else if (format == FORMAT_EN_LONG) {

			df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			return df.format(date);
		}
		else {

			// Unknown format codes give an empty string, while a null date gives null.
			return "";
		}

	}
	
	public static boolean isStringDate(String str, int format) {
		
		SimpleDateFormat sdf = null;

		if (format == FORMAT_FR) {

			sdf = new SimpleDateFormat("dd/MM/yyyy");
		}
		else if (format == FORMAT_EN) {

			sdf = new SimpleDateFormat("yyyy-MM-dd");
		}
		else if (format == FORMAT_FR_LONG) {

			sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		}
		else if (format == FORMAT_EN_LONG) {

			sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		}

		// As in the constructor, an unknown code or a null str returns false. Success only means a
		// date was read from the start of str.
		try {

			sdf.parse(str);
		} 
		catch (ParseException | NullPointerException e) {

			return false;
		}
		
		return true;
	}
	
	@Override
	public String toString() {
		// Always uses dd/MM/yyyy, so the time of day is dropped.
		return getFormattedDate(FORMAT_FR);
	}

	@Override
	public int compareTo(SDate o) {
		return this.date.compareTo(o.getDate());
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((date == null) ? 0 : date.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SDate other = (SDate) obj;
		if (date == null) {
			if (other.date != null)
				return false;
		} else if (!date.equals(other.date))
			return false;
		return true;
	}

}
