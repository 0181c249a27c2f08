/*
 * Describes bddc_dossiers for the DBTable base. It gives fifteen non-key columns fixed indexes and
 * registers their names, with DOSSIER_ID as the key handed to the superclass.
 */
package org.daltedor.fw.db.bddc.table;

import org.daltedor.fw.database.common.DBTable;

public class Dossier_DBTable extends DBTable {

	/**
	 * Indexes skip 4, 5, 11, 12, 19 to 23 and 25. An added column needs an unused number, since
	 * putting a second name at a taken index would clash with the existing one.
	 */
	public static int DOSSIER_ID = 1;
	public static int YEAR = 2;
	public static int NUMBER = 3;
	public static int LOCALISATION = 6;
	public static int NAME = 7;
	public static int DESCRIPTION = 8;
	public static int STATE_ID = 9;
	public static int STATE_DATE = 10;
	public static int STREET1 = 13;
	public static int STREET2 = 14;
	public static int STREET3 = 15;
	public static int ZIPCODE = 16;
	public static int CITY = 17;
	public static int DEPT = 18;
	public static int ARCHIVE_NUMBER = 24;
	public static int DIRECTORY = 26;
	
	public Dossier_DBTable(String pre) {
		super("pupitre", "bddc_dossiers", "DOSSIER_ID", pre);

		columns.put(YEAR, "YEAR");
		columns.put(NUMBER, "NUMBER");
		columns.put(LOCALISATION, "LOCALISATION");
		columns.put(NAME, "NAME");
		columns.put(DESCRIPTION, "DESCRIPTION");
		columns.put(STATE_ID, "STATE_ID");
		columns.put(STATE_DATE, "STATE_DATE");
		columns.put(STREET1, "STREET1");
		columns.put(STREET2, "STREET2");
		columns.put(STREET3, "STREET3");
		columns.put(ZIPCODE, "ZIPCODE");
		columns.put(CITY, "CITY");
		columns.put(DEPT, "DEPT");
		columns.put(ARCHIVE_NUMBER, "ARCHIVE_NUMBER");
		columns.put(DIRECTORY, "DIRECTORY");
	}

}
