/*
 * Stores a ratio as a percentage, renders it with a trailing percent sign and sorts by the stored
 * percentage.
 */
package org.daltedor.fw.utility.model;

import java.io.Serializable;

import org.daltedor.fw.utility.number.NumberTools;
import org.daltedor.fw.utility.number.SMath;

public class Percent implements Comparable<Percent>, Serializable {
	
	private static final long serialVersionUID = -1575795061850992795L;
	private double value = 0D;
	
	public Percent(double value, double value_max) {

		super();
		// Percent(3, 12) and Percent(0.25) both store 25.0; a zero value_max yields infinity or
		// NaN, since double division does not throw.
		this.value = value * 100 / value_max;
	}
	
	public Percent(double value) {

		this(value, 1D);
	}
	
	public double getValue() {
		return value;
	}
	
	public double getValue(int digit) {
		return SMath.round(this.value, digit);
	}
	
	public String getFormattedValue(int digit) {
		
		return NumberTools.getNumberFormat(digit).format(this.value) + "%";
	}
	
	@Override
	public String toString() {		
		return getFormattedValue(2);
	}

	@Override
	public int compareTo(Percent o) {
		return Double.compare(this.value, o.getValue());
	}

}
