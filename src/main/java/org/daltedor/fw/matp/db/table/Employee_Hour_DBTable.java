/*
 * Maps EMPLOYEE_HOURS columns to indexes 1 to 12 for DBTable, passing EMPLOYEE_HOUR_ID as key
 * column and registering indexes 2 to 12 in columns.
 */
package org.daltedor.fw.matp.db.table;

import org.daltedor.fw.database.common.DBTable;

/**
 * Employee_hour table for database access.
 */
public class Employee_Hour_DBTable extends DBTable {
	public static int EMPLOYEE_HOUR_ID = 1;
	public static int EMPLOYEE_ID = 2;
	public static int DATE = 3;
	public static int HOURS = 4;
	public static int TYPE_ID = 5;
	public static int MACHINE_ID = 6;
	public static int CITY = 7;
	public static int DISTANCE = 8;
	public static int REPAS = 9;
	public static int IGD = 10;
	public static int AUTRE = 11;
	public static int SUB_FACTURE_ID = 12;

	public Employee_Hour_DBTable(String table_name_prefix) {
		super("MATP", "EMPLOYEE_HOURS", "EMPLOYEE_HOUR_ID", table_name_prefix);

		columns.put(EMPLOYEE_ID, "EMPLOYEE_ID");
		columns.put(DATE, "DATE");
		columns.put(HOURS, "HOURS");
		columns.put(TYPE_ID, "TYPE_ID");
		columns.put(MACHINE_ID, "MACHINE_ID");
		columns.put(CITY, "CITY");
		columns.put(DISTANCE, "DISTANCE");
		columns.put(REPAS, "REPAS");
		columns.put(IGD, "IGD");
		columns.put(AUTRE, "AUTRE");
		columns.put(SUB_FACTURE_ID, "SUB_FACTURE_ID");
		
		// Sets the inherited default sort column to the DATE index, 3; it stores the index, not
		// the column name, so it follows whatever value DATE holds.
		orderby_default_column = DATE;
	}
}
