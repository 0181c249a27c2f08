/*
 * Reads construction jobs and answers questions about the jobs of one construction site. Each
 * question builds a distinct select on the job table, filtered on the site's database id. It runs
 * that select through a new Database and closes the Database before returning. getTechnicTags
 * folds the machine type ids found into a short label string. hasJob tests whether any job row
 * exists. hasJobNotScheduled adds a correlated NOT EXISTS subquery on the scheduled job table.
 */
package org.daltedor.fw.db.bddc.dao;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.daltedor.fw.database.common.DBAO;
import org.daltedor.fw.database.common.Database;
import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.database.query.DBExist;
import org.daltedor.fw.database.query.DBSelect;
import org.daltedor.fw.database.query.DBWhere;
import org.daltedor.fw.db.bddc.model.Construction_Job;
import org.daltedor.fw.db.bddc.model.Construction_Site;
import org.daltedor.fw.db.bddc.table.Construction_Job_DBTable;
import org.daltedor.fw.db.bddc.table.Scheduled_Job_DBTable;
import org.daltedor.fw.log.common.LogTools;

public class Construction_Job_DBAO extends DBAO
{

	public Construction_Job_DBAO(String pre)
	{
		// The prefix goes to the table object, and every column name read below is resolved
		// through table.getColumn.
		super(new Construction_Job_DBTable(pre));
	}

	@Override
	public int insert(DBModel model)
	{

		return 0;
	}

	@Override
	public void update(DBModel model)
	{

	}

	@Override
	public Construction_Job getModelWithChild(ResultSet rs)
	{
		Construction_Job cj = null;
		try {
			// The model carries only the job id. On SQLException the error is logged and null is
			// returned.
			cj = new Construction_Job(rs.getInt(table.getColumn(Construction_Job_DBTable.CONSTRUCTION_JOB_ID)));
		} catch (SQLException e) {
			LogTools.addErrorLog("DB02",e);
		}
		return cj;
	}

	@Override
	public Construction_Job getModel(ResultSet rs)
	{
		Construction_Job cj = null;
		try {
			// Same mapping as getModelWithChild, since a job pulls in no joined child tables.
			cj = new Construction_Job( rs.getInt(table.getColumn(Construction_Job_DBTable.CONSTRUCTION_JOB_ID)));
		} catch (SQLException e) {
			LogTools.addErrorLog("DB02",e);
		}
		return cj;
	}

	/**
	 * Obtient la liste des types d'engins pour un chantier
	 * 
	 * @param construction_site
	 */
	public String getTechnicTags(Construction_Site construction_site)
	{
		// Variable de retour
		String str = "";

		// Création requete
		DBSelect query = this.getQuery(null);
		// Distinct rows let several jobs with the same values collapse before they are scanned.
		query.setDistinct(true);
		query.addWhere(new DBWhere(table, Construction_Job_DBTable.CONSTRUCTION_SITE_ID, DBWhere.EQUAL, construction_site.getDbId()));

		// Récupération des donnees
		Database database = new Database();
		ResultSet rs = database.getSelectResult(query);
		try {
			while( rs.next() ) {
				// Récuperation donnée
				int id = rs.getInt("cj.machine_type_id");

				// Ajout du libelle dans le string final
				if( id < 5 ) {
					if( id == 1 && !str.contains("TC") ) {
						// The slash goes in only once the string already holds a label.
						str += (str.isEmpty() ? "" : "/") + "TC";
					} else if( id == 2 && !str.contains("FT") ) {
						str += (str.isEmpty() ? "" : "/") + "FT";
					} else if( id == 3 && !str.contains("MP") ) {
						str += (str.isEmpty() ? "" : "/") + "MP";
					} else if( id == 4 && !str.contains("K") ) {
						str += (str.isEmpty() ? "" : "/") + "K";
					}
				}
			}
		} catch (SQLException e) {
			// On a read error the labels gathered so far are still returned.
			LogTools.addErrorLog("DB01",e);
		}
		// Close sits after the catch, so it runs whether or not reading failed.
		database.close();

		return str;
	}

	public boolean hasJob(Construction_Site construction_site)
	{
		// Variable de retour
		boolean hasJob = false;

		// Nouvelle requete
		DBSelect query = this.getQuery(null);
		query.setDistinct(true);
		query.addWhere(new DBWhere(table, Construction_Job_DBTable.CONSTRUCTION_SITE_ID, DBWhere.EQUAL, construction_site.getDbId()));

		// Recuperation des donnees
		Database database = new Database();
		ResultSet rs = database.getSelectResult(query);
		try {
			// One row is enough to answer, so at most one row is read.
			if( rs.next() ) {
				hasJob = true;
			}
			rs.close();
		} catch (SQLException e) {
			LogTools.addErrorLog("DB01",e);
		}
		database.close();

		return hasJob;
	}

	public boolean hasJobNotScheduled(Construction_Site construction_site)
	{
		// Variable de retour
		boolean hasJobNotScheduled = false;

		// Creation requete
		DBSelect query = this.getQuery(null);
		query.setDistinct(true);
		query.addWhere(new DBWhere(table, Construction_Job_DBTable.CONSTRUCTION_SITE_ID, DBWhere.EQUAL, construction_site.getDbId()));

		// Creation sous-requete
		Scheduled_Job_DBTable dbtable_scheduled_job = new Scheduled_Job_DBTable("sj");
		DBSelect sub_query = new DBSelect();
		sub_query.addSelect(dbtable_scheduled_job);
		sub_query.addFrom(dbtable_scheduled_job);
		// Ties each subquery row to the job id of the outer row being tested.
		sub_query.addWhere(new DBWhere(dbtable_scheduled_job, Scheduled_Job_DBTable.CONSTRUCTION_JOB_ID, DBWhere.EQUAL, table, Construction_Job_DBTable.CONSTRUCTION_JOB_ID));
		// Keeps only jobs with no scheduled job row, so the method returns true when at least one
		// job of the site is unscheduled.
		query.addExist(new DBExist(DBExist.NOT_EXISTS,sub_query));

		// Recuperation donnees
		Database database = new Database();
		ResultSet rs = database.getSelectResult(query);
		try {
			if( rs.next() ) {
				hasJobNotScheduled = true;
			}
			rs.close();
		} catch (SQLException e) {
			LogTools.addErrorLog("DB01",e);
		}
		database.close();

		return hasJobNotScheduled;
	}
}
