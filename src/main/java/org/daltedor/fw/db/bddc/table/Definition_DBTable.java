/*
 * Maps three bddc_definitions columns, at indexes 2 to 4, to names for the DBTable base. Index 1
 * is DEF_ID, the key passed to the superclass.
 */
package org.daltedor.fw.db.bddc.table;

import org.daltedor.fw.database.common.DBTable;

public class Definition_DBTable extends DBTable {

	public static int DEF_ID = 1;
	public static int FAMILY = 2;
	public static int ID = 3;
	public static int NAME = 4;
	
	public Definition_DBTable(String pre) {	
		super("pupitre", "bddc_definitions", "DEF_ID", pre);
		
		columns.put(FAMILY, "FAMILLY");
		columns.put(ID, "ID");
		columns.put(NAME, "NAME");
	}

}
