/*
 * Combines several DBSelect queries into one UNION statement, wrapping each in parentheses, with
 * an optional ORDER BY that applies to the combined result.
 */
package org.daltedor.fw.database.query;

import java.util.ArrayList;
import java.util.List;

import org.daltedor.fw.database.common.DBConfig;
import org.daltedor.fw.database.common.DBOrderBy;

public class DBUnion {

	// ===================================================================
	// === Members
	// ===================================================================
	
	private List<DBSelect> selects = new ArrayList<DBSelect>();
	private List<DBOrderBy> order_bys = new ArrayList<DBOrderBy>();

	// ===================================================================
	// === Public methods
	// ===================================================================

	public void addSelect(DBSelect select) {
		this.selects.add(select);
	}

	public void addOrderBy(DBOrderBy order_by) {
		this.order_bys.add(order_by);
	}

	public String getQuery() {
		// === Get the selects part
		String str = "(";
		for (DBSelect select : this.selects) {
			// str holds only "(" until the first query is added, so every later query is preceded
			// by ") UNION (": two selects give (q1) UNION (q2), and none gives ().
			if (str.length() != 1) str += ") UNION (";
			str += select.getQuery();
		}
		str += ")";
		
		// === Get the field ORDER BY
		String order_by = "";
		// The ORDER BY is added after the closing parenthesis, so it sorts the whole union rather
		// than any single select.
		for (DBOrderBy sorder_by : this.order_bys) {
			if (!order_by.isEmpty()) order_by += ", ";
			order_by += sorder_by.getOrderBy();
		}
		
		// === Add the order by
		if (!order_by.isEmpty()) str += " ORDER BY " + order_by;

		if (DBConfig.DB_DEBUG) System.out.println(str);
		return str;
	}
}
