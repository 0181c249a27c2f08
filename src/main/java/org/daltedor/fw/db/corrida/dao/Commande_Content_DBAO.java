/*
 * Maps order-content rows to Commande_Content objects and back through the framework's query
 * builders. Reads come in two forms. getModel fills the parent Commande with only its id.
 * getQueryWithChild with getModelWithChild joins the order table, and Commande_DBAO builds the
 * full parent from the same row. A line's reference is not linked by id: its short text, long text
 * and unit are copied into the content row on insert and update, and rebuilt on read as a detached
 * Commande_Reference. Each query method opens its own Database and closes it before returning.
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
import org.daltedor.fw.db.corrida.model.Commande;
import org.daltedor.fw.db.corrida.model.Commande_Content;
import org.daltedor.fw.db.corrida.model.Commande_Reference;
import org.daltedor.fw.db.corrida.table.Commande_Content_DBTable;
import org.daltedor.fw.db.corrida.table.Commande_DBTable;
import org.daltedor.fw.log.common.LogTools;

public class Commande_Content_DBAO extends DBAO
{
	/**
	 * Child DBAO for the parent order, created with this table's prefix plus "_com". Its columns
	 * therefore get a prefix distinct from this table's, so both tables can appear in one joined
	 * select.
	 */
	private Commande_DBAO dbao_commande = null;

	public Commande_Content_DBAO(String pre)
	{
		super(new Commande_Content_DBTable(pre));
		dbao_commande = new Commande_DBAO(pre+"_com");
	}
	
	/**
	 * Adds this table's columns to the query, then the parent order's columns and those of its own
	 * children. It then adds the condition tying content.COMMANDE_ID to the order's COMMANDE_ID.
	 */
	@Override
	public DBSelect getQueryWithChild(DBSelect query)
	{
		getQuery(query);
		
		dbao_commande.getQueryWithChild(query);
		
		// Without this condition the joined select would pair every content row with every order
		// row.
		query.addWhere(new DBWhere(table,Commande_Content_DBTable.COMMANDE_ID,DBWhere.EQUAL,dbao_commande.getTable(),Commande_DBTable.COMMANDE_ID));
		return query;
	}

	/**
	 * Reads one row of the joined select built by getQueryWithChild; dbao_commande builds the
	 * parent from that same row. The reference gets id -1 and type 0, since only its texts and
	 * unit are stored in this table. On SQLException the error is logged as DB02 and null is
	 * returned.
	 */
	@Override
	public Commande_Content getModelWithChild(ResultSet rs)
	{
		Commande_Content commande_content = null;
		try
		{
			commande_content = new Commande_Content(rs.getInt(table.getColumn(Commande_Content_DBTable.COMMANDE_CONTENT_ID)),
					dbao_commande.getModelWithChild(rs),
					rs.getInt(table.getColumn(Commande_Content_DBTable.POSITION)), 
					new Commande_Reference(-1, 
							rs.getString(table.getColumn(Commande_Content_DBTable.REFERENCE)), 
							rs.getString(table.getColumn(Commande_Content_DBTable.DESIGNATION)), 
							rs.getString(table.getColumn(Commande_Content_DBTable.UNITE)),
							0), 
					rs.getDouble(table.getColumn(Commande_Content_DBTable.QUANTITY)),
					rs.getDouble(table.getColumn(Commande_Content_DBTable.UNIT_PRICE)), 
					rs.getDouble(table.getColumn(Commande_Content_DBTable.AMOUNT_HT)),
					rs.getDouble(table.getColumn(Commande_Content_DBTable.TVA)),
					rs.getDouble(table.getColumn(Commande_Content_DBTable.AMOUNT_TVA)));
		}
		catch(SQLException e)
		{
			LogTools.addErrorLog("DB02", e);
		}
		return commande_content;
	}
	
	/**
	 * Same mapping as getModelWithChild but for a plain select of this table only. The parent is a
	 * Commande holding just COMMANDE_ID, which getAllWithCommande then replaces.
	 */
	@Override
	public Commande_Content getModel(ResultSet rs)
	{
		Commande_Content commande_content = null;
		try
		{
			commande_content = new Commande_Content(rs.getInt(table.getColumn(Commande_Content_DBTable.COMMANDE_CONTENT_ID)),
					new Commande(rs.getInt(table.getColumn(Commande_Content_DBTable.COMMANDE_ID))),
					rs.getInt(table.getColumn(Commande_Content_DBTable.POSITION)), 
					new Commande_Reference(-1, 
							rs.getString(table.getColumn(Commande_Content_DBTable.REFERENCE)), 
							rs.getString(table.getColumn(Commande_Content_DBTable.DESIGNATION)), 
							rs.getString(table.getColumn(Commande_Content_DBTable.UNITE)),
							0), 
					rs.getDouble(table.getColumn(Commande_Content_DBTable.QUANTITY)),
					rs.getDouble(table.getColumn(Commande_Content_DBTable.UNIT_PRICE)), 
					rs.getDouble(table.getColumn(Commande_Content_DBTable.AMOUNT_HT)),
					rs.getDouble(table.getColumn(Commande_Content_DBTable.TVA)),
					rs.getDouble(table.getColumn(Commande_Content_DBTable.AMOUNT_TVA)));
		}
		catch(SQLException e)
		{
			LogTools.addErrorLog("DB02", e);
		}
		return commande_content;
	}
	
	/**
	 * Returns the lines of one order sorted by POSITION ascending, so stored positions 3, 1, 2
	 * come back as 1, 2, 3. It uses the plain select, without the join, and sets the given
	 * commande on every line in place of the id-only stub. On SQLException, DB01 is logged and the
	 * lines read so far are returned; the Database is still closed.
	 */
	public List<Commande_Content> getAllWithCommande(Commande commande)
	{
		List<Commande_Content> all = new ArrayList<Commande_Content>();
		DBSelect query = getQuery(null);
		
		// The filter value comes from commande.getDbId(), so commande must be non-null and already
		// stored.
		query.addWhere(new DBWhere(table,Commande_Content_DBTable.COMMANDE_ID,DBWhere.EQUAL,commande.getDbId()));
		
		query.addOrderBy(new DBOrderBy(table,Commande_Content_DBTable.POSITION,DBOrderBy.ASC));

		Database database = new Database();
		ResultSet rs = database.getSelectResult(query);
		try
		{
			Commande_Content commande_content;
			while(rs.next())
			{
				commande_content = getModel(rs);
				commande_content.setCommande(commande);
				all.add(commande_content);
			}
			rs.close();
		}
		catch (SQLException e)
		{
			LogTools.addErrorLog("DB01", e);
		}
		database.close();
		return all;
	}

	/**
	 * Writes the order id, the reference texts, the amounts and the line's index as POSITION.
	 * Returns the generated key from the first column of the insert result, or -1 if no row comes
	 * back or a SQLException is logged as DB01. The returned id is not written into the model.
	 */
	@Override
	public int insert(DBModel model)
	{
		Commande_Content commande_content = (Commande_Content) model;
		DBInsert insert = new DBInsert(table);
		insert.addValue(table.getColumn(Commande_Content_DBTable.COMMANDE_ID, false), commande_content.getCommande().getDbId());
		
		insert.addValue(table.getColumn(Commande_Content_DBTable.REFERENCE, false), commande_content.getReference().getShortText());
		insert.addValue(table.getColumn(Commande_Content_DBTable.DESIGNATION, false), commande_content.getReference().getLongText());
		insert.addValue(table.getColumn(Commande_Content_DBTable.UNITE, false), commande_content.getReference().getUnite());
		
		insert.addValue(table.getColumn(Commande_Content_DBTable.QUANTITY, false),commande_content.getQuantity());
		insert.addValue(table.getColumn(Commande_Content_DBTable.UNIT_PRICE, false),commande_content.getUnitPrice());
		
		insert.addValue(table.getColumn(Commande_Content_DBTable.TVA, false),commande_content.getTva());
		// Amounts are stored as the model holds them; nothing here recomputes them from quantity,
		// unit price or TVA.
		insert.addValue(table.getColumn(Commande_Content_DBTable.AMOUNT_HT, false),commande_content.getAmountHt());
		insert.addValue(table.getColumn(Commande_Content_DBTable.AMOUNT_TVA, false),commande_content.getAmountTva());
		
		insert.addValue(table.getColumn(Commande_Content_DBTable.POSITION, false),commande_content.getIndex());
		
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
	 * Overwrites every stored column of the row whose COMMANDE_CONTENT_ID equals the model's id,
	 * including the copied reference texts and the order id.
	 */
	@Override
	public void update(DBModel model)
	{
		Commande_Content commande_content = (Commande_Content) model;
		DBUpdate update = new DBUpdate(table);
		update.addValue(DBUpdate.UPDATE, table.getColumn(Commande_Content_DBTable.COMMANDE_ID, false), commande_content.getCommande().getDbId());
		
		update.addValue(DBUpdate.UPDATE, table.getColumn(Commande_Content_DBTable.REFERENCE, false), commande_content.getReference().getShortText());
		update.addValue(DBUpdate.UPDATE, table.getColumn(Commande_Content_DBTable.DESIGNATION, false), commande_content.getReference().getLongText());
		update.addValue(DBUpdate.UPDATE, table.getColumn(Commande_Content_DBTable.UNITE, false), commande_content.getReference().getUnite());
		
		update.addValue(DBUpdate.UPDATE, table.getColumn(Commande_Content_DBTable.QUANTITY, false),commande_content.getQuantity());
		update.addValue(DBUpdate.UPDATE, table.getColumn(Commande_Content_DBTable.UNIT_PRICE, false),commande_content.getUnitPrice());
		
		update.addValue(DBUpdate.UPDATE, table.getColumn(Commande_Content_DBTable.TVA, false),commande_content.getTva());
		update.addValue(DBUpdate.UPDATE, table.getColumn(Commande_Content_DBTable.AMOUNT_HT, false),commande_content.getAmountHt());
		update.addValue(DBUpdate.UPDATE, table.getColumn(Commande_Content_DBTable.AMOUNT_TVA, false),commande_content.getAmountTva());
		
		update.addValue(DBUpdate.UPDATE, table.getColumn(Commande_Content_DBTable.POSITION, false),commande_content.getIndex());
		
		update.addValue(DBUpdate.WHERE, table.getColumn(Commande_Content_DBTable.COMMANDE_CONTENT_ID, false), commande_content.getDbId());

		Database database = new Database();
		database.update(update);
		database.close();
	}
}
