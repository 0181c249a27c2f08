/*
 * Looks up the color stored for a vignette on a construction site. getModel and getModelWithChild
 * return null, so getColor is the one method here that reads data.
 */
package org.daltedor.fw.db.bddc.dao;

import java.awt.Color;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.daltedor.fw.database.common.DBAO;
import org.daltedor.fw.database.common.Database;
import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.database.query.DBSelect;
import org.daltedor.fw.database.query.DBWhere;
import org.daltedor.fw.db.bddc.model.Construction_Site;
import org.daltedor.fw.db.bddc.table.Rsv_DBTable;
import org.daltedor.fw.log.common.LogTools;
import org.daltedor.fw.utility.color.SColor;

public class Rsv_DBAO extends DBAO {

	public Rsv_DBAO(String pre) {
		super(new Rsv_DBTable(pre));
	}

	public DBModel getModelWithChild(ResultSet recordSet) {
		return null;
	}

	public DBModel getModel(ResultSet recordSet) {
		return null;
	}

	/**
	 * Filters on the site id and the vignette id, then converts the first matching row's color
	 * name with SColor. Color.GRAY is returned when no row matches or the read fails.
	 */
	public Color getColor(Construction_Site construction_site,int vignette_id) {
		DBSelect query = getQuery(null);
		query.addWhere(new DBWhere(table,Rsv_DBTable.CONSTRUCTION_SITE_ID,DBWhere.EQUAL,construction_site.getDbId()));
		query.addWhere(new DBWhere(table,Rsv_DBTable.VIGNETTE_ID,DBWhere.EQUAL,vignette_id));

		Color color = Color.GRAY;

		Database database = new Database();
		ResultSet recordSet = database.getSelectResult(query);
		try {
			if (recordSet.next()) {
				color = new SColor().convertNameToColor(recordSet.getString(table.getColumn(Rsv_DBTable.VIGNETTE_COLOR)));
			}
			recordSet.close();
		} catch (SQLException e) {
			LogTools.addErrorLog("DB01", e);
		}
		database.close();
		
		return color;
	}

	public int insert(DBModel model) {
		return 0;
	}

	public void update(DBModel model) {
	}

}
