/*
 * Holds one HAVING condition that compares the SUM of a column with another column, both resolved
 * through DBTable objects at construction. getHaving writes SUM(column), the operator chosen by
 * type, then the second column. DBSelect joins several of these with AND after its GROUP BY.
 */
package org.daltedor.fw.database.query;

import org.daltedor.fw.database.common.DBTable;

public class DBHaving {

	public static int SUM = 1;
	/**
	 * SUM and EQUAL share the value 1 without clashing, because SUM is only compared with mode and
	 * the comparison constants only with type.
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
	public int mode = -1;

	// ===================================================================
	// === Constructor
	// ===================================================================

	public DBHaving(int mode, DBTable table, int column, int type, DBTable table2, int column2) {
		this.column = table.getColumn(column);
		// The right-hand side is always another column's text, never a literal value.
		this.value = table2.getColumn(column2);
		this.type = type;
		this.mode = mode;
	}

	// ===================================================================
	// === Public methods
	// ===================================================================

	public String getHaving() {
		// === Initialize
		String having = "";
		// === SUM mode
		if (this.mode == SUM) {
			having += "SUM(" + this.column + ")";
			// For example, type SUP produces SUM(first column) > second column.
			having += getOperand();
			having += this.value;
		}
		// Any mode other than SUM returns an empty string.
		return having;
	}

	// ===================================================================
	// === Private methods
	// ===================================================================

	private String getOperand() {
		// === Initialize
		String operand = "";
		// === Get the operand
		if (this.type == EQUAL) operand += " = ";
		else if (this.type == NOT_EQUAL) operand += " != ";
		else if (this.type == SUP) operand += " > ";
		else if (this.type == SUP_EQUAL) operand += " >= ";
		else if (this.type == INF) operand += " < ";
		else if (this.type == INF_EQUAL) operand += " <= ";

		// A type outside 1 to 6 returns an empty operator.
		return operand;
	}
}
