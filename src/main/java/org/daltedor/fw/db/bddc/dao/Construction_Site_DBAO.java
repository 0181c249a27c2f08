/*
 * Reads construction sites with their estimated start date and their responsible account. The
 * child variant joins the account table through an Account_DBAO and maps the account from the same
 * row. The plain variant builds an Account that holds only the responsible id.
 * computeTrancheNumber ranks a site inside its dossier by counting rows.
 */
package org.daltedor.fw.db.bddc.dao;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.daltedor.fw.database.common.DBAO;
import org.daltedor.fw.database.common.Database;
import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.database.query.DBSelect;
import org.daltedor.fw.database.query.DBWhere;
import org.daltedor.fw.db.bddc.model.Construction_Site;
import org.daltedor.fw.db.bddc.table.Construction_Site_DBTable;
import org.daltedor.fw.log.common.LogTools;
import org.daltedor.fw.sig.db.dao.Account_DBAO;
import org.daltedor.fw.sig.db.table.Account_DBTable;
import org.daltedor.fw.sig.model.Account;
import org.daltedor.fw.utility.date.SDate;

public class Construction_Site_DBAO extends DBAO
{
	private Account_DBAO dbao_account = null;

	public Construction_Site_DBAO(String pre)
	{
		super( new Construction_Site_DBTable(pre));
		// The account DAO gets its own prefix, built by adding "_u" to this one.
		this.dbao_account = new Account_DBAO(pre+"_u");
	}

	@Override
	public int insert(DBModel model)
	{

		return 0;
	}

	@Override
	public void update(DBModel model)
	{

	}

	@Override
	public DBSelect getQueryWithChild(DBSelect query)
	{
		query = super.getQueryWithChild(query);
		query = dbao_account.getQueryWithChild(query);
		// Joins on the responsible column. Without this condition every site row would pair with
		// every account row.
		query.addWhere(new DBWhere(table, Construction_Site_DBTable.RESPONSIBLE, DBWhere.EQUAL, dbao_account.getTable(), Account_DBTable.ACCOUNT_ID));
		return query;
	}

	@Override
	public Construction_Site getModelWithChild(ResultSet rs)
	{
		Construction_Site construction_site = null;
		try {
			// dbao_account reads its columns from this same row, so rs must come from a query
			// built by getQueryWithChild.
			construction_site = new Construction_Site( rs.getInt(table.getColumn(Construction_Site_DBTable.CONSTRUCTION_SITE_ID)),
					new SDate(rs.getString(table.getColumn(Construction_Site_DBTable.ESTIMATED_START_DATE)), SDate.FORMAT_EN),
					dbao_account.getModelWithChild(rs));
		} catch (SQLException e) {
			LogTools.addErrorLog("DB02",e);
		}
		return construction_site;
	}

	@Override
	public Construction_Site getModel(ResultSet rs)
	{
		Construction_Site construction_site = null;
		try {
			construction_site = new Construction_Site(rs.getInt(table.getColumn(Construction_Site_DBTable.CONSTRUCTION_SITE_ID)),
					new SDate(rs.getString(table.getColumn(Construction_Site_DBTable.ESTIMATED_START_DATE)), SDate.FORMAT_EN),
					new Account( rs.getInt(table.getColumn(Construction_Site_DBTable.RESPONSIBLE))));
		} catch (SQLException e) {
			LogTools.addErrorLog("DB02",e);
		}
		return construction_site;
	}

	/**
	 * Counts the sites of the dossier whose id is at most the given id. For example, sites 10, 14
	 * and 20 in dossier 3 give 2 for site 14. The value stays 1 if no row comes back or reading
	 * fails.
	 */
	public int computeTrancheNumber(int construction_site_id, int dossier_id)
	{
		int data = 1;
		DBSelect query = new DBSelect();
		query.addSelect("COUNT(*) as nbr");
		query.addFrom(table);
		query.addWhere(new DBWhere(table, Construction_Site_DBTable.CONSTRUCTION_SITE_ID, DBWhere.INF_EQUAL, construction_site_id));
		query.addWhere(new DBWhere(table, Construction_Site_DBTable.BDDC_DOSSIER_ID, DBWhere.EQUAL, dossier_id));
		Database database = new Database();
		ResultSet rs = database.getSelectResult(query);
		try {
			if( rs.next() ) {
				data = rs.getInt("nbr");
			}
		} catch (SQLException e) {
			LogTools.addErrorLog("DB01",e);
		}
		database.close();
		return data;
	}
}
