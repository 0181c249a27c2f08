/*
 * Describes ANALYTIC_RJJ, keyed by RJJ_ID. Its two other columns, indexes 2 and 3, each hold a
 * construction job ID, one master and one slave.
 */
package org.daltedor.fw.db.analytic.table;

import org.daltedor.fw.database.common.DBTable;

public class Rjj_DBTable extends DBTable {

	public static int RJJ_ID = 1;

	public static int MASTER_CONSTRUCTION_JOB_ID = 2;
	public static int SLAVE_CONSTRUCTION_JOB_ID = 3;


	public Rjj_DBTable(String prefix) {
		super("PUPITRE", "ANALYTIC_RJJ", "RJJ_ID", prefix);
		columns.put(MASTER_CONSTRUCTION_JOB_ID, "MASTER_CONSTRUCTION_JOB_ID");
		columns.put(SLAVE_CONSTRUCTION_JOB_ID, "SLAVE_CONSTRUCTION_JOB_ID");
	}

}
