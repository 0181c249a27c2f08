/*
 * Reads and writes invoice rows (factures) and answers the lookups built on them: per-order
 * totals, the next invoice number for a company, unpaid lists, locks, state changes,
 * multi-criteria searches and export selections. Most reads start from getQueryWithChild, which
 * puts the order, category, state, payment-mode and responsible-account tables into one SELECT.
 * getModelWithChild then rebuilds a Facture and those related objects from each joined row, so the
 * two methods must stay in step. The two search methods also join each invoice to its payers
 * through rfp and cc rows, and they return a map from invoice to payer clients. Each query opens
 * its own Database, and SQLExceptions raised while reading results are logged and turn into empty,
 * zero or null results rather than being thrown.
 */
package org.daltedor.fw.db.corrida.dao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.daltedor.fw.database.common.DBAO;
import org.daltedor.fw.database.common.Database;
import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.database.query.DBExist;
import org.daltedor.fw.database.query.DBHaving;
import org.daltedor.fw.database.query.DBInsert;
import org.daltedor.fw.database.query.DBOR;
import org.daltedor.fw.database.query.DBSelect;
import org.daltedor.fw.database.query.DBUpdate;
import org.daltedor.fw.database.query.DBWhere;
import org.daltedor.fw.db.bddc.dao.Society_DBAO;
import org.daltedor.fw.db.bddc.model.Client;
import org.daltedor.fw.db.bddc.model.Construction_Site;
import org.daltedor.fw.db.bddc.model.Dossier;
import org.daltedor.fw.db.bddc.model.Society;
import org.daltedor.fw.db.bddc.table.Client_DBTable;
import org.daltedor.fw.db.bddc.table.Construction_Site_DBTable;
import org.daltedor.fw.db.bddc.table.Dossier_DBTable;
import org.daltedor.fw.db.corrida.model.Commande;
import org.daltedor.fw.db.corrida.model.Definition;
import org.daltedor.fw.db.corrida.model.Facture;
import org.daltedor.fw.db.corrida.model.Payment_Mode;
import org.daltedor.fw.db.corrida.model.State;
import org.daltedor.fw.db.corrida.table.Cc_DBTable;
import org.daltedor.fw.db.corrida.table.Commande_DBTable;
import org.daltedor.fw.db.corrida.table.Definition_DBTable;
import org.daltedor.fw.db.corrida.table.Facture_DBTable;
import org.daltedor.fw.db.corrida.table.Payment_DBTable;
import org.daltedor.fw.db.corrida.table.Payment_Mode_DBTable;
import org.daltedor.fw.db.corrida.table.Rfp_DBTable;
import org.daltedor.fw.db.corrida.table.State_DBTable;
import org.daltedor.fw.log.common.LogTools;
import org.daltedor.fw.sig.db.dao.Account_DBAO;
import org.daltedor.fw.sig.db.table.Account_DBTable;
import org.daltedor.fw.sig.model.Account;
import org.daltedor.fw.utility.date.SDate;

public class Facture_Rel_DBAO extends DBAO {

	/**
	 * Keys of the map passed to searchSpecific. The three groups of constants reuse the same small
	 * numbers, so a map built for one method must not be handed to another.
	 */
	public static int SPECIFIC_REQUEST = 1;
	public static int SPECIFIC_MONTH = 2;
	public static int SPECIFIC_SOCIETY = 3;
	
	/**
	 * Keys accepted by getSpecificValue; each one decides both the query that is built and the
	 * type of the object returned.
	 */
	public static int SPEC_MIN_AMOUNT = 1;
	public static int SPEC_MAX_AMOUNT = 2;
	public static int SPEC_MIN_DATE = 3;
	public static int SPEC_MAX_DATE = 4;
	public static int SPEC_ALL_STATE = 5;
	public static int SPEC_ALL_SOCIETY = 6;
	public static int SPEC_ALL_RESP_CHANTIER = 7;
	public static int SPEC_ALL_RESP_FACT = 8;
	public static int SPEC_ALL_CATEGORY = 9;
	
	/**
	 * Keys of the criteria map read by search. The amount bounds and date bounds are cast and used
	 * without a null check, so they must always be present. The other keys are optional and are
	 * skipped when absent, except SEARCH_FACTO, where an absent key still adds a filter.
	 */
	public static int SEARCH_DOSSIER_NUMBER = 1;
	public static int SEARCH_COMMANDE_NUMBER = 2;
	public static int SEARCH_LOCALISATION = 3;
	public static int SEARCH_FACTURE_NUMBER = 4;
	public static int SEARCH_CLIENT = 5;
	public static int SEARCH_AMOUNT_MIN = 6;
	public static int SEARCH_AMOUNT_MAX = 7;
	public static int SEARCH_STATE = 8;
	public static int SEARCH_SOCIETY = 9;
	public static int SEARCH_DATE_MIN = 10;
	public static int SEARCH_DATE_MAX = 11;
	public static int SEARCH_RESP_CHANTIER = 12;
	public static int SEARCH_RESP_FACTURATION = 13;
	public static int SEARCH_CATEGORY = 14;
	public static int SEARCH_FACTO = 15;
	
	/**
	 * Child DAOs whose aliases derive from the constructor prefix, so one query can hold this
	 * table and every related table under distinct names. getQueryWithChild and getModelWithChild
	 * both use these same instances, which keeps the aliases that build the SELECT identical to
	 * the ones that read it back.
	 */
	private Commande_DBAO dbao_commande = null;
	private Definition_DBAO dbao_category = null;
	private State_DBAO dbao_state = null;
	private Payment_Mode_DBAO dbao_payment_mode = null;
	private Account_DBAO dbao_account = null;
	
	/**
	 * Each child prefix is pre plus a fixed suffix: "f" gives f_com, f_cat, f_state, f_pm and f_u.
	 * getSpecificValue rebuilds the same names from table.getPrefix().
	 */
	public Facture_Rel_DBAO(String pre) {
		super(new Facture_DBTable(pre));
		dbao_commande = new Commande_DBAO(pre+"_com");
		dbao_category = new Definition_DBAO(pre+"_cat");
		dbao_state = new State_DBAO(pre+"_state");
		dbao_payment_mode = new Payment_Mode_DBAO(pre+"_pm");
		dbao_account = new Account_DBAO(pre+"_u");
	}
	
	@Override
	public DBSelect getQueryWithChild(DBSelect query) {
		// Each child first registers its own columns and nested tables, and the join then links
		// the child's key to the matching foreign key here. The commande child's part is what
		// later lets search filter on dossier and construction-site columns.
		query = super.getQueryWithChild(query);
		
		dbao_commande.getQueryWithChild(query);
		query.addJoin(table, Facture_DBTable.COMMANDE_ID, dbao_commande.getTable(), Commande_DBTable.COMMANDE_ID);
		
		dbao_category.getQueryWithChild(query);
		query.addJoin(table, Facture_DBTable.CATEGORY_ID, dbao_category.getTable(), Definition_DBTable.ID);
		// Limits the category join to definitions of the invoice-category family, so a matching id
		// from another family cannot add a second row per invoice.
		query.addWhere(new DBWhere(dbao_category.getTable(), Definition_DBTable.FAMILY, DBWhere.EQUAL, Definition_DBAO.FACT_CATEGORY));
		
		dbao_state.getQueryWithChild(query);
		query.addJoin(table, Facture_DBTable.STATE_ID, dbao_state.getTable(), State_DBTable.STATE_ID);
		
		dbao_payment_mode.getQueryWithChild(query);
		query.addJoin(table, Facture_DBTable.PAYMENT_MODE_ID, dbao_payment_mode.getTable(), Payment_Mode_DBTable.PAYMENT_MODE_ID);
		
		dbao_account.getQueryWithChild(query);
		query.addJoin(table, Facture_DBTable.RESPONSIBLE_ID, dbao_account.getTable(), Account_DBTable.ACCOUNT_ID);
		
		return query;
	}
	
	/**
	 * Exposes the commande child so callers can add conditions on its aliased tables to a query
	 * built by getQueryWithChild.
	 */
	public Commande_DBAO getCommandeDBAO() {
		return this.dbao_commande;
	}
	
	/**
	 * Builds an invoice from one row of a getQueryWithChild query, letting each child DAO read its
	 * related object from its own aliased columns of the same row. Dates are parsed from strings
	 * in SDate.FORMAT_EN. On an SQLException the error is logged and null is returned; callers
	 * such as getWithCommande add that null to their lists unchanged.
	 */
	@Override
	public Facture getModelWithChild(ResultSet rs) {
		Facture facture = null;
		
		try {
			facture = new Facture(
					rs.getInt(table.getColumn(Facture_DBTable.FACTURE_ID)),
					dbao_commande.getModelWithChild(rs),
					new SDate(rs.getString(table.getColumn(Facture_DBTable.CREATED_DATE)), SDate.FORMAT_EN),
					new SDate(rs.getString(table.getColumn(Facture_DBTable.FACTURED_DATE)), SDate.FORMAT_EN),
					new SDate(rs.getString(table.getColumn(Facture_DBTable.PRODUCT_DATE)), SDate.FORMAT_EN),
					rs.getInt(table.getColumn(Facture_DBTable.NUMBER)),
					dbao_category.getModelWithChild(rs),
					dbao_state.getModelWithChild(rs),
					dbao_payment_mode.getModelWithChild(rs),
					dbao_account.getModelWithChild(rs),
					rs.getBoolean(table.getColumn(Facture_DBTable.CAUTION_JOIN)),
					rs.getBoolean(table.getColumn(Facture_DBTable.FACTURE_MODEL)),
					rs.getBoolean(table.getColumn(Facture_DBTable.IMMEDIATE_PAYMENT)),
					rs.getDouble(table.getColumn(Facture_DBTable.AMOUNT_HT)),
					rs.getDouble(table.getColumn(Facture_DBTable.AMOUNT_NET)),
					new SDate(rs.getString(table.getColumn(Facture_DBTable.FACTURE_VALIDATION)), SDate.FORMAT_EN),
					new SDate(rs.getString(table.getColumn(Facture_DBTable.ECHEANCE)), SDate.FORMAT_EN),
					rs.getString(table.getColumn(Facture_DBTable.OBSERVATION)),
					new SDate(rs.getString(table.getColumn(Facture_DBTable.REMISE_FACTO_DATE)), SDate.FORMAT_EN),
					null
			);
		}catch(SQLException e) {
			// Failures while building a model are logged under DB02, while failures while reading
			// a query's results elsewhere use DB01.
			LogTools.addErrorLog("DB02", e);
		}
		
		return facture;
	}
	
	/**
	 * Follows the same argument order as getModelWithChild but reads only this table's columns.
	 * Related objects are shells holding just their id (the category also holds its family), so
	 * this suits queries without the child joins.
	 */
	@Override
	public Facture getModel(ResultSet rs) {
		Facture facture = null;
		
		try {
			facture = new Facture(
					rs.getInt(table.getColumn(Facture_DBTable.FACTURE_ID)),
					new Commande(rs.getInt(table.getColumn(Facture_DBTable.COMMANDE_ID))),
					new SDate(rs.getString(table.getColumn(Facture_DBTable.CREATED_DATE)), SDate.FORMAT_EN),
					new SDate(rs.getString(table.getColumn(Facture_DBTable.FACTURED_DATE)), SDate.FORMAT_EN),
					new SDate(rs.getString(table.getColumn(Facture_DBTable.PRODUCT_DATE)), SDate.FORMAT_EN),
					rs.getInt(table.getColumn(Facture_DBTable.NUMBER)),
					new Definition(Definition_DBAO.FACT_CATEGORY, rs.getInt(table.getColumn(Facture_DBTable.CATEGORY_ID))),
					new State(rs.getInt(table.getColumn(Facture_DBTable.STATE_ID))),
					new Payment_Mode(rs.getInt(table.getColumn(Facture_DBTable.PAYMENT_MODE_ID))),
					new Account(rs.getInt(table.getColumn(Facture_DBTable.RESPONSIBLE_ID))),
					rs.getBoolean(table.getColumn(Facture_DBTable.CAUTION_JOIN)),
					rs.getBoolean(table.getColumn(Facture_DBTable.FACTURE_MODEL)),
					rs.getBoolean(table.getColumn(Facture_DBTable.IMMEDIATE_PAYMENT)),
					rs.getDouble(table.getColumn(Facture_DBTable.AMOUNT_HT)),
					rs.getDouble(table.getColumn(Facture_DBTable.AMOUNT_NET)),
					new SDate(rs.getString(table.getColumn(Facture_DBTable.FACTURE_VALIDATION)), SDate.FORMAT_EN),
					new SDate(rs.getString(table.getColumn(Facture_DBTable.ECHEANCE)), SDate.FORMAT_EN),
					rs.getString(table.getColumn(Facture_DBTable.OBSERVATION)),
					new SDate(rs.getString(table.getColumn(Facture_DBTable.REMISE_FACTO_DATE)), SDate.FORMAT_EN),
					null
			);
		}catch(SQLException e) {
			LogTools.addErrorLog("DB02", e);
		}
		
		return facture;
	}
	
	/**
	 * Tells whether another invoice of the same order already uses the given category. The
	 * invoice's own row is excluded when it has a database id, so re-checking a saved invoice does
	 * not match itself; an unsaved one (id -1) counts every invoice of the order. Example: an
	 * order holds invoice 4 with category 2 and invoice 7 with category 3. Checking invoice 7
	 * against category 3 counts 0 and gives false; against category 2 it counts 1 and gives true.
	 */
	public boolean existSameCategory(Definition category, Facture facture) {
		DBSelect query = new DBSelect();
		query.addSelect("COUNT(*) as CPT");
		query.addFrom(table);
		query.addWhere(new DBWhere(table, Facture_DBTable.COMMANDE_ID, DBWhere.EQUAL, facture.getCommande().getDbId()));
		query.addWhere(new DBWhere(table, Facture_DBTable.CATEGORY_ID, DBWhere.EQUAL, category.getId()));
		if(facture != null && facture.getDbId() != -1)
			query.addWhere(new DBWhere(table, Facture_DBTable.FACTURE_ID, DBWhere.NOT_EQUAL, facture.getDbId()));
		
		boolean exist = false;
		
		Database database = new Database();
		ResultSet rs = database.getSelectResult(query);
		try {
			// The alias is written CPT and read as cpt; JDBC matches column labels without regard
			// to case. If no row comes back or reading fails, the result stays false.
			if(rs.next())
				exist = rs.getInt("cpt") > 0;
			
			rs.close();
		}catch(SQLException e) {
			LogTools.addErrorLog("DB01", e);
		}
		database.close();
		
		return exist;
	}
	
	/**
	 * Donne le montant des factures précedentes (basé sur l'id de la facture)
	 */
	public double getTotalSituation(Facture facture) {
		// Sums AMOUNT_HT, not the net amount, so the result follows insertion order rather than
		// dates. Example: an order has invoice 10 at 1000 and invoice 12 at 500. Asking for
		// invoice 15 gives 1500, and asking for invoice 12 gives 1000.
		DBSelect query = new DBSelect();
		query.addSelect("SUM("+table.getColumn(Facture_DBTable.AMOUNT_HT)+") AS SOMME");
		query.addFrom(table);
		query.addWhere(new DBWhere(table, Facture_DBTable.COMMANDE_ID, DBWhere.EQUAL, facture.getCommande().getDbId()));
		query.addWhere(new DBWhere(table, Facture_DBTable.FACTURE_ID, DBWhere.INF, facture.getDbId()));
		
		double value = 0;
		
		Database database = new Database();
		ResultSet rs = database.getSelectResult(query);
		try {
			// With no earlier invoice, SUM yields NULL, which getDouble reads as 0.
			if(rs.next())
				value = rs.getDouble("somme");
			
			rs.close();
		}catch(SQLException e) {
			LogTools.addErrorLog("DB01", e);
		}
		database.close();
		
		return value;
	}
	
	/**
	 * Loads every invoice of the order with all its related objects, one list entry per result
	 * row. The list is empty when nothing matches or when reading fails.
	 */
	public List<Facture> getWithCommande(Commande commande) {
		List<Facture> datas = new ArrayList<Facture>();
		
		DBSelect query = getQueryWithChild(null);
		query.addWhere(new DBWhere(this.table, Facture_DBTable.COMMANDE_ID, DBWhere.EQUAL, commande.getDbId()));
		
		Database database = new Database();
		ResultSet rs = database.getSelectResult(query);
		try {
			while(rs.next()) {
				datas.add(getModelWithChild(rs));
			}
			rs.close();
		}catch(SQLException e) {
			LogTools.addErrorLog("DB01", e);
		}
		database.close();
		
		return datas;
	}
	
	/**
	 * Returns the next invoice number for a company, counted across all its orders: the highest
	 * stored number plus one, or 10000 when there is none. The same 10000 comes back when the
	 * query yields no row or reading fails.
	 */
	public int computeFactureNumber(Society society) {
		int datas = 10000;
		
		DBSelect query = new DBSelect();
		// The column is written as prefix plus ".number" rather than through getColumn, so this
		// line depends on the stored column really being named number.
		query.addSelect("MAX("+table.getPrefix()+".number) as max");
		query.addFrom(table);
		query.addFrom(dbao_commande.getTable());
		query.addWhere(new DBWhere(this.table, Facture_DBTable.COMMANDE_ID, DBWhere.EQUAL, dbao_commande.getTable(), Commande_DBTable.COMMANDE_ID));
		query.addWhere(new DBWhere(dbao_commande.getTable(), Commande_DBTable.SOCIETY_ID, DBWhere.EQUAL, society.getDbId()));
		
		Database database = new Database();
		ResultSet rs = database.getSelectResult(query);
		try {
			if(rs.next()) {
				// MAX over no rows gives NULL, which getInt reads as 0; that is what selects the
				// 10000 start. Example: a highest number of 10457 gives 10458.
				datas = rs.getInt("max");
				if(datas == 0)
					datas = 10000;
				else
					datas++;
			}
		}catch(SQLException e) {
			LogTools.addErrorLog("DB01", e);
		}
		database.close();
		
		return datas;
	}
	
	/**
	 * Lists invoices outside the SOLDE state that either have no payment or whose payments add up
	 * to less than their net amount. Example: with a net amount of 1200, payments of 500 and 300
	 * (800 in all) keep the invoice in the list, while payments totalling 1200 leave it out. Both
	 * subqueries are tied to the outer invoice through the join on FACTURE_ID.
	 */
	public List<Facture> getAllFacturePaiementWait() {
		DBSelect query = getQueryWithChild(null);
		query.addWhere(new DBWhere(table, Facture_DBTable.STATE_ID, DBWhere.NOT_EQUAL, State_DBAO.SOLDE));
		
		Payment_DBTable payment_dbtable = new Payment_DBTable("p");
		DBSelect sub_not_exist = new DBSelect();
		sub_not_exist.addSelect(payment_dbtable);
		sub_not_exist.addFrom(payment_dbtable);
		sub_not_exist.addJoin(this.table, Facture_DBTable.FACTURE_ID, payment_dbtable, Payment_DBTable.FACTURE_ID);
		
		DBSelect sub_exist = new DBSelect();
		sub_exist.addSelect(payment_dbtable);
		sub_exist.addFrom(payment_dbtable);
		sub_exist.addJoin(this.table, Facture_DBTable.FACTURE_ID, payment_dbtable, Payment_DBTable.FACTURE_ID);
		// Without GROUP BY, the HAVING clause totals all payment rows of the correlated invoice.
		// EXISTS therefore holds only when that total is below AMOUNT_NET. For an invoice with no
		// payments, SUM is NULL and the comparison is not true, so the NOT EXISTS branch picks it
		// up instead.
		sub_exist.addHaving(new DBHaving(DBHaving.SUM, payment_dbtable, Payment_DBTable.AMOUNT, DBHaving.INF, table, Facture_DBTable.AMOUNT_NET));
		query.addOr(new DBOR(new DBExist(DBExist.EXISTS, sub_exist), new DBExist(DBExist.NOT_EXISTS, sub_not_exist)));
		
		List<Facture> datas = new ArrayList<Facture>();
		Database database = new Database();
		ResultSet rs = database.getSelectResult(query);
		try {
			while(rs.next()) {
				Facture f = getModelWithChild(rs);
				// Keeps only the first occurrence of an invoice, as judged by List.contains and
				// therefore by Facture's equals.
				if(!datas.contains(f))
					datas.add(f);
			}
			
		}catch(SQLException e) {
			LogTools.addErrorLog("DB01", e);
		}
		database.close();
		
		return datas;
	}
	
	/**
	 * Total net amount invoiced for an order. It is 0 when the order has no invoice (SUM gives
	 * NULL, read as 0) or when reading fails. getTotalSituation, by contrast, sums only the HT
	 * amount of earlier invoices.
	 */
	public double getSumWithCommande(Commande commande) {
		double datas = 0;
		
		DBSelect query = new DBSelect();
		query.addSelect("SUM("+table.getPrefix()+".amount_net) as somme");
		query.addFrom(this.table);
		query.addWhere(new DBWhere(this.table, Facture_DBTable.COMMANDE_ID, DBWhere.EQUAL, commande.getDbId()));
		
		Database database = new Database();
		ResultSet rs = database.getSelectResult(query);
		try {
			if(rs.next())
				datas = rs.getDouble("somme");
		}catch(SQLException e) {
			LogTools.addErrorLog("DB01", e);
		}
		database.close();
		
		return datas;
	}
	
	/**
	 * Returns the account recorded in LOCK_BY for this invoice, loaded through a separate
	 * Account_DBAO. It returns null when the invoice row is not found or reading fails. The plain
	 * getQuery is enough because only this table's columns are read; setLock writes the same
	 * column.
	 */
	public Account getLock(Facture facture) {
		DBSelect query = getQuery(null);
		query.addWhere(new DBWhere(this.table, Facture_DBTable.FACTURE_ID, DBWhere.EQUAL, facture.getDbId()));
		
		Account account = null;
		
		Database database = new Database();
		ResultSet rs = database.getSelectResult(query);
		try {
			if(rs.next()) {
				account = (Account) new Account_DBAO("u").getWithId(rs.getInt(this.table.getColumn(Facture_DBTable.LOCK_BY)), true);				
			}
			
			rs.close();
		}catch(SQLException e) {
			LogTools.addErrorLog("DB01", e);
		}
		database.close();
		
		return account;
	}
	
	/**
	 * Marks the invoice as locked by the account and stamps LOCK_DATE with a new SDate formatted
	 * in SDate.FORMAT_EN. Passing null releases the lock by writing 0 into LOCK_BY and null into
	 * LOCK_DATE. The current holder is not checked here, so any such check has to go through
	 * getLock before this call.
	 */
	public void setLock(Facture facture, Account account) {
		DBUpdate update = new DBUpdate(this.table);
		update.addValue(DBUpdate.UPDATE, table.getColumn(Facture_DBTable.LOCK_BY, false), account == null ? 0 : account.getDbId());		
		update.addValue(DBUpdate.UPDATE, table.getColumn(Facture_DBTable.LOCK_DATE, false), account == null ? null : new SDate().getFormattedDate(SDate.FORMAT_EN));
		update.addValue(DBUpdate.WHERE, table.getColumn(Facture_DBTable.FACTURE_ID, false), facture.getDbId());
		
		Database database = new Database();
		database.update(update);
		database.close();
	}
	
	/**
	 * Applies the state to every invoice of each order found for the dossier and construction
	 * site, with one UPDATE and one Database per order. An empty order list changes nothing.
	 */
	public void updateAllState(Dossier dossier, Construction_Site construction_site, int state_id) {
		Commande_DBAO commande_dbao = new Commande_DBAO("com");
		List<Commande> commandes = commande_dbao.getWithDossierAndConstructionSite(dossier, construction_site);
		for(Commande commande : commandes)
			updateAllState(commande, state_id);
	}
	
	/**
	 * Sets the state of every invoice of one order in a single UPDATE matched on COMMANDE_ID.
	 */
	public void updateAllState(Commande commande, int state_id) {
		DBUpdate update = new DBUpdate(table);
		update.addValue(DBUpdate.UPDATE, table.getColumn(Facture_DBTable.STATE_ID, false), state_id);
		update.addValue(DBUpdate.WHERE, table.getColumn(Facture_DBTable.COMMANDE_ID, false), commande.getDbId());
		
		Database database = new Database();
		database.update(update);
		database.close();
	}

	/**
	 * Sets the state of one invoice, matched by its id.
	 */
	public void updateState(Facture facture, int state_id) {
		DBUpdate update = new DBUpdate(table);
		update.addValue(DBUpdate.UPDATE, table.getColumn(Facture_DBTable.STATE_ID, false), state_id);
		update.addValue(DBUpdate.WHERE, table.getColumn(Facture_DBTable.FACTURE_ID, false), facture.getDbId());
		
		Database database = new Database();
		database.update(update);
		database.close();
	}
	
	// Échappe une valeur insérée dans une chaîne littérale SQL
	private static String escapeSql(String value) {
		// Null passes straight through, so callers pasting the result into SQL get the text null.
		if(value == null)
			return null;
		// Backslashes and single quotes are each doubled: l'an\x becomes l''an\\x. The percent
		// sign and underscore are left untouched, so inside a LIKE pattern they still act as
		// wildcards.
		return value.replace("\\", "\\\\").replace("'", "''");
	}
	
	// ********* PUBLIC RECHERCHE *************
	public HashMap<Facture, List<Client>> searchSpecific(HashMap<Integer, Object> values) {
		// Returns invoices with their payers for a named report. Only one request value adds
		// conditions; any other value runs the joins alone and returns every invoice that has a
		// payer. SPECIFIC_REQUEST must be present because equals is called on it. In the factor
		// branch, SPECIFIC_SOCIETY must hold a Society and SPECIFIC_MONTH must hold a String.
		HashMap<Facture, List<Client>> datas = new HashMap<Facture, List<Client>>();
		
		DBSelect query = getQueryWithChild(null);
		// Each invoice joins its rfp rows, each rfp row points through PAYER_ID to a cc row, and
		// the cc row points to a client. An invoice with no rfp row is therefore left out
		// entirely.
		org.daltedor.fw.db.bddc.dao.Client_DBAO dbao_client = new org.daltedor.fw.db.bddc.dao.Client_DBAO("rfp_cli");
		Cc_DBTable table_cc = new Cc_DBTable("cc");
		Rfp_DBTable table_rfp = new Rfp_DBTable("rfp");
		
		// Adds only the client table's own columns, which are read back below with getModel.
		dbao_client.getQuery(query);
		query.addFrom(table_rfp);
		query.addFrom(table_cc);
		query.addJoin(table, Facture_DBTable.FACTURE_ID, table_rfp, Rfp_DBTable.FACTURE_ID);
		query.addJoin(table_rfp, Rfp_DBTable.PAYER_ID, table_cc, Cc_DBTable.CC_ID);
		query.addJoin(table_cc, Cc_DBTable.BDDC_CLIENT_ID, dbao_client.getTable(), Client_DBTable.CLIENT_ID);
		
		if(values.get(this.SPECIFIC_REQUEST).equals("Paiement Factor mais non remise au Facto")) {
			// Keeps invoices of the given company whose payment-mode short value contains FACTOR
			// and whose state is neither SOLDE nor REMISE_FACTOR.
			query.addWhere(new DBWhere(dbao_payment_mode.getTable().getColumn(Payment_Mode_DBTable.SHORT_VALUE) + " LIKE '%FACTOR%'"));
			query.addWhere(new DBWhere(dbao_commande.getTable(), Commande_DBTable.SOCIETY_ID, DBWhere.EQUAL, ((Society)values.get(this.SPECIFIC_SOCIETY)).getDbId()));
			query.addWhere(new DBWhere(dbao_state.getTable(), State_DBTable.STATE_ID, DBWhere.NOT_EQUAL, State_DBAO.SOLDE));
			query.addWhere(new DBWhere(dbao_state.getTable(), State_DBTable.STATE_ID, DBWhere.NOT_EQUAL, State_DBAO.REMISE_FACTOR));
			// An empty month string means every month. Otherwise the value is split on "/" into
			// month then year, and any other number of parts adds no date filter. Both parts are
			// compared as quoted strings against MONTH() and YEAR() of FACTURED_DATE, which is why
			// they are escaped first.
			if(!((String)values.get(this.SPECIFIC_MONTH)).isEmpty()) {
				String month_year = (String) values.get(this.SPECIFIC_MONTH);
				String[] split = month_year.split("/");
				if(split.length == 2) {
					query.addWhere(new DBWhere("MONTH(" + table.getColumn(Facture_DBTable.FACTURED_DATE) + ") = '" + escapeSql(split[0]) + "'"));
					query.addWhere(new DBWhere("YEAR(" + table.getColumn(Facture_DBTable.FACTURED_DATE) + ") = '" + escapeSql(split[1]) + "'"));
				}
			}
		}
		
		Database database = new Database();
		ResultSet rs = database.getSelectResult(query);
		try {
			// Each row is one facture paired with one payer, reached through rfp, cc and the
			// client. A facture with two payers arrives on two rows and ends up as one key holding
			// both clients. Grouping goes by the facture's id: two reads of one facture may differ
			// in their dates.
			HashMap<Integer, Facture> by_id = new HashMap<Integer, Facture>();
			while(rs.next()) {
				Facture read = getModelWithChild(rs);
				Facture f = by_id.computeIfAbsent(read.getDbId(), id -> read);
				Client payer = (Client) dbao_client.getModel(rs);
				
				// The first row for an invoice creates its list, and later rows append in result
				// order. Two rfp rows pointing to the same payer therefore list that client twice.
				if(!datas.containsKey(f)) {
					List<Client> clients = new ArrayList<Client>();
					clients.add(payer);
					datas.put(f, clients);
				}else {
					List<Client> clients = datas.get(f);
					clients.add(payer);
					datas.put(f, clients);
				}
			}
			
		}catch(SQLException e) {
			LogTools.addErrorLog("DB01", e);
		}
		database.close();
		return datas;
	}

	/**
	 * Multi-criteria invoice search that returns each matching invoice with all its payers. Each
	 * criterion adds one condition, and all conditions are combined with AND. Text criteria are
	 * pasted into the SQL through escapeSql, while ids and amounts pass as DBWhere values.
	 */
	public HashMap<Facture, List<Client>> search(HashMap<Integer, Object> values) {
		HashMap<Facture, List<Client>> datas = new HashMap<Facture, List<Client>>();
		
		DBSelect query = getQueryWithChild(null);
		org.daltedor.fw.db.bddc.dao.Client_DBAO dbao_client = new org.daltedor.fw.db.bddc.dao.Client_DBAO("rfp_cli");
		Cc_DBTable table_cc = new Cc_DBTable("cc");
		Rfp_DBTable table_rfp = new Rfp_DBTable("rfp");
		
		dbao_client.getQuery(query);
		query.addFrom(table_rfp);
		query.addFrom(table_cc);
		query.addJoin(table, Facture_DBTable.FACTURE_ID, table_rfp, Rfp_DBTable.FACTURE_ID);
		query.addJoin(table_rfp, Rfp_DBTable.PAYER_ID, table_cc, Cc_DBTable.CC_ID);
		query.addJoin(table_cc, Cc_DBTable.BDDC_CLIENT_ID, dbao_client.getTable(), Client_DBTable.CLIENT_ID);
		
		// Expects year.number, where "*" in either part means any value. "*.125" filters on number
		// 125 alone, and "*.*" adds nothing. Input that does not split into exactly two parts,
		// such as "125" or "1.2.3", adds no condition.
		if(values.get(this.SEARCH_DOSSIER_NUMBER) != null) {
			String dossier_number = (String) values.get(this.SEARCH_DOSSIER_NUMBER);
			String[] split = dossier_number.split("\\.");
			if(split.length == 2) {
				if(!split[0].equals("*")) 
					query.addWhere(new DBWhere(dbao_commande.getDossierDBAO().getTable(), Dossier_DBTable.YEAR, DBWhere.EQUAL, split[0]));
				if(!split[1].equals("*"))
					query.addWhere(new DBWhere(dbao_commande.getDossierDBAO().getTable(), Dossier_DBTable.NUMBER, DBWhere.EQUAL, split[1]));
			}
		}
		if(values.get(this.SEARCH_COMMANDE_NUMBER) != null) {
			String commande_number = (String) values.get(this.SEARCH_COMMANDE_NUMBER);
			// Matches the order number in its displayed form: the two-digit year and month of
			// FACTURED_DATE followed by the stored number. Every "*" is removed before matching,
			// and its position only decides the LIKE anchors: "*57" means ends with 57, "57*"
			// starts with it and "*57*" contains it. A star only in the middle, as in "5*7",
			// matches none of the three branches and adds no condition.
			if(commande_number.contains("*")) {
				if(commande_number.startsWith("*") && commande_number.endsWith("*"))
					query.addWhere(new DBWhere("CONCAT(DATE_FORMAT("+dbao_commande.getTable().getColumn(Commande_DBTable.FACTURED_DATE)+", \"%y%m\")," + dbao_commande.getTable().getColumn(Commande_DBTable.NUMBER) + ") LIKE '%" + escapeSql(commande_number.replaceAll("\\*", "")) + "%'"));
				else if (commande_number.startsWith("*"))
					query.addWhere(new DBWhere("CONCAT(DATE_FORMAT("+dbao_commande.getTable().getColumn(Commande_DBTable.FACTURED_DATE)+", \"%y%m\")," + dbao_commande.getTable().getColumn(Commande_DBTable.NUMBER) + ") LIKE '%" + escapeSql(commande_number.replaceAll("\\*", "")) + "'"));
				else if (commande_number.endsWith("*"))
					query.addWhere(new DBWhere("CONCAT(DATE_FORMAT("+dbao_commande.getTable().getColumn(Commande_DBTable.FACTURED_DATE)+", \"%y%m\")," + dbao_commande.getTable().getColumn(Commande_DBTable.NUMBER) + ") LIKE '" + escapeSql(commande_number.replaceAll("\\*", "")) + "%'"));
			}else {
				// Without a star the pattern has no wildcard of its own, so it acts as an exact
				// match on the composed number.
				query.addWhere(new DBWhere("CONCAT(DATE_FORMAT("+dbao_commande.getTable().getColumn(Commande_DBTable.FACTURED_DATE)+", \"%y%m\")," + dbao_commande.getTable().getColumn(Commande_DBTable.NUMBER) + ") LIKE '" + escapeSql(commande_number.replaceAll("\\*", "")) + "'"));
			}
		}
		if(values.get(this.SEARCH_LOCALISATION) != null) {
			// Substring match on the dossier's localisation.
			query.addWhere(new DBWhere(dbao_commande.getDossierDBAO().getTable().getColumn(Dossier_DBTable.LOCALISATION) + " LIKE '%" + escapeSql((String)values.get(this.SEARCH_LOCALISATION)) + "%'"));			
		}
		if(values.get(this.SEARCH_FACTURE_NUMBER) != null) {
			String facture_number = (String) values.get(this.SEARCH_FACTURE_NUMBER);
			// Uses the same composition and star rules as the order number, built from this
			// invoice's FACTURED_DATE and NUMBER.
			if(facture_number.contains("*")) {
				if(facture_number.startsWith("*") && facture_number.endsWith("*"))
					query.addWhere(new DBWhere("CONCAT(DATE_FORMAT("+table.getColumn(Facture_DBTable.FACTURED_DATE)+", \"%y%m\")," + table.getColumn(Facture_DBTable.NUMBER) + ") LIKE '%" + escapeSql(facture_number.replaceAll("\\*", "")) + "%'"));
				else if (facture_number.startsWith("*"))
					query.addWhere(new DBWhere("CONCAT(DATE_FORMAT("+table.getColumn(Facture_DBTable.FACTURED_DATE)+", \"%y%m\")," + table.getColumn(Facture_DBTable.NUMBER) + ") LIKE '%" + escapeSql(facture_number.replaceAll("\\*", "")) + "'"));
				else if (facture_number.endsWith("*"))
					query.addWhere(new DBWhere("CONCAT(DATE_FORMAT("+table.getColumn(Facture_DBTable.FACTURED_DATE)+", \"%y%m\")," + table.getColumn(Facture_DBTable.NUMBER) + ") LIKE '" + escapeSql(facture_number.replaceAll("\\*", "")) + "%'"));
			}else {
				query.addWhere(new DBWhere("CONCAT(DATE_FORMAT("+table.getColumn(Facture_DBTable.FACTURED_DATE)+", \"%y%m\")," + table.getColumn(Facture_DBTable.NUMBER) + ") LIKE '" + escapeSql(facture_number.replaceAll("\\*", "")) + "'"));
			}
		}
		// The client is tested through a correlated EXISTS on fresh aliases rfp2, cc2 and cli2,
		// not on the outer client join. A matching invoice therefore keeps all its payer rows, and
		// the returned client list stays complete instead of shrinking to the matching payer.
		if(values.get(this.SEARCH_CLIENT) != null) {
			Client client = (Client) values.get(this.SEARCH_CLIENT);
			
			Rfp_DBTable table_rfp2 = new Rfp_DBTable("rfp2");
			Cc_DBTable table_cc2 = new Cc_DBTable("cc2");
			Client_DBTable table_client2 = new Client_DBTable("cli2");
			
			DBSelect sub_query = new DBSelect();
			sub_query.addSelect(table_rfp2);
			sub_query.addFrom(table_rfp2);
			sub_query.addFrom(table_cc2);
			sub_query.addJoin(table, Facture_DBTable.FACTURE_ID, table_rfp2, Rfp_DBTable.FACTURE_ID);
			sub_query.addJoin(table_rfp2, Rfp_DBTable.PAYER_ID, table_cc2, Cc_DBTable.CC_ID);
			
			// A client without a database id (-1) is matched by a substring of its company name.
			// Otherwise the client id stored on cc is compared, without joining the client table.
			if(client.getDbId() == -1) {
				sub_query.addFrom(table_client2);
				sub_query.addJoin(table_cc2, Cc_DBTable.BDDC_CLIENT_ID, table_client2, Client_DBTable.CLIENT_ID);
				sub_query.addWhere(new DBWhere(table_client2.getColumn(Client_DBTable.COMPANY) + " LIKE '%" + escapeSql(client.getCompany()) + "%'"));
			}else {
				sub_query.addWhere(new DBWhere(table_cc2, Cc_DBTable.BDDC_CLIENT_ID, DBWhere.EQUAL, client.getDbId()));
			}
			
			query.addExist(new DBExist(DBExist.EXISTS, sub_query));
		}
		// Both bounds are inclusive on AMOUNT_NET and must be Double values in the map; a missing
		// one fails when unboxed.
		query.addWhere(new DBWhere(table, Facture_DBTable.AMOUNT_NET, DBWhere.SUP_EQUAL, ((Double)values.get(this.SEARCH_AMOUNT_MIN)).doubleValue()));
		query.addWhere(new DBWhere(table, Facture_DBTable.AMOUNT_NET, DBWhere.INF_EQUAL, ((Double)values.get(this.SEARCH_AMOUNT_MAX)).doubleValue()));
		if(values.get(this.SEARCH_STATE) != null)
			query.addWhere(new DBWhere(table, Facture_DBTable.STATE_ID, DBWhere.EQUAL, ((State)values.get(this.SEARCH_STATE)).getDbId()));
		if(values.get(this.SEARCH_SOCIETY) != null)
			query.addWhere(new DBWhere(dbao_commande.getTable(), Commande_DBTable.SOCIETY_ID, DBWhere.EQUAL, ((Society)values.get(this.SEARCH_SOCIETY)).getDbId()));
		
		// Each bound accepts either date: created or factured at or after the minimum, and created
		// or factured at or before the maximum. The two ORs are independent, so a row whose
		// created date clears the minimum and whose factured date clears the maximum passes even
		// when neither date alone lies inside the range.
		String date_min = ((SDate)values.get(this.SEARCH_DATE_MIN)).getFormattedDate(SDate.FORMAT_EN);
		DBWhere where1 = new DBWhere(table, Facture_DBTable.CREATED_DATE, DBWhere.SUP_EQUAL, date_min);
		DBWhere where2 = new DBWhere(table, Facture_DBTable.FACTURED_DATE, DBWhere.SUP_EQUAL, date_min);
		query.addOr(new DBOR(where1, where2));
		String date_max = ((SDate)values.get(this.SEARCH_DATE_MAX)).getFormattedDate(SDate.FORMAT_EN);
		DBWhere where3 = new DBWhere(table, Facture_DBTable.CREATED_DATE, DBWhere.INF_EQUAL, date_max);
		DBWhere where4 = new DBWhere(table, Facture_DBTable.FACTURED_DATE, DBWhere.INF_EQUAL, date_max);
		query.addOr(new DBOR(where3, where4));
		
		// The construction-site responsible is read from the site table that the commande child
		// brought into the query.
		if(values.get(this.SEARCH_RESP_CHANTIER) != null)
			query.addWhere(new DBWhere(dbao_commande.getConstructionSiteDBAO().getTable(), Construction_Site_DBTable.RESPONSIBLE, DBWhere.EQUAL, ((Account)values.get(this.SEARCH_RESP_CHANTIER)).getDbId()));
		if(values.get(this.SEARCH_RESP_FACTURATION) != null)
			query.addWhere(new DBWhere(table, Facture_DBTable.RESPONSIBLE_ID, DBWhere.EQUAL, ((Account)values.get(this.SEARCH_RESP_FACTURATION)).getDbId()));
		if(values.get(this.SEARCH_CATEGORY) != null)
			query.addWhere(new DBWhere(table, Facture_DBTable.CATEGORY_ID, DBWhere.EQUAL, ((Definition)values.get(this.SEARCH_CATEGORY)).getId()));
		// An empty string turns off the factor filter. "oui" keeps payment modes whose short value
		// contains FACTOR. Any other value, including an absent key, keeps only the other payment
		// modes.
		if(!"".equals(values.get(this.SEARCH_FACTO))) {
			if("oui".equals(values.get(this.SEARCH_FACTO)))
				query.addWhere(new DBWhere(dbao_payment_mode.getTable().getColumn(Payment_Mode_DBTable.SHORT_VALUE) + " LIKE '%FACTOR%'"));
			else
				query.addWhere(new DBWhere(dbao_payment_mode.getTable().getColumn(Payment_Mode_DBTable.SHORT_VALUE) + " NOT LIKE '%FACTOR%'"));
		}
		
		Database database = new Database();
		ResultSet rs = database.getSelectResult(query);
		try {
			// Same grouping as searchSpecific: one map key per facture id, with one list entry per
			// payer row.
			HashMap<Integer, Facture> by_id = new HashMap<Integer, Facture>();
			while(rs.next()) {
				Facture read = getModelWithChild(rs);
				Facture f = by_id.computeIfAbsent(read.getDbId(), id -> read);
				Client payer = (Client) dbao_client.getModel(rs);
				
				if(!datas.containsKey(f)) {
					List<Client> clients = new ArrayList<Client>();
					clients.add(payer);
					datas.put(f, clients);
				}else {
					List<Client> clients = datas.get(f);
					clients.add(payer);
					datas.put(f, clients);
				}
			}
			
		}catch(SQLException e) {
			LogTools.addErrorLog("DB01", e);
		}
		database.close();
		return datas;
	}
	
	/**
	 * Returns a value used to fill search choices, with its type set by key: Double for the amount
	 * bounds, SDate for the date bounds, and a list of the distinct State, Society, Account or
	 * Definition objects that invoices use for the other keys. Callers must cast the result to
	 * match the key they passed.
	 */
	public Object getSpecificValue(int key) {
		Object datas = null;
		
		DBSelect query = new DBSelect();
		query.addFrom(table);
		
		// These locals shadow the fields of the same names but rebuild the same aliases from
		// table.getPrefix(), so the joins below line up as they do in getQueryWithChild.
		State_DBAO dbao_state = new State_DBAO(table.getPrefix()+"_state");
		Account_DBAO dbao_account = new Account_DBAO(table.getPrefix()+"_u");
		Commande_DBAO dbao_commande = new Commande_DBAO(table.getPrefix()+"_com");
		Society_DBAO dbao_society = new Society_DBAO(table.getPrefix()+"_com_soc");
		Definition_DBAO dbao_category = new Definition_DBAO(table.getPrefix()+"_cat");
		
		// Over an empty table, MIN and MAX still return one row holding NULL, which getDouble
		// turns into 0.0.
		if(key == this.SPEC_MIN_AMOUNT)
			query.addSelect("MIN(" + table.getColumn(Facture_DBTable.AMOUNT_NET) + ") as MIN_VALUE");
		else if(key == this.SPEC_MAX_AMOUNT)
			query.addSelect("MAX(" + table.getColumn(Facture_DBTable.AMOUNT_NET) + ") as MAX_VALUE");
		else if(key == this.SPEC_ALL_STATE) {
			dbao_state.getQueryWithChild(query);
			query.setDistinct(true);
			query.addJoin(table, Facture_DBTable.STATE_ID, dbao_state.getTable(), State_DBTable.STATE_ID);
			datas = new ArrayList<State>();
		}else if(key == this.SPEC_ALL_SOCIETY) {
			dbao_society.getQueryWithChild(query);
			query.setDistinct(true);
			query.addFrom(dbao_commande.getTable());
			query.addJoin(dbao_commande.getTable(), Commande_DBTable.SOCIETY_ID, dbao_society.getTable(), Definition_DBTable.ID);
			query.addJoin(dbao_commande.getTable(), Commande_DBTable.COMMANDE_ID, table, Facture_DBTable.COMMANDE_ID);
			datas = new ArrayList<Society>();
		}else if(key == this.SPEC_ALL_RESP_CHANTIER) {
			// Site responsibles are reached from invoice to order to construction site (alias cs)
			// to account. DISTINCT keeps each account once, however many invoices lead to it.
			Construction_Site_DBTable dbtable_cs = new Construction_Site_DBTable("cs");
			dbao_account.getQueryWithChild(query);
			query.setDistinct(true);
			query.addFrom(dbao_commande.getTable());
			query.addFrom(dbtable_cs);
			query.addJoin(dbao_commande.getTable(), Commande_DBTable.COMMANDE_ID, table, Facture_DBTable.COMMANDE_ID);
			query.addJoin(dbao_commande.getTable(), Commande_DBTable.CONSTRUCTION_SITE_ID, dbtable_cs, Construction_Site_DBTable.CONSTRUCTION_SITE_ID);
			query.addJoin(dbtable_cs, Construction_Site_DBTable.RESPONSIBLE, dbao_account.getTable(), Account_DBTable.ACCOUNT_ID);
			datas = new ArrayList<Account>();
		}else if(key == this.SPEC_ALL_RESP_FACT) {
			dbao_account.getQueryWithChild(query);
			query.setDistinct(true);
			query.addJoin(table, Facture_DBTable.RESPONSIBLE_ID, dbao_account.getTable(), Account_DBTable.ACCOUNT_ID);
			datas = new ArrayList<Account>();
		}else if(key == this.SPEC_MIN_DATE) {
			// LEAST takes the earlier of each invoice's two dates, and MIN takes the earliest
			// across all invoices. The bound therefore covers both date columns that search
			// filters on.
			query.addSelect("MIN(LEAST(" + table.getColumn(Facture_DBTable.CREATED_DATE) + "," + table.getColumn(Facture_DBTable.FACTURED_DATE) + ")) AS MIN_VALUE");
			query.setDistinct(true);
			query.addLimit("0,1");
		}else if(key == this.SPEC_MAX_DATE) {
			// GREATEST and MAX mirror the minimum: the later of each invoice's two dates, then the
			// latest overall.
			query.addSelect("MAX(GREATEST(" + table.getColumn(Facture_DBTable.CREATED_DATE) + "," + table.getColumn(Facture_DBTable.FACTURED_DATE) + ")) AS MAX_VALUE");
			query.setDistinct(true);
		}else if(key == this.SPEC_ALL_CATEGORY) {			
			query = dbao_category.getQueryWithChild(query);
			query.setDistinct(true);
			query.addJoin(table, Facture_DBTable.CATEGORY_ID, dbao_category.getTable(), Definition_DBTable.ID);
			query.addWhere(new DBWhere(dbao_category.getTable(), Definition_DBTable.FAMILY, DBWhere.EQUAL, Definition_DBAO.FACT_CATEGORY));
			datas = new ArrayList<Definition>();
		}
		
		Database database = new Database();
		ResultSet rs = database.getSelectResult(query);
		try {
			// The aggregate keys produce one row, so the loop assigns their value once. The list
			// keys append one model per distinct row.
			while(rs.next()) {
				if(key == this.SPEC_MIN_AMOUNT)
					datas = rs.getDouble("MIN_VALUE");
				else if(key == this.SPEC_MAX_AMOUNT)
					datas = rs.getDouble("MAX_VALUE");
				else if(key == this.SPEC_ALL_STATE)
					((List)datas).add(dbao_state.getModelWithChild(rs));
				else if(key == this.SPEC_ALL_SOCIETY)
					((List)datas).add(dbao_society.getModelWithChild(rs));
				else if (key == this.SPEC_ALL_RESP_CHANTIER || key == this.SPEC_ALL_RESP_FACT)
					((List)datas).add(dbao_account.getModelWithChild(rs));
				else if (key == this.SPEC_MIN_DATE)
					datas = new SDate(rs.getDate("min_value"));
				else if (key == this.SPEC_MAX_DATE)
					datas = new SDate(rs.getDate("max_value"));
				else if(key == this.SPEC_ALL_CATEGORY)
					((List)datas).add(dbao_category.getModelWithChild(rs));
			}
			
			rs.close();
		}catch(SQLException e) {
			LogTools.addErrorLog("DB01", e);
		}
		
		database.close();
		return datas;
	}


	/**
	 * Selects a company's invoices for export. "Par mois de facturation" keeps those whose
	 * FACTURED_DATE falls in the year and month of date, and "Par mois de production" does the
	 * same with PRODUCT_DATE. Any other type applies no date filter. Duplicate rows are dropped
	 * using List.contains.
	 */
	public List<Facture> getDataForExport(Society society, String type, SDate date) {
		List<Facture> datas = new ArrayList<Facture>();
		
		DBSelect query = getQueryWithChild(null);
		query.addWhere(new DBWhere(dbao_commande.getTable(), Commande_DBTable.SOCIETY_ID, DBWhere.EQUAL, society.getDbId()));
		if(type.equals("Par mois de facturation")) {
			// Year and month come from fixed positions in the FORMAT_EN string: characters 0 to 3
			// and characters 5 to 6.
			query.addWhere(new DBWhere("YEAR(" + table.getColumn(Facture_DBTable.FACTURED_DATE) + ") = '" + date.getFormattedDate(SDate.FORMAT_EN).substring(0, 4) + "'"));
			query.addWhere(new DBWhere("MONTH(" + table.getColumn(Facture_DBTable.FACTURED_DATE) + ") = '" + date.getFormattedDate(SDate.FORMAT_EN).substring(5, 7) + "'"));
		}else if(type.equals("Par mois de production")) {
			query.addWhere(new DBWhere("YEAR(" + table.getColumn(Facture_DBTable.PRODUCT_DATE) + ") = '" + date.getFormattedDate(SDate.FORMAT_EN).substring(0, 4) + "'"));
			query.addWhere(new DBWhere("MONTH(" + table.getColumn(Facture_DBTable.PRODUCT_DATE) + ") = '" + date.getFormattedDate(SDate.FORMAT_EN).substring(5, 7) + "'"));
		}
		
		Database database = new Database();
		ResultSet rs = database.getSelectResult(query);
		try {
			while(rs.next()) {
				Facture facture = getModelWithChild(rs);
				if(!datas.contains(facture))
					datas.add(facture);
			}
			
		}catch(SQLException e) {
			LogTools.addErrorLog("DB01", e);
		}
		database.close();
		return datas;
	}
	
	// ************************* OVERWRITE ****************************
	@Override
	public int insert(DBModel model) {
		// Inserts a new invoice and returns the generated id read from the first column of the
		// insert result, or -1 when nothing comes back. REMISE_FACTO_DATE and the lock columns are
		// not written here; update is what sets REMISE_FACTO_DATE.
		Facture facture = (Facture)model;
		
		DBInsert insert = new DBInsert(super.table);
		insert.addValue(table.getColumn(Facture_DBTable.COMMANDE_ID, false), facture.getCommande().getDbId());
		insert.addValue(table.getColumn(Facture_DBTable.CREATED_DATE, false), facture.getCreatedDate().getDate(), false);
		insert.addValue(table.getColumn(Facture_DBTable.FACTURED_DATE, false), facture.getFacturedDate().getDate(), false);
		insert.addValue(table.getColumn(Facture_DBTable.PRODUCT_DATE, false), facture.getProductDate().getDate(), false);
		// Must run before NUMBER is read just below, so the inserted row carries the number
		// computed on the model.
		facture.computeFactureNumber();
		insert.addValue(table.getColumn(Facture_DBTable.NUMBER, false), facture.getNumber());
		insert.addValue(table.getColumn(Facture_DBTable.CATEGORY_ID, false), facture.getCategory().getId());
		insert.addValue(table.getColumn(Facture_DBTable.STATE_ID, false), facture.getState().getDbId());
		insert.addValue(table.getColumn(Facture_DBTable.AMOUNT_HT, false), facture.getAmountHt());
		insert.addValue(table.getColumn(Facture_DBTable.AMOUNT_NET, false), facture.getAmountNet());
		insert.addValue(table.getColumn(Facture_DBTable.RESPONSIBLE_ID, false), facture.getResponsible().getDbId());
		insert.addValue(table.getColumn(Facture_DBTable.PAYMENT_MODE_ID, false), facture.getPaymentMode().getDbId());
		insert.addValue(table.getColumn(Facture_DBTable.OBSERVATION, false), facture.getObservation());
		insert.addValue(table.getColumn(Facture_DBTable.CAUTION_JOIN, false), facture.getCautionJoin());
		insert.addValue(table.getColumn(Facture_DBTable.FACTURE_MODEL, false), facture.getFactureModel());
		insert.addValue(table.getColumn(Facture_DBTable.IMMEDIATE_PAYMENT, false), facture.getImmediatePayment());
		// A null validation date leaves the column out of the insert, so the table's default value
		// applies.
		if(facture.getFactureValidation() != null)
			insert.addValue(table.getColumn(Facture_DBTable.FACTURE_VALIDATION, false), facture.getFactureValidation().getDate(), false);
		insert.addValue(table.getColumn(Facture_DBTable.ECHEANCE, false), facture.getEcheance().getDate(), false);
		
		Database database = new Database();
		ResultSet rs = database.getInsertResult(insert);
		int id = -1;
		try {
			if(rs.next())
				id = rs.getInt(1);
			rs.close();
		}catch(SQLException e) {
			LogTools.addErrorLog("DB01", e);
		}
		database.close();
		return id;
	}
	
	@Override
	public void update(DBModel model) {
		// Rewrites every listed column of the invoice's row from the model, matched by its id.
		// NUMBER is written as the model holds it and is not recomputed as it is in insert.
		Facture facture = (Facture)model;
		
		DBUpdate update = new DBUpdate(this.table);
		update.addValue(DBUpdate.UPDATE, table.getColumn(Facture_DBTable.COMMANDE_ID, false), facture.getCommande().getDbId());
		update.addValue(DBUpdate.UPDATE,  table.getColumn(Facture_DBTable.CREATED_DATE, false), facture.getCreatedDate().getDate(), false);
		update.addValue(DBUpdate.UPDATE,  table.getColumn(Facture_DBTable.FACTURED_DATE, false), facture.getFacturedDate().getDate(), false);
		update.addValue(DBUpdate.UPDATE,  table.getColumn(Facture_DBTable.PRODUCT_DATE, false), facture.getProductDate().getDate(), false);
		update.addValue(DBUpdate.UPDATE,  table.getColumn(Facture_DBTable.NUMBER, false), facture.getNumber());
		update.addValue(DBUpdate.UPDATE,  table.getColumn(Facture_DBTable.CATEGORY_ID, false), facture.getCategory().getId());
		update.addValue(DBUpdate.UPDATE,  table.getColumn(Facture_DBTable.STATE_ID, false), facture.getState().getDbId());
		update.addValue(DBUpdate.UPDATE,  table.getColumn(Facture_DBTable.AMOUNT_HT, false), facture.getAmountHt());
		update.addValue(DBUpdate.UPDATE,  table.getColumn(Facture_DBTable.AMOUNT_NET, false), facture.getAmountNet());
		update.addValue(DBUpdate.UPDATE,  table.getColumn(Facture_DBTable.RESPONSIBLE_ID, false), facture.getResponsible().getDbId());
		update.addValue(DBUpdate.UPDATE,  table.getColumn(Facture_DBTable.PAYMENT_MODE_ID, false), facture.getPaymentMode().getDbId());
		update.addValue(DBUpdate.UPDATE,  table.getColumn(Facture_DBTable.OBSERVATION, false), facture.getObservation());
		update.addValue(DBUpdate.UPDATE,  table.getColumn(Facture_DBTable.REMISE_FACTO_DATE, false), facture.getRemiseFactoDate().getDate(), false);
		update.addValue(DBUpdate.UPDATE,  table.getColumn(Facture_DBTable.CAUTION_JOIN, false), facture.getCautionJoin());
		update.addValue(DBUpdate.UPDATE,  table.getColumn(Facture_DBTable.FACTURE_MODEL, false), facture.getFactureModel());
		update.addValue(DBUpdate.UPDATE,  table.getColumn(Facture_DBTable.IMMEDIATE_PAYMENT, false), facture.getImmediatePayment());
		// With no validation date the column is left out of the update, which keeps the value
		// already stored rather than clearing it.
		if(facture.getFactureValidation() != null)
			update.addValue(DBUpdate.UPDATE,  table.getColumn(Facture_DBTable.FACTURE_VALIDATION, false), facture.getFactureValidation().getDate(), false);
		update.addValue(DBUpdate.UPDATE,  table.getColumn(Facture_DBTable.ECHEANCE, false), facture.getEcheance().getDate(), false);
		update.addValue(DBUpdate.WHERE, table.getColumn(Facture_DBTable.FACTURE_ID, false), facture.getDbId());
		
		Database database = new Database();
		database.update(update);
		database.close();
	}
}
