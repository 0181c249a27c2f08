/*
 * Builds a DELETE statement for one table whose WHERE clause is a chain of column = value tests
 * joined by AND. Each addValue overload turns its argument into SQL literal text and stores it
 * under the column name. getQuery rebuilds the whole statement from that map on every call, then
 * prints and returns it, so values must be added before it is called.
 */
package org.daltedor.fw.database.query;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.daltedor.fw.database.common.DBQuery;
import org.daltedor.fw.database.common.DBTable;
import org.daltedor.fw.utility.date.SDate;

public class DBDelete extends DBQuery {

	// ============================================================================
	// === Members
	// ============================================================================

	private HashMap<String, String> datas = new HashMap<String, String>();

	// ===================================================================
	// === Constructor
	// ===================================================================

	public DBDelete(DBTable table) {
		super(table);
	}

	// ===================================================================
	// === Public methods
	// ===================================================================

	public void addValue(String column, int value) {
		// Adding the same column again replaces its earlier value, so each column appears at most
		// once in the condition.
		datas.put(column, Integer.toString(value));
	}

	public void addValue(String column, double value) {
		datas.put(column, Double.toString(value));
	}

	public void addValue(String column, String value) {
		// === Escape the double quotes of the value
		String v = value;
		if (value != null) {
			// Already-escaped quotes are reduced first so they are not escaped twice: a"b and a\"b
			// both end as a\"b, while c:\x becomes c:\\x.
			v = value.replace("\\\"", "\"");
			v = v.replace("\\", "\\\\");
			v = v.replace("\"", "\\\"");
		}
		// When value is null, v stays null and string concatenation writes it as the quoted text
		// null.
		datas.put(column, "\"" + v + "\"");
	}

	public void addValue(String column, Date value, boolean long_format) {
		datas.put(column, "\"" + new SDate(value).getFormattedDate(long_format ? SDate.FORMAT_EN_LONG : SDate.FORMAT_EN) + "\"");
	}

	@Override
	public String getQuery() {
		// === Prepare the where
		String s_where = "";
		// HashMap order is unspecified, so the AND terms may come out in any order, which does not
		// change the condition.
		for (Map.Entry<String, String> entry : datas.entrySet()) {
			if (!s_where.isEmpty()) s_where += " AND ";
			s_where += entry.getKey() + " = " + entry.getValue();
		}
		// === Prepare the query
		String query = "DELETE FROM " + table.getCompleteName() + " WHERE ";
		query += s_where;
		query += ";";
		System.out.println(query);
		return query;
	}
	
}
