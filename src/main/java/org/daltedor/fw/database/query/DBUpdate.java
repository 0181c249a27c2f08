/*
 * Builds an UPDATE statement for one table. Each addValue overload takes a type that sends the
 * rendered value either to the SET map or to the WHERE map. getQuery writes the SET pairs joined
 * by commas and the WHERE pairs joined by AND, then prints and returns the statement. Linked maps
 * keep pairs in the order their columns were first added.
 */
package org.daltedor.fw.database.query;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.daltedor.fw.database.common.DBQuery;
import org.daltedor.fw.database.common.DBTable;
import org.daltedor.fw.utility.date.SDate;

public class DBUpdate extends DBQuery {

	/**
	 * Selectors for the type argument of addValue; any other value makes addValue do nothing.
	 */
	public static int UPDATE = 1;
	public static int WHERE = 2;

	// ============================================================================
	// === Members
	// ============================================================================

	private LinkedHashMap<String, String> update = new LinkedHashMap<String, String>();
	private LinkedHashMap<String, String> where = new LinkedHashMap<String, String>();

	// ===================================================================
	// === Constructor
	// ===================================================================

	public DBUpdate(DBTable table) {
		super(table);
	}

	// ===================================================================
	// === Public methods
	// ===================================================================

	public void addValue(int type, String column, boolean value) {
		// Booleans are written as the unquoted words true and false, while DBInsert writes quoted
		// 1 and 0.
		if (type == UPDATE) update.put(column, Boolean.toString(value));
		else if(type == WHERE) where.put(column, Boolean.toString(value));
	}

	public void addValue(int type, String column, int value) {
		if (type == UPDATE) update.put(column, Integer.toString(value));
		else if(type == WHERE) where.put(column, Integer.toString(value));
	}

	public void addValue(int type, String column, double value) {
		if (type == UPDATE) update.put(column, Double.toString(value));
		else if(type == WHERE) where.put(column, Double.toString(value));
	}

	public void addValue(int type, String column, String value) {
		String v = null;
		if (value != null) {
			// An existing \" becomes a plain quote first, then backslashes are doubled and quotes
			// escaped, so a"b and a\"b both end as a\"b.
			v = value.replace("\\\"", "\"");
			v = v.replace("\\", "\\\\");
			v = v.replace("\"", "\\\"");
		}
		
		// A null value is kept as Java null and later written as the bare word null, so the pair
		// reads column = null.
		if (type == UPDATE) update.put(column, value == null ? null : "\"" + v + "\"");
		else if(type == WHERE) where.put(column, value == null ? null : "\"" + v + "\"");
	}

	public void addValue(int type, String column, Date value, boolean long_format) {
		if (type == UPDATE) update.put(column, "\"" + new SDate(value).getFormattedDate(long_format ? SDate.FORMAT_EN_LONG : SDate.FORMAT_EN) + "\"");
		else if(type == WHERE) where.put(column, "\"" + new SDate(value).getFormattedDate(long_format ? SDate.FORMAT_EN_LONG : SDate.FORMAT_EN) + "\"");
	}

	@Override
	public String getQuery() {
		// === Prepare the update
		String s_update = "";
		// Adding a column again replaces its value but keeps its first position, as LinkedHashMap
		// does on re-insertion.
		for (Map.Entry<String, String> entry : update.entrySet()) {
			if (!s_update.isEmpty()) s_update += ",";
			s_update += entry.getKey() + " = " + entry.getValue();
		}
		// === Prepare the where
		String s_where = "";
		for (Map.Entry<String, String> entry : where.entrySet()) {
			if (!s_where.isEmpty()) s_where += " AND ";
			s_where += entry.getKey() + " = " + entry.getValue();
		}
		// With no WHERE pairs the condition becomes 1, so the update applies to every row of the
		// table.
		if (s_where.isEmpty()) s_where = "1"; 
		// === Prepare the query
		String query = "UPDATE " + table.getCompleteName() + " SET ";
		query += s_update;
		query += " WHERE ";
		query += s_where;
		query += ";";
		System.out.println(query);
		return query;
	}
	
}
