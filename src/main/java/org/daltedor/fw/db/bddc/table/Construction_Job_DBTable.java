/*
 * Maps the column positions of the construction_jobs table to column names for the DBTable base,
 * with CONSTRUCTION_JOB_ID as the key handed to the superclass.
 */
package org.daltedor.fw.db.bddc.table;

import org.daltedor.fw.database.common.DBTable;

public class Construction_Job_DBTable extends DBTable {
	
	/**
	 * Indexes are literal values 1 to 10, not chained, so editing one does not move the rest.
	 * Index 1 is the key and is left out of columns.
	 */
	public static int CONSTRUCTION_JOB_ID = 1;
	public static int ESTIMATED_START_DATE = 2;
	public static int ESTIMATED_DURATION = 3;
	public static int CONFIDENCE_LEVEL = 4;
	public static int CONFIRMED_DURATION = 5;
	public static int DESCRIPTION = 6;
	public static int CONSTRUCTION_SITE_ID = 7;
	public static int MACHINE_TYPE_ID = 8;
	public static int MAHCINE_TYPE = 9;
	public static int JOB_ACTION_ID = 10;
	
	public Construction_Job_DBTable(String pre) {
		super("pupitre", "construction_jobs", "CONSTRUCTION_JOB_ID", pre);
		
		columns.put(ESTIMATED_START_DATE, "ESTIMATED_START_DATE");
		columns.put(ESTIMATED_DURATION, "ESTIMATED_DURATION");
		columns.put(CONFIDENCE_LEVEL, "CONFIDENCE_LEVEL");
		columns.put(CONFIRMED_DURATION, "CONFIRMED_DURATION");
		columns.put(DESCRIPTION, "DESCRIPTION");
		columns.put(CONSTRUCTION_SITE_ID, "CONSTRUCTION_SITE_ID");
		columns.put(MACHINE_TYPE_ID, "MACHINE_TYPE_ID");
		columns.put(MAHCINE_TYPE, "MAHCINE_TYPE");
		columns.put(JOB_ACTION_ID, "JOB_ACTION_ID");

	}

}
