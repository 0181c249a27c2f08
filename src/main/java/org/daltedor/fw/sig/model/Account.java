/*
 * Holds one user account on top of the database id kept by DBModel, built either from a full row
 * or from its id alone. The display methods all derive from the two name parts: getCompleteName
 * joins them, toString returns that, and getAbreviation takes their first letters.
 */
package org.daltedor.fw.sig.model;

import java.awt.Color;

import org.daltedor.fw.database.model.DBModel;

/**
 * User account: login, BCrypt password hash, name, schedule colour, agency and active flag.
 */
public class Account extends DBModel {

	private static final long serialVersionUID = -3072187739432519836L;

	private String login = "";
	/**
	 * BCrypt hash, never the plain password.
	 */
	private String password = "";
	private String name = "";
	private String lastname = "";
	private Color schedule_color = null;
	private Agence agence = null;
	/**
	 * False by default, so an id-only account reads as inactive.
	 */
	private boolean is_actif = false;

	/**
	 * Builds an account holding only its id, as the DAOs do for the writer or responsible of a row.
	 */
	public Account(int account_id) {
		super(account_id);
	}

	public Account(int account_id, String login, String password, String name, String lastname, Color schedule_color, Agence agence, boolean is_actif) {
		super(account_id);
		this.login = login;
		this.password = password;
		this.name = name;
		this.lastname = lastname;
		this.schedule_color = schedule_color;
		this.agence = agence;
		this.is_actif = is_actif;
	}

	/**
	 * The login, which identifies the account in exports and dashboard columns.
	 */
	public String getCode() {
		return login;
	}

	public String getPassword() {
		return password;
	}

	public String getName() {
		return name;
	}

	public boolean isActif() {
		return is_actif;
	}

	/**
	 * Name then last name, separated by a space.
	 */
	public String getCompleteName() {
		// An empty last name leaves a trailing space.
		return name + " " + lastname;
	}

	/**
	 * Initials of the name and last name in capitals: "Jean Dupont" gives "JD". An empty part adds
	 * nothing.
	 */
	public String getAbreviation() {
		// Each part gives its first character only when it is not empty, so name "ab" with an
		// empty last name gives "A"; the joined initials are then upper-cased.
		return ((name.isEmpty() ? "" : name.substring(0, 1)) + (lastname.isEmpty() ? "" : lastname.substring(0, 1))).toUpperCase();
	}

	/**
	 * Shown in the responsible combo boxes of the search views.
	 */
	@Override
	public String toString() {
		return getCompleteName();
	}

}
