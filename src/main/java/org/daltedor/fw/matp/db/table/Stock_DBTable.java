/*
 * Maps STOCKS columns to indexes 1 to 5 for DBTable, passing STOCK_ID as key, registering indexes
 * 2 to 5 in columns, and making ACHAT_DATE, index 3, the default sort column.
 */
package org.daltedor.fw.matp.db.table;

import org.daltedor.fw.database.common.DBTable;

/**
 * Stock table for database access.
 */
public class Stock_DBTable extends DBTable {
	public static int STOCK_ID = 1;
	public static int FOURNISSEUR_ID = 2;
	public static int ACHAT_DATE = 3;
	public static int DESCRIPTION = 4;
	public static int AMOUNT_HT = 5;

	public Stock_DBTable(String table_name_prefix) {
		super("MATP", "STOCKS", "STOCK_ID", table_name_prefix);

		columns.put(FOURNISSEUR_ID, "FOURNISSEUR_ID");
		columns.put(ACHAT_DATE, "ACHAT_DATE");
		columns.put(DESCRIPTION, "DESCRIPTION");
		columns.put(AMOUNT_HT, "AMOUNT_HT");
		
		orderby_default_column = ACHAT_DATE;
	}
}
