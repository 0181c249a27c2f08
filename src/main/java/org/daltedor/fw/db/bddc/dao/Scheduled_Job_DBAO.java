/*
 * Answers whether the scheduled jobs of a construction site have all ended. allJobFinished joins
 * scheduled jobs to the site's construction jobs and looks for any one whose end date passes the
 * DBWhere.SUP test against the current time. The model readers return null.
 */
package org.daltedor.fw.db.bddc.dao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import org.daltedor.fw.database.common.DBAO;
import org.daltedor.fw.database.common.Database;
import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.database.query.DBSelect;
import org.daltedor.fw.database.query.DBWhere;
import org.daltedor.fw.db.bddc.model.Construction_Site;
import org.daltedor.fw.db.bddc.table.Construction_Job_DBTable;
import org.daltedor.fw.db.bddc.table.Scheduled_Job_DBTable;
import org.daltedor.fw.log.common.LogTools;

public class Scheduled_Job_DBAO extends DBAO {

	public Scheduled_Job_DBAO(String pre) {
		super(new Scheduled_Job_DBTable(pre));
	}

	public DBModel getModelWithChild(ResultSet recordSet) {
		return null;
	}

	public DBModel getModel(ResultSet recordSet) {
		return null;
	}

	/**
	 * Starts at true and turns false on the first row found. A site with no scheduled jobs
	 * therefore counts as finished, and so does a failed read.
	 */
	public boolean allJobFinished(Construction_Site construction_site) {
		boolean allJobFinished = true;
		
		DBSelect query = getQuery(null);
		query.setDistinct(true);

		// Construction jobs are added as a second FROM table with prefix "cj". The next two
		// conditions keep only this site's jobs and tie each one to its scheduled job by
		// construction job id.
		Construction_Job_DBTable dbtable_cj = new Construction_Job_DBTable("cj");
		query.addFrom(dbtable_cj);

		query.addWhere(new DBWhere(dbtable_cj,Construction_Job_DBTable.CONSTRUCTION_SITE_ID,DBWhere.EQUAL,construction_site.getDbId()));
		query.addWhere(new DBWhere(dbtable_cj,Construction_Job_DBTable.CONSTRUCTION_JOB_ID,DBWhere.EQUAL,table,Scheduled_Job_DBTable.CONSTRUCTION_JOB_ID));
		// The current time is taken once, when the query is built, not when it runs.
		query.addWhere(new DBWhere(table,Scheduled_Job_DBTable.END_DATE,DBWhere.SUP,new Date(),false));

		Database database = new Database();
		ResultSet recordSet = database.getSelectResult(query);
		try {
			if (recordSet.next()) {
				allJobFinished	= false;
			}
			recordSet.close();
		} catch (SQLException e) {
			LogTools.addErrorLog("DB01", e);
		}
		database.close();

		return allJobFinished;
	}
	
	public int insert(DBModel model) {
		return 0;
	}

	public void update(DBModel model) {
	}

}
