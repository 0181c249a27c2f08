/*
 * Maps SEMAPHORES columns for DBTable with CATEGORIE as key column; unlike the other tables here,
 * the key's index 1 is also put into columns, so all three indexes have entries.
 */
package org.daltedor.fw.matp.db.table;

import org.daltedor.fw.database.common.DBTable;

/**
 * Semaphore table for database access.
 */
public class Semaphore_DBTable extends DBTable {
	public static int CATEGORIE = 1;
	public static int BLOCKED_BY_ID = 2;
	public static int BLOCKED_DATE = 3;

	public Semaphore_DBTable(String table_name_prefix) {
		super("MATP", "SEMAPHORES", "CATEGORIE", table_name_prefix);

		columns.put(CATEGORIE, "CATEGORIE");
		columns.put(BLOCKED_BY_ID, "BLOCKED_BY_ID");
		columns.put(BLOCKED_DATE, "BLOCKED_DATE");
	}
}
