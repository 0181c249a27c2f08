/*
 * Treats definition-table rows of the SOC_NAME family as societies. Every lookup starts from
 * getQueryWithChild, which adds that family filter, and reads the first row or every row into a
 * Society of id and name. getSocietyWithDossier also joins the Rdc table to find the society tied
 * to a dossier.
 */
package org.daltedor.fw.db.bddc.dao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.daltedor.fw.database.common.DBAO;
import org.daltedor.fw.database.common.Database;
import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.database.query.DBSelect;
import org.daltedor.fw.database.query.DBWhere;
import org.daltedor.fw.db.bddc.model.Dossier;
import org.daltedor.fw.db.bddc.model.Society;
import org.daltedor.fw.db.bddc.table.Definition_DBTable;
import org.daltedor.fw.db.bddc.table.Rdc_DBTable;
import org.daltedor.fw.log.common.LogTools;

public class Society_DBAO extends DBAO {

	public static String SOC_SHORT_NAME = "SOC_SHORT_NAME";
	public static String SOC_NAME = "SOC_NAME";
	
	public Society_DBAO(String pre) {
		// There is no society table: societies are stored in the definition table and told apart
		// by the family column.
		super(new Definition_DBTable(pre));
	}

	public DBSelect getQueryWithChild(DBSelect query) {
		query = getQuery(query);
		query.addWhere(new DBWhere(table,Definition_DBTable.FAMILY,DBWhere.EQUAL,SOC_NAME));
		
		return query;
	}


	public Society getModelWithChild(ResultSet recordSet) {
		Society model = null;
		
		try {
			model = new Society(
							recordSet.getInt(table.getColumn(Definition_DBTable.ID)),
							recordSet.getString(table.getColumn(Definition_DBTable.NAME))
							);
		} catch (SQLException e) {
			LogTools.addErrorLog("DB02", e);
		}
		
		return model;
	}

	/**
	 * A society has no child rows, so the plain reader and the joined reader are the same.
	 */
	public DBModel getModel(ResultSet recordSet) {
		return getModelWithChild(recordSet);
	}

	/**
	 * Returns null when no society has this id or when the read fails.
	 */
	public Society getWithId(int id) {
		Society society = null;
		
		DBSelect query = getQueryWithChild(null);
		query.addWhere(new DBWhere(table,Definition_DBTable.ID,DBWhere.EQUAL,id));

		Database database = new Database();
		ResultSet recordSet = database.getSelectResult(query);
		try {
			if (recordSet.next()) {
				society = getModelWithChild(recordSet);
			}
			recordSet.close();
		} catch (SQLException e) {
			LogTools.addErrorLog("DB01", e);
		}
		database.close();

		return society;
	}

	public Society getSocietyWithDossier(Dossier dossier) {
		DBSelect select = getQueryWithChild(null);

		// The Rdc table gets this prefix plus "_dos" so it does not clash with the definition
		// table already in the select. Only its plain query is added, so none of the Rdc's own
		// child tables are joined.
		Rdc_DBAO dbao_rdc = new Rdc_DBAO(table.getPrefix()+"_dos");

		select = dbao_rdc.getQuery(select);
		select.addWhere(new DBWhere(table,Definition_DBTable.ID,DBWhere.EQUAL,dbao_rdc.getTable(),Rdc_DBTable.SOC_ID));
		// Only Rdc rows with state id 7 for the given dossier link a society. The first such row
		// wins, and null is returned when there is none.
		select.addWhere(new DBWhere(dbao_rdc.getTable(),Rdc_DBTable.STATE_ID,DBWhere.EQUAL,7));
		select.addWhere(new DBWhere(dbao_rdc.getTable(),Rdc_DBTable.DOSSIER_ID,DBWhere.EQUAL,dossier.getDbId()));

		Database database = new Database();
		ResultSet recordSet = database.getSelectResult(select);
		Society society = null;
		try {
			if (recordSet.next()) {
				society = getModelWithChild(recordSet);
			}
			recordSet.close();
		} catch (SQLException e) {
			LogTools.addErrorLog("DB01", e);
		}
		database.close();
		
		return society;
	}

	/**
	 * Returns every SOC_NAME society, or an empty list when none exists. A read error stops the
	 * loop and keeps the societies read so far.
	 */
	public List<Society> getAll() {
		List<Society> datas = new ArrayList<Society>();
		
		DBSelect query = getQueryWithChild(null);
		query.addWhere(new DBWhere(table,Definition_DBTable.FAMILY,DBWhere.EQUAL,SOC_NAME));

		Database database = new Database();
		ResultSet recordSet = database.getSelectResult(query);
		try {
			while (recordSet.next()) {
				datas.add(getModelWithChild(recordSet));
			}
			recordSet.close();
		} catch (SQLException e) {
			LogTools.addErrorLog("DB01", e);
		}
		database.close();

		return datas;
	}

	public int insert(DBModel model) {
		return 0;
	}

	public void update(DBModel model) {
	}

}
