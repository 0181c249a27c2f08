/*
 * Describes ANALYTIC_RCT to the DBTable base, keyed by RCT_ID. The constructor maps indexes 2 to 6
 * to their column names.
 */
package org.daltedor.fw.db.analytic.table;

import org.daltedor.fw.database.common.DBTable;

public class Rct_DBTable extends DBTable {

	public static int RCT_ID = 1;

	public static int TYPE_ID = 2;

	public static int COMPTE_NUMBER = 3;

	public static int LIBELLE = 4;

	public static int NATURE = 5;

	public static int SOCIETY_ID = 6;


	public Rct_DBTable(String prefix) {
		// The prefix is handed to DBTable unchanged.
		super("PUPITRE", "ANALYTIC_RCT", "RCT_ID", prefix);
		columns.put(TYPE_ID, "TYPE_ID");
		columns.put(COMPTE_NUMBER, "COMPTE_NUMBER");
		columns.put(LIBELLE, "LIBELLE");
		columns.put(NATURE, "NATURE");
		columns.put(SOCIETY_ID, "SOCIETY_ID");
	}

}
