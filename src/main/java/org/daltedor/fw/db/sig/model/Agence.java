/*
 * Holds an agence as a database model: its id in the parent DBModel plus a name, a first and last
 * dossier number and a server path. The id-only constructor leaves the other fields at empty
 * strings and zero. equals and hashCode compare these four fields on top of the inherited
 * comparison.
 */
package org.daltedor.fw.db.sig.model;

import org.daltedor.fw.database.model.DBModel;

public class Agence extends DBModel {

	/**
	 * Changing this value makes previously serialized Agence objects fail to deserialize.
	 */
	private static final long serialVersionUID = -1974649914627219474L;

	protected String name = "";
	protected int dossier_first_number = 0;
	protected int dossier_last_number = 0;
	protected String server_path = "";

	public Agence(int agence_id) {
		super(agence_id);
	}

	public Agence(int agence_id, String name, int dossier_first_number, int dossier_last_number, String server_path) {
		super(agence_id);
		this.name = name;
		this.dossier_first_number = dossier_first_number;
		this.dossier_last_number = dossier_last_number;
		this.server_path = server_path;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getDossier_first_number() {
		return this.dossier_first_number;
	}

	public void setDossier_first_number(int dossier_first_number) {
		this.dossier_first_number = dossier_first_number;
	}

	public int getDossier_last_number() {
		return this.dossier_last_number;
	}

	public void setDossier_last_number(int dossier_last_number) {
		this.dossier_last_number = dossier_last_number;
	}

	public String getServer_path() {
		return this.server_path;
	}

	public void setServer_path(String server_path) {
		this.server_path = server_path;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		// Starts from the inherited hash and folds each field in with the factor 31, with int
		// overflow wrapping. With inherited hash 1, first number 2 and last number 3, the first
		// two steps give 33 and 1026.
		int result = super.hashCode();
		result = prime * result + this.dossier_first_number;
		result = prime * result + this.dossier_last_number;
		result = prime * result + ((this.name == null) ? 0 : this.name.hashCode());
		result = prime * result + ((this.server_path == null) ? 0 : this.server_path.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		// Compares exact classes, so a subclass instance never equals a plain Agence even with the
		// same fields.
		if (this.getClass() != obj.getClass())
			return false;
		Agence other = (Agence) obj;
		if (this.dossier_first_number != other.dossier_first_number)
			return false;
		if (this.dossier_last_number != other.dossier_last_number)
			return false;
		// Two null names count as equal; a null and a non-null name do not.
		if (this.name == null) {
			if (other.name != null)
				return false;
		} else if (!this.name.equals(other.name))
			return false;
		if (this.server_path == null) {
			if (other.server_path != null)
				return false;
		} else if (!this.server_path.equals(other.server_path))
			return false;
		return true;
	}
}
