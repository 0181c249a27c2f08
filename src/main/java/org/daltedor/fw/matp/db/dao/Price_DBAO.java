/*
 * Reads and writes a table of per-year rates: one row per year holding a cost, a cost by km and a
 * TVA value. Every method builds a query object on the table given to the super constructor, opens
 * its own Database, runs the query, reads any result and closes the connection. getWithYear reads
 * one rate of one year, addNewYear appends the year after the highest stored one with all rates at
 * zero, and update overwrites the three rates of an existing year. The model-based DBAO methods
 * are empty here, so rows never become model objects.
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
import org.daltedor.fw.database.query.DBUpdate;
import org.daltedor.fw.database.query.DBWhere;
import org.daltedor.fw.log.common.LogTools;
import org.daltedor.fw.matp.db.table.Price_DBTable;

public class Price_DBAO extends DBAO
{
	/**
	 * Values for the type argument of getWithYear; any other value leaves its result at 0.
	 */
	public static int COST = 1;
	public static int COST_KM = 2;
	public static int TVA = 3;
	
	public Price_DBAO(String pre)
	{
		super(new Price_DBTable(pre));
	}

	/**
	 * Rows are not mapped to models here; callers read plain values through the typed getters
	 * below.
	 */
	@Override
	public DBModel getModelWithChild(ResultSet result) { return null; }

	@Override
	public DBModel getModel(ResultSet result) { return null; }
	
	/**
	 * Only the first row for the year is read, and 0 comes back when no row matches, the type is
	 * unknown or reading fails, so a stored zero looks the same as a missing year.
	 */
	public double getWithYear(int year,int type)
	{
		DBSelect query = getQueryWithChild(null);
		query.addWhere(new DBWhere(table,Price_DBTable.YEAR,DBWhere.EQUAL,year));
		double value = 0;
		
		Database database = new Database();
		ResultSet result = database.getSelectResult(query);
		
		try 
		{
			if(result.next())
			{
				if(type == COST)
					value = result.getDouble(table.getColumn(Price_DBTable.COST));
				else if(type == COST_KM)
					value = result.getDouble(table.getColumn(Price_DBTable.COST_BY_KM));
				else if(type == TVA)
					value = result.getDouble(table.getColumn(Price_DBTable.TVA));
			}
			
			result.close();
		} 
		catch (SQLException e) 
		{
			LogTools.addErrorLog("DB01",e);
		}
		
		// Runs after the catch, so the connection is also released when reading the result throws.
		database.close();

		return value;
	}
	
	/**
	 * One entry per row, in whatever order the database returns, since no ordering is added; an
	 * empty table or an error gives an empty list.
	 */
	public List<Integer> getAllYear()
	{
		List<Integer> values = new ArrayList<>();
		
		DBSelect query = getQueryWithChild(null);
		
		Database database = new Database();
		ResultSet result = database.getSelectResult(query);
		
		try 
		{
			while(result.next())
				values.add(result.getInt(table.getColumn(Price_DBTable.YEAR)));
			
			result.close();
		} 
		catch (SQLException e) 
		{
			LogTools.addErrorLog("DB01",e);
		}

		database.close();
		
		return values;
	}
	
	/**
	 * The aggregate is aliased so it can be read by the name YEAR; on an empty table MAX yields
	 * SQL NULL, which getInt reads as 0.
	 */
	public int getMaxYear()
	{
		DBSelect query = new DBSelect();
		query.addFrom(table);
		query.addSelect("MAX("+table.getColumn(Price_DBTable.YEAR)+") as YEAR");
		
		int value = 0;
		
		Database database = new Database();
		ResultSet result = database.getSelectResult(query);
		
		try 
		{
			if(result.next())
				value = result.getInt("YEAR");
			
			result.close();
		} 
		catch (SQLException e) 
		{
			LogTools.addErrorLog("DB01",e);
		}

		database.close();
		
		return value;
	}
	
	public void addNewYear()
	{
		DBInsert insert = new DBInsert(table);
		// getMaxYear runs on its own connection before this insert: if the highest year is N the
		// new row gets N+1, and on an empty table it gets 1; the rates stay 0 until update is
		// called.
		insert.addValue(table.getColumn(Price_DBTable.YEAR, false), getMaxYear()+1);
		insert.addValue(table.getColumn(Price_DBTable.COST, false), 0.0);
		insert.addValue(table.getColumn(Price_DBTable.COST_BY_KM, false), 0.0);
		insert.addValue(table.getColumn(Price_DBTable.TVA, false), 0.0);
		
		Database database = new Database();
		database.getInsertResult(insert);
		database.close();
	}
	
	/**
	 * Rows are matched by year only; a year with no row changes nothing.
	 */
	public void update(int year,double cost, double cost_km, double tva)
	{
		DBUpdate update = new DBUpdate(table);
		update.addValue(DBUpdate.UPDATE,table.getColumn(Price_DBTable.COST, false), cost);
		update.addValue(DBUpdate.UPDATE,table.getColumn(Price_DBTable.COST_BY_KM, false), cost_km);
		update.addValue(DBUpdate.UPDATE,table.getColumn(Price_DBTable.TVA, false), tva);
		update.addValue(DBUpdate.WHERE,table.getColumn(Price_DBTable.YEAR, false), year);
		
		Database database = new Database();
		database.update(update);
		database.close();
	}

	/**
	 * Model-based insert and update do nothing, so rows are created only through addNewYear.
	 */
	@Override
	public int insert(DBModel model) { return 0; }

	@Override
	public void update(DBModel model) {}

}
