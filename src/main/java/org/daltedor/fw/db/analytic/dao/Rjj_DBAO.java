/*
 * Maps rjj rows, each linking a master and a slave construction job, to Rjj objects. The same job
 * table is joined twice through two child DAOs with different prefixes, and getModelWithChild
 * builds both jobs from one row of that query; getModel keeps them as id stubs.
 * getWithConstructionJob finds the first rjj where a given job is either master or slave, and
 * insert stores the two job ids and returns the new key.
 */
package org.daltedor.fw.db.analytic.dao;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.daltedor.fw.database.common.DBAO;
import org.daltedor.fw.database.common.Database;
import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.database.query.DBInsert;
import org.daltedor.fw.database.query.DBOR;
import org.daltedor.fw.database.query.DBSelect;
import org.daltedor.fw.database.query.DBWhere;
import org.daltedor.fw.db.analytic.model.Rjj;
import org.daltedor.fw.db.analytic.table.Rjj_DBTable;
import org.daltedor.fw.db.bddc.dao.Construction_Job_DBAO;
import org.daltedor.fw.db.bddc.model.Construction_Job;
import org.daltedor.fw.db.bddc.table.Construction_Job_DBTable;
import org.daltedor.fw.log.common.LogTools;

public class Rjj_DBAO extends DBAO {

	private Construction_Job_DBAO dbao_master_construction_job = null;
	private Construction_Job_DBAO dbao_slave_construction_job = null;
	
	public Rjj_DBAO(String pre) {
		super(new Rjj_DBTable(pre));
		// "_mcj" and "_scj" give the two copies of the job table different prefixes, so the
		// master's and the slave's columns can be told apart in one row.
		this.dbao_master_construction_job = new Construction_Job_DBAO(pre+"_mcj");
		this.dbao_slave_construction_job = new Construction_Job_DBAO(pre+"_scj");
	}

	@Override
	public DBSelect getQueryWithChild(DBSelect query) {
		query = super.getQueryWithChild(query);
		query = this.dbao_master_construction_job.getQueryWithChild(query);
		query.addWhere(new DBWhere(this.table,Rjj_DBTable.MASTER_CONSTRUCTION_JOB_ID,DBWhere.EQUAL,
				this.dbao_master_construction_job.getTable(),Construction_Job_DBTable.CONSTRUCTION_JOB_ID));
		// The slave join follows the master join; each where clause binds one foreign key column
		// to its own copy of the job table.
		query = this.dbao_slave_construction_job.getQueryWithChild(query);
		query.addWhere(new DBWhere(this.table,Rjj_DBTable.SLAVE_CONSTRUCTION_JOB_ID,DBWhere.EQUAL,
				this.dbao_slave_construction_job.getTable(),Construction_Job_DBTable.CONSTRUCTION_JOB_ID));
		return query;
	}

	@Override
	public Rjj getModelWithChild(ResultSet rs) {
		Rjj rjj = null;
		try {
			// Each child DAO reads the columns under its own prefix, which is how the two jobs
			// differ although they come from one row.
			rjj = new Rjj(
					rs.getInt(this.table.getColumn(Rjj_DBTable.RJJ_ID)),
					this.dbao_master_construction_job.getModelWithChild(rs),
					this.dbao_slave_construction_job.getModelWithChild(rs)
			);
		} catch (SQLException e) {
			LogTools.addErrorLog("DB02", e);
		}
		return rjj;
	}

	@Override
	public int insert(DBModel model) {
		Rjj rjj = (Rjj)model;
		DBInsert insert = new DBInsert(this.table);
		// Both jobs need database ids already; only the ids are stored.
		insert.addValue(this.table.getColumn(Rjj_DBTable.MASTER_CONSTRUCTION_JOB_ID,false), rjj.getMasterConstructionJob().getDbId());
		insert.addValue(this.table.getColumn(Rjj_DBTable.SLAVE_CONSTRUCTION_JOB_ID,false),rjj.getSlaveConstructionJob().getDbId());
		Database database = new Database();
		ResultSet rs = database.getInsertResult(insert);
		int id = -1;
		try {
			// -1 signals that no key came back or reading it failed.
			if(rs.next())id = rs.getInt(1);
			rs.close();
		}catch (SQLException e) {
			LogTools.addErrorLog("DB01", e);
		}
		database.close();
		return id;
	}

	@Override
	public void update(DBModel model) {
		
	}

	@Override
	public Rjj getModel(ResultSet rs) {
		Rjj rjj = null;
		try {
			rjj = new Rjj(
					rs.getInt(this.table.getColumn(Rjj_DBTable.RJJ_ID)),
					new Construction_Job(rs.getInt(this.table.getColumn(Rjj_DBTable.MASTER_CONSTRUCTION_JOB_ID))),
					new Construction_Job(rs.getInt(this.table.getColumn(Rjj_DBTable.SLAVE_CONSTRUCTION_JOB_ID)))
			);
		} catch (SQLException e) {
			LogTools.addErrorLog("DB02", e);
		}
		return rjj;
	}
	
	public Rjj getWithConstructionJob(Construction_Job construction_job){
		Rjj rjj = null;	
		DBSelect query = getQueryWithChild(null);
		// A DBOR groups the two tests so the job matches on either side; a job that is master in
		// one row and slave in another returns whichever row comes first.
		query.addOr(new DBOR(
				new DBWhere(this.table, Rjj_DBTable.MASTER_CONSTRUCTION_JOB_ID, DBWhere.EQUAL, construction_job.getDbId()),
				new DBWhere(this.table, Rjj_DBTable.SLAVE_CONSTRUCTION_JOB_ID, DBWhere.EQUAL, construction_job.getDbId())
		));
		Database database = new Database();
		ResultSet rs = database.getSelectResult(query);
		try {
			if(rs.next()){
				rjj = getModelWithChild(rs);
			}
			rs.close();
		}catch (SQLException e) {
			LogTools.addErrorLog("DB01", e);
		}
		database.close();
		return rjj;
	}

}
