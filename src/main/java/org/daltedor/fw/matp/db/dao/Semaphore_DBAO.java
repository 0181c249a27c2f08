/*
 * Keeps one lock row per category, holding the id of the user that has taken it and the time it
 * was taken. getSemaphore tells whether a user may work on a category, setState records the user
 * as holder and removeState releases the category by writing holder id 0. All three only read or
 * update existing rows, so each category must already have its row. Each call opens and closes its
 * own Database.
 */
package org.daltedor.fw.matp.db.dao;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.daltedor.fw.database.common.DBAO;
import org.daltedor.fw.database.common.Database;
import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.database.query.DBSelect;
import org.daltedor.fw.database.query.DBUpdate;
import org.daltedor.fw.database.query.DBWhere;
import org.daltedor.fw.log.common.LogTools;
import org.daltedor.fw.matp.db.table.Semaphore_DBTable;
import org.daltedor.fw.matp.model.User;
import org.daltedor.fw.utility.date.SDate;

public class Semaphore_DBAO extends DBAO
{
	/**
	 * Values stored in the CATEGORIE column; a category without a row is reported as blocked and
	 * is untouched by setState and removeState.
	 */
	public static String CATEGORIE_USERS = "Users";
	public static String CATEGORIE_EMPLOYEES = "Employees";
	public static String CATEGORIE_COMPANIES = "Companies";
	
	public Semaphore_DBAO(String pre)
	{
		super(new Semaphore_DBTable(pre));
	}
	
	public boolean getSemaphore(String categorie,User user)
	{
		// Starts as blocked, so a missing row or a read error also returns true. Example: stored
		// holder 7 and user 7 gives false, stored 0 gives false, stored 5 gives true.
		boolean isBlocked = true;
		
		DBSelect query = getQuery(null);
		query.addWhere(new DBWhere(table,Semaphore_DBTable.CATEGORIE,DBWhere.EQUAL,categorie));
		
		Database database = new Database();
		ResultSet result = database.getSelectResult(query);
		
		try 
		{
			// Free when held by this user or by nobody (id 0)
			if(result.next()) 
				if(result.getInt(table.getColumn(Semaphore_DBTable.BLOCKED_BY_ID)) == user.getDbId() || result.getInt(table.getColumn(Semaphore_DBTable.BLOCKED_BY_ID)) == 0)
					isBlocked = false;
			
			result.close();
		} 
		catch (SQLException e) 
		{
			LogTools.addErrorLog("DB01",e);
		}
		
		database.close();
		
		return isBlocked;
	}
	
	/**
	 * Overwrites the holder without checking who holds it now, so callers check getSemaphore
	 * first; the time is written as the current date in SDate's long English format.
	 */
	public void setState(String category,User user)
	{
		DBUpdate update = new DBUpdate(table);
		update.addValue(DBUpdate.UPDATE,table.getColumn(Semaphore_DBTable.BLOCKED_BY_ID, false), user.getDbId());
		update.addValue(DBUpdate.UPDATE,table.getColumn(Semaphore_DBTable.BLOCKED_DATE, false), new SDate().getFormattedDate(SDate.FORMAT_EN_LONG));
		update.addValue(DBUpdate.WHERE,table.getColumn(Semaphore_DBTable.CATEGORIE, false), category);
		
		Database database = new Database();
		database.update(update);
		database.close();
	}
	
	/**
	 * Only the holder id is reset to 0; the stored date is left as it was, and the release happens
	 * whichever user held the lock.
	 */
	public void removeState(String category)
	{
		DBUpdate update = new DBUpdate(table);
		update.addValue(DBUpdate.UPDATE,table.getColumn(Semaphore_DBTable.BLOCKED_BY_ID, false), 0);
		update.addValue(DBUpdate.WHERE,table.getColumn(Semaphore_DBTable.CATEGORIE, false), category);
		
		Database database = new Database();
		database.update(update);
		database.close();
	}

	/**
	 * Model-based methods are empty; the lock is handled only through the three methods above.
	 */
	@Override
	public DBModel getModelWithChild(ResultSet result) { return null; }

	@Override
	public DBModel getModel(ResultSet result) { return null; }

	@Override
	public int insert(DBModel model) { return 0; }

	@Override
	public void update(DBModel model) {}

}
