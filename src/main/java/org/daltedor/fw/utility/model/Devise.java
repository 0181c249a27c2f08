/*
 * Pairs an amount with a currency code and renders it as text followed by a euro or dollar sign.
 * Instances sort by amount alone, with a null amount sorted as zero.
 */
package org.daltedor.fw.utility.model;

import java.io.Serializable;

import org.daltedor.fw.utility.number.NumberTools;

public class Devise implements Comparable<Devise>, Serializable {

	private static final long serialVersionUID = -3525512770657708597L;

	public static int TYPE_UE = 1;
	public static int TYPE_USA = 2;

	private Double value = 0D;
	private int type = -1;

	public Devise(Double value, int type) {

		super();
		this.value = value;
		this.type = type;
	}

	public Double getValue() {
		return value;
	}

	public void setValue(Double value) {
		this.value = value;
	}

	public String getFormattedValue() {

		if (this.value != null) {

			String text = NumberTools.getNumberFormat(2).format(this.value) + " ";

			if (this.type == Devise.TYPE_UE) {

				text += "€";
			}
			else if (this.type == Devise.TYPE_USA) {

				text += "$";
			}
			
			// Codes other than TYPE_UE and TYPE_USA keep the trailing space with no symbol; a null
			// value prints as "-".
			return text;
		}    		
		return "-";
	}
	
	@Override
	public String toString() {		
		return getFormattedValue();
	}

	@Override
	public int compareTo(Devise o) {
		
		return Double.compare(this.value == null ? 0 : this.value, o.getValue() == null ? 0 : o.getValue());
	}

}
