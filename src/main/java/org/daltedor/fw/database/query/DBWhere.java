/*
 * Represents one condition for a WHERE clause, built either from a table column, a comparison
 * constant and a value, or from raw SQL text. The constructors turn the value into literal text
 * immediately. Numbers use toString, strings are escaped and quoted, booleans become 1 or 0, dates
 * are formatted by SDate, and the two-column form takes another column's text. getWhere writes
 * column, operator and value, or returns the raw text unchanged, and DBSelect and DBOR join those
 * results with AND or OR.
 */
package org.daltedor.fw.database.query;

import java.util.Date;

import org.daltedor.fw.database.common.DBTable;
import org.daltedor.fw.utility.date.SDate;

public class DBWhere {
	
	/**
	 * Comparison selectors for type; EQUAL through INF_EQUAL map in order to =, !=, >, >=, < and
	 * <=.
	 */
	public static int EQUAL = 1;
	public static int NOT_EQUAL = 2;
	public static int SUP = 3;
	public static int SUP_EQUAL = 4;
	public static int INF = 5;
	public static int INF_EQUAL = 6;

	// ===================================================================
	// === Members
	// ===================================================================

	public String column = "";
	public String value = "";
	public int type = -1;
	/**
	 * Raw condition text; when it is non-empty, getWhere returns it and ignores column, type and
	 * value.
	 */
	public String str = "";
	
	// ===================================================================
	// === Constructor
	// ===================================================================

	/**
	 * A Constructor for an additional part of SQL from a DBTable table object
	 * @param table a DBTable object
	 * @param column an integer that contains the column you want to get
	 * @param type an integer that contains the type of your where, e.g. DBWhere.EQUAL or
	 *             DBWhere.NOT_EQUAL
	 * @param value an integer with the value 
	 */
	public DBWhere(DBTable table, int column, int type, int value) {
		this.column = table.getColumn(column);
		this.value = Integer.toString(value);
		this.type = type;
	}
	
	/**
	 * A Constructor for an additional part of SQL from a DBTable table object
	 * @param table a DBTable object
	 * @param column an integer that contains the column you want to get
	 * @param type an integer that contains the type of your where, e.g. DBWhere.EQUAL or
	 *             DBWhere.NOT_EQUAL
	 * @param value a double with the value 
	 */
	public DBWhere(DBTable table, int column, int type, double value) {
		this.column = table.getColumn(column);
		this.value = Double.toString(value);
		this.type = type;
	}
	
	/**
	 * A Constructor for an additional part of SQL from a DBTable table object
	 * @param table a DBTable object
	 * @param column an integer that contains the column you want to get
	 * @param type an integer that contains the type of your where, e.g. DBWhere.EQUAL or
	 *             DBWhere.NOT_EQUAL
	 * @param value a string with the value 
	 */
	public DBWhere(DBTable table, int column, int type, String value) {
		this.column = table.getColumn(column);
		// === Escape the double quotes of the value
		String v = value;
		if (value != null) {
			// Escaping runs in three steps: reduce an existing \" to a plain quote, double every
			// backslash, then escape every quote. So a"b and a\"b both give a\"b, and c:\x gives
			// c:\\x.
			v = value.replace("\\\"", "\"");
			v = v.replace("\\", "\\\\");
			v = v.replace("\"", "\\\"");
		}
		// A null string becomes the bare word null rather than a quoted literal.
		this.value = (value == null ? "null" : "\"" + v + "\"");
		this.type = type;
	}
	
	/**
	 * A Constructor for an additional part of SQL from a DBTable table object
	 * @param table a DBTable object
	 * @param column an integer that contains the column you want to get
	 * @param type an integer that contains the type of your where, e.g. DBWhere.EQUAL or
	 *             DBWhere.NOT_EQUAL
	 * @param value a boolean with the value 
	 */
	public DBWhere(DBTable table, int column, int type, boolean value) {
		this.column = table.getColumn(column);
		// Unlike strings, booleans are written as unquoted digits.
		this.value = (value ? "1" : "0");
		this.type = type;
	}
	
	/**
	 * A Constructor for an additional part of SQL from a DBTable table object 
	 * @param table a DBTable object for the left side of the comparison
	 * @param column an integer that contains the column on the left side of the comparison
	 * @param type an integer that contains the type of your where, e.g. DBWhere.EQUAL or
	 *             DBWhere.NOT_EQUAL
	 * @param table2 a DBTable object for the right side of the comparison
	 * @param column2 an integer that contains the column on the right side of the comparison
	 */
	public DBWhere(DBTable table, int column, int type, DBTable table2, int column2) {
		this.column = table.getColumn(column);
		// The right side is the second column's text, so this form compares two columns, which is
		// how DBSelect.addJoin builds its EQUAL conditions.
		this.value = table2.getColumn(column2);
		this.type = type;
	}

	/**
	 * A Constructor for an additional part of SQL from a DBTable table object 
	 * @param table a DBTable object
	 * @param column an integer that contains the column you want to get
	 * @param type an integer that contains the type of your where, e.g. DBWhere.EQUAL or
	 *             DBWhere.NOT_EQUAL
	 * @param value the date compared
	 * @param longFormat true to use the long date format
	 */
	public DBWhere(DBTable table, int column, int type, Date value, boolean longFormat) {
		this.column = table.getColumn(column);
		// The date is quoted and formatted with SDate's long or short English format, chosen by
		// longFormat.
		this.value = "\"" + new SDate(value).getFormattedDate(longFormat ? SDate.FORMAT_EN_LONG : SDate.FORMAT_EN) + "\"";
		this.type = type;
	}

	/**
	 * A Constructor for a raw SQL condition
	 * @param str the condition used as is
	 */
	public DBWhere(String str) {
		// column, value and type keep their defaults, which getWhere never reads while str is
		// non-empty.
		this.str = str;
	}
	
	// ===================================================================
	// === Public methods
	// ===================================================================

	public String getWhere() {
		// === If the str is given, return it
		if (!this.str.isEmpty()) return this.str;
		
		// === Initialize
		String where = this.column + " ";

		// === Get the operand
		if (this.type == EQUAL) where += " = ";
		else if (this.type == NOT_EQUAL) where += " != ";
		else if (this.type == SUP) where += " > ";
		else if (this.type == SUP_EQUAL) where += " >= ";
		else if (this.type == INF) where += " < ";
		else if (this.type == INF_EQUAL) where += " <= ";

		// === To finish...
		where += this.value;
		// For column text c, type SUP and value 5 the result is c, two spaces, then > 5, because a
		// space follows the column and each operator carries its own spaces. A type outside 1 to 6
		// adds no operator.
		return where;
	}

}
