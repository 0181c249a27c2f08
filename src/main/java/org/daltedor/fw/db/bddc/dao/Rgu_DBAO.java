/*
 * Reads user-to-grant rows and answers whether an account holds a given grant. getQueryWithChild
 * joins a grant definition of the Definition_DBAO.GRANT family and the user's account.
 * accessGranted runs that joined query filtered on user id and grant id. getModelWithChild reads
 * grant and account through the child DAOs from such a row, while getModel keeps only their ids.
 */
package org.daltedor.fw.db.bddc.dao;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.daltedor.fw.database.common.DBAO;
import org.daltedor.fw.database.common.Database;
import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.database.query.DBSelect;
import org.daltedor.fw.database.query.DBWhere;
import org.daltedor.fw.db.bddc.model.Definition;
import org.daltedor.fw.db.bddc.model.Rgu;
import org.daltedor.fw.db.bddc.table.Definition_DBTable;
import org.daltedor.fw.db.bddc.table.Rgu_DBTable;
import org.daltedor.fw.log.common.LogTools;
import org.daltedor.fw.sig.db.dao.Account_DBAO;
import org.daltedor.fw.sig.db.table.Account_DBTable;
import org.daltedor.fw.sig.model.Account;

public class Rgu_DBAO extends DBAO {
	
	/**
	 * Public grant id with value 7, of the kind passed as the grant argument of accessGranted.
	 */
	public static int FACTURATION_GRANT = 7;

	private Definition_DBAO dbao_grant = null;
	private Account_DBAO dbao_account = null;
	
	public Rgu_DBAO(String pre) {
		super(new Rgu_DBTable(pre));
		dbao_grant = new Definition_DBAO(pre+"_gr");
		dbao_account = new Account_DBAO(pre+"_u");
	}

	public DBSelect getQueryWithChild(DBSelect query) {
		query = getQuery(query);
		
		query = dbao_grant.getQueryWithChild(query);
		query.addWhere(new DBWhere(table,Rgu_DBTable.GRANT_ID,DBWhere.EQUAL,dbao_grant.getTable(),Definition_DBTable.ID));
		// Only definitions in the GRANT family may match, so an id that belongs to another
		// family's definition is not taken as a grant.
		query.addWhere(new DBWhere(dbao_grant.getTable(),Definition_DBTable.FAMILY,DBWhere.EQUAL,Definition_DBAO.GRANT));

		query = dbao_account.getQueryWithChild(query);
		query.addWhere(new DBWhere(table,Rgu_DBTable.USER_ID,DBWhere.EQUAL,dbao_account.getTable(),Account_DBTable.ACCOUNT_ID));

		return query;
	}
	
	/**
	 * True when at least one row matches. False when none does or the read fails, since the flag
	 * is only set after a row is found. Because the query keeps the joins, a grant row whose grant
	 * definition or account is missing does not count.
	 */
	public boolean accessGranted(Account account,int grant) {
		DBSelect select = getQueryWithChild(null);
		select.addWhere(new DBWhere(table,Rgu_DBTable.USER_ID,DBWhere.EQUAL,account.getDbId()));
		select.addWhere(new DBWhere(table,Rgu_DBTable.GRANT_ID,DBWhere.EQUAL,grant));
		
		Database database = new Database();
		ResultSet recordSet = database.getSelectResult(select);
		boolean granted = false;
		try {
			if (recordSet.next()) {
				granted = true;
			}
			recordSet.close();
		} catch (SQLException e) {
			LogTools.addErrorLog("DB01", e);
		}
		database.close();
		
		return granted;
	}

	public Rgu getModelWithChild(ResultSet recordSet) {
		Rgu model = null;
		
		try {
			model = new Rgu(
							recordSet.getInt(table.getColumn(Rgu_DBTable.RGU_ID)),
							dbao_grant.getModelWithChild(recordSet),
							dbao_account.getModelWithChild(recordSet)
							);
		} catch (SQLException e) {
			LogTools.addErrorLog("DB02", e);
		}
		
		return model;
	}

	/**
	 * Builds the grant as a GRANT-family Definition and the user as an Account, each from its id
	 * alone; returns null after logging "DB02" on a read error.
	 */
	public Rgu getModel(ResultSet recordSet) {
		Rgu model = null;
		
		try {
			model = new Rgu(
        				recordSet.getInt(table.getColumn(Rgu_DBTable.RGU_ID)),
        				new Definition(Definition_DBAO.GRANT,recordSet.getInt(table.getColumn(Rgu_DBTable.GRANT_ID))),
        				new Account(recordSet.getInt(table.getColumn(Rgu_DBTable.USER_ID)))
        				);
		} catch (SQLException e) {
			LogTools.addErrorLog("DB02", e);
		}
		
		return model;
	}

	public int insert(DBModel model) {
		return 0;
	}

	public void update(DBModel model) {
	}

}
