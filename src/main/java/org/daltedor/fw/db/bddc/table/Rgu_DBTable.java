/*
 * Maps the two non-key columns of bddc_rgu, GRANT_ID at 2 and USER_ID at 3, for the DBTable base,
 * with RGU_ID as key.
 */
package org.daltedor.fw.db.bddc.table;

import org.daltedor.fw.database.common.DBTable;

public class Rgu_DBTable extends DBTable {

	public static int RGU_ID = 1;
	public static int GRANT_ID = 2;
	public static int USER_ID = 3;
	
	public Rgu_DBTable(String pre) {
		super("pupitre", "bddc_rgu", "RGU_ID", pre);
		
		columns.put(GRANT_ID, "GRANT_ID");
		columns.put(USER_ID, "USER_ID");
	}

}
