/*
 * Renders one ORDER BY term as a column name, optionally prefixed with the table alias, followed
 * by a direction.
 */
package org.daltedor.fw.database.common;

public class DBOrderBy {
	
	public static int ASC = 1;
	public static int DESC = 2;
	
	private DBTable table;
	private int column;
	private int type;
	private boolean withPrefix = true;
	
	public DBOrderBy(DBTable table, int column, int type) {
		this.table = table;
		this.column = column;
		this.type = type;
	}
	
	public DBOrderBy(DBTable table, int column, int type, boolean withPrefix) {
		this(table, column, type);
		this.withPrefix = withPrefix;
	}
	
	/**
	 * Any type other than ASC, unknown values included, renders as DESC.
	 */
	public String getOrderBy() {
		return new StringBuilder()
			.append(table.getColumn(column, withPrefix))
			.append(" ")
			.append(type==ASC ? "ASC" : "DESC")
			.toString();
	}
}
