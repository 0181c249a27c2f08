/*
 * Maps stock rows, each with a supplier, purchase date, description and AMOUNT_HT amount, to Stock
 * objects and back. getQueryWithChild builds a select joined to the supplier table through a
 * Fournisseur_DBAO, and getModelWithChild reads both the stock and supplier columns from the same
 * row. The list methods filter that joined select by year, by month, by amount not yet used in the
 * stock-use table or by a search map, while getSpecificValue returns bounds or a supplier list
 * whose type depends on its key. Each method opens its own Database and closes it after reading
 * the result.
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
import org.daltedor.fw.database.query.DBSelect;
import org.daltedor.fw.database.query.DBUpdate;
import org.daltedor.fw.database.query.DBWhere;
import org.daltedor.fw.log.common.LogTools;
import org.daltedor.fw.matp.db.table.Fournisseur_DBTable;
import org.daltedor.fw.matp.db.table.Stock_DBTable;
import org.daltedor.fw.matp.db.table.Stock_Use_DBTable;
import org.daltedor.fw.matp.model.Fournisseur;
import org.daltedor.fw.matp.model.Stock;
import org.daltedor.fw.utility.date.DateTools;
import org.daltedor.fw.utility.date.SDate;

public class Stock_DBAO extends DBAO
{
	/**
	 * Keys for getSpecificValue: the date keys return an SDate, the amount keys a Double and
	 * SPEC_ALL_FOURNISSEUR a List of Fournisseur; any other key returns null.
	 */
	public static int SPEC_MIN_DATE = 1;
	public static int SPEC_MAX_DATE = 2;
	public static int SPEC_MIN_AMOUNT = 3;
	public static int SPEC_MAX_AMOUNT = 4;
	public static int SPEC_ALL_FOURNISSEUR = 5;
	
	/**
	 * Keys of the map given to search; every key except SEARCH_FOURNISSEUR must be present with
	 * the matching type, because its value is cast or unboxed directly.
	 */
	public static int SEARCH_MIN_DATE = 1;
	public static int SEARCH_MAX_DATE = 2;
	public static int SEARCH_MIN_AMOUNT = 3;
	public static int SEARCH_MAX_AMOUNT = 4;
	public static int SEARCH_FOURNISSEUR = 5;
	public static int SEARCH_DESCRIPTION = 6;
	
	/**
	 * Built with the prefix pre followed by _f, so its table is named apart from the stock table
	 * when both are in one query.
	 */
	private Fournisseur_DBAO dbao_fournisseur = null;
	
	public Stock_DBAO(String pre)
	{
		super(new Stock_DBTable(pre));
		dbao_fournisseur = new Fournisseur_DBAO(pre+"_f");
	}

	/**
	 * Expects a row from getQueryWithChild, since the supplier is read from the joined columns of
	 * the same row; on SQLException it logs and returns null, so list callers may collect null
	 * entries.
	 */
	@Override
	public Stock getModelWithChild(ResultSet result)
	{
		Stock stock = null;
		
		try
		{
			stock = new Stock(result.getInt(table.getColumn(Stock_DBTable.STOCK_ID)),
				  	dbao_fournisseur.getModelWithChild(result),
				  	new SDate(result.getString(table.getColumn(Stock_DBTable.ACHAT_DATE)),SDate.FORMAT_EN),
					result.getString(table.getColumn(Stock_DBTable.DESCRIPTION)),
					result.getDouble(table.getColumn(Stock_DBTable.AMOUNT_HT)));
		}
		catch(SQLException e)
		{
			LogTools.addErrorLog("DB02", e);
		}
		
		return stock;
	}

	/**
	 * The supplier is built from its id alone, so this suits a select without the supplier join.
	 */
	@Override
	public Stock getModel(ResultSet result)
	{
		Stock stock = null;
		
		try
		{
			stock = new Stock(result.getInt(table.getColumn(Stock_DBTable.STOCK_ID)),
				  	new Fournisseur(result.getInt(table.getColumn(Stock_DBTable.FOURNISSEUR_ID))),
				  	new SDate(result.getString(table.getColumn(Stock_DBTable.ACHAT_DATE)),SDate.FORMAT_EN),
					result.getString(table.getColumn(Stock_DBTable.DESCRIPTION)),
					result.getDouble(table.getColumn(Stock_DBTable.AMOUNT_HT)));
		}
		catch(SQLException e)
		{
			LogTools.addErrorLog("DB02", e);
		}
		
		return stock;
	}
	
	/**
	 * Stock columns come first, then the supplier DAO adds its columns to the same query, then the
	 * join on supplier id ties each stock row to its supplier.
	 */
	@Override
	public DBSelect getQueryWithChild(DBSelect query)
	{
		query = super.getQuery(query);
		dbao_fournisseur.getQueryWithChild(query);
		query.addJoin(table,Stock_DBTable.FOURNISSEUR_ID,dbao_fournisseur.getTable(),Fournisseur_DBTable.FOURNISSEUR_ID);
		
		return query;
	}
	
	/**
	 * Each purchase year appears once, oldest first; an empty table or an error gives an empty
	 * list.
	 */
	public List<Integer> getListOfYear()
	{
		List<Integer> years = new ArrayList<>();
		
		DBSelect query = new DBSelect();
		query.setDistinct(true);
		query.addSelect("YEAR("+table.getColumn(Stock_DBTable.ACHAT_DATE)+") as YEAR");
		query.addFrom(table);
		query.addOrderBy(new DBOrderBy(table,Stock_DBTable.ACHAT_DATE,DBOrderBy.ASC));
		
		Database database = new Database();
		ResultSet result = database.getSelectResult(query);
		
		try 
		{
			while(result.next())
				years.add(result.getInt("YEAR"));
			
			result.close();
		} 
		catch (SQLException e) 
		{
			LogTools.addErrorLog("DB01",e);
		}

		database.close();
		
		return years;
	}
	
	public List<Stock> getWithMonthAndYear(String month, int year)
	{
		List<Stock> stocks = new ArrayList<>();
		
		DBSelect query = getQueryWithChild(null);
		query.addWhere(new DBWhere("YEAR("+table.getColumn(Stock_DBTable.ACHAT_DATE)+") = "+year));
		
		// The month name goes through DateTools.getMonthFR, and the filter is <=, so the result
		// runs from the start of the year up to and including that month; an empty month returns
		// the whole year.
		if(!month.isEmpty())
			query.addWhere(new DBWhere("MONTH("+table.getColumn(Stock_DBTable.ACHAT_DATE)+") <= "+DateTools.getMonthFR(month)));
		
		query.addOrderBy(new DBOrderBy(table,Stock_DBTable.ACHAT_DATE,DBOrderBy.ASC));
		
		Database database = new Database();
		ResultSet result = database.getSelectResult(query);
		
		try 
		{
			while(result.next())
				stocks.add(getModelWithChild(result));
			
			result.close();
		} 
		catch (SQLException e) 
		{
			LogTools.addErrorLog("DB01",e);
		}

		database.close();
		
		return stocks;
	}
	
	/**
	 * Strictly earlier years only: for year Y it returns purchases from years up to Y-1, oldest
	 * first.
	 */
	public List<Stock> getWithMinusYear(int year)
	{
		List<Stock> stocks = new ArrayList<>();
		
		DBSelect query = getQueryWithChild(null);
		query.addWhere(new DBWhere("YEAR("+table.getColumn(Stock_DBTable.ACHAT_DATE)+") < "+year));
		query.addOrderBy(new DBOrderBy(table,Stock_DBTable.ACHAT_DATE,DBOrderBy.ASC));
		
		Database database = new Database();
		ResultSet result = database.getSelectResult(query);
		
		try 
		{
			while(result.next())
				stocks.add(getModelWithChild(result));
			
			result.close();
		} 
		catch (SQLException e) 
		{
			LogTools.addErrorLog("DB01",e);
		}

		database.close();
		
		return stocks;
	}
	
	public List<Stock> getWhenNoUsed(Stock stock)
	{
		List<Stock> stocks = new ArrayList<>();
		
		DBSelect query = getQueryWithChild(null);
		// The stock-use table gets its own prefix, this table's prefix followed by _u, so it can
		// sit in a subquery next to the stock table.
		Stock_Use_DBTable table_stock_use = new Stock_Use_DBTable(table.getPrefix()+"_u");
		
		// Sum of the amounts already used for the stock entry
		DBSelect sub_query = new DBSelect();
		// COALESCE makes an entry with no use rows sum to 0 instead of NULL, so it is still
		// compared and kept.
		sub_query.addSelect("COALESCE(SUM("+table_stock_use.getColumn(Stock_Use_DBTable.AMOUNT_HT)+")"+",0)");
		sub_query.addFrom(table_stock_use);
		sub_query.addJoin(table,Stock_DBTable.STOCK_ID,table_stock_use,Stock_Use_DBTable.STOCK_ID);
		
		// An entry stays when its amount is above what is used: amount 100 with uses 30 and 50
		// gives 100 > 80, kept; uses summing to 100 drop it.
		query.addWhere(new DBWhere(table.getColumn(Stock_DBTable.AMOUNT_HT)+" > ("+sub_query.getQuery()+")"));
		query.addOrderBy(new DBOrderBy(table,Stock_DBTable.ACHAT_DATE,DBOrderBy.ASC));
		
		Database database = new Database();
		ResultSet result = database.getSelectResult(query);
		
		try 
		{
			while(result.next())
				stocks.add(getModelWithChild(result));
			
			// The given stock is added last, after the date-ordered rows, so a non-null argument
			// is always in the list even when fully used; the duplicate check depends on Stock's
			// equals.
			if(stock!=null && !stocks.contains(stock))
				stocks.add(stock);
			
			result.close();
		} 
		catch (SQLException e) 
		{
			LogTools.addErrorLog("DB01",e);
		}

		database.close();
		
		return stocks;
	}

	@SuppressWarnings("unchecked")
	public Object getSpecificValue(int key)
	{
		Object datas = null;
		
		DBSelect query = new DBSelect();
		query.setDistinct(true);
		query.addFrom(table);
		
		// Each MIN or MAX select returns a single row, read later by its alias; on an empty table
		// the amount keys give 0.0, since getDouble reads NULL as 0.
		if(key == SPEC_MIN_DATE)
		{
			query.addSelect("MIN("+table.getColumn(Stock_DBTable.ACHAT_DATE)+") as MIN_VALUE");
			query.addLimit("0,1");
		}
		else if(key == SPEC_MAX_DATE)
		{
			query.addSelect("MAX("+table.getColumn(Stock_DBTable.ACHAT_DATE)+") as MAX_VALUE");
			query.addLimit("0,1");
		}
		else if(key == SPEC_MIN_AMOUNT)
		{
			query.addSelect("MIN("+table.getColumn(Stock_DBTable.AMOUNT_HT)+") as MIN_VALUE");
			query.addLimit("0,1");
		}
		else if(key == SPEC_MAX_AMOUNT)
		{
			query.addSelect("MAX("+table.getColumn(Stock_DBTable.AMOUNT_HT)+") as MAX_VALUE");
			query.addLimit("0,1");
		}
		else if(key == SPEC_ALL_FOURNISSEUR)
		{
			// DISTINCT applies to the whole selected row, so a supplier named by several stock
			// entries comes back once when only supplier columns are selected.
			dbao_fournisseur.getQueryWithChild(query);
			query.addJoin(table,Stock_DBTable.FOURNISSEUR_ID,dbao_fournisseur.getTable(),Fournisseur_DBTable.FOURNISSEUR_ID);
			
			// The list is created before the query so the loop can add to it; for the other keys
			// the value is assigned inside the loop and stays null when no row is returned.
			datas = new ArrayList<Fournisseur>();
		}
		
		Database database = new Database();
		ResultSet result = database.getSelectResult(query);
		
		try 
		{
			while(result.next())
			{
				if(key == SPEC_MIN_DATE)
					datas = new SDate(result.getString("MIN_VALUE"),SDate.FORMAT_EN);
				else if(key == SPEC_MAX_DATE)
					datas = new SDate(result.getString("MAX_VALUE"),SDate.FORMAT_EN);
				else if(key == SPEC_MIN_AMOUNT)
					datas = result.getDouble("MIN_VALUE");
				else if(key == SPEC_MAX_AMOUNT)
					datas = result.getDouble("MAX_VALUE");
				else if(key == SPEC_ALL_FOURNISSEUR)
					((List<Fournisseur>)datas).add(dbao_fournisseur.getModelWithChild(result));
			}
			
			result.close();
		} 
		catch (SQLException e) 
		{
			LogTools.addErrorLog("DB01",e);
		}
		
		database.close();
		
		return datas;
	}
	
	/**
	 * The date and amount bounds are inclusive on both ends, and results come newest first.
	 */
	public List<Stock> search(HashMap<Integer,Object> datas)
	{
		List<Stock> stocks = new ArrayList<>();
		
		DBSelect query = getQueryWithChild(null);
		query.addWhere(new DBWhere(table,Stock_DBTable.ACHAT_DATE,DBWhere.SUP_EQUAL,((SDate)datas.get(SEARCH_MIN_DATE)).getFormattedDate(SDate.FORMAT_EN)));
		query.addWhere(new DBWhere(table,Stock_DBTable.ACHAT_DATE,DBWhere.INF_EQUAL,((SDate)datas.get(SEARCH_MAX_DATE)).getFormattedDate(SDate.FORMAT_EN)));
		query.addWhere(new DBWhere(table,Stock_DBTable.AMOUNT_HT,DBWhere.SUP_EQUAL,(double)datas.get(SEARCH_MIN_AMOUNT)));
		query.addWhere(new DBWhere(table,Stock_DBTable.AMOUNT_HT,DBWhere.INF_EQUAL,(double)datas.get(SEARCH_MAX_AMOUNT)));
		
		// Escape the free text before putting it in the SQL literal
		String description = String.valueOf(datas.get(SEARCH_DESCRIPTION)).replace("\\","\\\\").replace("'","''");
		// Only backslashes and quotes are escaped, so a text ab'c becomes '%ab''c%'; percent and
		// underscore in the text still act as LIKE wildcards, and an empty text matches every
		// non-null description.
		query.addWhere(new DBWhere(table.getColumn(Stock_DBTable.DESCRIPTION)+" LIKE '%"+description+"%'"));
		
		// A missing supplier entry means no supplier filter.
		if(datas.get(SEARCH_FOURNISSEUR) != null)
			query.addWhere(new DBWhere(table,Stock_DBTable.FOURNISSEUR_ID,DBWhere.EQUAL,((Fournisseur)datas.get(SEARCH_FOURNISSEUR)).getDbId()));
		
		// Newest purchases come first here, while the other list methods sort oldest first.
		query.addOrderBy(new DBOrderBy(table,Stock_DBTable.ACHAT_DATE,DBOrderBy.DESC));
		
		Database database = new Database();
		ResultSet result = database.getSelectResult(query);
		
		try 
		{
			while(result.next())
				stocks.add(getModelWithChild(result));
			
			result.close();
		} 
		catch (SQLException e) 
		{
			LogTools.addErrorLog("DB01",e);
		}
		
		database.close();
		
		return stocks;
	}

	@Override
	public int insert(DBModel model)
	{
		Stock stock = (Stock)model;
		
		DBInsert insert = new DBInsert(table);
		insert.addValue(table.getColumn(Stock_DBTable.FOURNISSEUR_ID, false), stock.getFournisseur().getDbId());
		insert.addValue(table.getColumn(Stock_DBTable.ACHAT_DATE, false), stock.getAchatDate().getFormattedDate(SDate.FORMAT_EN));
		insert.addValue(table.getColumn(Stock_DBTable.DESCRIPTION, false), stock.getDescription());
		insert.addValue(table.getColumn(Stock_DBTable.AMOUNT_HT, false), stock.getAmountHt());
		
		Database database = new Database();
		ResultSet result = database.getInsertResult(insert);
		
		// Stays -1 when the insert result has no row or reading it fails; otherwise the first
		// column of that row is returned, and the Stock object itself is not given the id.
		int id = -1;
		
		try
		{
			if(result.next())
				id = result.getInt(1);
			
			result.close();
		}
		catch(SQLException e)
		{
			LogTools.addErrorLog("DB01", e);
		}
		
		database.close();
		
		return id;
	}

	@Override
	public void update(DBModel model)
	{
		Stock stock = (Stock)model;
		
		DBUpdate update = new DBUpdate(table);
		update.addValue(DBUpdate.UPDATE,table.getColumn(Stock_DBTable.FOURNISSEUR_ID, false), stock.getFournisseur().getDbId());
		update.addValue(DBUpdate.UPDATE,table.getColumn(Stock_DBTable.ACHAT_DATE, false), stock.getAchatDate().getFormattedDate(SDate.FORMAT_EN));
		update.addValue(DBUpdate.UPDATE,table.getColumn(Stock_DBTable.DESCRIPTION, false), stock.getDescription());
		update.addValue(DBUpdate.UPDATE,table.getColumn(Stock_DBTable.AMOUNT_HT, false), stock.getAmountHt());
		// Rows are matched by stock id, and all four fields, the supplier id included, are
		// rewritten.
		update.addValue(DBUpdate.WHERE,table.getColumn(Stock_DBTable.STOCK_ID, false), stock.getDbId());
		
		Database database = new Database();
		database.update(update);
		database.close();
	}
}
