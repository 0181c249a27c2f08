/*
 * Wraps a DBSelect as an EXISTS or NOT EXISTS condition, rendering the inner query inside
 * parentheses each time getQuery is called.
 */
package org.daltedor.fw.database.query;

public class DBExist {

	public static int EXISTS = 1;
	public static int NOT_EXISTS = 2;

	// ===================================================================
	// === Members
	// ===================================================================

	private DBSelect query = null;
	private int type = 0;

	// ===================================================================
	// === Constructor
	// ===================================================================

	public DBExist(int type, DBSelect query) {
		this.type = type;
		this.query = query;
	}

	// ===================================================================
	// === Public methods
	// ===================================================================

	public String getQuery() {
		String ret = "";
		// Any type other than EXISTS, including the default 0, yields NOT EXISTS.
		ret += (type == EXISTS ? "EXISTS" : "NOT EXISTS");
		// The subquery text is built at this point, so changes made to the DBSelect after
		// construction still show up.
		ret += " (" + query.getQuery() + ")";
		return ret;
	}
	
}
