/*
 * Column index table for ANALYTIC_SALES, keyed by SALE_ID. The constructor registers indexes 2 to
 * 8 in the inherited columns map under their column names.
 */
package org.daltedor.fw.db.analytic.table;

import org.daltedor.fw.database.common.DBTable;

public class Sale_DBTable extends DBTable {

	public static int SALE_ID = 1;

	public static int CONSTRUCTION_JOB_ID = 2;

	public static int TITLE = 3;

	public static int DESCRIPTION = 4;

	public static int CREATED_DATE = 5;
	public static int WRITE_BY_ID = 6;

	public static int STATE_ID = 7;

	public static int PROPORTION = 8;


	public Sale_DBTable(String prefix) {
		// Index 1 is not put into columns. The key name reaches the base only through this call,
		// together with the prefix.
		super("PUPITRE", "ANALYTIC_SALES", "SALE_ID", prefix);
		columns.put(CONSTRUCTION_JOB_ID, "CONSTRUCTION_JOB_ID");
		columns.put(TITLE, "TITLE");
		columns.put(DESCRIPTION, "DESCRIPTION");
		columns.put(CREATED_DATE, "CREATED_DATE");
		columns.put(WRITE_BY_ID, "WRITE_BY_ID");
		columns.put(STATE_ID, "STATE_ID");
		columns.put(PROPORTION, "PROPORTION");
	}

}
