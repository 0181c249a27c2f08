/*
 * Corrida definition row: a family, an id within that family and a display name, plus the row's
 * primary key. Only the name can change after construction. Equality and hashing need key, family,
 * id and name to match, so renaming changes both.
 */
package org.daltedor.fw.db.corrida.model;

import org.daltedor.fw.database.model.DBModel;

/**
 * Row of corrida_definitions: a name listed under a family (Definition_DBAO's constants) and an id
 * within that family. The DBModel id is the row's primary key (DEF_ID).
 */
public class Definition extends DBModel {


	///
	/// STATIC
	///

	private static final long serialVersionUID = -1862393016604713718L;

	///
	/// ATTRIBUTES
	///

	private String family = "";
	/**
	 * -1 until a constructor sets it.
	 */
	private int id = -1;
	private String name = "";

	///
	/// CONSTRUCTOR
	///

	public Definition( int def_id , String family , int id , String name ) {
		super( def_id );
		this.family = family;
		this.id = id;
		this.name = name;
	}

	/**
	 * Definition known only by its family and its id within the family, as read from a foreign key
	 * without the join: the primary key is -1 and the name is empty.
	 */
	public Definition( String family , int id ) {
		// The name stays empty and the key -1, so such an object equals another built the same way
		// with the same family and id, but never a fully read row.
		super( -1 );
		this.family = family;
		this.id = id;
	}

	///
	/// METHODS
	///

	public String getFamily() {
		return this.family;
	}

	public int getId() {
		return this.id;
	}

	public String getName() {
		return this.name;
	}
	/**
	 * The name is part of hashCode, so renaming an object held in a hash set or map key leaves it
	 * in the wrong bucket; change it before inserting.
	 */
	public void setName( String name ) {
		this.name = name;
	}

	@Override
	public String toString() {
		// Empty for a definition built from only family and id.
		return this.name;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		// Starts from DBModel's hash (31 + key) and folds in family, id and name.
		int result = super.hashCode();
		result = prime * result
				+ ((this.family == null) ? 0 : this.family.hashCode());
		result = prime * result
				+ this.id;
		result = prime * result
				+ ((this.name == null) ? 0 : this.name.hashCode());
		return result;
	}

	@Override
	public boolean equals( Object obj ) {
		if (this == obj) {
			return true;
		}
		// The key and the class are checked first, so two rows with different keys differ even
		// with equal names.
		if ( !super.equals( obj ) ) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		Definition other = (Definition) obj;
		if (this.family == null) {
			if (other.family != null)
				return false;
		} else if ( !this.family.equals( other.family ) ) {
			return false;
		}
		if (this.id != other.id) {
			return false;
		}
		if (this.name == null) {
			if (other.name != null)
				return false;
		} else if ( !this.name.equals( other.name ) ) {
			return false;
		}
		return true;
	}

}
