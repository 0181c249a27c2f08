/*
 * Reads and writes machine category rows, which form a three-level tree of category, family and
 * sub-family where an empty string marks an unused level. Rows become models in getModelWithChild,
 * which also turns the semicolon-separated part family ids of each row into Definition objects,
 * one lookup per id. Each public method builds its statement with the DBSelect, DBInsert or
 * DBUpdate helpers, opens its own Database, consumes the result and closes it before returning.
 * Caught SQLExceptions are logged and swallowed, so callers then get null, an empty or partial
 * list, false or -1 instead of an exception.
 */
package org.daltedor.fw.matp.db.dao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.daltedor.fw.database.common.DBAO;
import org.daltedor.fw.database.common.DBOrderBy;
import org.daltedor.fw.database.common.Database;
import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.database.query.DBInsert;
import org.daltedor.fw.database.query.DBSelect;
import org.daltedor.fw.database.query.DBUpdate;
import org.daltedor.fw.database.query.DBWhere;
import org.daltedor.fw.log.common.LogTools;
import org.daltedor.fw.matp.db.table.Machine_Category_DBTable;
import org.daltedor.fw.matp.model.Definition;
import org.daltedor.fw.matp.model.Machine_Category;

public class Machine_Category_DBAO extends DBAO {
	/**
	 * Level selectors passed as type to getSubModel and exist; any other value adds no level
	 * condition at all.
	 */
	public static int CATEGORY = 1;
	public static int FAMILLY = 2;
	public static int SUB_FAMILLY = 3;

	public Machine_Category_DBAO(String pre) {
		super(new Machine_Category_DBTable(pre));
	}

	@Override
	public Machine_Category getModelWithChild(ResultSet rs) {
		Machine_Category mc = null;

		try {
			List<Definition> part_families = new ArrayList<>();
			if (!rs.getString("part_families").isEmpty()) {
				if (rs.getString("part_families").contains(";")) {
					for (String i : rs.getString("part_families").split(";")) {
						part_families.add(new Definition_DBAO("def").getWithId(Definition_DBAO.PART_FAMILY, Integer.parseInt(i)));
					}
				} else {
					part_families.add(new Definition_DBAO("def").getWithId(Definition_DBAO.PART_FAMILY, Integer.parseInt(rs.getString("part_families"))));
				}
			}

			mc = new Machine_Category(rs.getInt(table.getColumn(Machine_Category_DBTable.MACHINE_CATEGORY_ID)),
										rs.getString(table.getColumn(Machine_Category_DBTable.CATEGORY)),
										rs.getString(table.getColumn(Machine_Category_DBTable.FAMILLY)),
										rs.getString(table.getColumn(Machine_Category_DBTable.SUB_FAMILLY)),
										rs.getString(table.getColumn(Machine_Category_DBTable.NAME)),
										rs.getInt(table.getColumn(Machine_Category_DBTable.MIN_VALUE)),
										rs.getInt(table.getColumn(Machine_Category_DBTable.MAX_VALUE)),
										part_families);
		} catch (SQLException e) {
			// Logged as DB02, unlike the DB01 used where this class's other methods read their
			// results.
			LogTools.addErrorLog("DB02", e);
		}

		return mc;
	}

	@Override
	public Machine_Category getModel(ResultSet rs) {
		return null;
	}

	/**
	 * Returns every row grouped by level through three queries, each on its own connection: first
	 * the rows with empty family and sub-family sorted by category, then families sorted by
	 * category and family, then sub-families sorted by all three. A row with a family but no
	 * category, or a sub-family but no family, matches none of the three and is left out.
	 */
	public List<Machine_Category> getAllForList() {
		List<Machine_Category> datas = new ArrayList<>();
		DBSelect query = getQueryWithChild(null);
		Database database;
		ResultSet rs;

		query.addWhere(new DBWhere(table, Machine_Category_DBTable.FAMILLY, DBWhere.EQUAL, ""));
		query.addWhere(new DBWhere(table, Machine_Category_DBTable.SUB_FAMILLY, DBWhere.EQUAL, ""));
		query.addOrderBy(new DBOrderBy(table, Machine_Category_DBTable.CATEGORY, DBOrderBy.ASC));

		database = new Database();
		rs = database.getSelectResult(query);

		try {
			while(rs.next()) {
				datas.add(getModelWithChild(rs));
			}
			rs.close();
		} catch (SQLException e) {
			LogTools.addErrorLog("DB01", e);
		}

		database.close();

		query = getQueryWithChild(null);

		query.addWhere(new DBWhere(table, Machine_Category_DBTable.FAMILLY, DBWhere.NOT_EQUAL, ""));
		query.addWhere(new DBWhere(table, Machine_Category_DBTable.CATEGORY, DBWhere.NOT_EQUAL, ""));
		query.addWhere(new DBWhere(table, Machine_Category_DBTable.SUB_FAMILLY,	DBWhere.EQUAL, ""));
		query.addOrderBy(new DBOrderBy(table, Machine_Category_DBTable.CATEGORY, DBOrderBy.ASC));
		query.addOrderBy(new DBOrderBy(table, Machine_Category_DBTable.FAMILLY, DBOrderBy.ASC));

		database = new Database();
		rs = database.getSelectResult(query);

		try {
			while(rs.next()) {
				datas.add(getModelWithChild(rs));
			}
			rs.close();
		} catch (SQLException e) {
			LogTools.addErrorLog("DB01", e);
		}

		database.close();
		query = getQueryWithChild(null);

		query.addWhere(new DBWhere(table, Machine_Category_DBTable.FAMILLY, DBWhere.NOT_EQUAL, ""));
		query.addWhere(new DBWhere(table, Machine_Category_DBTable.CATEGORY, DBWhere.NOT_EQUAL, ""));
		query.addWhere(new DBWhere(table, Machine_Category_DBTable.SUB_FAMILLY,	DBWhere.NOT_EQUAL, ""));
		query.addOrderBy(new DBOrderBy(table, Machine_Category_DBTable.CATEGORY, DBOrderBy.ASC));
		query.addOrderBy(new DBOrderBy(table, Machine_Category_DBTable.FAMILLY, DBOrderBy.ASC));
		query.addOrderBy(new DBOrderBy(table, Machine_Category_DBTable.SUB_FAMILLY, DBOrderBy.ASC));

		database = new Database();
		rs = database.getSelectResult(query);

		try {
			while(rs.next()) {
				datas.add(getModelWithChild(rs));
			}
			rs.close();
		} catch (SQLException e) {
			LogTools.addErrorLog("DB01", e);
		}

		database.close();

		return datas;
	}

	/**
	 * Lists one level without sorting. CATEGORY returns the rows whose family and sub-family are
	 * empty and ignores mc; FAMILLY returns the families under mc's category; SUB_FAMILLY returns
	 * the sub-families under mc's category and family, so mc with category "A" and family "B"
	 * yields rows A/B/x for any non-empty x. Any other type adds no condition and returns every
	 * row.
	 */
	public List<Machine_Category> getSubModel(Machine_Category mc, int type) {
		List<Machine_Category> mcs = new ArrayList<>();
		DBSelect query = getQueryWithChild(null);
		Database database;
		ResultSet rs;

		if (type == CATEGORY) {
			query.addWhere(new DBWhere(table, Machine_Category_DBTable.FAMILLY, DBWhere.EQUAL, ""));
			query.addWhere(new DBWhere(table, Machine_Category_DBTable.SUB_FAMILLY, DBWhere.EQUAL, ""));
		}else if (type == FAMILLY) {
			query.addWhere(new DBWhere(table, Machine_Category_DBTable.CATEGORY, DBWhere.EQUAL, mc.getCategory()));
			query.addWhere(new DBWhere(table, Machine_Category_DBTable.FAMILLY, DBWhere.NOT_EQUAL, ""));
			query.addWhere(new DBWhere(table, Machine_Category_DBTable.SUB_FAMILLY,	DBWhere.EQUAL, ""));
		}else if (type == SUB_FAMILLY) {
			query.addWhere(new DBWhere(table, Machine_Category_DBTable.CATEGORY, DBWhere.EQUAL, mc.getCategory()));
			query.addWhere(new DBWhere(table, Machine_Category_DBTable.FAMILLY, DBWhere.EQUAL, mc.getFamilly()));
			query.addWhere(new DBWhere(table, Machine_Category_DBTable.SUB_FAMILLY,	DBWhere.NOT_EQUAL, ""));
		}

		database = new Database();
		rs = database.getSelectResult(query);

		try {
			while(rs.next()) {
				mcs.add(getModelWithChild(rs));
			}
			rs.close();
		} catch (SQLException e) {
			LogTools.addErrorLog("DB01", e);
		}

		database.close();

		return mcs;
	}

	/**
	 * Matches all three levels exactly, so unused levels must be passed as "". The name condition
	 * is added only for a non-empty name, so an empty name matches any name and only the first
	 * returned row is used. Returns null when no row matches.
	 */
	public Machine_Category get(String category, String family, String sub_family, String name) {
		Machine_Category mc = null;
		DBSelect query = getQueryWithChild(null);
		Database database;
		ResultSet rs;

		query.addWhere(new DBWhere(table, Machine_Category_DBTable.CATEGORY, DBWhere.EQUAL, category));
		query.addWhere(new DBWhere(table, Machine_Category_DBTable.FAMILLY, DBWhere.EQUAL, family));
		query.addWhere(new DBWhere(table, Machine_Category_DBTable.SUB_FAMILLY, DBWhere.EQUAL, sub_family));

		if (!name.isEmpty()) {
			// Single quotes in the name are escaped with a backslash before comparing; the three
			// level values above are passed unchanged.
			query.addWhere(new DBWhere(table, Machine_Category_DBTable.NAME, DBWhere.EQUAL, name.replace("'", "\\'")));
		}

		database = new Database();
		rs = database.getSelectResult(query);

		try {
			if(rs.next()) {
				mc = getModelWithChild(rs);
			}
			rs.close();
		} catch (SQLException e) {
			LogTools.addErrorLog("DB01", e);
		}

		database.close();

		return mc;
	}

	/**
	 * Tests one column across the whole table, whatever the other levels hold: exist("B", FAMILLY)
	 * is true if any row has family B under any category. An unknown type adds no condition, so
	 * the result is true whenever the table has any row.
	 */
	public boolean exist(String str, int type) {
		DBSelect query = getQueryWithChild(null);
		Database database;
		ResultSet rs;
		boolean exist = false;

		if (type == CATEGORY) {
			query.addWhere(new DBWhere(table, Machine_Category_DBTable.CATEGORY, DBWhere.EQUAL, str));
		}else if (type == FAMILLY) {
			query.addWhere(new DBWhere(table, Machine_Category_DBTable.FAMILLY, DBWhere.EQUAL, str));
		}else if (type == SUB_FAMILLY) {
			query.addWhere(new DBWhere(table, Machine_Category_DBTable.SUB_FAMILLY, DBWhere.EQUAL, str));
		}

		database = new Database();
		rs = database.getSelectResult(query);

		try {
			if(rs.next()) {
				exist = true;
			}
			rs.close();
		} catch (SQLException e) {
			LogTools.addErrorLog("DB01", e);
		}

		database.close();

		return exist;
	}

	@Override
	public int insert(DBModel model) {
		Machine_Category mc = (Machine_Category) model;
		DBInsert insert = new DBInsert(table);
		Database database;
		ResultSet rs;
		int id = -1;

		insert.addValue(table.getColumn(Machine_Category_DBTable.CATEGORY, false), mc.getCategory());
		insert.addValue(table.getColumn(Machine_Category_DBTable.FAMILLY, false), mc.getFamilly());
		insert.addValue(table.getColumn(Machine_Category_DBTable.SUB_FAMILLY, false), mc.getSubFamilly());
		insert.addValue(table.getColumn(Machine_Category_DBTable.NAME, false), mc.getName());
		insert.addValue(table.getColumn(Machine_Category_DBTable.MIN_VALUE, false), mc.getMinValue());
		insert.addValue(table.getColumn(Machine_Category_DBTable.MAX_VALUE, false), mc.getMaxValue());
		// The part family list is stored as a single string produced by the model, which
		// getModelWithChild later splits on semicolons.
		insert.addValue(table.getColumn(Machine_Category_DBTable.PART_FAMILIES, false), mc.getPartFamiliesToString());

		database = new Database();
		rs = database.getInsertResult(insert);

		try {
			if(rs.next()) {
				id = rs.getInt(1);
			}
			rs.close();
		} catch (SQLException e) {
			LogTools.addErrorLog("DB01", e);
		}

		database.close();

		return id;
	}

	@Override
	public void update(DBModel model) {
		Machine_Category mc = (Machine_Category) model;
		DBUpdate update = new DBUpdate(table);
		Database database;

		update.addValue(DBUpdate.UPDATE, table.getColumn(Machine_Category_DBTable.CATEGORY, false), mc.getCategory());
		update.addValue(DBUpdate.UPDATE, table.getColumn(Machine_Category_DBTable.FAMILLY, false), mc.getFamilly());
		update.addValue(DBUpdate.UPDATE, table.getColumn(Machine_Category_DBTable.SUB_FAMILLY, false), mc.getSubFamilly());
		update.addValue(DBUpdate.UPDATE, table.getColumn(Machine_Category_DBTable.NAME, false), mc.getName());
		update.addValue(DBUpdate.UPDATE, table.getColumn(Machine_Category_DBTable.MIN_VALUE, false), mc.getMinValue());
		update.addValue(DBUpdate.UPDATE, table.getColumn(Machine_Category_DBTable.MAX_VALUE, false), mc.getMaxValue());
		update.addValue(DBUpdate.UPDATE, table.getColumn(Machine_Category_DBTable.PART_FAMILIES, false), mc.getPartFamiliesToString());

		update.addValue(DBUpdate.WHERE, table.getColumn(Machine_Category_DBTable.MACHINE_CATEGORY_ID, false), mc.getDbId());

		database = new Database();
		database.update(update);
		database.close();
	}
}
