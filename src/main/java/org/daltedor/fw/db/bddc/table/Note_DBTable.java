/*
 * Describes bddc_notes for the DBTable base, mapping indexes 2 to 6 to column names with NOTE_ID
 * as the key.
 */
package org.daltedor.fw.db.bddc.table;

import org.daltedor.fw.database.common.DBTable;

public class Note_DBTable extends DBTable {

	public static int NOTE_ID = 1;
	public static int CATEGORY = 2;
	public static int REFERENCE_ID = 3;
	public static int WRITE_BY_ID = 4;
	public static int WRITE_DATE = 5;
	public static int NOTE = 6;
	
	/**
	 * These strings are not column indexes and are not put in columns. The value of PROD_HISTO,
	 * PROD_HISTOR, differs from its field name, unlike the other five.
	 */
	public static String RDC = "RDC";
	public static String RDC_HISTO = "RDC_HISTO";
	public static String DOSSIER = "DOSSIER";
	public static String DOSSIER_HISTO = "DOSSIER_HISTO";
	public static String PROD = "PROD";
	public static String PROD_HISTO = "PROD_HISTOR";
	
	public Note_DBTable(String pre) {
		super("pupitre", "bddc_notes", "NOTE_ID", pre);
		
		columns.put(CATEGORY, "CATEGORY");
		columns.put(REFERENCE_ID, "REFERENCE_ID");
		columns.put(WRITE_BY_ID, "WRITE_BY_ID");
		columns.put(WRITE_DATE, "WRITE_DATE");
		columns.put(NOTE, "NOTE");
	}

}
