/*
 * Registers four non-key columns of construction_sites with the DBTable base, keyed by
 * CONSTRUCTION_SITE_ID.
 */
package org.daltedor.fw.db.bddc.table;

import org.daltedor.fw.database.common.DBTable;

public class Construction_Site_DBTable extends DBTable {
	
	/**
	 * Indexes skip values (1, 3, 11, 14, 16), so columns holds entries only at 3, 11, 14 and 16.
	 */
	public static int CONSTRUCTION_SITE_ID = 1;
	public static int REFERENCE_NUMBER = 3;
	public static int ESTIMATED_START_DATE = 11;
	public static int RESPONSIBLE = 14;
	public static int BDDC_DOSSIER_ID = 16;
	
	public Construction_Site_DBTable(String pre) {
		super("pupitre", "construction_sites", "CONSTRUCTION_SITE_ID", pre);
		
		columns.put(REFERENCE_NUMBER, "REFERENCE_NUMBER");
		columns.put(ESTIMATED_START_DATE, "ESTIMATED_START_DATE");
		columns.put(RESPONSIBLE, "RESPONSIBLE");
		columns.put(BDDC_DOSSIER_ID, "BDDC_DOSSIER_ID");

	}

}
