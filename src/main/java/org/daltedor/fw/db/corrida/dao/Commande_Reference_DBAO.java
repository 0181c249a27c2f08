/*
 * Reads and writes standalone order references: a short text, long text, unit and type id, keyed
 * by COMMANDE_REFERENCE_ID. The table joins no other table, so the with-child read is simply
 * getModel. getWithShortText looks a reference up by its short text. Each query method opens and
 * closes its own Database.
 */
package org.daltedor.fw.db.corrida.dao;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.daltedor.fw.database.common.DBAO;
import org.daltedor.fw.database.common.Database;
import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.database.query.DBInsert;
import org.daltedor.fw.database.query.DBSelect;
import org.daltedor.fw.database.query.DBUpdate;
import org.daltedor.fw.database.query.DBWhere;
import org.daltedor.fw.db.corrida.model.Commande_Reference;
import org.daltedor.fw.db.corrida.table.Commande_Reference_DBTable;
import org.daltedor.fw.log.common.LogTools;

public class Commande_Reference_DBAO extends DBAO
{
	public Commande_Reference_DBAO(String pre)
	{
		super(new Commande_Reference_DBTable(pre));
	}
	
	/**
	 * No joins exist for this table, so the with-child form reads the same columns as getModel.
	 */
	@Override
	public Commande_Reference getModelWithChild(ResultSet rs)
	{
		return getModel(rs);
	}
	
	/**
	 * Maps one row to a reference, including its stored id and type id. On SQLException it logs
	 * DB02 and returns null.
	 */
	@Override
	public Commande_Reference getModel(ResultSet rs)
	{
		Commande_Reference commande_reference = null;
		try
		{
			commande_reference = new Commande_Reference(rs.getInt(table.getColumn(Commande_Reference_DBTable.COMMANDE_REFERENCE_ID)),
					rs.getString(table.getColumn(Commande_Reference_DBTable.SHORT_TEXT)),
					rs.getString(table.getColumn(Commande_Reference_DBTable.LONG_TEXT)),
					rs.getString(table.getColumn(Commande_Reference_DBTable.UNITE)),
					rs.getInt(table.getColumn(Commande_Reference_DBTable.TYPE_ID)));
		}
		catch(SQLException e)
		{
			LogTools.addErrorLog("DB02", e);
		}
		return commande_reference;
	}
	
	/**
	 * Returns the first row whose SHORT_TEXT equals short_text, or null when none matches or
	 * reading fails (logged as DB01). No order is set, so if several rows share the text, which
	 * one comes first is left to the database.
	 */
	public Commande_Reference getWithShortText(String short_text)
	{
		DBSelect query = getQuery(null);
		
		query.addWhere(new DBWhere(table,Commande_Reference_DBTable.SHORT_TEXT,DBWhere.EQUAL,short_text));
		
		Commande_Reference commande_reference = null;

		Database database = new Database();
		ResultSet rs = database.getSelectResult(query);
		try
		{
			if (rs.next())
				commande_reference = getModelWithChild(rs);
			rs.close();
		}
		catch (SQLException e)
		{
			LogTools.addErrorLog("DB01", e);
		}
		database.close();
		
		return commande_reference;
	}
	

	/**
	 * Writes every field except the id. Returns the generated key from the first result column, or
	 * -1 when none is returned or a SQLException is logged.
	 */
	@Override
	public int insert(DBModel model)
	{
		Commande_Reference commande_reference = (Commande_Reference) model;
		DBInsert insert = new DBInsert(table);
		insert.addValue(table.getColumn(Commande_Reference_DBTable.SHORT_TEXT, false),commande_reference.getShortText());
		insert.addValue(table.getColumn(Commande_Reference_DBTable.LONG_TEXT, false),commande_reference.getLongText());
		insert.addValue(table.getColumn(Commande_Reference_DBTable.UNITE, false),commande_reference.getUnite());
		insert.addValue(table.getColumn(Commande_Reference_DBTable.TYPE_ID, false),commande_reference.getTypeId());
		
		Database database = new Database();
		ResultSet rs = database.getInsertResult(insert);
		int id = -1;
		try
		{
			if (rs.next())
				id = rs.getInt(1);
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
	 * Rewrites the text, unit and type of the row whose COMMANDE_REFERENCE_ID matches the model's
	 * id.
	 */
	@Override
	public void update(DBModel model)
	{
		Commande_Reference commande_reference = (Commande_Reference) model;
		DBUpdate update = new DBUpdate(table);
		update.addValue(DBUpdate.UPDATE, table.getColumn(Commande_Reference_DBTable.SHORT_TEXT, false),commande_reference.getShortText());
		update.addValue(DBUpdate.UPDATE, table.getColumn(Commande_Reference_DBTable.LONG_TEXT, false),commande_reference.getLongText());
		update.addValue(DBUpdate.UPDATE, table.getColumn(Commande_Reference_DBTable.UNITE, false),commande_reference.getUnite());
		update.addValue(DBUpdate.UPDATE, table.getColumn(Commande_Reference_DBTable.TYPE_ID, false),commande_reference.getTypeId());
		
		update.addValue(DBUpdate.WHERE, table.getColumn(Commande_Reference_DBTable.COMMANDE_REFERENCE_ID, false), commande_reference.getDbId());
		
		Database database = new Database();
		database.update(update);
		database.close();
	}
}
