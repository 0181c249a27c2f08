/*
 * Immutable society record with an id, a name and contact details for documents. Only the id and
 * the name come through the constructor; the other fields stay at their starting values. Equality
 * and hashing cover just the id and the name.
 */
package org.daltedor.fw.db.bddc.model;

import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.utility.model.Address;

/**
 * Society (company of the group) read from the SOC_NAME family of bddc_definitions: its id within
 * that family and its name. The details printed on PDFs (capital, address, phone, e-mail, Siret,
 * RCS, TVA intracom) are not in that table and stay empty.
 */
public class Society extends DBModel
{
	private static final long serialVersionUID = -2236958640183537742L;

	//	Fields
	protected String name = "";
	protected String capital = "";
	/**
	 * Starts as a new Address instead of null, so getAddress returns an object without a null
	 * check.
	 */
	protected Address address = new Address();
	protected String phone_number = "";
	protected String email = "";
	protected String siret = "";
	protected String rcs = "";
	protected String tva_intracom = "";

	/**
	 * The id is stored as the DBModel id and drives equality together with the name.
	 */
	public Society(int society_id, String name)
	{
		super(society_id);
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public String getCapital()
	{
		return capital;
	}

	public Address getAddress()
	{
		return address;
	}

	public String getPhoneNumber()
	{
		return phone_number;
	}

	public String getEmail()
	{
		return email;
	}

	public String getSiret()
	{
		return siret;
	}

	public String getRcs()
	{
		return rcs;
	}

	public String getTvaIntracom()
	{
		return tva_intracom;
	}

	@Override
	public String toString()
	{
		// Gives the name alone, so a list of societies shows their names.
		return name;
	}

	/**
	 * Covers the id and the name, the only fields read from the database.
	 */
	@Override
	public int hashCode()
	{
		// Capital, address and the other detail fields are left out, so two societies with the
		// same id and name are equal whatever those hold.
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		Society other = (Society) obj;
		if (name == null)
		{
			if (other.name != null)
				return false;
		}
		else if (!name.equals(other.name))
			return false;
		return true;
	}
}
