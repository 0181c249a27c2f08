/*
 * Reads client rows into Client objects and builds the selects that fetch them. getQueryWithChild
 * joins the client table to three copies of the definition table, one per family, and
 * getModelWithChild reads such a joined row, with each Definition_DBAO building its part from the
 * same ResultSet. getModel reads only client columns and makes each Definition from its family and
 * stored ID. The two finders build a joined query, run it on a new Database, map the rows and
 * close the result set and the database.
 */
package org.daltedor.fw.db.bddc.dao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.daltedor.fw.database.common.DBAO;
import org.daltedor.fw.database.common.Database;
import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.database.query.DBSelect;
import org.daltedor.fw.database.query.DBWhere;
import org.daltedor.fw.db.bddc.model.Client;
import org.daltedor.fw.db.bddc.model.Definition;
import org.daltedor.fw.db.bddc.model.Dossier;
import org.daltedor.fw.db.bddc.table.Client_DBTable;
import org.daltedor.fw.db.bddc.table.Definition_DBTable;
import org.daltedor.fw.db.bddc.table.Rdc_DBTable;
import org.daltedor.fw.db.bddc.table.Rdmo_DBTable;
import org.daltedor.fw.log.common.LogTools;
import org.daltedor.fw.utility.date.SDate;
import org.daltedor.fw.utility.model.Address;

public class Client_DBAO extends DBAO {
	
	/**
	 * All three fields work over the definition table, each for one family. Each is built with its
	 * own prefix because all three join that same table into one query.
	 */
	private Definition_DBAO dbao_business = null;
	private Definition_DBAO dbao_feeling_state = null;
	private Definition_DBAO dbao_payment_state = null;
	
	public Client_DBAO(String prefix) {
		super(new Client_DBTable(prefix));
		
		// The suffixes are appended to this DAO's prefix, so for prefix "c" the business DAO gets
		// "c_busi".
		dbao_business = new Definition_DBAO(prefix + "_busi");
		dbao_feeling_state = new Definition_DBAO(prefix + "_feel");
		dbao_payment_state = new Definition_DBAO(prefix + "_paym");
	}

	/**
	 * Finders pass null here. The joins extend whatever the superclass call returns, and query is
	 * reassigned after each child call as well.
	 */
	public DBSelect getQueryWithChild(DBSelect query) {
		query = super.getQueryWithChild(query);
		
		query = dbao_business.getQueryWithChild(query);
		// Each join is two conditions: the client's ID column equals the definition ID, and the
		// definition's FAMILY is fixed. ID and family together pick one definition, as getModel
		// also pairs them. These are equality conditions, so a client whose ID matches no
		// definition of that family yields no row.
		query.addWhere(new DBWhere(table, Client_DBTable.BUSINESS_ID, DBWhere.EQUAL, dbao_business.getTable(), Definition_DBTable.ID));
		query.addWhere(new DBWhere(dbao_business.getTable(), Definition_DBTable.FAMILY, DBWhere.EQUAL, Definition_DBAO.BUSINESS));
		
		query = dbao_feeling_state.getQueryWithChild(query);
		query.addWhere(new DBWhere(table, Client_DBTable.FEELING_STATE_ID, DBWhere.EQUAL, dbao_feeling_state.getTable(), Definition_DBTable.ID));
		query.addWhere(new DBWhere(dbao_feeling_state.getTable(), Definition_DBTable.FAMILY, DBWhere.EQUAL, Definition_DBAO.CLIENT_FEELING_STATE));
		
		query = dbao_payment_state.getQueryWithChild(query);
		query.addWhere(new DBWhere(table, Client_DBTable.PAYMENT_STATE_ID, DBWhere.EQUAL, dbao_payment_state.getTable(), Definition_DBTable.ID));
		query.addWhere(new DBWhere(dbao_payment_state.getTable(), Definition_DBTable.FAMILY, DBWhere.EQUAL, Definition_DBAO.CLIENT_PAYMENT_STATE));
		
		return query;
	}	

	/**
	 * Reads one joined row. Client columns come through table.getColumn, and each child DAO reads
	 * its own columns from the same row, so rs must come from getQueryWithChild. Dates are parsed
	 * in SDate.FORMAT_EN. Any SQLException is logged as DB02 and null is returned.
	 */
	public Client getModelWithChild(ResultSet rs) {
		Client client = null;
		try {
			client = new Client(
					rs.getInt(table.getColumn(Client_DBTable.CLIENT_ID)), 
					rs.getString(table.getColumn(Client_DBTable.COMPANY)), 
					dbao_business.getModelWithChild(rs),
					new Address(rs.getString(table.getColumn(Client_DBTable.STREET1)), 
							rs.getString(table.getColumn(Client_DBTable.STREET2)), 
							rs.getString(table.getColumn(Client_DBTable.STREET3)),
							rs.getString(table.getColumn(Client_DBTable.ZIPCODE)),
							rs.getString(table.getColumn(Client_DBTable.CITY))),
					rs.getString(table.getColumn(Client_DBTable.SIRET_NUMBER)),
					rs.getString(table.getColumn(Client_DBTable.TVA_NUMBER)),
					rs.getString(table.getColumn(Client_DBTable.FACTOR_ORGANISM)), 
					rs.getString(table.getColumn(Client_DBTable.FACTOR_NUMBER)), 
					rs.getString(table.getColumn(Client_DBTable.FACTOR_RIB_NUMBER)),
					rs.getString(table.getColumn(Client_DBTable.CAUTION_ORGANISM)),
					rs.getDouble(table.getColumn(Client_DBTable.CAUTION_SUM)),
					new SDate(rs.getString(table.getColumn(Client_DBTable.CAUTION_DATE)), SDate.FORMAT_EN),
					rs.getString(table.getColumn(Client_DBTable.CAUTION_COMMENT)),
					dbao_feeling_state.getModelWithChild(rs),
					rs.getString(table.getColumn(Client_DBTable.FEELING_STATE_COMMENT)),
					new SDate(rs.getString(table.getColumn(Client_DBTable.FEELING_STATE_DATE)), SDate.FORMAT_EN),
					dbao_payment_state.getModelWithChild(rs),
					rs.getString(table.getColumn(Client_DBTable.PAYMENT_STATE_COMMENT)),
					new SDate(rs.getString(table.getColumn(Client_DBTable.PAYMENT_STATE_DATE)), SDate.FORMAT_EN));
		} catch(SQLException e) {
			LogTools.addErrorLog("DB02", e);
		}
		return client;
	}

	/**
	 * For rows from a query without the joins, each Definition holds only its family constant and
	 * the stored ID. Under JDBC, getInt and getDouble give 0 for SQL NULL, so a missing payment
	 * state becomes Definition(CLIENT_PAYMENT_STATE, 0) and a missing caution sum reads as 0.0.
	 */
	public DBModel getModel(ResultSet rs) {
		Client client = null;
		try {
			client = new Client(
					rs.getInt(table.getColumn(Client_DBTable.CLIENT_ID)), 
					rs.getString(table.getColumn(Client_DBTable.COMPANY)), 
					new Definition(Definition_DBAO.BUSINESS, rs.getInt(table.getColumn(Client_DBTable.BUSINESS_ID))),
					new Address(rs.getString(table.getColumn(Client_DBTable.STREET1)), 
							rs.getString(table.getColumn(Client_DBTable.STREET2)), 
							rs.getString(table.getColumn(Client_DBTable.STREET3)),
							rs.getString(table.getColumn(Client_DBTable.ZIPCODE)),
							rs.getString(table.getColumn(Client_DBTable.CITY))),
					rs.getString(table.getColumn(Client_DBTable.SIRET_NUMBER)),
					rs.getString(table.getColumn(Client_DBTable.TVA_NUMBER)),
					rs.getString(table.getColumn(Client_DBTable.FACTOR_ORGANISM)), 
					rs.getString(table.getColumn(Client_DBTable.FACTOR_NUMBER)), 
					rs.getString(table.getColumn(Client_DBTable.FACTOR_RIB_NUMBER)),
					rs.getString(table.getColumn(Client_DBTable.CAUTION_ORGANISM)),
					rs.getDouble(table.getColumn(Client_DBTable.CAUTION_SUM)),
					new SDate(rs.getString(table.getColumn(Client_DBTable.CAUTION_DATE)), SDate.FORMAT_EN),
					rs.getString(table.getColumn(Client_DBTable.CAUTION_COMMENT)),
					new Definition(Definition_DBAO.CLIENT_FEELING_STATE, rs.getInt(table.getColumn(Client_DBTable.FEELING_STATE_ID))),
					rs.getString(table.getColumn(Client_DBTable.FEELING_STATE_COMMENT)),
					new SDate(rs.getString(table.getColumn(Client_DBTable.FEELING_STATE_DATE)), SDate.FORMAT_EN),
					new Definition(Definition_DBAO.CLIENT_PAYMENT_STATE, rs.getInt(table.getColumn(Client_DBTable.PAYMENT_STATE_ID))),
					rs.getString(table.getColumn(Client_DBTable.PAYMENT_STATE_COMMENT)),
					new SDate(rs.getString(table.getColumn(Client_DBTable.PAYMENT_STATE_DATE)), SDate.FORMAT_EN));					
		} catch(SQLException e) {
			LogTools.addErrorLog("DB02", e);
		}
		return client;
	}

	@Override
	public int insert(DBModel dbc) {
		return 0;
	}

	@Override
	public void update(DBModel dbc) {
	}

	/**
	 * Returns the clients linked to the dossier through the rdmo table, in result order, or an
	 * empty list when none match.
	 */
	public List<Client> getRdmoClientWithDossier(Dossier dossier) {
		DBSelect query = getQueryWithChild(null);
		
		Rdmo_DBTable rdmo = new Rdmo_DBTable("rdmo");
		query.addFrom(rdmo);
		query.addWhere(new DBWhere(table, Client_DBTable.CLIENT_ID, DBWhere.EQUAL, rdmo, Rdmo_DBTable.CLIENT_ID));
		// dossier.getDbId() is called while the query is built, so a null dossier throws before
		// any query runs.
		query.addWhere(new DBWhere(rdmo, Rdmo_DBTable.DOSSIER_ID, DBWhere.EQUAL, dossier.getDbId()));
		
		List<Client> clients = new ArrayList<Client>();
		Database database = new Database();
		ResultSet rs = database.getSelectResult(query);
		try {
			// A row that fails to read adds null, because getModelWithChild returns null. A
			// failure in next() is logged as DB01, and the clients read so far are returned.
			while(rs.next()) {
				clients.add(getModelWithChild(rs));
			}
			rs.close();
		} catch(SQLException e) {
			LogTools.addErrorLog("DB01", e);
		}
		// The catch does not return, so the database is closed even after a read error.
		database.close();
		return clients;
	}

	/**
	 * Returns the first matching client only. It returns null when the dossier has no rdc row in
	 * that state or when reading fails; the Rdc_DBAO is used just for its table under the prefix
	 * rdc.
	 */
	public Client getClientAdju(Dossier dossier) {
		DBSelect query = getQueryWithChild(null);
		
		Rdc_DBAO dbao_rdc = new Rdc_DBAO("rdc");
		query.addFrom(dbao_rdc.getTable());
		query.addWhere(new DBWhere(table, Client_DBTable.CLIENT_ID, DBWhere.EQUAL, dbao_rdc.getTable(), Rdc_DBTable.CLIENT_ID));
		// state 7: the client the dossier was awarded to
		query.addWhere(new DBWhere(dbao_rdc.getTable(), Rdc_DBTable.STATE_ID, DBWhere.EQUAL, 7));
		query.addWhere(new DBWhere(dbao_rdc.getTable(), Rdc_DBTable.DOSSIER_ID, DBWhere.EQUAL, dossier.getDbId()));
		
		Client client = null;
		Database database = new Database();
		ResultSet rs = database.getSelectResult(query);
		
		try {
			if(rs.next()) {
				client = getModelWithChild(rs);
			}
			rs.close();
		} catch(SQLException e) {
			LogTools.addErrorLog("DB01", e);
		}
		database.close();
		return client;
	}

}
