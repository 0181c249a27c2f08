/*
 * Maps employees to and from their table, each holding a job that is a definition in the
 * EMPLOYEE_JOB category. A second Definition_DBAO with its own prefix joins the definition table
 * into employee selects, so getModelWithChild can read the full job from the same row. getModel
 * reads only the employee columns and fills in a job that carries just its per-category number.
 * Dates are stored as text in the FORMAT_EN form. Each call opens and closes its own Database, and
 * SQL errors are logged rather than thrown.
 */
package org.daltedor.fw.matp.db.dao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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
import org.daltedor.fw.matp.db.table.Definition_DBTable;
import org.daltedor.fw.matp.db.table.Employee_DBTable;
import org.daltedor.fw.matp.model.Definition;
import org.daltedor.fw.matp.model.Employee;
import org.daltedor.fw.utility.date.DateTools;
import org.daltedor.fw.utility.date.SDate;

/**
 *           Employee_DBAO
 *
 */
public class Employee_DBAO extends DBAO 
{
	// Sub DBAO
	private Definition_DBAO  dbao_definition = null;
   
    //==========================================
	//        Constructor
	//==========================================
    public Employee_DBAO(String pre)
    {
    	super(new Employee_DBTable(pre));
    	// The suffix gives the joined definition table its own prefix, so with pre "e" the job
    	// table uses "e_job" and its columns stay apart from the employee columns.
    	dbao_definition = new Definition_DBAO(pre + "_job");
    }
    
    //==========================================
   	//            Get - Search
   	//==========================================
    @Override
    public DBSelect getQueryWithChild(DBSelect query)
    {
    	// getQuery builds the employee select, a new one when query is null. The definition DBAO
    	// then adds its part to that same object, and its return value is not used.
    	query = getQuery(query);
    	
    	dbao_definition.getQueryWithChild(query);
    	// Joins the employee job id to the per-category definition number. That number repeats
    	// across categories, so without the category filter below job 2 would also match part
    	// family 2 and give duplicate rows.
    	query.addJoin(table, Employee_DBTable.JOB_ID, dbao_definition.getTable(), Definition_DBTable.ID);
    	query.addWhere(new DBWhere(dbao_definition.getTable(), Definition_DBTable.CATEGORY, DBWhere.EQUAL, Definition_DBAO.EMPLOYEE_JOB));
    	
    	return query;
    }

	/**
     * get Model
     * @param rs
     */
    public Employee getModelWithChild(ResultSet rs)
    {
    	Employee employee = null;
    	
    	try
		{
			// Only valid on rows from getQueryWithChild, since the job is read from the joined
			// definition columns.
			employee = new Employee(rs.getInt(table.getColumn(Employee_DBTable.EMPLOYEE_ID)),
									rs.getString(table.getColumn(Employee_DBTable.NAME)),
									rs.getString(table.getColumn(Employee_DBTable.LASTNAME)),
				 					dbao_definition.getModelWithChild(rs),
									new SDate(rs.getString(table.getColumn(Employee_DBTable.BEGIN_DATE)), SDate.FORMAT_EN),
									(rs.getString(table.getColumn(Employee_DBTable.END_DATE)) == null) ? null :
									new SDate(rs.getString(table.getColumn(Employee_DBTable.END_DATE)), SDate.FORMAT_EN));
		}
		catch (SQLException e)
		{
			LogTools.addErrorLog("DB02",e);
		}
		return employee;
    }
    
    /**
     * get Model
     * @param rs
     */
    public Employee getModel(ResultSet rs)
    {
    	Employee employee = null;
    	
    	try
		{
			employee = new Employee(rs.getInt(table.getColumn(Employee_DBTable.EMPLOYEE_ID)),
									rs.getString(table.getColumn(Employee_DBTable.NAME)),
									rs.getString(table.getColumn(Employee_DBTable.LASTNAME)),
				 					new Definition(-1, Definition_DBAO.EMPLOYEE_JOB, rs.getInt(table.getColumn(Employee_DBTable.JOB_ID)), ""),
									new SDate(rs.getString(table.getColumn(Employee_DBTable.BEGIN_DATE)), SDate.FORMAT_EN),
									(rs.getString(table.getColumn(Employee_DBTable.END_DATE)) == null) ? null :
									new SDate(rs.getString(table.getColumn(Employee_DBTable.END_DATE)), SDate.FORMAT_EN));
		}
		catch (SQLException e)
		{
			LogTools.addErrorLog("DB02",e);
		}
		return employee;
    }
   
    /**
	 * Get Employee List (Query optimised)*
	 */
	public List<DBModel> getAll(boolean withChild)
	{
		List<DBModel> all = new ArrayList<DBModel>();
		
		// Query and mapper must match; mapping with children on a plain query would look up
		// missing definition columns, log DB02, and add null to the list.
		DBSelect query = withChild ? getQueryWithChild(null) : getQuery(null);
		// Sorted by end date, then last name, then first name.
		query.addOrderBy(new DBOrderBy(table, Employee_DBTable.END_DATE, DBOrderBy.ASC));
		query.addOrderBy(new DBOrderBy(table, Employee_DBTable.LASTNAME, DBOrderBy.ASC));
		query.addOrderBy(new DBOrderBy(table, Employee_DBTable.NAME, DBOrderBy.ASC));
		
		Database database = new Database();	
		ResultSet rs = database.getSelectResult(query);
		
		try
		{
			while(rs.next())
        	{
				all.add(withChild ? getModelWithChild(rs) : getModel(rs));
        	}
			rs.close();
		}
		catch(SQLException e)
		{
			LogTools.addErrorLog("DB01", e);
		}	
		database.close();
		
		return all;
	}

   
    /**
     * Get All Employees Active (end date is null)
     * @return
     */
    public List<Employee> getAllActive()
    {
    	List<Employee> employees = new ArrayList<Employee>();
    	
    	DBSelect query = getQueryWithChild(null);
    	// Raw condition text: only employees with no end date.
    	query.addWhere(new DBWhere(table.getColumn(Employee_DBTable.END_DATE) + " IS NULL"));
    	query.addOrderBy(new DBOrderBy(table, Employee_DBTable.LASTNAME, DBOrderBy.ASC));
    	query.addOrderBy(new DBOrderBy(table, Employee_DBTable.NAME, DBOrderBy.ASC));
    	
		Database database = new Database();	
		ResultSet rs = database.getSelectResult(query);
		
		try
		{
			while(rs.next())
        	{		
				employees.add(getModelWithChild(rs));
        	}
			rs.close();
		}
		catch(SQLException e)
		{
			LogTools.addErrorLog("DB01", e);
		}	
		database.close();
		
    	return employees;
    }
    
	/**
	 * Get Number of employee by selected Year
	 * Select by End date
	 * @param year
	 * @return Map of <month, number>
	 */
	public LinkedHashMap<Integer, Integer> getNumberPerMonth(int year)
	{
		// Seeded with a 0 count for each value of DateTools.getListOfMonth, used as month numbers;
		// LinkedHashMap keeps that iteration order.
		LinkedHashMap<Integer, Integer> datas = new LinkedHashMap<Integer, Integer>();
		
		// Fill the Map for all month with no value
		for(Map.Entry<String, Integer> mois : DateTools.getListOfMonth().entrySet())
			datas.put(mois.getValue(), 0);

		// Updating entry values while iterating is allowed because the map's structure does not
		// change.
		for(Map.Entry<Integer, Integer> month : datas.entrySet())
		{
			// One count query and one connection per month, so twelve queries for a full year map.
			DBSelect query = new DBSelect();
	    	query.addSelect("COUNT(*) as SOMME");
	    	query.addFrom(table);
	    	
	    	// The bound is plain text with an unpadded month: year Y and month 3 give "Y-3-01".
	    	// Only employees who started on or before the first of the month count.
	    	query.addWhere(new DBWhere(table, Employee_DBTable.BEGIN_DATE, DBWhere.INF_EQUAL, (year + "-" + month.getKey() + "-01")));
	    	// The employee is also counted only while still employed at month end: either there is
	    	// no end date, or the end date is on or after the last day of that month.
	    	DBOR or = new DBOR(new DBWhere(table.getColumn(Employee_DBTable.END_DATE) + " IS NULL"),
	    					   new DBWhere(table, Employee_DBTable.END_DATE, DBWhere.SUP_EQUAL, DateTools.maximumDayOfMonthYear(month.getKey(), year)));
	    	query.addOr(or);
	    	
	    	// Add to Map
	    	Database database = new Database();	
			ResultSet rs = database.getSelectResult(query);
			
			try
			{
				if(rs.next())
				{
					// The count replaces the 0 seed; if the query fails, the month keeps 0.
					month.setValue(rs.getInt("SOMME"));
				}
				rs.close();
			}
			catch(SQLException e)
			{
				LogTools.addErrorLog("DB01", e);
			}	
			database.close();
		}
		
		return datas;
	}
	
    
	//==========================================
	//   Insert - Update - Delete
	//==========================================
    /**
     * Insert an employee
     * @param model
     * @return database ID
     */
     public int insert(DBModel model) 
     {
    	// The model must be an Employee with non-null job and begin date, or the cast or getters
    	// throw.
    	Employee employee = (Employee) model;
     	
     	// Insert object
     	DBInsert insert = new DBInsert(table);
     	insert.addValue(table.getColumn(Employee_DBTable.NAME, false),employee.getName());
     	insert.addValue(table.getColumn(Employee_DBTable.LASTNAME, false),employee.getLastname());
     	insert.addValue(table.getColumn(Employee_DBTable.JOB_ID, false),employee.getJob().getId());
     	insert.addValue(table.getColumn(Employee_DBTable.BEGIN_DATE, false),employee.getBeginDate().getFormattedDate(SDate.FORMAT_EN));
     	// A missing end date is stored as NULL, which getAllActive relies on.
     	insert.addValue(table.getColumn(Employee_DBTable.END_DATE, false),(employee.getEndDate() == null) ? null : employee.getEndDate().getFormattedDate(SDate.FORMAT_EN));
     	
     	// Execute query and get GeneratedKey
     	Database database = new Database();
     	ResultSet rs = database.getInsertResult(insert);
     	
     	// Stays -1 when no generated key row comes back or reading it fails.
     	int id = -1;
     	try
     	{
     		if(rs.next()) id = rs.getInt(1);
     		rs.close();
     	}
 		catch (SQLException e)
 		{
 			LogTools.addErrorLog("DB01", e);
 		}	
 		database.close();
 		
 		return id;
    }

    

	/**
     * Update an employee
     * @param model
     */
     public void update(DBModel model) 
     {
    	Employee employee = (Employee) model;
     	
     	// Create update
     	DBUpdate update = new DBUpdate(table);
     	update.addValue(DBUpdate.UPDATE, table.getColumn(Employee_DBTable.NAME, false),employee.getName());
     	update.addValue(DBUpdate.UPDATE, table.getColumn(Employee_DBTable.LASTNAME, false),employee.getLastname());
     	update.addValue(DBUpdate.UPDATE, table.getColumn(Employee_DBTable.JOB_ID, false),employee.getJob().getId());
     	update.addValue(DBUpdate.UPDATE, table.getColumn(Employee_DBTable.BEGIN_DATE, false),employee.getBeginDate().getFormattedDate(SDate.FORMAT_EN));
     	update.addValue(DBUpdate.UPDATE, table.getColumn(Employee_DBTable.END_DATE, false),(employee.getEndDate() == null) ? null : employee.getEndDate().getFormattedDate(SDate.FORMAT_EN));
     	
     	// Only the row whose id equals the model's db id is changed.
     	update.addValue(DBUpdate.WHERE, table.getColumn(Employee_DBTable.EMPLOYEE_ID, false),employee.getDbId());
     	
     	// Execute the update
     	Database database = new Database();
     	database.update(update);
     	database.close();
     }
}
