/*
 * Immutable bddc definition row: a family, an id within that family and a display name, plus the
 * row's primary key. Equality needs the primary key, the family, the id and the name all to match.
 */
package org.daltedor.fw.db.bddc.model;

import org.daltedor.fw.database.model.DBModel;

/**
 * Row of bddc_definitions: a name listed under a family (Definition_DBAO's constants) and an id
 * within that family. The DBModel id is the row's primary key (DEF_ID).
 */
public class Definition extends DBModel
{
	private static final long serialVersionUID = 4412806315749270531L;

	//	Fields
	protected String family = "";
	/**
	 * -1 until a constructor sets it.
	 */
	protected int id = -1;
	protected String name = "";

	public Definition(int def_id, String family, int id, String name)
	{
		super(def_id);
		this.family = family;
		this.id = id;
		this.name = name;
	}

	/**
	 * Definition known only by its family and its id within the family, as read from a foreign key
	 * without the join: the primary key is -1 and the name is empty.
	 */
	public Definition(String family, int id)
	{
		// Both short-built objects have key -1, so two of them are equal when family and id match;
		// a short one never equals a fully read row with a real key.
		super(-1);
		this.family = family;
		this.id = id;
	}

	@Override
	public String toString()
	{
		// Empty for a definition built from only family and id.
		return name;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		// Starts from DBModel's hash (31 + key) and folds in family, id and name, so equal objects
		// hash alike.
		int result = super.hashCode();
		result = prime * result + ((family == null) ? 0 : family.hashCode());
		result = prime * result + id;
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
		Definition other = (Definition) obj;
		if (family == null)
		{
			if (other.family != null)
				return false;
		}
		else if (!family.equals(other.family))
			return false;
		if (id != other.id)
			return false;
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
