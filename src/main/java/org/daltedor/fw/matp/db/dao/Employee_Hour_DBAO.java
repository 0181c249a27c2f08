/*
 * Reads and writes employee hour rows, each tied to an employee, a machine, a type definition and
 * a sub facture id, and answers listing, search, billing and monthly-total queries over them.
 * Queries that need related objects start from getQueryWithChild, which joins the three child
 * DBAOs' tables. getModelWithChild then turns each joined row into a model, letting each child
 * DBAO read its own columns from the same result set. The SUB_FACTURE_ID column also acts as a
 * state: 0 marks rows that getFacturable returns when no sub facture is given, -1 marks new rows
 * of other types, -2 marks rows read by getInterneExpense, and a positive value is the linked sub
 * facture. insert sets 0 or -1 from the type, updateSubFacture and resetSubFacture move rows into
 * and out of a sub facture, and update keeps positive and -2 values. Each method that runs SQL
 * opens a new Database and closes it before returning, and read errors are logged rather than
 * thrown.
 */
package org.daltedor.fw.matp.db.dao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.daltedor.fw.database.common.DBAO;
import org.daltedor.fw.database.common.DBGroupBy;
import org.daltedor.fw.database.common.DBOrderBy;
import org.daltedor.fw.database.common.Database;
import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.database.query.DBInsert;
import org.daltedor.fw.database.query.DBOR;
import org.daltedor.fw.database.query.DBSelect;
import org.daltedor.fw.database.query.DBUpdate;
import org.daltedor.fw.database.query.DBWhere;
import org.daltedor.fw.log.common.LogTools;
import org.daltedor.fw.matp.db.table.Definition_DBTable;
import org.daltedor.fw.matp.db.table.Employee_DBTable;
import org.daltedor.fw.matp.db.table.Employee_Hour_DBTable;
import org.daltedor.fw.matp.db.table.Machine_DBTable;
import org.daltedor.fw.matp.model.Definition;
import org.daltedor.fw.matp.model.Employee;
import org.daltedor.fw.matp.model.Facture;
import org.daltedor.fw.matp.model.Machine;
import org.daltedor.fw.matp.model.Sub_Facture;
import org.daltedor.fw.matp.model.facturable.Employee_Hour;
import org.daltedor.fw.utility.date.DateTools;
import org.daltedor.fw.utility.date.SDate;

/**
 * The inherited table field is the Employee_Hour_DBTable built in the constructor; this class's
 * own column lookups all go through it.
 */
public class Employee_Hour_DBAO extends DBAO {

	public static int SYNTH_HOURS_DAY	= 1;
	public static int SYNTH_HOURS_MONTH	= 2;
	public static int SYNTH_HOURS_YEAR	= 3;
	public static int SYNTH_HOURS_ALL	= 4;

	/**
	 * Filters for getHoursPerMonth's type argument: TOTAL applies no type filter, WORK keeps type
	 * ids 1 and 5, ATELIER keeps id 2, and NO_WORK keeps every other id, so for rows with a type
	 * id the three narrower sums add up to TOTAL.
	 */
	public static int SYNTH_TOTAL		= 1;
	public static int SYNTH_WORK		= 2;
	public static int SYNTH_ATELIER		= 3;
	public static int SYNTH_NO_WORK		= 4;

	/**
	 * Keys of the map passed to search; MIN_DATE and MAX_DATE must map to SDate values, while the
	 * others map to an Employee, Machine or Definition or are absent.
	 */
	public static int SEARCH_MIN_DATE	= 1;
	public static int SEARCH_MAX_DATE	= 2;
	public static int SEARCH_TYPE		= 3;
	public static int SEARCH_MACHINE	= 4;
	public static int SEARCH_EMPLOYEE	= 5;

	/**
	 * Keys for getSpecificValue; they reuse the same integers as the SEARCH keys but are only
	 * compared against each other.
	 */
	public static int SPEC_MIN_DATE		= 1;
	public static int SPEC_MAX_DATE		= 2;
	public static int SPEC_ALL_TYPE		= 3;
	public static int SPEC_ALL_MACHINE	= 4;
	public static int SPEC_ALL_EMPLOYEE	= 5;

	/**
	 * Child DBAOs used both to add their tables to joined queries and to read their part of each
	 * joined row.
	 */
	private Employee_DBAO		dbao_employee		= null;
	private Machine_DBAO		dbao_machine		= null;
	private Definition_DBAO		dbao_definition		= null;

	/**
	 * Suffixes on the prefix give each child table its own name, so all four tables can be joined
	 * in one query without clashing.
	 */
	public Employee_Hour_DBAO(String pre) {
		super(new Employee_Hour_DBTable(pre));

		dbao_employee = new Employee_DBAO(pre + "_e");
		dbao_machine = new Machine_DBAO(pre + "_mach");
		dbao_definition = new Definition_DBAO(pre + "_ht");
	}

	/**
	 * Callers pass null and use the returned query, so the base getQuery must supply one. Each
	 * child adds its own part first and is then joined on its id column. The category condition
	 * keeps only work-hours definitions, so an hour row whose type id points at a definition of
	 * another category drops out of every query built from this method.
	 */
	@Override
	public DBSelect getQueryWithChild(DBSelect query) {
		// Main table
		query = super.getQuery(query);
		// Employee
		dbao_employee.getQueryWithChild(query);
		query.addJoin(table, Employee_Hour_DBTable.EMPLOYEE_ID, dbao_employee.getTable(), Employee_DBTable.EMPLOYEE_ID);
		// Machine
		dbao_machine.getQueryWithChild(query);
		query.addJoin(table, Employee_Hour_DBTable.MACHINE_ID, dbao_machine.getTable(), Machine_DBTable.MACHINE_ID);
		// Type
		dbao_definition.getQueryWithChild(query);
		query.addJoin(table, Employee_Hour_DBTable.TYPE_ID, dbao_definition.getTable(), Definition_DBTable.ID);
		query.addWhere(new DBWhere(dbao_definition.getTable(), Definition_DBTable.CATEGORY, DBWhere.EQUAL, Definition_DBAO.WORK_HOURS_TYPE));
		return query;
	}

	/**
	 * Reads this table's columns by their qualified names and hands the same cursor row to each
	 * child DBAO for its own columns, so the result set must come from getQueryWithChild. The date
	 * is stored as text in FORMAT_EN. On SQLException the error is logged and null is returned,
	 * and the list-building callers add that null as is.
	 */
	@Override
	public Employee_Hour getModelWithChild(ResultSet rs) {
		Employee_Hour employee_hour = null;
		try {
			employee_hour = new Employee_Hour(
					rs.getInt(table.getColumn(Employee_Hour_DBTable.EMPLOYEE_HOUR_ID)),
					dbao_employee.getModelWithChild(rs),
					new SDate(rs.getString(table.getColumn(Employee_Hour_DBTable.DATE)), SDate.FORMAT_EN),
					rs.getDouble(table.getColumn(Employee_Hour_DBTable.HOURS)),
					dbao_definition.getModelWithChild(rs),
					dbao_machine.getModelWithChild(rs),
					rs.getString(table.getColumn(Employee_Hour_DBTable.CITY)),
					rs.getInt(table.getColumn(Employee_Hour_DBTable.DISTANCE)),
					rs.getDouble(table.getColumn(Employee_Hour_DBTable.REPAS)),
					rs.getDouble(table.getColumn(Employee_Hour_DBTable.IGD)),
					rs.getDouble(table.getColumn(Employee_Hour_DBTable.AUTRE)),
					rs.getInt(table.getColumn(Employee_Hour_DBTable.SUB_FACTURE_ID))
			);
		} catch (SQLException e) {
			LogTools.addErrorLog("DB02", e);
		}
		return employee_hour;
	}

	/**
	 * Same fields as getModelWithChild, but read only from this table. Employee, machine and type
	 * become objects that carry just their ids, with the type tagged with the work-hours category,
	 * so this works on a plain getQuery result.
	 */
	@Override
	public Employee_Hour getModel(ResultSet rs) {
		Employee_Hour employee_hour = null;
		try {
			employee_hour = new Employee_Hour(
					rs.getInt(table.getColumn(Employee_Hour_DBTable.EMPLOYEE_HOUR_ID)),
					new Employee(rs.getInt(table.getColumn(Employee_Hour_DBTable.EMPLOYEE_ID))),
					new SDate(rs.getString(table.getColumn(Employee_Hour_DBTable.DATE)), SDate.FORMAT_EN),
					rs.getDouble(table.getColumn(Employee_Hour_DBTable.HOURS)),
					new Definition(Definition_DBAO.WORK_HOURS_TYPE, rs.getInt(table.getColumn(Employee_Hour_DBTable.TYPE_ID))),
					new Machine(rs.getInt(table.getColumn(Employee_Hour_DBTable.MACHINE_ID))),
					rs.getString(table.getColumn(Employee_Hour_DBTable.CITY)),
					rs.getInt(table.getColumn(Employee_Hour_DBTable.DISTANCE)),
					rs.getDouble(table.getColumn(Employee_Hour_DBTable.REPAS)),
					rs.getDouble(table.getColumn(Employee_Hour_DBTable.IGD)),
					rs.getDouble(table.getColumn(Employee_Hour_DBTable.AUTRE)),
					rs.getInt(table.getColumn(Employee_Hour_DBTable.SUB_FACTURE_ID))
			);
		} catch (SQLException e) {
			LogTools.addErrorLog("DB02", e);
		}
		return employee_hour;
	}

	/**
	 * Returns every row linked to the given sub facture with its children loaded; the list is
	 * empty if none match or if the read fails.
	 */
	public List<Employee_Hour> getWithSubFacture(Sub_Facture sub_facture) {
		List<Employee_Hour> datas = new ArrayList<Employee_Hour>();
		DBSelect query = getQueryWithChild(null);
		query.addWhere(new DBWhere(table, Employee_Hour_DBTable.SUB_FACTURE_ID, DBWhere.EQUAL, sub_facture.getDbId()));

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
	 * DISTINCT on YEAR(date) yields each year that has at least one row. Unlike getQueryWithChild,
	 * no join or category filter applies here, so rows of any type count.
	 */
	public List<Integer> getListOfYear() {
		List<Integer> years = new ArrayList<Integer>();

		DBSelect query = new DBSelect();
		query.addSelect("YEAR(" + table.getColumn(Employee_Hour_DBTable.DATE) + ") AS YEAR");
		query.setDistinct(true);
		query.addFrom(table);
		query.addOrderBy(new DBOrderBy(table, Employee_Hour_DBTable.DATE, DBOrderBy.ASC));

		Database database = new Database();
		ResultSet rs = database.getSelectResult(query);
		try {
			while (rs.next()) {
				years.add(rs.getInt("YEAR"));
			}
			rs.close();
		} catch (SQLException e) {
			LogTools.addErrorLog("DB01", e);
		}
		database.close();

		return years;
	}

	/**
	 * Same as getListOfYear but limited to one year; year is an int and is written straight into
	 * the condition text.
	 */
	public List<Integer> getListOfMonth(int year) {
		List<Integer> months = new ArrayList<Integer>();

		DBSelect query = new DBSelect();
		query.addSelect("MONTH(" + table.getColumn(Employee_Hour_DBTable.DATE) + ") AS MONTH");
		query.setDistinct(true);
		query.addFrom(table);
		query.addWhere(new DBWhere("YEAR(" + table.getColumn(Employee_Hour_DBTable.DATE) + ") = " + year));
		query.addOrderBy(new DBOrderBy(table, Employee_Hour_DBTable.DATE, DBOrderBy.ASC));

		Database database = new Database();
		ResultSet rs = database.getSelectResult(query);
		try {
			while (rs.next()) {
				months.add(rs.getInt("MONTH"));
			}
			rs.close();
		} catch (SQLException e) {
			LogTools.addErrorLog("DB01", e);
		}
		database.close();

		return months;
	}

	/**
	 * Same as getListOfMonth but narrowed to one month of one year, returning the day numbers that
	 * have rows.
	 */
	public List<Integer> getListOfDay(int year, int month) {
		List<Integer> days = new ArrayList<Integer>();

		DBSelect query = new DBSelect();
		query.addSelect("DAY(" + table.getColumn(Employee_Hour_DBTable.DATE) + ") AS DAY");
		query.setDistinct(true);
		query.addFrom(table);
		query.addWhere(new DBWhere("YEAR(" + table.getColumn(Employee_Hour_DBTable.DATE) + ") = " + year));
		query.addWhere(new DBWhere("MONTH(" + table.getColumn(Employee_Hour_DBTable.DATE) + ") = " + month));
		query.addOrderBy(new DBOrderBy(table, Employee_Hour_DBTable.DATE, DBOrderBy.ASC));

		Database database = new Database();
		ResultSet rs = database.getSelectResult(query);
		try {
			while (rs.next()) {
				days.add(rs.getInt("DAY"));
			}
			rs.close();
		} catch (SQLException e) {
			LogTools.addErrorLog("DB01", e);
		}
		database.close();

		return days;
	}

	/**
	 * Returns an SDate for SPEC_MIN_DATE or SPEC_MAX_DATE, and a List of Definition, Machine or
	 * Employee for the three SPEC_ALL keys; callers cast the result according to the key they
	 * passed.
	 */
	@SuppressWarnings("unchecked")
	public Object getSpecificValue(int key) {
		Object datas = null;

		DBSelect query = new DBSelect();
		query.addFrom(table);
		query.setDistinct(true);
		// MIN without GROUP BY already gives a single row, so the 0,1 limit only restates that.
		if (key == Employee_Hour_DBAO.SPEC_MIN_DATE) {
			query.addSelect("MIN(" + table.getColumn(Employee_Hour_DBTable.DATE) + ") as MIN_VALUE");
			query.addLimit("0,1");
		} else if (key == Employee_Hour_DBAO.SPEC_MAX_DATE) {
			query.addSelect("MAX(" + table.getColumn(Employee_Hour_DBTable.DATE) + ") as MAX_VALUE");
			query.addLimit("0,1");
		} else if (key == Employee_Hour_DBAO.SPEC_ALL_TYPE) {
			dbao_definition.getQueryWithChild(query);
			query.addWhere(new DBWhere(dbao_definition.getTable(), Definition_DBTable.CATEGORY, DBWhere.EQUAL, Definition_DBAO.WORK_HOURS_TYPE));
			query.addJoin(table, Employee_Hour_DBTable.TYPE_ID, dbao_definition.getTable(), Definition_DBTable.ID);
			datas = new ArrayList<Definition>();
		} else if (key == Employee_Hour_DBAO.SPEC_ALL_MACHINE) {
			dbao_machine.getQueryWithChild(query);
			query.addJoin(table, Employee_Hour_DBTable.MACHINE_ID, dbao_machine.getTable(), Machine_DBTable.MACHINE_ID);
			datas = new ArrayList<Machine>();
		} else if (key == Employee_Hour_DBAO.SPEC_ALL_EMPLOYEE) {
			dbao_employee.getQueryWithChild(query);
			query.addJoin(table, Employee_Hour_DBTable.EMPLOYEE_ID, dbao_employee.getTable(), Employee_DBTable.EMPLOYEE_ID);
			datas = new ArrayList<Employee>();
		}

		Database database = new Database();
		ResultSet rs = database.getSelectResult(query);
		try {
			// For the date keys, the single aggregate row replaces the null result; for the list
			// keys, the matching child DBAO reads each row.
			while (rs.next()) {
				if (key == Employee_Hour_DBAO.SPEC_MIN_DATE) {
					datas = new SDate(rs.getString("MIN_VALUE"), SDate.FORMAT_EN);
				} else if (key == Employee_Hour_DBAO.SPEC_MAX_DATE) {
					datas = new SDate(rs.getString("MAX_VALUE"), SDate.FORMAT_EN);
				} else if (key == Employee_Hour_DBAO.SPEC_ALL_TYPE) {
					((List<Definition>) datas).add(dbao_definition.getModelWithChild(rs));
				} else if (key == Employee_Hour_DBAO.SPEC_ALL_MACHINE) {
					((List<Machine>) datas).add(dbao_machine.getModelWithChild(rs));
				} else if (key == Employee_Hour_DBAO.SPEC_ALL_EMPLOYEE) {
					((List<Employee>) datas).add(dbao_employee.getModelWithChild(rs));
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
	 * Both date bounds are inclusive and compared as FORMAT_EN text, so both keys must hold an
	 * SDate; a missing one throws NullPointerException at the cast's method call. A null or absent
	 * employee, machine or type key adds no condition. Results come newest date first, then by
	 * employee id.
	 */
	public List<Employee_Hour> search(HashMap<Integer, Object> datas) {
		List<Employee_Hour> ehs = new ArrayList<Employee_Hour>();

		DBSelect query = getQueryWithChild(null);
		query.addWhere(new DBWhere(table, Employee_Hour_DBTable.DATE, DBWhere.SUP_EQUAL, ((SDate) datas.get(Employee_Hour_DBAO.SEARCH_MIN_DATE)).getFormattedDate(SDate.FORMAT_EN)));
		query.addWhere(new DBWhere(table, Employee_Hour_DBTable.DATE, DBWhere.INF_EQUAL, ((SDate) datas.get(Employee_Hour_DBAO.SEARCH_MAX_DATE)).getFormattedDate(SDate.FORMAT_EN)));
		if (datas.get(Employee_Hour_DBAO.SEARCH_EMPLOYEE) != null) {
			query.addWhere(new DBWhere(table, Employee_Hour_DBTable.EMPLOYEE_ID, DBWhere.EQUAL, ((Employee) datas.get(Employee_Hour_DBAO.SEARCH_EMPLOYEE)).getDbId()));
		}
		if (datas.get(Employee_Hour_DBAO.SEARCH_MACHINE) != null) {
			query.addWhere(new DBWhere(table, Employee_Hour_DBTable.MACHINE_ID, DBWhere.EQUAL, ((Machine) datas.get(Employee_Hour_DBAO.SEARCH_MACHINE)).getDbId()));
		}
		if (datas.get(Employee_Hour_DBAO.SEARCH_TYPE) != null) {
			query.addWhere(new DBWhere(table, Employee_Hour_DBTable.TYPE_ID, DBWhere.EQUAL, ((Definition) datas.get(Employee_Hour_DBAO.SEARCH_TYPE)).getId()));
		}
		query.addOrderBy(new DBOrderBy(table, Employee_Hour_DBTable.DATE, DBOrderBy.DESC));
		query.addOrderBy(new DBOrderBy(table, Employee_Hour_DBTable.EMPLOYEE_ID, DBOrderBy.ASC));

		Database database = new Database();
		ResultSet rs = database.getSelectResult(query);
		try {
			while (rs.next()) {
				ehs.add(getModelWithChild(rs));
			}
			rs.close();
		} catch (SQLException e) {
			LogTools.addErrorLog("DB01", e);
		}
		database.close();

		return ehs;
	}

	/**
	 * Gathers the rows of each of the facture's sub factures, in the order getWithFacture returns
	 * them, then appends rows not yet assigned. Sub_Facture(-1) is the id that the other overload
	 * maps to SUB_FACTURE_ID 0.
	 */
	public List<Employee_Hour> getFacturable(Facture facture, String year, String month) {
		List<Employee_Hour> datas = new ArrayList<Employee_Hour>();

		Sub_Facture_DBAO dbao_sub_facture = new Sub_Facture_DBAO("sf");
		List<Sub_Facture> sfs = dbao_sub_facture.getWithFacture(facture);
		for (Sub_Facture sf : sfs) {
			List<Employee_Hour> ehs = getFacturable(sf, year, month);
			for (Employee_Hour eh : ehs) {
				datas.add(eh);
			}
		}

		List<Employee_Hour> ehs = getFacturable(new Sub_Facture(-1), year, month);
		for (Employee_Hour eh : ehs) {
			datas.add(eh);
		}

		return datas;
	}

	/**
	 * Returns rows linked to the given sub facture, or rows whose SUB_FACTURE_ID is 0 when the sub
	 * facture is null or has id -1. year and month must not be null; if both are non-empty, only
	 * an upper date bound applies, so earlier months stay included.
	 */
	public List<Employee_Hour> getFacturable(Sub_Facture sub_facture, String year, String month) {
		List<Employee_Hour> datas = new ArrayList<Employee_Hour>();

		DBSelect query = getQueryWithChild(null);
		if (sub_facture != null && sub_facture.getDbId() != -1) {
			query.addWhere(new DBWhere(table, Employee_Hour_DBTable.SUB_FACTURE_ID, DBWhere.EQUAL, sub_facture.getDbId()));
		} else {
			query.addWhere(new DBWhere(table, Employee_Hour_DBTable.SUB_FACTURE_ID, DBWhere.EQUAL, 0));
		}
		if (!year.isEmpty() && !month.isEmpty()) {
			// The bound is built as year-month-lastday text, and parseInt throws
			// NumberFormatException on non-numeric input. For example, year Y and month 4 give
			// Y-4-30 when maximumDayOfMonthYear returns 30.
			query.addWhere(new DBWhere(table, Employee_Hour_DBTable.DATE, DBWhere.INF_EQUAL, year + "-" + month + "-" + DateTools.maximumDayOfMonthYear(Integer.parseInt(month), Integer.parseInt(year))));
		}
		// Rows are grouped by machine, then dated in ascending order within each machine.
		query.addOrderBy(new DBOrderBy(table, Employee_Hour_DBTable.MACHINE_ID, DBOrderBy.ASC));
		query.addOrderBy(new DBOrderBy(table, Employee_Hour_DBTable.DATE, DBOrderBy.ASC));

		Database database = new Database();
		ResultSet rs = database.getSelectResult(query);
		try {
			while (rs.next()) {
				Employee_Hour eh = getModelWithChild(rs);
				datas.add(eh);
			}
			rs.close();
		} catch (SQLException e) {
			LogTools.addErrorLog("DB01", e);
		}
		database.close();

		return datas;
	}

	/**
	 * Returns rows marked -2 inside one calendar month, ordered by machine; unlike getFacturable,
	 * the month is bounded at both ends.
	 */
	public List<Employee_Hour> getInterneExpense(int year, int month) {
		List<Employee_Hour> ehs = new ArrayList<Employee_Hour>();

		DBSelect query = getQueryWithChild(null);
		query.addWhere(new DBWhere(table, Employee_Hour_DBTable.SUB_FACTURE_ID, DBWhere.EQUAL, -2));
		query.addWhere(new DBWhere("YEAR(" + table.getColumn(Employee_Hour_DBTable.DATE) + ") = " + year));
		query.addWhere(new DBWhere("MONTH(" + table.getColumn(Employee_Hour_DBTable.DATE) + ") = " + month));
		query.addOrderBy(new DBOrderBy(table, Employee_Hour_DBTable.MACHINE_ID, DBOrderBy.ASC));

		Database database = new Database();
		ResultSet rs = database.getSelectResult(query);
		try {
			while (rs.next()) {
				ehs.add(getModelWithChild(rs));
			}
			rs.close();
		} catch (SQLException e) {
			LogTools.addErrorLog("DB01", e);
		}
		database.close();

		return ehs;
	}

	/**
	 * Returns a map from month number to the hours summed over the given year, filtered by the
	 * SYNTH type argument.
	 */
	public LinkedHashMap<Integer, Double> getHoursPerMonth(int year, int type) {
		LinkedHashMap<Integer, Double> datas = new LinkedHashMap<Integer, Double>();

		// Pre-filling gives every month from DateTools a 0.0 entry in list order. A put on an
		// existing key keeps its position, so months with rows are overwritten in place. For
		// example, rows of 3.5 and 4 hours in month 3 set key 3 to 7.5, and months without rows
		// stay at 0.0.
		for(Map.Entry<String, Integer> mois : DateTools.getListOfMonth().entrySet()) {
			datas.put(mois.getValue(), 0.0);
		}

		DBSelect query = new DBSelect();
		query.addSelect("MONTH(" + table.getColumn(Employee_Hour_DBTable.DATE) + ") as MONTH");
		query.addSelect("SUM(" + table.getColumn(Employee_Hour_DBTable.HOURS) + ") as SOMME");
		query.addFrom(table);
		query.addWhere(new DBWhere("YEAR(" + table.getColumn(Employee_Hour_DBTable.DATE) + ") = " + year));
		// Unlike the queries built on getQueryWithChild, no definition join or category filter
		// applies here, so the totals cover rows of any type id.
		if (type == SYNTH_TOTAL) {
			/* Nothing */
		} else if (type == SYNTH_WORK) {
			query.addOr(new DBOR(new DBWhere(table, Employee_Hour_DBTable.TYPE_ID, DBWhere.EQUAL, 1), new DBWhere(table, Employee_Hour_DBTable.TYPE_ID, DBWhere.EQUAL, 5)));
		} else if (type == SYNTH_ATELIER) {
			query.addWhere(new DBWhere(table, Employee_Hour_DBTable.TYPE_ID, DBWhere.EQUAL, 2));
		} else if (type == SYNTH_NO_WORK) {
			// SQL inequality also drops rows whose type id is null, so those rows fall only under
			// TOTAL.
			query.addWhere(new DBWhere(table, Employee_Hour_DBTable.TYPE_ID, DBWhere.NOT_EQUAL, 1));
			query.addWhere(new DBWhere(table, Employee_Hour_DBTable.TYPE_ID, DBWhere.NOT_EQUAL, 5));
			query.addWhere(new DBWhere(table, Employee_Hour_DBTable.TYPE_ID, DBWhere.NOT_EQUAL, 2));
		}
		query.addGroupBy(new DBGroupBy("MONTH(" + table.getColumn(Employee_Hour_DBTable.DATE) + ")"));
		query.addOrderBy(new DBOrderBy(table, Employee_Hour_DBTable.DATE, DBOrderBy.ASC));

		Database database = new Database();
		ResultSet rs = database.getSelectResult(query);
		try {
			while (rs.next()) {
				datas.put(rs.getInt("MONTH"), rs.getDouble("SOMME"));
			}
			rs.close();
		} catch (SQLException e) {
			LogTools.addErrorLog("DB01", e);
		}
		database.close();

		return datas;
	}

	/**
	 * Returns the generated id read from the first column of the insert result, or -1 if no key
	 * comes back or the read fails.
	 */
	@Override
	public int insert(DBModel model) {
		Employee_Hour employee_hour = (Employee_Hour) model;

		DBInsert insert = new DBInsert(table);
		insert.addValue(table.getColumn(Employee_Hour_DBTable.EMPLOYEE_ID, false), employee_hour.getEmployee().getDbId());
		insert.addValue(table.getColumn(Employee_Hour_DBTable.DATE, false), employee_hour.getFacturedDate().getFormattedDate(SDate.FORMAT_EN));
		insert.addValue(table.getColumn(Employee_Hour_DBTable.HOURS, false), employee_hour.getHours());
		insert.addValue(table.getColumn(Employee_Hour_DBTable.TYPE_ID, false), employee_hour.getType().getId());
		// A missing machine is stored as id 0.
		insert.addValue(table.getColumn(Employee_Hour_DBTable.MACHINE_ID, false), (employee_hour.getMachine() == null ? 0 : employee_hour.getMachine().getDbId()));
		insert.addValue(table.getColumn(Employee_Hour_DBTable.CITY, false), employee_hour.getCity());
		insert.addValue(table.getColumn(Employee_Hour_DBTable.DISTANCE, false), employee_hour.getDistance());
		insert.addValue(table.getColumn(Employee_Hour_DBTable.REPAS, false), employee_hour.getRepas());
		insert.addValue(table.getColumn(Employee_Hour_DBTable.IGD, false), employee_hour.getIgd());
		insert.addValue(table.getColumn(Employee_Hour_DBTable.AUTRE, false), employee_hour.getAutre());
		// Type ids 1 and 5 start at 0, the value getFacturable looks for when no sub facture is
		// given; other types start at -1 and are not picked up there.
		if (employee_hour.getType().getId() == 1 || employee_hour.getType().getId() == 5) {
			insert.addValue(table.getColumn(Employee_Hour_DBTable.SUB_FACTURE_ID, false), 0);
		} else {
			insert.addValue(table.getColumn(Employee_Hour_DBTable.SUB_FACTURE_ID, false), -1);
		}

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
	 * Rewrites every column of the row matched by its id; reading the current sub facture is a
	 * separate query that runs before this update.
	 */
	@Override
	public void update(DBModel model) {
		Employee_Hour employee_hour = (Employee_Hour) model;

		DBUpdate update = new DBUpdate(table);
		update.addValue(DBUpdate.UPDATE, table.getColumn(Employee_Hour_DBTable.EMPLOYEE_ID, false), employee_hour.getEmployee().getDbId());
		update.addValue(DBUpdate.UPDATE, table.getColumn(Employee_Hour_DBTable.DATE, false), employee_hour.getFacturedDate().getFormattedDate(SDate.FORMAT_EN));
		update.addValue(DBUpdate.UPDATE, table.getColumn(Employee_Hour_DBTable.HOURS, false), employee_hour.getHours());
		update.addValue(DBUpdate.UPDATE, table.getColumn(Employee_Hour_DBTable.TYPE_ID, false), employee_hour.getType().getId());
		update.addValue(DBUpdate.UPDATE, table.getColumn(Employee_Hour_DBTable.MACHINE_ID, false), (employee_hour.getMachine() == null ? 0 : employee_hour.getMachine().getDbId()));
		update.addValue(DBUpdate.UPDATE, table.getColumn(Employee_Hour_DBTable.CITY, false), employee_hour.getCity());
		update.addValue(DBUpdate.UPDATE, table.getColumn(Employee_Hour_DBTable.DISTANCE, false), employee_hour.getDistance());
		update.addValue(DBUpdate.UPDATE, table.getColumn(Employee_Hour_DBTable.REPAS, false), employee_hour.getRepas());
		update.addValue(DBUpdate.UPDATE, table.getColumn(Employee_Hour_DBTable.IGD, false), employee_hour.getIgd());
		update.addValue(DBUpdate.UPDATE, table.getColumn(Employee_Hour_DBTable.AUTRE, false), employee_hour.getAutre());
		// SUB_FACTURE_ID is recomputed from the type only while the row is 0 or -1. A row already
		// linked to a sub facture or marked as internal expense (-2) keeps its value.
		int current_sub_facture = getSubFactureId(employee_hour.getDbId());
		if (current_sub_facture > 0 || current_sub_facture == -2) {
			/* Keep current value */
		} else if (employee_hour.getType().getId() == 1 || employee_hour.getType().getId() == 5) {
			update.addValue(DBUpdate.UPDATE, table.getColumn(Employee_Hour_DBTable.SUB_FACTURE_ID, false), 0);
		} else {
			update.addValue(DBUpdate.UPDATE, table.getColumn(Employee_Hour_DBTable.SUB_FACTURE_ID, false), -1);
		}
		update.addValue(DBUpdate.WHERE, table.getColumn(Employee_Hour_DBTable.EMPLOYEE_HOUR_ID, false), employee_hour.getDbId());

		Database database = new Database();
		database.update(update);
		database.close();
	}

	/**
	 * Detaches every row linked to sf by setting it to 0, whatever its type, so those rows show up
	 * again in getFacturable when no sub facture is given.
	 */
	public void resetSubFacture(Sub_Facture sf) {
		DBUpdate update = new DBUpdate(table);
		update.addValue(DBUpdate.UPDATE, table.getColumn(Employee_Hour_DBTable.SUB_FACTURE_ID, false), 0);
		update.addValue(DBUpdate.WHERE, table.getColumn(Employee_Hour_DBTable.SUB_FACTURE_ID, false), sf.getDbId());

		Database database = new Database();
		database.update(update);
		database.close();
	}

	/**
	 * Uses the plain getQuery, so no join or category filter can hide the row. A missing row reads
	 * as 0, which lets update fall through to the type rule.
	 */
	private int getSubFactureId(int id) {
		int sub_facture_id = 0;
		DBSelect query = getQuery(null);
		query.addWhere(new DBWhere(table, Employee_Hour_DBTable.EMPLOYEE_HOUR_ID, DBWhere.EQUAL, id));

		Database database = new Database();
		ResultSet rs = database.getSelectResult(query);
		try {
			if (rs.next()) {
				sub_facture_id = rs.getInt(table.getColumn(Employee_Hour_DBTable.SUB_FACTURE_ID));
			}
			rs.close();
		} catch (SQLException e) {
			LogTools.addErrorLog("DB01", e);
		}
		database.close();
		return sub_facture_id;
	}

	/**
	 * Links one row to sf; once the stored value is positive, update leaves it unchanged.
	 */
	public void updateSubFacture(Employee_Hour eh, Sub_Facture sf) {
		DBUpdate update = new DBUpdate(table);
		update.addValue(DBUpdate.UPDATE, table.getColumn(Employee_Hour_DBTable.SUB_FACTURE_ID, false), sf.getDbId());
		update.addValue(DBUpdate.WHERE, table.getColumn(Employee_Hour_DBTable.EMPLOYEE_HOUR_ID, false), eh.getDbId());

		Database database = new Database();
		database.update(update);
		database.close();
	}

}
