/*
 * Maps GRANTS columns to int indexes for DBTable: GRANT_ID is the key passed to the base
 * constructor, USER_ID is index 2, and indexes 3 to 15 each name one more column, all registered
 * in columns.
 */
package org.daltedor.fw.matp.db.table;

import org.daltedor.fw.database.common.DBTable;

/**
 * Grant table for database access.
 */
public class Grant_DBTable extends DBTable {
	public static int GRANT_ID = 1;
	/**
	 * Index 2 holds the USER_ID column name, the same name that User_DBTable passes to DBTable as
	 * its key column.
	 */
	public static int USER_ID = 2;
	public static int EMPLOYEE_HOURS = 3;
	public static int EMPLOYEE_MANAGER = 4;
	public static int FOURNITURE_ADD = 5;
	public static int FOURNISSEUR_MANAGER = 6;
	public static int FACTURE_MANAGER = 7;
	public static int CLIENT_MANAGER = 8;
	public static int USER_MANAGER = 9;
	public static int PRICE_MANAGER = 10;
	public static int MACHINE_MANAGER = 11;
	public static int SYNTHESE_HEURES = 12;
	public static int SYNTHESE_FOURNITURES = 13;
	public static int SYNTHESE_FACTURES = 14;
	public static int SYNTHESE_MAINTENANCE = 15;

	public Grant_DBTable(String table_name_prefix) {
		super("MATP", "GRANTS", "GRANT_ID", table_name_prefix);

		// Indexes run without gaps from 2 to 15; a new column needs a fresh index and a matching
		// put here, or it has no entry in columns.
		columns.put(USER_ID, "USER_ID");
		columns.put(EMPLOYEE_HOURS, "EMPLOYEE_HOURS");
		columns.put(EMPLOYEE_MANAGER, "EMPLOYEE_MANAGER");
		columns.put(FOURNITURE_ADD, "FOURNITURE_ADD");
		columns.put(FOURNISSEUR_MANAGER, "FOURNISSEUR_MANAGER");
		columns.put(FACTURE_MANAGER, "FACTURE_MANAGER");
		columns.put(CLIENT_MANAGER, "CLIENT_MANAGER");
		columns.put(USER_MANAGER, "USER_MANAGER");
		columns.put(PRICE_MANAGER, "PRICE_MANAGER");
		columns.put(MACHINE_MANAGER, "MACHINE_MANAGER");
		columns.put(SYNTHESE_HEURES, "SYNTHESE_HEURES");
		columns.put(SYNTHESE_FOURNITURES, "SYNTHESE_FOURNITURES");
		columns.put(SYNTHESE_FACTURES, "SYNTHESE_FACTURES");
		columns.put(SYNTHESE_MAINTENANCE, "SYNTHESE_MAINTENANCE");
	}
}
