/*
 * Gives each STOCK_USES column an int index for DBTable; STOCK_USE_ID is the key passed to the
 * base constructor, and indexes 2 to 10 are registered in columns.
 */
package org.daltedor.fw.matp.db.table;

import org.daltedor.fw.database.common.DBTable;

/**
 * Stock_Use table for database access.
 */
public class Stock_Use_DBTable extends DBTable {
	public static int STOCK_USE_ID = 1;
	/**
	 * Reuses the key column name of Stock_DBTable, here under index 2.
	 */
	public static int STOCK_ID = 2;
	public static int MACHINE_ID = 3;
	public static int PART_FAMILY_ID = 4;
	public static int DESCRIPTION = 5;
	public static int AMOUNT_HT = 6;
	public static int SALE_DATE = 7;
	public static int SUB_FACTURE_ID = 8;
	public static int MARGE = 9;
	public static int REMISE = 10;

	public Stock_Use_DBTable(String table_name_prefix) {
		super("MATP", "STOCK_USES", "STOCK_USE_ID", table_name_prefix);

		columns.put(STOCK_ID, "STOCK_ID");
		columns.put(MACHINE_ID, "MACHINE_ID");
		columns.put(PART_FAMILY_ID, "PART_FAMILY_ID");
		columns.put(DESCRIPTION, "DESCRIPTION");
		columns.put(AMOUNT_HT, "AMOUNT_HT");
		columns.put(SALE_DATE, "SALE_DATE");
		columns.put(SUB_FACTURE_ID, "SUB_FACTURE_ID");
		columns.put(MARGE, "MARGE");
		columns.put(REMISE, "REMISE");
		
		// Default sort is SALE_DATE, index 7, stored as the index rather than the name.
		orderby_default_column = SALE_DATE;
	}
}
