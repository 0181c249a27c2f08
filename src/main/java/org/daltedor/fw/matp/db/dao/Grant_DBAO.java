/*
 * Reads and writes the permission rows, one set of boolean flags per user. Each row is tied to a
 * user through USER_ID. getModelWithChild builds the full User from the same result set through a
 * nested User_DBAO. getModel keeps only the user id. insert creates a row from a User, and update
 * rewrites every flag of the rows matched by that user id. Each write opens its own Database and
 * closes it before returning.
 */
package org.daltedor.fw.matp.db.dao;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.daltedor.fw.database.common.DBAO;
import org.daltedor.fw.database.common.Database;
import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.database.query.DBInsert;
import org.daltedor.fw.database.query.DBUpdate;
import org.daltedor.fw.log.common.LogTools;
import org.daltedor.fw.matp.db.table.Grant_DBTable;
import org.daltedor.fw.matp.model.Grant;
import org.daltedor.fw.matp.model.User;

public class Grant_DBAO extends DBAO {
	/**
	 * Reads the user columns of joined rows; the same instance serves every read.
	 */
	private User_DBAO dbao_user = null;
	
	public Grant_DBAO(String pre) {
		super(new Grant_DBTable(pre));
		
		// The nested DAO's table is built with this prefix plus _u, so its column names match the
		// user columns joined into a grant query.
		dbao_user = new User_DBAO(pre + "_u");
	}
	
	/**
	 * Reads the grant columns and the joined user columns from the same current row, so the result
	 * set must come from a query that includes the user table. A failure is logged as DB01 and
	 * returns null, and a null user read by the nested DAO is passed on as is.
	 */
	public Grant getModelWithChild(ResultSet rs) {
		Grant grant = null;
		
		try {
			grant = new Grant(
					rs.getInt(table.getColumn(Grant_DBTable.GRANT_ID)),
					dbao_user.getModelWithChild(rs),
					rs.getBoolean(table.getColumn(Grant_DBTable.EMPLOYEE_HOURS)),
					rs.getBoolean(table.getColumn(Grant_DBTable.EMPLOYEE_MANAGER)),
					rs.getBoolean(table.getColumn(Grant_DBTable.FOURNITURE_ADD)),
					rs.getBoolean(table.getColumn(Grant_DBTable.FOURNISSEUR_MANAGER)),
					rs.getBoolean(table.getColumn(Grant_DBTable.FACTURE_MANAGER)),
					rs.getBoolean(table.getColumn(Grant_DBTable.CLIENT_MANAGER)),
					rs.getBoolean(table.getColumn(Grant_DBTable.USER_MANAGER)),
					rs.getBoolean(table.getColumn(Grant_DBTable.PRICE_MANAGER)),
					rs.getBoolean(table.getColumn(Grant_DBTable.MACHINE_MANAGER)),
					rs.getBoolean(table.getColumn(Grant_DBTable.SYNTHESE_HEURES)),
					rs.getBoolean(table.getColumn(Grant_DBTable.SYNTHESE_FOURNITURES)),
					rs.getBoolean(table.getColumn(Grant_DBTable.SYNTHESE_FACTURES)),
					rs.getBoolean(table.getColumn(Grant_DBTable.SYNTHESE_MAINTENANCE))
			);
		}
		catch (SQLException e){
			LogTools.addErrorLog("DB01", e);
		}
		
		return grant;
	}

	/**
	 * Reads only this table's columns. The user becomes a User holding just its id, so callers
	 * needing names or other fields must use getModelWithChild instead.
	 */
	public Grant getModel(ResultSet rs) {
		Grant grant = null;
		
		try {
			grant = new Grant(
					rs.getInt(table.getColumn(Grant_DBTable.GRANT_ID)),
					new User(rs.getInt(table.getColumn(Grant_DBTable.USER_ID))),
					rs.getBoolean(table.getColumn(Grant_DBTable.EMPLOYEE_HOURS)),
					rs.getBoolean(table.getColumn(Grant_DBTable.EMPLOYEE_MANAGER)),
					rs.getBoolean(table.getColumn(Grant_DBTable.FOURNITURE_ADD)),
					rs.getBoolean(table.getColumn(Grant_DBTable.FOURNISSEUR_MANAGER)),
					rs.getBoolean(table.getColumn(Grant_DBTable.FACTURE_MANAGER)),
					rs.getBoolean(table.getColumn(Grant_DBTable.CLIENT_MANAGER)),
					rs.getBoolean(table.getColumn(Grant_DBTable.USER_MANAGER)),
					rs.getBoolean(table.getColumn(Grant_DBTable.PRICE_MANAGER)),
					rs.getBoolean(table.getColumn(Grant_DBTable.MACHINE_MANAGER)),
					rs.getBoolean(table.getColumn(Grant_DBTable.SYNTHESE_HEURES)),
					rs.getBoolean(table.getColumn(Grant_DBTable.SYNTHESE_FOURNITURES)),
					rs.getBoolean(table.getColumn(Grant_DBTable.SYNTHESE_FACTURES)),
					rs.getBoolean(table.getColumn(Grant_DBTable.SYNTHESE_MAINTENANCE))
			);
		}
		catch (SQLException e){
			LogTools.addErrorLog("DB01", e);
		}
		
		return grant;
	}
	
	/**
	 * Insert une nouvelle autorisation
	 * @param model Modèle de l'utilisateur
	 * @return Identifiant de l'insertion
	 */
	public int insert(DBModel model) {
		// Takes a User, not a Grant; a Grant passed here throws ClassCastException. Only USER_ID
		// is written, so every flag column gets whatever the table fills in.
		User user = (User)model;
		DBInsert insert = new DBInsert(table);
		
		insert.addValue(table.getColumn(Grant_DBTable.USER_ID, false), user.getDbId());
		
		Database database = new Database();
		ResultSet rs = database.getInsertResult(insert);
		// Remains -1 when no key row comes back or reading fails; otherwise it holds the first
		// column of the returned row.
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

	/**
	 * Met à jour l'autorisation
	 * @param model Modèle de l'autorisation
	 */
	public void update(DBModel model) {
		Grant g = (Grant)model;
		DBUpdate query = new DBUpdate(table);
		
		// All thirteen flags are written on every call, so the model must carry the complete set
		// and not only the flags being changed.
		query.addValue(DBUpdate.UPDATE, table.getColumn(Grant_DBTable.EMPLOYEE_HOURS, false), g.isEmployeeHours());
		query.addValue(DBUpdate.UPDATE, table.getColumn(Grant_DBTable.EMPLOYEE_MANAGER, false), g.isEmployeeManager());
		query.addValue(DBUpdate.UPDATE, table.getColumn(Grant_DBTable.FOURNITURE_ADD, false), g.isFournitureAdd());
		query.addValue(DBUpdate.UPDATE, table.getColumn(Grant_DBTable.FOURNISSEUR_MANAGER, false), g.isFournisseurManager());
		query.addValue(DBUpdate.UPDATE, table.getColumn(Grant_DBTable.FACTURE_MANAGER, false), g.isFactureManager());
		query.addValue(DBUpdate.UPDATE, table.getColumn(Grant_DBTable.CLIENT_MANAGER, false), g.isClientManager());
		query.addValue(DBUpdate.UPDATE, table.getColumn(Grant_DBTable.USER_MANAGER, false), g.isUserManager());
		query.addValue(DBUpdate.UPDATE, table.getColumn(Grant_DBTable.PRICE_MANAGER, false), g.isPriceManager());
		query.addValue(DBUpdate.UPDATE, table.getColumn(Grant_DBTable.MACHINE_MANAGER, false), g.isMachineManager());
		query.addValue(DBUpdate.UPDATE, table.getColumn(Grant_DBTable.SYNTHESE_HEURES, false), g.isSyntheseHeures());
		query.addValue(DBUpdate.UPDATE, table.getColumn(Grant_DBTable.SYNTHESE_FOURNITURES, false), g.isSyntheseFournitures());
		query.addValue(DBUpdate.UPDATE, table.getColumn(Grant_DBTable.SYNTHESE_FACTURES, false), g.isSyntheseFactures());
		query.addValue(DBUpdate.UPDATE, table.getColumn(Grant_DBTable.SYNTHESE_MAINTENANCE, false), g.isSyntheseMaintenance());
		
		// Rows are matched on the user id, not on GRANT_ID. Every grant row belonging to that user
		// receives these flags, and a Grant whose user has no id updates nothing useful.
		query.addValue(DBUpdate.WHERE, table.getColumn(Grant_DBTable.USER_ID, false), g.getUser().getDbId());
		
		Database database = new Database();
		database.update(query);
		database.close();
	}
}
