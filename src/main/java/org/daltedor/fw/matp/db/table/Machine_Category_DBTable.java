/*
 * Maps MACHINE_CATEGORIES columns to indexes 1 to 8 for DBTable, passing MACHINE_CATEGORY_ID as
 * key and registering CATEGORY through PART_FAMILIES, indexes 2 to 8, in columns.
 */
package org.daltedor.fw.matp.db.table;

import org.daltedor.fw.database.common.DBTable;

/**
 * Machine_Category table for database access.
 */
public class Machine_Category_DBTable extends DBTable {
	public static int MACHINE_CATEGORY_ID = 1;
	public static int CATEGORY = 2;
	/**
	 * The field names and the strings stored for them are spelled alike, but only the string in
	 * each put call reaches columns.
	 */
	public static int FAMILLY = 3;
	public static int SUB_FAMILLY = 4;
	public static int NAME = 5;
	public static int MIN_VALUE = 6;
	public static int MAX_VALUE = 7;
	public static int PART_FAMILIES = 8;

	public Machine_Category_DBTable(String table_name_prefix) {
		super("MATP", "MACHINE_CATEGORIES", "MACHINE_CATEGORY_ID", table_name_prefix);

		columns.put(CATEGORY, "CATEGORY");
		columns.put(FAMILLY, "FAMILLY");
		columns.put(SUB_FAMILLY, "SUB_FAMILLY");
		columns.put(NAME, "NAME");
		columns.put(MIN_VALUE, "MIN_VALUE");
		columns.put(MAX_VALUE, "MAX_VALUE");
		columns.put(PART_FAMILIES, "PART_FAMILIES");
	}
}
