/*
 * Maps indexes to the columns of ANALYTIC_TO_FACTURES. The key TO_FACTURE_ID goes to the DBTable
 * constructor with the prefix, and indexes 2 to 5 are registered by name.
 */
package org.daltedor.fw.db.analytic.table;

import org.daltedor.fw.database.common.DBTable;

public class To_Facture_DBTable extends DBTable {

	public static int TO_FACTURE_ID = 1;

	public static int CONSTRUCTION_JOB_ID = 2;

	public static int TYPE_ID = 3;

	public static int QUANTITY = 4;

	public static int UNIT_PRICE = 5;


	public To_Facture_DBTable(String prefix) {
		super("PUPITRE", "ANALYTIC_TO_FACTURES", "TO_FACTURE_ID", prefix);
		columns.put(CONSTRUCTION_JOB_ID, "CONSTRUCTION_JOB_ID");
		columns.put(TYPE_ID, "TYPE_ID");
		columns.put(QUANTITY, "QUANTITY");
		columns.put(UNIT_PRICE, "UNIT_PRICE");
	}

}
