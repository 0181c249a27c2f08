/*
 * Maps the machine table to Machine models and back: it builds SELECT queries that join the owning
 * company, the finance company, and the payment type and sell type rows of the shared definition
 * table. It turns each result row into a Machine and writes models back through INSERT and UPDATE.
 * The four child DBAOs are created once in the constructor with distinct alias prefixes. Each one
 * adds its own columns to the joined query and later reads those same aliased columns back from
 * the row, so getModelWithChild only works on rows from a query built by getQueryWithChild. Every
 * read method opens its own Database, runs one query, converts the rows, then closes the result
 * set and the database; SQL errors are logged, not thrown, so callers get partial or empty
 * results.
 */
package org.daltedor.fw.matp.db.dao;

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
import org.daltedor.fw.database.query.DBOR;
import org.daltedor.fw.database.query.DBSelect;
import org.daltedor.fw.database.query.DBUpdate;
import org.daltedor.fw.database.query.DBWhere;
import org.daltedor.fw.log.common.LogTools;
import org.daltedor.fw.matp.db.table.Company_DBTable;
import org.daltedor.fw.matp.db.table.Definition_DBTable;
import org.daltedor.fw.matp.db.table.Finance_Company_DBTable;
import org.daltedor.fw.matp.db.table.Machine_DBTable;
import org.daltedor.fw.matp.model.Company;
import org.daltedor.fw.matp.model.Definition;
import org.daltedor.fw.matp.model.Finance_Company;
import org.daltedor.fw.matp.model.Machine;
import org.daltedor.fw.utility.date.SDate;

/**
 * This class is the DBAO for all Machine in dataBase
 */
public class Machine_DBAO extends DBAO {
	
	/**
	 * Keys of the map passed to search, each selecting one criterion: SEARCH_REFERENCE and
	 * SEARCH_DESCRIPTION are read through String.valueOf, SEARCH_COMPANY holds a Company or null,
	 * and SEARCH_ACTIVE holds a Boolean.
	 */
	public static int SEARCH_REFERENCE = 1;
	public static int SEARCH_DESCRIPTION = 2;
	public static int SEARCH_COMPANY = 3;
	public static int SEARCH_ACTIVE = 4;
	
	/**
	 * Child DBAOs for the many-to-one links; they share this DBAO's query and result rows, so each
	 * needs its own alias prefix.
	 */
	private Company_DBAO  dbao_company = null; // <MANY_TO_ONE_CHILD_DBAO>
	private Definition_DBAO dbao_payment_type = null; // <MANY_TO_ONE_CHILD_DBAO>
	private Definition_DBAO dbao_machine_sell_type = null; // <MANY_TO_ONE_CHILD_DBAO>
	private Finance_Company_DBAO dbao_finance_company = null; // <MANY_TO_ONE_CHILD_DBAO>
	
	/**
	 * Constructor
	 * @param prefix : the prefix of the table Alias
	 */
	public Machine_DBAO (final String prefix) {
		// Each child appends its own suffix to the prefix, so with prefix "m" the children use
		// m_c, m_pt, m_mst and m_fc, and the two Definition_DBAO instances on the same table keep
		// separate aliases.
		super(new Machine_DBTable(prefix));
		this.dbao_company = new Company_DBAO(prefix + "_c"); // <MANY_TO_ONE_CHILD_DBAO>
		this.dbao_payment_type = new Definition_DBAO(prefix + "_pt"); // <MANY_TO_ONE_CHILD_DBAO>
		this.dbao_machine_sell_type = new Definition_DBAO(prefix + "_mst"); // <MANY_TO_ONE_CHILD_DBAO>
		this.dbao_finance_company = new Finance_Company_DBAO(prefix + "_fc"); // <MANY_TO_ONE_CHILD_DBAO>
	}

	/**
	 * Escape the backslashes and single quotes of a value inserted in a LIKE clause
	 * @param value : the value to escape
	 * @return : the escaped value
	 */
	private static String escapeLike (final Object value) {
		// Backslashes are doubled and each single quote becomes two, so the value stays inside the
		// quoted SQL literal: it's\d becomes it''s\\d. A null value becomes the four letters null
		// through String.valueOf.
		return String.valueOf(value).replace("\\", "\\\\").replace("'", "''");
	}

	/**
	 * Add the numeric part of a reference (after the third position) to the list, if it is numeric
	 * @param values : the list of numeric values
	 * @param reference : the reference
	 */
	private static void addNumericReference (final List<Integer> values, final String reference) {
		try {
			// The first three characters are skipped and the rest must parse as an int: "ABC0042"
			// adds 42, while "ABC" leaves an empty rest and "ABC12X" a non-numeric one, and both
			// are skipped.
			values.add(Integer.parseInt(reference.substring(3)));
		} catch (NumberFormatException cause) {
			// the reference is not numeric after the code, it is skipped
		}
	}

	/**
	 * Add the specific field and join for child in the query
	 * @param query : the DBSelect query
	 * @return : the DBSelect query
	 */
	@Override
	public DBSelect getQueryWithChild (DBSelect query) {
		// Starts from this table's own columns; callers in this class pass null and then use the
		// returned query, so the base call is what supplies the query object that the joins below
		// extend.
		query = super.getQuery(query);
		// The company DBAO adds its own columns and children first, then the join links OWNER_ID
		// to the company key.
		this.dbao_company.getQueryWithChild(query);
		query.addJoin(this.table, Machine_DBTable.OWNER_ID, this.dbao_company.getTable(), Company_DBTable.COMPANY_ID);
		
		// manage the payment type
		this.dbao_payment_type.getQueryWithChild(query);
		query.addJoin(this.table, Machine_DBTable.TYPE_PAIEMENT_ID, this.dbao_payment_type.getTable(), Definition_DBTable.ID);
		// Payment types and sell types both live in the definition table, so each join is narrowed
		// by its category constant to keep only definitions of the expected kind.
		query.addWhere(new DBWhere(this.dbao_payment_type.getTable(), Definition_DBTable.CATEGORY, DBWhere.EQUAL, Definition_DBAO.PAIEMENT_TYPE));
		
		// manage the sell type
		this.dbao_machine_sell_type.getQueryWithChild(query);
		query.addJoin(this.table, Machine_DBTable.MACHINE_SELL_ID, this.dbao_machine_sell_type.getTable(), Definition_DBTable.ID);
		query.addWhere(new DBWhere(this.dbao_machine_sell_type.getTable(), Definition_DBTable.CATEGORY, DBWhere.EQUAL, Definition_DBAO.MACHINE_SELL));
		
		// manage the finance company
		this.dbao_finance_company.getQuery(query);
		query.addJoin(this.table, Machine_DBTable.FINANCE_COMPANY_ID, this.dbao_finance_company.getTable(), Finance_Company_DBTable.FINANCE_COMPANY_ID);
		return query;
	}
	
	/**
	 * Transform the ResultSet line to the linked DBModel with the child OOM managing
	 * @param resultSet : the ResultSet line with all the Query fields
	 * @return : the linked DBModel
	 */
	@Override
	public Machine getModelWithChild(final ResultSet resultSet) {
		Machine machine = null;
		try {
			// A machine id of 0 marks a row that is not a real machine, and ResultSet.getInt also
			// returns 0 for SQL NULL, so both cases give null instead of a model.
			if (resultSet.getInt(this.table.getColumn(Machine_DBTable.MACHINE_ID)) != 0) {
				// Child models are read from the same row through the child DBAOs' aliased
				// columns. Each date is first checked for SQL NULL with getString, then parsed in
				// SDate.FORMAT_EN, the format insert and update write, so a missing date stays
				// null instead of failing to parse.
				machine = new Machine (resultSet.getInt(this.table.getColumn(Machine_DBTable.MACHINE_ID)),
						resultSet.getString(this.table.getColumn(Machine_DBTable.MATERIAL_REF)),
						resultSet.getString(this.table.getColumn(Machine_DBTable.MATERIAL_REF_BIS)),
						resultSet.getString(this.table.getColumn(Machine_DBTable.DESCRIPTION)),
						this.dbao_company.getModelWithChild(resultSet),
						resultSet.getString(this.table.getColumn(Machine_DBTable.SERIAL_NUMBER)),
						(resultSet.getString(this.table.getColumn(Machine_DBTable.MISE_EN_CIRCULATION_DATE)) == null ? null:new SDate(resultSet.getString(this.table.getColumn(Machine_DBTable.MISE_EN_CIRCULATION_DATE)), SDate.FORMAT_EN)),
						(resultSet.getString(this.table.getColumn(Machine_DBTable.ACHAT_DATE)) == null ? null:new SDate(resultSet.getString(this.table.getColumn(Machine_DBTable.ACHAT_DATE)), SDate.FORMAT_EN)),
						resultSet.getDouble(this.table.getColumn(Machine_DBTable.MONTANT_HT)),
						(resultSet.getString(this.table.getColumn(Machine_DBTable.CREDIT_BEGIN_DATE)) == null ? null:new SDate(resultSet.getString(this.table.getColumn(Machine_DBTable.CREDIT_BEGIN_DATE)), SDate.FORMAT_EN)),
						this.dbao_finance_company.getModel(resultSet),
						this.dbao_payment_type.getModelWithChild(resultSet),
						resultSet.getInt(this.table.getColumn(Machine_DBTable.FINANCE_DURATION)),
						resultSet.getDouble(this.table.getColumn(Machine_DBTable.DEPRECIATION)),
						(resultSet.getString(this.table.getColumn(Machine_DBTable.DEPRECIATION_BEGIN_DATE)) == null ? null:new SDate(resultSet.getString(this.table.getColumn(Machine_DBTable.DEPRECIATION_BEGIN_DATE)), SDate.FORMAT_EN)),
						this.dbao_machine_sell_type.getModelWithChild(resultSet),
						(resultSet.getString(this.table.getColumn(Machine_DBTable.SELL_DATE)) == null ? null:new SDate(resultSet.getString(this.table.getColumn(Machine_DBTable.SELL_DATE)), SDate.FORMAT_EN)),
						resultSet.getString(this.table.getColumn(Machine_DBTable.SELL_COMPANY)),
						resultSet.getDouble(this.table.getColumn(Machine_DBTable.SELL_AMOUNT)),
						resultSet.getBoolean(this.table.getColumn(Machine_DBTable.SHOW_MAINTENANCE)),
						resultSet.getInt(this.table.getColumn(Machine_DBTable.FIRST_RENT_QUANTITY)),
						resultSet.getDouble(this.table.getColumn(Machine_DBTable.FIRST_RENT_AMOUNT)),
						resultSet.getInt(this.table.getColumn(Machine_DBTable.OTHER_RENT_QUANTITY)),
						resultSet.getDouble(this.table.getColumn(Machine_DBTable.OTHER_RENT_AMOUNT)),
						resultSet.getDouble(this.table.getColumn(Machine_DBTable.RESIDUAL_RENT_AMOUNT))
						);
			}
		} catch (SQLException cause) {
			// A SQLException on any column leaves machine null, because the assignment only
			// happens once every constructor argument has been read.
			LogTools.addErrorLog("DB02", cause);
		}
		return machine;
	}
	
	/**
	 * Transform ResultSet line to the linked DBModel
	 * @param resultSet : the ResultSet line with all the Query fields
	 * @return : the linked DBModel
	 */
	@Override
	public Machine getModel(final ResultSet resultSet) {
		// Reads only this table's columns, for rows from a query built without joins; related
		// objects are built from the stored foreign keys alone.
		Machine machine = null;
		try {
			if (resultSet.getInt(this.table.getColumn(Machine_DBTable.MACHINE_ID)) != 0) {
				// The company and finance company come from their ids only, and each Definition
				// from -1, its category constant, the stored key and an empty string, so none of
				// the joined data is present.
				machine = new Machine (resultSet.getInt(this.table.getColumn(Machine_DBTable.MACHINE_ID)),
						resultSet.getString(this.table.getColumn(Machine_DBTable.MATERIAL_REF)),
						resultSet.getString(this.table.getColumn(Machine_DBTable.MATERIAL_REF_BIS)),
						resultSet.getString(this.table.getColumn(Machine_DBTable.DESCRIPTION)),
						new Company(resultSet.getInt(this.table.getColumn(Machine_DBTable.OWNER_ID))),
						resultSet.getString(this.table.getColumn(Machine_DBTable.SERIAL_NUMBER)),
						(resultSet.getString(this.table.getColumn(Machine_DBTable.MISE_EN_CIRCULATION_DATE)) == null ? null:new SDate(resultSet.getString(this.table.getColumn(Machine_DBTable.MISE_EN_CIRCULATION_DATE)), SDate.FORMAT_EN)),
						(resultSet.getString(this.table.getColumn(Machine_DBTable.ACHAT_DATE)) == null ? null:new SDate(resultSet.getString(this.table.getColumn(Machine_DBTable.ACHAT_DATE)), SDate.FORMAT_EN)),
						resultSet.getDouble(this.table.getColumn(Machine_DBTable.MONTANT_HT)),
						(resultSet.getString(this.table.getColumn(Machine_DBTable.CREDIT_BEGIN_DATE)) == null ? null:new SDate(resultSet.getString(this.table.getColumn(Machine_DBTable.CREDIT_BEGIN_DATE)), SDate.FORMAT_EN)),
						new Finance_Company(resultSet.getInt(this.table.getColumn(Machine_DBTable.FINANCE_COMPANY_ID))),
						new Definition(-1, Definition_DBAO.PAIEMENT_TYPE, resultSet.getInt(this.table.getColumn(Machine_DBTable.TYPE_PAIEMENT_ID)), ""),
						resultSet.getInt(this.table.getColumn(Machine_DBTable.FINANCE_DURATION)),
						resultSet. getDouble(this.table.getColumn(Machine_DBTable.DEPRECIATION)),
						(resultSet.getString(this.table.getColumn(Machine_DBTable.DEPRECIATION_BEGIN_DATE)) == null ? null:new SDate(resultSet.getString(this.table.getColumn(Machine_DBTable.DEPRECIATION_BEGIN_DATE)), SDate.FORMAT_EN)),
						new Definition(-1, Definition_DBAO.MACHINE_SELL, resultSet.getInt(this.table.getColumn(Machine_DBTable.MACHINE_SELL_ID)), ""),
						(resultSet.getString(this.table.getColumn(Machine_DBTable.SELL_DATE)) == null ? null:new SDate(resultSet.getString(this.table.getColumn(Machine_DBTable.SELL_DATE)), SDate.FORMAT_EN)),
						resultSet.getString(this.table.getColumn(Machine_DBTable.SELL_COMPANY)),
						resultSet.getDouble(this.table.getColumn(Machine_DBTable.SELL_AMOUNT)),
						resultSet.getBoolean(this.table.getColumn(Machine_DBTable.SHOW_MAINTENANCE)),
						resultSet.getInt(this.table.getColumn(Machine_DBTable.FIRST_RENT_QUANTITY)),
						resultSet.getDouble(this.table.getColumn(Machine_DBTable.FIRST_RENT_AMOUNT)),
						resultSet.getInt(this.table.getColumn(Machine_DBTable.OTHER_RENT_QUANTITY)),
						resultSet.getDouble(this.table.getColumn(Machine_DBTable.OTHER_RENT_AMOUNT)),
						resultSet.getDouble(this.table.getColumn(Machine_DBTable.RESIDUAL_RENT_AMOUNT))
						);
			}
		} catch (SQLException cause) {
			LogTools.addErrorLog("DB02", cause);
		}
		return machine;
	}
	
	/**
	 * Retrieve all Machine from this finance_company
	 * @param fc : the Finance_Company
	 * @return : the List of Machine
	 */
	public List<Machine> getWithFinanceCompany(final Finance_Company fc) {
		List<Machine> machines = new ArrayList<Machine>();
		// extract the machines from Database
		DBSelect query = this.getQueryWithChild(null);
		// fc must not be null, since its id is read directly to filter on FINANCE_COMPANY_ID.
		query.addWhere(new DBWhere(this.table, Machine_DBTable.FINANCE_COMPANY_ID, DBWhere.EQUAL, fc.getDbId()));
		Database database = new Database();
		ResultSet resultSet = database.getSelectResult(query);
		try {
			while (resultSet.next()) {
				Machine line = this.getModelWithChild(resultSet);
				// Rows that map to null, such as those with a machine id of 0, are dropped from
				// the list.
				if (line != null) {
					machines.add(line);
				}
			}
			resultSet.close();
		} catch (SQLException cause) {
			// If reading fails midway, the error is logged and the machines read so far are
			// returned; the database is still closed below.
			LogTools.addErrorLog("DB01", cause);
		}
		database.close();
		return machines;
	}
	
	/**
	 * Retrieve the max ID cfsf between min and max
	 * @param cfsf : String : the cfsf to get
	 * @param min : integer
	 * @param max : integer
	 * @return : the max ID
	 */
	public int getMaxId (final String cfsf, final int min, final int max) {
		// Starting from min makes min the answer when no reference yields a number in range, and
		// only values strictly above the current result and strictly below max replace it. With
		// min 100, max 200 and references ABC150, ABC199 and ABC250, the result is 199; with only
		// ABC250 it stays 100.
		int result = min;
		// A plain query without joins is enough, as only the two reference columns of this table
		// are read.
		DBSelect query = this.getQuery(null);
		// cfsf may appear anywhere in either reference, but the number is always taken from the
		// fourth character onward, whatever the length of cfsf.
		query.addOr(new DBOR(
				new DBWhere(this.table.getColumn(Machine_DBTable.MATERIAL_REF) + " LIKE '%" + escapeLike(cfsf) + "%'"),
				new DBWhere(this.table.getColumn(Machine_DBTable.MATERIAL_REF_BIS) + " LIKE '%" + escapeLike(cfsf) + "%'")
				));
		Database database = new Database();
		ResultSet resultSet = database.getSelectResult(query);
		try {
			// The list keeps growing across rows and is rescanned after each row; rescanning can
			// only raise the result, so the final value is the best over all rows.
			List<Integer> iResults = new ArrayList<Integer>();
			while (resultSet.next()) {
				addNumericReference(iResults, resultSet.getString(this.table.getColumn(Machine_DBTable.MATERIAL_REF)));
				// MATERIAL_REF_BIS is parsed only when non-empty, so substring(3) is never called
				// on an empty second reference.
				if (!resultSet.getString(this.table.getColumn(Machine_DBTable.MATERIAL_REF_BIS)).isEmpty()) {
					addNumericReference(iResults, resultSet.getString(this.table.getColumn(Machine_DBTable.MATERIAL_REF_BIS)));
				}
				for (int iResult : iResults) {
					if ((iResult< max) && (iResult> result)) {
						result = iResult;
					}
				}
			}
			resultSet.close();
		} catch (SQLException cause) {
			LogTools.addErrorLog("DB01", cause);
		}
		database.close();
		return result;
	}
	
	/**
	 * Control if this reference already exist in other Machine
	 * @param reference : the reference
	 * @param current : the current Machine -> can be null
	 * @return : yes if this reference is used in other Machine else no
	 */
	public boolean existReference (final String reference, final Machine current) {
		boolean result = false;
		// The joined query is used because a matching row is turned into a full Machine to compare
		// with current.
		DBSelect query = this.getQueryWithChild(null);
		// Matches the reference exactly against either column, so a value used as one machine's
		// main reference and another's second reference counts as taken.
		query.addOr(new DBOR(
				new DBWhere(this.table, Machine_DBTable.MATERIAL_REF, DBWhere.EQUAL, reference),
				new DBWhere(this.table, Machine_DBTable.MATERIAL_REF_BIS, DBWhere.EQUAL, reference)
				));
		Database database = new Database();
		ResultSet resultSet = database.getSelectResult(query);
		try {
			// Only the first returned row is examined: a match makes the result true unless
			// Machine.equals says that row is current; with current null, every match counts.
			if (resultSet.next()) {
				result = true;
				Machine machine = this.getModelWithChild(resultSet);
				// he must not be equal to the current
				if ((current != null) && (current.equals(machine))) {
					result = false;
				}
			}
			resultSet.close();
		} catch (SQLException cause) {
			LogTools.addErrorLog("DB01", cause);
		}
		database.close();
		return result;
	}
	
	/**
	 * Return the list of Machine with the criteria
	 * @param datas : key : integer SEARCH_* : value : Object
	 * @return : the List of Machine
	 */
	public List<Machine> search (final HashMap<Integer, Object>datas) {
		List<Machine> machines = new ArrayList<Machine>();
		DBSelect query = this.getQueryWithChild(null);
		// The SEARCH_REFERENCE text may match as a substring of either reference column;
		// escapeLike doubles quotes and backslashes so the text stays inside the SQL literal.
		query.addOr(new DBOR(
				new DBWhere(this.table.getColumn(Machine_DBTable.MATERIAL_REF) + " LIKE '%" + escapeLike(datas.get(SEARCH_REFERENCE)) + "%'"),
				new DBWhere(this.table.getColumn(Machine_DBTable.MATERIAL_REF_BIS) + " LIKE '%" + escapeLike(datas.get(SEARCH_REFERENCE)) + "%'")
				));
		// An empty description text gives LIKE '%%', which matches every non-null description.
		query.addWhere(new DBWhere(this.table.getColumn(Machine_DBTable.DESCRIPTION) + " LIKE '%" + escapeLike(datas.get(SEARCH_DESCRIPTION)) + "%'"));
		// The company filter is optional: a null entry leaves owners unrestricted, otherwise the
		// value is cast to Company and its id is compared with OWNER_ID.
		if (datas.get(SEARCH_COMPANY) != null) {
			query.addWhere(new DBWhere(this.table, Machine_DBTable.OWNER_ID, DBWhere.EQUAL, ((Company)datas.get(SEARCH_COMPANY)).getDbId()));
		}
		// The entry is cast to Boolean and unboxed, so the map has to hold a Boolean for
		// SEARCH_ACTIVE; true keeps only machines whose MACHINE_SELL_ID is 1.
		if ((Boolean)datas.get(SEARCH_ACTIVE)) {
			query.addWhere(new DBWhere(this.table, Machine_DBTable.MACHINE_SELL_ID, DBWhere.EQUAL, 1));
		}
		
		// Do not retrieve the VIRTUAL_LINE
		query.addWhere(new DBWhere(this.table, Machine_DBTable.MACHINE_ID, DBWhere.NOT_EQUAL, 0));
		
		// Add the order by
		query.addOrderBy(new DBOrderBy(this.table, Machine_DBTable.MATERIAL_REF, DBOrderBy.ASC));
		// extract all from the database
		Database database = new Database();
		ResultSet resultSet = database.getSelectResult(query);
		try {
			while (resultSet.next()) {
				machines.add(this.getModelWithChild(resultSet));
			}
			resultSet.close();
		} catch (SQLException cause) {
			LogTools.addErrorLog("DB01", cause);
		}
		database.close();
		return machines;
	}
	
	/**
	 * Extract all elements from database
	 * @param withChild : TRUE to get all child elements
	 * @return : the List of all DBModel
	 */
	@Override
	public List<DBModel> getAll(final boolean withChild) {
		List<DBModel> all = new ArrayList<DBModel>();
		// extract all from the database
		DBSelect query = this.getQueryWithChild(null);
		// Sorted ascending by the column that the table declares as its default order.
		query.addOrderBy(new DBOrderBy(this.table, this.table.getOrderByDefaultColumn(), DBOrderBy.ASC));
		Database database = new Database();
		ResultSet resultSet = database.getSelectResult(query);
		try {
			while (resultSet.next()) {
				Machine line = this.getModelWithChild(resultSet);
				if (line != null) {
					all.add(line);
				}
			}
			resultSet.close();
		} catch (SQLException cause) {
			LogTools.addErrorLog("DB01", cause);
		}
		database.close();
		return all;
	}
	
	/**
	 * Insert the DBModel in the Database
	 * @param model : the DBModel to insert
	 * @return : the Database ID inserted
	 */
	@Override
	public int insert (final DBModel model) {
		// The cast requires a Machine; any other DBModel throws ClassCastException.
		Machine machine = (Machine)model;
		
		// No machine id is supplied; the key read back after execution becomes the new id.
		DBInsert query = new DBInsert(this.table);
		query.addValue(this.table.getColumn(Machine_DBTable.MATERIAL_REF, false), machine.getMaterial_ref());
		query.addValue(this.table.getColumn(Machine_DBTable.MATERIAL_REF_BIS, false), machine.getMaterial_ref_bis());
		query.addValue(this.table.getColumn(Machine_DBTable.DESCRIPTION, false), machine.getDescription());
		// Owner, finance company and payment type must be set, since their ids are read without
		// null checks; null dates are written as null, others in SDate.FORMAT_EN so that getModel
		// can parse them back.
		query.addValue(this.table.getColumn(Machine_DBTable.OWNER_ID, false), machine.getOwner().getDbId());
		query.addValue(this.table.getColumn(Machine_DBTable.SERIAL_NUMBER, false), machine.getSerial_number());
		query.addValue(this.table.getColumn(Machine_DBTable.MISE_EN_CIRCULATION_DATE, false), (machine.getMise_en_circulation() == null ? null:machine.getMise_en_circulation().getFormattedDate(SDate.FORMAT_EN)));
		query.addValue(this.table.getColumn(Machine_DBTable.ACHAT_DATE, false), (machine.getAchat() == null ? null:machine.getAchat().getFormattedDate(SDate.FORMAT_EN)));
		query.addValue(this.table.getColumn(Machine_DBTable.MONTANT_HT, false), machine.getMontant_ht());
		query.addValue(this.table.getColumn(Machine_DBTable.CREDIT_BEGIN_DATE, false), (machine.getCredit_begin() == null ? null:machine.getCredit_begin().getFormattedDate(SDate.FORMAT_EN)));
		query.addValue(this.table.getColumn(Machine_DBTable.FINANCE_COMPANY_ID, false), machine.getFinance_company().getDbId());
		query.addValue(this.table.getColumn(Machine_DBTable.TYPE_PAIEMENT_ID, false), machine.getType_paiement().getId());
		query.addValue(this.table.getColumn(Machine_DBTable.FINANCE_DURATION, false), machine.getFinance_duration());
		query.addValue(this.table.getColumn(Machine_DBTable.DEPRECIATION, false), machine.getDepreciation());
		query.addValue(this.table.getColumn(Machine_DBTable.DEPRECIATION_BEGIN_DATE, false), (machine.getDepreciation_begin() == null ? null:machine.getDepreciation_begin().getFormattedDate(SDate.FORMAT_EN)));
		query.addValue(this.table.getColumn(Machine_DBTable.SHOW_MAINTENANCE, false), machine.getShowMaintenance());
		query.addValue(this.table.getColumn(Machine_DBTable.FIRST_RENT_QUANTITY, false), machine.getFirst_rent_quantity());
		query.addValue(this.table.getColumn(Machine_DBTable.FIRST_RENT_AMOUNT, false), machine.getFirst_rent_amount());
		query.addValue(this.table.getColumn(Machine_DBTable.OTHER_RENT_QUANTITY, false), machine.getOther_rent_quantity());
		query.addValue(this.table.getColumn(Machine_DBTable.OTHER_RENT_AMOUNT, false), machine.getOther_rent_amount());
		query.addValue(this.table.getColumn(Machine_DBTable.RESIDUAL_RENT_AMOUNT, false), machine.getResidual_rent_amount());
		// A new machine gets an empty SELL_COMPANY; the sell type, sell date and sell amount are
		// written only by update.
		query.addValue(this.table.getColumn(Machine_DBTable.SELL_COMPANY, false), "");
		
		Database database = new Database();
		ResultSet resultSet = database.getInsertResult(query);
		// The first column of the first returned row is taken as the generated key; with no row or
		// on an SQLException the method returns -1.
		int code = -1;
		try {
			if (resultSet.next()) {
				code = resultSet.getInt(1);
			}
			resultSet.close();
		} catch (SQLException cause) {
			LogTools.addErrorLog("DB01", cause);
		}
		database.close();
		return code;
	}

	/**
	 * Update the DBModel in the database with the same ID
	 * @param model : the DBModel to update
	 */
	@Override
	public void update (final DBModel model) {
		Machine machine = (Machine)model;
		
		DBUpdate query = new DBUpdate(this.table);
		// Every mapped column is rewritten from the model, not only the ones that changed.
		query.addValue(DBUpdate.UPDATE, this.table.getColumn(Machine_DBTable.MATERIAL_REF, false), machine.getMaterial_ref());
		query.addValue(DBUpdate.UPDATE, this.table.getColumn(Machine_DBTable.MATERIAL_REF_BIS, false), machine.getMaterial_ref_bis());
		query.addValue(DBUpdate.UPDATE, this.table.getColumn(Machine_DBTable.DESCRIPTION, false), machine.getDescription());
		query.addValue(DBUpdate.UPDATE, this.table.getColumn(Machine_DBTable.OWNER_ID, false), machine.getOwner().getDbId());
		query.addValue(DBUpdate.UPDATE, this.table.getColumn(Machine_DBTable.SERIAL_NUMBER, false), machine.getSerial_number());
		query.addValue(DBUpdate.UPDATE, this.table.getColumn(Machine_DBTable.MISE_EN_CIRCULATION_DATE, false), (machine.getMise_en_circulation() == null ? null:machine.getMise_en_circulation().getFormattedDate(SDate.FORMAT_EN)));
		query.addValue(DBUpdate.UPDATE, this.table.getColumn(Machine_DBTable.ACHAT_DATE, false), (machine.getAchat() == null ? null:machine.getAchat().getFormattedDate(SDate.FORMAT_EN)));
		query.addValue(DBUpdate.UPDATE, this.table.getColumn(Machine_DBTable.MONTANT_HT, false), machine.getMontant_ht());
		query.addValue(DBUpdate.UPDATE, this.table.getColumn(Machine_DBTable.CREDIT_BEGIN_DATE, false), (machine.getCredit_begin() == null ? null:machine.getCredit_begin().getFormattedDate(SDate.FORMAT_EN)));
		query.addValue(DBUpdate.UPDATE, this.table.getColumn(Machine_DBTable.FINANCE_COMPANY_ID, false), machine.getFinance_company().getDbId());
		query.addValue(DBUpdate.UPDATE, this.table.getColumn(Machine_DBTable.TYPE_PAIEMENT_ID, false), machine.getType_paiement().getId());
		query.addValue(DBUpdate.UPDATE, this.table.getColumn(Machine_DBTable.FINANCE_DURATION, false), machine.getFinance_duration());
		query.addValue(DBUpdate.UPDATE, this.table.getColumn(Machine_DBTable.DEPRECIATION, false), machine.getDepreciation());
		query.addValue(DBUpdate.UPDATE, this.table.getColumn(Machine_DBTable.DEPRECIATION_BEGIN_DATE, false), (machine.getDepreciation_begin() == null ? null:machine.getDepreciation_begin().getFormattedDate(SDate.FORMAT_EN)));
		query.addValue(DBUpdate.UPDATE, this.table.getColumn(Machine_DBTable.SHOW_MAINTENANCE, false), machine.getShowMaintenance());
		query.addValue(DBUpdate.UPDATE, this.table.getColumn(Machine_DBTable.FIRST_RENT_QUANTITY, false), machine.getFirst_rent_quantity());
		query.addValue(DBUpdate.UPDATE, this.table.getColumn(Machine_DBTable.FIRST_RENT_AMOUNT, false), machine.getFirst_rent_amount());
		query.addValue(DBUpdate.UPDATE, this.table.getColumn(Machine_DBTable.OTHER_RENT_QUANTITY, false), machine.getOther_rent_quantity());
		query.addValue(DBUpdate.UPDATE, this.table.getColumn(Machine_DBTable.OTHER_RENT_AMOUNT, false), machine.getOther_rent_amount());
		query.addValue(DBUpdate.UPDATE, this.table.getColumn(Machine_DBTable.RESIDUAL_RENT_AMOUNT, false), machine.getResidual_rent_amount());
		
		// Sell data is written here, so the machine sell definition must be non-null; a null sell
		// date clears the stored one.
		query.addValue(DBUpdate.UPDATE, this.table.getColumn(Machine_DBTable.MACHINE_SELL_ID, false), machine.getMachine_sell().getId());
		query.addValue(DBUpdate.UPDATE, this.table.getColumn(Machine_DBTable.SELL_DATE, false), (machine.getSell_date() == null ? null:machine.getSell_date().getFormattedDate(SDate.FORMAT_EN)));
		query.addValue(DBUpdate.UPDATE, this.table.getColumn(Machine_DBTable.SELL_COMPANY, false), machine.getSell_company());
		query.addValue(DBUpdate.UPDATE, this.table.getColumn(Machine_DBTable.SELL_AMOUNT, false), machine.getSellAmount());
		
		// The WHERE value is the model's id, so only rows with that MACHINE_ID change; an id with
		// no row updates nothing.
		query.addValue(DBUpdate.WHERE, this.table.getColumn(Machine_DBTable.MACHINE_ID, false), machine.getDbId());
		
		Database database = new Database();
		// Unlike insert, no result is read back and nothing tells the caller how many rows
		// changed.
		database.update(query);
		database.close();
	}
}
