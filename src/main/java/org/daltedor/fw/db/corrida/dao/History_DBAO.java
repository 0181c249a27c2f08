/*
 * Records typed history entries against some object's database ID, each with the account that made
 * it, a date and a note. The full query joins the account table through its DAO, so row mapping
 * can rebuild the account from the same row. The object is never rebuilt from the table by
 * buildWithChild; it comes from the caller or from the object field. getModel is the light
 * mapping: it creates an account holding only its ID and, when the object field is null, an object
 * holding only its ID. Writes store the object and the account by their database IDs.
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
import org.daltedor.fw.db.corrida.model.History;
import org.daltedor.fw.db.corrida.table.History_DBTable;
import org.daltedor.fw.db.corrida.table.Relance_DBTable;
import org.daltedor.fw.log.common.LogTools;
import org.daltedor.fw.sig.db.dao.Account_DBAO;
import org.daltedor.fw.sig.db.table.Account_DBTable;
import org.daltedor.fw.sig.model.Account;
import org.daltedor.fw.utility.date.SDate;

public class History_DBAO extends DBAO {
	
	// types
	public static String COMMANDE	= "COMMANDE";
	public static String FACTURE	= "FACTURE";
	public static String PAYMENT	= "PAYMENT";
	public static String RELANCE	= "RELANCE";
	
	// child
	private Account_DBAO dbao_account	= null;
	/**
	 * Not set by getWithObject, which hands its object to the row mapping directly. When set, both
	 * row mappers attach this model to every History they build, instead of reading OBJECT_ID.
	 */
	private DBModel 	 object			= null;
	
	/**
	 * The account child gets its own prefix, derived from this one, for its table in the joined
	 * query.
	 */
	public History_DBAO(String pre){
		super(new History_DBTable(pre));
		dbao_account	= new Account_DBAO(pre+"_u");
	}
	
	/**
	 * Adds the account's own columns and joins to the select, then links this table's user ID to
	 * the account ID.
	 */
	public DBSelect getQueryWithChild(DBSelect query) {
		query	= getQuery(query);
		
		dbao_account.getQueryWithChild(query);
		query.addJoin(table, History_DBTable.USER_ID, dbao_account.getTable(), Account_DBTable.ACCOUNT_ID);
		
		return query;
	}
	
	/**
	 * Needs the account join from getQueryWithChild. The object is whatever the field holds, which
	 * is null unless it has been set.
	 */
	public History getModelWithChild(ResultSet rs) {
		return buildWithChild(rs, object);
	}
	
	/**
	 * Shared by getModelWithChild and getWithObject. The given object is attached as it is, and
	 * the date column is parsed with SDate's English long format. A SQL error is logged and null
	 * is returned.
	 */
	private History buildWithChild(ResultSet rs, DBModel object) {
		History history= null;
		try {
			history= new History(
				rs.getInt(table.getColumn(History_DBTable.HISTORY_ID)),
				
				rs.getString(table.getColumn(History_DBTable.TYPE)),
				object,
				dbao_account.getModelWithChild(rs),
				new SDate(rs.getString(table.getColumn(History_DBTable.DATE)), SDate.FORMAT_EN_LONG),
				rs.getString(table.getColumn(History_DBTable.NOTE)));
		} catch (SQLException e){LogTools.addErrorLog("DB02", e);}
		
		return history;
	}
	
	/**
	 * Reads a plain row of this table with no join. Object and account are ID-only models unless
	 * the object field is set.
	 */
	public History getModel(ResultSet rs) {
		History		history= null;
		try {
			history= new History(
				rs.getInt(table.getColumn(History_DBTable.HISTORY_ID)),
				
				rs.getString(table.getColumn(History_DBTable.TYPE)),
				object == null ? new DBModel(rs.getInt(table.getColumn(History_DBTable.OBJECT_ID))) : object,
				new Account(rs.getInt(table.getColumn(History_DBTable.USER_ID))),
				new SDate(rs.getString(table.getColumn(History_DBTable.DATE)), SDate.FORMAT_EN_LONG),
				rs.getString(table.getColumn(History_DBTable.NOTE)));
		} catch (SQLException e){LogTools.addErrorLog("DB02", e);}
		
		return history;
	}
	
	/**
	 * Returns every history entry of the given type for the object, in the order the database
	 * returns them, each carrying that same object instance. The list is empty when none match.
	 */
	public List<History> getWithObject(String type, DBModel object) {
		List<History> histories= new ArrayList<History>();
		
		DBSelect select = getQueryWithChild(null);
		// The object must not be null, since its database ID is the match key.
		select.addWhere(new DBWhere(table, History_DBTable.OBJECT_ID, DBWhere.EQUAL, object.getDbId()));
		select.addWhere(new DBWhere(table, History_DBTable.TYPE		, DBWhere.EQUAL, type));
		
		// child for the row mapping is passed directly
		
		Database	database= new Database();
		ResultSet	rs		= database.getSelectResult(select);
		
		try{
			while(rs.next())
				histories.add(buildWithChild(rs, object));
				
			rs.close();
		} catch(SQLException e){LogTools.addErrorLog("DB01", e);}
		
		database.close();
		return histories;
	}

	
	/**
	 * The history must carry an object and an account, since only their database IDs are stored.
	 * Returns the generated key from the insert result's first column, or -1.
	 */
	public int insert(DBModel model) {
		History			history		= (History)model;
		DBInsert		insert		= new DBInsert(table);
		
		insert.addValue(table.getColumn(History_DBTable.TYPE	, false)	, history.getType());
		insert.addValue(table.getColumn(History_DBTable.OBJECT_ID, false)	, history.getObject().getDbId());
		insert.addValue(table.getColumn(History_DBTable.USER_ID	, false)	, history.getAccount().getDbId());
		insert.addValue(table.getColumn(History_DBTable.DATE	, false)	, history.getDate().getDate(), true);
		insert.addValue(table.getColumn(History_DBTable.NOTE	, false)	, history.getNote());
		
		Database 		database	= new Database();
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
		History history = (History)model;
		DBUpdate update	= new DBUpdate(table);
		
		update.addValue(DBUpdate.UPDATE, table.getColumn(History_DBTable.TYPE	, false), history.getType());
		update.addValue(DBUpdate.UPDATE, table.getColumn(Relance_DBTable.OBJECT_ID, false), history.getObject().getDbId());
		update.addValue(DBUpdate.UPDATE, table.getColumn(History_DBTable.USER_ID	, false), history.getAccount().getDbId());
		update.addValue(DBUpdate.UPDATE, table.getColumn(History_DBTable.DATE	, false), history.getDate().getDate(), true);
		update.addValue(DBUpdate.UPDATE, table.getColumn(History_DBTable.NOTE	, false), history.getNote());	
		
		// Every column is rewritten on the row whose primary key matches the history's database
		// ID.
		update.addValue(DBUpdate.WHERE ,table.getColumn(History_DBTable.HISTORY_ID, false), history.getDbId());
		
		Database database = new Database();
		database.update(update);
		database.close();
	}
}
