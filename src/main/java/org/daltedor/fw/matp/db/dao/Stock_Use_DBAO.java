/*
 * Maps stock-use rows to Stock_Use models and back. Each row holds a stock item, machine, part
 * family, description, pre-tax amount, sale date, sub-facture link, margin and discount. Read
 * queries start from getQueryWithChild, which joins the stock, machine and part-family tables
 * through child DBAOs, and getModelWithChild turns each joined row into a model with full child
 * objects. Every query method opens its own Database, walks the ResultSet, logs any SQLException
 * and closes the connection before returning. A sub-facture id of 0 marks a use not attached to
 * any sub-facture; getFacturable reads that state, and resetSubFacture and updateSubFacture move
 * uses into and out of it.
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
import org.daltedor.fw.matp.db.table.Definition_DBTable;
import org.daltedor.fw.matp.db.table.Machine_DBTable;
import org.daltedor.fw.matp.db.table.Stock_DBTable;
import org.daltedor.fw.matp.db.table.Stock_Use_DBTable;
import org.daltedor.fw.matp.model.Definition;
import org.daltedor.fw.matp.model.Facture;
import org.daltedor.fw.matp.model.Machine;
import org.daltedor.fw.matp.model.Stock;
import org.daltedor.fw.matp.model.Sub_Facture;
import org.daltedor.fw.matp.model.facturable.Stock_Use;
import org.daltedor.fw.utility.date.DateTools;
import org.daltedor.fw.utility.date.SDate;

public class Stock_Use_DBAO extends DBAO
{
	/**
	 * Keys accepted by getSpecificValue; each one picks the aggregate or list that method builds
	 * and the type it returns.
	 */
	public static int SPEC_MIN_DATE     = 1;
	public static int SPEC_MAX_DATE     = 2;
	public static int SPEC_MIN_AMOUNT   = 3;
	public static int SPEC_MAX_AMOUNT   = 4;
	public static int SPEC_ALL_MACHINE  = 5;
	public static int SPEC_ALL_STOCK 	= 6;
	
	/**
	 * Keys into the map passed to search; the date, amount and description keys must be present,
	 * while machine and stock may be null.
	 */
	public static int SEARCH_MIN_DATE 		 = 1;
	public static int SEARCH_MAX_DATE 		 = 2;
	public static int SEARCH_MIN_AMOUNT 	 = 3;
	public static int SEARCH_MAX_AMOUNT 	 = 4;
	public static int SEARCH_MACHINE 	 	 = 5;
	public static int SEARCH_STOCK 	 		 = 6;
	public static int SEARCH_DESCRIPTION 	 = 7;

	
	/**
	 * Child DBAOs used to add joined columns to read queries and to rebuild the stock, machine and
	 * part-family models from the same row.
	 */
	private Stock_DBAO dbao_stock = null;
	private Machine_DBAO dbao_machine = null;
	private Definition_DBAO dbao_part_family = null;
	
	public Stock_Use_DBAO(String pre)
	{
		// The prefix names this table's alias, and the suffixes give each child table its own
		// alias so their columns do not clash in the joined select.
		super(new Stock_Use_DBTable(pre));
		dbao_stock = new Stock_DBAO(pre+"_s");
		dbao_machine = new Machine_DBAO(pre+"_mach");
		dbao_part_family = new Definition_DBAO(pre+"_pf");
	}
	
	@Override
	public DBSelect getQueryWithChild(DBSelect query)
	{
		// The base select for this table is built first, and each child then adds its own columns
		// before the join that links it on the matching id.
		query = super.getQuery(query);
		this.dbao_stock.getQueryWithChild(query);
		query.addJoin(this.table, Stock_Use_DBTable.STOCK_ID, this.dbao_stock.getTable(), Stock_DBTable.STOCK_ID);
		this.dbao_machine.getQueryWithChild(query);
		query.addJoin(this.table, Stock_Use_DBTable.MACHINE_ID, this.dbao_machine.getTable(), Machine_DBTable.MACHINE_ID);
		this.dbao_part_family.getQueryWithChild(query);
		query.addJoin(this.table, Stock_Use_DBTable.PART_FAMILY_ID, this.dbao_part_family.getTable(), Definition_DBTable.ID);
		// The part-family join targets the definitions table, so this filter keeps only
		// definitions in the part-family category; without it rows from other categories could
		// match the same id.
		query.addWhere(new DBWhere(this.dbao_part_family.getTable(), Definition_DBTable.CATEGORY, DBWhere.EQUAL, Definition_DBAO.PART_FAMILY));
		return query;
	}

	@Override
	public Stock_Use getModelWithChild(ResultSet rs)
	{
		// On an SQLException the error is logged and null is returned, so list methods that call
		// this add null for that row.
		Stock_Use stock_use = null;
		try 
		{
			// The child models are read from the same row through their aliased columns, so the
			// ResultSet must come from a query built by getQueryWithChild.
			stock_use = new Stock_Use(
					rs.getInt(table.getColumn(Stock_Use_DBTable.STOCK_USE_ID)),
					dbao_stock.getModelWithChild(rs),
					dbao_machine.getModelWithChild(rs),
					dbao_part_family.getModelWithChild(rs),
					rs.getString(table.getColumn(Stock_Use_DBTable.DESCRIPTION)),
					rs.getDouble(table.getColumn(Stock_Use_DBTable.AMOUNT_HT)),
					new SDate(rs.getString(table.getColumn(Stock_Use_DBTable.SALE_DATE)), SDate.FORMAT_EN),
					rs.getInt(table.getColumn(Stock_Use_DBTable.SUB_FACTURE_ID)),
					rs.getInt(table.getColumn(Stock_Use_DBTable.MARGE)),
					rs.getInt(table.getColumn(Stock_Use_DBTable.REMISE)));
		} 
		catch (SQLException e) 
		{
			LogTools.addErrorLog("DB02", e);
		}
		return stock_use;
	}

	@Override
	public Stock_Use getModel(ResultSet rs)
	{
		Stock_Use stock_use = null;
		try 
		{
			// Unlike getModelWithChild, this needs no joins: stock, machine and part family are
			// built holding only their ids from this table's columns.
			stock_use = new Stock_Use(
					rs.getInt(table.getColumn(Stock_Use_DBTable.STOCK_USE_ID)),
					new Stock(rs.getInt(table.getColumn(Stock_Use_DBTable.STOCK_ID))),
					new Machine(rs.getInt(table.getColumn(Stock_Use_DBTable.MACHINE_ID))),
					new Definition(Definition_DBAO.PART_FAMILY, rs.getInt(table.getColumn(Stock_Use_DBTable.PART_FAMILY_ID))),
					rs.getString(table.getColumn(Stock_Use_DBTable.DESCRIPTION)),
					rs.getDouble(table.getColumn(Stock_Use_DBTable.AMOUNT_HT)),
					new SDate(rs.getString(table.getColumn(Stock_Use_DBTable.SALE_DATE)), SDate.FORMAT_EN),
					rs.getInt(table.getColumn(Stock_Use_DBTable.SUB_FACTURE_ID)),
					rs.getInt(table.getColumn(Stock_Use_DBTable.MARGE)),
					rs.getInt(table.getColumn(Stock_Use_DBTable.REMISE)));
		} 
		catch (SQLException e) 
		{
			LogTools.addErrorLog("DB02", e);
		}
		return stock_use;
	}

	public List<Stock_Use> getWithStock(Stock stock)
	{
		// Returns every use of the given stock with full child models, in no set order.
		DBSelect query = this.getQueryWithChild(null);
		query.addWhere(new DBWhere(this.table, Stock_Use_DBTable.STOCK_ID, DBWhere.EQUAL, stock.getDbId()));
		List<Stock_Use> datas = new ArrayList<>();
		Database database = new Database();
		ResultSet rs = database.getSelectResult(query);
		try 
		{
			while(rs.next()) datas.add(this.getModelWithChild(rs));
			rs.close();
		} 
		catch (SQLException e) 
		{
			LogTools.addErrorLog("DB01", e);
		}
		database.close();
		return datas;
	}

	public List<Stock_Use> getWithMonthAndYear(String month, int year)
	{
		DBSelect query = this.getQueryWithChild(null);
		// An empty month skips the month filter. Otherwise DateTools.getMonthFR converts the
		// month, and the "<=" keeps every month of the year up to and including that one.
		if(!month.isEmpty()) query.addWhere(new DBWhere("MONTH(" + this.table.getColumn(Stock_Use_DBTable.SALE_DATE) + ") <= '" + DateTools.getMonthFR(month) + "'"));
		query.addWhere(new DBWhere("YEAR(" + this.table.getColumn(Stock_Use_DBTable.SALE_DATE) + ") = " + year + ""));
		query.addOrderBy(new DBOrderBy(this.table, Stock_Use_DBTable.SALE_DATE, DBOrderBy.ASC));
		List<Stock_Use> datas = new ArrayList<>();
		Database database = new Database();
		ResultSet rs = database.getSelectResult(query);
		try 
		{
			while(rs.next()) datas.add(this.getModelWithChild(rs));
			rs.close();
		} 
		catch (SQLException e) 
		{
			LogTools.addErrorLog("DB01", e);
		}
		database.close();
		return datas;
	}
	
	public List<Stock_Use> getWithMinusYear(int year)
	{
		DBSelect query = this.getQueryWithChild(null);
		// Selects uses sold in any year strictly before the given one, oldest first.
		query.addWhere(new DBWhere("YEAR(" + this.table.getColumn(Stock_Use_DBTable.SALE_DATE) + ") < " + year));
		query.addOrderBy(new DBOrderBy(this.table, Stock_Use_DBTable.SALE_DATE, DBOrderBy.ASC));
		List<Stock_Use> datas = new ArrayList<>();
		Database database = new Database();
		ResultSet rs = database.getSelectResult(query);
		try 
		{
			while(rs.next()) datas.add(this.getModelWithChild(rs));
			rs.close();
		} 
		catch (SQLException e) 
		{
			LogTools.addErrorLog("DB01", e);
		}
		database.close();
		return datas;
	}
	
	public double getSumUseWithStock(Stock stock)
	{
		DBSelect query = new DBSelect();
		// COALESCE turns the NULL that SUM gives when the stock has no uses into 0, so the method
		// returns 0.0 rather than reading a null.
		query.addSelect("COALESCE(SUM(" + this.table.getColumn(Stock_Use_DBTable.AMOUNT_HT) + "),0) AS SOMME");
		query.addFrom(this.table);
		query.addWhere(new DBWhere(this.table, Stock_Use_DBTable.STOCK_ID, DBWhere.EQUAL, stock.getDbId()));
		// The select has no joins, so only this table's amounts are summed; the value stays 0.0 if
		// the query fails.
		double value = 0.0D;
		Database database = new Database();
		ResultSet rs = database.getSelectResult(query);
		try 
		{
			if(rs.next()) value = rs.getDouble("SOMME");
			rs.close();
		} 
		catch (SQLException e) 
		{
			LogTools.addErrorLog("DB01", e);
		}
		database.close();
		return value;
	}
	
	public List<Stock_Use> getWithSubFacture(Sub_Facture sub_facture)
	{
		// Returns the uses attached to this sub-facture, in no set order.
		DBSelect query = this.getQueryWithChild(null);
		query.addWhere(new DBWhere(this.table, Stock_Use_DBTable.SUB_FACTURE_ID, DBWhere.EQUAL, sub_facture.getDbId()));
		List<Stock_Use> datas = new ArrayList<>();
		Database database = new Database();
		ResultSet rs = database.getSelectResult(query);
		try 
		{
			while(rs.next()) datas.add(this.getModelWithChild(rs));
			rs.close();
		} 
		catch (SQLException e) 
		{
			LogTools.addErrorLog("DB01", e);
		}
		database.close();
		return datas;
	}

	/**
	 * Collects the uses of each sub-facture of the facture, in the order getWithFacture returns
	 * them, then appends the unattached uses (sub-facture id 0) under the same date bound.
	 */
	public List<Stock_Use> getFacturable(Facture facture, String year, String month)
	{
		List<Stock_Use> datas = new ArrayList<>();
		Sub_Facture_DBAO dbao = new Sub_Facture_DBAO("sf");
		List<Sub_Facture> sfs = dbao.getWithFacture(facture);
		for(Sub_Facture sf : sfs)
		{
			List<Stock_Use> stock_uses = this.getFacturable(sf, year, month);
			for(Stock_Use stock_use : stock_uses)
			{
				datas.add(stock_use);
			}
		}
		// The sentinel id -1 sends the overload below to its sub-facture id 0 branch.
		List<Stock_Use> stock_uses = this.getFacturable(new Sub_Facture(-1), year, month);
		for(Stock_Use stock_use : stock_uses)
		{
			datas.add(stock_use);
		}
		return datas;
	}
	
	public List<Stock_Use> getFacturable(Sub_Facture sub_facture, String year, String month)
	{
		List<Stock_Use> datas = new ArrayList<>();
		DBSelect query = this.getQueryWithChild(null);
		// A null sub-facture or id -1 selects the uses not yet attached to any sub-facture
		if(sub_facture != null && sub_facture.getDbId() != -1) query.addWhere(new DBWhere(this.table, Stock_Use_DBTable.SUB_FACTURE_ID, DBWhere.EQUAL, sub_facture.getDbId()));
		else query.addWhere(new DBWhere(this.table, Stock_Use_DBTable.SUB_FACTURE_ID, DBWhere.EQUAL, 0));
		// The date filter is applied only when both year and month are non-empty. It becomes an
		// upper bound of year-month-lastday, where the last day comes from
		// DateTools.maximumDayOfMonthYear.
		if(!year.isEmpty() && !month.isEmpty())
		{
			// Integer.parseInt throws NumberFormatException on a non-numeric year or month. The
			// month string is concatenated exactly as given, so any zero padding must come from
			// the caller.
			query.addWhere(new DBWhere(this.table, Stock_Use_DBTable.SALE_DATE, DBWhere.INF_EQUAL, year + "-" + month + "-" + DateTools.maximumDayOfMonthYear(Integer.parseInt(month), Integer.parseInt(year))));
		}
		// Results are grouped by machine, and by sale date within each machine.
		query.addOrderBy(new DBOrderBy(this.table, Stock_Use_DBTable.MACHINE_ID, DBOrderBy.ASC));
		query.addOrderBy(new DBOrderBy(this.table, Stock_Use_DBTable.SALE_DATE, DBOrderBy.ASC));
		Database database = new Database();
		ResultSet rs = database.getSelectResult(query);
		try 
		{
			while(rs.next())
			{
				Stock_Use su = this.getModelWithChild(rs);
				datas.add(su);
			}
			rs.close();
		} 
		catch (SQLException e) 
		{
			LogTools.addErrorLog("DB01", e);
		}
		database.close();
		return datas;
	}
	
	/**
	 * Returns an SDate for the date keys, a Double for the amount keys, and a List of Machine or
	 * Stock for the list keys; the caller must cast the result according to the key. For any other
	 * key, data stays null.
	 */
	public Object getSpecificValue(int key)
	{
		Object data = null;
		DBSelect query = new DBSelect();
		query.addFrom(this.table);
		// DISTINCT matters for the list keys, where many uses share one machine or stock; the
		// aggregate keys yield a single row, read through the MIN_VALUE or MAX_VALUE alias.
		query.setDistinct(true);
		Machine_DBAO dbao_machine = null;
		Stock_DBAO dbao_stock = null;
		if(key == SPEC_MIN_DATE)
		{
			query.addSelect("MIN(" + this.table.getColumn(Stock_Use_DBTable.SALE_DATE) + ") AS MIN_VALUE");
			query.addLimit("0,1");
		}
		else if(key == SPEC_MAX_DATE)
		{
			query.addSelect("MAX(" + this.table.getColumn(Stock_Use_DBTable.SALE_DATE) + ") AS MAX_VALUE");
			query.addLimit("0,1");
		}
		else if(key == SPEC_MIN_AMOUNT)
		{
			query.addSelect("MIN(" + this.table.getColumn(Stock_Use_DBTable.AMOUNT_HT) + ") AS MIN_VALUE");
			query.addLimit("0,1");
		}
		else if(key == SPEC_MAX_AMOUNT)
		{
			query.addSelect("MAX(" + this.table.getColumn(Stock_Use_DBTable.AMOUNT_HT) + ") AS MAX_VALUE");
			query.addLimit("0,1");
		}
		else if(key == SPEC_ALL_MACHINE)
		{
			// These local DBAOs shadow the fields and use the alias "m". The machine or stock
			// table is joined through a WHERE equality instead of addJoin.
			dbao_machine = new Machine_DBAO("m");
			dbao_machine.getQueryWithChild(query);
			query.addWhere(new DBWhere(this.table, Stock_Use_DBTable.MACHINE_ID, DBWhere.EQUAL, dbao_machine.getTable(), Machine_DBTable.MACHINE_ID));
			data = new ArrayList<Machine>();
		}
		else if(key == SPEC_ALL_STOCK)
		{
			dbao_stock = new Stock_DBAO("m");
			dbao_stock.getQueryWithChild(query);
			query.addWhere(new DBWhere(this.table, Stock_Use_DBTable.STOCK_ID, DBWhere.EQUAL, dbao_stock.getTable(), Stock_DBTable.STOCK_ID));
			data = new ArrayList<Stock>();
		}
		Database database = new Database();
		ResultSet rs = database.getSelectResult(query);
		try 
		{
			// For the aggregate keys the single row sets data. For the list keys each row appends
			// one model to the list created before the query.
			while(rs.next()) 
			{
				if(key == SPEC_MIN_DATE) data = new SDate(rs.getString("MIN_VALUE"), SDate.FORMAT_EN);
				else if(key == SPEC_MAX_DATE) data = new SDate(rs.getString("MAX_VALUE"), SDate.FORMAT_EN);
				else if(key == SPEC_MIN_AMOUNT) data = rs.getDouble("MIN_VALUE");
				else if(key == SPEC_MAX_AMOUNT) data = rs.getDouble("MAX_VALUE");
				else if(key == SPEC_ALL_MACHINE) ((List<Machine>) data).add(dbao_machine.getModelWithChild(rs));
				else if(key == SPEC_ALL_STOCK) ((List<Stock>) data).add(dbao_stock.getModelWithChild(rs));
			}
			rs.close();
		} 
		catch (SQLException e) 
		{
			LogTools.addErrorLog("DB01", e);
		}
		database.close();
		return data;
	}
	
	public List<Stock_Use> search(HashMap<Integer, Object> datas)
	{
		// Missing or wrongly typed min/max date or amount entries throw NullPointerException or
		// ClassCastException from the casts below.
		List<Stock_Use> stock_uses = new ArrayList<>();
		DBSelect query = this.getQueryWithChild(null);
		// Dates are compared as FORMAT_EN strings, and both bounds are inclusive.
		query.addWhere(new DBWhere(this.table, Stock_Use_DBTable.SALE_DATE, DBWhere.SUP_EQUAL, ((SDate)datas.get(SEARCH_MIN_DATE)).getFormattedDate(SDate.FORMAT_EN)));
		query.addWhere(new DBWhere(this.table, Stock_Use_DBTable.SALE_DATE, DBWhere.INF_EQUAL, ((SDate)datas.get(SEARCH_MAX_DATE)).getFormattedDate(SDate.FORMAT_EN)));
		query.addWhere(new DBWhere(this.table, Stock_Use_DBTable.AMOUNT_HT, DBWhere.SUP_EQUAL, ((Double)datas.get(SEARCH_MIN_AMOUNT)).doubleValue()));
		query.addWhere(new DBWhere(this.table, Stock_Use_DBTable.AMOUNT_HT, DBWhere.INF_EQUAL, ((Double)datas.get(SEARCH_MAX_AMOUNT)).doubleValue()));
		// The description is inlined into raw SQL, so backslashes and quotes are escaped
		String description = String.valueOf(datas.get(SEARCH_DESCRIPTION)).replace("\\", "\\\\").replace("'", "''");
		// String.valueOf turns a missing description entry into the text "null", which is then
		// searched for. An empty description gives '%%', which matches any non-null description.
		query.addWhere(new DBWhere(this.table.getColumn(Stock_Use_DBTable.DESCRIPTION) + " LIKE '%"+description+"%'"));
		// Machine and stock filters are optional; a null entry leaves that criterion out.
		if(datas.get(SEARCH_MACHINE) != null) query.addWhere(new DBWhere(this.table, Stock_Use_DBTable.MACHINE_ID, DBWhere.EQUAL, ((Machine)datas.get(SEARCH_MACHINE)).getDbId()));
		if(datas.get(SEARCH_STOCK) != null) query.addWhere(new DBWhere(this.table, Stock_Use_DBTable.STOCK_ID, DBWhere.EQUAL, ((Stock)datas.get(SEARCH_STOCK)).getDbId()));
		query.addOrderBy(new DBOrderBy(this.table, Stock_Use_DBTable.SALE_DATE, DBOrderBy.ASC));
		Database database = new Database();
		ResultSet rs = database.getSelectResult(query);
		try 
		{
			while(rs.next()) stock_uses.add(this.getModelWithChild(rs));
			rs.close();
		} 
		catch (SQLException e) 
		{
			LogTools.addErrorLog("DB01", e);
		}
		database.close();
		return stock_uses;
	}
	
	@Override
	public int insert(DBModel model) 
	{
		// Only seven columns are written here, so margin and discount keep their column defaults
		// until updatePercent sets them.
		Stock_Use stock_use = (Stock_Use) model;
		DBInsert insert = new DBInsert(this.table);
		insert.addValue(this.table.getColumn(Stock_Use_DBTable.STOCK_ID, false), stock_use.getStock().getDbId());
		insert.addValue(this.table.getColumn(Stock_Use_DBTable.MACHINE_ID, false), stock_use.getMachine().getDbId());
		insert.addValue(this.table.getColumn(Stock_Use_DBTable.PART_FAMILY_ID, false), stock_use.getPartFamily().getId());
		insert.addValue(this.table.getColumn(Stock_Use_DBTable.DESCRIPTION, false), stock_use.getDescription());
		insert.addValue(this.table.getColumn(Stock_Use_DBTable.AMOUNT_HT, false), stock_use.getAmountHt());
		// The model's facturated date is stored in the SALE_DATE column, using FORMAT_EN to match
		// how the read methods parse it.
		insert.addValue(this.table.getColumn(Stock_Use_DBTable.SALE_DATE, false), stock_use.getFacturedDate().getFormattedDate(SDate.FORMAT_EN));
		insert.addValue(this.table.getColumn(Stock_Use_DBTable.SUB_FACTURE_ID, false), stock_use.getSubFactureId());
		Database database = new Database();
		ResultSet rs = database.getInsertResult(insert);
		int id = -1;
		try 
		{
			// The generated key is read from the first column of the insert result; -1 is returned
			// if no row comes back or reading fails.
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
	
	@Override
	public void update(DBModel model) 
	{
		// Rewrites the same seven columns as insert, matched by the use's own id; margin and
		// discount are left unchanged.
		Stock_Use stock_use = (Stock_Use) model;
		DBUpdate update = new DBUpdate(this.table);
		update.addValue(DBUpdate.UPDATE, this.table.getColumn(Stock_Use_DBTable.STOCK_ID, false), stock_use.getStock().getDbId());
		update.addValue(DBUpdate.UPDATE, this.table.getColumn(Stock_Use_DBTable.MACHINE_ID, false), stock_use.getMachine().getDbId());
		update.addValue(DBUpdate.UPDATE, this.table.getColumn(Stock_Use_DBTable.PART_FAMILY_ID, false), stock_use.getPartFamily().getId());
		update.addValue(DBUpdate.UPDATE, this.table.getColumn(Stock_Use_DBTable.DESCRIPTION, false), stock_use.getDescription());
		update.addValue(DBUpdate.UPDATE, this.table.getColumn(Stock_Use_DBTable.AMOUNT_HT, false), stock_use.getAmountHt());
		update.addValue(DBUpdate.UPDATE, this.table.getColumn(Stock_Use_DBTable.SALE_DATE, false), stock_use.getFacturedDate().getFormattedDate(SDate.FORMAT_EN));
		update.addValue(DBUpdate.UPDATE, this.table.getColumn(Stock_Use_DBTable.SUB_FACTURE_ID, false), stock_use.getSubFactureId());
		update.addValue(DBUpdate.WHERE, this.table.getColumn(Stock_Use_DBTable.STOCK_USE_ID, false), stock_use.getDbId());
		Database database = new Database();
		database.update(update);
		database.close();
	}

	public void resetSubFacture(Sub_Facture sf)
	{
		// Detaches every use of the sub-facture by setting its link to 0, which getFacturable then
		// treats as not yet attached.
		DBUpdate update = new DBUpdate(this.table);
		update.addValue(DBUpdate.UPDATE, this.table.getColumn(Stock_Use_DBTable.SUB_FACTURE_ID, false), 0);
		update.addValue(DBUpdate.WHERE, this.table.getColumn(Stock_Use_DBTable.SUB_FACTURE_ID, false), sf.getDbId());
		Database database = new Database();
		database.update(update);
		database.close();
	}

	public void updateSubFacture(Stock_Use stock_use, Sub_Facture sub_facture)
	{
		// Moves a single use, matched by its id, to the given sub-facture.
		DBUpdate update = new DBUpdate(this.table);
		update.addValue(DBUpdate.UPDATE, this.table.getColumn(Stock_Use_DBTable.SUB_FACTURE_ID, false), sub_facture.getDbId());
		update.addValue(DBUpdate.WHERE, this.table.getColumn(Stock_Use_DBTable.STOCK_USE_ID, false), stock_use.getDbId());
		Database database = new Database();
		database.update(update);
		database.close();
	}

	// type 1 updates the margin, type 2 the discount
	public void updatePercent(int type, Stock_Use stock_use, int value)
	{
		DBUpdate update = new DBUpdate(this.table);
		// Types other than 1 and 2 add no column to set, and only the WHERE on the use's id is
		// added.
		if(type == 1) update.addValue(DBUpdate.UPDATE, this.table.getColumn(Stock_Use_DBTable.MARGE, false), value);
		else if(type == 2) update.addValue(DBUpdate.UPDATE, this.table.getColumn(Stock_Use_DBTable.REMISE, false), value);
		update.addValue(DBUpdate.WHERE, this.table.getColumn(Stock_Use_DBTable.STOCK_USE_ID, false), stock_use.getDbId());
		Database database = new Database();
		database.update(update);
		database.close();
	}
	
}
