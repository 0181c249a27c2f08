package org.daltedor.fw.db.corrida.model;

import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.db.bddc.model.Society;

/**
 * Class representing a payment mode
 */
public class Payment_Mode extends DBModel{
	
	private static final long serialVersionUID = 656838317279143096L;
	
	private String short_value	= "";
	private String long_value	= "";
	private String coordonate	= "";
	private String law			= "";	
	/**
	 * The society is not part of hashCode or equals.
	 */
	private Society society		= null;
	
	/**
	 * Constructor with params
	 * @param payment_mode_id the id
	 * @param short_value the short value
	 * @param long_value the long value
	 * @param coordonate the coordonate
	 * @param law the law
	 * @param society the society
	 */
	public Payment_Mode(int payment_mode_id, String short_value, String long_value, String coordonate, String law, Society society) {
		super(payment_mode_id);
		this.short_value = short_value;
		this.long_value = long_value;
		this.coordonate = coordonate;
		this.law = law;
		this.society = society;
	}
	
	/**
	 * Constructor with params
	 * @param payment_mode_id the id
	 */
	public Payment_Mode(int payment_mode_id) {
		super(payment_mode_id);
	}
	
	/**
	 * Constructor with no param
	 */
	public Payment_Mode() {
		// Every instance made this way has id -1 and so equals every other such instance.
		super(-1);
	}

	/**
	 * Get the short value
	 * @return the short value
	 */
	public String getShortValue() {
		return short_value;
	}

	/**
	 * Set the short value
	 * @param short_value the short value to set
	 */
	public void setShortValue(String short_value) {
		this.short_value = short_value;
	}

	/**
	 * Get the long value
	 * @return the long value
	 */
	public String getLongValue() {
		return long_value;
	}

	/**
	 * Set the long value
	 * @param long_value the long value to set
	 */
	public void setLongValue(String long_value) {
		this.long_value = long_value;
	}

	/**
	 * Get the regulation coordonate
	 * @return the coordonate
	 */
	public String getCoordonate() {
		return coordonate;
	}

	/**
	 * Set the regulation coordonate
	 * @param coordonate the coordonate to set
	 */
	public void setCoordonate(String coordonate) {
		this.coordonate = coordonate;
	}

	/**
	 * Get the payment law
	 * @return the law
	 */
	public String getLaw() {
		return law;
	}

	/**
	 * Set the payment law
	 * @param law the law to set
	 */
	public void setLaw(String law) {
		this.law = law;
	}
	
	/**
	 * Set the society getting paid
	 * @param society the society to set
	 */
	public void setSociety(Society society){
		this.society = society;
	}
	
	/**
	 * Get the society
	 * @return the society
	 */
	public Society getSociety(){
		return society;
	}
	
	@Override
	public String toString() {
		// Shows only the short value, which is null if it was set to null.
		return short_value;
	}

	@Override
	public int hashCode() {
		// Built from the database id only, matching equals.
		final int prime = 31;
		int result = 1;
		result = prime * result + getDbId();
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		Payment_Mode other = (Payment_Mode) obj;
		// Equality depends only on class and database id. The texts and the society are ignored.
		if(other.getDbId() == getDbId()) {
			return true;
		}else {
			return false;
		}
	}	
	
}
