/*
 * Mutable payment linked to one facture, built either empty for a new entry or in full from a
 * stored row. Every field except the facture has a setter. Equality and hashing cover the id and
 * every field, including the facture, whose own equals and hashCode take part. The amount is
 * compared by its exact bits, not by ==.
 */
package org.daltedor.fw.db.corrida.model;

import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.utility.date.SDate;

/**
 * Payment of a facture (corrida_payments): its type (PAYMENT_TYPE family), date, paying Cc,
 * amount, payment mode and observation.
 */
public class Payment extends DBModel {


	///
	/// STATIC
	///

	private static final long serialVersionUID = 7391802864306052412L;

	///
	/// ATTRIBUTES
	///

	private Facture facture = null;
	/**
	 * A Definition, so it compares by that definition's key, family, id and name.
	 */
	private Definition payment_type = null;
	private SDate date = null;
	private Cc cc = null;
	/**
	 * Stored as a double; no rounding is applied here.
	 */
	private double amount = 0d;
	private Payment_Mode payment_mode = null;
	private String observation = "";

	///
	/// CONSTRUCTOR
	///

	/**
	 * New payment of the facture, not stored yet (id -1). The other fields are set afterwards.
	 */
	public Payment( Facture facture ) {
		// Only the facture is set: type, date, cc and mode stay null, amount 0 and observation
		// empty, until the setters fill them.
		super( -1 );
		this.facture = facture;
	}

	/**
	 * Stores each argument as given; nulls are kept and handled by equals and hashCode.
	 */
	public Payment( int payment_id ,
					Facture facture ,
					Definition payment_type ,
					SDate date ,
					Cc cc ,
					double amount ,
					Payment_Mode payment_mode ,
					String observation ) {
		super( payment_id );
		this.facture = facture;
		this.payment_type = payment_type;
		this.date = date;
		this.cc = cc;
		this.amount = amount;
		this.payment_mode = payment_mode;
		this.observation = observation;
	}

	///
	/// METHODS
	///

	public Facture getFacture() {
		return this.facture;
	}

	public Definition getPaymentType() {
		return this.payment_type;
	}
	public void setPaymentType( Definition payment_type ) {
		this.payment_type = payment_type;
	}

	public SDate getDate() {
		return this.date;
	}
	public void setDate( SDate date ) {
		this.date = date;
	}

	public Cc getCc() {
		return this.cc;
	}
	public void setCc( Cc cc ) {
		this.cc = cc;
	}

	public double getAmount() {
		return this.amount;
	}
	public void setAmount( double amount ) {
		this.amount = amount;
	}

	public Payment_Mode getPaymentMode() {
		return this.payment_mode;
	}
	public void setPaymentMode( Payment_Mode payment_mode ) {
		this.payment_mode = payment_mode;
	}

	public String getObservation() {
		return this.observation;
	}
	public void setObservation( String observation ) {
		this.observation = observation;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		long temp;
		// Hashes the amount's exact bit pattern, folding the high and low 32 bits together, so the
		// hash agrees with the bitwise test in equals.
		temp = Double.doubleToLongBits(this.amount);
		result = prime * result
				+ (int) (temp ^ (temp >>> 32));
		result = prime * result
				+ ((this.cc == null) ? 0 : this.cc.hashCode());
		result = prime * result
				+ ((this.date == null) ? 0 : this.date.hashCode());
		// Brings the facture's hash in, so a change inside the facture alters this payment's hash
		// as well.
		result = prime * result
				+ ((this.facture == null) ? 0 : this.facture.hashCode());
		result = prime * result
				+ ((this.observation == null) ? 0 : this.observation.hashCode());
		result = prime * result
				+ ((this.payment_mode == null) ? 0 : this.payment_mode.hashCode());
		result = prime * result
				+ ((this.payment_type == null) ? 0 : this.payment_type.hashCode());
		return result;
	}

	@Override
	public boolean equals( Object obj ) {
		if (this == obj) {
			return true;
		}
		if ( !super.equals( obj ) ) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		Payment other = (Payment) obj;
		// Bitwise comparison: 0.0 and -0.0 differ here although == treats them as equal, and two
		// NaN amounts count as equal.
		if (Double.doubleToLongBits(this.amount) != Double.doubleToLongBits(other.amount)) {
			return false;
		}
		// The fields below follow the same null-safe pattern: null equals only null, otherwise
		// that field's equals decides.
		if (this.cc == null) {
			if (other.cc != null)
				return false;
		} else if ( !this.cc.equals( other.cc ) ) {
			return false;
		}
		if (this.date == null) {
			if (other.date != null)
				return false;
		} else if ( !this.date.equals( other.date ) ) {
			return false;
		}
		if (this.facture == null) {
			if (other.facture != null)
				return false;
		} else if ( !this.facture.equals( other.facture ) ) {
			return false;
		}
		if (this.observation == null) {
			if (other.observation != null)
				return false;
		} else if ( !this.observation.equals( other.observation ) ) {
			return false;
		}
		if (this.payment_mode == null) {
			if (other.payment_mode != null)
				return false;
		} else if ( !this.payment_mode.equals( other.payment_mode ) ) {
			return false;
		}
		if (this.payment_type == null) {
			if (other.payment_type != null)
				return false;
		} else if ( !this.payment_type.equals( other.payment_type ) ) {
			return false;
		}
		return true;
	}

}
