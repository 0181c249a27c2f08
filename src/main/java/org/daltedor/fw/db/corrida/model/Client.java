/*
 * Holds one client record keyed by the id passed to DBModel. It covers a company name and address,
 * a public flag, SIRET and TVA identifiers, a payment day and delay, and two parallel groups,
 * sondefor and sbf. Each group has a sfac flag, amount and date plus a factor flag, rib and
 * number. A client is built from an id alone, keeping the field defaults, or from every value at
 * once, and is then read and changed through plain getters and setters. getSirenNumber derives a
 * grouped nine-character prefix from the stored SIRET text, and equals and hashCode cover
 * DBModel's state and all nineteen fields here.
 */
package org.daltedor.fw.db.corrida.model;

import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.utility.date.SDate;
import org.daltedor.fw.utility.model.Address;

public class Client extends DBModel {

	///
	/// STATIC
	///

	private static final long serialVersionUID = -31308035579349177L;

	///
	/// ATTRIBUTES
	///

	private String company = "";
	private Address address = null;
	private boolean isPublic = false;
	private String SIRET_number = "";
	private String TVA_number = "";
	/**
	 * The one-argument constructor keeps 1 for the payment day and 45 for the delay; the setters
	 * accept any int, including zero or negatives.
	 */
	private int payment_day = 1;
	private int payment_delay = 45;
	private boolean isSondeforSfac = false;
	private double sondefor_sfac_amount = 0d;
	/**
	 * Dates and the address start null, unlike the strings, which start empty, so code reading an
	 * id-only client must allow for null here.
	 */
	private SDate sondefor_sfac_date = null;
	private boolean isSondeforFactor = false;
	private String sondefor_factor_rib = "";
	private String sondefor_factor_number = "";
	private boolean isSbfSfac = false;
	private double sbf_sfac_amount = 0d;
	private SDate sbf_sfac_date = null;
	private boolean isSbfFactor = false;
	private String sbf_factor_rib = "";
	private String sbf_factor_number = "";

	///
	/// CONSTRUCTOR
	///

	public Client( int client_id ) {

		// Only the id is set. Strings stay empty, the address and all dates stay null, flags are
		// false, amounts zero, payment day 1 and delay 45.
		super( client_id );

	}

	public Client( int client_id ,
				   String company ,
				   Address address ,
				   boolean isPublic ,
				   String SIRETNumber ,
				   String TVANumber ,
				   int paymentDay ,
				   int paymentDelay ,
				   boolean isSondeforSfac ,
				   double sondeforSfacAmount ,
				   SDate sondeforSfacDate ,
				   boolean isSondeforFactor ,
				   String sondeforFactorRIB ,
				   String sondeforFactorNumber ,
				   boolean isSbfSfac ,
				   double sbfSfacAmount ,
				   SDate sbfSfacDate ,
				   boolean isSbfFactor ,
				   String sbfFactorRIB ,
				   String sbfFactorNumber ) {

		// Each argument is stored as given, with no checks, so any string, the address or a date
		// may be null. hashCode and equals test every reference for null, while getSirenNumber
		// expects a non-null SIRET because it calls isEmpty on it.
		super( client_id );
		this.company = company;
		this.address = address;
		this.isPublic = isPublic;
		this.SIRET_number = SIRETNumber;
		this.TVA_number = TVANumber;
		this.payment_day = paymentDay;
		this.payment_delay = paymentDelay;
		this.isSondeforSfac = isSondeforSfac;
		this.sondefor_sfac_amount = sondeforSfacAmount;
		this.sondefor_sfac_date = sondeforSfacDate;
		this.isSondeforFactor = isSondeforFactor;
		this.sondefor_factor_rib = sondeforFactorRIB;
		this.sondefor_factor_number = sondeforFactorNumber;
		this.isSbfSfac = isSbfSfac;
		this.sbf_sfac_amount = sbfSfacAmount;
		this.sbf_sfac_date = sbfSfacDate;
		this.isSbfFactor = isSbfFactor;
		this.sbf_factor_rib = sbfFactorRIB;
		this.sbf_factor_number = sbfFactorNumber;

	}

	///
	/// METHODS
	///

	public String getCompany() {
		return this.company;
	}

	public void setCompany( String company ) {
		this.company = company;
	}

	public Address getAddress() {
		return this.address;
	}

	public void setAddress( Address address ) {
		this.address = address;
	}

	public boolean isPublic() {
		return this.isPublic;
	}

	public void setPublic( boolean isPublic) {
		this.isPublic = isPublic;
	}

	public String getSIRETNumber() {
		return this.SIRET_number;
	}

	public void setSIRETNumber( String SIRETNumber ) {
		this.SIRET_number = SIRETNumber;
	}

	public String getTVANumber() {
		return this.TVA_number;
	}

	public void setTVANumber( String TVANumber ) {
		this.TVA_number = TVANumber;
	}

	public int getPaymentDay() {
		return this.payment_day;
	}

	public void setPaymentDay( int paymentDay ) {
		this.payment_day = paymentDay;
	}

	public int getPaymentDelay() {
		return this.payment_delay;
	}

	public void setPaymentDelay( int paymentDelay ) {
		this.payment_delay = paymentDelay;
	}

	public boolean isSondeforSfac() {
		return this.isSondeforSfac;
	}

	public void setSondeforSfac( boolean isSondeforSfac ) {
		this.isSondeforSfac = isSondeforSfac;
	}

	public double getSondeforSfacAmount() {
		return this.sondefor_sfac_amount;
	}

	public void setSondeforSfacAmount( double sondeforSfacAmount ) {
		this.sondefor_sfac_amount = sondeforSfacAmount;
	}

	public SDate getSondeforSfacDate() {
		return this.sondefor_sfac_date;
	}

	public void setSondeforSfacDate( SDate sondeforSfacDate ) {
		this.sondefor_sfac_date = sondeforSfacDate;
	}

	public boolean isSondeforFactor() {
		return this.isSondeforFactor;
	}

	public void setSondeforFactor( boolean isSondeforFactor ) {
		this.isSondeforFactor = isSondeforFactor;
	}

	public String getSondeforFactorRib() {
		return this.sondefor_factor_rib;
	}

	public void setSondeforFactorRib( String rib ) {
		this.sondefor_factor_rib = rib;
	}

	public String getSondeforFactorNumber() {
		return this.sondefor_factor_number;
	}

	public void setSondeforFactorNumber( String number ) {
		this.sondefor_factor_number = number;
	}

	public boolean isSbfSfac() {
		return this.isSbfSfac;
	}

	public void setSbfSfac( boolean isSbfSfac ) {
		this.isSbfSfac = isSbfSfac;
	}

	public double getSbfSfacAmount() {
		return this.sbf_sfac_amount;
	}

	public void setSbfSfacAmount( double sbfSfacAmount ) {
		this.sbf_sfac_amount = sbfSfacAmount;
	}

	public SDate getSbfSfacDate() {
		return this.sbf_sfac_date;
	}

	public void setSbfSfacDate( SDate sbfSfacDate ) {
		this.sbf_sfac_date = sbfSfacDate;
	}

	public boolean isSbfFactor() {
		return this.isSbfFactor;
	}

	public void setSbfFactor( boolean isSbfFactor ) {
		this.isSbfFactor = isSbfFactor;
	}

	public String getSbfFactorRib() {
		return this.sbf_factor_rib;
	}

	public void setSbfFactorRib( String sbfFactorRib ) {
		this.sbf_factor_rib = sbfFactorRib;
	}

	public String getSbfFactorNumber() {
		return this.sbf_factor_number;
	}

	public void setSbfFactorNumber( String number ) {
		this.sbf_factor_number = number;
	}

	/**
	 * First 9 digits of the SIRET number, grouped by three, or an empty string if there are fewer.
	 */
	public String getSirenNumber() {

		if ( this.SIRET_number.isEmpty() ) {
			return "";
		}

		// Only space characters are stripped. Any other separator stays and counts toward the nine
		// characters, and nothing checks that they are digits.
		String tmp = this.SIRET_number.replace( " " , "" );
		// Longer input is cut to its first nine characters: "123 456 789 00012" becomes
		// "12345678900012" after stripping, then "123456789".
		if ( tmp.length() > 9 ) {
			tmp = tmp.substring( 0 , 9 );
		}

		// With fewer than nine characters left, such as "12 34" stripped to "1234", the result is
		// an empty string rather than a partial group.
		if ( tmp.length() != 9 ) {
			return "";
		}

		// Regroups into three blocks of three, so "123456789" is returned as "123 456 789".
		tmp = tmp.substring( 0 , 3 ) + " " + tmp.substring( 3 , 6 ) + " " + tmp.substring( 6 , 9 );

		return tmp;

	}

	@Override
	public int hashCode() {
		// Combines DBModel's hash with every field, in the same order equals compares them, using
		// the multiply-by-31 scheme; null references add 0, so any of them may be null.
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result
				+ ((this.SIRET_number == null) ? 0 : this.SIRET_number.hashCode());
		result = prime * result
				+ ((this.TVA_number == null) ? 0 : this.TVA_number.hashCode());
		result = prime * result
				+ ((this.address == null) ? 0 : this.address.hashCode());
		result = prime * result
				+ ((this.company == null) ? 0 : this.company.hashCode());
		// 1231 and 1237 are the values Boolean.hashCode gives for true and false.
		result = prime * result
				+ (this.isPublic ? 1231 : 1237);
		result = prime * result
				+ (this.isSbfFactor ? 1231 : 1237);
		result = prime * result
				+ (this.isSbfSfac ? 1231 : 1237);
		result = prime * result
				+ (this.isSondeforFactor ? 1231 : 1237);
		result = prime * result
				+ (this.isSondeforSfac ? 1231 : 1237);
		result = prime * result
				+ this.payment_day;
		result = prime * result
				+ this.payment_delay;
		result = prime * result
				+ ((this.sbf_factor_number == null) ? 0 : this.sbf_factor_number.hashCode());
		result = prime * result
				+ ((this.sbf_factor_rib == null) ? 0 : this.sbf_factor_rib.hashCode());
		// Each double is hashed as Double.hashCode does: its raw bits with the high 32 bits XORed
		// onto the low 32, then truncated to int.
		long temp;
		temp = Double.doubleToLongBits(this.sbf_sfac_amount);
		result = prime * result
				+ (int) (temp ^ (temp >>> 32));
		result = prime * result
				+ ((this.sbf_sfac_date == null) ? 0 : this.sbf_sfac_date.hashCode());
		result = prime * result
				+ ((this.sondefor_factor_number == null) ? 0 : this.sondefor_factor_number.hashCode());
		result = prime * result
				+ ((this.sondefor_factor_rib == null) ? 0 : this.sondefor_factor_rib.hashCode());
		temp = Double.doubleToLongBits(this.sondefor_sfac_amount);
		result = prime * result
				+ (int) (temp ^ (temp >>> 32));
		result = prime * result
				+ ((this.sondefor_sfac_date == null) ? 0 : this.sondefor_sfac_date.hashCode());
		return result;
	}

	@Override
	public boolean equals( Object obj ) {
		if ( this == obj ) {
			return true;
		}
		// DBModel's equals decides first. After that, the exact-class test means a subclass
		// instance never equals a plain Client, and each field below is compared, null-safely for
		// references.
		if ( !super.equals( obj ) ) {
			return false;
		}
		if ( getClass() != obj.getClass() ) {
			return false;
		}
		Client other = ( Client ) obj;
		if (this.SIRET_number == null) {
			if (other.SIRET_number != null)
				return false;
		} else if ( !this.SIRET_number.equals( other.SIRET_number ) ) {
			return false;
		}
		if (this.TVA_number == null) {
			if (other.TVA_number != null)
				return false;
		} else if ( !this.TVA_number.equals( other.TVA_number ) ) {
			return false;
		}
		if (this.address == null) {
			if (other.address != null)
				return false;
		} else if ( !this.address.equals( other.address ) ) {
			return false;
		}
		if (this.company == null) {
			if (other.company != null)
				return false;
		} else if ( !this.company.equals( other.company ) ) {
			return false;
		}
		if (this.isPublic != other.isPublic) {
			return false;
		}
		if (this.isSbfFactor != other.isSbfFactor) {
			return false;
		}
		if (this.isSbfSfac != other.isSbfSfac) {
			return false;
		}
		if (this.isSondeforFactor != other.isSondeforFactor) {
			return false;
		}
		if (this.isSondeforSfac != other.isSondeforSfac) {
			return false;
		}
		if (this.payment_day != other.payment_day) {
			return false;
		}
		if (this.payment_delay != other.payment_delay) {
			return false;
		}
		if (this.sbf_factor_number == null) {
			if (other.sbf_factor_number != null)
				return false;
		} else if ( !this.sbf_factor_number.equals( other.sbf_factor_number ) ) {
			return false;
		}
		if (this.sbf_factor_rib == null) {
			if (other.sbf_factor_rib != null)
				return false;
		} else if ( !this.sbf_factor_rib.equals( other.sbf_factor_rib ) ) {
			return false;
		}
		// Amounts are compared by raw bits, matching hashCode, so NaN equals NaN while 0.0 and
		// -0.0 count as different.
		if (Double.doubleToLongBits(this.sbf_sfac_amount) != Double.doubleToLongBits(other.sbf_sfac_amount)) {
			return false;
		}
		if (this.sbf_sfac_date == null) {
			if (other.sbf_sfac_date != null)
				return false;
		} else if ( !this.sbf_sfac_date.equals( other.sbf_sfac_date ) ) {
			return false;
		}
		if (this.sondefor_factor_number == null) {
			if (other.sondefor_factor_number != null)
				return false;
		} else if ( !this.sondefor_factor_number.equals( other.sondefor_factor_number ) ) {
			return false;
		}
		if (this.sondefor_factor_rib == null) {
			if (other.sondefor_factor_rib != null)
				return false;
		} else if ( !this.sondefor_factor_rib.equals( other.sondefor_factor_rib ) ) {
			return false;
		}
		if (Double.doubleToLongBits(this.sondefor_sfac_amount) != Double.doubleToLongBits(other.sondefor_sfac_amount)) {
			return false;
		}
		if (this.sondefor_sfac_date == null) {
			if (other.sondefor_sfac_date != null)
				return false;
		} else if ( !this.sondefor_sfac_date.equals( other.sondefor_sfac_date ) ) {
			return false;
		}
		return true;
	}

}
