/*
 * Renders a FROM fragment as database.table followed by a space and the alias prefix.
 */
package org.daltedor.fw.database.common;

public class DBFrom {
	
	private DBTable table;
	
	public DBFrom(DBTable table) {
		this.table = table;
	}
	
	public String getFrom() {
		return new StringBuilder()
			.append(table.getCompleteName())
			.append(" ")
			.append(table.getPrefix())
			.toString();
	}
}
