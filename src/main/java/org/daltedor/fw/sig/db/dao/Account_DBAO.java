/*
 * Reads user accounts and checks login credentials against a stored bcrypt hash. A lookup builds
 * its select through getQueryWithChild, runs it on a fresh Database connection, maps the first row
 * with getModelWithChild and closes the result set and the connection before returning. The
 * account's agency is mapped from the same row by a second accessor whose prefix is this one's
 * plus "_a".
 */
package org.daltedor.fw.sig.db.dao;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.daltedor.fw.database.common.DBAO;
import org.daltedor.fw.database.common.Database;
import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.database.query.DBSelect;
import org.daltedor.fw.database.query.DBWhere;
import org.daltedor.fw.log.common.LogTools;
import org.daltedor.fw.sig.db.table.Account_DBTable;
import org.daltedor.fw.sig.model.Account;
import org.daltedor.fw.sig.model.Agence;
import org.daltedor.fw.utility.color.SColor;
import org.mindrot.jbcrypt.BCrypt;

public class Account_DBAO extends DBAO {

	/**
	 * Created once in the constructor with prefix pre + "_a". getModelWithChild uses it to build
	 * the agency from the same result row, reading the columns under that prefix.
	 */
	private Agence_DBAO dbao_agence = null;

    public Account_DBAO(String pre) {
        super(new Account_DBTable(pre));
        this.dbao_agence = new Agence_DBAO(pre+"_a");
    }

    /**
     * Returns null in three cases: no row has this login, the password is rejected, or a
     * SQLException is logged. Otherwise it returns the account. Only the first matching row is
     * checked.
     */
    public Account getWithLoginAndPassword(String login, char[] password) {
        DBSelect select = getQueryWithChild(null);
        select.addWhere(new DBWhere(table, Account_DBTable.LOGIN, DBWhere.EQUAL, login));
        Database database = new Database();
        ResultSet rs = database.getSelectResult(select);
        Account model = null;
        try {
            if (rs.next()) {
                model = getModelWithChild(rs);
                // checkpw hashes the candidate with the salt stored in the saved hash and compares
                // the two, so the PASSWORD column must hold a bcrypt hash, not plain text.
                if (!BCrypt.checkpw(String.valueOf(password), model.getPassword())) {
                    model = null;
                }
            }
            rs.close();
        } catch (SQLException e) { LogTools.addErrorLog("DB01", e); }
        database.close();
        return model;
    }

	@Override
	public Account getModelWithChild(ResultSet rs) {
        Account model = null;
        try {
            model = new Account(rs.getInt(table.getColumn(Account_DBTable.ACCOUNT_ID)),
                                    rs.getString(table.getColumn(Account_DBTable.LOGIN)),
                                    rs.getString(table.getColumn(Account_DBTable.PASSWORD)),
                                    rs.getString(table.getColumn(Account_DBTable.NAME)),
                                    rs.getString(table.getColumn(Account_DBTable.LASTNAME)),
                                    new SColor().hex2Rgb(rs.getString(table.getColumn(Account_DBTable.SCHEDULE_COLOR))),
                                    dbao_agence.getModelWithChild(rs),
                                    rs.getBoolean(table.getColumn(Account_DBTable.IS_ACTIF)));
        } catch (SQLException e) { LogTools.addErrorLog("DB02", e); }
        return model;
	}

	@Override
	public DBSelect getQueryWithChild(DBSelect query) {
		query = getQuery(query);
		return query;
	}

	@Override
	public Account getModel(ResultSet rs) {
        Account model = null;
        try {
            model = new Account(rs.getInt(table.getColumn(Account_DBTable.ACCOUNT_ID)),
                                    rs.getString(table.getColumn(Account_DBTable.LOGIN)),
                                    rs.getString(table.getColumn(Account_DBTable.PASSWORD)),
                                    rs.getString(table.getColumn(Account_DBTable.NAME)),
                                    rs.getString(table.getColumn(Account_DBTable.LASTNAME)),
                                    new SColor().hex2Rgb(rs.getString(table.getColumn(Account_DBTable.SCHEDULE_COLOR))),
                                    new Agence(rs.getInt(table.getColumn(Account_DBTable.AGENCE_ID))),
                                    rs.getBoolean(table.getColumn(Account_DBTable.IS_ACTIF)));
        } catch (SQLException e) { LogTools.addErrorLog("DB02", e); }
        return model;
	}

	@Override
	public int insert(DBModel model) {
		return 0;
	}

	@Override
	public void update(DBModel model) {
	}


}
