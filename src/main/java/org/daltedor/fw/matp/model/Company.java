/*
 * Holds one company record on top of DBModel's numeric id: a name, an address, four identifier or
 * account strings and an internal flag, each read and written through plain getter and setter
 * pairs. Companies sort and display by name alone, so lists of them order by String.compareTo on
 * the name and show the name as their label.
 */
package org.daltedor.fw.matp.model;

import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.utility.model.Address;

public class Company extends DBModel implements Comparable<Company> {
	private String name = "";
	private Address address = null;
	private String tva_number = "";
	private String siret_number = "";
	private String naf_code = "";
	private String time_account = "";
	private String part_account = "";
	private boolean isInterne = false;

	/**
	 * No argument is checked, so a null name or address is stored as given.
	 */
	public Company(int company_id, String name, Address address, String tva_number, String siret_number, String naf_code,
			String time_account, String part_account, boolean isInterne) {
		super(company_id);
		this.name = name;
		this.address = address;
		this.tva_number = tva_number;
		this.siret_number = siret_number;
		this.naf_code = naf_code;
		this.time_account = time_account;
		this.part_account = part_account;
		this.isInterne = isInterne;
	}

	/**
	 * The id-only constructor gives a fresh Address rather than null, so getAddress can be used on
	 * it straight away, while the string fields keep their "" defaults.
	 */
	public Company(int company_id) {
		super(company_id);
		this.address = new Address();
	}

	public boolean isInterne() {
		return this.isInterne;
	}

	public void setInterne(boolean isInterne) {
		this.isInterne = isInterne;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Address getAddress() {
		return this.address;
	}

	public void setAddress(Address address) {
		this.address = address;
	}

	public String getTvaNumber() {
		return this.tva_number;
	}

	public void setTvaNumber(String tva_number) {
		this.tva_number = tva_number;
	}

	public String getSiretNumber() {
		return this.siret_number;
	}

	public void setSiretNumber(String siret_number) {
		this.siret_number = siret_number;
	}

	public String getNafCode() {
		return this.naf_code;
	}

	public void setNafCode(String naf_code) {
		this.naf_code = naf_code;
	}

	public String getTimeAccount() {
		return this.time_account;
	}

	public void setTimeAccount(String time_account) {
		this.time_account = time_account;
	}

	public String getPartAccount() {
		return this.part_account;
	}

	public void setPartAccount(String part_account) {
		this.part_account = part_account;
	}

	public String toString() {
		return this.name;
	}

	/**
	 * Orders by name, case-sensitive. A null name on either side throws NullPointerException.
	 * Example: "Zeta" sorts before "alpha" because upper-case letters have lower char values.
	 */
	public int compareTo(Company o) {
		return this.name.compareTo(o.getName());
	}
}
