/*
 * Describes bddc_rsv for the DBTable base, mapping indexes 2 to 6 to column names with RSV_ID as
 * the key passed to the superclass. The constants are plain literals, so each index can be read
 * directly without following a chain.
 */
package org.daltedor.fw.db.bddc.table;

import org.daltedor.fw.database.common.DBTable;

public class Rsv_DBTable extends DBTable {

	public static int RSV_ID = 1;
	public static int CONSTRUCTION_SITE_ID = 2;
	public static int VIGNETTE_ID = 3;
	public static int THEME_ID = 4;
	public static int RESPONSE_ID = 5;
	public static int VIGNETTE_COLOR = 6;
	
	public Rsv_DBTable(String pre) {
		super("pupitre", "bddc_rsv", "RSV_ID",  pre);
		
		columns.put(CONSTRUCTION_SITE_ID, "CONSTRUCTION_SITE_ID");
		columns.put(VIGNETTE_ID,"VIGNETTE_ID");
		columns.put(THEME_ID, "THEME_ID");
		columns.put(RESPONSE_ID, "RESPONSE_ID");
		columns.put(VIGNETTE_COLOR, "VIGNETTE_COLOR");
	}

}
