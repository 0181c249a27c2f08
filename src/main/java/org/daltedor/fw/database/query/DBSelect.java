/*
 * Collects the parts of a SELECT statement through its add methods and assembles them only in
 * getQuery, so those methods may be called in any order. Select items, FROM tables, GROUP BY and
 * ORDER BY entries are each joined with commas. Plain conditions, OR groups and EXISTS subqueries
 * are all joined with AND into one WHERE clause, and HAVING conditions are joined with AND as
 * well. Clauses are written in the order WHERE, GROUP BY, HAVING, ORDER BY, LIMIT, with each
 * optional clause left out when empty.
 */
package org.daltedor.fw.database.query;

import java.util.ArrayList;
import java.util.List;

import org.daltedor.fw.database.common.DBConfig;
import org.daltedor.fw.database.common.DBFrom;
import org.daltedor.fw.database.common.DBGroupBy;
import org.daltedor.fw.database.common.DBOrderBy;
import org.daltedor.fw.database.common.DBTable;

public class DBSelect {

	// ===================================================================
	// === Members
	// ===================================================================

	private List<String> selects = new ArrayList<String>();
	private List<DBFrom> froms = new ArrayList<DBFrom>();
	private List<DBWhere> wheres = new ArrayList<DBWhere>();
	private List<DBOrderBy> order_bys = new ArrayList<DBOrderBy>();
	private List<DBHaving> havings = new ArrayList<DBHaving>();
	private List<DBExist> exists = new ArrayList<DBExist>();
	private List<DBOR> ors = new ArrayList<DBOR>();
	private List<DBGroupBy> group_bys = new ArrayList<DBGroupBy>();
	private boolean isDistinct = false;
	/**
	 * Text placed after LIMIT exactly as given; an empty string leaves the clause out.
	 */
	private String limit = "";

	// ===================================================================
	// === Public methods
	// ===================================================================

	public void setDistinct(boolean isDistinct) {
		this.isDistinct = isDistinct;
	}

	public void addSelect(String value) {
		this.selects.add(value);
	}

	public void addSelect(DBTable table, int column) {
		this.selects.add(table.getColumn(column));
	}

	public void addSelect(DBTable table) {
		// Selects every column of the table through its prefix, written as prefix.*.
		this.selects.add(table.getPrefix() + ".*");
	}

	public void addFrom(DBTable table) {
		this.froms.add(new DBFrom(table));
	}

	public void addJoin(DBTable table1, int column_1, DBTable table2, int column_2) {
		// A join becomes an EQUAL condition between two columns in WHERE, not a JOIN clause, so it
		// is ANDed with every other condition.
		this.wheres.add(new DBWhere(table1, column_1, DBWhere.EQUAL, table2, column_2));
	}

	public void addWhere(DBWhere where) {
		this.wheres.add(where);
	}

	public void addOrderBy(DBOrderBy order_by) {
		this.order_bys.add(order_by);
	}

	public void addGroupBy(DBGroupBy group_by) {
		this.group_bys.add(group_by);
	}

	public void addLimit(String value) {
		// Each call replaces the previous limit.
		this.limit = value;
	}

	public void addHaving(DBHaving having) {
		this.havings.add(having);
	}

	public void addExist(DBExist exist) {
		this.exists.add(exist);
	}

	public void addOr(DBOR or) {
		this.ors.add(or);
	}

	public String getQuery() {
		// === Get the field SELECT
		String select = "";
		for (String sselect : this.selects) {
			if (!select.isEmpty()) select += ", ";
			select += sselect;
		}

		// === Get the field FROM
		String from = "";
		for (DBFrom sfrom : this.froms) {
			if (!from.isEmpty()) from += ", ";
			// Several tables are listed with commas, so they are linked only by the conditions
			// added through addJoin or addWhere.
			from += sfrom.getFrom();
		}
		
		// === Get the field WHERE
		String where = "";
		// All conditions share this one string; if it stays empty the statement is written with
		// WHERE 1, which matches every row.
		for (DBWhere swhere : this.wheres) {
			if (!where.isEmpty()) where += " AND ";
			where += swhere.getWhere();
		}
		// === Add the where with the OR
		for (DBOR or : this.ors) {
			// Each DBOR brings its own parentheses, so its OR terms stay grouped as one unit under
			// the surrounding AND.
			if (!where.isEmpty()) where += " AND ";
			where += or.getQuery();
		}
		// === Add the wheres with the EXISTS
		for (DBExist exist : this.exists) {
			if (!where.isEmpty()) where += " AND ";
			where += exist.getQuery();
		}
		
		// === Get the field HAVING
		String having = "";
		for (DBHaving shaving : this.havings) {
			if (!having.isEmpty()) having += " AND ";
			having += shaving.getHaving();
		}

		// === Get the field GROUP BY
		String group_by = "";
		for (DBGroupBy sgroup_by : this.group_bys) {
			if (!group_by.isEmpty()) group_by += ", ";
			group_by += sgroup_by.getGroupBy();
		}

		// === Get the field ORDER BY
		String order_by = "";
		for (DBOrderBy sorder_by : this.order_bys) {
			if (!order_by.isEmpty()) order_by += ", ";
			order_by += sorder_by.getOrderBy();
		}

		// === Create the query
		String query = "SELECT " + (this.isDistinct ? "DISTINCT " : "") + select + " FROM " + from + " WHERE " + (where.isEmpty() ? "1" : where);
		// === Add the group by
		if (!group_by.isEmpty()) query += " GROUP BY " + group_by;
		// === Add the having (must follow the group by)
		if (!having.isEmpty()) query += " HAVING " + having;
		// === Add the order by
		if (!order_by.isEmpty()) query += " ORDER BY " + order_by;
		// === Add the limit
		if (!this.limit.isEmpty()) query += " LIMIT " + this.limit;

		// Printing here depends on DBConfig.DB_DEBUG, while DBInsert, DBUpdate and DBDelete print
		// on every call.
		if (DBConfig.DB_DEBUG) System.out.println(query);
		return query;
	}

}
