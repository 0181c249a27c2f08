/*
 * Column index table for ANALYTIC_JOB_COMPLEMENTS. The constructor registers indexes 2 to 5
 * against their column names in the inherited columns map.
 */
package org.daltedor.fw.db.analytic.table;

import org.daltedor.fw.database.common.DBTable;

public class Job_Complement_DBTable extends DBTable {

	public static int JOB_COMPLEMENT_ID = 1;

	public static int CONSTRUCTION_JOB_ID = 2;

	public static int PERSONAL_COST = 3;
	public static int MATERIAL_COST = 4;
	public static int UNAVAILABILITY = 5;


	public Job_Complement_DBTable(String prefix) {
		// The key column JOB_COMPLEMENT_ID, index 1, is named only in this call and is never put
		// into columns.
		super("PUPITRE", "ANALYTIC_JOB_COMPLEMENTS", "JOB_COMPLEMENT_ID", prefix);

		columns.put(CONSTRUCTION_JOB_ID, "CONSTRUCTION_JOB_ID");
		columns.put(PERSONAL_COST, "PERSONAL_COST");
		columns.put(MATERIAL_COST, "MATERIAL_COST");
		columns.put(UNAVAILABILITY, "UNAVAILABILITY");
	}

}
