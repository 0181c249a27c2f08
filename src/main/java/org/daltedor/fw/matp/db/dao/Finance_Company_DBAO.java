/*
 * Stores finance companies as chains in which each row holds the ids of its previous and next
 * company, either of which may be NULL. getModel maps a row with neighbours that carry only an id,
 * while getModelWithChild loads the next company through getWithId with withChild true and links
 * it back, building the rest of the chain one step per call. getTree starts from rows with no
 * previous company and getAllLast returns rows with no next company. insert and update write both
 * links and the name, and SQL errors are logged rather than thrown.
 */
package org.daltedor.fw.matp.db.dao;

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
import org.daltedor.fw.log.common.LogTools;
import org.daltedor.fw.matp.db.table.Finance_Company_DBTable;
import org.daltedor.fw.matp.model.Finance_Company;

public class Finance_Company_DBAO extends DBAO
{
    // ==========================================================================================
    // Constructor
    // ==========================================================================================
    /**
     * Class Constructor<br />
     * Create a new Finance_Company_DBAO object with the table and other children
     * @param pre The prefix used in current query 
     */
    public Finance_Company_DBAO(String pre)
    {
        super(new Finance_Company_DBTable(pre));
    }

    // ==========================================================================================
    // Overridden methods
    // ==========================================================================================
    /** {@inheritDoc} */
    @Override
    public Finance_Company getModelWithChild(ResultSet rs)
    {
        Finance_Company fc = null;
        try
        {
            Finance_Company fc_next = null;
            // wasNull must be checked right after getInt, because a SQL NULL reads as 0; only a
            // non-null next id leads to loading the next company.
            int next_id = rs.getInt(this.table.getColumn(Finance_Company_DBTable.NEXT_FINANCE_COMPANY_ID));
            if(!rs.wasNull())
            {
                // Get next finance company
                fc_next = (Finance_Company) new Finance_Company_DBAO("fc").getWithId(next_id, true);
            }

            // The previous link is passed as null here and is filled only by the call one step
            // back, through setPreviousFinanceCompany below, so a chain head keeps null.
            fc = new Finance_Company(
                rs.getInt(this.table.getColumn(Finance_Company_DBTable.FINANCE_COMPANY_ID)),
                null,
                fc_next,
                rs.getString(this.table.getColumn(Finance_Company_DBTable.NAME))
            );

            // Affect
            if(fc_next != null) fc_next.setPreviousFinanceCompany(fc);
        }
        catch(SQLException e)
        {
            LogTools.addErrorLog("DB02", e);
        }
        return fc;
    }

    /** {@inheritDoc} */
    @Override
    public Finance_Company getModel(ResultSet rs)
    {
        Finance_Company fc = null;
        try
        {
            Finance_Company fc_next = null;
            Finance_Company fc_previous = null;

            // Each link becomes a Finance_Company holding only an id; a NULL column leaves that
            // link null.
            int next_id = rs.getInt(this.table.getColumn(Finance_Company_DBTable.NEXT_FINANCE_COMPANY_ID));
            if(!rs.wasNull())
            {
                // Get next finance company
                fc_next = new Finance_Company(next_id);
            }

            int previous_id = rs.getInt(this.table.getColumn(Finance_Company_DBTable.PREVIOUS_FINANCE_COMPANY_ID));
            if(!rs.wasNull())
            {
                // Get previous finance company
                fc_previous = new Finance_Company(previous_id);
            }

            fc = new Finance_Company(
                rs.getInt(this.table.getColumn(Finance_Company_DBTable.FINANCE_COMPANY_ID)),
                fc_previous,
                fc_next,
                rs.getString(this.table.getColumn(Finance_Company_DBTable.NAME))
            );
        }
        catch(SQLException e)
        {
            LogTools.addErrorLog("DB02", e);
        }
        return fc;
    }

    // ==========================================================================================
    // Methods
    // ==========================================================================================
    /** Loads the finance company following the given one, recursively linking the rest of the chain */
    public Finance_Company getWithPrevious(Finance_Company previous)
    {
        // Requires previous to have a next company. The next row is loaded without child, so its
        // own links carry only ids until they are replaced below.
        Finance_Company next = (Finance_Company) this.getWithId(previous.getNextFinanceCompany().getDbId(), false);
        if(next.getNextFinanceCompany() != null)
        {
            // For a chain A to B to C, a call with A loads B, recurses with B to load C, and
            // returns C as loaded since it has no next; the previous link is set here only on
            // companies that have a next.
            next.setNextFinanceCompany(this.getWithPrevious(next));
            next.setPreviousFinanceCompany(previous);
        }
        return next;
    }

    /** Returns the first finance company of each chain, with its following companies loaded */
    public List<Finance_Company> getTree()
    {
        List<Finance_Company> fcs = new ArrayList<Finance_Company>();

        DBSelect query = this.getQuery(null);
        // Rows without a previous company are taken as chain heads, and each one is expanded
        // through getModelWithChild.
        query.addWhere(new DBWhere(table.getColumn(Finance_Company_DBTable.PREVIOUS_FINANCE_COMPANY_ID)+" IS NULL"));

        Database database = new Database();
        ResultSet rs = database.getSelectResult(query);
        try
        {
            while(rs.next())
            {
                Finance_Company fc = this.getModelWithChild(rs);
                fcs.add(fc);
            }
            rs.close();
        }
        catch(SQLException e)
        {
            LogTools.addErrorLog("DB01", e);
        }
        database.close();

        return fcs;
    }

    /** Returns the last finance company of each chain */
    public List<Finance_Company> getAllLast()
    {
        List<Finance_Company> fcs = new ArrayList<Finance_Company>();

        DBSelect query = this.getQuery(null);
        // Rows without a next company are chain ends; they are mapped with getModel, so their
        // previous link holds only an id.
        query.addWhere(new DBWhere(table.getColumn(Finance_Company_DBTable.NEXT_FINANCE_COMPANY_ID)+" IS NULL"));

        Database database = new Database();
        ResultSet rs = database.getSelectResult(query);
        try
        {
            while(rs.next())
            {
                Finance_Company fc = this.getModel(rs);
                fcs.add(fc);
            }
            rs.close();
        }
        catch(SQLException e)
        {
            LogTools.addErrorLog("DB01", e);
        }
        database.close();

        return fcs;
    }

    /** {@inheritDoc} */
    @Override
    public int insert(DBModel model)
    {
        Finance_Company fc = (Finance_Company) model;

        DBInsert insert = new DBInsert(this.table);
        // A missing link is written as NULL, which both mappers read back as no link.
        if(fc.getPreviousFinanceCompany() == null)
            insert.addValue(this.table.getColumn(Finance_Company_DBTable.PREVIOUS_FINANCE_COMPANY_ID, false), null);
        else
            insert.addValue(this.table.getColumn(Finance_Company_DBTable.PREVIOUS_FINANCE_COMPANY_ID, false), fc.getPreviousFinanceCompany().getDbId());

        if(fc.getNextFinanceCompany() == null)
            insert.addValue(this.table.getColumn(Finance_Company_DBTable.NEXT_FINANCE_COMPANY_ID, false), null);
        else
            insert.addValue(this.table.getColumn(Finance_Company_DBTable.NEXT_FINANCE_COMPANY_ID, false), fc.getNextFinanceCompany().getDbId());

        insert.addValue(this.table.getColumn(Finance_Company_DBTable.NAME, false), fc.getName());

        Database database = new Database();
        ResultSet rs = database.getInsertResult(insert);

        int id = -1;
        try
        {
            // The new id is the first column of the insert result, or -1 when no row came back or
            // reading failed.
            if(rs.next()) id = rs.getInt(1);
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
        Finance_Company fc = (Finance_Company) model;

        DBUpdate update = new DBUpdate(this.table);

        // Both links and the name are rewritten on every update, so a link left null in the model
        // clears the stored one.
        if(fc.getPreviousFinanceCompany() == null)
            update.addValue(DBUpdate.UPDATE, this.table.getColumn(Finance_Company_DBTable.PREVIOUS_FINANCE_COMPANY_ID, false), null);
        else
            update.addValue(DBUpdate.UPDATE, this.table.getColumn(Finance_Company_DBTable.PREVIOUS_FINANCE_COMPANY_ID, false), fc.getPreviousFinanceCompany().getDbId());

        if(fc.getNextFinanceCompany() == null)
            update.addValue(DBUpdate.UPDATE, this.table.getColumn(Finance_Company_DBTable.NEXT_FINANCE_COMPANY_ID, false), null);
        else
            update.addValue(DBUpdate.UPDATE, this.table.getColumn(Finance_Company_DBTable.NEXT_FINANCE_COMPANY_ID, false), fc.getNextFinanceCompany().getDbId());

        update.addValue(DBUpdate.UPDATE, this.table.getColumn(Finance_Company_DBTable.NAME, false), fc.getName());

        // The row to change is chosen by the finance company's id.
        update.addValue(DBUpdate.WHERE, this.table.getColumn(Finance_Company_DBTable.FINANCE_COMPANY_ID, false), fc.getDbId());

        Database database = new Database();
        database.update(update);
        database.close();
    }
}
