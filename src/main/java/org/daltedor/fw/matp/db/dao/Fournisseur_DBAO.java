/*
 * Reads and writes supplier rows. The table is named by the prefix given to the constructor.
 * getModel turns the current row of a result set into a Fournisseur, and search builds a filtered
 * SELECT whose rows all pass through that mapping. insert and update copy a Fournisseur's fields
 * into DBInsert and DBUpdate builders. Every query opens its own Database and closes it before
 * returning, so no connection is shared between calls.
 */
package org.daltedor.fw.matp.db.dao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.daltedor.fw.database.common.DBAO;
import org.daltedor.fw.database.common.DBOrderBy;
import org.daltedor.fw.database.common.Database;
import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.database.query.DBInsert;
import org.daltedor.fw.database.query.DBSelect;
import org.daltedor.fw.database.query.DBUpdate;
import org.daltedor.fw.database.query.DBWhere;
import org.daltedor.fw.log.common.LogTools;
import org.daltedor.fw.matp.db.table.Fournisseur_DBTable;
import org.daltedor.fw.matp.model.Fournisseur;
import org.daltedor.fw.utility.date.SDate;
import org.daltedor.fw.utility.model.Address;

public class Fournisseur_DBAO extends DBAO {
	/**
	 * Keys into the map passed to search, one per filtered column.
	 */
	public static int SEARCH_NAME = 1;
	public static int SEARCH_ZIPCODE = 2;
	public static int SEARCH_CITY = 3;
	public static int SEARCH_COMPTE = 4;
	
	public Fournisseur_DBAO(String pre) {
		super(new Fournisseur_DBTable(pre));
	}
	
	/**
	 * Supplier rows carry no joined child data, so the child-aware read is the same as getModel;
	 * search uses this for every row.
	 */
	public Fournisseur getModelWithChild(ResultSet rs) {
		return getModel(rs);
	}

	/**
	 * Each column is looked up by the name the table gives it, and both dates are parsed with
	 * SDate.FORMAT_EN. If the row cannot be read, the error is logged as DB02 and null is
	 * returned, so a caller's list can hold null entries.
	 */
	public Fournisseur getModel(ResultSet rs) {
		Fournisseur fournisseur = null;
		try {
			fournisseur = new Fournisseur(
					rs.getInt(table.getColumn(Fournisseur_DBTable.FOURNISSEUR_ID)),
					rs.getString(table.getColumn(Fournisseur_DBTable.NAME)),
					new Address(
							rs.getString(table.getColumn(Fournisseur_DBTable.STREET1)),
							rs.getString(table.getColumn(Fournisseur_DBTable.STREET2)),
							rs.getString(table.getColumn(Fournisseur_DBTable.STREET3)),
							rs.getString(table.getColumn(Fournisseur_DBTable.ZIPCODE)),
							rs.getString(table.getColumn(Fournisseur_DBTable.CITY))
					),
					rs.getString(table.getColumn(Fournisseur_DBTable.COMPTE_NUMBER)),
					new SDate(rs.getString(table.getColumn(Fournisseur_DBTable.ADD_DATE)), SDate.FORMAT_EN),
					new SDate(rs.getString(table.getColumn(Fournisseur_DBTable.UPDATE_DATE)), SDate.FORMAT_EN)
			);
		}
		catch (SQLException e){
			LogTools.addErrorLog("DB02", e);
		}
		
		return fournisseur;
	}
	
	public List<Fournisseur> search(HashMap<Integer,Object> search) {
		List<Fournisseur> datas = new ArrayList<Fournisseur>();
		
		DBSelect query = getQueryWithChild(null);
		// Each criterion becomes a substring match, for example '%75%' on the zipcode. Because
		// String.valueOf is used, a key missing from the map becomes the text null and filters on
		// that text, so callers supply all four keys.
		query.addWhere(new DBWhere(table.getColumn(Fournisseur_DBTable.NAME) + " LIKE '%" + escape(search.get(SEARCH_NAME)) + "%'"));
		query.addWhere(new DBWhere(table.getColumn(Fournisseur_DBTable.ZIPCODE) + " LIKE '%" + escape(search.get(SEARCH_ZIPCODE)) + "%'"));
		query.addWhere(new DBWhere(table.getColumn(Fournisseur_DBTable.CITY) + " LIKE '%" + escape(search.get(SEARCH_CITY)) + "%'"));
		query.addWhere(new DBWhere(table.getColumn(Fournisseur_DBTable.COMPTE_NUMBER) + " LIKE '%" + escape(search.get(SEARCH_COMPTE)) + "%'"));
		// Rows come back sorted by supplier name, ascending.
		query.addOrderBy(new DBOrderBy(table, Fournisseur_DBTable.NAME, DBOrderBy.ASC));
		
		Database database = new Database();
		ResultSet rs = database.getSelectResult(query);
		
		// Rows are mapped one by one until next() is false. An SQLException stops the loop, is
		// logged as DB01, and leaves the rows read so far in the list.
		try {
			while (rs.next()) {
				datas.add(getModelWithChild(rs));
			}
			rs.close();
		}
		catch (SQLException e){
			LogTools.addErrorLog("DB01", e);
		}
		
		// The connection is closed after the catch, so it is released even when reading fails.
		database.close();
		
		return datas;
	}
	
	// Doubles single quotes so the value stays inside the SQL string literal
	private static String escape(Object value) {
		// Doubling quotes turns l'Est into l''Est, which the database reads back as the single
		// quote it started as.
		return String.valueOf(value).replace("'", "''");
	}
	
	/**
	 * Insert un fournisseur
	 * @param model Modèle du fournisseur
	 * @return Identifiant de la table
	 */
	public int insert(DBModel model) {
		// The model must be a Fournisseur; any other DBModel throws ClassCastException here.
		Fournisseur fournisseur = (Fournisseur)model;
		DBInsert insert = new DBInsert(table);
		
		insert.addValue(table.getColumn(Fournisseur_DBTable.NAME, false), fournisseur.getName());
		insert.addValue(table.getColumn(Fournisseur_DBTable.STREET1, false), fournisseur.getAddress().getStreet1());
		insert.addValue(table.getColumn(Fournisseur_DBTable.STREET2, false), fournisseur.getAddress().getStreet2());
		insert.addValue(table.getColumn(Fournisseur_DBTable.STREET3, false), fournisseur.getAddress().getStreet3());
		insert.addValue(table.getColumn(Fournisseur_DBTable.ZIPCODE, false), fournisseur.getAddress().getZipcode());
		insert.addValue(table.getColumn(Fournisseur_DBTable.CITY, false), fournisseur.getAddress().getCity());
		insert.addValue(table.getColumn(Fournisseur_DBTable.COMPTE_NUMBER, false), fournisseur.getCompteNumber());
		// An existing add date is kept, and a missing one is set to now.
		insert.addValue(table.getColumn(Fournisseur_DBTable.ADD_DATE, false), (fournisseur.getAddDate() == null) ? (new SDate()).getDate() : fournisseur.getAddDate().getDate(), false);
		// The update date is always stamped with the current date, whatever the model holds.
		insert.addValue(table.getColumn(Fournisseur_DBTable.UPDATE_DATE, false), (new SDate()).getDate(), false);
		
		Database database = new Database();
		ResultSet rs = database.getInsertResult(insert);
		// Stays -1 when the insert returns no row or reading it fails, so callers can test for -1.
		// Otherwise it takes the first column of the first returned row.
		int id = -1;
		
		try {
			if (rs.next()){
				id = rs.getInt(1);
			}
			rs.close();
		}
		catch (SQLException e){
			LogTools.addErrorLog("DB01", e);
		}
		
		database.close();
		
		return id;
	}

	public void update(DBModel model) {
		Fournisseur fournisseur = (Fournisseur)model;
		DBUpdate update = new DBUpdate(table);
		
		update.addValue(DBUpdate.UPDATE, table.getColumn(Fournisseur_DBTable.NAME, false), fournisseur.getName());
		update.addValue(DBUpdate.UPDATE, table.getColumn(Fournisseur_DBTable.STREET1, false), fournisseur.getAddress().getStreet1());
		update.addValue(DBUpdate.UPDATE, table.getColumn(Fournisseur_DBTable.STREET2, false), fournisseur.getAddress().getStreet2());
		update.addValue(DBUpdate.UPDATE, table.getColumn(Fournisseur_DBTable.STREET3, false), fournisseur.getAddress().getStreet3());
		update.addValue(DBUpdate.UPDATE, table.getColumn(Fournisseur_DBTable.ZIPCODE, false), fournisseur.getAddress().getZipcode());
		update.addValue(DBUpdate.UPDATE, table.getColumn(Fournisseur_DBTable.CITY, false), fournisseur.getAddress().getCity());
		update.addValue(DBUpdate.UPDATE, table.getColumn(Fournisseur_DBTable.COMPTE_NUMBER, false), fournisseur.getCompteNumber());
		// Every update stamps the current date, while the add date is never changed.
		update.addValue(DBUpdate.UPDATE, table.getColumn(Fournisseur_DBTable.UPDATE_DATE, false), (new SDate()).getDate(), false);
		
		// The row is matched on the supplier's database id, so the model must already hold the id
		// that insert returned.
		update.addValue(DBUpdate.WHERE, table.getColumn(Fournisseur_DBTable.FOURNISSEUR_ID, false), fournisseur.getDbId());
		
		Database database = new Database();
		database.update(update);
		database.close();
	}
}
