/*
 * Maps sale rows to Sale objects and back, joining each sale to the account in WRITE_BY_ID and to
 * its construction job. getQueryWithChild builds the joined select, and getModelWithChild reads
 * one row of it by handing the same ResultSet to the child DAOs so each reads its own columns.
 * getModel reads the sale columns alone, and insert writes a new row and returns its generated
 * key.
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
import org.daltedor.fw.db.analytic.model.Sale;
import org.daltedor.fw.db.analytic.table.Sale_DBTable;
import org.daltedor.fw.db.bddc.dao.Construction_Job_DBAO;
import org.daltedor.fw.db.bddc.model.Construction_Job;
import org.daltedor.fw.db.bddc.table.Construction_Job_DBTable;
import org.daltedor.fw.log.common.LogTools;
import org.daltedor.fw.sig.db.dao.Account_DBAO;
import org.daltedor.fw.sig.db.table.Account_DBTable;
import org.daltedor.fw.sig.model.Account;
import org.daltedor.fw.utility.date.SDate;

public class Sale_DBAO extends DBAO {

	private Construction_Job_DBAO dbao_construction_job = null;
	private Account_DBAO dbao_account = null;
	
	/**
	 * Each child DAO gets a prefix built from pre, so pre "s" gives "s_u" for the account and
	 * "s_cj" for the construction job, keeping the tables of one joined query apart.
	 */
	public Sale_DBAO(String pre) {
		super(new Sale_DBTable(pre));
		dbao_account = new Account_DBAO(pre+"_u");
		dbao_construction_job = new Construction_Job_DBAO(pre+"_cj");
	}

	@Override
	public DBSelect getQueryWithChild(DBSelect query) {
		query = super.getQueryWithChild(query);

		query = dbao_account.getQueryWithChild(query);
		// Each child's select parts are added before the condition that ties this sale's foreign
		// key to that child's key: the account first, then the construction job.
		query.addWhere(new DBWhere(table,Sale_DBTable.WRITE_BY_ID,DBWhere.EQUAL,dbao_account.getTable(),Account_DBTable.ACCOUNT_ID));

		query = dbao_construction_job.getQueryWithChild(query);
		query.addWhere(new DBWhere(table,Sale_DBTable.CONSTRUCTION_JOB_ID,DBWhere.EQUAL,dbao_construction_job.getTable(),Construction_Job_DBTable.CONSTRUCTION_JOB_ID));

		return query;
	}

	/**
	 * Expects a row from the select built by getQueryWithChild, because the child DAOs read their
	 * own columns from that same row; on SQLException it logs DB02 and returns null.
	 */
	@Override
	public Sale getModelWithChild(ResultSet rs) {
		Sale sale = null;
		try {
			sale = new Sale(
				rs.getInt(table.getColumn(Sale_DBTable.SALE_ID)),
				dbao_construction_job.getModelWithChild(rs),
				rs.getString(table.getColumn(Sale_DBTable.TITLE)),
				rs.getString(table.getColumn(Sale_DBTable.DESCRIPTION)),
				new SDate(rs.getString(table.getColumn(Sale_DBTable.CREATED_DATE)),SDate.FORMAT_EN_LONG),
				dbao_account.getModelWithChild(rs)
			);
		} catch(SQLException e) {
			LogTools.addErrorLog("DB02",e);
		}
		return sale;
	}

	/**
	 * Children come back as bare objects holding only the ids in CONSTRUCTION_JOB_ID and
	 * WRITE_BY_ID, so a single-table row is enough; a failed column read logs DB02 and yields
	 * null.
	 */
	@Override
	public Sale getModel(ResultSet rs) {
		Sale sale = null;
		try {
			sale = new Sale(
				rs.getInt(table.getColumn(Sale_DBTable.SALE_ID)),
				new Construction_Job(rs.getInt(table.getColumn(Sale_DBTable.CONSTRUCTION_JOB_ID))),
				rs.getString(table.getColumn(Sale_DBTable.TITLE)),
				rs.getString(table.getColumn(Sale_DBTable.DESCRIPTION)),
				new SDate(rs.getString(table.getColumn(Sale_DBTable.CREATED_DATE)),SDate.FORMAT_EN_LONG),
				new Account(rs.getInt(table.getColumn(Sale_DBTable.WRITE_BY_ID)))
			);
		} catch(SQLException e) {
			LogTools.addErrorLog("DB02",e);
		}
		return sale;
	}

	@Override
	public int insert(DBModel model) {
		Sale sale = (Sale)model;
		DBInsert insert = new DBInsert(table);
		insert.addValue(table.getColumn(Sale_DBTable.CONSTRUCTION_JOB_ID,false),sale.getConstructionJob().getDbId());
		insert.addValue(table.getColumn(Sale_DBTable.TITLE,false),sale.getTitle());
		insert.addValue(table.getColumn(Sale_DBTable.DESCRIPTION,false),sale.getDescription());
		insert.addValue(table.getColumn(Sale_DBTable.CREATED_DATE,false),sale.getCreatedDate().getDate(),true);
		insert.addValue(table.getColumn(Sale_DBTable.WRITE_BY_ID,false),sale.getWriteBy().getDbId());
		Database database = new Database();
		ResultSet rs = database.getInsertResult(insert);
		// Returns the key in column 1 of the first row the insert yields, or -1 when no row comes
		// back or reading it throws (logged as DB01).
		int id = -1;
		try {
			if(rs.next()) {
				id = rs.getInt(1);
			}
			rs.close();
		} catch(SQLException e) {
			LogTools.addErrorLog("DB01",e);
		}
		database.close();
		return id;
	}

	@Override
	public void update(DBModel model) {
	}
}
