/*
 * Maps rows of a prefixed client table to Client models and back. getModel reads each column by
 * name into a Client with a nested Address and two optional dates. insert and update write the
 * same fields in the same order, formatting the dates the way getModel parses them. search starts
 * from the inherited child query, adds one condition for each key present in its map, runs the
 * query and turns each row into a model. Each operation opens its own Database and closes it
 * before returning.
 */
package org.daltedor.fw.db.corrida.dao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.daltedor.fw.database.common.DBAO;
import org.daltedor.fw.database.common.Database;
import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.database.query.DBInsert;
import org.daltedor.fw.database.query.DBOR;
import org.daltedor.fw.database.query.DBSelect;
import org.daltedor.fw.database.query.DBUpdate;
import org.daltedor.fw.database.query.DBWhere;
import org.daltedor.fw.db.corrida.model.Client;
import org.daltedor.fw.db.corrida.table.Client_DBTable;
import org.daltedor.fw.log.common.LogTools;
import org.daltedor.fw.utility.date.SDate;
import org.daltedor.fw.utility.model.Address;

public class Client_DBAO extends DBAO
{
	/**
	 * Keys into the map passed to search: the company, zipcode and city keys (1 to 3) expect
	 * String values that are matched as substrings, and the other three keys (4 to 6) expect
	 * Boolean values that are matched exactly.
	 */
	public static int SEARCH_COMPANY = 1;
	public static int SEARCH_ZIPCODE = 2;
	public static int SEARCH_CITY = 3;
	public static int SEARCH_IS_PUBLIC = 4;
	public static int SEARCH_IS_FACTOR = 5;
	public static int SEARCH_IS_SFAC = 6;
	
	/**
	 * Default constructor.
	 * @param pre the prefix to append to the table name.
	 */
	public Client_DBAO(String pre)
	{
		// Every column lookup in this class goes through this prefixed table, so Cc_DBAO's
		// instance built with pre+"_corrida_cli" reads and writes its own table name.
		super(new Client_DBTable(pre));
	}
	
	@Override
	public Client getModelWithChild(ResultSet rs)
	{
		// This table joins no child tables, so the child-inclusive model is just the plain one;
		// Cc_DBAO relies on this when it builds its joined Cc rows.
		return this.getModel(rs);
	}
	
	@Override
	public Client getModel(ResultSet rs)
	{
		// If any column read throws, the error is logged with code DB02 and null is returned, so
		// callers must handle a null client.
		Client client = null;
		try
		{
			// SQL NULL in an int or double column reads as 0 and in a boolean column as false, per
			// JDBC; the two date columns are checked for null first so a missing date becomes a
			// null SDate instead of being parsed.
			client = new Client(
			rs.getInt(this.table.getColumn(Client_DBTable.CLIENT_ID)),
			rs.getString(this.table.getColumn(Client_DBTable.COMPANY)),
			new Address(
			rs.getString(this.table.getColumn(Client_DBTable.STREET1)),
			rs.getString(this.table.getColumn(Client_DBTable.STREET2)),
			rs.getString(this.table.getColumn(Client_DBTable.STREET3)),
			rs.getString(this.table.getColumn(Client_DBTable.ZIPCODE)),
			rs.getString(this.table.getColumn(Client_DBTable.CITY))),
			rs.getBoolean(this.table.getColumn(Client_DBTable.PUBLIC)),
			rs.getString(this.table.getColumn(Client_DBTable.SIRET_NUMBER)),
			rs.getString(this.table.getColumn(Client_DBTable.TVA_NUMBER)),
			rs.getInt(this.table.getColumn(Client_DBTable.PAYMENT_DAY)),
			rs.getInt(this.table.getColumn(Client_DBTable.PAYMENT_DELAY)),
			rs.getBoolean(this.table.getColumn(Client_DBTable.SONDEFOR_SFAC)),
			rs.getDouble(this.table.getColumn(Client_DBTable.SONDEFOR_SFAC_AMOUNT)),
			rs.getString(this.table.getColumn(Client_DBTable.SONDEFOR_SFAC_DATE)) == null ? null:
			new SDate(rs.getString(this.table.getColumn(Client_DBTable.SONDEFOR_SFAC_DATE)),SDate.FORMAT_EN),
			rs.getBoolean(this.table.getColumn(Client_DBTable.SONDEFOR_FACTOR)),
			rs.getString(this.table.getColumn(Client_DBTable.SONDEFOR_FACTOR_RIB)),
			rs.getString(this.table.getColumn(Client_DBTable.SONDEFOR_FACTOR_NUMBER)),
			rs.getBoolean(this.table.getColumn(Client_DBTable.SBF_SFAC)),
			rs.getDouble(this.table.getColumn(Client_DBTable.SBF_SFAC_AMOUNT)),
			rs.getString(this.table.getColumn(Client_DBTable.SBF_SFAC_DATE)) == null ? null:
			new SDate(rs.getString(this.table.getColumn(Client_DBTable.SBF_SFAC_DATE)),SDate.FORMAT_EN),
			rs.getBoolean(this.table.getColumn(Client_DBTable.SBF_FACTOR)),
			rs.getString(this.table.getColumn(Client_DBTable.SBF_FACTOR_RIB)),
			rs.getString(this.table.getColumn(Client_DBTable.SBF_FACTOR_NUMBER)));
		}
		catch (SQLException e)
		{
			LogTools.addErrorLog("DB02", e);
		}
		return client;
	}

	/**
	 * Escapes a value to be put inside a quoted SQL string literal.
	 * @param value the raw value.
	 * @return the escaped value.
	 */
	private static String escape(String value)
	{
		// Backslashes are doubled and single quotes are doubled, so a company such as O'Brien
		// becomes O''Brien inside the quoted LIKE pattern; a null value would throw, which is why
		// search only calls this on values it has already checked for null.
		return value.replace("\\", "\\\\").replace("'", "''");
	}

	/**
	 * Search for all the clients who match the informations.
	 * @param values the informations concerning the client.
	 * @return the clients who match the informations.
	 */
	public List<Client> search(HashMap<Integer,Object> values)
	{
		List<Client> datas = new ArrayList<Client>();
		
		// The filters below are added on top of the base select that the inherited
		// getQueryWithChild returns.
		DBSelect query = this.getQueryWithChild(null);
		
		// An absent key and a key mapped to null both skip the filter, while an empty string gives
		// LIKE '%%', which matches any non-null company; a non-String value throws
		// ClassCastException.
		if (values.get(Client_DBAO.SEARCH_COMPANY) != null)
			query.addWhere(new DBWhere(this.table.getColumn(Client_DBTable.COMPANY)+" LIKE '%"+escape((String)values.get(Client_DBAO.SEARCH_COMPANY))+"%'"));
			
		if (values.get(Client_DBAO.SEARCH_ZIPCODE) != null)
			query.addWhere(new DBWhere(this.table.getColumn(Client_DBTable.ZIPCODE)+" LIKE '%"+escape((String)values.get(Client_DBAO.SEARCH_ZIPCODE))+"%'"));

		if (values.get(Client_DBAO.SEARCH_CITY) != null)
			query.addWhere(new DBWhere(this.table.getColumn(Client_DBTable.CITY)+" LIKE '%"+escape((String)values.get(Client_DBAO.SEARCH_CITY))+"%'"));
		
		// A false value still filters, keeping only non-public clients; leaving the key out is the
		// only way to ignore this column.
		if (values.get(Client_DBAO.SEARCH_IS_PUBLIC) != null)
			query.addWhere(new DBWhere(this.table,Client_DBTable.PUBLIC,DBWhere.EQUAL,((Boolean)values.get(Client_DBAO.SEARCH_IS_PUBLIC)).booleanValue()));

		// The two factor columns are combined with OR, so passing true keeps a client when either
		// its Sondefor or its SBF factor flag is true.
		if (values.get(Client_DBAO.SEARCH_IS_FACTOR) != null)
			query.addOr(new DBOR(
			new DBWhere(this.table,Client_DBTable.SONDEFOR_FACTOR,DBWhere.EQUAL,((Boolean)values.get(Client_DBAO.SEARCH_IS_FACTOR)).booleanValue()),
			new DBWhere(this.table,Client_DBTable.SBF_FACTOR,DBWhere.EQUAL,((Boolean)values.get(Client_DBAO.SEARCH_IS_FACTOR)).booleanValue())));

		// Same OR pairing as the factor filter, applied to the two sfac flags.
		if (values.get(Client_DBAO.SEARCH_IS_SFAC) != null)
			query.addOr(new DBOR(
			new DBWhere(this.table,Client_DBTable.SONDEFOR_SFAC,DBWhere.EQUAL,((Boolean)values.get(Client_DBAO.SEARCH_IS_SFAC)).booleanValue()),
			new DBWhere(this.table,Client_DBTable.SBF_SFAC,DBWhere.EQUAL,((Boolean)values.get(Client_DBAO.SEARCH_IS_SFAC)).booleanValue())));
		
		Database database = new Database();
    	ResultSet rs = database.getSelectResult(query);
    	try
    	{
    		// Each matching row is converted; a row whose conversion failed adds null to the list,
    		// and the result set is closed only when the loop ends without an exception.
    		while (rs.next())
    			datas.add(this.getModelWithChild(rs));
    		rs.close();
    	}
    	catch (SQLException e)
    	{
    		// On a read failure the clients collected so far are still returned, so an error looks
    		// like a shorter result.
    		LogTools.addErrorLog("DB01", e);
    	}
    	database.close();
    	
    	return datas;
	}

	@Override
	public int insert(DBModel model)
	{
		// Passing any model that is not a Client throws ClassCastException here.
		Client client = (Client)model;
		
		DBInsert insert = new DBInsert(this.table);
		// The columns are written in the same order getModel reads them, with the id left out;
		// keep the three methods aligned when a column is added.
		insert.addValue(this.table.getColumn(Client_DBTable.COMPANY,false),client.getCompany());
		insert.addValue(this.table.getColumn(Client_DBTable.STREET1,false),client.getAddress().getStreet1());
		insert.addValue(this.table.getColumn(Client_DBTable.STREET2,false),client.getAddress().getStreet2());
		insert.addValue(this.table.getColumn(Client_DBTable.STREET3,false),client.getAddress().getStreet3());
		insert.addValue(this.table.getColumn(Client_DBTable.ZIPCODE,false),client.getAddress().getZipcode());
		insert.addValue(this.table.getColumn(Client_DBTable.CITY,false),client.getAddress().getCity());
		insert.addValue(this.table.getColumn(Client_DBTable.PUBLIC,false),client.isPublic());
		insert.addValue(this.table.getColumn(Client_DBTable.SIRET_NUMBER,false),client.getSIRETNumber());
		insert.addValue(this.table.getColumn(Client_DBTable.TVA_NUMBER,false),client.getTVANumber());
		insert.addValue(this.table.getColumn(Client_DBTable.PAYMENT_DAY,false),client.getPaymentDay());
		insert.addValue(this.table.getColumn(Client_DBTable.PAYMENT_DELAY,false),client.getPaymentDelay());
		insert.addValue(this.table.getColumn(Client_DBTable.SONDEFOR_SFAC,false),client.isSondeforSfac());
		insert.addValue(this.table.getColumn(Client_DBTable.SONDEFOR_SFAC_AMOUNT,false),client.getSondeforSfacAmount());
		// A missing date is stored as null; otherwise it is formatted with FORMAT_EN so that
		// getModel can parse it back with the same format.
		insert.addValue(this.table.getColumn(Client_DBTable.SONDEFOR_SFAC_DATE,false),
		client.getSondeforSfacDate() == null ? null : client.getSondeforSfacDate().getFormattedDate(SDate.FORMAT_EN));
		insert.addValue(this.table.getColumn(Client_DBTable.SONDEFOR_FACTOR,false),client.isSondeforFactor());
		insert.addValue(this.table.getColumn(Client_DBTable.SONDEFOR_FACTOR_RIB,false),client.getSondeforFactorRib());
		insert.addValue(this.table.getColumn(Client_DBTable.SONDEFOR_FACTOR_NUMBER,false),client.getSondeforFactorNumber());
		insert.addValue(this.table.getColumn(Client_DBTable.SBF_SFAC,false),client.isSbfSfac());
		insert.addValue(this.table.getColumn(Client_DBTable.SBF_SFAC_AMOUNT,false),client.getSbfSfacAmount());
		insert.addValue(this.table.getColumn(Client_DBTable.SBF_SFAC_DATE,false),
		client.getSbfSfacDate() == null ? null : client.getSbfSfacDate().getFormattedDate(SDate.FORMAT_EN));
		insert.addValue(this.table.getColumn(Client_DBTable.SBF_FACTOR,false),client.isSbfFactor());
		insert.addValue(this.table.getColumn(Client_DBTable.SBF_FACTOR_RIB,false),client.getSbfFactorRib());
		insert.addValue(this.table.getColumn(Client_DBTable.SBF_FACTOR_NUMBER,false),client.getSbfFactorNumber());
		
		Database database = new Database();
		ResultSet rs = database.getInsertResult(insert);
		// The result stays -1 when the insert returns no row or reading it fails; otherwise it is
		// the first column of the first returned row.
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
	{
		Client client = (Client)model;
		
		// Every column is rewritten from the model, not only the ones that changed, so a field
		// left unset in the Client overwrites the stored value.
		DBUpdate update = new DBUpdate(this.table);
		update.addValue(DBUpdate.UPDATE,this.table.getColumn(Client_DBTable.COMPANY,false),client.getCompany());
		update.addValue(DBUpdate.UPDATE,this.table.getColumn(Client_DBTable.STREET1,false),client.getAddress().getStreet1());
		update.addValue(DBUpdate.UPDATE,this.table.getColumn(Client_DBTable.STREET2,false),client.getAddress().getStreet2());
		update.addValue(DBUpdate.UPDATE,this.table.getColumn(Client_DBTable.STREET3,false),client.getAddress().getStreet3());
		update.addValue(DBUpdate.UPDATE,this.table.getColumn(Client_DBTable.ZIPCODE,false),client.getAddress().getZipcode());
		update.addValue(DBUpdate.UPDATE,this.table.getColumn(Client_DBTable.CITY,false),client.getAddress().getCity());
		update.addValue(DBUpdate.UPDATE,this.table.getColumn(Client_DBTable.PUBLIC,false),client.isPublic());
		update.addValue(DBUpdate.UPDATE,this.table.getColumn(Client_DBTable.SIRET_NUMBER,false),client.getSIRETNumber());
		update.addValue(DBUpdate.UPDATE,this.table.getColumn(Client_DBTable.TVA_NUMBER,false),client.getTVANumber());
		update.addValue(DBUpdate.UPDATE,this.table.getColumn(Client_DBTable.PAYMENT_DAY,false),client.getPaymentDay());
		update.addValue(DBUpdate.UPDATE,this.table.getColumn(Client_DBTable.PAYMENT_DELAY,false),client.getPaymentDelay());
		update.addValue(DBUpdate.UPDATE,this.table.getColumn(Client_DBTable.SONDEFOR_SFAC,false),client.isSondeforSfac());
		update.addValue(DBUpdate.UPDATE,this.table.getColumn(Client_DBTable.SONDEFOR_SFAC_AMOUNT,false),client.getSondeforSfacAmount());
		update.addValue(DBUpdate.UPDATE,this.table.getColumn(Client_DBTable.SONDEFOR_SFAC_DATE,false),
		client.getSondeforSfacDate() == null ? null : client.getSondeforSfacDate().getFormattedDate(SDate.FORMAT_EN));
		update.addValue(DBUpdate.UPDATE,this.table.getColumn(Client_DBTable.SONDEFOR_FACTOR,false),client.isSondeforFactor());
		update.addValue(DBUpdate.UPDATE,this.table.getColumn(Client_DBTable.SONDEFOR_FACTOR_RIB,false),client.getSondeforFactorRib());
		update.addValue(DBUpdate.UPDATE,this.table.getColumn(Client_DBTable.SONDEFOR_FACTOR_NUMBER,false),client.getSondeforFactorNumber());
		update.addValue(DBUpdate.UPDATE,this.table.getColumn(Client_DBTable.SBF_SFAC,false),client.isSbfSfac());
		update.addValue(DBUpdate.UPDATE,this.table.getColumn(Client_DBTable.SBF_SFAC_AMOUNT,false),client.getSbfSfacAmount());
		update.addValue(DBUpdate.UPDATE,this.table.getColumn(Client_DBTable.SBF_SFAC_DATE,false),
		client.getSbfSfacDate() == null ? null : client.getSbfSfacDate().getFormattedDate(SDate.FORMAT_EN));
		update.addValue(DBUpdate.UPDATE,this.table.getColumn(Client_DBTable.SBF_FACTOR,false),client.isSbfFactor());
		update.addValue(DBUpdate.UPDATE,this.table.getColumn(Client_DBTable.SBF_FACTOR_RIB,false),client.getSbfFactorRib());
		update.addValue(DBUpdate.UPDATE,this.table.getColumn(Client_DBTable.SBF_FACTOR_NUMBER,false),client.getSbfFactorNumber());
		
		// Only the row whose id equals the client's getDbId is targeted; the id column itself is
		// never in the update list.
		update.addValue(DBUpdate.WHERE,this.table.getColumn(Client_DBTable.CLIENT_ID,false),client.getDbId());

		// This method returns nothing, so callers cannot tell from here whether any row was
		// changed.
		Database database = new Database();
		database.update(update);
		database.close();
	}
}
