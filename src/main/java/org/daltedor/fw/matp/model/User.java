/*
 * Holds a user account: login, first and last name, password, last connection time, an active flag
 * and an attached Grant. The full constructor stores each value as given. The id-only constructor
 * leaves empty strings, no connection date, the account inactive and no grant.
 */
package org.daltedor.fw.matp.model;

import java.io.Serializable;

import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.utility.date.SDate;

public class User extends DBModel implements Serializable {
	private static final long serialVersionUID = 8023298095444806606L;
	
	/** Login */
	private String login = "";
	/** Name */
	private String name = "";
	/** Last name */
	private String lastname = "";
	/** Password */
	private String password = "";
	
	/** Last connection */
	private SDate last_connection = null;
	
	private boolean is_actif = false;

	/**
	 * Assigned only through setGrant; neither constructor sets it.
	 */
	private Grant grant = null;
	
	/**
	 * Constructeur
	 * @param user_id dbid
	 */
	public User (int user_id, String login, String name, String lastname, String password, SDate last_connection, boolean is_actif) {
		super(user_id);
		this.login = login;
		this.name = name;
		this.lastname = lastname;
		this.password = password;
		this.last_connection = last_connection;
		this.is_actif = is_actif;
	}

	public User (int user_id) {
		super(user_id);
	}
	
	
	
	
	public void setLogin(String login) {
		this.login = login;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setLastname(String lastname) {
		this.lastname = lastname;
	}
	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setIsActif(boolean is_actif) {
		this.is_actif = is_actif;
	}

	public boolean getIsActif() {
		return is_actif;
	}

	/**
	 * Joins first name and last name with one space, so an empty part leaves a leading or trailing
	 * space.
	 */
	public String getCompleteName()
	{
		return name +" "+lastname;
	}

	public String getLogin() {
		return login;
	}

	public String getName() {
		return name;
	}

	public String getLastname() {
		return lastname;
	}

	/**
	 * May be null, as when the user was built with the id-only constructor.
	 */
	public SDate getLastConnection() {
		return last_connection;
	}

	public void setGrant(Grant grant) {
		this.grant = grant;
	}
	
	public Grant getGrant() {
		return grant;
	}
}
