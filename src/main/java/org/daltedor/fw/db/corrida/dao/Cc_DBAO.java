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
import org.daltedor.fw.database.query.DBWhere;
import org.daltedor.fw.db.bddc.model.Client;
import org.daltedor.fw.db.bddc.table.Client_DBTable;
import org.daltedor.fw.db.corrida.model.Cc;
import org.daltedor.fw.db.corrida.table.Cc_DBTable;
import org.daltedor.fw.log.common.LogTools;

/**
 * Data access for Cc rows, each linking one bddc client to one corrida client by their ids.
 */
public class Cc_DBAO extends DBAO
{
	private org.daltedor.fw.db.bddc.dao.Client_DBAO dbao_client_bddc;
	private Client_DBAO dbao_client_corrida;
	
	/**
	 * Default constructor.
	 * @param pre the prefix to append to the table name.
	 */
	public Cc_DBAO(String pre)
	{
		super(new Cc_DBTable(pre));
		
		// Each child DAO gets its own prefix built from pre, so the two client tables joined in
		// one query stay apart from each other and from this table.
		this.dbao_client_bddc = new org.daltedor.fw.db.bddc.dao.Client_DBAO(pre+"_bddc_cli");
		this.dbao_client_corrida = new Client_DBAO(pre+"_corrida_cli");
	}
	
	/**
	 * Gets the BDDC client DBAO.
	 * @return the bddc client dbao
	 */
	public org.daltedor.fw.db.bddc.dao.Client_DBAO getBddcClientDBAO()
	{
		return this.dbao_client_bddc;
	}

	/**
	 * Gets the Query with the child in parameter.
	 * @param query the base query.
	 * @return the constructed query. 
	 */
	@Override
	public DBSelect getQueryWithChild(DBSelect query)
	{
		// The parent query is built first. Each child then adds its table, and the where after it
		// ties this table's foreign key to that child's id. Without that where, every Cc would be
		// paired with every client of that table.
		query = super.getQueryWithChild(query);
		
		query = this.dbao_client_bddc.getQueryWithChild(query);
		query.addWhere(new DBWhere(this.table,Cc_DBTable.BDDC_CLIENT_ID,DBWhere.EQUAL,
		this.dbao_client_bddc.getTable(),Client_DBTable.CLIENT_ID));
	
		query = this.dbao_client_corrida.getQueryWithChild(query);
		query.addWhere(new DBWhere(this.table,Cc_DBTable.CORRIDA_CLIENT_ID,DBWhere.EQUAL,
		this.dbao_client_corrida.getTable(),org.daltedor.fw.db.corrida.table.Client_DBTable.CLIENT_ID));
		
		return query;
	}
	
	/**
	 * Get the Cc with the bddc client.
	 * @param bddc_client the bddc client.
	 * @return the Cc.
	 */
	public Cc getWithBddcClient(Client bddc_client)
	{
		Cc cc = null;

		// The query carries both client tables, so getModelWithChild can fill in full clients.
		// bddc_client must not be null.
		DBSelect query = this.getQueryWithChild(null);
		query.addWhere(new DBWhere(this.table,Cc_DBTable.BDDC_CLIENT_ID,
		DBWhere.EQUAL,bddc_client.getDbId()));

		Database database = new Database();
		ResultSet rs = database.getSelectResult(query);
		try
		{
			// Only the first matching row is used. Null is returned when none matches or on
			// SQLException.
			if (rs.next())
			{
				cc = this.getModelWithChild(rs);
			}
		}
		catch (SQLException e)
		{
			LogTools.addErrorLog("DB01", e);
		}
		database.close();
		
		return cc;
	}

	/**
	 * Get all the Cc with the corrida client.
	 * @param corrida_client the corrida client.
	 * @return the list of found Cc.
	 */
	public List<Cc> getAllWithCorridaClient(org.daltedor.fw.db.corrida.model.Client corrida_client)
	{
		// The list is empty when nothing matches. A SQLException during the read keeps the rows
		// already added.
		List<Cc> ccs = new ArrayList<Cc>();

		DBSelect query = this.getQueryWithChild(null);
		query.addWhere(new DBWhere(this.table,Cc_DBTable.CORRIDA_CLIENT_ID,
		DBWhere.EQUAL,corrida_client.getDbId()));

		Database database = new Database();
		ResultSet rs = database.getSelectResult(query);
		try
		{
			while (rs.next())
				ccs.add(this.getModelWithChild(rs));
		}
		catch (SQLException e)
		{
			LogTools.addErrorLog("DB01", e);
		}
		database.close();
		
		return ccs;
	}

	/**
	 * Test if the Cc with the bddc client is in the base.
	 * @param bddc_client the bddc client.
	 * @return true if the bddc_client is a client.
	 */
	public boolean isFacturable(Client bddc_client)
	{
		boolean isFacturable = false;
		
		// This is a plain query without joins, since only the existence of a row matters here.
		DBSelect query = this.getQuery(null);
		query.addWhere(new DBWhere(this.table,Cc_DBTable.BDDC_CLIENT_ID,
		DBWhere.EQUAL,bddc_client.getDbId()));
		
		Database database = new Database();
		ResultSet rs = database.getSelectResult(query);
		try
		{
			if (rs.next())
				isFacturable = true;
		}
		catch (SQLException e)
		{
			LogTools.addErrorLog("DB01", e);
		}
		database.close();
		
		return isFacturable;
	}

	///////////////////////////////////
	//// Méthodes héritées de DBAO ////
	///////////////////////////////////

	@Override
	public Cc getModelWithChild(ResultSet rs)
	{
		Cc cc = null;
		try
		{
			// CC_ID and both children are read from the same row, so rs must come from
			// getQueryWithChild.
			cc = new Cc(
			rs.getInt(this.table.getColumn(Cc_DBTable.CC_ID)),
			this.dbao_client_bddc.getModelWithChild(rs),
			this.dbao_client_corrida.getModelWithChild(rs));
		}
		catch (SQLException e)
		{
			LogTools.addErrorLog("DB02", e);
		}

		return cc;
	}
	
	@Override
	public Cc getModel(ResultSet rs)
	{
		Cc cc = null;
		try
		{
			// Without joins, the clients are built from their ids alone.
			cc = new Cc(
			rs.getInt(this.table.getColumn(Cc_DBTable.CC_ID)),
			new Client(rs.getInt(
			this.table.getColumn(Cc_DBTable.BDDC_CLIENT_ID))),
			new org.daltedor.fw.db.corrida.model.Client(rs.getInt(
			this.table.getColumn(Cc_DBTable.CORRIDA_CLIENT_ID))));
		}
		catch (SQLException e)
		{
			LogTools.addErrorLog("DB02", e);
		}
		
		return cc;
	}

	@Override
	public int insert(DBModel model)
	{
		Cc cc = (Cc)model;

		DBInsert insert = new DBInsert(this.table);
		insert.addValue(this.table.getColumn(Cc_DBTable.BDDC_CLIENT_ID,false),cc.getBddcClient().getDbId());
		insert.addValue(this.table.getColumn(Cc_DBTable.CORRIDA_CLIENT_ID,false),cc.getCorridaClient().getDbId());
		
		Database database = new Database();
		ResultSet rs = database.getInsertResult(insert);
		// Stays -1 when the insert returns no key row or on SQLException.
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
	
	@Override
	public void update(DBModel model)
	{}
	
}
