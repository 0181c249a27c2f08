/*
 * Maps rct rows, each holding a compte number, a libelle, a nature, a type and a society, to Rct
 * objects and back. getQueryWithChild adds the type's and the society's columns with one where
 * clause per link, and getModelWithChild builds both children from the same row, while getModel
 * leaves them as stubs built from their ids. getWithCompteNumberAndSociety looks up one entry by
 * compte number within a society; insert writes one row and returns its generated id.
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
import org.daltedor.fw.db.analytic.model.Rct;
import org.daltedor.fw.db.analytic.model.Type;
import org.daltedor.fw.db.analytic.table.Rct_DBTable;
import org.daltedor.fw.db.analytic.table.Type_DBTable;
import org.daltedor.fw.db.bddc.dao.Society_DBAO;
import org.daltedor.fw.db.bddc.model.Society;
import org.daltedor.fw.db.bddc.table.Definition_DBTable;
import org.daltedor.fw.log.common.LogTools;

public class Rct_DBAO extends DBAO {

	private Type_DBAO dbao_type = null;
	private Society_DBAO dbao_society = null;
	
	public Rct_DBAO(String pre) {
		super(new Rct_DBTable(pre));
		// Distinct "_t" and "_soc" suffixes keep the two child tables' prefixes apart from each
		// other and from this table's.
		this.dbao_type 		= new Type_DBAO(pre+"_t");
		this.dbao_society	= new Society_DBAO(pre+"_soc");
	}

	@Override
	public DBSelect getQueryWithChild(DBSelect query) {
		query = super.getQueryWithChild(query);
		query = this.dbao_type.getQueryWithChild(query);
		query.addWhere(new DBWhere(this.table,Rct_DBTable.TYPE_ID,DBWhere.EQUAL,this.dbao_type.getTable(),Type_DBTable.TYPE_ID));
		query = this.dbao_society.getQueryWithChild(query);
		// The society's key column is named through Definition_DBTable.ID rather than a
		// society-specific constant.
		query.addWhere(new DBWhere(this.table,Rct_DBTable.SOCIETY_ID,DBWhere.EQUAL,this.dbao_society.getTable(),Definition_DBTable.ID));
		return query;
	}

	@Override
	public Rct getModel(ResultSet rs) {
		Rct rct = null;
		try {
			// Type and society are stubs built from this row's ids alone; their other data is not
			// read here.
			rct = new Rct(rs.getInt(this.table.getColumn(Rct_DBTable.RCT_ID)),
					new Type(rs.getInt(this.table.getColumn(Rct_DBTable.TYPE_ID))),
					rs.getInt(this.table.getColumn(Rct_DBTable.COMPTE_NUMBER)),
					rs.getString(this.table.getColumn(Rct_DBTable.LIBELLE)),
					rs.getString(this.table.getColumn(Rct_DBTable.NATURE)),
					new Society(rs.getInt(this.table.getColumn(Rct_DBTable.SOCIETY_ID)),"")
			);
		} catch (SQLException e) {
			LogTools.addErrorLog("DB02", e);
		}
		return rct;
	}

	@Override
	public Rct getModelWithChild(ResultSet rs) {
		Rct rct = null;
		try {
			// Type and society are read from this same row through their DAOs, so rs must come
			// from getQueryWithChild.
			rct = new Rct(rs.getInt(this.table.getColumn(Rct_DBTable.RCT_ID)),
					this.dbao_type.getModelWithChild(rs),
					rs.getInt(this.table.getColumn(Rct_DBTable.COMPTE_NUMBER)),
					rs.getString(this.table.getColumn(Rct_DBTable.LIBELLE)),
					rs.getString(this.table.getColumn(Rct_DBTable.NATURE)),
					this.dbao_society.getModelWithChild(rs)
			);
		} catch (SQLException e) {
			LogTools.addErrorLog("DB02", e);
		}
		return rct;
	}
	
	public Rct getWithCompteNumberAndSociety(int compte_number, int society_id){
		Rct rct = null;	
		DBSelect query = getQueryWithChild(null);
		// The compte number and society filters come on top of the join clauses; only the first
		// matching row becomes an Rct, and no match gives null.
		query.addWhere(new DBWhere(this.table, Rct_DBTable.COMPTE_NUMBER, DBWhere.EQUAL, compte_number));
		query.addWhere(new DBWhere(this.table, Rct_DBTable.SOCIETY_ID, DBWhere.EQUAL, society_id));
		Database database = new Database();
		ResultSet rs = database.getSelectResult(query);
		try {
			if(rs.next()){
				rct = getModelWithChild(rs);
			}
			rs.close();
		}catch (SQLException e) {
			LogTools.addErrorLog("DB01", e);
		}
		database.close();
		return rct;
	}

	@Override
	public int insert(DBModel model) {
		Rct rct = (Rct)model;
		DBInsert insert = new DBInsert(this.table);
		// Type and society must already carry database ids, since only their ids are written.
		insert.addValue(this.table.getColumn(Rct_DBTable.TYPE_ID,false), rct.getType().getDbId());
		insert.addValue(this.table.getColumn(Rct_DBTable.COMPTE_NUMBER,false),rct.getCompteNumber());
		insert.addValue(this.table.getColumn(Rct_DBTable.LIBELLE,false),rct.getLibelle());
		insert.addValue(this.table.getColumn(Rct_DBTable.NATURE,false),rct.getNature());
		insert.addValue(this.table.getColumn(Rct_DBTable.SOCIETY_ID,false),rct.getSociety().getDbId());
		Database database = new Database();
		ResultSet rs = database.getInsertResult(insert);
		int id = -1;
		try {
			// New key from the first column of the first row; -1 when there is none or reading
			// fails.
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
