/*
 * Maps sale complementary rows, a quantity and a unit price of one type for one sale, to
 * Sale_Complementary objects and back. getQueryWithChild adds the sale's and the type's columns,
 * each with a where clause on its key, and getModelWithChild builds both children from one joined
 * row; getModel gives them as id-only stubs. insert writes the two foreign ids and both numbers
 * and returns the generated key.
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
import org.daltedor.fw.db.analytic.model.Sale_Complementary;
import org.daltedor.fw.db.analytic.model.Type;
import org.daltedor.fw.db.analytic.table.Sale_Complementary_DBTable;
import org.daltedor.fw.db.analytic.table.Sale_DBTable;
import org.daltedor.fw.db.analytic.table.Type_DBTable;
import org.daltedor.fw.log.common.LogTools;

public class Sale_Complementary_DBAO extends DBAO {

	private Sale_DBAO dbao_sale = null;
	private Type_DBAO dbao_type = null;
	
	public Sale_Complementary_DBAO(String pre) {
		super(new Sale_Complementary_DBTable(pre));
		// Suffixes "_s" and "_t" keep the sale and type tables' prefixes apart from this table's.
		this.dbao_sale = new Sale_DBAO(pre+"_s");
		this.dbao_type = new Type_DBAO(pre+"_t");
	}

	@Override
	public DBSelect getQueryWithChild(DBSelect query) {
		query = super.getQueryWithChild(query);
		// The sale DAO's own getQueryWithChild runs here, so whatever it adds to the select comes
		// into this query too.
		query = this.dbao_sale.getQueryWithChild(query);
		query.addWhere(new DBWhere(this.table,Sale_Complementary_DBTable.SALE_ID,DBWhere.EQUAL,
				this.dbao_sale.getTable(),Sale_DBTable.SALE_ID));
		query = this.dbao_type.getQueryWithChild(query);
		query.addWhere(new DBWhere(this.table,Sale_Complementary_DBTable.TYPE_ID,DBWhere.EQUAL,
				this.dbao_type.getTable(),Type_DBTable.TYPE_ID));
		return query;
	}

	@Override
	public Sale_Complementary getModelWithChild(ResultSet rs) {
		Sale_Complementary sale_complementary = null;
		try {
			// Sale and type are read from this same row through their DAOs, so rs must come from
			// getQueryWithChild.
			sale_complementary = new Sale_Complementary(
					rs.getInt(this.table.getColumn(Sale_Complementary_DBTable.SALE_COMPLEMENTARY_ID)), 
					this.dbao_sale.getModelWithChild(rs),
					this.dbao_type.getModelWithChild(rs),
					rs.getDouble(this.table.getColumn(Sale_Complementary_DBTable.QUANTITY)), 
					rs.getDouble(this.table.getColumn(Sale_Complementary_DBTable.UNIT_PRICE))
			);
		} catch (SQLException e) {
			LogTools.addErrorLog("DB02", e);
		}
		return sale_complementary;
	}

	@Override
	public Sale_Complementary getModel(ResultSet rs) {
		Sale_Complementary sale_complementary = null;
		try {
			// On SQLException the error is logged as DB02 and null comes back rather than a
			// half-built object.
			sale_complementary = new Sale_Complementary(
					rs.getInt(this.table.getColumn(Sale_Complementary_DBTable.SALE_COMPLEMENTARY_ID)), 
					new Sale(rs.getInt(this.table.getColumn(Sale_Complementary_DBTable.SALE_ID))),
					new Type(rs.getInt(this.table.getColumn(Sale_Complementary_DBTable.TYPE_ID))),
					rs.getDouble(this.table.getColumn(Sale_Complementary_DBTable.QUANTITY)), 
					rs.getDouble(this.table.getColumn(Sale_Complementary_DBTable.UNIT_PRICE))
			);
		} catch (SQLException e) {
			LogTools.addErrorLog("DB02", e);
		}
		return sale_complementary;
	}

	@Override
	public int insert(DBModel model) {
		Sale_Complementary sale_complementary = (Sale_Complementary)model;
		DBInsert insert = new DBInsert(this.table);
		insert.addValue(this.table.getColumn(Sale_Complementary_DBTable.SALE_ID,false), sale_complementary.getSale().getDbId());
		insert.addValue(this.table.getColumn(Sale_Complementary_DBTable.TYPE_ID,false), sale_complementary.getType().getDbId());
		// Quantity and unit price are stored separately; no total is computed here.
		insert.addValue(this.table.getColumn(Sale_Complementary_DBTable.QUANTITY,false), sale_complementary.getQuantity());
		insert.addValue(this.table.getColumn(Sale_Complementary_DBTable.UNIT_PRICE,false), sale_complementary.getUnitPrice());
		Database database = new Database();
		ResultSet rs = database.getInsertResult(insert);
		int id = -1;
		try {
			// The generated key is the first column of the first row; -1 if none came back or
			// reading failed.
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

}
