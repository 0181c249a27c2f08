/*
 * Reads Rdc rows and looks up an Rdc id by dossier. getQueryWithChild joins three child tables:
 * the society, the dossier and a state definition limited to the "STATES_RDC" family.
 * getModelWithChild reads each child's columns from that joined row through the child DAOs.
 * getModel instead builds child objects holding only the ids stored on the Rdc row.
 */
package org.daltedor.fw.db.bddc.dao;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.daltedor.fw.database.common.DBAO;
import org.daltedor.fw.database.common.Database;
import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.database.query.DBSelect;
import org.daltedor.fw.database.query.DBWhere;
import org.daltedor.fw.db.bddc.model.Definition;
import org.daltedor.fw.db.bddc.model.Dossier;
import org.daltedor.fw.db.bddc.model.Rdc;
import org.daltedor.fw.db.bddc.model.Society;
import org.daltedor.fw.db.bddc.table.Definition_DBTable;
import org.daltedor.fw.db.bddc.table.Dossier_DBTable;
import org.daltedor.fw.db.bddc.table.Rdc_DBTable;
import org.daltedor.fw.log.common.LogTools;
import org.daltedor.fw.utility.date.SDate;

public class Rdc_DBAO extends DBAO {
	
	private Society_DBAO dbao_society = null;
	private Dossier_DBAO dbao_dossier = null;
	private Definition_DBAO dbao_definition = null;
	
	/**
	 * Each child DAO gets this prefix plus its own suffix. Society and state both use the
	 * definition table, so the "_soc" and "_st" suffixes keep their two copies apart in one query.
	 */
	public Rdc_DBAO(String pre) {
		super(new Rdc_DBTable(pre));
		dbao_society = new Society_DBAO(pre+"_soc");
		dbao_dossier = new Dossier_DBAO(pre+"_dos");
		dbao_definition = new Definition_DBAO(pre+"_st");
	}

	public DBSelect getQueryWithChild(DBSelect query) {
		query = super.getQueryWithChild(query);
		
		query = dbao_society.getQueryWithChild(query);
		// The society lives in the definition table, so the Rdc society id is matched against that
		// table's ID column.
		query.addWhere(new DBWhere(table,Rdc_DBTable.SOC_ID,DBWhere.EQUAL,dbao_society.getTable(),Definition_DBTable.ID));

		query = dbao_dossier.getQueryWithChild(query);
		query.addWhere(new DBWhere(table,Rdc_DBTable.DOSSIER_ID,DBWhere.EQUAL,dbao_dossier.getTable(),Dossier_DBTable.DOSSIER_ID));

		query = dbao_definition.getQueryWithChild(query);
		query.addWhere(new DBWhere(table,Rdc_DBTable.STATE_ID,DBWhere.EQUAL,dbao_definition.getTable(),Definition_DBTable.ID));
		// Restricts the state join to the "STATES_RDC" family, since the definition table also
		// holds rows of other families such as societies and grants.
		query.addWhere(new DBWhere(dbao_definition.getTable(),Definition_DBTable.FAMILY,DBWhere.EQUAL,"STATES_RDC"));

		return query;
	}
	
	/**
	 * Needs a row produced by getQueryWithChild; returns null and logs "DB02" if a column read
	 * fails.
	 */
	public Rdc getModelWithChild(ResultSet recordSet) {
		Rdc model = null;
		
		try {
			model = new Rdc(
							recordSet.getInt(table.getColumn(Rdc_DBTable.RDC_ID)),
							dbao_society.getModelWithChild(recordSet),
							dbao_dossier.getModelWithChild(recordSet),
							dbao_definition.getModelWithChild(recordSet),
							new SDate(recordSet.getString(table.getColumn(Rdc_DBTable.RELAUNCH_DATE)),SDate.FORMAT_EN_LONG));
		} catch (SQLException e) {
			LogTools.addErrorLog("DB02", e);
		}
		
		return model;
	}

	public Rdc getModel(ResultSet recordSet) {
		Rdc model = null;
		
		try {
			// The society name is left empty and the state is tagged with the "STATES_RDC" family,
			// because this row has no joined columns to read them from.
			model = new Rdc(
							recordSet.getInt(table.getColumn(Rdc_DBTable.RDC_ID)),
							new Society(recordSet.getInt(table.getColumn(Rdc_DBTable.SOC_ID)),""),
							new Dossier(recordSet.getInt(table.getColumn(Rdc_DBTable.DOSSIER_ID))),
							new Definition("STATES_RDC",recordSet.getInt(table.getColumn(Rdc_DBTable.STATE_ID))),
							new SDate(recordSet.getString(table.getColumn(Rdc_DBTable.RELAUNCH_DATE)),SDate.FORMAT_EN_LONG));
		} catch (SQLException e) {
			LogTools.addErrorLog("DB02", e);
		}
		
		return model;
	}

	/**
	 * Returns the id of the first Rdc row for the dossier whose state id is 7, or 0 when none
	 * matches or the read fails.
	 */
	public int getRdcId(Dossier dossier) {
		int rdc_id = 0;
		
		DBSelect query = getQuery(null);
		query.addWhere(new DBWhere(table,Rdc_DBTable.DOSSIER_ID,DBWhere.EQUAL,dossier.getDbId()));
		query.addWhere(new DBWhere(table,Rdc_DBTable.STATE_ID,DBWhere.EQUAL,7));

		Database database = new Database();
		ResultSet recordSet = database.getSelectResult(query);
		try {
			if (recordSet.next()) {
				// Reads the id by the literal column label "rdc_id" rather than through
				// table.getColumn as the model readers do.
				rdc_id = recordSet.getInt("rdc_id");
			}
			recordSet.close();
		} catch (SQLException e) {
			LogTools.addErrorLog("DB01", e);
		}
		database.close();
		
		return rdc_id;
	}

	public int insert(DBModel model) {
		return 0;
	}

	public void update(DBModel model) {
	}

}
