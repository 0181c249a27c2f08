/*
 * Stores lookup values in one shared definition table, grouped by the category strings below. Each
 * value has a database id (DEF_ID), a number unique within its category (ID), and a name. Other
 * tables refer to the per-category number, as Employee_DBAO does with its job id. Reads filter by
 * category plus id or name and open and close their own Database. insert assigns the next
 * per-category number through getMaxId. update writes nothing.
 */
package org.daltedor.fw.matp.db.dao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.daltedor.fw.database.common.DBAO;
import org.daltedor.fw.database.common.Database;
import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.database.query.DBInsert;
import org.daltedor.fw.database.query.DBSelect;
import org.daltedor.fw.database.query.DBWhere;
import org.daltedor.fw.log.common.LogTools;
import org.daltedor.fw.matp.db.table.Definition_DBTable;
import org.daltedor.fw.matp.model.Definition;

/**
 * Definition_DBAO
 *
 */
public class Definition_DBAO extends DBAO 
{
	// ================================================
	//              Definition categories
	// ================================================
	public static String EMPLOYEE_JOB = "EMPLOYEE_JOB";
	/**
	 * Each category string is written into the CATEGORY column and matched by equality, so a
	 * lookup list is all rows sharing one of these values.
	 */
	public static String PART_FAMILY = "PART_FAMILY";
	public static String PAIEMENT_TYPE = "PAIEMENT_TYPE";
	public static String WORK_HOURS_TYPE = "WORK_HOURS_TYPE";
	public static String MATERIAL_TYPE = "MATERIAL_TYPE";
	public static String MACHINE_SELL = "MACHINE_SELL";
	public static String FOURNITURE_FAMILY = "FOURNITURE_FAMILY";
	
	// ================================================
	//                   Constructor
	// ================================================
	public Definition_DBAO(String pre) 
	{
		// The prefix lets a second instance use a distinct name prefix when the table is joined
		// into another query, as the employee code does.
		super(new Definition_DBTable(pre));
	}
	
    /**
     * Get Model With child
     * @param rs
     * @return
     */
    public Definition getModelWithChild(ResultSet rs)
    {
    	// Definitions have no children, so this is plain mapping.
    	return getModel(rs);
    }

	/**
	 * Get Definition (get Model)
	 */
	public Definition getModel(ResultSet rs)
	{
		Definition definition = null;
		
		try
		{
			// Unlike companies there is no id check; every row yields a Definition unless a read
			// fails, in which case the error is logged and null returned.
			definition = new Definition(rs.getInt(table.getColumn(Definition_DBTable.DEF_ID)),
									    rs.getString(table.getColumn(Definition_DBTable.CATEGORY)),
									    rs.getInt(table.getColumn(Definition_DBTable.ID)),
									    rs.getString(table.getColumn(Definition_DBTable.NAME)));
		}
		catch (SQLException e)
		{
			LogTools.addErrorLog("DB02",e);
		}
		
		return definition;
	}
	
	/**
	 * Get Definition with Id
	 * @param category
	 * @param id
	 * @return
	 */
	public Definition getWithId(String category, int id)
	{
		Definition definition = null;
		
		// Category plus per-category id identifies one value; if several rows match, only the
		// first is read.
		DBSelect query = getQueryWithChild(null);
		query.addWhere(new DBWhere(table, Definition_DBTable.CATEGORY, DBWhere.EQUAL, category));
		query.addWhere(new DBWhere(table, Definition_DBTable.ID, DBWhere.EQUAL, id));
		
		Database database = new Database();	
		ResultSet rs = database.getSelectResult(query);
		
		try
		{
			if(rs.next())
				definition = getModelWithChild(rs);
		
			rs.close();
		}
		catch(SQLException e)
		{
			LogTools.addErrorLog("DB01", e);
		}	
		database.close();
		
		return definition;
	}
	
	/**
	 * Get Definition with Name
	 * @param category
	 * @param name
	 * @return
	 */
	public Definition getWithName(String category, String name)
	{
		Definition definition = null;
		
		// Names are matched exactly within the category; only the first matching row is read.
		DBSelect query = getQueryWithChild(null);
		query.addWhere(new DBWhere(table, Definition_DBTable.CATEGORY, DBWhere.EQUAL, category));
		query.addWhere(new DBWhere(table, Definition_DBTable.NAME, DBWhere.EQUAL, name));
		
		Database database = new Database();	
		ResultSet rs = database.getSelectResult(query);
		
		try
		{
			if(rs.next())
				definition = getModelWithChild(rs);
		
			rs.close();
		}
		catch(SQLException e)
		{
			LogTools.addErrorLog("DB01", e);
		}	
		database.close();
		
		return definition;
	}
	
	/**
	 * Get All definition with category
	 */
	public List<Definition> getAllWithCategory(String category)
	{
		List<Definition> definitions = new ArrayList<Definition>();
		
		DBSelect query = getQueryWithChild(null);
		query.addWhere(new DBWhere(table, Definition_DBTable.CATEGORY, DBWhere.EQUAL, category));
		
		Database database = new Database();	
		ResultSet rs = database.getSelectResult(query);
		
		try
		{
			while(rs.next())
				definitions.add(getModelWithChild(rs));
	
			rs.close();
		}
		catch(SQLException e)
		{
			LogTools.addErrorLog("DB01", e);
		}	
		database.close();
		
		return definitions;
	}
	
	/**
	 * Check if category and name are yet in database
	 * @param category
	 * @param name
	 * @return true if exist
	 */
	public boolean exist(String category, String name)
	{
		// Costs one select per call, through getWithName.
		if(getWithName(category, name) != null)
			return true;
		else
			return false;
	}
	
	/**
	 * Get MAX Id for searched category select
	 * @param category
	 * @return
	 */
	public int getMaxId(String category)
	{
		// A bare select with only the aggregate column, not the inherited query with the full
		// column list.
		DBSelect query = new DBSelect();
		
		// MAX ID
		query.addSelect("MAX(" + table.getColumn(Definition_DBTable.ID) + ") as MAX_ID");
		query.addFrom(table);
		
		// CATEGORY
		query.addWhere(new DBWhere(table, Definition_DBTable.CATEGORY, DBWhere.EQUAL, category));
		
		// The default 1 applies only if no row comes back; for an empty category MAX returns SQL
		// NULL, getInt reads 0, and the insert then uses 1; with existing ids 1 to 4 it reads 4
		// and the insert uses 5.
		int max = 1;
		Database database = new Database();	
		ResultSet rs = database.getSelectResult(query);
		
		try
		{
			if(rs.next())
				max = rs.getInt("MAX_ID");
	
			rs.close();
		}
		catch(SQLException e)
		{
			LogTools.addErrorLog("DB01", e);
		}	
		database.close();
		return max;
	}

	
	/**
	 * Insert a Definition
	 */
	public int insert(DBModel model) 
	{
		Definition definition = (Definition) model;

		// Insert object
		DBInsert insert = new DBInsert(table);
		insert.addValue(table.getColumn(Definition_DBTable.NAME, false),definition.getName());
		insert.addValue(table.getColumn(Definition_DBTable.CATEGORY, false),definition.getCategory());
		// The per-category number is computed by a separate query before the insert runs.
		insert.addValue(table.getColumn(Definition_DBTable.ID, false),getMaxId(definition.getCategory()) + 1);
		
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
		catch(SQLException e)
		{
			LogTools.addErrorLog("DB01", e);
		}	
		database.close();
		
		return id;
	}

	/**
	 * Definitions are not updated
	 */
	public void update(DBModel model) 
	{
	}

}
