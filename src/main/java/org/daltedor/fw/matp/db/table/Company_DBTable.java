/*
 * Maps the COMPANIES table's columns to int indexes for the DBTable base class. The constructor
 * hands DBTable the strings MATP, COMPANIES and COMPANY_ID plus the caller's prefix, then fills
 * the inherited columns map with indexes 2 to 13.
 */
package org.daltedor.fw.matp.db.table;

import org.daltedor.fw.database.common.DBTable;

/**
 * Company table for database access.
 */
public class Company_DBTable extends DBTable {
	/**
	 * Index 1 names the key column; it is not put into columns, and its name reaches DBTable only
	 * through the constructor.
	 */
	public static int COMPANY_ID = 1;
	public static int NAME = 2;
	public static int STREET1 = 3;
	public static int STREET2 = 4;
	public static int STREET3 = 5;
	public static int ZIPCODE = 6;
	public static int CITY = 7;
	public static int TVA_NUMBER = 8;
	public static int SIRET_NUMBER = 9;
	public static int NAF_CODE = 10;
	public static int TIME_ACCOUNT = 11;
	public static int PART_ACCOUNT = 12;
	public static int ISINTERNE = 13;

	public Company_DBTable(String table_name_prefix) {
		super("MATP", "COMPANIES", "COMPANY_ID", table_name_prefix);

		columns.put(NAME, "NAME");
		columns.put(STREET1, "STREET1");
		columns.put(STREET2, "STREET2");
		columns.put(STREET3, "STREET3");
		columns.put(ZIPCODE, "ZIPCODE");
		columns.put(CITY, "CITY");
		columns.put(TVA_NUMBER, "TVA_NUMBER");
		columns.put(SIRET_NUMBER, "SIRET_NUMBER");
		columns.put(NAF_CODE, "NAF_CODE");
		columns.put(TIME_ACCOUNT, "TIME_ACCOUNT");
		columns.put(PART_ACCOUNT, "PART_ACCOUNT");
		columns.put(ISINTERNE, "ISINTERNE");
	}
}
