/*
 * Mutable contact of a corrida client, built empty for a new entry or in full from a stored row.
 * Every field has a getter and a setter. Equality and hashing come from DBModel, so only the id
 * counts and the setters never change whether two contacts are equal.
 */
package org.daltedor.fw.db.corrida.model;

import org.daltedor.fw.database.model.DBModel;

/**
 * Contact of a corrida Client (corrida_contacts): civility ("M." or "Mme."), name, first name,
 * phone, mobile and e-mail.
 */
public class Contact extends DBModel {


	///
	/// STATIC
	///

	private static final long serialVersionUID = -6203118924526607338L;

	///
	/// ATTRIBUTES
	///

	private Client client = null;
	/**
	 * Expected to hold the display prefix, since getCompleteName puts it first.
	 */
	private String civility = "";
	private String name = "";
	private String firstname = "";
	private String phone = "";
	private String mobile = "";
	private String email = "";

	///
	/// CONSTRUCTOR
	///

	/**
	 * New contact, not stored yet (id -1), with every text empty.
	 */
	public Contact() {
		// The client stays null until setClient; every new contact has id -1, so two new contacts
		// are equal to each other.
		super( -1 );
	}

	/**
	 * The client is stored as passed and not checked against the contact's own id.
	 */
	public Contact( int contact_id , Client client , String civility , String name , String firstname , String phone , String mobile , String email ) {
		super( contact_id );
		this.client = client;
		this.civility = civility;
		this.name = name;
		this.firstname = firstname;
		this.phone = phone;
		this.mobile = mobile;
		this.email = email;
	}

	///
	/// METHODS
	///

	public Client getClient() {
		return this.client;
	}
	public void setClient( Client client ) {
		this.client = client;
	}

	public String getCivility() {
		return this.civility;
	}
	public void setCivility( String civility ) {
		this.civility = civility;
	}

	public String getName() {
		return this.name;
	}
	public void setName( String name ) {
		this.name = name;
	}

	public String getFirstname() {
		return this.firstname;
	}
	public void setFirstname( String firstname ) {
		this.firstname = firstname;
	}

	public String getPhone() {
		return this.phone;
	}
	public void setPhone( String phone ) {
		this.phone = phone;
	}

	public String getMobile() {
		return this.mobile;
	}
	public void setMobile( String mobile ) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return this.email;
	}
	public void setEmail( String email ) {
		this.email = email;
	}

	/**
	 * Civility, name and first name, e.g. "M. Martin Paul".
	 */
	public String getCompleteName() {
		// Empty parts still keep their spaces: a new Contact() gives two spaces, and a null part
		// appears as "null".
		return this.civility + " " + this.name + " " + this.firstname;
	}

}
