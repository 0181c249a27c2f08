/*
 * Maps supplier rows to Supplier objects, each joined to its society through SOCIETY_ID.
 * getQueryWithChild builds the joined select and getModelWithChild reads one row of it, with the
 * society DAO reading its own columns from the same ResultSet. getWithCompteNumberAndSociety
 * combines both to find a supplier by COMPTE_NUMBER and society id, while insert and update write
 * rows back.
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
import org.daltedor.fw.db.analytic.model.Supplier;
import org.daltedor.fw.db.analytic.table.Supplier_DBTable;
import org.daltedor.fw.db.bddc.dao.Society_DBAO;
import org.daltedor.fw.db.bddc.model.Society;
import org.daltedor.fw.db.bddc.table.Definition_DBTable;
import org.daltedor.fw.log.common.LogTools;

public class Supplier_DBAO extends DBAO {

	private Society_DBAO dbao_society = null;
	
	/**
	 * The society DAO gets the prefix pre+"_soc", so pre "s" gives "s_soc".
	 */
	public Supplier_DBAO(String pre) {
		super(new Supplier_DBTable(pre));
		dbao_society = new Society_DBAO(pre+"_soc");
	}

	@Override
	public DBSelect getQueryWithChild(DBSelect query) {
		query = super.getQueryWithChild(query);

		query = dbao_society.getQueryWithChild(query);
		// The join matches this table's SOCIETY_ID against the society table's
		// Definition_DBTable.ID column.
		query.addWhere(new DBWhere(table,Supplier_DBTable.SOCIETY_ID,DBWhere.EQUAL,dbao_society.getTable(),Definition_DBTable.ID));

		return query;
	}

	@Override
	public Supplier getModelWithChild(ResultSet rs) {
		Supplier supplier = null;
		try {
			supplier = new Supplier(
				rs.getInt(table.getColumn(Supplier_DBTable.SUPPLIER_ID)),
				rs.getString(table.getColumn(Supplier_DBTable.NAME)),
				rs.getInt(table.getColumn(Supplier_DBTable.COMPTE_NUMBER)),
				dbao_society.getModelWithChild(rs)
			);
		} catch(SQLException e) {
			LogTools.addErrorLog("DB02",e);
		}
		return supplier;
	}

	/**
	 * The society is built from SOCIETY_ID alone with an empty name, so only its id is known; a
	 * joined row and getModelWithChild are needed for the rest.
	 */
	@Override
	public Supplier getModel(ResultSet rs) {
		Supplier supplier = null;
		try {
			supplier = new Supplier(
				rs.getInt(table.getColumn(Supplier_DBTable.SUPPLIER_ID)),
				rs.getString(table.getColumn(Supplier_DBTable.NAME)),
				rs.getInt(table.getColumn(Supplier_DBTable.COMPTE_NUMBER)),
				new Society(rs.getInt(table.getColumn(Supplier_DBTable.SOCIETY_ID)),"")
			);
		} catch(SQLException e) {
			LogTools.addErrorLog("DB02",e);
		}
		return supplier;
	}

	public Supplier getWithCompteNumberAndSociety(int compte_number, int society_id) {
		Supplier supplier = null;
		// Starts from the fully joined query so the result carries the society too; if several
		// rows match, only the first is used, and null comes back when none match or the read
		// fails (logged as DB01).
		DBSelect query = this.getQueryWithChild(null);
		query.addWhere(new DBWhere(table,Supplier_DBTable.COMPTE_NUMBER,DBWhere.EQUAL,compte_number));
		query.addWhere(new DBWhere(table,Supplier_DBTable.SOCIETY_ID,DBWhere.EQUAL,society_id));
		Database database = new Database();
		ResultSet rs = database.getSelectResult(query);
		try {
			if(rs.next()) {
				supplier = getModelWithChild(rs);
			}
			rs.close();
		} catch(SQLException e) {
			LogTools.addErrorLog("DB01",e);
		}
		database.close();
		return supplier;
	}

	/**
	 * Writes name, COMPTE_NUMBER and society id, then returns the generated key from column 1 of
	 * the first result row, or -1 when none is read.
	 */
	@Override
	public int insert(DBModel model) {
		Supplier supplier = (Supplier)model;
		DBInsert insert = new DBInsert(table);
		insert.addValue(table.getColumn(Supplier_DBTable.NAME,false),supplier.getName());
		insert.addValue(table.getColumn(Supplier_DBTable.COMPTE_NUMBER,false),supplier.getCompteNumber());
		insert.addValue(table.getColumn(Supplier_DBTable.SOCIETY_ID,false),supplier.getSociety().getDbId());
		Database database = new Database();
		ResultSet rs = database.getInsertResult(insert);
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
		Supplier supplier = (Supplier)model;
		DBUpdate update = new DBUpdate(table);
		// Only NAME is rewritten, on the row whose SUPPLIER_ID equals the model's id;
		// COMPTE_NUMBER and SOCIETY_ID keep their stored values.
		update.addValue(DBUpdate.UPDATE,table.getColumn(Supplier_DBTable.NAME,false),supplier.getName());
		update.addValue(DBUpdate.WHERE,table.getColumn(Supplier_DBTable.SUPPLIER_ID,false),supplier.getDbId());
		Database database = new Database();
		database.update(update);
		database.close();
	}
}
