/*
 * Reads and writes commande rows and builds the SQL around them with the framework's DBSelect,
 * DBInsert and DBUpdate builders. A Commande_DBAO owns one child DBAO per linked table. Each child
 * gets a prefix derived from the commande's own. getQueryWithChild joins all the children so that
 * getModelWithChild can rebuild a full Commande from one result row: its dossier, Cc, site, state,
 * payment mode, responsible account and society. The search and listing methods start from that
 * joined query, add conditions, then run it on a new Database that each method closes itself. SQL
 * errors are logged and the method returns its default value (null, a partial list, 0.0, false,
 * 10000 or -1) instead of throwing.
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
import org.daltedor.fw.db.bddc.dao.Construction_Site_DBAO;
import org.daltedor.fw.db.bddc.dao.Dossier_DBAO;
import org.daltedor.fw.db.bddc.dao.Society_DBAO;
import org.daltedor.fw.db.bddc.model.Client;
import org.daltedor.fw.db.bddc.model.Construction_Site;
import org.daltedor.fw.db.bddc.model.Dossier;
import org.daltedor.fw.db.bddc.model.Society;
import org.daltedor.fw.db.bddc.table.Client_DBTable;
import org.daltedor.fw.db.bddc.table.Construction_Site_DBTable;
import org.daltedor.fw.db.bddc.table.Definition_DBTable;
import org.daltedor.fw.db.bddc.table.Dossier_DBTable;
import org.daltedor.fw.db.corrida.model.Cc;
import org.daltedor.fw.db.corrida.model.Commande;
import org.daltedor.fw.db.corrida.model.Reference;
import org.daltedor.fw.db.corrida.model.State;
import org.daltedor.fw.db.corrida.table.Cc_DBTable;
import org.daltedor.fw.db.corrida.table.Commande_DBTable;
import org.daltedor.fw.db.corrida.table.Facture_DBTable;
import org.daltedor.fw.db.corrida.table.Payment_DBTable;
import org.daltedor.fw.db.corrida.table.Payment_Mode_DBTable;
import org.daltedor.fw.db.corrida.table.State_DBTable;
import org.daltedor.fw.log.common.LogTools;
import org.daltedor.fw.sig.db.dao.Account_DBAO;
import org.daltedor.fw.sig.db.table.Account_DBTable;
import org.daltedor.fw.sig.model.Account;
import org.daltedor.fw.utility.date.SDate;

public class Commande_DBAO extends DBAO {
	
	/**
	 * Key into the map given to searchSpecific; its value is the request label compared there.
	 */
	public static int SPECIFIC_REQUEST = 1;
	/**
	 * Keys for getSpecificValue. They reuse the same numbers as the SEARCH_* keys, but each method
	 * compares only against its own set.
	 */
	public static int SPEC_MIN_AMOUNT = 1;
	public static int SPEC_MAX_AMOUNT = 2;
	public static int SPEC_MIN_DATE = 3;
	public static int SPEC_MAX_DATE = 4;
	public static int SPEC_ALL_STATE = 5;
	public static int SPEC_ALL_SOCIETY = 6;
	public static int SPEC_ALL_RESP_CHANTIER = 7;
	public static int SPEC_ALL_RESP_FACT = 8;
	
	/**
	 * Keys of the map read by search. The two amount bounds and the two date bounds are
	 * dereferenced without a null check, so they must be present; the other keys may be missing or
	 * null to skip that filter.
	 */
	public static int SEARCH_DOSSIER_NUMBER = 1;	
	public static int SEARCH_COMMANDE_NUMBER = 2;
	public static int SEARCH_LOCALISATION = 3;
	public static int SEARCH_CLIENT = 4;
	public static int SEARCH_AMOUNT_MIN = 5;
	public static int SEARCH_AMOUNT_MAX = 6;
	public static int SEARCH_STATE = 7;
	public static int SEARCH_SOCIETY = 8;
	public static int SEARCH_DATE_MIN = 9;	
	public static int SEARCH_DATE_MAX = 10;
	public static int SEARCH_RESP_CHANTIER = 11;
	public static int SEARCH_RESP_FACTURATION = 12;
	
	/**
	 * Child DBAOs joined in by getQueryWithChild and read back by getModelWithChild, each built
	 * with a prefix derived from the constructor argument.
	 */
	private Dossier_DBAO dbao_dossier = null;
	private Cc_DBAO dbao_cc = null;
	private Construction_Site_DBAO dbao_construction_site = null;
	private State_DBAO dbao_state = null;
	private Payment_Mode_DBAO dbao_payment_mode = null;
	private Account_DBAO dbao_account = null;
	private Society_DBAO dbao_society = null;	
	
	public Commande_DBAO(String pre) {
		super(new Commande_DBTable(pre));
		
		// Each child gets the commande prefix plus its own suffix, so with pre "c" the dossier
		// table gets prefix "c_dos" and the Cc table "c_cc", giving every table joined into one
		// SELECT a distinct prefix.
		dbao_dossier = new Dossier_DBAO(pre + "_dos");
		dbao_cc = new Cc_DBAO(pre + "_cc");
		dbao_construction_site = new Construction_Site_DBAO(pre + "_cs");
		dbao_state = new State_DBAO(pre + "_s");
		dbao_payment_mode = new Payment_Mode_DBAO(pre + "_pm");
		dbao_account = new Account_DBAO(pre + "_acc");
		dbao_society = new Society_DBAO(pre + "_soc");
	}
	
	/**
	 * Exposes the same prefixed child DBAO used in getQueryWithChild, so callers can name its
	 * table when adding conditions to that query.
	 */
	public Dossier_DBAO getDossierDBAO() {
		return dbao_dossier;
	}
	
	public Construction_Site_DBAO getConstructionSiteDBAO() {
		return dbao_construction_site;
	}
	
	// Escapes a value embedded in a single-quoted SQL literal
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("\\", "\\\\").replace("'", "''");
	}
	
	/**
	 * Builds the base query for this table. Each child DBAO then adds its own tables and columns,
	 * and its key is tied to the matching foreign key of the commande. The ties are plain equality
	 * conditions, so a commande comes back only when every row it references exists.
	 */
	@Override
	public DBSelect getQueryWithChild(DBSelect query) {
		query = getQuery(query);
		
		dbao_dossier.getQueryWithChild(query);
		query.addWhere(new DBWhere(this.table, Commande_DBTable.DOSSIER_ID, DBWhere.EQUAL, dbao_dossier.getTable(), Dossier_DBTable.DOSSIER_ID));
		dbao_cc.getQueryWithChild(query);
		query.addWhere(new DBWhere(this.table, Commande_DBTable.CC_ID, DBWhere.EQUAL, dbao_cc.getTable(), Cc_DBTable.CC_ID));
		dbao_construction_site.getQueryWithChild(query);
		query.addWhere(new DBWhere(this.table, Commande_DBTable.CONSTRUCTION_SITE_ID, DBWhere.EQUAL, dbao_construction_site.getTable(), Construction_Site_DBTable.CONSTRUCTION_SITE_ID));		
		dbao_state.getQueryWithChild(query);
		query.addWhere(new DBWhere(this.table, Commande_DBTable.STATE_ID, DBWhere.EQUAL, dbao_state.getTable(), State_DBTable.STATE_ID));
		dbao_payment_mode.getQueryWithChild(query);
		query.addWhere(new DBWhere(this.table, Commande_DBTable.PAYMENT_MODE_ID, DBWhere.EQUAL, dbao_payment_mode.getTable(), Payment_Mode_DBTable.PAYMENT_MODE_ID));
		dbao_account.getQueryWithChild(query);
		query.addWhere(new DBWhere(this.table, Commande_DBTable.RESPONSIBLE_ID, DBWhere.EQUAL, dbao_account.getTable(), Account_DBTable.ACCOUNT_ID));
		dbao_society.getQueryWithChild(query);
		// Society rows are matched on the generic Definition_DBTable id column, not on a
		// society-specific key.
		query.addWhere(new DBWhere(this.table, Commande_DBTable.SOCIETY_ID, DBWhere.EQUAL, dbao_society.getTable(), Definition_DBTable.ID));

		return query;
	}

	/**
	 * Expects a row produced by getQueryWithChild, because every child DBAO reads its own prefixed
	 * columns from that same row.
	 */
	@Override
	public Commande getModelWithChild(ResultSet rs) {
		Commande commande = null;
		
		// On SQLException the error is logged and null is returned, so the lists filled by the
		// search methods can hold null entries. The reference is rebuilt from its stored text with
		// -1 as its id.
		try {
			commande = (new Commande(rs.getInt(this.table.getColumn(Commande_DBTable.COMMANDE_ID)),
								 dbao_dossier.getModelWithChild(rs),
								 dbao_cc.getModelWithChild(rs),
								 dbao_construction_site.getModelWithChild(rs),
								 rs.getInt(this.table.getColumn(Commande_DBTable.TRANCHE_NUMBER)),
								 new SDate(rs.getString(this.table.getColumn(Commande_DBTable.CREATED_DATE)), SDate.FORMAT_EN),
								 new SDate(rs.getString(this.table.getColumn(Commande_DBTable.FACTURED_DATE)), SDate.FORMAT_EN),
								 rs.getInt(this.table.getColumn(Commande_DBTable.NUMBER)),
								 dbao_state.getModelWithChild(rs),
								 rs.getDouble(this.table.getColumn(Commande_DBTable.AMOUNT_HT)),
								 rs.getDouble(this.table.getColumn(Commande_DBTable.AMOUNT_NET)),
								 dbao_payment_mode.getModelWithChild(rs),
								 new SDate(rs.getString(this.table.getColumn(Commande_DBTable.SIGNATURE_DATE)), SDate.FORMAT_EN),
								 dbao_account.getModelWithChild(rs),
								 new Reference(-1, rs.getString(this.table.getColumn(Commande_DBTable.REFERENCE))),
								 dbao_society.getModelWithChild(rs),
								 rs.getBoolean(this.table.getColumn(Commande_DBTable.AUTO_LIQUIDATION)),
								 rs.getBoolean(this.table.getColumn(Commande_DBTable.DIRECT_PAYMENT))));
		} catch (SQLException e) {
			LogTools.addErrorLog("DB02", e);
		}
		
		return commande;
	}
	
	/**
	 * Reads only the commande's own columns. Most linked objects become stubs that carry just
	 * their id; the society also gets an empty name.
	 */
	@Override
	public Commande getModel(ResultSet rs) {
		Commande commande = null;
		
		try {
			// The payment mode is the exception: it is read in full through its DBAO, so the row
			// must also carry the payment mode columns.
			commande = (new Commande(rs.getInt(this.table.getColumn(Commande_DBTable.COMMANDE_ID)),
					 new Dossier(rs.getInt(this.table.getColumn(Commande_DBTable.DOSSIER_ID))),
					 new Cc(rs.getInt(this.table.getColumn(Commande_DBTable.CC_ID))),					 
					 new Construction_Site(rs.getInt(this.table.getColumn(Commande_DBTable.CONSTRUCTION_SITE_ID))),
					 rs.getInt(this.table.getColumn(Commande_DBTable.TRANCHE_NUMBER)),
					 new SDate(rs.getString(this.table.getColumn(Commande_DBTable.CREATED_DATE)), SDate.FORMAT_EN),
					 new SDate(rs.getString(this.table.getColumn(Commande_DBTable.FACTURED_DATE)), SDate.FORMAT_EN),
					 rs.getInt(this.table.getColumn(Commande_DBTable.NUMBER)),
					 new State(rs.getInt(this.table.getColumn(Commande_DBTable.STATE_ID))),
					 rs.getDouble(this.table.getColumn(Commande_DBTable.AMOUNT_HT)),
					 rs.getDouble(this.table.getColumn(Commande_DBTable.AMOUNT_NET)),
					 dbao_payment_mode.getModelWithChild(rs),
					 new SDate(rs.getString(this.table.getColumn(Commande_DBTable.SIGNATURE_DATE)), SDate.FORMAT_EN),
					 new Account(rs.getInt(this.table.getColumn(Commande_DBTable.RESPONSIBLE_ID))),
					 new Reference(-1, rs.getString(this.table.getColumn(Commande_DBTable.REFERENCE))),
					 new Society(rs.getInt(this.table.getColumn(Commande_DBTable.SOCIETY_ID)), ""),
					 rs.getBoolean(this.table.getColumn(Commande_DBTable.AUTO_LIQUIDATION)),
					 rs.getBoolean(this.table.getColumn(Commande_DBTable.DIRECT_PAYMENT))));
		} catch (SQLException e) {
			LogTools.addErrorLog("DB02", e);
		}
		
		return commande;
	}
		
	/**
	 * Returns a Double for the amount keys, an SDate for the date keys (null when there is no
	 * commande), and a List of State, Society or Account for the SPEC_ALL_* keys. Any other key runs
	 * the bare query and returns null.
	 */
	public Object getSpecificValue(int key) {
		Object datas = null;
			
		DBSelect query = new DBSelect();
		query.addFrom(this.table);
		
		// Local DBAOs with their own prefixes build and read the joined lists; inside this method
		// they hide the fields of the same names.
		State_DBAO dbao_state = new State_DBAO(this.table.getPrefix() + "_state");
		Society_DBAO dbao_society = new Society_DBAO(this.table.getPrefix() + "_soc");
		Account_DBAO dbao_account = new Account_DBAO(this.table.getPrefix() + "_acc");
		
		// Amount bounds are taken over the net amount, not the amount before tax.
		if (key == SPEC_MIN_AMOUNT) {
			query.addSelect("MIN(" + this.table.getColumn(Commande_DBTable.AMOUNT_NET) + ") as MIN_VALUE");
		} else if (key == SPEC_MAX_AMOUNT) {
			query.addSelect("MAX(" + this.table.getColumn(Commande_DBTable.AMOUNT_NET) + ") as MAX_VALUE");			
		} else if (key == SPEC_ALL_STATE) {
			dbao_state.getQueryWithChild(query);
			query.setDistinct(true);
			// DISTINCT over the joined state columns yields each state used by at least one
			// commande once, however many commandes share it.
			query.addJoin(this.table, Commande_DBTable.STATE_ID,
						  dbao_state.getTable(), State_DBTable.STATE_ID);
			datas = new ArrayList<State>();
		} else if (key == SPEC_ALL_SOCIETY) {
			dbao_society.getQueryWithChild(query);
			query.setDistinct(true);
			query.addJoin(this.table, Commande_DBTable.SOCIETY_ID,
						  dbao_society.getTable(), Definition_DBTable.ID);
			datas = new ArrayList<Society>();
		} else if (key == SPEC_ALL_RESP_CHANTIER) {
			// Site responsibles are reached in two hops: from the commande to its construction
			// site (prefix "cs"), then from the site's RESPONSIBLE column to the account.
			Construction_Site_DBTable dbtable_cs = new Construction_Site_DBTable("cs");
			dbao_account.getQueryWithChild(query);
			query.addFrom(dbtable_cs);
			query.setDistinct(true);
			query.addJoin(this.table, Commande_DBTable.CONSTRUCTION_SITE_ID,
						  dbtable_cs, Construction_Site_DBTable.CONSTRUCTION_SITE_ID);
			query.addJoin(dbtable_cs, Construction_Site_DBTable.RESPONSIBLE,
						  dbao_account.getTable(), Account_DBTable.ACCOUNT_ID);
			datas = new ArrayList<Account>();			
		} else if (key == SPEC_ALL_RESP_FACT) {
			dbao_account.getQueryWithChild(query);
			query.setDistinct(true);
			query.addJoin(this.table, Commande_DBTable.RESPONSIBLE_ID,
						  dbao_account.getTable(), Account_DBTable.ACCOUNT_ID);
			datas = new ArrayList<Account>();
		} else if (key == SPEC_MIN_DATE) {
			// Takes the earliest of the three dates within each row, then the earliest over all
			// rows. In MySQL, LEAST returns NULL when any argument is NULL, so a row lacking one
			// of its dates adds nothing to the result.
			query.addSelect("MIN(LEAST(" + this.table.getColumn(Commande_DBTable.CREATED_DATE) + "," +
									   this.table.getColumn(Commande_DBTable.FACTURED_DATE) + "," +
									   this.table.getColumn(Commande_DBTable.SIGNATURE_DATE) + ")) AS MIN_VALUE");
			query.setDistinct(true);
			query.addLimit("0,1");
		} else if (key == SPEC_MAX_DATE) {
			// Mirror of the minimum: the latest of the three dates per row, then the latest
			// overall, with the same NULL behaviour for GREATEST.
			query.addSelect("MAX(GREATEST(" +  this.table.getColumn(Commande_DBTable.CREATED_DATE) + "," +
									   	   this.table.getColumn(Commande_DBTable.FACTURED_DATE) + "," +
									       this.table.getColumn(Commande_DBTable.SIGNATURE_DATE) + ")) AS MAX_VALUE");
			query.setDistinct(true);
		}
		
		Database database = new Database();
		ResultSet rs = database.getSelectResult(query);
		
		try {
			// The aggregate keys give a single row, so the value read there is the result. The
			// list keys append one model per distinct row.
			while (rs.next()) {
				if (key == SPEC_MIN_AMOUNT) {
					// getDouble returns 0.0 for the NULL that MIN or MAX produce when no commande
					// exists, so an empty table yields 0.0 rather than null.
					datas = rs.getDouble("MIN_VALUE");		
				} else if (key == SPEC_MAX_AMOUNT) {
					datas = rs.getDouble("MAX_VALUE");
				} else if (key == SPEC_ALL_STATE) {
					((List<State>) datas).add(dbao_state.getModelWithChild(rs));
				} else if (key == SPEC_ALL_SOCIETY) {
					((List<Society>) datas).add(dbao_society.getModelWithChild(rs));
				} else if ((key == SPEC_ALL_RESP_CHANTIER) || (key == SPEC_ALL_RESP_FACT)) {
					((List<Account>) datas).add(dbao_account.getModelWithChild(rs));
				} else if (key == SPEC_MIN_DATE && rs.getDate("min_value") != null) {
					// The null check keeps datas null when no date was found at all.
					datas = new SDate(rs.getDate("min_value"));
				} else if (key == SPEC_MAX_DATE && rs.getDate("max_value") != null) {
					datas = new SDate(rs.getDate("max_value"));
				}	
			}
			
			rs.close();
		} catch (SQLException e) {
			LogTools.addErrorLog("DB01", e);
		}
		
		database.close();
		
		return datas;
	}
	
	/**
	 * Runs the full joined query, narrowed only when values carries the one request label handled
	 * here; any other label returns every commande.
	 */
	public List<Commande> searchSpecific(HashMap<Integer, Object> values) {
		List<Commande> datas = new ArrayList<Commande>();
		DBSelect query = getQueryWithChild(null);		

		// equals is called on the stored value, so the map must hold this key or the call throws
		// NullPointerException.
		if (values.get(Commande_DBAO.SPECIFIC_REQUEST).equals("Soldé mais non payé totalement")) {
			// Keeps settled commandes (state SOLDE) whose net amount exceeds the total paid over
			// all their factures, or that have no facture at all. Example: a net amount of 1200
			// with payments of 500 and 300 gives 1200 > 800, so the commande is kept.
			query.addWhere(new DBWhere(this.table, Commande_DBTable.STATE_ID, DBWhere.EQUAL, State_DBAO.SOLDE));
			DBSelect sub_query1 = new DBSelect();
			Facture_DBTable table_facture1 = new Facture_DBTable("f");
			Payment_DBTable table_payment1 = new Payment_DBTable("p");
			sub_query1.addSelect("SUM(p.amount)");
			sub_query1.addFrom(table_payment1);
			sub_query1.addFrom(table_facture1);
			// Naming this.table ties the subquery to the outer commande row, so the sum is
			// computed per commande.
			sub_query1.addJoin(this.table, Commande_DBTable.COMMANDE_ID, table_facture1, Facture_DBTable.COMMANDE_ID);
			sub_query1.addJoin(table_facture1, Facture_DBTable.FACTURE_ID, table_payment1, Payment_DBTable.FACTURE_ID);
			
			DBSelect sub_query2 = new DBSelect();
			Facture_DBTable table_facture2 = new Facture_DBTable("f");
			sub_query2.addSelect(table_facture2);
			sub_query2.addFrom(table_facture2);
			sub_query2.addJoin(this.table, Commande_DBTable.COMMANDE_ID, table_facture2, Facture_DBTable.COMMANDE_ID);
			DBExist not_exist = new DBExist(DBExist.NOT_EXISTS, sub_query2);
			
			// The comparison and the NOT EXISTS are joined in one raw, parenthesised condition, so
			// the OR stays local and the state condition still applies to both branches.
			query.addWhere(new DBWhere("(" + this.table.getColumn(Commande_DBTable.AMOUNT_NET) + " > (" + sub_query1.getQuery() + ") OR (" + not_exist.getQuery() + "))"));
		}

		Database database = new Database();
		ResultSet rs = database.getSelectResult(query);
		
		try {
			while (rs.next()) {
				datas.add(getModelWithChild(rs));
			}
			
			rs.close();
		} catch (SQLException e) {
			LogTools.addErrorLog("DB01", e);
		}
		
		database.close();
		
		return datas;
	}
	
	/**
	 * Builds the joined query, adds one AND condition for each criterion present in values, and
	 * returns the matching commandes with all children loaded.
	 */
	public List<Commande> search(HashMap<Integer, Object> values) {
		List<Commande> datas = new ArrayList<Commande>();
		DBSelect query = getQueryWithChild(null);		

		if (values.get(Commande_DBAO.SEARCH_DOSSIER_NUMBER) != null) {			
			String dossier_number = (String) values.get(Commande_DBAO.SEARCH_DOSSIER_NUMBER);
			// Dossier numbers are written year.number, and either part may be * to leave it open.
			// For example, "2015.*" filters on year 2015 only and "*.42" on number 42. A value
			// that does not split into two parts adds no condition.
			String [] split = dossier_number.split("\\.");
			
			if (split.length == 2) {
				if (!split[0].equals("*")) {
					query.addWhere(new DBWhere(dbao_dossier.getTable(), Dossier_DBTable.YEAR, DBWhere.EQUAL, split[0]));
				}
				
				if (!split[1].equals("*")) {
					query.addWhere(new DBWhere(dbao_dossier.getTable(), Dossier_DBTable.NUMBER, DBWhere.EQUAL, split[1]));
				}
			}			
		}
		
		if (values.get(Commande_DBAO.SEARCH_COMMANDE_NUMBER) != null) {
			String commande_number = (String) values.get(Commande_DBAO.SEARCH_COMMANDE_NUMBER);

			// The text matched is the factured date as yymm followed by the stored number, so yymm
			// 1603 with number 10042 reads 160310042. A leading or trailing * becomes a LIKE
			// wildcard on that side and every * is stripped, so "*0042" becomes LIKE '%0042'. A *
			// found only in the middle matches no branch and adds no condition.
			if (commande_number.contains("*")) {
				if (commande_number.startsWith("*") && commande_number.endsWith("*")) {
					query.addWhere(new DBWhere("CONCAT(DATE_FORMAT(" + this.getTable().getColumn(Commande_DBTable.FACTURED_DATE) + ", \"%y%m\")," + this.getTable().getColumn(Commande_DBTable.NUMBER) + ") LIKE '%" +  escapeSql(commande_number.replaceAll("\\*", "")) + "%'"));
				} else if (commande_number.startsWith("*")) {
					query.addWhere(new DBWhere("CONCAT(DATE_FORMAT(" + this.getTable().getColumn(Commande_DBTable.FACTURED_DATE) + ", \"%y%m\")," + this.getTable().getColumn(Commande_DBTable.NUMBER) + ") LIKE '%" +  escapeSql(commande_number.replaceAll("\\*", "")) + "'"));
				} else if (commande_number.endsWith("*")) {
					query.addWhere(new DBWhere("CONCAT(DATE_FORMAT(" + this.getTable().getColumn(Commande_DBTable.FACTURED_DATE) + ", \"%y%m\")," + this.getTable().getColumn(Commande_DBTable.NUMBER) + ") LIKE '" +  escapeSql(commande_number.replaceAll("\\*", "")) + "%'"));
				}
			} else {
				// Without any *, no wildcard is added, so the pattern has to match the whole
				// yymm-plus-number text.
				query.addWhere(new DBWhere("CONCAT(DATE_FORMAT(" + this.getTable().getColumn(Commande_DBTable.FACTURED_DATE) + ", \"%y%m\")," + this.getTable().getColumn(Commande_DBTable.NUMBER) + ") LIKE '" +  escapeSql(commande_number.replaceAll("\\*", "")) + "'"));
			}
		}
		
		if (values.get(Commande_DBAO.SEARCH_LOCALISATION) != null) {
			// Localisation is a contains match on the dossier's localisation column.
			query.addWhere(new DBWhere(this.dbao_dossier.getTable().getColumn(Dossier_DBTable.LOCALISATION) + " LIKE '%" + escapeSql((String) values.get(Commande_DBAO.SEARCH_LOCALISATION)) + "%'"));
		}
		
		// Both amount bounds are inclusive and apply to the net amount.
		query.addWhere(new DBWhere(this.table, Commande_DBTable.AMOUNT_NET, DBWhere.SUP_EQUAL, ((Double) values.get(Commande_DBAO.SEARCH_AMOUNT_MIN)).doubleValue()));
		query.addWhere(new DBWhere(this.table, Commande_DBTable.AMOUNT_NET, DBWhere.INF_EQUAL, ((Double) values.get(Commande_DBAO.SEARCH_AMOUNT_MAX)).doubleValue()));
		
		if (values.get(Commande_DBAO.SEARCH_CLIENT) != null) {
			Client client = (Client) values.get(Commande_DBAO.SEARCH_CLIENT);
			
			// A client id of -1 marks a client given by name only: it becomes a contains match on
			// the company. Any other id is an exact match on the client table, which is reached
			// through the Cc child's join.
			if (client.getDbId() == -1) {
				query.addWhere(new DBWhere(this.dbao_cc.getBddcClientDBAO().getTable().getColumn(Client_DBTable.COMPANY) + " LIKE '%" + escapeSql(client.getCompany()) + "%'"));
			} else {
				query.addWhere(new DBWhere(this.dbao_cc.getBddcClientDBAO().getTable(), Client_DBTable.CLIENT_ID, DBWhere.EQUAL, client.getDbId()));
			}
		}
		
		if (values.get(Commande_DBAO.SEARCH_STATE) != null) {
			query.addWhere(new DBWhere(this.table, Commande_DBTable.STATE_ID, DBWhere.EQUAL, ((State) values.get(Commande_DBAO.SEARCH_STATE)).getDbId()));
		}
		
		if (values.get(Commande_DBAO.SEARCH_SOCIETY) != null) {
			query.addWhere(new DBWhere(this.getTable(), Commande_DBTable.SOCIETY_ID, DBWhere.EQUAL, ((Society) values.get(Commande_DBAO.SEARCH_SOCIETY)).getDbId()));
		}
		
		// Each date bound is an OR over the three dates, and the two ORs are ANDed. A commande
		// therefore matches when some date is on or after date_min and some, possibly different,
		// date is on or before date_max. Example: with bounds 10 and 20, dates created 5, factured
		// 25 and signed 30 match, because 25 >= 10 and 5 <= 20.
		String date_min = ((SDate) values.get(Commande_DBAO.SEARCH_DATE_MIN)).getFormattedDate(SDate.FORMAT_EN);
		DBWhere where1 = new DBWhere(this.table, Commande_DBTable.CREATED_DATE, DBWhere.SUP_EQUAL, date_min);
		DBWhere where2 = new DBWhere(this.table, Commande_DBTable.FACTURED_DATE, DBWhere.SUP_EQUAL, date_min);
		DBWhere where3 = new DBWhere(this.table, Commande_DBTable.SIGNATURE_DATE, DBWhere.SUP_EQUAL, date_min);
		query.addOr(new DBOR(where1, where2, where3));
		
		String date_max = ((SDate) values.get(Commande_DBAO.SEARCH_DATE_MAX)).getFormattedDate(SDate.FORMAT_EN);
		DBWhere where4 = new DBWhere(this.table, Commande_DBTable.CREATED_DATE, DBWhere.INF_EQUAL, date_max);
		DBWhere where5 = new DBWhere(this.table, Commande_DBTable.FACTURED_DATE, DBWhere.INF_EQUAL, date_max);
		DBWhere where6 = new DBWhere(this.table, Commande_DBTable.SIGNATURE_DATE, DBWhere.INF_EQUAL, date_max);
		query.addOr(new DBOR(where4, where5, where6));
		
		if (values.get(Commande_DBAO.SEARCH_RESP_CHANTIER) != null) {
			// The site responsible filter goes through the joined construction site; the billing
			// responsible below uses the commande's own RESPONSIBLE_ID.
			query.addWhere(new DBWhere(this.dbao_construction_site.getTable(), Construction_Site_DBTable.RESPONSIBLE, DBWhere.EQUAL, ((Account) values.get(Commande_DBAO.SEARCH_RESP_CHANTIER)).getDbId()));
		}
		
		if (values.get(Commande_DBAO.SEARCH_RESP_FACTURATION) != null) {
			query.addWhere(new DBWhere(this.table, Commande_DBTable.RESPONSIBLE_ID, DBWhere.EQUAL, ((Account) values.get(Commande_DBAO.SEARCH_RESP_FACTURATION)).getDbId()));
		}
		
		Database database = new Database();
		ResultSet rs = database.getSelectResult(query);
		
		try {
			while (rs.next()) {
				datas.add(getModelWithChild(rs));
			}
		} catch (SQLException e) {
			LogTools.addErrorLog("DB01", e);
		}
		
		database.close();
		
		return datas;
	}
	
	/**
	 * True when at least one facture row references the commande's id; a failed query gives false.
	 */
	public boolean isFactured(Commande commande) {
		DBSelect query = new DBSelect();
		query.addSelect("COUNT(*) as CPT");
		
		Facture_DBAO dbao_facture = new Facture_DBAO("f");		
		query.addFrom(dbao_facture.getTable());
		query.addWhere(new DBWhere(dbao_facture.getTable(), Facture_DBTable.COMMANDE_ID, DBWhere.EQUAL, commande.getDbId()));
		
		boolean isFactured = false;
		
		Database database = new Database();
		ResultSet rs = database.getSelectResult(query);
		
		try {
			while (rs.next()) {
				isFactured = rs.getInt("CPT") > 0;
			}
			
			rs.close();
		} catch (SQLException e) {
			LogTools.addErrorLog("DB01", e);
		}
		
		database.close();
		
		return isFactured;
	}
	
	/**
	 * True when at least one commande references this Cc id; a failed query gives false.
	 */
	public boolean existCc(Cc cc) {
		DBSelect query = new DBSelect();
		query.addSelect("COUNT(*) as NBR");
		query.addFrom(this.table);
		query.addWhere(new DBWhere(this.table, Commande_DBTable.CC_ID, DBWhere.EQUAL, cc.getDbId()));
		
		boolean exist = false;
		
		Database database = new Database();
		ResultSet rs = database.getSelectResult(query);
		
		try {
			while (rs.next()) {
				exist = (rs.getInt("NBR") == 0 ? false : true);
			}
			
			rs.close();
		} catch (SQLException e) {
			LogTools.addErrorLog("DB01", e);
		}
		
		database.close();
		
		return exist;
	}
	
	/**
	 * Next number for a new commande of the society: the highest stored number plus one, or 10000
	 * when the society has none. Example: a highest number of 10457 gives 10458.
	 */
	public int computeCommandeNumber(Society society) {
		int datas = 10000;
		
		DBSelect query = new DBSelect();
		query.addSelect("MAX(number) as max");
		query.addFrom(this.table);
		query.addWhere(new DBWhere(this.table, Commande_DBTable.SOCIETY_ID, DBWhere.EQUAL, society.getDbId()));
		
		Database database = new Database();
		ResultSet rs = database.getSelectResult(query);
		
		try {
			if (rs.next()) {
				// MAX over no matching rows is NULL, which getInt reads as 0, hence the restart at
				// 10000; a stored maximum of 0 is handled the same way.
				datas = rs.getInt("max");
				
				if (datas == 0) {
					datas = 10000;
				} else {
					datas++;
				}
			}
		} catch (SQLException e) {
			LogTools.addErrorLog("DB01", e);
		}
		
		database.close();
		
		return datas;
	}
	
	/**
	 * Lists commandes not in state SOLDE whose factures do not add up exactly to the net amount.
	 */
	public List<Commande> getAllCommandeToFacture() {
		List<Commande> datas = new ArrayList<Commande>();
		
		DBSelect query = getQueryWithChild(null);
		query.addWhere(new DBWhere(this.table, Commande_DBTable.STATE_ID, DBWhere.NOT_EQUAL, State_DBAO.SOLDE));
		
		DBSelect sub_query = new DBSelect();
		Facture_DBAO sub_dbao_facture = new Facture_DBAO("f");
		sub_query.addSelect(sub_dbao_facture.getTable());
		sub_query.addFrom(sub_dbao_facture.getTable());
		sub_query.addWhere(new DBWhere(this.table, Commande_DBTable.COMMANDE_ID, DBWhere.EQUAL, sub_dbao_facture.getTable(), Facture_DBTable.COMMANDE_ID));
		// Without GROUP BY, the HAVING sums every facture of the outer commande, and the subquery
		// yields a row only when that sum equals the net amount. Example: a net amount of 1000
		// with factures of 400 and 600 is excluded, and with only 400 it is kept. With no facture
		// the sum is NULL, no row comes back, and the commande is kept.
		sub_query.addHaving(new DBHaving(DBHaving.SUM, sub_dbao_facture.getTable(), Facture_DBTable.AMOUNT_NET, DBHaving.EQUAL, this.table, Commande_DBTable.AMOUNT_NET));
		query.addExist(new DBExist(DBExist.NOT_EXISTS, sub_query));
		
		Database database = new Database();
		ResultSet rs = database.getSelectResult(query);
		
		try {
			while (rs.next()) {
				datas.add(getModelWithChild(rs));
			}
			
			rs.close();
		} catch (SQLException e) {
			LogTools.addErrorLog("DB01", e);
		}
		
		database.close();
		
		return datas;
	}
	
	public double getSumOfCommandeWithDossierAndConstructionSite(Dossier dossier, Construction_Site construction_site) {
		DBSelect query = new DBSelect();
		// Total net amount of the commandes of one dossier and site. getDouble reads the NULL of
		// an empty match as 0.0, and that is also the value returned on error.
		query.addSelect("SUM(" + this.table.getColumn(Commande_DBTable.AMOUNT_NET) + ") AS SOMME");
		query.addFrom(this.table);
		query.addWhere(new DBWhere(this.table, Commande_DBTable.DOSSIER_ID, DBWhere.EQUAL, dossier.getDbId()));
		query.addWhere(new DBWhere(this.table, Commande_DBTable.CONSTRUCTION_SITE_ID, DBWhere.EQUAL, construction_site.getDbId()));
		
		double sum = 0.00;
		
		Database database = new Database();
		ResultSet rs = database.getSelectResult(query);	
		
		try {
			if (rs.next()) {
				sum = rs.getDouble("SOMME");
			}
			
			rs.close();
		} catch (SQLException e) {
			LogTools.addErrorLog("DB01", e);
		}
		
		database.close();
		
		return sum;
	}
	
	public List<Commande> getWithDossierAndConstructionSite(Dossier dossier, Construction_Site construction_site) {
		DBSelect query = getQueryWithChild(null);
		
		query.addWhere(new DBWhere(this.table, Commande_DBTable.DOSSIER_ID, DBWhere.EQUAL, dossier.getDbId()));
		query.addWhere(new DBWhere(this.table, Commande_DBTable.CONSTRUCTION_SITE_ID, DBWhere.EQUAL, construction_site.getDbId()));
		
		List<Commande> commandes = new ArrayList<Commande>();
		Database database = new Database();
		ResultSet rs = database.getSelectResult(query);
		
		try {
			while (rs.next()) {
				commandes.add(getModelWithChild(rs));
			}
			
			rs.close();
		} catch (SQLException e) {
			LogTools.addErrorLog("DB01", e);
		}
		
		database.close();
		
		return commandes;
	}	
	
	public List<Commande> getWithDossier(Dossier dossier) {
		DBSelect query = getQueryWithChild(null);		
		query.addWhere(new DBWhere(this.table, Commande_DBTable.DOSSIER_ID, DBWhere.EQUAL, dossier.getDbId()));
		
		List<Commande> commandes = new ArrayList<Commande>();
		Database database = new Database();
		ResultSet rs = database.getSelectResult(query);
		
		try {
			while (rs.next()) {
				commandes.add(getModelWithChild(rs));
			}
			
			rs.close();
		} catch (SQLException e) {
			LogTools.addErrorLog("DB01", e);
		}
		
		database.close();
		
		return commandes;
	}	

	/**
	 * Returns the account stored in LOCK_BY, loaded through a new Account_DBAO. Returns null when
	 * the commande row is not found or the query fails.
	 */
	public Account getLock(Commande commande) {
		DBSelect query = this.getQuery(null);
		query.addWhere(new DBWhere(this.table, Commande_DBTable.COMMANDE_ID, DBWhere.EQUAL, commande.getDbId()));
		
		Account account = null;
		Database database = new Database();
		ResultSet rs = database.getSelectResult(query);
		
		try {	
			if (rs.next()) {
				account = (Account) (new Account_DBAO("acc")).getWithId(rs.getInt(this.table.getColumn(Commande_DBTable.LOCK_BY)), true);
			}
			
			rs.close();
		} catch (SQLException e) {
			LogTools.addErrorLog("DB01", e);
		}
		
		database.close();
		
		return account;
	}
	
	/**
	 * A null account releases the lock by storing 0 and a null lock date; otherwise the account id
	 * and the current date are written. getLock reads this same LOCK_BY column.
	 */
	public void setLock(Commande commande, Account account) {
		DBUpdate update = new DBUpdate(this.table);
		update.addValue(DBUpdate.UPDATE, this.table.getColumn(Commande_DBTable.LOCK_BY, false), account == null ? 0 : account.getDbId());
		update.addValue(DBUpdate.UPDATE, this.table.getColumn(Commande_DBTable.LOCK_DATE, false), account == null ? null : (new SDate()).getFormattedDate(SDate.FORMAT_EN));
		update.addValue(DBUpdate.WHERE, this.table.getColumn(Commande_DBTable.COMMANDE_ID, false), commande.getDbId());
		
		Database database = new Database();
		database.update(update);
		database.close();
	}
	
	/**
	 * Sets the state of every commande of the given dossier and construction site in one UPDATE;
	 * both WHERE values must match.
	 */
	public void updateAllState(Dossier dossier, Construction_Site construction_site, int state_id) {
		DBUpdate update = new DBUpdate(this.table);
		update.addValue(DBUpdate.UPDATE, this.table.getColumn(Commande_DBTable.STATE_ID, false), state_id);
		update.addValue(DBUpdate.WHERE, this.table.getColumn(Commande_DBTable.DOSSIER_ID, false), dossier.getDbId());
		update.addValue(DBUpdate.WHERE, this.table.getColumn(Commande_DBTable.CONSTRUCTION_SITE_ID, false), construction_site.getDbId());
		
		Database database = new Database();
		database.update(update);
		database.close();
	}
	
	public void updateState(Commande commande, int state_id) {
		DBUpdate update = new DBUpdate(this.table);
		update.addValue(DBUpdate.UPDATE, this.table.getColumn(Commande_DBTable.STATE_ID, false), state_id);
		update.addValue(DBUpdate.WHERE, this.table.getColumn(Commande_DBTable.COMMANDE_ID, false), commande.getDbId());
		
		Database database = new Database();
		database.update(update);
		database.close();
	}
	
	/**
	 * Writes every column from the model and returns the generated key read from the first column
	 * of the insert result, or -1 when none comes back.
	 */
	@Override
	public int insert(DBModel model) {
		Commande commande = (Commande) model;
		
		DBInsert insert = new DBInsert(this.table);
		
		insert.addValue(this.table.getColumn(Commande_DBTable.DOSSIER_ID, false), commande.getDossier().getDbId());
		insert.addValue(this.table.getColumn(Commande_DBTable.CC_ID, false), commande.getCc().getDbId());
		insert.addValue(this.table.getColumn(Commande_DBTable.CONSTRUCTION_SITE_ID, false), commande.getConstructionSite().getDbId());
		insert.addValue(this.table.getColumn(Commande_DBTable.TRANCHE_NUMBER, false), commande.getTrancheNumber());
		insert.addValue(this.table.getColumn(Commande_DBTable.CREATED_DATE, false), commande.getCreatedDate().getDate(), false);
		insert.addValue(this.table.getColumn(Commande_DBTable.FACTURED_DATE, false), commande.getFacturedDate().getDate(), false);
		// The number is computed on the model just before it is read, so the stored number is the
		// freshly computed one. update writes the model's current number without recomputing it.
		commande.computeCommandeNumber();
		insert.addValue(this.table.getColumn(Commande_DBTable.NUMBER, false), commande.getNumber());
		insert.addValue(this.table.getColumn(Commande_DBTable.STATE_ID, false), commande.getState().getDbId());
		insert.addValue(this.table.getColumn(Commande_DBTable.AMOUNT_HT, false), commande.getAmountHt());
		insert.addValue(this.table.getColumn(Commande_DBTable.AMOUNT_NET, false), commande.getAmountNet());

		// A missing estimated start date on the site is replaced by the current date, which also
		// changes the caller's construction site object. That date is then stored as the
		// commande's product date.
		if (commande.getConstructionSite().getEstimatedStartDate().getDate() == null) {
			commande.getConstructionSite().setEstimatedStartDate(new SDate());
		}
		
		insert.addValue(this.table.getColumn(Commande_DBTable.PRODUCT_DATE, false), commande.getConstructionSite().getEstimatedStartDate().getDate(), false);
		insert.addValue(this.table.getColumn(Commande_DBTable.PAYMENT_MODE_ID, false), commande.getPaymentMode().getDbId());		
		insert.addValue(this.table.getColumn(Commande_DBTable.SIGNATURE_DATE, false), commande.getSignatureDate().getDate(), false);
		insert.addValue(this.table.getColumn(Commande_DBTable.RESPONSIBLE_ID, false), commande.getResponsible().getDbId());
		// The reference is stored as its original text; both read methods rebuild it with id -1.
		insert.addValue(this.table.getColumn(Commande_DBTable.REFERENCE, false), commande.getCommandeReference().getOriginalText());
		insert.addValue(this.table.getColumn(Commande_DBTable.SOCIETY_ID, false), commande.getSociety().getDbId());
		insert.addValue(this.table.getColumn(Commande_DBTable.AUTO_LIQUIDATION, false), commande.getAutoLiquidation());
		insert.addValue(this.table.getColumn(Commande_DBTable.DIRECT_PAYMENT, false), commande.getDirectPayment());
		
		Database database = new Database();
		ResultSet rs = database.getInsertResult(insert);
		
		int id = -1;
		
		try {
			if (rs.next()) {
				id = rs.getInt(1);
			}
			
			rs.close();
		} catch (SQLException e) {
			LogTools.addErrorLog("DB01", e);
		}
		
		database.close();
		
		return id;
	}

	/**
	 * Overwrites the same columns insert writes, matched on the model's id. The lock columns are
	 * left untouched, since only setLock writes them.
	 */
	@Override
	public void update(DBModel model) {
		Commande commande = (Commande) model;
		
		DBUpdate update = new DBUpdate(this.table);
		
		update.addValue(DBUpdate.UPDATE, this.table.getColumn(Commande_DBTable.DOSSIER_ID, false), commande.getDossier().getDbId());
		update.addValue(DBUpdate.UPDATE, this.table.getColumn(Commande_DBTable.CC_ID, false), commande.getCc().getDbId());
		update.addValue(DBUpdate.UPDATE, this.table.getColumn(Commande_DBTable.CONSTRUCTION_SITE_ID, false), commande.getConstructionSite().getDbId());
		update.addValue(DBUpdate.UPDATE, this.table.getColumn(Commande_DBTable.TRANCHE_NUMBER, false), commande.getTrancheNumber());
		update.addValue(DBUpdate.UPDATE, this.table.getColumn(Commande_DBTable.CREATED_DATE, false), commande.getCreatedDate().getDate(), false);
		update.addValue(DBUpdate.UPDATE, this.table.getColumn(Commande_DBTable.FACTURED_DATE, false), commande.getFacturedDate().getDate(), false);
		update.addValue(DBUpdate.UPDATE, this.table.getColumn(Commande_DBTable.NUMBER, false), commande.getNumber());
		update.addValue(DBUpdate.UPDATE, this.table.getColumn(Commande_DBTable.STATE_ID, false), commande.getState().getDbId());
		update.addValue(DBUpdate.UPDATE, this.table.getColumn(Commande_DBTable.AMOUNT_HT, false), commande.getAmountHt());
		update.addValue(DBUpdate.UPDATE, this.table.getColumn(Commande_DBTable.AMOUNT_NET, false), commande.getAmountNet());

		// Same default as in insert: an empty estimated start date becomes the current date on the
		// caller's site object before it is stored as the product date.
		if (commande.getConstructionSite().getEstimatedStartDate().getDate() == null) {
			commande.getConstructionSite().setEstimatedStartDate(new SDate());
		}
		
		update.addValue(DBUpdate.UPDATE, this.table.getColumn(Commande_DBTable.PRODUCT_DATE, false), commande.getConstructionSite().getEstimatedStartDate().getDate(), false);
		update.addValue(DBUpdate.UPDATE, this.table.getColumn(Commande_DBTable.PAYMENT_MODE_ID, false), commande.getPaymentMode().getDbId());
		update.addValue(DBUpdate.UPDATE, this.table.getColumn(Commande_DBTable.SIGNATURE_DATE, false), commande.getSignatureDate().getDate(), false);
		update.addValue(DBUpdate.UPDATE, this.table.getColumn(Commande_DBTable.RESPONSIBLE_ID, false), commande.getResponsible().getDbId());
		update.addValue(DBUpdate.UPDATE, this.table.getColumn(Commande_DBTable.REFERENCE, false), commande.getCommandeReference().getOriginalText());
		update.addValue(DBUpdate.UPDATE, this.table.getColumn(Commande_DBTable.SOCIETY_ID, false), commande.getSociety().getDbId());
		update.addValue(DBUpdate.UPDATE, this.table.getColumn(Commande_DBTable.AUTO_LIQUIDATION, false), commande.getAutoLiquidation());
		update.addValue(DBUpdate.UPDATE, this.table.getColumn(Commande_DBTable.DIRECT_PAYMENT, false), commande.getDirectPayment());
		
		update.addValue(DBUpdate.WHERE, this.table.getColumn(Commande_DBTable.COMMANDE_ID, false), commande.getDbId());
		
		Database database = new Database();
		database.update(update);
		database.close();
	}
}
