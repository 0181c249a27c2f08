/*
 * Holds one client record as a DBModel: a company name, a business Definition, an Address,
 * identification numbers, factor and caution details, and feeling and payment states, each state
 * kept as a Definition with a comment and an SDate. Callers build it from an id alone, from a
 * company name alone, or with every field at once, then read and change fields through plain
 * getters and setters. equals and hashCode first defer to DBModel and then cover every field, so
 * two clients match only when all stored values match. toString gives a short label built from the
 * company and the address.
 */
package org.daltedor.fw.db.bddc.model;

import java.io.Serializable;

import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.utility.date.SDate;
import org.daltedor.fw.utility.model.Address;

/**
 * Serializable, so each non-null field value must itself be serializable, or writing a Client
 * throws NotSerializableException.
 */
public class Client extends DBModel implements Serializable
{
	/**
	 * Identifies the serialized form; changing it makes Client objects serialized earlier fail to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 2091596837765195339L;

	//	Fields
	protected String company = "";
	protected Definition businnes = null;
	/**
	 * Stays null unless it is set, and toString then prints the company alone until an address
	 * is given.
	 */
	protected Address address = null;
	protected String siret_number = "";
	protected String tva_number = "";
	protected String factor_organism = "";
	protected String factor_number = "";
	protected String factor_rib_number = "";
	protected String caution_organism = "";
	/**
	 * Compared in equals by its bit pattern, so NaN equals NaN while 0.0 and -0.0 differ.
	 */
	protected double caution_sum = 0;
	protected SDate caution_date = null;
	protected String caution_comment = "";
	protected Definition feeling_state = null;
	protected String feeling_state_comment = "";
	protected SDate feeling_state_date = null;
	protected Definition payment_state = null;
	protected String payment_state_comment = "";
	protected SDate payment_state_date = null;

	/**
	 * Leaves every other field at its default: strings empty, references null, caution_sum 0.
	 */
	public Client(int client_id)
	{
		super(client_id);
	}
	
	/**
	 * Passes -1 to DBModel as the id and sets only the company; every other field keeps its
	 * default.
	 */
	public Client(String company)
	{
		super(-1);
		this.company = company;
	}

	/**
	 * Stores each argument as given, with no checks, so a null passed here replaces the
	 * empty-string default of that field.
	 */
	public Client(int client_id, String company, Definition businnes, Address address, String siret_number, String tva_number, String factor_organism, String factor_number, String factor_rib_number, String caution_organism,
			double caution_sum, SDate caution_date, String caution_comment, Definition feeling_state, String feeling_state_comment, SDate feeling_state_date, Definition payment_state, String payment_state_comment, SDate payment_state_date)
	{
		super(client_id);
		this.company = company;
		this.businnes = businnes;
		this.address = address;
		this.siret_number = siret_number;
		this.tva_number = tva_number;
		this.factor_organism = factor_organism;
		this.factor_number = factor_number;
		this.factor_rib_number = factor_rib_number;
		this.caution_organism = caution_organism;
		this.caution_sum = caution_sum;
		this.caution_date = caution_date;
		this.caution_comment = caution_comment;
		this.feeling_state = feeling_state;
		this.feeling_state_comment = feeling_state_comment;
		this.feeling_state_date = feeling_state_date;
		this.payment_state = payment_state;
		this.payment_state_comment = payment_state_comment;
		this.payment_state_date = payment_state_date;
	}

	public String getCompany()
	{
		return company;
	}

	public void setCompany(String company)
	{
		this.company = company;
	}

	public Definition getBusinnes()
	{
		return businnes;
	}

	public void setBusinnes(Definition businnes)
	{
		this.businnes = businnes;
	}

	public Address getAddress()
	{
		return address;
	}

	public void setAddress(Address address)
	{
		this.address = address;
	}

	public String getSiretNumber()
	{
		return siret_number;
	}

	public void setSiretNumber(String siret_number)
	{
		this.siret_number = siret_number;
	}

	public String getTvaNumber()
	{
		return tva_number;
	}
	
	public void setTvaNumber(String tva_number)
	{
		this.tva_number = tva_number;
	}

	public String getFactorOrganism()
	{
		return factor_organism;
	}

	public void setFactorOrganism(String factor_organism)
	{
		this.factor_organism = factor_organism;
	}

	public String getFactorNumber()
	{
		return factor_number;
	}

	public void setFactorNumber(String factor_number)
	{
		this.factor_number = factor_number;
	}

	public String getFactorRibNumber()
	{
		return factor_rib_number;
	}

	public void setFactorRibNumber(String factor_rib_number)
	{
		this.factor_rib_number = factor_rib_number;
	}

	public String getCautionOrganism()
	{
		return caution_organism;
	}

	public void setCautionOrganism(String caution_organism)
	{
		this.caution_organism = caution_organism;
	}

	public double getCautionSum()
	{
		return caution_sum;
	}

	public void setCautionSum(double caution_sum)
	{
		this.caution_sum = caution_sum;
	}

	public SDate getCautionDate()
	{
		return caution_date;
	}

	public void setCautionDate(SDate caution_date)
	{
		this.caution_date = caution_date;
	}

	public String getCautionComment()
	{
		return caution_comment;
	}

	public void setCautionComment(String caution_comment)
	{
		this.caution_comment = caution_comment;
	}

	public Definition getFeelingState()
	{
		return feeling_state;
	}

	/**
	 * Spelled setFeeling_state, not setFeelingState like the other setters, so callers and any
	 * code that finds setters by name must use this exact spelling.
	 */
	public void setFeeling_state(Definition feeling_state)
	{
		this.feeling_state = feeling_state;
	}

	public String getFeelingStateComment()
	{
		return feeling_state_comment;
	}

	public void setFeelingStateComment(String feeling_state_comment)
	{
		this.feeling_state_comment = feeling_state_comment;
	}

	public SDate getFeelingStateDate()
	{
		return feeling_state_date;
	}

	public void setFeelingStateDate(SDate feeling_state_date)
	{
		this.feeling_state_date = feeling_state_date;
	}

	public Definition getPaymentState()
	{
		return payment_state;
	}

	public void setPaymentState(Definition payment_state)
	{
		this.payment_state = payment_state;
	}

	public String getPaymentStateComment()
	{
		return payment_state_comment;
	}

	public void setPaymentStateComment(String payment_state_comment)
	{
		this.payment_state_comment = payment_state_comment;
	}

	public SDate getPaymentStateDate()
	{
		return payment_state_date;
	}

	public void setPaymentStateDate(SDate payment_state_date)
	{
		this.payment_state_date = payment_state_date;
	}
	
	@Override
	public String toString()
	{
		// Gives "company zip city", e.g. "Acme 75001 Paris", or just "company" with no address; a
		// null company prints as "null".
		if (address == null)
			return String.valueOf(company);
		// A null zipcode or city also prints as "null", e.g. "Acme null Paris", because string
		// concatenation converts null that way.
		return company+" "+address.getZipcode()+" "+address.getCity();
	}

	/**
	 * Starts from DBModel's hash and folds in each field as result = 31 * result + fieldHash, with
	 * a null field adding 0; a field added to the class must be added here and in equals in the
	 * same way, or equal clients could get different hashes.
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + ((address == null) ? 0 : address.hashCode());
		result = prime * result + ((businnes == null) ? 0 : businnes.hashCode());
		result = prime * result + ((caution_comment == null) ? 0 : caution_comment.hashCode());
		result = prime * result + ((caution_date == null) ? 0 : caution_date.hashCode());
		result = prime * result + ((caution_organism == null) ? 0 : caution_organism.hashCode());
		long temp;
		temp = Double.doubleToLongBits(caution_sum);
		// Folds the 64-bit pattern of caution_sum into an int by XORing its upper and lower
		// halves, matching the bit comparison in equals; 0.0 gives 0, while -0.0 has only the sign
		// bit set and gives Integer.MIN_VALUE.
		result = prime * result + (int) (temp ^ (temp >>> 32));
		result = prime * result + ((company == null) ? 0 : company.hashCode());
		result = prime * result + ((factor_number == null) ? 0 : factor_number.hashCode());
		result = prime * result + ((factor_organism == null) ? 0 : factor_organism.hashCode());
		result = prime * result + ((factor_rib_number == null) ? 0 : factor_rib_number.hashCode());
		result = prime * result + ((feeling_state == null) ? 0 : feeling_state.hashCode());
		result = prime * result + ((feeling_state_comment == null) ? 0 : feeling_state_comment.hashCode());
		result = prime * result + ((feeling_state_date == null) ? 0 : feeling_state_date.hashCode());
		result = prime * result + ((payment_state == null) ? 0 : payment_state.hashCode());
		result = prime * result + ((payment_state_comment == null) ? 0 : payment_state_comment.hashCode());
		result = prime * result + ((payment_state_date == null) ? 0 : payment_state_date.hashCode());
		result = prime * result + ((siret_number == null) ? 0 : siret_number.hashCode());
		result = prime * result + ((tva_number == null) ? 0 : tva_number.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		// The same instance is equal without any field being checked.
		if (this == obj)
			return true;
		// obj.getClass() in the next check runs only when DBModel's equals has returned true, so a
		// null obj has to be turned away there.
		if (!super.equals(obj))
			return false;
		// Requires the exact same runtime class, so a subclass instance never equals a plain
		// Client even when every field is identical.
		if (getClass() != obj.getClass())
			return false;
		Client other = (Client) obj;
		// Each reference field pair matches when both are null or when this side's equals accepts
		// the other; the first mismatch returns false.
		if (address == null)
		{
			if (other.address != null)
				return false;
		}
		else if (!address.equals(other.address))
			return false;
		if (businnes == null)
		{
			if (other.businnes != null)
				return false;
		}
		else if (!businnes.equals(other.businnes))
			return false;
		if (caution_comment == null)
		{
			if (other.caution_comment != null)
				return false;
		}
		else if (!caution_comment.equals(other.caution_comment))
			return false;
		if (caution_date == null)
		{
			if (other.caution_date != null)
				return false;
		}
		else if (!caution_date.equals(other.caution_date))
			return false;
		if (caution_organism == null)
		{
			if (other.caution_organism != null)
				return false;
		}
		else if (!caution_organism.equals(other.caution_organism))
			return false;
		if (Double.doubleToLongBits(caution_sum) != Double.doubleToLongBits(other.caution_sum))
			return false;
		if (company == null)
		{
			if (other.company != null)
				return false;
		}
		else if (!company.equals(other.company))
			return false;
		if (factor_number == null)
		{
			if (other.factor_number != null)
				return false;
		}
		else if (!factor_number.equals(other.factor_number))
			return false;
		if (factor_organism == null)
		{
			if (other.factor_organism != null)
				return false;
		}
		else if (!factor_organism.equals(other.factor_organism))
			return false;
		if (factor_rib_number == null)
		{
			if (other.factor_rib_number != null)
				return false;
		}
		else if (!factor_rib_number.equals(other.factor_rib_number))
			return false;
		if (feeling_state == null)
		{
			if (other.feeling_state != null)
				return false;
		}
		else if (!feeling_state.equals(other.feeling_state))
			return false;
		if (feeling_state_comment == null)
		{
			if (other.feeling_state_comment != null)
				return false;
		}
		else if (!feeling_state_comment.equals(other.feeling_state_comment))
			return false;
		if (feeling_state_date == null)
		{
			if (other.feeling_state_date != null)
				return false;
		}
		else if (!feeling_state_date.equals(other.feeling_state_date))
			return false;
		if (payment_state == null)
		{
			if (other.payment_state != null)
				return false;
		}
		else if (!payment_state.equals(other.payment_state))
			return false;
		if (payment_state_comment == null)
		{
			if (other.payment_state_comment != null)
				return false;
		}
		else if (!payment_state_comment.equals(other.payment_state_comment))
			return false;
		if (payment_state_date == null)
		{
			if (other.payment_state_date != null)
				return false;
		}
		else if (!payment_state_date.equals(other.payment_state_date))
			return false;
		if (siret_number == null)
		{
			if (other.siret_number != null)
				return false;
		}
		else if (!siret_number.equals(other.siret_number))
			return false;
		if (tva_number == null)
		{
			if (other.tva_number != null)
				return false;
		}
		else if (!tva_number.equals(other.tva_number))
			return false;
		// Reached only after every field check above has passed.
		return true;
	}
}
