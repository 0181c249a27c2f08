/*
 * Renders a GROUP BY term either from a table column with its alias prefix or, when built from
 * text, from that text as given.
 */
package org.daltedor.fw.database.common;

public class DBGroupBy {

	private DBTable table;
	private int column;
	private String str = "";
	
	public DBGroupBy(DBTable table, int column) {
		this.table = table;
		this.column = column;
	}
	
	public DBGroupBy(String str) {
		this.str = str;
	}
	
	public String getGroupBy() {
		return str.isEmpty() ? table.getColumn(this.column) : str;
	}
}
