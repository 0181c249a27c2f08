/*
 * Base for query objects that hold a target table and render their own SQL text.
 */
package org.daltedor.fw.database.common;

public abstract class DBQuery {
	protected DBTable table = null;
	
	public DBQuery(DBTable table) {
		this.table = table;
	}
	
	abstract public String getQuery();
}
