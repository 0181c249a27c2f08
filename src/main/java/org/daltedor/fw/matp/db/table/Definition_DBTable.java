/*
 * Maps DEFINITIONS columns to indexes 1 to 4 for DBTable, with DEF_ID passed to the base
 * constructor as key column and indexes 2 to 4 stored in columns.
 */
package org.daltedor.fw.matp.db.table;

import org.daltedor.fw.database.common.DBTable;

/**
 * Definition table for database access.
 */
public class Definition_DBTable extends DBTable {
	public static int DEF_ID = 1;
	public static int CATEGORY = 2;
	public static int ID = 3;
	public static int NAME = 4;

	public Definition_DBTable(String table_name_prefix) {
		super("MATP", "DEFINITIONS", "DEF_ID", table_name_prefix);

		columns.put(CATEGORY, "CATEGORY");
		columns.put(ID, "ID");
		columns.put(NAME, "NAME");
	}
}
