/*
 * Maps the five SCHEDULED_JOBS columns to indexes 1 to 5 for the DBTable base.
 */
package org.daltedor.fw.db.bddc.table;

import org.daltedor.fw.database.common.DBTable;

public class Scheduled_Job_DBTable extends DBTable {
	
	/**
	 * Unlike the other tables here, index 1 is an ordinary column put in columns, and the
	 * key-column argument to the super call is an empty string.
	 */
	public static int START_DATE = 1;
	public static int END_DATE = 2;
	public static int CONSTRUCTION_JOB_ID = 3;
	public static int SCHEDULE_ID = 4;
	public static int MACHINE_ID = 5;
	
	public Scheduled_Job_DBTable(String pre) {
		super("pupitre", "SCHEDULED_JOBS", "", pre);
		
		columns.put(START_DATE, "START_DATE");
		columns.put(END_DATE, "END_DATE");
		columns.put(CONSTRUCTION_JOB_ID, "CONSTRUCTION_JOB_ID");
		columns.put(SCHEDULE_ID, "SCHEDULE_ID");
		columns.put(MACHINE_ID, "MACHINE_ID");
	}
}
