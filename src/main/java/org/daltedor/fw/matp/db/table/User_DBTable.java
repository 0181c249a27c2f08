/*
 * Maps USERS columns to indexes 1 to 7 for DBTable; USER_ID is passed as key column, and LOGIN
 * through IS_ACTIF, indexes 2 to 7, are registered in columns.
 */
package org.daltedor.fw.matp.db.table;

import org.daltedor.fw.database.common.DBTable;

/**
 * User table for database access.
 */
public class User_DBTable extends DBTable {
	public static int USER_ID = 1;
	public static int LOGIN = 2;
	public static int NAME = 3;
	public static int LASTNAME = 4;
	public static int PASSWORD = 5;
	public static int LAST_CONNECTION = 6;
	public static int IS_ACTIF = 7;

	public User_DBTable(String table_name_prefix) {
		super("MATP", "USERS", "USER_ID", table_name_prefix);

		columns.put(LOGIN, "LOGIN");
		columns.put(NAME, "NAME");
		columns.put(LASTNAME, "LASTNAME");
		columns.put(PASSWORD, "PASSWORD");
		columns.put(LAST_CONNECTION, "LAST_CONNECTION");
		columns.put(IS_ACTIF, "IS_ACTIF");
	}
}
