/*
 * Maps day-save rows, each tied to a construction job and carrying a month-year, a save date and
 * five numeric figures, to Day_Save objects and back. getQueryWithChild extends a select with the
 * construction job's columns and a condition linking the two tables. getModelWithChild must then
 * read rows from such a query, because it builds the full job from the same row, while getModel
 * reads only this table and leaves the job as an id stub. insert writes one row and returns its
 * generated id.
 */
package org.daltedor.fw.db.analytic.dao;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.daltedor.fw.database.common.DBAO;
import org.daltedor.fw.database.common.Database;
import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.database.query.DBInsert;
import org.daltedor.fw.database.query.DBSelect;
import org.daltedor.fw.database.query.DBWhere;
import org.daltedor.fw.db.analytic.model.Day_Save;
import org.daltedor.fw.db.analytic.table.Day_Save_DBTable;
import org.daltedor.fw.db.bddc.dao.Construction_Job_DBAO;
import org.daltedor.fw.db.bddc.model.Construction_Job;
import org.daltedor.fw.db.bddc.table.Construction_Job_DBTable;
import org.daltedor.fw.log.common.LogTools;
import org.daltedor.fw.utility.date.SDate;

public class Day_Save_DBAO extends DBAO {

	/**
	 * Child DAO for the linked construction job; its table prefix is this one's plus "_cj", so its
	 * columns stay apart from this table's in a joined query.
	 */
	private Construction_Job_DBAO dbao_construction_job = null;
	
	public Day_Save_DBAO(String pre) {
		super(new Day_Save_DBTable(pre));
		this.dbao_construction_job = new Construction_Job_DBAO(pre+"_cj");

	}

	@Override
	public DBSelect getQueryWithChild(DBSelect query) {
		// Order matters: this table's own select first, then the job's columns, then the where
		// clause equating the job id on both sides; without that clause every day save would pair
		// with every job row.
		query = super.getQueryWithChild(query);
		query = this.dbao_construction_job.getQueryWithChild(query);
		query.addWhere(new DBWhere(this.table,Day_Save_DBTable.CONSTRUCTION_JOB_ID,DBWhere.EQUAL,
				this.dbao_construction_job.getTable(),Construction_Job_DBTable.CONSTRUCTION_JOB_ID));
		return query;
	}

	@Override
	public Day_Save getModel(ResultSet rs) {
		Day_Save day_save = null;
		try {
			// Values follow the Day_Save constructor's order; month-year and save date use
			// different SDate formats, FORMAT_EN and FORMAT_EN_LONG, so each stored string must
			// match its own format.
			day_save = new Day_Save(
					rs.getInt(this.table.getColumn(Day_Save_DBTable.DAY_SAVE_ID)), 
					new Construction_Job(rs.getInt(this.table.getColumn(Day_Save_DBTable.CONSTRUCTION_JOB_ID))),
					new SDate(rs.getString(this.table.getColumn(Day_Save_DBTable.MONTH_YEAR_SAVED)),SDate.FORMAT_EN),
					new SDate(rs.getString(this.table.getColumn(Day_Save_DBTable.SAVE_DATE)),SDate.FORMAT_EN_LONG),
					rs.getDouble(this.table.getColumn(Day_Save_DBTable.PRODUCTION)), 
					rs.getDouble(this.table.getColumn(Day_Save_DBTable.MARGE)), 
					rs.getDouble(this.table.getColumn(Day_Save_DBTable.SOUTIEN)),
					rs.getDouble(this.table.getColumn(Day_Save_DBTable.DURATION)),
					rs.getDouble(this.table.getColumn(Day_Save_DBTable.TOTAL_DURATION))
			);
		} catch (SQLException e) {
			// A SQLException on any column is logged as DB02 and null is returned instead of a
			// partial object.
			LogTools.addErrorLog("DB02", e);
		}
		return day_save;
	}

	@Override
	public Day_Save getModelWithChild(ResultSet rs) {
		Day_Save day_save = null;
		try {
			// The job is read from this same row through the child DAO, so rs must come from a
			// query built by getQueryWithChild.
			day_save = new Day_Save(
					rs.getInt(this.table.getColumn(Day_Save_DBTable.DAY_SAVE_ID)), 
					this.dbao_construction_job.getModelWithChild(rs),
					new SDate(rs.getString(this.table.getColumn(Day_Save_DBTable.MONTH_YEAR_SAVED)),SDate.FORMAT_EN),
					new SDate(rs.getString(this.table.getColumn(Day_Save_DBTable.SAVE_DATE)),SDate.FORMAT_EN_LONG),
					rs.getDouble(this.table.getColumn(Day_Save_DBTable.PRODUCTION)), 
					rs.getDouble(this.table.getColumn(Day_Save_DBTable.MARGE)), 
					rs.getDouble(this.table.getColumn(Day_Save_DBTable.SOUTIEN)),
					rs.getDouble(this.table.getColumn(Day_Save_DBTable.DURATION)),
					rs.getDouble(this.table.getColumn(Day_Save_DBTable.TOTAL_DURATION))	
			);
		} catch (SQLException e) {
			LogTools.addErrorLog("DB02", e);
		}
		return day_save;
	}

	@Override
	public int insert(DBModel model) {
		Day_Save day_save = (Day_Save)model;
		DBInsert insert = new DBInsert(this.table);
		insert.addValue(this.table.getColumn(Day_Save_DBTable.CONSTRUCTION_JOB_ID,false),day_save.getConstructionJob().getDbId());
		insert.addValue(this.table.getColumn(Day_Save_DBTable.MONTH_YEAR_SAVED,false),day_save.getMonthYearSave().getDate(),false);
		insert.addValue(this.table.getColumn(Day_Save_DBTable.SAVE_DATE,false),day_save.getSaveDate().getDate(),true);
		insert.addValue(this.table.getColumn(Day_Save_DBTable.PRODUCTION,false),day_save.getProduction());	
		insert.addValue(this.table.getColumn(Day_Save_DBTable.MARGE,false),day_save.getMarge());
		insert.addValue(this.table.getColumn(Day_Save_DBTable.SOUTIEN,false),day_save.getSoutien());
		insert.addValue(this.table.getColumn(Day_Save_DBTable.DURATION,false),day_save.getDuration());
		insert.addValue(this.table.getColumn(Day_Save_DBTable.TOTAL_DURATION,false),day_save.getTotalDuration());
		Database database = new Database();
		// The first column of the first result row is taken as the new key; id stays -1 if there
		// is no row or reading fails.
		ResultSet rs = database.getInsertResult(insert);
		int id = -1;
		try {
			if(rs.next())id = rs.getInt(1);
			rs.close();
		}catch (SQLException e) {
			LogTools.addErrorLog("DB01", e);
		}
		// Reached even when reading the key failed, since the catch only logs and does not return.
		database.close();
		return id;
	}

	@Override
	public void update(DBModel model) {
		
	}

}
