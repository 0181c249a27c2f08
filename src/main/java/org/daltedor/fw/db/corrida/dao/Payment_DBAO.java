/*
 * Reads and writes payment rows and answers the filtered searches and aggregate lookups built on
 * them. Each instance keeps four child DAOs whose table aliases come from the constructor prefix.
 * getQueryWithChild joins those child tables into one select, and getModelWithChild reads each row
 * back into a Payment through the same child DAOs, so both methods must keep using the same
 * instances. search, getWithFacture and getSpecificValue build a DBSelect, run it through a new
 * Database, map the rows, then close the Database. The getSum methods return a single SUM, and
 * insert and update write every Payment column.
 */
package org.daltedor.fw.db.corrida.dao;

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
import org.daltedor.fw.db.corrida.model.Definition;
import org.daltedor.fw.db.corrida.model.Facture;
import org.daltedor.fw.db.corrida.model.Payment;
import org.daltedor.fw.db.corrida.model.Payment_Mode;
import org.daltedor.fw.db.corrida.table.Cc_DBTable;
import org.daltedor.fw.db.corrida.table.Commande_DBTable;
import org.daltedor.fw.db.corrida.table.Facture_DBTable;
import org.daltedor.fw.db.corrida.table.Payment_DBTable;
import org.daltedor.fw.db.corrida.table.Payment_Mode_DBTable;
import org.daltedor.fw.log.common.LogTools;
import org.daltedor.fw.sig.db.dao.Account_DBAO;
import org.daltedor.fw.sig.db.table.Account_DBTable;
import org.daltedor.fw.sig.model.Account;
import org.daltedor.fw.utility.date.SDate;

public class Payment_DBAO extends DBAO {

	/**
	 * Keys for getSpecificValue; the numbering overlaps the SEARCH_ keys below, so the two sets
	 * are separate namespaces and must not be mixed.
	 */
	public static int SPEC_MIN_AMOUNT = 1;
	public static int SPEC_MAX_AMOUNT = 2;
	public static int SPEC_MIN_DATE = 3;
	public static int SPEC_MAX_DATE = 4;
	public static int SPEC_ALL_SOCIETY = 5; //recupere l'ensemble des societes utilisées
	public static int SPEC_ALL_RESP_CHANTIER = 6; //recupere l'ensemble des responsables de chantiers utilisées
	public static int SPEC_ALL_RESP_FACT = 7; //recupere l'ensemble des responsables de facturation utilisées

	/**
	 * Keys of the HashMap passed to search. AMOUNT_MIN/MAX and DATE_MIN/DATE_MAX are read
	 * unconditionally, so they must always be present; the other keys are optional filters.
	 */
	public static int SEARCH_DOSSIER_NUMBER = 1;
	public static int SEARCH_COMMANDE_NUMBER = 2;
	public static int SEARCH_LOCALISATION = 3;
	public static int SEARCH_FACTURE_NUMBER = 4;
	public static int SEARCH_CLIENT = 5;
	public static int SEARCH_AMOUNT_MIN = 6;
	public static int SEARCH_AMOUNT_MAX = 7;
	public static int SEARCH_SOCIETY = 8;
	public static int SEARCH_DATE_MIN = 9;
	public static int SEARCH_DATE_MAX = 10;
	public static int SEARCH_RESP_CHANTIER = 11;
	public static int SEARCH_RESP_FACTURATION = 12;


	/**
	 * Child DAOs shared by getQueryWithChild and getModelWithChild, so that the columns a row is
	 * read with match the aliases the query was built with.
	 */
	private Facture_DBAO dbao_facture = null;
	private Definition_DBAO dbao_payment_type = null;
	private Cc_DBAO dbao_cc = null;
	private Payment_Mode_DBAO dbao_payment_mode = null;

	/**
	 * The prefix is this table's alias, and each child gets prefix plus a suffix so joined tables
	 * never collide; with pre "p" the aliases are p, p_fact, p_pt, p_cc and p_pm.
	 */
	public Payment_DBAO(String pre) {
		super(new Payment_DBTable(pre));
		dbao_facture = new Facture_DBAO(pre + "_fact");
		dbao_payment_type = new Definition_DBAO(pre + "_pt");
		dbao_cc = new Cc_DBAO(pre + "_cc");
		dbao_payment_mode = new Payment_Mode_DBAO(pre + "_pm");
	}



	@Override
	public DBSelect getQueryWithChild(DBSelect query) {
		// search and getWithFacture pass null here and use the returned query, so the base call is
		// what supplies the select the children then extend.
		query = super.getQueryWithChild(query);

		//child
		this.dbao_facture.getQueryWithChild(query);
		query.addJoin(this.table, Payment_DBTable.FACTURE_ID, dbao_facture.getTable(), Facture_DBTable.FACTURE_ID);

		this.dbao_payment_type.getQueryWithChild(query);
		query.addJoin(this.table, Payment_DBTable.PAYMENT_TYPE_ID, dbao_payment_type.getTable(), Definition_DBTable.ID);
		// The Definition table holds several families, so the join alone could match a definition
		// of another family with the same id; this filter keeps only the payment-type family.
		query.addWhere(new DBWhere(dbao_payment_type.getTable(), Definition_DBTable.FAMILY, DBWhere.EQUAL, Definition_DBAO.PAYMENT_TYPE));

		this.dbao_cc.getQueryWithChild(query);
		query.addJoin(this.table, Payment_DBTable.CC_ID, dbao_cc.getTable(), Cc_DBTable.CC_ID);

		this.dbao_payment_mode.getQueryWithChild(query);
		query.addJoin(this.table, Payment_DBTable.PAYMENT_MODE_ID, dbao_payment_mode.getTable(), Payment_Mode_DBTable.PAYMENT_MODE_ID);

		return query;
	}

	@Override
	public Payment getModelWithChild(ResultSet rs) {
		Payment payment = null;
		try {
			// Builds a full Payment from a joined row, letting each child DAO read its own aliased
			// columns; only valid on rows from a query built by getQueryWithChild.
			payment = new Payment(
					rs.getInt(table.getColumn(Payment_DBTable.PAYMENT_ID)),
					this.dbao_facture.getModelWithChild(rs),
					this.dbao_payment_type.getModelWithChild(rs),
					new SDate(rs.getString(table.getColumn(Payment_DBTable.DATE)), SDate.FORMAT_EN),
					this.dbao_cc.getModelWithChild(rs),
					rs.getDouble(table.getColumn(Payment_DBTable.AMOUNT)),
					this.dbao_payment_mode.getModelWithChild(rs),
					rs.getString(table.getColumn(Payment_DBTable.OBSERVATION))
					);
		} catch(SQLException e) {
			// On a read error the error is logged and null is returned, so list-building callers
			// can receive null entries.
			LogTools.addErrorLog("DB02", e);
		}
		return payment;
	}

	@Override
	public Payment getModel(ResultSet rs) {
		Payment payment = null;
		try {
			// Reads only this table's columns and builds the linked objects as id-only stubs, so
			// it works on a plain select without joins.
			payment = new Payment(
					rs.getInt(table.getColumn(Payment_DBTable.PAYMENT_ID)),
					new Facture(rs.getInt(table.getColumn(Payment_DBTable.FACTURE_ID))),
					new Definition(Definition_DBAO.PAYMENT_TYPE, rs.getInt(table.getColumn(Payment_DBTable.PAYMENT_TYPE_ID))),
					new SDate(rs.getString(table.getColumn(Payment_DBTable.DATE)), SDate.FORMAT_EN),
					new Cc(rs.getInt(table.getColumn(Payment_DBTable.CC_ID))),
					rs.getDouble(table.getColumn(Payment_DBTable.AMOUNT)),
					new Payment_Mode(rs.getInt(table.getColumn(Payment_DBTable.PAYMENT_MODE_ID))),
					rs.getString(table.getColumn(Payment_DBTable.OBSERVATION))
					);
		} catch(SQLException e) {
			LogTools.addErrorLog("DB02", e);
		}
		return payment;
	}

	/**
	 * Counts payments referencing the given Cc; the COUNT query yields one row, so exist becomes
	 * true for any count above zero and stays false if the read fails.
	 */
	public boolean existCc(Cc cc) {
		DBSelect query = new DBSelect();
		query.addSelect("COUNT(*) as NBR");
		query.addFrom(this.table);
		query.addWhere(new DBWhere(this.table, Payment_DBTable.CC_ID, DBWhere.EQUAL, cc.getDbId()));
		boolean exist = false;
		Database database = new Database();
		ResultSet rs = database.getSelectResult(query);
		try {
			while(rs.next()) {
				exist = (rs.getInt("NBR") == 0 ? false : true);
			}
			rs.close();
		} catch (SQLException e) {
			LogTools.addErrorLog("DB01", e);
		}
		database.close();
		return exist;
	}

	//echappe les caracteres speciaux d'une valeur inseree dans une requete SQL
	private static String escapeSql(String value) {
		if(value == null) {
			return null;
		}
		return value.replace("\\", "\\\\").replace("'", "''");
	}


	/**
	 * Combines every filter present in values with AND on top of the full joined query and returns
	 * the matching payments fully built.
	 */
	public List<Payment> search(HashMap<Integer, Object> values) {
		List<Payment> datas = new ArrayList<Payment>();
		DBSelect query = this.getQueryWithChild(null);

		if(values.get(SEARCH_DOSSIER_NUMBER) != null) {
			String dossier_number = (String)values.get(SEARCH_DOSSIER_NUMBER);
			// Expects YEAR.NUMBER; a part equal to * skips that condition, so *.45 filters on
			// number 45 alone. Input that does not split into exactly two parts adds no dossier
			// filter.
			String[] split = dossier_number.split("\\.");
			//format YEARS.NUMBER
			if(split.length == 2) {
				if(!split[0].equals("*")) {
					query.addWhere(new DBWhere(this.dbao_facture.getCommandeDBAO().getDossierDBAO().getTable(), Dossier_DBTable.YEAR, DBWhere.EQUAL, split[0]));
				}
				if(!split[1].equals("*")) {
					query.addWhere(new DBWhere(this.dbao_facture.getCommandeDBAO().getDossierDBAO().getTable(), Dossier_DBTable.NUMBER, DBWhere.EQUAL, split[1]));
				}
			}
		}

		if(values.get(SEARCH_COMMANDE_NUMBER) != null) {
			String commande_number = (String)values.get(SEARCH_COMMANDE_NUMBER);
			// The searched text is matched against the two-digit year and month of the order's
			// factured date followed by the order number. A leading star becomes a leading %, a
			// trailing star a trailing %, and no star gives an exact LIKE. For example, *412
			// becomes LIKE '%412'. A star only in the middle, such as 12*3, matches none of the
			// branches and adds no condition.
			if(commande_number.contains("*")) {
				if(commande_number.startsWith("*") && commande_number.endsWith("*")) {
					query.addWhere(new DBWhere("CONCAT(DATE_FORMAT("+this.dbao_facture.getCommandeDBAO().getTable().getColumn(Commande_DBTable.FACTURED_DATE)+", \"%y%m\"),"+this.dbao_facture.getCommandeDBAO().getTable().getColumn(Commande_DBTable.NUMBER)+") LIKE '%"+ escapeSql(commande_number.replaceAll("\\*", "")) +"%'"));
				}
				else if(commande_number.startsWith("*")) {
					query.addWhere(new DBWhere("CONCAT(DATE_FORMAT("+this.dbao_facture.getCommandeDBAO().getTable().getColumn(Commande_DBTable.FACTURED_DATE)+", \"%y%m\"),"+this.dbao_facture.getCommandeDBAO().getTable().getColumn(Commande_DBTable.NUMBER)+") LIKE '%"+ escapeSql(commande_number.replaceAll("\\*", "")) +"'"));
				}
				else if(commande_number.endsWith("*")) {
					query.addWhere(new DBWhere("CONCAT(DATE_FORMAT("+this.dbao_facture.getCommandeDBAO().getTable().getColumn(Commande_DBTable.FACTURED_DATE)+", \"%y%m\"),"+this.dbao_facture.getCommandeDBAO().getTable().getColumn(Commande_DBTable.NUMBER)+") LIKE '"+ escapeSql(commande_number.replaceAll("\\*", "")) +"%'"));
				}
			}
			else {
				query.addWhere(new DBWhere("CONCAT(DATE_FORMAT("+this.dbao_facture.getCommandeDBAO().getTable().getColumn(Commande_DBTable.FACTURED_DATE)+", \"%y%m\"),"+this.dbao_facture.getCommandeDBAO().getTable().getColumn(Commande_DBTable.NUMBER)+") LIKE '"+ escapeSql(commande_number.replaceAll("\\*", "")) +"'"));
			}
		}

		if(values.get(SEARCH_FACTURE_NUMBER) != null) {
			String facture_number = (String)values.get(SEARCH_FACTURE_NUMBER);
			// Same wildcard rules as the order number, applied to the invoice's factured date
			// prefix and invoice number.
			if(facture_number.contains("*")) {
				if(facture_number.startsWith("*") && facture_number.endsWith("*")) {
					query.addWhere(new DBWhere("CONCAT(DATE_FORMAT("+this.dbao_facture.getTable().getColumn(Facture_DBTable.FACTURED_DATE)+", \"%y%m\"),"+this.dbao_facture.getTable().getColumn(Facture_DBTable.NUMBER)+") LIKE '%"+ escapeSql(facture_number.replaceAll("\\*", "")) +"%'"));
				}
				else if(facture_number.startsWith("*")) {
					query.addWhere(new DBWhere("CONCAT(DATE_FORMAT("+this.dbao_facture.getTable().getColumn(Facture_DBTable.FACTURED_DATE)+", \"%y%m\"),"+this.dbao_facture.getTable().getColumn(Facture_DBTable.NUMBER)+") LIKE '%"+ escapeSql(facture_number.replaceAll("\\*", "")) +"'"));
				}
				else if(facture_number.endsWith("*")) {
					query.addWhere(new DBWhere("CONCAT(DATE_FORMAT("+this.dbao_facture.getTable().getColumn(Facture_DBTable.FACTURED_DATE)+", \"%y%m\"),"+this.dbao_facture.getTable().getColumn(Facture_DBTable.NUMBER)+") LIKE '"+ escapeSql(facture_number.replaceAll("\\*", "")) +"%'"));
				}
			}
			else {
				query.addWhere(new DBWhere("CONCAT(DATE_FORMAT("+this.dbao_facture.getTable().getColumn(Facture_DBTable.FACTURED_DATE)+", \"%y%m\"),"+this.dbao_facture.getTable().getColumn(Facture_DBTable.NUMBER)+") LIKE '"+ escapeSql(facture_number.replaceAll("\\*", "")) +"'"));
			}
		}

		//recherche sur la locatisation du chantier
		if(values.get(SEARCH_LOCALISATION) != null) {
			// Substring match on the dossier's localisation, reached through facture, then
			// commande, then dossier.
			query.addWhere(new DBWhere(this.dbao_facture.getCommandeDBAO().getDossierDBAO().getTable().getColumn(Dossier_DBTable.LOCALISATION)+" LIKE '%"+escapeSql((String)values.get(SEARCH_LOCALISATION))+"%'"));
		}

		// Always applied, so values must hold Double entries for both amount bounds; a missing one
		// throws NullPointerException. The bounds are inclusive.
		query.addWhere(new DBWhere(this.table, Payment_DBTable.AMOUNT, DBWhere.SUP_EQUAL, ((Double)values.get(SEARCH_AMOUNT_MIN)).doubleValue()));
		query.addWhere(new DBWhere(this.table, Payment_DBTable.AMOUNT, DBWhere.INF_EQUAL, ((Double)values.get(SEARCH_AMOUNT_MAX)).doubleValue()));

		//recherche sur le client
		if(values.get(SEARCH_CLIENT) != null) {
			Client client = (Client)values.get(SEARCH_CLIENT);
			// A client id of -1 means a client typed by name, matched as a substring of the
			// company; any other id filters on the exact client row.
			if(client.getDbId() == -1) {
				query.addWhere(new DBWhere(this.dbao_cc.getBddcClientDBAO().getTable().getColumn(Client_DBTable.COMPANY)+" LIKE '%"+escapeSql(client.getCompany())+"%'"));
			}
			else {
				query.addWhere(new DBWhere(this.dbao_cc.getBddcClientDBAO().getTable(), Client_DBTable.CLIENT_ID, DBWhere.EQUAL, client.getDbId()));
			}
		}


		//recherche sur la societe
		if(values.get(SEARCH_SOCIETY) != null) {
			query.addWhere(new DBWhere(this.dbao_facture.getCommandeDBAO().getTable(), Commande_DBTable.SOCIETY_ID, DBWhere.EQUAL, ((Society)values.get(SEARCH_SOCIETY)).getDbId()));
		}

		// Both date bounds are required SDate entries, formatted in FORMAT_EN so they compare with
		// the stored date column; the bounds are inclusive.
		String date_min = ((SDate) values.get(SEARCH_DATE_MIN)).getFormattedDate(SDate.FORMAT_EN);
		query.addWhere(new DBWhere(this.table, Payment_DBTable.DATE, DBWhere.SUP_EQUAL, date_min));

		String date_max = ((SDate) values.get(SEARCH_DATE_MAX)).getFormattedDate(SDate.FORMAT_EN);
		query.addWhere(new DBWhere(this.table, Payment_DBTable.DATE, DBWhere.INF_EQUAL, date_max));

		//recherche sur le responsable chantier
		if(values.get(SEARCH_RESP_CHANTIER) != null) {
			// Filters on the construction site responsible, reached through the order linked to
			// the invoice.
			query.addWhere(new DBWhere(this.dbao_facture.getCommandeDBAO().getConstructionSiteDBAO().getTable(), Construction_Site_DBTable.RESPONSIBLE, DBWhere.EQUAL, ((Account)values.get(SEARCH_RESP_CHANTIER)).getDbId()));
		}

		//recherche sur le responsable facturation
		if(values.get(SEARCH_RESP_FACTURATION) != null) {
			query.addWhere(new DBWhere(this.dbao_facture.getTable(), Facture_DBTable.RESPONSIBLE_ID, DBWhere.EQUAL, ((Account)values.get(SEARCH_RESP_FACTURATION)).getDbId()));
		}




		Database database = new Database();
		ResultSet rs = database.getSelectResult(query);
		try {
			// Each joined row becomes one Payment through getModelWithChild, so the result order
			// is whatever the database returns.
			while(rs.next()) {
				datas.add(this.getModelWithChild(rs));
			}
		} catch (SQLException e) {
			LogTools.addErrorLog("DB01", e);
		}
		database.close();

		return datas;
	}


	/**
	 * Returns a Double for the amount keys, an SDate for the date keys, a List of Society or
	 * Account for the ALL keys, and null for an unknown key. Callers must cast according to the
	 * key they passed.
	 */
	public Object getSpecificValue(int key) {
		Object datas = null;
		DBSelect query = new DBSelect();
		query.addFrom(this.table);

		// Fresh DAOs with their own aliases build the extra joins; the local dbao_facture hides
		// the field but uses the same _fact suffix.
		Account_DBAO dbao_account = new Account_DBAO(this.table.getPrefix() + "_u");
		Commande_DBAO dbao_commande = new Commande_DBAO(this.table.getPrefix() + "_com");
		Facture_DBAO dbao_facture = new Facture_DBAO(this.table.getPrefix() + "_fact");
		Society_DBAO dbao_society = new Society_DBAO(this.table.getPrefix() + "_com_soc");


		if(key == Payment_DBAO.SPEC_MIN_AMOUNT) {
			query.addSelect("MIN("+this.table.getColumn(Payment_DBTable.AMOUNT)+") as MIN_VALUE");
		}
		else if(key == Payment_DBAO.SPEC_MAX_AMOUNT) {
			query.addSelect("MAX("+this.table.getColumn(Payment_DBTable.AMOUNT)+") as MAX_VALUE");
		}
		else if(key == Payment_DBAO.SPEC_ALL_SOCIETY) {
			// Selects only the society columns, with DISTINCT so a society reached by many
			// payments appears once. The payment table stays in FROM only to restrict the list to
			// societies that actually have payments.
			dbao_society.getQueryWithChild(query);
			query.setDistinct(true);
			query.addFrom(dbao_commande.getTable());
			query.addFrom(dbao_facture.getTable());
			query.addJoin(dbao_commande.getTable(), Commande_DBTable.SOCIETY_ID, dbao_society.getTable(), Definition_DBTable.ID);
			query.addJoin(dbao_commande.getTable(), Commande_DBTable.COMMANDE_ID, dbao_facture.getTable(), Facture_DBTable.COMMANDE_ID);
			query.addJoin(dbao_facture.getTable(), Facture_DBTable.FACTURE_ID, this.table, Payment_DBTable.FACTURE_ID);
			datas = new ArrayList<Society>();
		}
		else if(key == Payment_DBAO.SPEC_ALL_RESP_CHANTIER) {
			// Chains payment, invoice, order, construction site and account to list the distinct
			// site responsibles of paid invoices; the site table uses the fixed alias cs.
			Construction_Site_DBTable dbtable_cs = new Construction_Site_DBTable("cs");
			dbao_account.getQueryWithChild(query);
			query.setDistinct(true);
			query.addFrom(dbao_commande.getTable());
			query.addFrom(dbtable_cs);
			query.addFrom(dbao_facture.getTable());

			query.addJoin(dbao_facture.getTable(), Facture_DBTable.FACTURE_ID, this.table, Payment_DBTable.FACTURE_ID);
			query.addJoin(dbao_commande.getTable(), Commande_DBTable.COMMANDE_ID, dbao_facture.getTable(), Facture_DBTable.COMMANDE_ID);
			query.addJoin(dbao_commande.getTable(), Commande_DBTable.CONSTRUCTION_SITE_ID, dbtable_cs, Construction_Site_DBTable.CONSTRUCTION_SITE_ID);
			query.addJoin(dbtable_cs, Construction_Site_DBTable.RESPONSIBLE, dbao_account.getTable(), Account_DBTable.ACCOUNT_ID);
			datas = new ArrayList<Account>();
		}
		else if(key == Payment_DBAO.SPEC_ALL_RESP_FACT) {
			// Lists the distinct invoice responsibles that have at least one payment, through
			// invoice to account.
			dbao_account.getQueryWithChild(query);
			query.setDistinct(true);
			query.addFrom(dbao_facture.getTable());
			query.addJoin(dbao_facture.getTable(), Facture_DBTable.RESPONSIBLE_ID, dbao_account.getTable(), Account_DBTable.ACCOUNT_ID);
			query.addJoin(dbao_facture.getTable(), Facture_DBTable.FACTURE_ID, this.table, Payment_DBTable.FACTURE_ID);
			datas = new ArrayList<Account>();
		}
		//recherche de la date du reglement le plus ancien
		else if(key == SPEC_MIN_DATE) {
			// The aggregate returns a single row; LIMIT 0,1 is MySQL offset,count syntax.
			query.addSelect("MIN("+this.table.getColumn(Payment_DBTable.DATE)+") AS MIN_VALUE");
			query.setDistinct(true);
			query.addLimit("0,1");
		}
		else if(key == SPEC_MAX_DATE) {
			query.addSelect("MAX("+this.table.getColumn(Payment_DBTable.DATE)+") AS MAX_VALUE");
			query.setDistinct(true);
		}

		Database database = new Database();
		ResultSet rs = database.getSelectResult(query);
		try {
			// The branch taken must mirror the one that built the query, because the column
			// aliases and result type differ per key.
			while(rs.next()) {
				if(key == Payment_DBAO.SPEC_MIN_AMOUNT) {
					// An aggregate over no rows is SQL NULL, which JDBC getDouble reads as 0.
					datas = rs.getDouble("MIN_VALUE");
				}
				else if(key == Payment_DBAO.SPEC_MAX_AMOUNT) {
					datas = rs.getDouble("MAX_VALUE");
				}
				else if(key == Payment_DBAO.SPEC_ALL_SOCIETY) {
					((List<Object>)datas).add(dbao_society.getModelWithChild(rs));
				}
				else if(key == SPEC_ALL_RESP_CHANTIER || key == SPEC_ALL_RESP_FACT) {
					((List<Object>)datas).add(dbao_account.getModelWithChild(rs));
				}
				else if(key == Payment_DBAO.SPEC_MIN_DATE) {
					// JDBC matches column labels without regard to case, so min_value reads the
					// MIN_VALUE alias.
					datas = new SDate(rs.getDate("min_value"));
				}
				else if(key == Payment_DBAO.SPEC_MAX_DATE) {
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
	 * Fonction qui permet de recuperer la somme de tous les reglements liés à un dossier et chantier
	 */
	public double getSumWithDossierAndConstructionSite(Dossier dossier, Construction_Site cs) {
		double datas = 0;
		DBSelect query = new DBSelect();
		Commande_DBTable dbtable_commande = new Commande_DBTable("comm");

		// The column name amount is written directly after the alias rather than taken from
		// Payment_DBTable.
		query.addSelect("SUM("+this.table.getPrefix()+".amount) as somme");
		query.addFrom(this.table);
		query.addFrom(this.dbao_facture.getTable());
		query.addFrom(dbtable_commande);
		query.addJoin(this.table, Payment_DBTable.FACTURE_ID, this.dbao_facture.getTable(), Facture_DBTable.FACTURE_ID);
		query.addJoin(this.dbao_facture.getTable(), Facture_DBTable.COMMANDE_ID, dbtable_commande, Commande_DBTable.COMMANDE_ID);
		query.addWhere(new DBWhere(dbtable_commande, Commande_DBTable.DOSSIER_ID, DBWhere.EQUAL, dossier.getDbId()));
		query.addWhere(new DBWhere(dbtable_commande, Commande_DBTable.CONSTRUCTION_SITE_ID, DBWhere.EQUAL, cs.getDbId()));

		Database database = new Database();
		ResultSet rs = database.getSelectResult(query);
		try {
			if(rs.next()) {
				datas = rs.getDouble("somme");
			}
		} catch (SQLException  e) {
			LogTools.addErrorLog("DB01", e);
		}
		database.close();
		return datas;
	}


	/**
	 * Fonction qui permet de recuperer la somme de tous les reglements liés à une facture
	 */
	public double getSumWithFacture(Facture facture) {
		double datas = 0;
		DBSelect query = new DBSelect();
		query.addSelect("SUM("+this.table.getPrefix()+".amount) as somme");
		query.addFrom(this.table);
		query.addWhere(new DBWhere(this.table, Payment_DBTable.FACTURE_ID, DBWhere.EQUAL, facture.getDbId()));

		Database database = new Database();
		ResultSet rs = database.getSelectResult(query);
		try {
			if(rs.next()) {
				datas = rs.getDouble("somme");
			}
		} catch (SQLException  e) {
			LogTools.addErrorLog("DB01", e);
		}
		database.close();
		return datas;
	}


	/**
	 * Calcul la somme de tous les règlements liés à une facture (qui est liée à une commande)
	 */
	public double getSumWithCommande(Commande commande) {
		double datas = 0;
		DBSelect query = new DBSelect();

		query.addSelect("SUM("+this.table.getPrefix()+".amount) as somme");
		query.addFrom(this.table);
		query.addFrom(this.dbao_facture.getTable());
		query.addJoin(this.table, Payment_DBTable.FACTURE_ID, this.dbao_facture.getTable(), Facture_DBTable.FACTURE_ID);
		query.addWhere(new DBWhere(this.dbao_facture.getTable(), Facture_DBTable.COMMANDE_ID, DBWhere.EQUAL, commande.getDbId()));

		Database database = new Database();
		ResultSet rs = database.getSelectResult(query);
		try {
			if(rs.next()) {
				datas = rs.getDouble("somme");
			}
		} catch (SQLException  e) {
			LogTools.addErrorLog("DB01", e);
		}
		database.close();
		return datas;
	}


	/**
	 * Returns fully built payments of one invoice, sorted ascending on the table's default order
	 * column.
	 */
	public List<Payment> getWithFacture(Facture facture) {
		List<Payment> all = new ArrayList<Payment>();

		DBSelect query = this.getQueryWithChild(null);
		query.addWhere(new DBWhere(this.table, Payment_DBTable.FACTURE_ID, DBWhere.EQUAL, facture.getDbId()));
		query.addOrderBy(new DBOrderBy(this.table, this.table.getOrderByDefaultColumn(), DBOrderBy.ASC));

		Database database = new Database();
		ResultSet rs = database.getSelectResult(query);
		try {
			while(rs.next()) {
				all.add(this.getModelWithChild(rs));
			}
			rs.close();
		} catch(SQLException e) {
			LogTools.addErrorLog("DB01", e);
		}
		database.close();

		return all;
	}


	@Override
	public int insert(DBModel model) {
		Payment payment = (Payment)model;
		DBInsert insert = new DBInsert(this.table);
		insert.addValue(table.getColumn(Payment_DBTable.FACTURE_ID, false), payment.getFacture().getDbId());
		insert.addValue(table.getColumn(Payment_DBTable.PAYMENT_TYPE_ID, false), payment.getPaymentType().getId());
		insert.addValue(table.getColumn(Payment_DBTable.DATE, false), payment.getDate().getDate(), false);
		insert.addValue(table.getColumn(Payment_DBTable.CC_ID, false), payment.getCc().getDbId());
		insert.addValue(table.getColumn(Payment_DBTable.AMOUNT, false), payment.getAmount());
		insert.addValue(table.getColumn(Payment_DBTable.PAYMENT_MODE_ID, false), payment.getPaymentMode().getDbId());
		insert.addValue(table.getColumn(Payment_DBTable.OBSERVATION, false), payment.getObservation());

		Database database = new Database();
		ResultSet rs = database.getInsertResult(insert);
		// The first column of the insert result is taken as the new id; -1 remains when no row
		// comes back or the read fails.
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

	@Override
	public void update(DBModel model) {
		Payment payment = (Payment)model;
		DBUpdate update = new DBUpdate(this.table);

		update.addValue(DBUpdate.UPDATE, table.getColumn(Payment_DBTable.FACTURE_ID, false), payment.getFacture().getDbId());
		update.addValue(DBUpdate.UPDATE, table.getColumn(Payment_DBTable.PAYMENT_TYPE_ID, false), payment.getPaymentType().getId());
		update.addValue(DBUpdate.UPDATE, table.getColumn(Payment_DBTable.DATE, false), payment.getDate().getDate(), false);
		update.addValue(DBUpdate.UPDATE, table.getColumn(Payment_DBTable.CC_ID, false), payment.getCc().getDbId());
		update.addValue(DBUpdate.UPDATE, table.getColumn(Payment_DBTable.AMOUNT, false), payment.getAmount());
		update.addValue(DBUpdate.UPDATE, table.getColumn(Payment_DBTable.PAYMENT_MODE_ID, false), payment.getPaymentMode().getDbId());
		update.addValue(DBUpdate.UPDATE, table.getColumn(Payment_DBTable.OBSERVATION, false), payment.getObservation());
		update.addValue(DBUpdate.WHERE, table.getColumn(Payment_DBTable.PAYMENT_ID, false), payment.getDbId());

		Database database = new Database();
		database.update(update);
		database.close();
	}



}
