/*
 * Builds an INSERT statement for one table from column/value pairs. Each addValue overload renders
 * its argument as SQL literal text keyed by column name. getQuery walks the map once, appending
 * each name and its value in the same pass so every value lines up with its column, then prints
 * and returns the statement.
 */
package org.daltedor.fw.database.query;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.daltedor.fw.database.common.DBQuery;
import org.daltedor.fw.database.common.DBTable;
import org.daltedor.fw.utility.date.SDate;

public class DBInsert extends DBQuery {

	// ============================================================================
	// === Members
	// ============================================================================

	private HashMap<String, String> datas = new HashMap<String, String>();

	// ===================================================================
	// === Constructor
	// ===================================================================

	public DBInsert(DBTable table) {
		super(table);
	}

	// ===================================================================
	// === Public methods
	// ===================================================================

	public void addValue(String column, int value) {
		// Re-adding a column replaces its value instead of adding a second column.
		datas.put(column, Integer.toString(value));
	}

	public void addValue(String column, double value) {
		datas.put(column, Double.toString(value));
	}

	public void addValue(String column, String value) {
		String v = null;
		if (value != null) {
			// An existing \" is reduced to a plain quote first so it is not escaped twice, then
			// backslashes are doubled and quotes escaped: a"b gives a\"b.
			v = value.replace("\\\"", "\"");
			v = v.replace("\\", "\\\\");
			v = v.replace("\"", "\\\"");
		}
		// A null value is stored as Java null, which getQuery's concatenation writes as the bare
		// word null, so SQL receives NULL rather than a quoted string.
		datas.put(column, value == null ? null : "\"" + v + "\"");
	}

	public void addValue(String column, boolean value) {
		// Booleans are written as the quoted digits 1 or 0.
		datas.put(column, "\"" + (value ? "1" : "0") + "\"");
	}

	public void addValue(String column, Date value, boolean long_format) {
		datas.put(column, "\"" + new SDate(value).getFormattedDate(long_format ? SDate.FORMAT_EN_LONG : SDate.FORMAT_EN) + "\"");
	}

	@Override
	public String getQuery() {
		String columns = "";
		String values = "";
		// HashMap order is unspecified, but the column list and the value list grow from the same
		// entry on each pass, so they stay paired.
		for (Map.Entry<String, String> entry : datas.entrySet()) {
			if (!columns.isEmpty()) columns += ",";
			columns += entry.getKey();
			if (!values.isEmpty()) values += ",";
			values += entry.getValue();
		}
		String query = "INSERT INTO " + table.getCompleteName() + "(";
		query += columns;
		query += ") VALUES (";
		query += values;
		query += ");";
		System.out.println(query);
		return query;
	}

}
