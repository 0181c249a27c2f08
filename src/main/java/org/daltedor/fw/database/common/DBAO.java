/*
 * Base for table-bound data access. Subclasses supply row mapping plus insert and update, while
 * the shared code builds selects over the bound DBTable, runs each through a fresh Database and
 * closes it afterwards. The child variants differ only where a subclass overrides
 * getQueryWithChild and getModelWithChild.
 */
package org.daltedor.fw.database.common;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.database.query.DBDelete;
import org.daltedor.fw.database.query.DBSelect;
import org.daltedor.fw.database.query.DBWhere;
import org.daltedor.fw.log.common.LogTools;

public abstract class DBAO {
	protected DBTable table = null;
	
	public DBAO(DBTable table) {
		this.table = table;
	}
	
	abstract public DBModel getModelWithChild(ResultSet rs);
	abstract public DBModel getModel(ResultSet rs);
	
	abstract public int insert(DBModel model);
	abstract public void update(DBModel model);
	
	public DBTable getTable() {
		return table;
	}
	
	public void delete(DBModel model) {
		DBDelete delete = new DBDelete(table);
		// Deletes by primary key only, taking the id from the model.
		delete.addValue(table.getColumn(DBTable.COLUMN_PRIMARY, false), model.getDbId());
		Database database = new Database();
		database.delete(delete);
		database.close();
	}
	
	public DBSelect getQueryWithChild(DBSelect query) {
		return getQuery(query);
	}
	
	public DBSelect getQuery(DBSelect query) {
		// A null query starts a new select; a given one is extended in place and returned.
		if (query == null ) query = new DBSelect();
		query.addSelect(table);
		query.addFrom(table);
		return query;
	}
	
	public DBModel getWithId(int db_id, boolean with_child) {
		DBSelect query = with_child ? getQueryWithChild(null) : getQuery(null);
		query.addWhere(new DBWhere(table,DBTable.COLUMN_PRIMARY,DBWhere.EQUAL,db_id));
		Database database = new Database();
		ResultSet rs = database.getSelectResult(query);
		DBModel model = null;
		try {
			// Only the first row is mapped; no match, or an SQL error, yields null.
			if (rs.next()) {
				model = with_child ? getModelWithChild(rs) : getModel(rs);
			}
			rs.close();
		} catch (SQLException e) {
			LogTools.addErrorLog("DB01", e);
		}
		database.close();
		return model;
	}
	
	public List<DBModel> getAll(boolean with_child) {
		List<DBModel> all = new ArrayList<>();
		
		DBSelect query = with_child ? getQueryWithChild(null) : getQuery(null);
		// Rows come back ascending by the table's default order column, which is the primary key
		// unless a subclass changes it.
		query.addOrderBy(new DBOrderBy(table,table.getOrderByDefaultColumn(), DBOrderBy.ASC));
		Database database = new Database();
		ResultSet rs = database.getSelectResult(query);
		try {
			while(rs.next()) all.add(with_child ? getModelWithChild(rs) : getModel(rs));
			rs.close();
		} catch (SQLException e) {
			LogTools.addErrorLog("DB01", e);
		}
		database.close();
		
		return all;
	}
}
