/*
 * Reads user accounts and checks a login against a stored BCrypt hash. A lookup builds a DBSelect,
 * runs it on a fresh Database, maps the first row into an Account, then closes the result set and
 * the database. getModel fills the agence with only its id, while getModelWithChild hands the same
 * row to an Agence_DBAO for the agence part.
 */
package org.daltedor.fw.db.sig.dao;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.daltedor.fw.database.common.DBAO;
import org.daltedor.fw.database.common.Database;
import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.database.query.DBSelect;
import org.daltedor.fw.database.query.DBWhere;
import org.daltedor.fw.db.sig.model.Account;
import org.daltedor.fw.db.sig.model.Agence;
import org.daltedor.fw.db.sig.table.Account_DBTable;
import org.daltedor.fw.log.common.LogTools;
import org.daltedor.fw.utility.color.SColor;
import org.daltedor.fw.utility.security.BCrypt;

public class Account_DBAO extends DBAO {

	private Agence_DBAO dbao_agence = null;

	public Account_DBAO(String pre) {
		super(new Account_DBTable(pre));

		// The agence DAO gets the account prefix with "_a" appended, so a prefix of "acc" gives it
		// "acc_a".
		this.dbao_agence = new Agence_DBAO(pre + "_a");
	}

	@Override
	public DBSelect getQueryWithChild(DBSelect query) {
		query = this.getQuery(query);

		return query;
	}

	/**
	 * Returns null both when no account has this login and when the password does not match the
	 * stored hash, so callers cannot tell the two apart; only the first matching row is looked at.
	 */
	public Account getWithLoginAndPassword(String login, char[] password) {
		DBSelect select = this.getQueryWithChild(null);
		select.addWhere(new DBWhere(this.table, Account_DBTable.LOGIN, DBWhere.EQUAL, login));

		Database database = new Database();
		ResultSet rs = database.getSelectResult(select);

		Account account = null;

		try {
			if (rs.next()) {
				account = this.getModelWithChild(rs);

				// Mot de passe incorrect, remise à null
				if (!BCrypt.checkpw(String.valueOf(password), account.getPassword()))
					account = null;
			}

			rs.close();
		} catch (SQLException e) {
			LogTools.addErrorLog("DB01", e);
		}

		// Called after the catch, so the database is closed also when reading the row raised an
		// SQLException.
		database.close();

		return account;
	}

	@Override
	public Account getModelWithChild(ResultSet rs) {
		Account account = null;

		try {

			// The schedule color is stored as a hex string and converted through SColor; an
			// SQLException is logged under DB02 and leaves the result null.
			account = new Account(rs.getInt(this.table.getColumn(Account_DBTable.ACCOUNT_ID)),
					rs.getString(this.table.getColumn(Account_DBTable.LOGIN)),
					rs.getString(this.table.getColumn(Account_DBTable.PASSWORD)),
					rs.getString(this.table.getColumn(Account_DBTable.NAME)),
					rs.getString(this.table.getColumn(Account_DBTable.LASTNAME)),
					new SColor().hex2Rgb(rs.getString(this.table.getColumn(Account_DBTable.SCHEDULE_COLOR))),
					this.dbao_agence.getModelWithChild(rs), rs.getBoolean(this.table.getColumn(Account_DBTable.IS_ACTIF)));
		} catch (SQLException e) {
			LogTools.addErrorLog("DB02", e);
		}

		return account;
	}

	@Override
	public Account getModel(ResultSet rs) {
		Account account = null;

		try {

			// Only the agence id is read here, so the Agence keeps its default empty name and zero
			// dossier numbers.
			account = new Account(rs.getInt(this.table.getColumn(Account_DBTable.ACCOUNT_ID)),
					rs.getString(this.table.getColumn(Account_DBTable.LOGIN)),
					rs.getString(this.table.getColumn(Account_DBTable.PASSWORD)),
					rs.getString(this.table.getColumn(Account_DBTable.NAME)),
					rs.getString(this.table.getColumn(Account_DBTable.LASTNAME)),
					new SColor().hex2Rgb(rs.getString(this.table.getColumn(Account_DBTable.SCHEDULE_COLOR))),
					new Agence(rs.getInt(this.table.getColumn(Account_DBTable.AGENCE_ID))),
					rs.getBoolean(this.table.getColumn(Account_DBTable.IS_ACTIF)));

		} catch (SQLException e) {
			LogTools.addErrorLog("DB02", e);
		}

		return account;
	}

	@Override
	public int insert(DBModel model) {
		return 0;
	}

	@Override
	public void update(DBModel model) {
	}

}
