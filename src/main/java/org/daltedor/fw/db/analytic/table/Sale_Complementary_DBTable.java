/*
 * Maps indexes to the columns of ANALYTIC_SALE_COMPLEMENTARIES. The constructor passes the key
 * name SALE_COMPLEMENTARY_ID and the prefix to DBTable, then registers indexes 2 to 5.
 */
package org.daltedor.fw.db.analytic.table;

import org.daltedor.fw.database.common.DBTable;

public class Sale_Complementary_DBTable extends DBTable {

	public static int SALE_COMPLEMENTARY_ID = 1;

	public static int SALE_ID = 2;

	public static int TYPE_ID = 3;

	public static int QUANTITY = 4;

	public static int UNIT_PRICE = 5;


	public Sale_Complementary_DBTable(String prefix) {
		super("PUPITRE", "ANALYTIC_SALE_COMPLEMENTARIES", "SALE_COMPLEMENTARY_ID", prefix);
		columns.put(SALE_ID, "SALE_ID");
		columns.put(TYPE_ID, "TYPE_ID");
		columns.put(QUANTITY, "QUANTITY");
		columns.put(UNIT_PRICE, "UNIT_PRICE");
	}

}
