/*
 * Each FOURNISSEURS column gets an int index for DBTable; FOURNISSEUR_ID goes to the base
 * constructor as key, indexes 2 to 10 go into columns, and NAME becomes the default sort column.
 */
package org.daltedor.fw.matp.db.table;

import org.daltedor.fw.database.common.DBTable;

/**
 * Fournisseur table for database access.
 */
public class Fournisseur_DBTable extends DBTable {
	public static int FOURNISSEUR_ID = 1;
	public static int NAME = 2;
	public static int STREET1 = 3;
	public static int STREET2 = 4;
	public static int STREET3 = 5;
	public static int ZIPCODE = 6;
	public static int CITY = 7;
	public static int COMPTE_NUMBER = 8;
	public static int ADD_DATE = 9;
	public static int UPDATE_DATE = 10;

	public Fournisseur_DBTable(String table_name_prefix) {
		super("MATP", "FOURNISSEURS", "FOURNISSEUR_ID", table_name_prefix);

		columns.put(NAME, "NAME");
		columns.put(STREET1, "STREET1");
		columns.put(STREET2, "STREET2");
		columns.put(STREET3, "STREET3");
		columns.put(ZIPCODE, "ZIPCODE");
		columns.put(CITY, "CITY");
		columns.put(COMPTE_NUMBER, "COMPTE_NUMBER");
		columns.put(ADD_DATE, "ADD_DATE");
		columns.put(UPDATE_DATE, "UPDATE_DATE");
		
		// Stores index 2, not the string NAME, so the choice tracks whatever value the NAME field
		// holds.
		orderby_default_column = NAME;
	}
}
