/*
 * Column index table for ANALYTIC_SUPPLIER_INVOICES, keyed by SUPPLIER_INVOICE_ID at index 1. The
 * constructor maps indexes 2 to 12 to column names, so callers can get a column name from its
 * index through the DBTable base.
 */
package org.daltedor.fw.db.analytic.table;

import org.daltedor.fw.database.common.DBTable;

public class Supplier_Invoice_DBTable extends DBTable {

	public static int SUPPLIER_INVOICE_ID = 1;

	public static int CONSTRUCTION_JOB_ID = 2;

	public static int CREATED_DATE = 3;
	public static int WRITE_BY_ID = 4;

	public static int RCT_ID = 5;

	public static int FACTURED_DATE = 6;

	public static int SUPPLIER_ID = 7;

	public static int INVOICE_NUMBER = 8;

	public static int UNIT_PRICE = 9;
	public static int QUANTITY = 10;
	public static int AMOUNT = 11;

	public static int STATE_ID = 12;


	public Supplier_Invoice_DBTable(String prefix) {
		// The key column is named only here, not in columns, and the prefix is passed up
		// unchanged.
		super("PUPITRE", "ANALYTIC_SUPPLIER_INVOICES", "SUPPLIER_INVOICE_ID", prefix);
		columns.put(CONSTRUCTION_JOB_ID, "CONSTRUCTION_JOB_ID");
		columns.put(CREATED_DATE, "CREATED_DATE");
		columns.put(WRITE_BY_ID, "WRITE_BY_ID");
		columns.put(RCT_ID, "RCT_ID");
		columns.put(FACTURED_DATE, "FACTURED_DATE");
		columns.put(SUPPLIER_ID, "SUPPLIER_ID");
		columns.put(INVOICE_NUMBER, "INVOICE_NUMBER");
		columns.put(UNIT_PRICE, "UNIT_PRICE");
		columns.put(QUANTITY, "QUANTITY");
		columns.put(AMOUNT, "AMOUNT");
		columns.put(STATE_ID, "STATE_ID");
	}

}
