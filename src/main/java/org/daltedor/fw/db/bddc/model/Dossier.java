/*
 * Immutable bddc dossier record identified by its row id, carrying its year and number, texts,
 * state, address and folder. Equality and hashing cover every field on top of the id, so two reads
 * of the same row are equal only if nothing changed between them. Null fields are allowed and
 * compare equal to null.
 */
package org.daltedor.fw.db.bddc.model;

import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.utility.date.SDate;
import org.daltedor.fw.utility.model.Address;

/**
 * Dossier of bddc_dossiers, known by its year and number ("year.number"), with its localisation,
 * name, state (STATES family), address, department and directory.
 */
public class Dossier extends DBModel
{
	private static final long serialVersionUID = -7186593924408114265L;

	//	Fields
	protected int year = 0;
	/**
	 * Number within its year; with year it forms the reference "year.number".
	 */
	protected int number = 0;
	protected String localisation = "";
	protected String name = "";
	protected String description = "";
	/**
	 * Compared with Definition.equals, which also checks that definition's own primary key.
	 */
	protected Definition state = null;
	protected SDate state_date = null;
	/**
	 * Compared with Address.equals and hashed with Address.hashCode.
	 */
	protected Address address = null;
	protected String dept = "";
	protected String directory = "";

	/**
	 * Only the id is set: year and number stay 0, texts stay empty and state, state_date and
	 * address stay null, so getReferenceNumber gives "0.0".
	 */
	public Dossier(int dossier_id)
	{
		super(dossier_id);
	}

	public Dossier(int dossier_id, int year, int number, String localisation, String name, String description, Definition state, SDate state_date, Address address, String dept, String directory)
	{
		super(dossier_id);
		this.year = year;
		this.number = number;
		this.localisation = localisation;
		this.name = name;
		this.description = description;
		this.state = state;
		this.state_date = state_date;
		this.address = address;
		this.dept = dept;
		this.directory = directory;
	}

	/**
	 * Year and number joined by a dot, e.g. "2021.42": the form the searches split on ".".
	 */
	public String getReferenceNumber()
	{
		// The number is not padded: year 2021 and number 7 give "2021.7".
		return year + "." + number;
	}

	public String getLocalisation()
	{
		return localisation;
	}

	public String getName()
	{
		return name;
	}

	public String getDept()
	{
		return dept;
	}

	public String getDirectory()
	{
		return directory;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		// Starts from DBModel's hash (31 + id), then folds in every field in alphabetical order
		// with the prime 31.
		int result = super.hashCode();
		result = prime * result + ((address == null) ? 0 : address.hashCode());
		result = prime * result + ((dept == null) ? 0 : dept.hashCode());
		result = prime * result + ((description == null) ? 0 : description.hashCode());
		result = prime * result + ((directory == null) ? 0 : directory.hashCode());
		result = prime * result + ((localisation == null) ? 0 : localisation.hashCode());
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + number;
		result = prime * result + ((state == null) ? 0 : state.hashCode());
		result = prime * result + ((state_date == null) ? 0 : state_date.hashCode());
		result = prime * result + year;
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		// DBModel's check runs first, so the field comparisons below only run for two objects of
		// the same class and id.
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		Dossier other = (Dossier) obj;
		// Each field below follows the same null-safe pattern: null equals only null, otherwise
		// equals decides.
		if (address == null)
		{
			if (other.address != null)
				return false;
		}
		else if (!address.equals(other.address))
			return false;
		if (dept == null)
		{
			if (other.dept != null)
				return false;
		}
		else if (!dept.equals(other.dept))
			return false;
		if (description == null)
		{
			if (other.description != null)
				return false;
		}
		else if (!description.equals(other.description))
			return false;
		if (directory == null)
		{
			if (other.directory != null)
				return false;
		}
		else if (!directory.equals(other.directory))
			return false;
		if (localisation == null)
		{
			if (other.localisation != null)
				return false;
		}
		else if (!localisation.equals(other.localisation))
			return false;
		if (name == null)
		{
			if (other.name != null)
				return false;
		}
		else if (!name.equals(other.name))
			return false;
		// A Dossier built from the id alone differs here from a fully read one with the same id,
		// since its number and year are 0.
		if (number != other.number)
			return false;
		if (state == null)
		{
			if (other.state != null)
				return false;
		}
		else if (!state.equals(other.state))
			return false;
		if (state_date == null)
		{
			if (other.state_date != null)
				return false;
		}
		else if (!state_date.equals(other.state_date))
			return false;
		if (year != other.year)
			return false;
		return true;
	}
}
