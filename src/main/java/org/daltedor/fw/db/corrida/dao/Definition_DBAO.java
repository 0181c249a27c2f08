/*
 * Stores named definitions grouped by a family string, where each entry has a small ID of its own
 * inside its family, apart from the table's primary key. Reads take the child query from the base
 * DBAO, filter on family (and ID), and map each row through getModelWithChild; getModel delegates
 * there too. insert computes the next per-family ID with getMaxId before writing, and update finds
 * its row by family and ID rather than by primary key. Each method opens its own Database and
 * closes it before returning, and SQL errors are logged and turned into empty, null or -1 results.
 */
package org.daltedor.fw.db.corrida.dao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.daltedor.fw.database.common.DBAO;
import org.daltedor.fw.database.common.DBOrderBy;
import org.daltedor.fw.database.common.Database;
import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.database.query.DBInsert;
import org.daltedor.fw.database.query.DBSelect;
import org.daltedor.fw.database.query.DBUpdate;
import org.daltedor.fw.database.query.DBWhere;
import org.daltedor.fw.db.corrida.model.Definition;
import org.daltedor.fw.db.corrida.table.Definition_DBTable;
import org.daltedor.fw.log.common.LogTools;

public class Definition_DBAO extends DBAO {
	
	// liste utilisees
	public static String FACT_CATEGORY	   = "FACT_CATEGORY";
	public static String PAYMENT_TYPE	   = "PAYMENT_TYPE";
	public static String REFERENCE		   = "REFERENCE";
	public static String RELANCE_TYPE	   = "RELANCE_TYPE";
	public static String RELANCE_MODE	   = "RELANCE_MODE";
	
	
	public Definition_DBAO(String pre){
		super(new Definition_DBTable(pre));
	}
	
	/**
	 * Returns every definition of the family, sorted ascending on the table's default order
	 * column. An unknown family yields an empty list, and a SQL error part way through returns the
	 * rows read so far.
	 */
	public List<Definition> getAllWithFamily(String family) {
		List<Definition> all	= new ArrayList<Definition>();
		DBSelect		 query	= getQueryWithChild(null);
		query.addOrderBy(new DBOrderBy(table, table.getOrderByDefaultColumn(), DBOrderBy.ASC));
		
		query.addWhere(new DBWhere(table, Definition_DBTable.FAMILY, DBWhere.EQUAL, family));
		
		Database 	database	= new Database();
		ResultSet	rs			= database.getSelectResult(query);
		try{
			while(rs.next())
				all.add(getModelWithChild(rs));
			
			rs.close();
		}catch (SQLException e){LogTools.addErrorLog("DB01", e);}
		database.close();
		
		return all;
	}
	
	/**
	 * Returns only the first row matching both family and in-family ID, or null when none matches
	 * or the read fails.
	 */
	public Definition getWithFamily(String family, int id) {
		Definition 	definition 	= null;
		DBSelect  	query	= getQueryWithChild(null);
		query.addWhere(new DBWhere(table, Definition_DBTable.FAMILY, DBWhere.EQUAL, family));
		query.addWhere(new DBWhere(table, Definition_DBTable.ID, DBWhere.EQUAL, id));
		
		Database 	database	= new Database();
		ResultSet	rs			= database.getSelectResult(query);
		try{
			if(rs.next())
				definition = getModelWithChild(rs);
			
			rs.close();
		}catch (SQLException e){LogTools.addErrorLog("DB01", e);}
		database.close();
		
		return definition;
	}
	
	/**
	 * Reads the primary key, family, in-family ID and name from the current row. If any column
	 * read fails, the error is logged and null is returned.
	 */
	public Definition getModelWithChild(ResultSet rs) {
		Definition definition= null;
		try {
			definition= new Definition(
				rs.getInt   (table.getColumn(Definition_DBTable.COLUMN_PRIMARY)),
				
				rs.getString(table.getColumn(Definition_DBTable.FAMILY)),
				rs.getInt   (table.getColumn(Definition_DBTable.ID)),
				rs.getString(table.getColumn(Definition_DBTable.NAME)));
		} catch (SQLException e){LogTools.addErrorLog("DB02", e);}
		
		return definition;
	}
	
	public DBModel getModel(ResultSet rs) { return getModelWithChild(rs);}
	
	/**
	 * MAX over a family with no rows yields SQL NULL, which getInt reads as 0, so the first insert
	 * into an empty family gets ID 1. The value stays -1 only when no row comes back or the read
	 * fails, and then insert would use ID 0.
	 */
	public int getMaxId(String family) {
		DBSelect		select		= new DBSelect();
		select.addSelect("MAX(id) as MAX_ID");
		select.addFrom(table);
		
		select.addWhere(new DBWhere(table, Definition_DBTable.FAMILY, DBWhere.EQUAL, family));
		
		int				id			= -1;
		Database		database	= new Database();
		ResultSet		rs			= database.getSelectResult(select);
		
		try{if(rs.next()) id= rs.getInt("MAX_ID");
		}catch (SQLException e){LogTools.addErrorLog("DB01", e);}
		
		database.close();
		return id;
	}
	
	public int insert(DBModel model) {
		Definition		definition	= (Definition)model;
		DBInsert		insert		= new DBInsert(table);
		
		insert.addValue(table.getColumn(Definition_DBTable.FAMILY, false)	, definition.getFamily());
		// The new ID is one above the family's current highest: a family holding IDs 1, 2 and 5
		// gets 6, and gaps are not reused.
		insert.addValue(table.getColumn(Definition_DBTable.ID	 , false)	, getMaxId(definition.getFamily()) + 1);
		insert.addValue(table.getColumn(Definition_DBTable.NAME	 , false)	, definition.getName());
		
		Database 		database	= new Database();
		// The first column of the insert result is taken as the generated primary key; -1 is
		// returned when there is none or reading it fails.
		ResultSet		rs			= database.getInsertResult(insert);
		int				id			= -1;
		
		try{
			if(rs.next())
				id= rs.getInt(1);
			rs.close();
		}catch (SQLException e){LogTools.addErrorLog("DB01", e);}
		
		database.close();
		return id;
	}
	
	public void update(DBModel model) {
		Definition		definition	= (Definition)model;
		DBUpdate		update		= new DBUpdate(table);
		
		// Only the name changes. Family and in-family ID serve as the match, so an entry cannot be
		// moved to another family here.
		update.addValue(DBUpdate.UPDATE, table.getColumn(Definition_DBTable.NAME , false), definition.getName());
		update.addValue(DBUpdate.WHERE , table.getColumn(Definition_DBTable.ID	 , false), definition.getId());
		update.addValue(DBUpdate.WHERE , table.getColumn(Definition_DBTable.FAMILY, false), definition.getFamily());
		
		Database		database	= new Database();
		database.update(update);
		database.close();
	}
}
