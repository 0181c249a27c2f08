/*
 * Maps SUB_FACTURES columns to int indexes for DBTable. SUB_FACTURE_ID is passed as key column,
 * and indexes 2 to 9, from FACTURE_ID to REMISE_MO_PERCENT, are put into the inherited columns
 * map.
 */
package org.daltedor.fw.matp.db.table;

import org.daltedor.fw.database.common.DBTable;

/**
 * Sub_Facture table for database access.
 */
public class Sub_Facture_DBTable extends DBTable {
	public static int SUB_FACTURE_ID = 1;
	public static int FACTURE_ID = 2;
	/**
	 * SORT_ORDER is an ordinary column here; this constructor sets no default sort column.
	 */
	public static int SORT_ORDER = 3;
	public static int LIBELLE = 4;
	public static int MO_PRICE = 5;
	public static int DEPLACEMENT_PRICE = 6;
	public static int FOURNITURE_PERCENT = 7;
	public static int FOURNITURE_FORFAIT = 8;
	public static int REMISE_MO_PERCENT = 9;

	public Sub_Facture_DBTable(String table_name_prefix) {
		super("MATP", "SUB_FACTURES", "SUB_FACTURE_ID", table_name_prefix);

		columns.put(FACTURE_ID, "FACTURE_ID");
		columns.put(SORT_ORDER, "SORT_ORDER");
		columns.put(LIBELLE, "LIBELLE");
		columns.put(MO_PRICE, "MO_PRICE");
		columns.put(DEPLACEMENT_PRICE, "DEPLACEMENT_PRICE");
		columns.put(FOURNITURE_PERCENT, "FOURNITURE_PERCENT");
		columns.put(FOURNITURE_FORFAIT, "FOURNITURE_FORFAIT");
		columns.put(REMISE_MO_PERCENT, "REMISE_MO_PERCENT");
	}
}
