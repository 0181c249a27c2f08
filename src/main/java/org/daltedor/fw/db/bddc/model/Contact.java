/*
 * Immutable contact record of a bddc client: the constructor sets every field and none is exposed
 * through a method. Equality and hashing come from DBModel, so only the id counts.
 */
package org.daltedor.fw.db.bddc.model;

import org.daltedor.fw.database.model.DBModel;

/**
 * Contact of a bddc Client (bddc_contacts): civility (CIVILITY family), name, job, roles and ways
 * to reach them. Only Contact_DBAO builds it.
 */
public class Contact extends DBModel
{
	private static final long serialVersionUID = 5203489146713452907L;

	//	Fields
	protected Client client = null;
	/**
	 * Whether the contact is active; set once by the constructor.
	 */
	protected boolean isActif = false;
	protected Definition civility = null;
	protected String name = "";
	protected String firstname = "";
	protected String job = "";
	/**
	 * The three role flags are independent, so one contact can hold several roles at once.
	 */
	protected boolean isStudy = false;
	protected boolean isWork = false;
	protected boolean isAdministrative = false;
	protected String phone = "";
	protected String mobile = "";
	protected String fax = "";
	protected String email = "";
	protected String comments = "";

	/**
	 * Two contacts with the same contact_id are equal even if every other field differs, because
	 * equals is inherited from DBModel.
	 */
	public Contact(int contact_id, Client client, boolean isActif, Definition civility, String name, String firstname, String job, boolean isStudy, boolean isWork, boolean isAdministrative,
			String phone, String mobile, String fax, String email, String comments)
	{
		super(contact_id);
		this.client = client;
		this.isActif = isActif;
		this.civility = civility;
		this.name = name;
		this.firstname = firstname;
		this.job = job;
		this.isStudy = isStudy;
		this.isWork = isWork;
		this.isAdministrative = isAdministrative;
		this.phone = phone;
		this.mobile = mobile;
		this.fax = fax;
		this.email = email;
		this.comments = comments;
	}
}
