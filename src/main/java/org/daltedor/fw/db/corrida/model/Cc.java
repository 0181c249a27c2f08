/*
 * Holds an id, handed to DBModel, together with a client record from the bddc model package and
 * one from this package's Client. The one-argument constructor leaves both clients null; the
 * setters can fill them later. Equality and hashing extend DBModel's with those two references,
 * and toString shows only the bddc one.
 */
package org.daltedor.fw.db.corrida.model;

import org.daltedor.fw.database.model.DBModel;

public class Cc extends DBModel {


	///
	/// STATIC
	///

	private static final long serialVersionUID = -4764926290966719111L;

	///
	/// ATTRIBUTES
	///

	private org.daltedor.fw.db.bddc.model.Client bddc_client = null;
	private Client corrida_client = null;

	///
	/// CONSTRUCTOR
	///

	public Cc( int cc_id ) {
		super( cc_id );
	}
	public Cc( int cc_id , org.daltedor.fw.db.bddc.model.Client bddc_client , Client corrida_client ) {
		super( cc_id );
		this.bddc_client = bddc_client;
		this.corrida_client = corrida_client;
	}

	///
	/// METHODS
	///

	public org.daltedor.fw.db.bddc.model.Client getBddcClient() {
		return this.bddc_client;
	}
	public void setBddcClient( org.daltedor.fw.db.bddc.model.Client bddc_client ) {
		this.bddc_client = bddc_client;
	}
	public Client getCorridaClient() {
		return this.corrida_client;
	}
	public void setCorridaClient( Client corrida_client ) {
		this.corrida_client = corrida_client;
	}

	@Override
	public String toString() {
		// Uses bddc_client when set. The one-argument constructor leaves it null, which prints as
		// "null".
		return String.valueOf( bddc_client );
	}

	@Override
	public int hashCode() {
		// Starts from DBModel's hash and folds in both clients with the multiply-by-31 scheme; a
		// null client adds 0, so either may be unset.
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result
				+ ((bddc_client == null) ? 0 : bddc_client.hashCode());
		result = prime
				* result
				+ ((corrida_client == null) ? 0 : corrida_client.hashCode());
		return result;
	}

	@Override
	public boolean equals( Object obj ) {
		if (this == obj) {
			return true;
		}
		// DBModel's check runs first. The exact-class test then rejects subclass instances, and
		// both clients are compared null-safely, matching the fields hashCode folds in.
		if ( !super.equals( obj ) ) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		Cc other = (Cc) obj;
		if (this.bddc_client == null) {
			if (other.bddc_client != null)
				return false;
		} else if ( !this.bddc_client.equals( other.bddc_client ) ) {
			return false;
		}
		if (this.corrida_client == null) {
			if (other.corrida_client != null)
				return false;
		} else if ( !this.corrida_client.equals( other.corrida_client ) ) {
			return false;
		}
		return true;
	}

}
