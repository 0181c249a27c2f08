/*
 * Describes bddc_contacts for the DBTable base: constants 1 to 15 name column positions, and the
 * constructor maps each of 2 to 15 to its column name, leaving the contact_id key to the
 * superclass.
 */
package org.daltedor.fw.db.bddc.table;

import org.daltedor.fw.database.common.DBTable;

public class Contact_DBTable extends DBTable {

	/**
	 * Index 1 is the key column. It is named only through the super call, as contact_id, in lower
	 * case, unlike the upper-case names put in columns.
	 */
	public static int CONTACT_ID = 1;
	public static int CLIENT_ID = 2;
	public static int ISACTIF = 3;
	public static int CIVILITY_ID = 4;
	public static int NAME = 5;
	public static int FIRSTNAME = 6;
	public static int JOB = 7;
	public static int ISSTUDY = 8;
	public static int ISWORK = 9;
	public static int ISADMINISTRATIVE = 10;
	public static int PHONE = 11;
	public static int MOBILE = 12;
	public static int FAX = 13;
	public static int EMAIL = 14;
	public static int COMMENTS = 15;
	
	public Contact_DBTable(String pre) {	
		super("pupitre", "bddc_contacts", "contact_id", pre);
		
		columns.put(CLIENT_ID, "CLIENT_ID");
		columns.put(ISACTIF, "ISACTIF");
		columns.put(CIVILITY_ID, "CIVILITY_ID");
		columns.put(NAME, "NAME");
		columns.put(FIRSTNAME, "FIRSTNAME");
		columns.put(JOB, "JOB");
		columns.put(ISSTUDY, "ISSTUDY");
		columns.put(ISWORK, "ISWORK");
		columns.put(ISADMINISTRATIVE, "ISADMINISTRATIVE");
		columns.put(PHONE, "PHONE");
		columns.put(MOBILE, "MOBILE");
		columns.put(FAX, "FAX");
		columns.put(EMAIL, "EMAIL");
		columns.put(COMMENTS, "COMMENTS");
	}

}
