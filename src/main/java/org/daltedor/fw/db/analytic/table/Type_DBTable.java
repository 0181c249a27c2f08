/*
 * Describes ANALYTIC_TYPES, keyed by TYPE_ID. The constructor registers CATEGORY_ID, LIBELLE and
 * SORT_ORDER under indexes 2 to 4.
 */
package org.daltedor.fw.db.analytic.table;

import org.daltedor.fw.database.common.DBTable;

public class Type_DBTable extends DBTable {

	public static int TYPE_ID = 1;

	public static int CATEGORY_ID = 2;

	public static int LIBELLE = 3;

	public static int SORT_ORDER = 4;


	public Type_DBTable(String prefix) {
		super("PUPITRE", "ANALYTIC_TYPES", "TYPE_ID", prefix);
		columns.put(CATEGORY_ID, "CATEGORY_ID");
		columns.put(LIBELLE, "LIBELLE");
		columns.put(SORT_ORDER, "SORT_ORDER");
	}

}
