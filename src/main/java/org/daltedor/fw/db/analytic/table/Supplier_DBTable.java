/*
 * Describes ANALYTIC_SUPPLIERS to the DBTable base. The constructor passes the key name
 * SUPPLIER_ID and the prefix up, then maps indexes 2 to 4 to their columns.
 */
package org.daltedor.fw.db.analytic.table;

import org.daltedor.fw.database.common.DBTable;

public class Supplier_DBTable extends DBTable {

	public static int SUPPLIER_ID = 1;

	public static int NAME = 2;

	public static int COMPTE_NUMBER = 3;

	public static int SOCIETY_ID = 4;

	
	public Supplier_DBTable(String prefix) {
		super("PUPITRE", "ANALYTIC_SUPPLIERS", "SUPPLIER_ID", prefix);
		columns.put(NAME, "NAME");
		columns.put(COMPTE_NUMBER, "COMPTE_NUMBER");
		columns.put(SOCIETY_ID, "SOCIETY_ID");
	}
	
}
