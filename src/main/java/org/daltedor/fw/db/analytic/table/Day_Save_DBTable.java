/*
 * Maps integer column indexes to the column names of the ANALYTIC_DAY_SAVES table, so callers can
 * look columns up by index through the DBTable base.
 */
package org.daltedor.fw.db.analytic.table;

import org.daltedor.fw.database.common.DBTable;

public class Day_Save_DBTable extends DBTable {

	public static int DAY_SAVE_ID = 1;

	public static int CONSTRUCTION_JOB_ID = 2;

	public static int MONTH_YEAR_SAVED = 3;

	public static int SAVE_DATE = 4;

	public static int PRODUCTION = 5;

	public static int MARGE = 6;

	public static int SOUTIEN = 7;

	public static int DURATION = 8;

	public static int TOTAL_DURATION = 9;


	public Day_Save_DBTable(String prefix) {
		// Index 1, the key, is not put into columns here. Its name DAY_SAVE_ID goes only to the
		// superclass, along with the prefix.
		super("PUPITRE", "ANALYTIC_DAY_SAVES", "DAY_SAVE_ID", prefix);
		columns.put(CONSTRUCTION_JOB_ID, "CONSTRUCTION_JOB_ID");
		columns.put(MONTH_YEAR_SAVED, "MONTH_YEAR_SAVED");
		columns.put(SAVE_DATE, "SAVE_DATE");
		columns.put(PRODUCTION, "PRODUCTION");
		columns.put(MARGE, "MARGE");
		columns.put(SOUTIEN, "SOUTIEN");
		columns.put(DURATION, "DURATION");
		columns.put(TOTAL_DURATION, "TOTAL_DURATION");
	}


}
