/*
 * Maps contact rows, each tied to a client by CLIENT_ID, to Contact objects and back.
 * getQueryWithChild extends the base select with the client's columns through a Client_DBAO
 * prefixed with this prefix plus "_cli", joining on CLIENT_ID. getModelWithChild then lets that
 * DBAO build the full Client from the same row, while getModel fills a Client with only its id.
 * getAllWithClient lists one client's contacts through the joined form. insert and update write
 * every contact field, storing the client by id.
 */
package org.daltedor.fw.db.corrida.dao;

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
import org.daltedor.fw.db.corrida.model.Client;
import org.daltedor.fw.db.corrida.model.Contact;
import org.daltedor.fw.db.corrida.table.Client_DBTable;
import org.daltedor.fw.db.corrida.table.Contact_DBTable;
import org.daltedor.fw.log.common.LogTools;

public class Contact_DBAO extends DBAO
{
	/**
	 * Builds the client part of joined selects and rows, with prefix pre+"_cli" so its columns
	 * stay distinct from the contact's.
	 */
	private Client_DBAO dbao_client;

	public Contact_DBAO(String pre)
	{
		super(new Contact_DBTable(pre));
		dbao_client = new Client_DBAO(pre+"_cli");
	}
	
	/**
	 * Adds the base-class columns first, then the client's columns and those of its children, then
	 * the join on CLIENT_ID. Each call's returned query is passed on to the next step.
	 */
	@Override
	public DBSelect getQueryWithChild(DBSelect query)
	{
		query = super.getQueryWithChild(query);
		
		query = dbao_client.getQueryWithChild(query);
		
		// Without this condition every contact would be paired with every client row.
		query.addWhere(new DBWhere(table,Contact_DBTable.CLIENT_ID,DBWhere.EQUAL,dbao_client.getTable(),Client_DBTable.CLIENT_ID));
		return query;
	}
	
	/**
	 * rs must come from the joined select, since dbao_client reads the client columns from the
	 * same row. On SQLException it logs DB02 and returns null.
	 */
	@Override
	public Contact getModelWithChild(ResultSet rs)
	{
		Contact contact = null;
		try
		{
			contact = new Contact(rs.getInt(table.getColumn(Contact_DBTable.CONTACT_ID)), 
					dbao_client.getModelWithChild(rs),
					rs.getString(table.getColumn(Contact_DBTable.CIVILITY)), 
					rs.getString(table.getColumn(Contact_DBTable.NAME)), 
					rs.getString(table.getColumn(Contact_DBTable.FIRSTNAME)),
					rs.getString(table.getColumn(Contact_DBTable.PHONE)),
					rs.getString(table.getColumn(Contact_DBTable.MOBILE)),
					rs.getString(table.getColumn(Contact_DBTable.EMAIL))
					);
		}
		catch(SQLException e)
		{
			LogTools.addErrorLog("DB02", e);
		}
		return contact;
	}
	
	/**
	 * Maps a row from a plain contact select, so the Client holds only CLIENT_ID. The declared
	 * return type is DBModel, so callers needing a Contact must cast.
	 */
	@Override
	public DBModel getModel(ResultSet rs)
	{
		Contact contact = null;
		try
		{
			contact = new Contact(rs.getInt(table.getColumn(Contact_DBTable.CONTACT_ID)), 
					new Client(rs.getInt(table.getColumn(Contact_DBTable.CLIENT_ID))),
					rs.getString(table.getColumn(Contact_DBTable.CIVILITY)), 
					rs.getString(table.getColumn(Contact_DBTable.NAME)), 
					rs.getString(table.getColumn(Contact_DBTable.FIRSTNAME)),
					rs.getString(table.getColumn(Contact_DBTable.PHONE)),
					rs.getString(table.getColumn(Contact_DBTable.MOBILE)),
					rs.getString(table.getColumn(Contact_DBTable.EMAIL))
					);
		}
		catch(SQLException e)
		{
			LogTools.addErrorLog("DB02", e);
		}
		return contact;
	}
	
	
	/**
	 * Filters the joined select on the given client's id, so each contact carries a Client read
	 * from the row rather than the passed object. No order is set. On SQLException, DB01 is logged
	 * and the contacts read so far are returned; the Database is still closed.
	 */
	public List<Contact> getAllWithClient(Client client)
	{
		List<Contact> contacts = new ArrayList<Contact>();
		DBSelect query = getQueryWithChild(null);
		// client.getDbId() is the filter, so client must be non-null.
		query.addWhere(new DBWhere(table,Contact_DBTable.CLIENT_ID,DBWhere.EQUAL,client.getDbId()));
		Database database = new Database();
		ResultSet rs = database.getSelectResult(query);
		try
		{
			while(rs.next())
				contacts.add(getModelWithChild(rs));
			rs.close();
		}
		catch(SQLException e)
		{
			LogTools.addErrorLog("DB01", e);
		}
		database.close();
		return contacts;
	}

	/**
	 * Stores the client by id along with each text field. Returns the generated key from the first
	 * result column, or -1 if none comes back or a SQLException is logged as DB01.
	 */
	@Override
	public int insert(DBModel model)
	{
		Contact contact = (Contact) model;
		DBInsert insert = new DBInsert(table);
		insert.addValue(table.getColumn(Contact_DBTable.CLIENT_ID, false), contact.getClient().getDbId());
		insert.addValue(table.getColumn(Contact_DBTable.CIVILITY, false), contact.getCivility());
		insert.addValue(table.getColumn(Contact_DBTable.NAME, false), contact.getName());
		insert.addValue(table.getColumn(Contact_DBTable.FIRSTNAME, false), contact.getFirstname());
		insert.addValue(table.getColumn(Contact_DBTable.PHONE, false), contact.getPhone());
		insert.addValue(table.getColumn(Contact_DBTable.MOBILE, false), contact.getMobile());
		insert.addValue(table.getColumn(Contact_DBTable.EMAIL, false), contact.getEmail());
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
	 * Rewrites every field, client id included, of the row whose CONTACT_ID equals the model's id.
	 */
	@Override
	public void update(DBModel model)
	{
		Contact contact = (Contact) model;
		DBUpdate update = new DBUpdate(table);
		update.addValue(DBUpdate.UPDATE, table.getColumn(Contact_DBTable.CLIENT_ID, false), contact.getClient().getDbId());
		update.addValue(DBUpdate.UPDATE, table.getColumn(Contact_DBTable.CIVILITY, false), contact.getCivility());
		update.addValue(DBUpdate.UPDATE, table.getColumn(Contact_DBTable.NAME, false), contact.getName());
		update.addValue(DBUpdate.UPDATE, table.getColumn(Contact_DBTable.FIRSTNAME, false), contact.getFirstname());
		update.addValue(DBUpdate.UPDATE, table.getColumn(Contact_DBTable.PHONE, false), contact.getPhone());
		update.addValue(DBUpdate.UPDATE, table.getColumn(Contact_DBTable.MOBILE, false), contact.getMobile());
		update.addValue(DBUpdate.UPDATE, table.getColumn(Contact_DBTable.EMAIL, false), contact.getEmail());
		update.addValue(DBUpdate.WHERE, table.getColumn(Contact_DBTable.CONTACT_ID, false), contact.getDbId());
		
		Database database = new Database();
		database.update(update);
		database.close();
	}
}
