/*
 * Reads and writes facture rows through the DBAO query builders, turning each result row into a
 * Facture with its company and sub-factures. Each method builds a DBSelect, DBInsert or DBUpdate,
 * runs it on a new Database and closes that Database before returning. Rows are mapped either by
 * getModel, where the company carries only its id, or by getModelWithChild, which reads company
 * columns and so needs the join added by getQueryWithChild. Reading by id and search then fetch
 * each facture's sub-factures through a separate Sub_Facture_DBAO call. Other methods give the
 * next month number, the years and months present, inserts and updates, and SQL errors are logged
 * rather than thrown.
 */
package org.daltedor.fw.matp.db.dao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.daltedor.fw.database.common.DBAO;
import org.daltedor.fw.database.common.DBOrderBy;
import org.daltedor.fw.database.common.DBTable;
import org.daltedor.fw.database.common.Database;
import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.database.query.DBExist;
import org.daltedor.fw.database.query.DBInsert;
import org.daltedor.fw.database.query.DBOR;
import org.daltedor.fw.database.query.DBSelect;
import org.daltedor.fw.database.query.DBUpdate;
import org.daltedor.fw.database.query.DBWhere;
import org.daltedor.fw.log.common.LogTools;
import org.daltedor.fw.matp.db.table.Company_DBTable;
import org.daltedor.fw.matp.db.table.Employee_Hour_DBTable;
import org.daltedor.fw.matp.db.table.Facture_DBTable;
import org.daltedor.fw.matp.db.table.Material_DBTable;
import org.daltedor.fw.matp.db.table.Stock_Use_DBTable;
import org.daltedor.fw.matp.db.table.Sub_Facture_DBTable;
import org.daltedor.fw.matp.model.Company;
import org.daltedor.fw.matp.model.Facture;
import org.daltedor.fw.matp.model.Machine;
import org.daltedor.fw.matp.model.Sub_Facture;
import org.daltedor.fw.utility.date.SDate;

public class Facture_DBAO extends DBAO
{
    // SEARCH
    public static int SEARCH_YEAR = 1;
    /**
     * Together with SEARCH_YEAR these are the keys of the map given to search: year, month and
     * number hold an empty string to mean no filter, while company and machine hold null to mean
     * no filter.
     */
    public static int SEARCH_MONTH = 2;
    public static int SEARCH_NUMBER = 3;
    public static int SEARCH_COMPANY = 4;
    public static int SEARCH_MACHINE = 5;

    // ==========================================================================================
    // Attributes
    // ==========================================================================================
    // Database access
    private Company_DBAO dbao_company = null;

    // ==========================================================================================
    // Constructor
    // ==========================================================================================
    /**
     * Class Constructor<br />
     * Create a new Facture_DBAO object with the table and other children
     * @param pre The prefix used in current query 
     */
    public Facture_DBAO(String pre)
    {
        super(new Facture_DBTable(pre));
        // The company DAO gets the facture prefix plus _com, so its part of the joined query uses
        // a different prefix; for a prefix f the company columns come under f_com.
        this.dbao_company = new Company_DBAO(pre+"_com");
    }

    // ==========================================================================================
    // Overridden methods
    // ==========================================================================================
    @Override
    public DBSelect getQueryWithChild(DBSelect query)
    {
        // Starts from the plain facture select, then hands the same query object to the company
        // DAO's getQueryWithChild so the company part is built into it, and only then joins
        // facture COMPANY_ID to company COMPANY_ID.
        query = super.getQuery(query);

        // Join on children table
        this.dbao_company.getQueryWithChild(query);

        // Add a join on child
        query.addJoin(table, Facture_DBTable.COMPANY_ID, this.dbao_company.getTable(), Company_DBTable.COMPANY_ID);

        return query;
    }

    /** {@inheritDoc} */
    @Override
    public Facture getModelWithChild(ResultSet rs)
    {
        Facture facture = null;
        try
        {
            // Needs a row from the getQueryWithChild query, because dbao_company maps the company
            // from that row's company columns. A SQL NULL validated or paiement date gives null,
            // any other text is parsed with FORMAT_EN. On SQLException the error is logged as DB02
            // and null is returned.
            facture = new Facture(
                rs.getInt(this.table.getColumn(Facture_DBTable.FACTURE_ID)),
                new SDate(rs.getString(this.table.getColumn(Facture_DBTable.CREATED_DATE)), SDate.FORMAT_EN),
                rs.getInt(this.table.getColumn(Facture_DBTable.NUMBER)),
                this.dbao_company.getModelWithChild(rs),
                new SDate(rs.getString(this.table.getColumn(Facture_DBTable.FACTURED_DATE)), SDate.FORMAT_EN),
                (rs.getString(this.table.getColumn(Facture_DBTable.VALIDATED_DATE)) == null)?null:(new SDate(rs.getString(this.table.getColumn(Facture_DBTable.VALIDATED_DATE)), SDate.FORMAT_EN)),
                (rs.getString(this.table.getColumn(Facture_DBTable.PAIEMENT_DATE)) == null)?null:(new SDate(rs.getString(this.table.getColumn(Facture_DBTable.PAIEMENT_DATE)), SDate.FORMAT_EN)),
                rs.getDouble(this.table.getColumn(Facture_DBTable.TVA)),
                rs.getString(this.table.getColumn(Facture_DBTable.OBSERVATION))
            );
        }
        catch(SQLException e)
        {
            LogTools.addErrorLog("DB02", e);
        }
        return facture;
    }

    /** {@inheritDoc} */
    @Override
    public Facture getModel(ResultSet rs)
    {
        Facture facture = null;
        try
        {
            // The company carries only its id here, read from the facture row. Use
            // getModelWithChild when company fields are needed. Validated and paiement dates may
            // be SQL NULL and then stay null.
            facture = new Facture(
                rs.getInt(this.table.getColumn(Facture_DBTable.FACTURE_ID)),
                new SDate(rs.getString(this.table.getColumn(Facture_DBTable.CREATED_DATE)), SDate.FORMAT_EN),
                rs.getInt(this.table.getColumn(Facture_DBTable.NUMBER)),
                new Company(rs.getInt(this.table.getColumn(Facture_DBTable.COMPANY_ID))),
                new SDate(rs.getString(this.table.getColumn(Facture_DBTable.FACTURED_DATE)), SDate.FORMAT_EN),
                (rs.getString(this.table.getColumn(Facture_DBTable.VALIDATED_DATE)) == null)?null:(new SDate(rs.getString(this.table.getColumn(Facture_DBTable.VALIDATED_DATE)), SDate.FORMAT_EN)),
                (rs.getString(this.table.getColumn(Facture_DBTable.PAIEMENT_DATE)) == null)?null:(new SDate(rs.getString(this.table.getColumn(Facture_DBTable.PAIEMENT_DATE)), SDate.FORMAT_EN)),
                rs.getDouble(this.table.getColumn(Facture_DBTable.TVA)),
                rs.getString(this.table.getColumn(Facture_DBTable.OBSERVATION))
            );
        }
        catch(SQLException e)
        {
            LogTools.addErrorLog("DB02", e);
        }
        return facture;
    }

    // ==========================================================================================
    // Methods
    // ==========================================================================================
    /** {@inheritDoc} */
    @Override
    public Facture getWithId(int dbId, boolean withChild)
    {
        // withChild picks both the query here and the row mapper below, so the mapper always gets
        // the columns it reads.
        DBSelect query = (withChild)?this.getQueryWithChild(null):this.getQuery(null);

        query.addWhere(new DBWhere(table, DBTable.COLUMN_PRIMARY, DBWhere.EQUAL, dbId));

        Database database = new Database();
        ResultSet rs = database.getSelectResult(query);

        Facture facture = null;
        try
        {
            // Only the first row is used; with no match the method returns null and no sub-facture
            // lookup runs.
            if(rs.next())
            {
                facture = (withChild)?this.getModelWithChild(rs):this.getModel(rs);

                // Sub-facture
                List<Sub_Facture> sub_factures = new Sub_Facture_DBAO("sf").getWithFacture(facture);
                // Sub-factures come from a new Sub_Facture_DBAO with prefix sf, called while this
                // result set is still open, and are attached to the facture.
                facture.setSubFactures(sub_factures);
            }
            rs.close();
        }
        catch(SQLException e)
        {
            // The error is logged as DB01 and whatever facture was built so far, possibly null, is
            // returned.
            LogTools.addErrorLog("DB01", e);
        }
        database.close();

        return facture;
    }

    /** Returns the next facture number of the given month (highest number + 1) */
    public int getMaxNumberOfMonth(int year, int month)
    {
        // 1 is also the result when no row comes back or reading fails.
        int number = 1;

        DBSelect query = new DBSelect();
        query.addSelect("MAX("+this.table.getColumn(Facture_DBTable.NUMBER)+") as NUMBER");
        query.addFrom(this.table);
        // Year and month are int arguments put straight into the conditions; the filter is on the
        // factured date, not the created date.
        query.addWhere(new DBWhere("YEAR("+this.table.getColumn(Facture_DBTable.FACTURED_DATE)+") = "+year));
        query.addWhere(new DBWhere("MONTH("+this.table.getColumn(Facture_DBTable.FACTURED_DATE)+") = "+month));

        Database database = new Database();
        ResultSet rs = database.getSelectResult(query);

        try
        {
            if(rs.next())
            {
                // A month whose highest number is 7 gives MAX 7 and returns 8; a month with no
                // facture gives MAX as SQL NULL, which getInt reads as 0, so 1 is returned.
                number = rs.getInt("NUMBER") + 1;
            }
            rs.close();
        }
        catch(SQLException e)
        {
            LogTools.addErrorLog("DB01", e);
        }
        database.close();

        return number;
    }

    /** Returns the distinct years having a factured date */
    public List<Integer> getListOfYear()
    {
        List<Integer> years = new ArrayList<Integer>();

        DBSelect query = new DBSelect();
        query.setDistinct(true);
        // Each year appears once; an empty table gives an empty list.
        query.addSelect("YEAR("+this.table.getColumn(Facture_DBTable.FACTURED_DATE)+") as YEAR");
        query.addFrom(this.table);
        query.addOrderBy(new DBOrderBy(this.table, Facture_DBTable.FACTURED_DATE, DBOrderBy.ASC));

        Database database = new Database();
        ResultSet rs = database.getSelectResult(query);
        try
        {
            while(rs.next())
                years.add(rs.getInt("YEAR"));
            rs.close();
        }
        catch(SQLException e)
        {
            LogTools.addErrorLog("DB01", e);
        }
        database.close();

        return years;
    }

    /** Returns the distinct months of the given year having a factured date */
    public List<Integer> getListOfMonth(int year)
    {
        List<Integer> months = new ArrayList<Integer>();

        DBSelect query = new DBSelect();
        query.setDistinct(true);
        // Only months whose factured date falls in the given year are returned, each once, as the
        // values of MONTH().
        query.addSelect("MONTH("+this.table.getColumn(Facture_DBTable.FACTURED_DATE)+") as MONTH");
        query.addFrom(this.table);
        query.addWhere(new DBWhere("YEAR("+this.table.getColumn(Facture_DBTable.FACTURED_DATE)+") = "+year));
        query.addOrderBy(new DBOrderBy(this.table, Facture_DBTable.FACTURED_DATE, DBOrderBy.ASC));

        Database database = new Database();
        ResultSet rs = database.getSelectResult(query);
        try
        {
            while(rs.next())
                months.add(rs.getInt("MONTH"));
            rs.close();
        }
        catch(SQLException e)
        {
            LogTools.addErrorLog("DB01", e);
        }
        database.close();

        return months;
    }

    /** Tells whether a facture exists for the month of the given date */
    public boolean isMonthFactured(SDate date)
    {
        boolean result = false;

        // Uses the full facture select but only tests whether at least one row exists.
        DBSelect query = this.getQuery(null);
        query.setDistinct(true);
        // Year and month are cut from the FORMAT_EN text as characters 0 to 3 and 5 to 6, so for a
        // value shaped like 2021-03-15 the filters are 2021 and 03; this relies on that layout.
        query.addWhere(new DBWhere("YEAR("+this.table.getColumn(Facture_DBTable.FACTURED_DATE)+") = "+date.getFormattedDate(SDate.FORMAT_EN).substring(0, 4)));
        query.addWhere(new DBWhere("MONTH("+this.table.getColumn(Facture_DBTable.FACTURED_DATE)+") = "+date.getFormattedDate(SDate.FORMAT_EN).substring(5, 7)));

        Database database = new Database();
        ResultSet rs = database.getSelectResult(query);
        try
        {
            if(rs.next())
                result = true;
            rs.close();
        }
        catch(SQLException e)
        {
            LogTools.addErrorLog("DB01", e);
        }
        database.close();

        return result;
    }

    /** Escapes a value to be inserted inside a quoted SQL literal */
    private static String escape(Object value)
    {
        // String.valueOf turns null into the text null; every backslash and every single quote is
        // doubled, so O'Brien becomes O''Brien and stays inside the quoted literal.
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "''");
    }

    /** Searches factures with the given criteria, keyed by the SEARCH_* constants */
    public List<Facture> search(HashMap<Integer, Object> datas)
    {
        List<Facture> factures = new ArrayList<Facture>();

        // The joined query is needed because rows are mapped with getModelWithChild below.
        DBSelect query = this.getQueryWithChild(null);

        // An empty string turns the year, month or number filter off. Year and month are compared
        // to quoted text, so year 2021 adds YEAR(...) = '2021'.
        if(!"".equals(datas.get(SEARCH_YEAR)))
            query.addWhere(new DBWhere("YEAR("+table.getColumn(Facture_DBTable.FACTURED_DATE)+") = '"+escape(datas.get(SEARCH_YEAR))+"'"));
        if(!"".equals(datas.get(SEARCH_MONTH)))
            query.addWhere(new DBWhere("MONTH("+table.getColumn(Facture_DBTable.FACTURED_DATE)+") = '"+escape(datas.get(SEARCH_MONTH))+"'"));
        // Number matching is a substring LIKE, so 12 matches 12, 112 and 120.
        if(!"".equals(datas.get(SEARCH_NUMBER)))
            query.addWhere(new DBWhere(table.getColumn(Facture_DBTable.NUMBER)+" LIKE '%"+escape(datas.get(SEARCH_NUMBER))+"%'"));
        // When present, the company and machine values must be a Company and a Machine, or the
        // casts fail.
        if(datas.get(SEARCH_COMPANY) != null)
            query.addWhere(new DBWhere(table, Facture_DBTable.COMPANY_ID, DBWhere.EQUAL, ((Company) datas.get(SEARCH_COMPANY)).getDbId()));

        // Search in subfacture, with machine
        if(datas.get(SEARCH_MACHINE) != null)
        {
            // Add subfacture table
            Sub_Facture_DBTable sf_table = new Sub_Facture_DBTable("sf");
            // The sub-facture table lets the EXISTS tests below refer to each sub-facture row;
            // DISTINCT keeps a facture with several matching sub-factures from appearing more than
            // once.
            query.addFrom(sf_table);
            query.setDistinct(true);
            query.addJoin(sf_table, Sub_Facture_DBTable.FACTURE_ID, this.table, Facture_DBTable.FACTURE_ID);

            // Hours
            DBSelect sub_query_1 = new DBSelect();
            Employee_Hour_DBTable eh_table = new Employee_Hour_DBTable("eh");
            sub_query_1.addSelect(eh_table);
            sub_query_1.addFrom(eh_table);

            // Correlated on the outer sub-facture id, so this is true when an employee hour of
            // that sub-facture has the searched machine id.
            sub_query_1.addWhere(new DBWhere(eh_table, Employee_Hour_DBTable.SUB_FACTURE_ID, DBWhere.EQUAL, sf_table, Sub_Facture_DBTable.SUB_FACTURE_ID));
            sub_query_1.addWhere(new DBWhere(eh_table, Employee_Hour_DBTable.MACHINE_ID, DBWhere.EQUAL, ((Machine) datas.get(SEARCH_MACHINE)).getDbId()));

            DBExist exist1 = new DBExist(DBExist.EXISTS, sub_query_1);

            // Materials
            DBSelect sub_query_2 = new DBSelect();
            Material_DBTable mat_table = new Material_DBTable("mat");
            sub_query_2.addSelect(mat_table);
            sub_query_2.addFrom(mat_table);

            // Same test on the material rows of the sub-facture.
            sub_query_2.addWhere(new DBWhere(mat_table, Material_DBTable.SUB_FACTURE_ID, DBWhere.EQUAL, sf_table, Sub_Facture_DBTable.SUB_FACTURE_ID));
            sub_query_2.addWhere(new DBWhere(mat_table, Material_DBTable.MACHINE_ID, DBWhere.EQUAL, ((Machine) datas.get(SEARCH_MACHINE)).getDbId()));

            DBExist exist2 = new DBExist(DBExist.EXISTS, sub_query_2);

            // Stock
            DBSelect sub_query_3 = new DBSelect();
            Stock_Use_DBTable su_table = new Stock_Use_DBTable("su");
            sub_query_3.addSelect(su_table);
            sub_query_3.addFrom(su_table);

            // Same test on the stock use rows of the sub-facture.
            sub_query_3.addWhere(new DBWhere(su_table, Stock_Use_DBTable.SUB_FACTURE_ID, DBWhere.EQUAL, sf_table, Sub_Facture_DBTable.SUB_FACTURE_ID));
            sub_query_3.addWhere(new DBWhere(su_table, Stock_Use_DBTable.MACHINE_ID, DBWhere.EQUAL, ((Machine) datas.get(SEARCH_MACHINE)).getDbId()));

            // The three tests are ORed, so a facture matches when any of its sub-factures has an
            // hour, a material or a stock use on the machine.
            DBExist exist3 = new DBExist(DBExist.EXISTS, sub_query_3);

            // Add where
            query.addOr(new DBOR(exist1, exist2, exist3));
        }

        // Order by id
        query.addOrderBy(new DBOrderBy(this.table, Facture_DBTable.FACTURE_ID, DBOrderBy.ASC));

        // Set limit
        query.addLimit("0,100");

        // Because of the order and limit above, at most 100 factures come back, lowest ids first.
        Database database = new Database();
        ResultSet rs = database.getSelectResult(query);

        try
        {
            while(rs.next())
            {
                // Each facture leads to one more getWithFacture call, so a full page of 100
                // results makes 100 further lookups.
                Facture facture = this.getModelWithChild(rs);

                // Sub_Factures
                List<Sub_Facture> sub_factures = new Sub_Facture_DBAO("sf").getWithFacture(facture);
                facture.setSubFactures(sub_factures);

                factures.add(facture);
            }

            rs.close();
        }
        catch(SQLException e)
        {
            // A failure mid-loop is logged as DB01 and the factures read so far are returned.
            LogTools.addErrorLog("DB01", e);
        }
        database.close();

        return factures;
    }

    /** {@inheritDoc} */
    @Override
    public int insert(DBModel model)
    {
        Facture facture = ((Facture) model);

        DBInsert insert = new DBInsert(this.table);
        // The created date is today's date, not a value from the model; a null validated or
        // paiement date is written as null.
        insert.addValue(this.table.getColumn(Facture_DBTable.CREATED_DATE, false), new SDate().getFormattedDate(SDate.FORMAT_EN));
        insert.addValue(this.table.getColumn(Facture_DBTable.NUMBER, false), facture.getNumber());
        insert.addValue(this.table.getColumn(Facture_DBTable.COMPANY_ID, false), facture.getCompany().getDbId());
        insert.addValue(this.table.getColumn(Facture_DBTable.FACTURED_DATE, false), facture.getFactured_date().getFormattedDate(SDate.FORMAT_EN));
        insert.addValue(this.table.getColumn(Facture_DBTable.VALIDATED_DATE, false), (facture.getValidatedDate() == null)?null:facture.getValidatedDate().getFormattedDate(SDate.FORMAT_EN));
        insert.addValue(this.table.getColumn(Facture_DBTable.PAIEMENT_DATE, false), (facture.getPaiement_date() == null)?null:facture.getPaiement_date().getFormattedDate(SDate.FORMAT_EN));
        insert.addValue(this.table.getColumn(Facture_DBTable.TVA, false), facture.getTva());
        insert.addValue(this.table.getColumn(Facture_DBTable.OBSERVATION, false), facture.getObservation());

        Database database = new Database();
        ResultSet rs = database.getInsertResult(insert);

        int id = -1;
        try
        {
            // The first column of the insert result is the new id; -1 means no row came back or
            // reading failed.
            if(rs.next())
                id = rs.getInt(1);
            rs.close();
        }
        catch(SQLException e)
        {
            LogTools.addErrorLog("DB01", e);
        }
        database.close();

        return id;
    }

    /** {@inheritDoc} */
    @Override
    public void update(DBModel model)
    {
        Facture facture = ((Facture) model);

        DBUpdate update = new DBUpdate(this.table);
        // Only company, paiement date, TVA and observation are written; number, created, factured
        // and validated dates keep their stored values, and validate is the way to set the
        // validated date.
        update.addValue(DBUpdate.UPDATE, this.table.getColumn(Facture_DBTable.COMPANY_ID, false), facture.getCompany().getDbId());
        update.addValue(DBUpdate.UPDATE, this.table.getColumn(Facture_DBTable.PAIEMENT_DATE, false), (facture.getPaiement_date() == null)?null:facture.getPaiement_date().getFormattedDate(SDate.FORMAT_EN));
        update.addValue(DBUpdate.UPDATE, this.table.getColumn(Facture_DBTable.TVA, false), facture.getTva());
        update.addValue(DBUpdate.UPDATE, this.table.getColumn(Facture_DBTable.OBSERVATION, false), facture.getObservation());
        // The row to change is chosen by the facture's id.
        update.addValue(DBUpdate.WHERE, this.table.getColumn(Facture_DBTable.FACTURE_ID, false), facture.getDbId());

        Database database = new Database();
        database.update(update);
        database.close();
    }

    /** Sets the validated date of the facture to today */
    public void validate(Facture facture)
    {
        DBUpdate update = new DBUpdate(this.table);
        // Only the facture's id is read; the stored validated date is today, and the Facture
        // object passed in is left unchanged.
        update.addValue(DBUpdate.UPDATE, this.table.getColumn(Facture_DBTable.VALIDATED_DATE, false), new SDate().getFormattedDate(SDate.FORMAT_EN));
        update.addValue(DBUpdate.WHERE, this.table.getColumn(Facture_DBTable.FACTURE_ID, false), facture.getDbId());

        Database database = new Database();
        database.update(update);
        database.close();
    }
}
