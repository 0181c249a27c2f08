/*
 * Reads and writes invoice (facture) rows through the framework's DBSelect, DBInsert and DBUpdate
 * builders. Reads are built in two steps: getQueryWithChild, or its _WR variant, extends one
 * DBSelect with the joined commande, category, state, payment mode and responsible account, plus
 * relances for _WR. The matching getModelWithChild then rebuilds a Facture from each row by
 * letting each child DBAO read its own aliased columns. The search methods take maps keyed by the
 * public int constants and return factures grouped with their payers. Methods that run a query
 * open a new Database and close it when done, and SQLExceptions are logged with DB01 or DB02
 * instead of thrown, so callers get null, empty results, zero or -1.
 */
package org.daltedor.fw.db.corrida.dao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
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
import org.daltedor.fw.db.corrida.table.Relance_DBTable;
import org.daltedor.fw.db.corrida.table.Rfp_DBTable;
import org.daltedor.fw.db.corrida.table.State_DBTable;
import org.daltedor.fw.log.common.LogTools;
import org.daltedor.fw.sig.db.dao.Account_DBAO;
import org.daltedor.fw.sig.db.table.Account_DBTable;
import org.daltedor.fw.sig.model.Account;
import org.daltedor.fw.utility.date.SDate;

/**
 * Classe qui permet d'executer les requetes de manipulation des donnees de la table facture.
 *
 */
public class Facture_DBAO extends DBAO {
	
	/**
	 * Keys of the map passed to searchSpecific: the request label, the month text and the Society
	 * to filter on.
	 */
	public static int SPECIFIC_REQUEST = 1;
	public static int SPECIFIC_MONTH = 2;
	public static int SPECIFIC_SOCIETY = 3;
	
	/**
	 * Values of the key argument of getSpecificValue, each choosing which aggregate or distinct
	 * list is computed. The numbers overlap with the other key groups, so a key only has meaning
	 * for its own method.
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
	 * Keys of the map passed to search. Amount min/max and date min/max are always read. Every
	 * other key is optional and adds its filter only when its value is non-null.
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
	 * Child DBAOs whose tables are joined by getQueryWithChild and whose getModelWithChild reads
	 * the joined columns back, so the aliases given in the constructor must be the same for both
	 * steps.
	 */
	private Commande_DBAO dbao_commande = null;
	private Definition_DBAO dbao_category = null;
	private State_DBAO dbao_state = null;
	private Payment_Mode_DBAO dbao_payment_mode = null;
	private Account_DBAO dbao_account = null;
	private Relance_Fact_DBAO dbao_relance = null;
	
	//***** CONSTRUCTEUR *****
	public Facture_DBAO(String pre) {
		// Each child gets an alias built from this table's prefix, for example pre "f" gives
		// "f_com", "f_cat", "f_state", "f_pm", "f_u" and "f_rel". Keeping them distinct lets all
		// children sit in the same SELECT without column clashes.
		super(new Facture_DBTable(pre));
		this.dbao_commande = new Commande_DBAO(pre+"_com");
		this.dbao_category = new Definition_DBAO(pre+"_cat");
		
		this.dbao_state = new State_DBAO(pre+"_state");
		this.dbao_payment_mode = new Payment_Mode_DBAO(pre+"_pm");
		this.dbao_account = new Account_DBAO(pre+"_u");
		this.dbao_relance = new Relance_Fact_DBAO(pre+"_rel", -2);
	}
	
	//***** METHODES *****
	// Echappe une valeur texte inseree dans une clause SQL brute
	private static String escapeSql(String value) {
		// Doubles every backslash and then every single quote, so "l'ile" becomes "l''ile" and
		// "a\b" becomes "a\\b". A null input returns null, and string concatenation would then
		// write the text null into the SQL.
		return value == null ? null : value.replace("\\", "\\\\").replace("'", "''");
	}
	
	/**
	 * Builds the full read query. The base query comes first, then each child adds its own columns
	 * to the same query object before the join that links it to this facture table. Callers such
	 * as getWithCommande pass null and use the query returned by the base call.
	 */
	@Override
	public DBSelect getQueryWithChild(DBSelect query) {
		query = super.getQueryWithChild(query);
		
		this.dbao_commande.getQueryWithChild(query);
		query.addJoin(this.table, Facture_DBTable.COMMANDE_ID, this.dbao_commande.getTable(), Commande_DBTable.COMMANDE_ID);
		
		this.dbao_category.getQueryWithChild(query);
		query.addJoin(this.table, Facture_DBTable.CATEGORY_ID, this.dbao_category.getTable(), Definition_DBTable.ID);
		// The definition table is joined through CATEGORY_ID, and this condition keeps only rows
		// of the FACT_CATEGORY family, so a category id can only match an invoice category.
		query.addWhere(new DBWhere(this.dbao_category.getTable(), Definition_DBTable.FAMILY, DBWhere.EQUAL, Definition_DBAO.FACT_CATEGORY));
		
		this.dbao_state.getQueryWithChild(query);
		query.addJoin(this.table, Facture_DBTable.STATE_ID, this.dbao_state.getTable(), State_DBTable.STATE_ID);
		
		this.dbao_payment_mode.getQueryWithChild(query);
		query.addJoin(this.table, Facture_DBTable.PAYMENT_MODE_ID, this.dbao_payment_mode.getTable(), Payment_Mode_DBTable.PAYMENT_MODE_ID);
		
		this.dbao_account.getQueryWithChild(query);
		query.addJoin(this.table, Facture_DBTable.RESPONSIBLE_ID, this.dbao_account.getTable(), Account_DBTable.ACCOUNT_ID);
		
		return query;
	}
	
	/**
	 * Same joins as getQueryWithChild plus the relances whose OBJECT_ID equals the facture id.
	 * Rows from this query must be read with getModelWithChild_WR. A facture with several relances
	 * can come back on several rows, which callers remove with a contains check.
	 */
	public DBSelect getQueryWithChild_WR(DBSelect query) {
		query = super.getQueryWithChild(query);
		
		this.dbao_commande.getQueryWithChild(query);
		query.addJoin(this.table, Facture_DBTable.COMMANDE_ID, this.dbao_commande.getTable(), Commande_DBTable.COMMANDE_ID);
		
		this.dbao_category.getQueryWithChild(query);
		query.addJoin(this.table, Facture_DBTable.CATEGORY_ID, this.dbao_category.getTable(), Definition_DBTable.ID);
		query.addWhere(new DBWhere(this.dbao_category.getTable(), Definition_DBTable.FAMILY, DBWhere.EQUAL, Definition_DBAO.FACT_CATEGORY));
		
		this.dbao_state.getQueryWithChild(query);
		query.addJoin(this.table, Facture_DBTable.STATE_ID, this.dbao_state.getTable(), State_DBTable.STATE_ID);
		
		this.dbao_payment_mode.getQueryWithChild(query);
		query.addJoin(this.table, Facture_DBTable.PAYMENT_MODE_ID, this.dbao_payment_mode.getTable(), Payment_Mode_DBTable.PAYMENT_MODE_ID);
		
		this.dbao_account.getQueryWithChild(query);
		query.addJoin(this.table, Facture_DBTable.RESPONSIBLE_ID, this.dbao_account.getTable(), Account_DBTable.ACCOUNT_ID);
		
		// Jointure avec les relances
		this.dbao_relance.getQueryWithChild(query);
		query.addJoin(this.table, Facture_DBTable.FACTURE_ID, this.dbao_relance.getTable(), Relance_DBTable.OBJECT_ID);
		
		return query;
	}
	
	/**
	 * Reads the same columns as getModelWithChild and also fills the relance from the row, so it
	 * needs the relance columns added by getQueryWithChild_WR. If any read throws, the error is
	 * logged and null is returned.
	 */
	public Facture getModelWithChild_WR(ResultSet rs) {
		Facture facture = null;
		try {
			facture = new Facture(rs.getInt(this.table.getColumn(Facture_DBTable.FACTURE_ID)),
															this.dbao_commande.getModelWithChild(rs),
															new SDate(rs.getString(this.table.getColumn(Facture_DBTable.CREATED_DATE)), SDate.FORMAT_EN),
															new SDate(rs.getString(this.table.getColumn(Facture_DBTable.FACTURED_DATE)), SDate.FORMAT_EN),
															new SDate(rs.getString(this.table.getColumn(Facture_DBTable.PRODUCT_DATE)), SDate.FORMAT_EN),
															rs.getInt(this.table.getColumn(Facture_DBTable.NUMBER)),
															this.dbao_category.getModelWithChild(rs),
															this.dbao_state.getModelWithChild(rs),
															this.dbao_payment_mode.getModelWithChild(rs),
															this.dbao_account.getModelWithChild(rs),
															rs.getBoolean(this.table.getColumn(Facture_DBTable.CAUTION_JOIN)),
															rs.getBoolean(this.table.getColumn(Facture_DBTable.FACTURE_MODEL)),
															rs.getBoolean(this.table.getColumn(Facture_DBTable.IMMEDIATE_PAYMENT)),
															rs.getDouble(this.table.getColumn(Facture_DBTable.AMOUNT_HT)),
															rs.getDouble(this.table.getColumn(Facture_DBTable.AMOUNT_NET)),
															new SDate(rs.getString(this.table.getColumn(Facture_DBTable.FACTURE_VALIDATION)), SDate.FORMAT_EN),
															new SDate(rs.getString(this.table.getColumn(Facture_DBTable.ECHEANCE)), SDate.FORMAT_EN),
															rs.getString(this.table.getColumn(Facture_DBTable.OBSERVATION)),
															new SDate(rs.getString(this.table.getColumn(Facture_DBTable.REMISE_FACTO_DATE)), SDate.FORMAT_EN),
															this.dbao_relance.getModelWithChild(rs));
		} catch(SQLException e) {
			LogTools.addErrorLog("DB02", e);
		}
		return facture;
	}
	
	/**
	 * Exposes the commande child so callers can reach its table alias and nested DBAOs for their
	 * own filters.
	 */
	public Commande_DBAO getCommandeDBAO() {
		return this.dbao_commande;
	}
	
	/**
	 * Builds a Facture from a row produced by getQueryWithChild. Every child model is read from
	 * the same row through the child DBAO's alias, and the relance argument is null because that
	 * query does not join relances. A SQLException gives a logged DB02 and a null result.
	 */
	@Override
	public Facture getModelWithChild(ResultSet rs) {
		Facture facture = null;
		try {
			facture = new Facture(rs.getInt(this.table.getColumn(Facture_DBTable.FACTURE_ID)),
															this.dbao_commande.getModelWithChild(rs),
															new SDate(rs.getString(this.table.getColumn(Facture_DBTable.CREATED_DATE)), SDate.FORMAT_EN),
															new SDate(rs.getString(this.table.getColumn(Facture_DBTable.FACTURED_DATE)), SDate.FORMAT_EN),
															new SDate(rs.getString(this.table.getColumn(Facture_DBTable.PRODUCT_DATE)), SDate.FORMAT_EN),
															rs.getInt(this.table.getColumn(Facture_DBTable.NUMBER)),
															this.dbao_category.getModelWithChild(rs),
															this.dbao_state.getModelWithChild(rs),
															this.dbao_payment_mode.getModelWithChild(rs),
															this.dbao_account.getModelWithChild(rs),
															rs.getBoolean(this.table.getColumn(Facture_DBTable.CAUTION_JOIN)),
															rs.getBoolean(this.table.getColumn(Facture_DBTable.FACTURE_MODEL)),
															rs.getBoolean(this.table.getColumn(Facture_DBTable.IMMEDIATE_PAYMENT)),
															rs.getDouble(this.table.getColumn(Facture_DBTable.AMOUNT_HT)),
															rs.getDouble(this.table.getColumn(Facture_DBTable.AMOUNT_NET)),
															new SDate(rs.getString(this.table.getColumn(Facture_DBTable.FACTURE_VALIDATION)), SDate.FORMAT_EN),
															new SDate(rs.getString(this.table.getColumn(Facture_DBTable.ECHEANCE)), SDate.FORMAT_EN),
															rs.getString(this.table.getColumn(Facture_DBTable.OBSERVATION)),
															new SDate(rs.getString(this.table.getColumn(Facture_DBTable.REMISE_FACTO_DATE)), SDate.FORMAT_EN),
															null);
		} catch(SQLException e) {
			LogTools.addErrorLog("DB02", e);
		}
		return facture;
	}
	
	/**
	 * Reads only this table's own columns. Each child becomes a shell object holding just its
	 * foreign key id, and the category is tagged with the FACT_CATEGORY family, so this works on
	 * rows that have no child joins.
	 */
	@Override
	public Facture getModel(ResultSet rs) {
		Facture facture = null;
		try {
			facture = new Facture(rs.getInt(this.table.getColumn(Facture_DBTable.FACTURE_ID)),
															new Commande(rs.getInt(this.table.getColumn(Facture_DBTable.COMMANDE_ID))),
															new SDate(rs.getString(this.table.getColumn(Facture_DBTable.CREATED_DATE)), SDate.FORMAT_EN),
															new SDate(rs.getString(this.table.getColumn(Facture_DBTable.FACTURED_DATE)), SDate.FORMAT_EN),
															new SDate(rs.getString(this.table.getColumn(Facture_DBTable.PRODUCT_DATE)), SDate.FORMAT_EN),
															rs.getInt(this.table.getColumn(Facture_DBTable.NUMBER)),
															new Definition(Definition_DBAO.FACT_CATEGORY, rs.getInt(this.table.getColumn(Facture_DBTable.CATEGORY_ID))),
															new State(rs.getInt(this.table.getColumn(Facture_DBTable.STATE_ID))),
															new Payment_Mode(rs.getInt(this.table.getColumn(Facture_DBTable.PAYMENT_MODE_ID))),
															new Account(rs.getInt(this.table.getColumn(Facture_DBTable.RESPONSIBLE_ID))),
															rs.getBoolean(this.table.getColumn(Facture_DBTable.CAUTION_JOIN)),
															rs.getBoolean(this.table.getColumn(Facture_DBTable.FACTURE_MODEL)),
															rs.getBoolean(this.table.getColumn(Facture_DBTable.IMMEDIATE_PAYMENT)),
															rs.getDouble(this.table.getColumn(Facture_DBTable.AMOUNT_HT)),
															rs.getDouble(this.table.getColumn(Facture_DBTable.AMOUNT_NET)),
															new SDate(rs.getString(this.table.getColumn(Facture_DBTable.FACTURE_VALIDATION)), SDate.FORMAT_EN),
															new SDate(rs.getString(this.table.getColumn(Facture_DBTable.ECHEANCE)), SDate.FORMAT_EN),
															rs.getString(this.table.getColumn(Facture_DBTable.OBSERVATION)),
															new SDate(rs.getString(this.table.getColumn(Facture_DBTable.REMISE_FACTO_DATE)), SDate.FORMAT_EN),
															null);
		} catch(SQLException e) {
			LogTools.addErrorLog("DB02", e);
		}
		return facture;
	}
	
	/**
	 * Returns true when another facture of the same commande already has this category. Example:
	 * commande 7 holds facture 12 with category 3. Checking facture 12 itself gives a count of 0,
	 * so false, while a new facture with id -1 gives 1, so true.
	 */
	public boolean existSameCategory(Definition category, Facture facture) {
		// SELECT COUNT(*) as cpt FROM facture WHERE commande_id = ... AND category_id = ...
		DBSelect query = new DBSelect();
		query.addSelect("COUNT(*) as CPT");
		query.addFrom(this.table);
		
		query.addWhere(new DBWhere(this.table, Facture_DBTable.COMMANDE_ID, DBWhere.EQUAL, facture.getCommande().getDbId()));
		query.addWhere(new DBWhere(this.table, Facture_DBTable.CATEGORY_ID, DBWhere.EQUAL, category.getId()));
		
		// A stored facture must not count itself, so its own id is excluded. An unsaved facture
		// has id -1 and counts every row.
		if(facture != null && facture.getDbId() != -1) {
			query.addWhere(new DBWhere(this.table, Facture_DBTable.FACTURE_ID, DBWhere.NOT_EQUAL, facture.getDbId()));
		}
		
		boolean exist = false;
		Database database = new Database();
		ResultSet rs = database.getSelectResult(query);
		try {
			if(rs.next()) {
				// The alias is written CPT but read as cpt, which works because JDBC column labels
				// are matched without regard to case.
				exist = rs.getInt("cpt") > 0;
			}
			rs.close();
		} catch(SQLException e) {
			LogTools.addErrorLog("DB01", e);
		}
		database.close();
		return exist;
	}
	
	/**
	 * Sums AMOUNT_HT over the factures of the same commande that have a smaller id than this one.
	 * Example: factures 10 with 1000 and 11 with 500 give 1500 for facture 12. Facture 10 itself
	 * matches no rows, and the SQL NULL sum is read as 0.0.
	 */
	public double getTotalSituation(Facture facture) {
		// SELECT SUM(tab_facture[AMOUNT_HT]) FROM tab_facture WHERE commande_id = ... AND facture_id < ...
		DBSelect query = new DBSelect();
		query.addSelect("SUM("+this.table.getColumn(Facture_DBTable.AMOUNT_HT)+") AS SOMME");
		query.addFrom(this.table);
		
		query.addWhere(new DBWhere(this.table, Facture_DBTable.COMMANDE_ID, DBWhere.EQUAL, facture.getCommande().getDbId()));
		query.addWhere(new DBWhere(this.table, Facture_DBTable.FACTURE_ID, DBWhere.INF, facture.getDbId()));
		
		double value = 0.0;
		Database database = new Database();
		ResultSet rs = database.getSelectResult(query);
		try {
			if(rs.next()) {
				value = rs.getDouble("somme");
			}
			rs.close();
		} catch(SQLException e) {
			LogTools.addErrorLog("DB01", e);
		}
		database.close();
		return value;
	}
	
	/**
	 * Returns every facture of the commande with all its children loaded, or an empty list when
	 * there are none or the read fails.
	 */
	public List<Facture> getWithCommande(Commande commande) {
		List<Facture> datas = new ArrayList<Facture>();
		
		// SELECT * FROM table_facture WHERE commande_id = ...
		DBSelect query = getQueryWithChild(null);
		query.addWhere(new DBWhere(this.table, Facture_DBTable.COMMANDE_ID, DBWhere.EQUAL, commande.getDbId()));
		
		Database database = new Database();
		ResultSet rs = database.getSelectResult(query);
		try {
			while(rs.next()) {
				datas.add(getModelWithChild(rs));
			}
			rs.close();
		} catch(SQLException e) {
			LogTools.addErrorLog("DB01", e);
		}
		database.close();
		return datas;
	}
	
	/**
	 * Next facture number for a society: the highest number among factures whose commande belongs
	 * to that society, plus one. Example: a maximum of 10457 gives 10458. When the society has no
	 * facture, MAX is NULL, getInt reads 0 and the numbering starts at 10000.
	 */
	public int computeFactureNumber(Society society) {
		int datas = 10000;
		// 	SELECT MAX(f.number) as max FROM facture f, commande c WHERE f.commande_id = c.commande_id AND c.society_id = ?
		
		DBSelect query = new DBSelect();
		// The column is written as the alias plus ".number", the physical column name, rather than
		// through Facture_DBTable.NUMBER.
		query.addSelect("MAX("+this.table.getPrefix()+".number) as max");
		query.addFrom(this.table);
		query.addFrom(this.dbao_commande.getTable());
		query.addWhere(new DBWhere(this.table, Facture_DBTable.COMMANDE_ID, DBWhere.EQUAL, this.dbao_commande.getTable(), Commande_DBTable.COMMANDE_ID));
		query.addWhere(new DBWhere(this.dbao_commande.getTable(), Commande_DBTable.SOCIETY_ID, DBWhere.EQUAL, society.getDbId()));
		
		Database database = new Database();
		ResultSet rs = database.getSelectResult(query);
		try {
			if(rs.next()) {
				datas = rs.getInt("max");
				if(datas == 0) {
					datas = 10000;
				} else {
					datas++;
				}
			}
		} catch(SQLException e) {
			LogTools.addErrorLog("DB01", e);
		}
		database.close();
		return datas;
	}

	/**
	 * Lists the factures whose state is not SOLDE and that either have no payment/relance row at
	 * all or have payments summing below their net amount, with children and relances loaded.
	 */
	public List<Facture> getAllFacturePaiementWait() {
		DBSelect query = getQueryWithChild_WR(null);
		query.addWhere(new DBWhere(this.table, Facture_DBTable.STATE_ID, DBWhere.NOT_EQUAL, State_DBAO.SOLDE));
		
		// Sous-requete: paiements et relances de la facture
			Payment_DBTable p = new Payment_DBTable("p");
			Relance_DBTable rel = new Relance_DBTable("rel");
			DBSelect sub_not_exist = new DBSelect();
			sub_not_exist.addSelect(p);
			sub_not_exist.addFrom(p);
			sub_not_exist.addFrom(rel);
			sub_not_exist.addJoin(this.table, Facture_DBTable.FACTURE_ID, p, Payment_DBTable.FACTURE_ID);
			sub_not_exist.addJoin(this.table, Facture_DBTable.FACTURE_ID, rel, Relance_DBTable.OBJECT_ID);
		
		// Sous-requete: somme des paiements inferieure au montant net
			DBSelect sub_exist = new DBSelect();
			sub_exist.addSelect(p);
			sub_exist.addFrom(p);
			sub_exist.addFrom(rel);
			sub_exist.addJoin(this.table, Facture_DBTable.FACTURE_ID, p, Payment_DBTable.FACTURE_ID);
			sub_exist.addJoin(this.table, Facture_DBTable.FACTURE_ID, rel, Relance_DBTable.OBJECT_ID);
			// The HAVING keeps the group only while SUM(p.amount) is lower than the facture's
			// AMOUNT_NET, so a facture with 800 paid on a net of 1000 passes this EXISTS and one
			// with 1000 paid does not.
			sub_exist.addHaving(new DBHaving(DBHaving.SUM, p, Payment_DBTable.AMOUNT, DBHaving.INF, this.table, Facture_DBTable.AMOUNT_NET));
		
		// (EXISTS (requete) OR NOT EXISTS (requete))
		DBOR or = new DBOR(new DBExist(DBExist.EXISTS, sub_exist), new DBExist(DBExist.NOT_EXISTS, sub_not_exist));
		query.addOr(or);
		
		List<Facture> datas = new ArrayList<Facture>();
		Database database = new Database();
		ResultSet rs = database.getSelectResult(query);
		try {
			while(rs.next()) {
				Facture f = getModelWithChild_WR(rs);
				// The relance join can repeat a facture on several rows, so duplicates are dropped
				// here. This relies on Facture's equals.
				if(!datas.contains(f)) {
					datas.add(f);
				}
			}
		} catch(SQLException e) {
			LogTools.addErrorLog("DB01", e);
		}
		database.close();
		return datas;
	}
	
	/**
	 * Total AMOUNT_NET of the commande's factures. No facture gives a SQL NULL sum, which
	 * getDouble reads as 0.0.
	 */
	public double getSumWithCommande(Commande commande) {
		double datas = 0.0;
		
		// SELECT SUM(tab_facture.amount_net) as somme FROM facture tab_facture WHERE commande_id = ...
		DBSelect query = new DBSelect();
		query.addSelect("SUM("+this.table.getPrefix()+".amount_net) as somme");
		query.addFrom(this.table);
		query.addWhere(new DBWhere(this.table, Facture_DBTable.COMMANDE_ID, DBWhere.EQUAL, commande.getDbId()));
		
		Database database = new Database();
		ResultSet rs = database.getSelectResult(query);
		try {
			if(rs.next()) {
				datas = rs.getDouble("somme");
			}
		} catch(SQLException e) {
			LogTools.addErrorLog("DB01", e);
		}
		database.close();
		return datas;
	}
	
	/**
	 * Reads the facture row and loads the account whose id is in LOCK_BY through a separate
	 * Account_DBAO with alias "u". If no row has this facture id, null is returned.
	 */
	public Account getLock(Facture facture) {
		// SELECT * FROM table_facture WHERE facture_id = ...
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
		} catch(SQLException e) {
			LogTools.addErrorLog("DB01", e);
		}
		database.close();
		return account;
	}
	
	public void setLock(Facture facture, Account account) {
		//UPDATE tab_factures SET  lock_by = ... , lock_date = ? WHERE facture_id = ...
		DBUpdate update = new DBUpdate(this.table);
		// A null account releases the lock: LOCK_BY becomes 0 and LOCK_DATE null. Otherwise
		// LOCK_DATE gets the current time in FORMAT_EN.
		update.addValue(DBUpdate.UPDATE, this.table.getColumn(Facture_DBTable.LOCK_BY, false), (account==null)?0:account.getDbId());
		update.addValue(DBUpdate.UPDATE, this.table.getColumn(Facture_DBTable.LOCK_DATE, false), (account==null)?null:new SDate().getFormattedDate(SDate.FORMAT_EN));
		update.addValue(DBUpdate.WHERE, this.table.getColumn(Facture_DBTable.FACTURE_ID, false), facture.getDbId());
		
		Database database = new Database();
		database.update(update);
		database.close();
	}
	
	public void updateAllState(Dossier dossier, Construction_Site construction_site, int state_id) {
		// Applies the state to every facture of each commande matching the dossier and
		// construction site. Each commande runs its own update and connection.
		List<Commande> data = new Commande_DBAO("com").getWithDossierAndConstructionSite(dossier, construction_site);
		for(Commande commande : data) {
			this.updateAllState(commande, state_id);
		}
	}
	
	/**
	 * Sets the state of all factures of one commande in a single UPDATE. Unlike updateState, it
	 * never sets REMISE_FACTO_DATE.
	 */
	public void updateAllState(Commande commande, int state_id) {
		//UPDATE tab_factures SET state_id = ... WHERE commande_id = ...
		DBUpdate update = new DBUpdate(this.table);
		update.addValue(DBUpdate.UPDATE, this.table.getColumn(Facture_DBTable.STATE_ID, false), state_id);
		update.addValue(DBUpdate.WHERE, this.table.getColumn(Facture_DBTable.COMMANDE_ID, false), commande.getDbId());
		
		Database database = new Database();
		database.update(update);
		database.close();
	}
	
	public void updateState(Facture facture, int state_id) {
		// UPDATE tab_factures SET state_id = ... WHERE facture_id = ...
		DBUpdate update = new DBUpdate(this.table);
		update.addValue(DBUpdate.UPDATE, this.table.getColumn(Facture_DBTable.STATE_ID, false), state_id);
		update.addValue(DBUpdate.WHERE, this.table.getColumn(Facture_DBTable.FACTURE_ID, false), facture.getDbId());
		// The timestamp is only written when the new state is REMISE_FACTOR, which stamps the date
		// the facture was handed to the factor. Other states leave REMISE_FACTO_DATE unchanged.
		Timestamp currentTimestamp = new Timestamp(new Date().getTime());
		if (state_id == State_DBAO.REMISE_FACTOR){
			update.addValue(DBUpdate.UPDATE, this.table.getColumn(Facture_DBTable.REMISE_FACTO_DATE, false), currentTimestamp, false);
		}
		Database database = new Database();
		database.update(update);
		database.close();
	}
	
	/**
	 * Runs a predefined request chosen by the SPECIFIC_REQUEST text. Results are grouped as a map
	 * from each facture to the list of its payer clients.
	 */
	public HashMap<Facture, List<Client>> searchSpecific(HashMap<Integer, Object> values) {
		HashMap<Facture, List<Client>> datas = new HashMap<Facture, List<Client>>();
		
		DBSelect query = this.getQueryWithChild(null);
		// The facture is joined to its payers through rfp (facture to payer cc) and cc (cc to
		// client). Each payer therefore produces its own row for the same facture.
		org.daltedor.fw.db.bddc.dao.Client_DBAO dbao_client = new org.daltedor.fw.db.bddc.dao.Client_DBAO("rfp_cli");
		Cc_DBTable table_cc = new Cc_DBTable("cc");
		Rfp_DBTable table_rfp = new Rfp_DBTable("rfp");
		dbao_client.getQuery(query);
		
		query.addFrom(table_rfp);
		query.addFrom(table_cc);
		query.addJoin(this.table, Facture_DBTable.FACTURE_ID, table_rfp, Rfp_DBTable.FACTURE_ID);
		query.addJoin(table_rfp, Rfp_DBTable.PAYER_ID, table_cc, Cc_DBTable.CC_ID);
		query.addJoin(table_cc, Cc_DBTable.BDDC_CLIENT_ID, dbao_client.getTable(), Client_DBTable.CLIENT_ID);
		
		// Only this label adds filters: a payment mode whose short value contains FACTOR, the
		// given society, and a state that is neither SOLDE nor REMISE_FACTOR. Any other label runs
		// the base query unfiltered. The SPECIFIC_REQUEST value must not be null.
		if(values.get(SPECIFIC_REQUEST).equals("Paiement Factor mais non remise au Facto")) {
			query.addWhere(new DBWhere(this.dbao_payment_mode.getTable().getColumn(Payment_Mode_DBTable.SHORT_VALUE)+" LIKE '%FACTOR%'"));
			query.addWhere(new DBWhere(this.dbao_commande.getTable(), Commande_DBTable.SOCIETY_ID, DBWhere.EQUAL, ((Society)values.get(SPECIFIC_SOCIETY)).getDbId()));
			query.addWhere(new DBWhere(this.dbao_state.getTable(), State_DBTable.STATE_ID, DBWhere.NOT_EQUAL, State_DBAO.SOLDE));
			query.addWhere(new DBWhere(this.dbao_state.getTable(), State_DBTable.STATE_ID, DBWhere.NOT_EQUAL, State_DBAO.REMISE_FACTOR));
			// SPECIFIC_MONTH must be a String here. Month-and-year text with exactly one "/" is
			// split into a month part and a year part that are matched against MONTH and YEAR of
			// FACTURED_DATE. Text with no slash or more than one adds no date filter.
			if(!((String)values.get(SPECIFIC_MONTH)).isEmpty()) {
				String month_year = (String)values.get(SPECIFIC_MONTH);
				String[] split = month_year.split("/");
				if(split.length == 2) {
					query.addWhere(new DBWhere("MONTH("+this.table.getColumn(Facture_DBTable.FACTURED_DATE)+") = '"+escapeSql(split[0])+"'"));
					query.addWhere(new DBWhere("YEAR("+this.table.getColumn(Facture_DBTable.FACTURED_DATE)+") = '"+escapeSql(split[1])+"'"));
				}
			}
		}
			
		Database database = new Database();
		ResultSet rs = database.getSelectResult(query);
		try {
			while(rs.next()) {
				// Rows for the same facture are merged: the first row creates the payer list and
				// later rows append to it. This relies on Facture's equals and hashCode.
				Facture f = getModelWithChild(rs);
				Client payer = (Client) dbao_client.getModel(rs);
				if(!datas.containsKey(f)) {
					List<Client> clients = new ArrayList<Client>();
					clients.add(payer);
					datas.put(f, clients);
				} else {
					List<Client> clients = datas.get(f);
					clients.add(payer);
					datas.put(f, clients);
				}
			}
		} catch(SQLException e) {
			LogTools.addErrorLog("DB01", e);
		}
		database.close();
		return datas;
	}
	
	/**
	 * Free search over factures. Filters are added only for the keys present, and the result maps
	 * each facture to its payer clients like searchSpecific. The amount and date bounds are always
	 * applied, so the map must hold Double values for SEARCH_AMOUNT_MIN/MAX and SDate values for
	 * SEARCH_DATE_MIN/MAX.
	 */
	public HashMap<Facture, List<Client>> search(HashMap<Integer, Object> values) {
		HashMap<Facture, List<Client>> datas = new HashMap<Facture, List<Client>>();
		
		//SELECT * FROM table_facture f, table_commandes c, .. WHERE c.commande_id = f.commande_id AND ...
		DBSelect query = this.getQueryWithChild(null);
		org.daltedor.fw.db.bddc.dao.Client_DBAO dbao_client = new org.daltedor.fw.db.bddc.dao.Client_DBAO("rfp_cli");
		Cc_DBTable table_cc = new Cc_DBTable("cc");
		Rfp_DBTable table_rfp = new Rfp_DBTable("rfp");
		dbao_client.getQuery(query);
		
		query.addFrom(table_rfp);
		query.addFrom(table_cc);
		query.addJoin(this.table, Facture_DBTable.FACTURE_ID, table_rfp, Rfp_DBTable.FACTURE_ID);
		query.addJoin(table_rfp, Rfp_DBTable.PAYER_ID, table_cc, Cc_DBTable.CC_ID);
		query.addJoin(table_cc, Cc_DBTable.BDDC_CLIENT_ID, dbao_client.getTable(), Client_DBTable.CLIENT_ID);
		
		if(values.get(SEARCH_DOSSIER_NUMBER) != null) {
			String dossier_number = (String)values.get(SEARCH_DOSSIER_NUMBER);
			// The dossier number is "year.number", and "*" on either side skips that part. For
			// example "*.42" filters on the number alone. Text that does not split into exactly
			// two parts adds no filter.
			String[] split = dossier_number.split("\\.");
			if(split.length == 2) {
				if(!split[0].equals("*")) {
					query.addWhere(new DBWhere(this.dbao_commande.getDossierDBAO().getTable(), Dossier_DBTable.YEAR, DBWhere.EQUAL, split[0]));
				}
				if(!split[1].equals("*")) {
					query.addWhere(new DBWhere(this.dbao_commande.getDossierDBAO().getTable(), Dossier_DBTable.NUMBER, DBWhere.EQUAL, split[1]));
				}
			}
		}
		
		if(values.get(SEARCH_COMMANDE_NUMBER) != null) {
			String commande_number = (String)values.get(SEARCH_COMMANDE_NUMBER);
			// The commande number is matched against the commande's FACTURED_DATE formatted as
			// two-digit year and month followed by its number. Stars choose the LIKE pattern:
			// "*123*" matches anywhere, "*123" the end and "123*" the start. A star only in the
			// middle fits none of these branches and adds no filter. Every star is removed from
			// the value.
			if(commande_number.contains("*")) {
				if(commande_number.startsWith("*") && commande_number.endsWith("*")) {
					query.addWhere(new DBWhere("CONCAT(DATE_FORMAT("+this.dbao_commande.getTable().getColumn(Commande_DBTable.FACTURED_DATE)+", \"%y%m\"),"+this.dbao_commande.getTable().getColumn(Commande_DBTable.NUMBER)+") LIKE '%"+escapeSql(commande_number.replaceAll("\\*", ""))+"%'"));
				} else if(commande_number.startsWith("*")) {
					query.addWhere(new DBWhere("CONCAT(DATE_FORMAT("+this.dbao_commande.getTable().getColumn(Commande_DBTable.FACTURED_DATE)+", \"%y%m\"),"+this.dbao_commande.getTable().getColumn(Commande_DBTable.NUMBER)+") LIKE '%"+escapeSql(commande_number.replaceAll("\\*", ""))+"'"));
				} else if(commande_number.endsWith("*")) {
					query.addWhere(new DBWhere("CONCAT(DATE_FORMAT("+this.dbao_commande.getTable().getColumn(Commande_DBTable.FACTURED_DATE)+", \"%y%m\"),"+this.dbao_commande.getTable().getColumn(Commande_DBTable.NUMBER)+") LIKE '"+escapeSql(commande_number.replaceAll("\\*", ""))+"%'"));
				}
			} else {
				query.addWhere(new DBWhere("CONCAT(DATE_FORMAT("+this.dbao_commande.getTable().getColumn(Commande_DBTable.FACTURED_DATE)+", \"%y%m\"),"+this.dbao_commande.getTable().getColumn(Commande_DBTable.NUMBER)+") LIKE '"+escapeSql(commande_number.replaceAll("\\*", ""))+"'"));
			}
		}
		
		if(values.get(SEARCH_LOCALISATION) != null) {
			// Localisation matches when the dossier's localisation contains the text anywhere.
			query.addWhere(new DBWhere(this.dbao_commande.getDossierDBAO().getTable().getColumn(Dossier_DBTable.LOCALISATION)+" LIKE '%"+escapeSql((String)values.get(SEARCH_LOCALISATION))+"%'"));
		}
		
		if(values.get(SEARCH_FACTURE_NUMBER) != null) {
			// Same star rules as the commande number, applied to this facture's FACTURED_DATE
			// prefix and facture number.
			String facture_number = (String)values.get(SEARCH_FACTURE_NUMBER);
			if(facture_number.contains("*")) {
				if(facture_number.startsWith("*") && facture_number.endsWith("*")) {
					query.addWhere(new DBWhere("CONCAT(DATE_FORMAT("+this.table.getColumn(Facture_DBTable.FACTURED_DATE)+", \"%y%m\"),"+this.table.getColumn(Facture_DBTable.NUMBER)+") LIKE '%"+escapeSql(facture_number.replaceAll("\\*", ""))+"%'"));
				} else if(facture_number.startsWith("*")) {
					query.addWhere(new DBWhere("CONCAT(DATE_FORMAT("+this.table.getColumn(Facture_DBTable.FACTURED_DATE)+", \"%y%m\"),"+this.table.getColumn(Facture_DBTable.NUMBER)+") LIKE '%"+escapeSql(facture_number.replaceAll("\\*", ""))+"'"));
				} else if(facture_number.endsWith("*")) {
					query.addWhere(new DBWhere("CONCAT(DATE_FORMAT("+this.table.getColumn(Facture_DBTable.FACTURED_DATE)+", \"%y%m\"),"+this.table.getColumn(Facture_DBTable.NUMBER)+") LIKE '"+escapeSql(facture_number.replaceAll("\\*", ""))+"%'"));
				}
			} else {
				query.addWhere(new DBWhere("CONCAT(DATE_FORMAT("+this.table.getColumn(Facture_DBTable.FACTURED_DATE)+", \"%y%m\"),"+this.table.getColumn(Facture_DBTable.NUMBER)+") LIKE '"+escapeSql(facture_number.replaceAll("\\*", ""))+"'"));
			}
		}
		
		if(values.get(SEARCH_CLIENT) != null) {
			Client client = (Client) values.get(SEARCH_CLIENT);
			
			// Sous-requete: existence d'un payeur correspondant au client
			Rfp_DBTable table_rfp2 = new Rfp_DBTable("rfp2");
			Cc_DBTable table_cc2 = new Cc_DBTable("cc2");
			Client_DBTable table_client2 = new Client_DBTable("cli2");
			DBSelect sub_query = new DBSelect();
			sub_query.addSelect(table_rfp2);
			sub_query.addFrom(table_rfp2);
			sub_query.addFrom(table_cc2);
			sub_query.addJoin(this.table, Facture_DBTable.FACTURE_ID, table_rfp2, Rfp_DBTable.FACTURE_ID);
			sub_query.addJoin(table_rfp2, Rfp_DBTable.PAYER_ID, table_cc2, Cc_DBTable.CC_ID);
			// A client with id -1 carries only a company name to search by LIKE. Any other id is
			// matched directly against the cc row's client id.
			if(client.getDbId() == -1) { // client use company search
				sub_query.addFrom(table_client2);
				sub_query.addJoin(table_cc2, Cc_DBTable.BDDC_CLIENT_ID, table_client2, Client_DBTable.CLIENT_ID);
				sub_query.addWhere(new DBWhere(table_client2.getColumn(Client_DBTable.COMPANY)+" LIKE '%"+escapeSql(client.getCompany())+"%'"));
			} else {
				sub_query.addWhere(new DBWhere(table_cc2, Cc_DBTable.BDDC_CLIENT_ID, DBWhere.EQUAL, client.getDbId()));
			}
			query.addExist(new DBExist(DBExist.EXISTS, sub_query));
		}
		
		// Inclusive range on AMOUNT_NET, applied on every call.
		query.addWhere(new DBWhere(this.table,  Facture_DBTable.AMOUNT_NET, DBWhere.SUP_EQUAL, ((Double)values.get(SEARCH_AMOUNT_MIN)).doubleValue()));
		query.addWhere(new DBWhere(this.table,  Facture_DBTable.AMOUNT_NET, DBWhere.INF_EQUAL, ((Double)values.get(SEARCH_AMOUNT_MAX)).doubleValue()));
		
		if(values.get(SEARCH_STATE) != null) {
			query.addWhere(new DBWhere(this.table,  Facture_DBTable.STATE_ID, DBWhere.EQUAL, ((State)values.get(SEARCH_STATE)).getDbId()));
		}
		if(values.get(SEARCH_SOCIETY) != null) {
			query.addWhere(new DBWhere(this.dbao_commande.getTable(), Commande_DBTable.SOCIETY_ID, DBWhere.EQUAL, ((Society)values.get(SEARCH_SOCIETY)).getDbId()));
		}
		
		
		String date_min = ((SDate)values.get(SEARCH_DATE_MIN)).getFormattedDate(SDate.FORMAT_EN);
		// Each date bound is an OR of created and factured date, so a facture passes the minimum
		// if either date is on or after it, and the maximum if either date is on or before it. The
		// two bounds may be met by different dates.
		DBWhere where1 = new DBWhere(this.table, Facture_DBTable.CREATED_DATE, DBWhere.SUP_EQUAL, date_min);
		DBWhere where2 = new DBWhere(this.table, Facture_DBTable.FACTURED_DATE, DBWhere.SUP_EQUAL, date_min);
		query.addOr(new DBOR(where1, where2));
		
		String date_max = ((SDate)values.get(SEARCH_DATE_MAX)).getFormattedDate(SDate.FORMAT_EN);
		DBWhere where3 = new DBWhere(this.table, Facture_DBTable.CREATED_DATE, DBWhere.INF_EQUAL, date_max);
		DBWhere where4 = new DBWhere(this.table, Facture_DBTable.FACTURED_DATE, DBWhere.INF_EQUAL, date_max);
		query.addOr(new DBOR(where3, where4));
		
		
		// The construction-site responsible is read through the commande's construction site
		// alias, while the billing responsible is this facture's RESPONSIBLE_ID.
		if(values.get(SEARCH_RESP_CHANTIER) != null) {
			query.addWhere(new DBWhere(this.dbao_commande.getConstructionSiteDBAO().getTable(), Construction_Site_DBTable.RESPONSIBLE, DBWhere.EQUAL, ((Account)values.get(SEARCH_RESP_CHANTIER)).getDbId()));
		}
		if(values.get(SEARCH_RESP_FACTURATION) != null) {
			query.addWhere(new DBWhere(this.table, Facture_DBTable.RESPONSIBLE_ID, DBWhere.EQUAL, ((Account)values.get(SEARCH_RESP_FACTURATION)).getDbId()));
		}
		if(values.get(SEARCH_CATEGORY) != null) {
			query.addWhere(new DBWhere(this.table, Facture_DBTable.CATEGORY_ID, DBWhere.EQUAL, ((Definition)values.get(SEARCH_CATEGORY)).getId()));
		}
		// "oui" keeps factor payment modes. Any other non-empty value keeps the ones whose short
		// value does not contain FACTOR, and an empty string applies no filter.
		if(values.get(SEARCH_FACTO) != null && !"".equals(values.get(SEARCH_FACTO))){
			if ("oui".equals(values.get(SEARCH_FACTO))){
				query.addWhere(new DBWhere(this.dbao_payment_mode.getTable().getColumn(Payment_Mode_DBTable.SHORT_VALUE)+" LIKE '%FACTOR%'"));
			}
			else {
				query.addWhere(new DBWhere(this.dbao_payment_mode.getTable().getColumn(Payment_Mode_DBTable.SHORT_VALUE)+" NOT LIKE '%FACTOR%'"));
			}
		}
		
		Database database = new Database();
		ResultSet rs = database.getSelectResult(query);
		try {
			while(rs.next()) {
				// Grouped the same way as in searchSpecific: one entry per facture, with one
				// client added per payer row.
				Facture f = getModelWithChild(rs);
				Client payer = (Client) dbao_client.getModel(rs);
				if(!datas.containsKey(f)) {
					List<Client> clients = new ArrayList<Client>();
					clients.add(payer);
					datas.put(f, clients);
				} else {
					List<Client> clients = datas.get(f);
					clients.add(payer);
					datas.put(f, clients);
				}
			}
		} catch(SQLException e) {
			LogTools.addErrorLog("DB01", e);
		}
		database.close();
		return datas;
	}
	
	/**
	 * Returns a Double for SPEC_MIN_AMOUNT/SPEC_MAX_AMOUNT, an SDate for
	 * SPEC_MIN_DATE/SPEC_MAX_DATE, and a List of distinct states, societies, accounts or
	 * categories for the other keys. An unknown key leaves the result null.
	 */
	public Object getSpecificValue(int key) {
		Object datas = null;
		
		DBSelect query = new DBSelect();
		query.addFrom(this.table);
		
		// Local DBAOs shadow the fields but use the same alias scheme, and add a society child
		// under the "_com_soc" alias.
		State_DBAO dbao_state = new State_DBAO(this.table.getPrefix()+"_state");
		Account_DBAO dbao_account = new Account_DBAO(this.table.getPrefix()+"_u");
		Commande_DBAO dbao_commande = new Commande_DBAO(this.table.getPrefix()+"_com");
		Society_DBAO dbao_society = new Society_DBAO(this.table.getPrefix()+"_com_soc");
		Definition_DBAO dbao_category = new Definition_DBAO(this.table.getPrefix()+"_cat");
		
		// The amount keys only add an aggregate column. The list keys add a child's columns,
		// switch on DISTINCT and join the child to the facture, so only values actually used by
		// some facture are returned.
		if(key == SPEC_MIN_AMOUNT) {
			query.addSelect("MIN("+this.table.getColumn(Facture_DBTable.AMOUNT_NET)+") as MIN_VALUE");
		}else if(key == SPEC_MAX_AMOUNT) {
			query.addSelect("MAX("+this.table.getColumn(Facture_DBTable.AMOUNT_NET)+") as MAX_VALUE");
		}else if(key == SPEC_ALL_STATE) {
			dbao_state.getQueryWithChild(query);
			query.setDistinct(true);
			query.addJoin(this.table, Facture_DBTable.STATE_ID, dbao_state.getTable(), State_DBTable.STATE_ID);
			
			datas = new ArrayList<State>();
		}else if(key == SPEC_ALL_SOCIETY) {
			dbao_society.getQueryWithChild(query);
			query.setDistinct(true);
			query.addFrom(dbao_commande.getTable());
			query.addJoin(dbao_commande.getTable(), Commande_DBTable.SOCIETY_ID, dbao_society.getTable(), Definition_DBTable.ID);
			query.addJoin(dbao_commande.getTable(), Commande_DBTable.COMMANDE_ID, this.table, Facture_DBTable.COMMANDE_ID);
			
			datas = new ArrayList<Society>();
		}else if(key == SPEC_ALL_RESP_CHANTIER) {
			Construction_Site_DBTable dbtable_cs = new Construction_Site_DBTable("cs");
			dbao_account.getQueryWithChild(query);
			query.setDistinct(true);
			query.addFrom(dbao_commande.getTable());
			query.addFrom(dbtable_cs);
			query.addJoin(dbao_commande.getTable(), Commande_DBTable.COMMANDE_ID, this.table, Facture_DBTable.COMMANDE_ID);
			query.addJoin(dbao_commande.getTable(), Commande_DBTable.CONSTRUCTION_SITE_ID, dbtable_cs, Construction_Site_DBTable.CONSTRUCTION_SITE_ID);
			query.addJoin(dbtable_cs, Construction_Site_DBTable.RESPONSIBLE, dbao_account.getTable(), Account_DBTable.ACCOUNT_ID);
			
			datas = new ArrayList<Account>();
		} else if(key == SPEC_ALL_RESP_FACT) {
			dbao_account.getQueryWithChild(query);
			query.setDistinct(true);
			query.addJoin(this.table, Facture_DBTable.RESPONSIBLE_ID, dbao_account.getTable(), Account_DBTable.ACCOUNT_ID);
			
			datas = new ArrayList<Account>();
		}else if(key == SPEC_MIN_DATE) {
			// LEAST takes the earlier of created and factured date on each row, and MIN then takes
			// the earliest over all rows. MAX with GREATEST gives the latest date in the same way.
			query.addSelect("MIN(LEAST("+this.table.getColumn(Facture_DBTable.CREATED_DATE)+","+this.table.getColumn(Facture_DBTable.FACTURED_DATE)+")) AS MIN_VALUE");
			query.setDistinct(true);
			query.addLimit("0,1");
		}else if(key == SPEC_MAX_DATE) {
			query.addSelect("MAX(GREATEST("+this.table.getColumn(Facture_DBTable.CREATED_DATE)+","+this.table.getColumn(Facture_DBTable.FACTURED_DATE)+")) AS MAX_VALUE");
			query.setDistinct(true);
		}else if(key == SPEC_ALL_CATEGORY) {
			query = dbao_category.getQueryWithChild(query);
			query.setDistinct(true);
			query.addJoin(this.table, Facture_DBTable.CATEGORY_ID, dbao_category.getTable(), Definition_DBTable.ID);
			query.addWhere(new DBWhere(dbao_category.getTable(), Definition_DBTable.FAMILY, DBWhere.EQUAL, Definition_DBAO.FACT_CATEGORY));
			
			datas = new ArrayList<Definition>();
		}
		
		Database database = new Database();
		ResultSet rs = database.getSelectResult(query);
		try {
			// Aggregate keys return one row and overwrite the result, while list keys append one
			// model per distinct row. The key tested here must stay in step with the branch that
			// built the query.
			while(rs.next()) {
				if(key == SPEC_MIN_AMOUNT) {
					datas = rs.getDouble("MIN_VALUE");
				}else if(key == SPEC_MAX_AMOUNT) {
					datas = rs.getDouble("MAX_VALUE");
				}else if(key == SPEC_ALL_STATE) {
					((List<State>)datas).add(dbao_state.getModelWithChild(rs));
				}else if(key == SPEC_ALL_SOCIETY) {
					((List<Society>)datas).add(dbao_society.getModelWithChild(rs));
				}else if(key == SPEC_ALL_RESP_CHANTIER || key == SPEC_ALL_RESP_FACT) {
					((List<Account>)datas).add(dbao_account.getModelWithChild(rs));
				}else if(key == SPEC_MIN_DATE) {
					datas = new SDate(rs.getDate("min_value"));
				}else if(key == SPEC_MAX_DATE) {
					datas = new SDate(rs.getDate("max_value"));
				}else if(key == SPEC_ALL_CATEGORY) {
					((List<Definition>)datas).add(dbao_category.getModelWithChild(rs));
				}
			}
			rs.close();
		} catch(SQLException e) {
			LogTools.addErrorLog("DB01", e);
		}
		database.close();
		return datas;
	}
	
	/**
	 * The year and month are cut from the text of getFormattedDate(SDate.FORMAT_EN). This needs that text to
	 * carry the year at positions 0 to 3 and the month at positions 5 and 6. Any other type string
	 * applies no date filter, so all factures of the society are returned.
	 */
	public List<Facture> getDataForExport(Society society, String type, SDate date) {
		// Restricted to the society's commandes. Only the two exact labels "Par mois de
		// facturation" and "Par mois de production" add a date filter, on FACTURED_DATE and
		// PRODUCT_DATE respectively. Duplicate rows are dropped through Facture's equals.
		List<Facture> datas = new ArrayList<Facture>();
		
		DBSelect query = this.getQueryWithChild(null);
		query.addWhere(new DBWhere(this.dbao_commande.getTable(), Commande_DBTable.SOCIETY_ID, DBWhere.EQUAL, society.getDbId()));
		
		if(type.equals("Par mois de facturation")) {
			query.addWhere(new DBWhere("YEAR("+this.table.getColumn(Facture_DBTable.FACTURED_DATE)+") = '"+date.getFormattedDate(SDate.FORMAT_EN).substring(0,4)+"'"));
			query.addWhere(new DBWhere("MONTH("+this.table.getColumn(Facture_DBTable.FACTURED_DATE)+") = '"+date.getFormattedDate(SDate.FORMAT_EN).substring(5,7)+"'"));
		}else if(type.equals("Par mois de production")) {
			query.addWhere(new DBWhere("YEAR("+this.table.getColumn(Facture_DBTable.PRODUCT_DATE)+") = '"+date.getFormattedDate(SDate.FORMAT_EN).substring(0,4)+"'"));
			query.addWhere(new DBWhere("MONTH("+this.table.getColumn(Facture_DBTable.PRODUCT_DATE)+") = '"+date.getFormattedDate(SDate.FORMAT_EN).substring(5,7)+"'"));
		}
		
		Database database = new Database();
		ResultSet rs = database.getSelectResult(query);
		try {
			while(rs.next()) {
				Facture facture = getModelWithChild(rs);
				if(!datas.contains(facture)) {
					datas.add(facture);
				}
			}
		} catch(SQLException e) {
			LogTools.addErrorLog("DB01", e);
		}
		database.close();
		return datas;
	}
	
	/**
	 * Writes a new facture and returns the id read from the first column of the insert's result
	 * set, or -1 when none comes back or reading fails. REMISE_FACTO_DATE and the lock columns are
	 * not written.
	 */
	@Override
	public int insert(DBModel data) {
		Facture facture = (Facture)data;
		DBInsert insert = new DBInsert(this.table);
		insert.addValue(this.table.getColumn(Facture_DBTable.COMMANDE_ID, false), facture.getCommande().getDbId());
		insert.addValue(this.table.getColumn(Facture_DBTable.CREATED_DATE, false), facture.getCreatedDate().getDate(), false);
		insert.addValue(this.table.getColumn(Facture_DBTable.FACTURED_DATE, false), facture.getFacturedDate().getDate(), false);
		insert.addValue(this.table.getColumn(Facture_DBTable.PRODUCT_DATE, false), facture.getProductDate().getDate(), false);
		// The number stored is the value getNumber returns after computeFactureNumber has run on
		// the model, so this call must stay before the NUMBER value is added.
		facture.computeFactureNumber();
		insert.addValue(this.table.getColumn(Facture_DBTable.NUMBER, false), facture.getNumber());
		insert.addValue(this.table.getColumn(Facture_DBTable.CATEGORY_ID, false), facture.getCategory().getId());
		insert.addValue(this.table.getColumn(Facture_DBTable.STATE_ID, false), facture.getState().getDbId());
		insert.addValue(this.table.getColumn(Facture_DBTable.AMOUNT_HT, false), facture.getAmountHt());
		insert.addValue(this.table.getColumn(Facture_DBTable.AMOUNT_NET, false), facture.getAmountNet());
		insert.addValue(this.table.getColumn(Facture_DBTable.RESPONSIBLE_ID, false), facture.getResponsible().getDbId());
		insert.addValue(this.table.getColumn(Facture_DBTable.PAYMENT_MODE_ID, false), facture.getPaymentMode().getDbId());
		insert.addValue(this.table.getColumn(Facture_DBTable.OBSERVATION, false), facture.getObservation());
		insert.addValue(this.table.getColumn(Facture_DBTable.CAUTION_JOIN, false), facture.getCautionJoin());
		insert.addValue(this.table.getColumn(Facture_DBTable.FACTURE_MODEL, false), facture.getFactureModel());
		insert.addValue(this.table.getColumn(Facture_DBTable.IMMEDIATE_PAYMENT, false), facture.getImmediatePayment());
		// date de validation 
		if(facture.getFactureValidation() != null) {
			insert.addValue(this.table.getColumn(Facture_DBTable.FACTURE_VALIDATION, false), facture.getFactureValidation().getDate(), false);
		}
		insert.addValue(this.table.getColumn(Facture_DBTable.ECHEANCE, false), facture.getEcheance().getDate(), false);
		
		Database database = new Database();
		ResultSet rs = database.getInsertResult(insert);
		int id = -1;
		try {
			if(rs.next()) {
				id = rs.getInt(1);
			}
			rs.close();
		} catch(SQLException e) {
			LogTools.addErrorLog("DB01", e);
		}
		database.close();
		return id;
	}
	
	/**
	 * Rewrites every stored column of the row with this facture's id. The number is taken as it
	 * is, without recomputation, and REMISE_FACTO_DATE must be set on the model because it is
	 * always dereferenced.
	 */
	@Override
	public void update(DBModel data) {
		Facture facture = (Facture)data;
		DBUpdate update = new DBUpdate(this.table);
		update.addValue(DBUpdate.UPDATE, this.table.getColumn(Facture_DBTable.COMMANDE_ID, false), facture.getCommande().getDbId());
		update.addValue(DBUpdate.UPDATE, this.table.getColumn(Facture_DBTable.CREATED_DATE, false), facture.getCreatedDate().getDate(), false);
		update.addValue(DBUpdate.UPDATE, this.table.getColumn(Facture_DBTable.FACTURED_DATE, false), facture.getFacturedDate().getDate(), false);
		update.addValue(DBUpdate.UPDATE, this.table.getColumn(Facture_DBTable.PRODUCT_DATE, false), facture.getProductDate().getDate(), false);
		update.addValue(DBUpdate.UPDATE, this.table.getColumn(Facture_DBTable.NUMBER, false), facture.getNumber());
		update.addValue(DBUpdate.UPDATE, this.table.getColumn(Facture_DBTable.CATEGORY_ID, false), facture.getCategory().getId());
		update.addValue(DBUpdate.UPDATE, this.table.getColumn(Facture_DBTable.STATE_ID, false), facture.getState().getDbId());
		update.addValue(DBUpdate.UPDATE, this.table.getColumn(Facture_DBTable.AMOUNT_HT, false), facture.getAmountHt());
		update.addValue(DBUpdate.UPDATE, this.table.getColumn(Facture_DBTable.AMOUNT_NET, false), facture.getAmountNet());
		update.addValue(DBUpdate.UPDATE, this.table.getColumn(Facture_DBTable.RESPONSIBLE_ID, false), facture.getResponsible().getDbId());
		update.addValue(DBUpdate.UPDATE, this.table.getColumn(Facture_DBTable.PAYMENT_MODE_ID, false), facture.getPaymentMode().getDbId());
		update.addValue(DBUpdate.UPDATE, this.table.getColumn(Facture_DBTable.OBSERVATION, false), facture.getObservation());
		update.addValue(DBUpdate.UPDATE, this.table.getColumn(Facture_DBTable.REMISE_FACTO_DATE, false), facture.getRemiseFactoDate().getDate(), false);
		update.addValue(DBUpdate.UPDATE, this.table.getColumn(Facture_DBTable.CAUTION_JOIN, false), facture.getCautionJoin());
		update.addValue(DBUpdate.UPDATE, this.table.getColumn(Facture_DBTable.FACTURE_MODEL, false), facture.getFactureModel());
		update.addValue(DBUpdate.UPDATE, this.table.getColumn(Facture_DBTable.IMMEDIATE_PAYMENT, false), facture.getImmediatePayment());
		// date de validation
		if(facture.getFactureValidation() != null) {
			update.addValue(DBUpdate.UPDATE, this.table.getColumn(Facture_DBTable.FACTURE_VALIDATION, false), facture.getFactureValidation().getDate(), false);
		}
		update.addValue(DBUpdate.UPDATE, this.table.getColumn(Facture_DBTable.ECHEANCE, false), facture.getEcheance().getDate(), false);
		update.addValue(DBUpdate.WHERE, this.table.getColumn(Facture_DBTable.FACTURE_ID, false), facture.getDbId());
		
		Database database = new Database();
		database.update(update);
		database.close();
	}
	
	/**
	 * Dependent rows are removed first, namely facture contents, rfp payer links and relances, and
	 * the facture row last through the base delete, so no child row is left holding a deleted
	 * facture id.
	 */
	@Override
	public void delete(DBModel data) {
		Facture facture = (Facture)data;
		Facture_Content_DBAO dbao_fc = new Facture_Content_DBAO("fc");
		dbao_fc.deleteWithFacture(facture);
		
		Rfp_DBAO dbao_rfp = new Rfp_DBAO("rfp");
		dbao_rfp.deleteWithFacture(facture);
		
		Relance_DBAO dbao = new Relance_DBAO("rel", -1);
		dbao.deleteWithFacture(facture);
		
		super.delete(data);
	}
}
