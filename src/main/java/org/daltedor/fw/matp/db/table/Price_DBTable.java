/*
 * Maps PRICE columns to indexes 1 to 4 for DBTable; YEAR, index 1, is passed as key column and is
 * not put into columns, while COST, COST_BY_KM and TVA are.
 */
package org.daltedor.fw.matp.db.table;

import org.daltedor.fw.database.common.DBTable;

/**
 * Price table for database access.
 */
public class Price_DBTable extends DBTable {
	public static int YEAR = 1;
	public static int COST = 2;
	public static int COST_BY_KM = 3;
	public static int TVA = 4;

	public Price_DBTable(String table_name_prefix) {
		super("MATP", "PRICE", "YEAR", table_name_prefix);

		columns.put(COST, "COST");
		columns.put(COST_BY_KM, "COST_BY_KM");
		columns.put(TVA, "TVA");
	}
}
