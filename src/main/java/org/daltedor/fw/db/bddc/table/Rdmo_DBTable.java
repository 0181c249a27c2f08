/*
 * Maps the three non-key columns of bddc_rdmo, at indexes 2 to 4, to names for the DBTable base.
 * Index 1 is RDMO_ID, the key passed to the superclass.
 */
package org.daltedor.fw.db.bddc.table;

import org.daltedor.fw.database.common.DBTable;

public class Rdmo_DBTable extends DBTable {

	public static int RDMO_ID = 1;
	public static int DOSSIER_ID = 2;
	public static int CLIENT_ID = 3;
	public static int TYPE_ID = 4;
	
	public Rdmo_DBTable(String pre) {
		super("pupitre", "bddc_rdmo", "RDMO_ID", pre);
		
		columns.put(DOSSIER_ID, "DOSSIER_ID");
		columns.put(CLIENT_ID, "CLIENT_ID");
		columns.put(TYPE_ID, "TYPE_ID");
	}

}
