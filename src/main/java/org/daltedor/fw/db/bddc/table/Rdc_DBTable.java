/*
 * Registers six non-key columns of bddc_rdc with the DBTable base, keyed by RDC_ID.
 */
package org.daltedor.fw.db.bddc.table;

import org.daltedor.fw.database.common.DBTable;

public class Rdc_DBTable extends DBTable {

	/**
	 * Indexes are sparse: 5 to 7, 9, 10, 12 and 13 are unused, so columns has entries at 2, 3, 4,
	 * 8, 11 and 14 only.
	 */
	public static int RDC_ID = 1;
	public static int SOC_ID = 2;
	public static int DOSSIER_ID = 3;
	public static int CLIENT_ID = 4;
	public static int STATE_ID = 8;
	public static int EXPECTED_DATE = 11;
	public static int RELAUNCH_DATE = 14;
	
	public Rdc_DBTable(String pre) {
		super("pupitre", "bddc_rdc", "RDC_ID", pre);
		
		columns.put(SOC_ID, "SOC_ID");
		columns.put(DOSSIER_ID, "DOSSIER_ID");
		columns.put(CLIENT_ID, "CLIENT_ID");
		columns.put(STATE_ID, "STATE_ID");
		columns.put(EXPECTED_DATE, "EXPECTED_DATE");
		columns.put(RELAUNCH_DATE, "RELAUNCH_DATE");
	}

}
