/*
 * Reads job complement rows, which hold a personal cost, a material cost and an unavailability
 * figure for one construction job. The query with child adds the construction job's columns and a
 * where clause matching job ids, and getModelWithChild reads both from one row; getModel leaves
 * the job as an id-only stub. getWithConstructionJob runs that joined query filtered by one job
 * and returns the first match or null.
 */
package org.daltedor.fw.db.analytic.dao;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.daltedor.fw.database.common.DBAO;
import org.daltedor.fw.database.common.Database;
import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.database.query.DBSelect;
import org.daltedor.fw.database.query.DBWhere;
import org.daltedor.fw.db.analytic.model.Job_Complement;
import org.daltedor.fw.db.analytic.table.Job_Complement_DBTable;
import org.daltedor.fw.db.bddc.dao.Construction_Job_DBAO;
import org.daltedor.fw.db.bddc.model.Construction_Job;
import org.daltedor.fw.db.bddc.table.Construction_Job_DBTable;
import org.daltedor.fw.log.common.LogTools;

public class Job_Complement_DBAO extends DBAO {

	private Construction_Job_DBAO dbao_construction_job = null;
	
	public Job_Complement_DBAO(String pre) {
		super(new Job_Complement_DBTable(pre));
		// The "_cj" suffix gives the child job table a prefix of its own in the joined query.
		this.dbao_construction_job = new Construction_Job_DBAO(pre+"_cj");
	}

	@Override
	public DBSelect getQueryWithChild(DBSelect query) {
		query = super.getQueryWithChild(query);
		query = this.dbao_construction_job.getQueryWithChild(query);
		// Join condition; without it the select would pair each complement with every job row.
		query.addWhere(new DBWhere(this.table,Job_Complement_DBTable.CONSTRUCTION_JOB_ID,DBWhere.EQUAL,
				this.dbao_construction_job.getTable(),Construction_Job_DBTable.CONSTRUCTION_JOB_ID));
		return query;
	}

	@Override
	public Job_Complement getModelWithChild(ResultSet rs) {
		Job_Complement job_complement = null;
		try {
			// A SQLException while reading any column is logged as DB02 and null is returned.
			job_complement = new Job_Complement(
					rs.getInt(this.table.getColumn(Job_Complement_DBTable.JOB_COMPLEMENT_ID)),
					this.dbao_construction_job.getModelWithChild(rs),
					rs.getDouble(this.table.getColumn(Job_Complement_DBTable.PERSONAL_COST)),
					rs.getDouble(this.table.getColumn(Job_Complement_DBTable.MATERIAL_COST)),
					rs.getDouble(this.table.getColumn(Job_Complement_DBTable.UNAVAILABILITY))
			);
		} catch (SQLException e) {
			LogTools.addErrorLog("DB02", e);
		}
		return job_complement;
	}

	@Override
	public int insert(DBModel model) {
		return 0;
	}

	@Override
	public void update(DBModel model) {
		
	}

	@Override
	public Job_Complement getModel(ResultSet rs) {
		Job_Complement job_complement = null;
		try {
			job_complement = new Job_Complement(
					rs.getInt(this.table.getColumn(Job_Complement_DBTable.JOB_COMPLEMENT_ID)),
					new Construction_Job(rs.getInt(this.table.getColumn(Job_Complement_DBTable.CONSTRUCTION_JOB_ID))),
					rs.getDouble(this.table.getColumn(Job_Complement_DBTable.PERSONAL_COST)),
					rs.getDouble(this.table.getColumn(Job_Complement_DBTable.MATERIAL_COST)),
					rs.getDouble(this.table.getColumn(Job_Complement_DBTable.UNAVAILABILITY))
			);
		} catch (SQLException e) {
			LogTools.addErrorLog("DB02", e);
		}
		return job_complement;
	}
	
	public Job_Complement getWithConstructionJob(Construction_Job construction_job){
		Job_Complement job_complement = null;	
		// Built from the joined query so getModelWithChild below finds the job columns in the row.
		DBSelect query = getQueryWithChild(null);
		query.addWhere(new DBWhere(this.table, Job_Complement_DBTable.CONSTRUCTION_JOB_ID, DBWhere.EQUAL, construction_job.getDbId()));
		Database database = new Database();
		ResultSet rs = database.getSelectResult(query);
		try {
			// Only the first row is read: if several complements share the job the rest are
			// ignored, and no row gives null.
			if(rs.next()){
				job_complement = getModelWithChild(rs);
			}
			rs.close();
		}catch (SQLException e) {
			LogTools.addErrorLog("DB01", e);
		}
		// Closed after the result set, also when reading failed.
		database.close();
		return job_complement;
	}

}
