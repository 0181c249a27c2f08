/*
 * Holds one supplier row on top of the database id kept by DBModel: name, postal address, account
 * number, and the add and update dates. The full constructor fills every field from a read row.
 * The id-only one leaves the defaults below, so getName and getCompteNumber give empty text while
 * getAddress and getAddDate give null.
 */
package org.daltedor.fw.matp.model;

import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.utility.date.SDate;
import org.daltedor.fw.utility.model.Address;

/**
 * A supplier of the parts and stocks bought: its name, address and account number.
 */
public class Fournisseur extends DBModel {
	private String name = "";
	private Address address = null;
	private String compte_number = "";
	private SDate add_date = null;
	private SDate update_date = null;

	public Fournisseur(int fournisseur_id, String name, Address address, String compte_number, SDate add_date, SDate update_date) {
		super(fournisseur_id);
		this.name = name;
		this.address = address;
		this.compte_number = compte_number;
		this.add_date = add_date;
		this.update_date = update_date;
	}

	/**
	 * Only the id is known: the name and account stay empty, the address and dates null.
	 */
	public Fournisseur(int fournisseur_id) {
		super(fournisseur_id);
	}

	public String getName() {
		return this.name;
	}

	public Address getAddress() {
		return this.address;
	}

	public String getCompteNumber() {
		return this.compte_number;
	}

	/**
	 * Null for a supplier not read yet: the insert then stamps today.
	 */
	public SDate getAddDate() {
		return this.add_date;
	}
}
