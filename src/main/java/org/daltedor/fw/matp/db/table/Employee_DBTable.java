/*
 * Gives each EMPLOYEES column an int index for DBTable; the constructor passes EMPLOYEE_ID as key
 * column, then stores the names for indexes 2 to 6 in the inherited columns map.
 */
package org.daltedor.fw.matp.db.table;

import org.daltedor.fw.database.common.DBTable;

/**
 * Employee table for database access.
 */
public class Employee_DBTable extends DBTable {
	public static int EMPLOYEE_ID = 1;
	public static int NAME = 2;
	public static int LASTNAME = 3;
	public static int JOB_ID = 4;
	public static int BEGIN_DATE = 5;
	public static int END_DATE = 6;

	public Employee_DBTable(String table_name_prefix) {
		super("MATP", "EMPLOYEES", "EMPLOYEE_ID", table_name_prefix);

		columns.put(NAME, "NAME");
		columns.put(LASTNAME, "LASTNAME");
		columns.put(JOB_ID, "JOB_ID");
		columns.put(BEGIN_DATE, "BEGIN_DATE");
		columns.put(END_DATE, "END_DATE");
	}
}
