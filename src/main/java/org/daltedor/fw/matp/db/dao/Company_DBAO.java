/*
 * Maps rows of the company table to Company objects, and Company objects back to insert and update
 * statements. Each read builds a select from the inherited query builder, adds its own joins and
 * filters, and runs it on a new Database. It maps every row through getModel, then closes the
 * result set and the connection. All reads share the table object given to the constructor, which
 * qualifies every column name. SQL errors are logged, not thrown, so callers get an empty or
 * partial list, a null company, or an id of -1.
 */
package org.daltedor.fw.matp.db.dao;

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
import org.daltedor.fw.log.common.LogTools;
import org.daltedor.fw.matp.db.table.Company_DBTable;
import org.daltedor.fw.matp.db.table.Facture_DBTable;
import org.daltedor.fw.matp.db.table.Machine_DBTable;
import org.daltedor.fw.matp.model.Company;
import org.daltedor.fw.utility.model.Address;

/**
 * Classe Company_DBAO
 *
 */
public class Company_DBAO extends DBAO 
{

// =============================
//         Constructor
// =============================
    public Company_DBAO(String pre)
    {
    	// The prefix goes to Company_DBTable; every column lookup below goes through the inherited
    	// table field, so result sets must come from queries built on this same table object.
    	super(new Company_DBTable(pre));
    }
    
// =============================
//            GET 
// =============================
    /**
     * Get Model With child
     * @param rs
     * @return
     */
    public Company getModelWithChild(ResultSet rs)
    {
    	// A company has no child objects to load, so mapping with children is the same as plain
    	// mapping.
    	return getModel(rs);
    }
    
	
    /**
     * get Model
     * @param rs
     * @return Company
     */
    public Company getModel(ResultSet rs)
    {
		// Stays null when the id column reads 0; JDBC getInt also returns 0 for SQL NULL, so a row
		// with no company id yields null too.
		Company company = null;
		try
		{
			if(rs.getInt(table.getColumn(Company_DBTable.COMPANY_ID)) != 0)
			{
				company = new Company(rs.getInt(table.getColumn(Company_DBTable.COMPANY_ID)),
									  rs.getString(table.getColumn(Company_DBTable.NAME)),
									  new Address(rs.getString(table.getColumn(Company_DBTable.STREET1)),
											  	  rs.getString(table.getColumn(Company_DBTable.STREET2)),
											  	  rs.getString(table.getColumn(Company_DBTable.STREET3)),
											  	  rs.getString(table.getColumn(Company_DBTable.ZIPCODE)),
											  	  rs.getString(table.getColumn(Company_DBTable.CITY))),
									  rs.getString(table.getColumn(Company_DBTable.TVA_NUMBER)),
									  rs.getString(table.getColumn(Company_DBTable.SIRET_NUMBER)),
									  rs.getString(table.getColumn(Company_DBTable.NAF_CODE)),
									  rs.getString(table.getColumn(Company_DBTable.TIME_ACCOUNT)),
									  rs.getString(table.getColumn(Company_DBTable.PART_ACCOUNT)),
									  rs.getBoolean(table.getColumn(Company_DBTable.ISINTERNE)));
			}
		}
		catch (SQLException e)
		{
			// On a read error the half-read row is dropped, the error is logged under DB02, and
			// null is returned.
			LogTools.addErrorLog("DB02",e);
		}
		return company;
    }
	
	/**
	 * Get All Owner Company of all Machine
	 * @return list of Company
	 */
	public List<Company> getAllOwnerCompanies()
	{
		// Variables and Objects
		List<Company> companies = new ArrayList<Company>();
		
		// Create Query
		DBSelect query = getQueryWithChild(null);
		// The machine join gives one row per machine, so without DISTINCT a company owning three
		// machines would appear three times.
		query.setDistinct(true);
		
		Machine_DBTable table_machine = new Machine_DBTable("m");
		query.addFrom(table_machine);
		// Links each company to the machines whose owner id equals its id, which limits the result
		// to owning companies.
		query.addJoin(table, Company_DBTable.COMPANY_ID, table_machine, Machine_DBTable.OWNER_ID);
		// Id 0 is excluded here, so getModel never returns null for these rows except on a read
		// error; the loop below adds rows without a null check.
		query.addWhere(new DBWhere(table, Company_DBTable.COMPANY_ID, DBWhere.NOT_EQUAL, "0"));
		
		// Execute
		Database database = new Database();
		ResultSet rs = database.getSelectResult(query);
		
		try
		{
			while(rs.next())
				companies.add(getModelWithChild(rs));
			
			rs.close();
		}
		catch(SQLException e)
		{
			LogTools.addErrorLog("DB01", e);
		}
		// Reached after a logged SQL error as well, since the catch does not rethrow.
		database.close();
		
		return companies;
	}
	
	/**
	 * Get List of Company with Facture for selected Date (Year and Month)
	 * @param year
	 * @param month
	 * @return
	 */
	public List<Company> getListWithFacturedYearAndMonth(int year, int month)
	{
		// Variables and Objects
		List<Company> companies = new ArrayList<Company>();
		
		// Create Query
		DBSelect query = getQueryWithChild(null);
		// One row comes back per matching invoice, so DISTINCT keeps a company billed several
		// times that month to a single entry.
		query.setDistinct(true);
		
		Facture_DBTable table_facture = new Facture_DBTable("fact");
		query.addFrom(table_facture);
		query.addJoin(table, Company_DBTable.COMPANY_ID, table_facture, Facture_DBTable.COMPANY_ID);
		// Year and month are concatenated into the SQL text as quoted literals; month 3 gives
		// MONTH(...) = '3', with no zero padding.
		query.addWhere(new DBWhere("YEAR(" + table_facture.getColumn(Facture_DBTable.FACTURED_DATE) + ") = '" + year + "'"));
		query.addWhere(new DBWhere("MONTH(" + table_facture.getColumn(Facture_DBTable.FACTURED_DATE) + ") = '" + month + "'"));
		query.addOrderBy(new DBOrderBy(table_facture, Facture_DBTable.FACTURED_DATE, DBOrderBy.ASC));
		
		// Execute
		Database database = new Database();
		ResultSet rs = database.getSelectResult(query);
		
		try
		{
			while(rs.next())
				companies.add(getModelWithChild(rs));
			
			rs.close();
		}
		catch(SQLException e)
		{
			LogTools.addErrorLog("DB01", e);
		}
		database.close();
		
		return companies;
	}
	
	
	/**
	 * Get List of all company, without Internal company (DataBase Id == 0)*
	 */
	public List<DBModel> getAll(boolean withChild)
	{
		// The withChild flag is ignored; this always uses the query and mapping with children.
		List<DBModel> all = new ArrayList<DBModel>();
		
		// No id filter in the query; the internal company with id 0 is left out only because
		// getModel returns null for it and the loop skips null.
		DBSelect query = getQueryWithChild(null);
		query.addOrderBy(new DBOrderBy(table, table.getOrderByDefaultColumn(), DBOrderBy.ASC));
		
		Database database = new Database();	
		ResultSet rs = database.getSelectResult(query);
		
		try
		{
			while(rs.next())
        	{
				Company company = getModelWithChild(rs);
				
				if(company != null)
					all.add(company);
        	}
			rs.close();
		}
		catch(SQLException e)
		{
			LogTools.addErrorLog("DB01", e);
		}	
		database.close();
		
		return all;
	}
	
// =============================
//       Insert - Update - Delete
// =============================
	/**
    * Insert a company
    * @param model
    * @return database ID
    */
    public int insert(DBModel model) 
    {
    	// The model must be a Company with a non-null address, or the cast or the address getters
    	// throw.
    	Company company = (Company) model;
    	
    	// Insert object
    	DBInsert insert = new DBInsert(table);
    	insert.addValue(table.getColumn(Company_DBTable.NAME, false),company.getName());
    	insert.addValue(table.getColumn(Company_DBTable.STREET1, false),company.getAddress().getStreet1());
    	insert.addValue(table.getColumn(Company_DBTable.STREET2, false),company.getAddress().getStreet2());
    	insert.addValue(table.getColumn(Company_DBTable.STREET3, false),company.getAddress().getStreet3());
    	insert.addValue(table.getColumn(Company_DBTable.ZIPCODE, false),company.getAddress().getZipcode());
    	insert.addValue(table.getColumn(Company_DBTable.CITY, false),company.getAddress().getCity());
    	insert.addValue(table.getColumn(Company_DBTable.TVA_NUMBER, false),company.getTvaNumber());
    	insert.addValue(table.getColumn(Company_DBTable.SIRET_NUMBER, false),company.getSiretNumber());
    	insert.addValue(table.getColumn(Company_DBTable.NAF_CODE, false),company.getNafCode());
    	insert.addValue(table.getColumn(Company_DBTable.TIME_ACCOUNT, false),company.getTimeAccount());
    	insert.addValue(table.getColumn(Company_DBTable.PART_ACCOUNT, false),company.getPartAccount());
    	// The company id is not written; the id comes back from the database as a generated key.
    	insert.addValue(table.getColumn(Company_DBTable.ISINTERNE, false),company.isInterne());

    	
    	// Execute query and get GeneratedKey
    	Database database = new Database();
    	ResultSet rs = database.getInsertResult(insert);
    	
    	// Stays -1 when no generated key row comes back or reading it fails.
    	int id = -1;
    	try
    	{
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

   

	/**
    * Update a company
    * @param model
    */
    public void update(DBModel model) 
    {
    	Company company = (Company) model;
    	
    	// Create update
    	DBUpdate update = new DBUpdate(table);
    	update.addValue(DBUpdate.UPDATE, table.getColumn(Company_DBTable.NAME, false),company.getName());
    	update.addValue(DBUpdate.UPDATE, table.getColumn(Company_DBTable.STREET1, false),company.getAddress().getStreet1());
    	update.addValue(DBUpdate.UPDATE, table.getColumn(Company_DBTable.STREET2, false),company.getAddress().getStreet2());
    	update.addValue(DBUpdate.UPDATE, table.getColumn(Company_DBTable.STREET3, false),company.getAddress().getStreet3());
    	update.addValue(DBUpdate.UPDATE, table.getColumn(Company_DBTable.ZIPCODE, false),company.getAddress().getZipcode());
    	update.addValue(DBUpdate.UPDATE, table.getColumn(Company_DBTable.CITY, false),company.getAddress().getCity());
    	update.addValue(DBUpdate.UPDATE, table.getColumn(Company_DBTable.TVA_NUMBER, false),company.getTvaNumber());
    	update.addValue(DBUpdate.UPDATE, table.getColumn(Company_DBTable.SIRET_NUMBER, false),company.getSiretNumber());
    	update.addValue(DBUpdate.UPDATE, table.getColumn(Company_DBTable.NAF_CODE, false),company.getNafCode());
    	update.addValue(DBUpdate.UPDATE, table.getColumn(Company_DBTable.TIME_ACCOUNT, false),company.getTimeAccount());
    	update.addValue(DBUpdate.UPDATE, table.getColumn(Company_DBTable.PART_ACCOUNT, false),company.getPartAccount());
    	update.addValue(DBUpdate.UPDATE, table.getColumn(Company_DBTable.ISINTERNE, false),company.isInterne());

    	
    	// Only the row whose id equals the model's db id is changed, so the model must come from a
    	// load or an insert.
    	update.addValue(DBUpdate.WHERE, table.getColumn(Company_DBTable.COMPANY_ID, false),company.getDbId());
    	
    	// Execute the update
    	Database database = new Database();
    	database.update(update);
    	database.close();
    }
}
