/*
 * Maps FINANCE_COMPANIES columns to indexes 1 to 4 for DBTable, with FINANCE_COMPANY_ID as key and
 * the previous and next id columns plus NAME registered in columns.
 */
package org.daltedor.fw.matp.db.table;

import org.daltedor.fw.database.common.DBTable;

/**
 * Finance_Company table for database access.
 */

public class Finance_Company_DBTable extends DBTable {
	public static int FINANCE_COMPANY_ID = 1;
	public static int PREVIOUS_FINANCE_COMPANY_ID = 2;
	public static int NEXT_FINANCE_COMPANY_ID = 3;
	public static int NAME = 4;

	public Finance_Company_DBTable(String table_name_prefix) {
		super("MATP", "FINANCE_COMPANIES", "FINANCE_COMPANY_ID", table_name_prefix);

		columns.put(PREVIOUS_FINANCE_COMPANY_ID, "PREVIOUS_FINANCE_COMPANY_ID");
		columns.put(NEXT_FINANCE_COMPANY_ID, "NEXT_FINANCE_COMPANY_ID");
		columns.put(NAME, "NAME");
	}
}
