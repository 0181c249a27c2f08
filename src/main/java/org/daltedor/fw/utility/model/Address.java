/*
 * Holds a postal address as five strings with getters and setters, copyable through its copy
 * constructor. Two addresses are equal when all five fields match, with null matching only null.
 * hashCode mixes the same five fields, so equal addresses give equal hashes, as hash maps and sets
 * need.
 */
package org.daltedor.fw.utility.model;

import java.io.Serializable;

/**
 * Postal address: three street lines, a zipcode and a city. Every field starts empty.
 */
public class Address implements Serializable {

	private static final long serialVersionUID = -2716340412845139652L;

	private String street1 = "";
	private String street2 = "";
	private String street3 = "";
	private String zipcode = "";
	private String city = "";

	public Address() {

		super();
	}

	public Address(String street1, String street2, String street3, String zipcode, String city) {

		super();
		this.street1 = street1;
		this.street2 = street2;
		this.street3 = street3;
		this.zipcode = zipcode;
		this.city = city;
	}

	/**
	 * Copies the other address's fields, so the two can then change apart.
	 */
	public Address(Address address) {

		// Reads through the getters, so a null address throws NullPointerException before anything
		// is set.
		this(address.getStreet1(), address.getStreet2(), address.getStreet3(), address.getZipcode(), address.getCity());
	}

	public String getStreet1() {
		return street1;
	}

	public void setStreet1(String street1) {
		this.street1 = street1;
	}

	public String getStreet2() {
		return street2;
	}

	public void setStreet2(String street2) {
		this.street2 = street2;
	}

	public String getStreet3() {
		return street3;
	}

	public void setStreet3(String street3) {
		this.street3 = street3;
	}

	public String getZipcode() {
		return zipcode;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	@Override
	public int hashCode() {
		// Each field's hash is folded in as result = 31 * result + hash, starting at 1, with null
		// counting as 0. The fields are always taken in the same order, so the value is stable.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((city == null) ? 0 : city.hashCode());
		result = prime * result + ((street1 == null) ? 0 : street1.hashCode());
		result = prime * result + ((street2 == null) ? 0 : street2.hashCode());
		result = prime * result + ((street3 == null) ? 0 : street3.hashCode());
		result = prime * result + ((zipcode == null) ? 0 : zipcode.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Classes must match exactly, so an instance of a subclass never equals a plain Address.
		if (getClass() != obj.getClass())
			return false;
		Address other = (Address) obj;
		// Each field is compared null-safely: both null counts as a match and one null as a
		// difference; the first difference returns false.
		if (city == null) {
			if (other.city != null)
				return false;
		} else if (!city.equals(other.city))
			return false;
		if (street1 == null) {
			if (other.street1 != null)
				return false;
		} else if (!street1.equals(other.street1))
			return false;
		if (street2 == null) {
			if (other.street2 != null)
				return false;
		} else if (!street2.equals(other.street2))
			return false;
		if (street3 == null) {
			if (other.street3 != null)
				return false;
		} else if (!street3.equals(other.street3))
			return false;
		if (zipcode == null) {
			if (other.zipcode != null)
				return false;
		} else if (!zipcode.equals(other.zipcode))
			return false;
		return true;
	}

}
