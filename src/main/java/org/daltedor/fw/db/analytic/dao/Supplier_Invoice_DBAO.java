/*
 * Maps supplier invoice rows to Supplier_Invoice objects, each joined to a construction job, the
 * writing account, an Rct row and a supplier, which in turn joins its own society.
 * getQueryWithChild assembles that joined select, and getModelWithChild reads one row of it by
 * passing the ResultSet to each child DAO. The two lookup methods filter the joined select by
 * construction job and invoice number, and one also filters by invoice date. Dates are written as
 * formatted strings and read back with getString: CREATED_DATE in SDate.FORMAT_EN_LONG and
 * FACTURED_DATE in SDate.FORMAT_EN, the same pairing in every method.
 */
package org.daltedor.fw.db.analytic.dao;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.daltedor.fw.database.common.DBAO;
import org.daltedor.fw.database.common.Database;
import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.database.query.DBInsert;
import org.daltedor.fw.database.query.DBSelect;
import org.daltedor.fw.database.query.DBUpdate;
import org.daltedor.fw.database.query.DBWhere;
import org.daltedor.fw.db.analytic.model.Rct;
import org.daltedor.fw.db.analytic.model.Supplier;
import org.daltedor.fw.db.analytic.model.Supplier_Invoice;
import org.daltedor.fw.db.analytic.table.Rct_DBTable;
import org.daltedor.fw.db.analytic.table.Supplier_DBTable;
import org.daltedor.fw.db.analytic.table.Supplier_Invoice_DBTable;
import org.daltedor.fw.db.bddc.dao.Construction_Job_DBAO;
import org.daltedor.fw.db.bddc.model.Construction_Job;
import org.daltedor.fw.db.bddc.table.Construction_Job_DBTable;
import org.daltedor.fw.log.common.LogTools;
import org.daltedor.fw.sig.db.dao.Account_DBAO;
import org.daltedor.fw.sig.db.table.Account_DBTable;
import org.daltedor.fw.sig.model.Account;
import org.daltedor.fw.utility.date.SDate;

public class Supplier_Invoice_DBAO extends DBAO {

	private Construction_Job_DBAO dbao_construction_job = null;
	private Account_DBAO dbao_account = null;
	private Rct_DBAO dbao_rct = null;
	private Supplier_DBAO dbao_supplier = null;
	
	/**
	 * Child prefixes come from pre: "si" gives "si_cj", "si_acc", "si_rct" and "si_s", and the
	 * supplier DAO then names its society "si_s_soc", so every table in the joined query has a
	 * distinct prefix.
	 */
	public Supplier_Invoice_DBAO(String pre) {
		super(new Supplier_Invoice_DBTable(pre));
		dbao_construction_job = new Construction_Job_DBAO(pre+"_cj");
		dbao_account = new Account_DBAO(pre+"_acc");
		dbao_rct = new Rct_DBAO(pre+"_rct");
		dbao_supplier = new Supplier_DBAO(pre+"_s");
	}

	@Override
	public DBSelect getQueryWithChild(DBSelect query) {
		// Each child's select parts are added before the condition that ties this invoice's
		// foreign key to that child's key column, in the order construction job, account, Rct,
		// supplier.
		query = super.getQueryWithChild(query);

		query = dbao_construction_job.getQueryWithChild(query);
		query.addWhere(new DBWhere(table,Supplier_Invoice_DBTable.CONSTRUCTION_JOB_ID,DBWhere.EQUAL,dbao_construction_job.getTable(),Construction_Job_DBTable.CONSTRUCTION_JOB_ID));

		query = dbao_account.getQueryWithChild(query);
		query.addWhere(new DBWhere(table,Supplier_Invoice_DBTable.WRITE_BY_ID,DBWhere.EQUAL,dbao_account.getTable(),Account_DBTable.ACCOUNT_ID));

		query = dbao_rct.getQueryWithChild(query);
		query.addWhere(new DBWhere(table,Supplier_Invoice_DBTable.RCT_ID,DBWhere.EQUAL,dbao_rct.getTable(),Rct_DBTable.RCT_ID));

		query = dbao_supplier.getQueryWithChild(query);
		query.addWhere(new DBWhere(table,Supplier_Invoice_DBTable.SUPPLIER_ID,DBWhere.EQUAL,dbao_supplier.getTable(),Supplier_DBTable.SUPPLIER_ID));

		return query;
	}

	/**
	 * Needs a row from getQueryWithChild's select, since all four child DAOs read from it.
	 * CREATED_DATE is parsed with the long format and FACTURED_DATE with the short one, matching
	 * how insert and update write them; a SQLException is logged as DB02 and yields null.
	 */
	@Override
	public Supplier_Invoice getModelWithChild(ResultSet rs) {
		Supplier_Invoice supplier_invoice = null;
		try {
			supplier_invoice = new Supplier_Invoice(
				rs.getInt(table.getColumn(Supplier_Invoice_DBTable.SUPPLIER_INVOICE_ID)),
				dbao_construction_job.getModelWithChild(rs),
				new SDate(rs.getString(table.getColumn(Supplier_Invoice_DBTable.CREATED_DATE)),SDate.FORMAT_EN_LONG),
				dbao_account.getModelWithChild(rs),
				dbao_rct.getModelWithChild(rs),
				new SDate(rs.getString(table.getColumn(Supplier_Invoice_DBTable.FACTURED_DATE)),SDate.FORMAT_EN),
				dbao_supplier.getModelWithChild(rs),
				rs.getString(table.getColumn(Supplier_Invoice_DBTable.INVOICE_NUMBER)),
				rs.getDouble(table.getColumn(Supplier_Invoice_DBTable.UNIT_PRICE)),
				rs.getDouble(table.getColumn(Supplier_Invoice_DBTable.QUANTITY)),
				rs.getDouble(table.getColumn(Supplier_Invoice_DBTable.AMOUNT)),
				rs.getInt(table.getColumn(Supplier_Invoice_DBTable.STATE_ID))
			);
		} catch(SQLException e) {
			LogTools.addErrorLog("DB02",e);
		}
		return supplier_invoice;
	}

	/**
	 * Reads the invoice table alone: every child is a bare object built only from its id column.
	 */
	@Override
	public Supplier_Invoice getModel(ResultSet rs) {
		Supplier_Invoice supplier_invoice = null;
		try {
			supplier_invoice = new Supplier_Invoice(
				rs.getInt(table.getColumn(Supplier_Invoice_DBTable.SUPPLIER_INVOICE_ID)),
				new Construction_Job(rs.getInt(table.getColumn(Supplier_Invoice_DBTable.CONSTRUCTION_JOB_ID))),
				new SDate(rs.getString(table.getColumn(Supplier_Invoice_DBTable.CREATED_DATE)),SDate.FORMAT_EN_LONG),
				new Account(rs.getInt(table.getColumn(Supplier_Invoice_DBTable.WRITE_BY_ID))),
				new Rct(rs.getInt(table.getColumn(Supplier_Invoice_DBTable.RCT_ID))),
				new SDate(rs.getString(table.getColumn(Supplier_Invoice_DBTable.FACTURED_DATE)),SDate.FORMAT_EN),
				new Supplier(rs.getInt(table.getColumn(Supplier_Invoice_DBTable.SUPPLIER_ID))),
				rs.getString(table.getColumn(Supplier_Invoice_DBTable.INVOICE_NUMBER)),
				rs.getDouble(table.getColumn(Supplier_Invoice_DBTable.UNIT_PRICE)),
				rs.getDouble(table.getColumn(Supplier_Invoice_DBTable.QUANTITY)),
				rs.getDouble(table.getColumn(Supplier_Invoice_DBTable.AMOUNT)),
				rs.getInt(table.getColumn(Supplier_Invoice_DBTable.STATE_ID))
			);
		} catch(SQLException e) {
			LogTools.addErrorLog("DB02",e);
		}
		return supplier_invoice;
	}

	/**
	 * construction_job must not be null, because its getDbId is read. Returns the first matching
	 * invoice with all children loaded, or null when none matches or the read fails (logged as
	 * DB01).
	 */
	public Supplier_Invoice getWithConstructionJobAndInvoiceNumber(Construction_Job construction_job,String invoice_number) {
		Supplier_Invoice si = null;
		DBSelect query = this.getQueryWithChild(null);
		query.addWhere(new DBWhere(table,Supplier_Invoice_DBTable.CONSTRUCTION_JOB_ID,DBWhere.EQUAL,construction_job.getDbId()));
		query.addWhere(new DBWhere(table,Supplier_Invoice_DBTable.INVOICE_NUMBER,DBWhere.EQUAL,invoice_number));
		Database database = new Database();
		ResultSet rs = database.getSelectResult(query);
		try {
			if(rs.next()) {
				si = getModelWithChild(rs);
			}
			rs.close();
		} catch(SQLException e) {
			LogTools.addErrorLog("DB01",e);
		}
		database.close();
		return si;
	}

	public Supplier_Invoice getWithConstructionJobAndInvoiceNumberAndFacturedDate(Construction_Job construction_job,String invoice_number,SDate factured_date) {
		Supplier_Invoice si = null;
		DBSelect query = this.getQueryWithChild(null);
		query.addWhere(new DBWhere(table,Supplier_Invoice_DBTable.CONSTRUCTION_JOB_ID,DBWhere.EQUAL,construction_job.getDbId()));
		query.addWhere(new DBWhere(table,Supplier_Invoice_DBTable.INVOICE_NUMBER,DBWhere.EQUAL,invoice_number));
		// The date is turned into its FORMAT_EN string, the same form insert and update write, so
		// the equality test compares text in one shape.
		query.addWhere(new DBWhere(table,Supplier_Invoice_DBTable.FACTURED_DATE,DBWhere.EQUAL,factured_date.getFormattedDate(SDate.FORMAT_EN)));
		Database database = new Database();
		ResultSet rs = database.getSelectResult(query);
		try {
			if(rs.next()) {
				si = getModelWithChild(rs);
			}
			rs.close();
		} catch(SQLException e) {
			LogTools.addErrorLog("DB01",e);
		}
		database.close();
		return si;
	}

	/**
	 * Every child object must be non-null, since each one's id is read. STATE_ID is not written
	 * here, so update is the only method in this class that sets it. AMOUNT is stored as the model
	 * gives it and is not computed from UNIT_PRICE and QUANTITY.
	 */
	@Override
	public int insert(DBModel model) {
		Supplier_Invoice supplier_invoice = (Supplier_Invoice)model;
		DBInsert insert = new DBInsert(table);
		insert.addValue(table.getColumn(Supplier_Invoice_DBTable.CONSTRUCTION_JOB_ID,false),supplier_invoice.getConstructionJob().getDbId());
		insert.addValue(table.getColumn(Supplier_Invoice_DBTable.CREATED_DATE,false),supplier_invoice.getCreatedDate().getFormattedDate(SDate.FORMAT_EN_LONG));
		insert.addValue(table.getColumn(Supplier_Invoice_DBTable.WRITE_BY_ID,false),supplier_invoice.getWriteBy().getDbId());
		insert.addValue(table.getColumn(Supplier_Invoice_DBTable.RCT_ID,false),supplier_invoice.getRct().getDbId());
		insert.addValue(table.getColumn(Supplier_Invoice_DBTable.FACTURED_DATE,false),supplier_invoice.getFacturedDate().getFormattedDate(SDate.FORMAT_EN));
		insert.addValue(table.getColumn(Supplier_Invoice_DBTable.SUPPLIER_ID,false),supplier_invoice.getSupplier().getDbId());
		insert.addValue(table.getColumn(Supplier_Invoice_DBTable.INVOICE_NUMBER,false),supplier_invoice.getInvoiceNumber());
		insert.addValue(table.getColumn(Supplier_Invoice_DBTable.UNIT_PRICE,false),supplier_invoice.getUnitPrice());
		insert.addValue(table.getColumn(Supplier_Invoice_DBTable.QUANTITY,false),supplier_invoice.getQuantity());
		insert.addValue(table.getColumn(Supplier_Invoice_DBTable.AMOUNT,false),supplier_invoice.getAmount());
		Database database = new Database();
		ResultSet rs = database.getInsertResult(insert);
		// Returns the generated key from column 1 of the first result row, or -1 when none is read
		// or the read throws (logged as DB01).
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

	/**
	 * Rewrites every data column, STATE_ID included, of the row whose SUPPLIER_INVOICE_ID equals
	 * the model's id; as in insert, each child must be non-null.
	 */
	@Override
	public void update(DBModel model) {
		Supplier_Invoice supplier_invoice = (Supplier_Invoice)model;
		DBUpdate update = new DBUpdate(table);
		update.addValue(DBUpdate.UPDATE,table.getColumn(Supplier_Invoice_DBTable.CONSTRUCTION_JOB_ID,false),supplier_invoice.getConstructionJob().getDbId());
		update.addValue(DBUpdate.UPDATE,table.getColumn(Supplier_Invoice_DBTable.CREATED_DATE,false),supplier_invoice.getCreatedDate().getFormattedDate(SDate.FORMAT_EN_LONG));
		update.addValue(DBUpdate.UPDATE,table.getColumn(Supplier_Invoice_DBTable.WRITE_BY_ID,false),supplier_invoice.getWriteBy().getDbId());
		update.addValue(DBUpdate.UPDATE,table.getColumn(Supplier_Invoice_DBTable.RCT_ID,false),supplier_invoice.getRct().getDbId());
		update.addValue(DBUpdate.UPDATE,table.getColumn(Supplier_Invoice_DBTable.FACTURED_DATE,false),supplier_invoice.getFacturedDate().getFormattedDate(SDate.FORMAT_EN));
		update.addValue(DBUpdate.UPDATE,table.getColumn(Supplier_Invoice_DBTable.SUPPLIER_ID,false),supplier_invoice.getSupplier().getDbId());
		update.addValue(DBUpdate.UPDATE,table.getColumn(Supplier_Invoice_DBTable.INVOICE_NUMBER,false),supplier_invoice.getInvoiceNumber());
		update.addValue(DBUpdate.UPDATE,table.getColumn(Supplier_Invoice_DBTable.UNIT_PRICE,false),supplier_invoice.getUnitPrice());
		update.addValue(DBUpdate.UPDATE,table.getColumn(Supplier_Invoice_DBTable.QUANTITY,false),supplier_invoice.getQuantity());
		update.addValue(DBUpdate.UPDATE,table.getColumn(Supplier_Invoice_DBTable.AMOUNT,false),supplier_invoice.getAmount());
		update.addValue(DBUpdate.UPDATE,table.getColumn(Supplier_Invoice_DBTable.STATE_ID,false),supplier_invoice.getStateId());
		update.addValue(DBUpdate.WHERE,table.getColumn(Supplier_Invoice_DBTable.SUPPLIER_INVOICE_ID,false),supplier_invoice.getDbId());
		Database database = new Database();
		database.update(update);
		database.close();
	}
}
