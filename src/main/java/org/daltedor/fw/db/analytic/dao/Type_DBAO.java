/*
 * Reads rows of a type table into Type objects holding the type id, category id, label and sort
 * order; it joins no other tables.
 */
package org.daltedor.fw.db.analytic.dao;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.daltedor.fw.database.common.DBAO;
import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.db.analytic.model.Type;
import org.daltedor.fw.db.analytic.table.Type_DBTable;
import org.daltedor.fw.log.common.LogTools;

public class Type_DBAO extends DBAO {

	public Type_DBAO(String pre) {
		super(new Type_DBTable(pre));
	}

	/**
	 * With no child tables, the joined and plain readers are the same; on SQLException getModel
	 * logs DB02 and returns null.
	 */
	@Override
	public Type getModelWithChild(ResultSet rs) {
		return getModel(rs);
	}

	@Override
	public Type getModel(ResultSet rs) {
		Type sale_type = null;
		try {
			sale_type = new Type(
				rs.getInt(table.getColumn(Type_DBTable.TYPE_ID)),
				rs.getInt(table.getColumn(Type_DBTable.CATEGORY_ID)),
				rs.getString(table.getColumn(Type_DBTable.LIBELLE)),
				rs.getInt(table.getColumn(Type_DBTable.SORT_ORDER))
			);
		} catch(SQLException e) {
			LogTools.addErrorLog("DB02",e);
		}
		return sale_type;
	}

	@Override
	public int insert(DBModel model) {
		return 0;
	}

	@Override
	public void update(DBModel model) {
	}
}
