/*
 * Describes one table by database name, table name and alias prefix, with column names keyed by
 * integer ids so that queries refer to columns by id. The primary key name is always registered
 * under COLUMN_PRIMARY, which is also the default ordering column.
 */
package org.daltedor.fw.database.common;

import java.util.HashMap;

public class DBTable {
	
	public static int COLUMN_PRIMARY = 1;
	
	protected String db_name = "";
	protected String table_name = "";
	protected String prefix = "";
	protected HashMap<Integer, String> columns = new HashMap<>();
	protected int orderby_default_column = COLUMN_PRIMARY;
	
	public DBTable(String db_name, String table_name, String primary_name, String prefix) {
		this.db_name = db_name;
		this.table_name = table_name;
		this.prefix = prefix;
		this.columns.put(COLUMN_PRIMARY, primary_name);
	}
	
	public String getDBName() {
		return this.db_name;
	}
	
	public String getTableName() {
		return this.table_name;
	}
	
	public String getPrefix() {
		return this.prefix;
	}
	
	public int getOrderByDefaultColumn() {
		return this.orderby_default_column;
	}
	
	/**
	 * Returns the live map, so callers and subclasses can register more column ids in it.
	 */
	public HashMap<Integer, String> getColumns() {
		return this.columns;
	}
	
	public String getCompleteName() {
		return new StringBuilder()
			.append(db_name)
			.append(".")
			.append(table_name)
			.toString();
	}
	
	public String getColumn(int column_id) {
		return getColumn(column_id,true);
	}
	
	/**
	 * An unregistered id renders as null, so with prefix c it gives c.null.
	 */
	public String getColumn(int column_id, boolean with_prefix) {
		return new StringBuilder()
			.append(with_prefix ? prefix + "." : "")
			.append(this.columns.get(column_id))
			.toString();
	}
}
