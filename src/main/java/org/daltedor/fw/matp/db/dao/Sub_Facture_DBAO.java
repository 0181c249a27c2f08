/*
 * Maps invoice sub-sections between the database and Sub_Facture objects, including their parent
 * Facture and the billable items attached to them. Read queries can join the facture table through
 * a Facture_DBAO held for the life of this object, and the same result row then fills both models.
 * Loading by id or by facture runs extra queries through the employee-hour, material and stock-use
 * DAOs and merges their results into one list of facturables. Deleting first detaches those items,
 * then removes the row. Insert and update write every data column and open and close their own
 * Database connection per call.
 */
package org.daltedor.fw.matp.db.dao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.daltedor.fw.database.common.DBAO;
import org.daltedor.fw.database.common.DBTable;
import org.daltedor.fw.database.common.Database;
import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.database.query.DBInsert;
import org.daltedor.fw.database.query.DBSelect;
import org.daltedor.fw.database.query.DBUpdate;
import org.daltedor.fw.database.query.DBWhere;
import org.daltedor.fw.log.common.LogTools;
import org.daltedor.fw.matp.db.table.Facture_DBTable;
import org.daltedor.fw.matp.db.table.Sub_Facture_DBTable;
import org.daltedor.fw.matp.model.Facture;
import org.daltedor.fw.matp.model.Sub_Facture;
import org.daltedor.fw.matp.model.facturable.Employee_Hour;
import org.daltedor.fw.matp.model.facturable.Facturable;
import org.daltedor.fw.matp.model.facturable.Material;
import org.daltedor.fw.matp.model.facturable.Stock_Use;

public class Sub_Facture_DBAO extends DBAO
{
  /**
   * Built once per instance and reused by the with-child query and mapping, so both use the same
   * prefix and see the same joined columns.
   */
  private Facture_DBAO dbao_facture = null;

  public Sub_Facture_DBAO(String pre)
  {
    super(new Sub_Facture_DBTable(pre));
    // The facture table gets a prefix derived from this one, e.g. "sf" gives "sf_f", so its
    // columns carry a different prefix from this table's inside the joined query.
    dbao_facture = new Facture_DBAO(pre+"_f");
  }

  @Override
  public DBSelect getQueryWithChild(DBSelect query)
  {
    // Builds the plain select for this table first; the facture DAO then adds its own columns to
    // this same DBSelect, since its return value is not kept.
    query = super.getQuery(query);
    dbao_facture.getQueryWithChild(query);

    // The join on FACTURE_ID ties each sub-facture row to exactly its parent invoice, so
    // getModelWithChild can read both from one row.
    query.addJoin(table, Sub_Facture_DBTable.FACTURE_ID, dbao_facture.getTable(), Facture_DBTable.FACTURE_ID);

    return query;
  }

  @Override
  public Sub_Facture getModelWithChild(ResultSet rs)
  {
    Sub_Facture sub_facture = null;

    try
    {
      // Reads the parent Facture from the same row through the facture DAO, so the query must have
      // come from getQueryWithChild; on an SQLException the error is logged and null is returned.
      sub_facture = new Sub_Facture(rs.getInt(table.getColumn(Sub_Facture_DBTable.SUB_FACTURE_ID)),
                                 dbao_facture.getModelWithChild(rs),
                                 rs.getInt(table.getColumn(Sub_Facture_DBTable.SORT_ORDER)),
                                 rs.getString(table.getColumn(Sub_Facture_DBTable.LIBELLE)),
                                 rs.getDouble(table.getColumn(Sub_Facture_DBTable.MO_PRICE)),
                                 rs.getDouble(table.getColumn(Sub_Facture_DBTable.DEPLACEMENT_PRICE)),
                                 rs.getInt(table.getColumn(Sub_Facture_DBTable.FOURNITURE_PERCENT)),
                                 rs.getDouble(table.getColumn(Sub_Facture_DBTable.FOURNITURE_FORFAIT)),
                                 rs.getInt(table.getColumn(Sub_Facture_DBTable.REMISE_MO_PERCENT)));
    }
    catch (SQLException e)
    {
      LogTools.addErrorLog("DB02", e);
    }

    return sub_facture;
  }

  @Override
  public Sub_Facture getModel(ResultSet rs)
  {
    Sub_Facture sub_facture = null;

    try
    {
      // Without the join, the parent is only a Facture built from the FACTURE_ID column, with no
      // other fields filled.
      sub_facture = new Sub_Facture(rs.getInt(table.getColumn(Sub_Facture_DBTable.SUB_FACTURE_ID)),
                                 new Facture(rs.getInt(table.getColumn(Sub_Facture_DBTable.FACTURE_ID))),
                                 rs.getInt(table.getColumn(Sub_Facture_DBTable.SORT_ORDER)),
                                 rs.getString(table.getColumn(Sub_Facture_DBTable.LIBELLE)),
                                 rs.getDouble(table.getColumn(Sub_Facture_DBTable.MO_PRICE)),
                                 rs.getDouble(table.getColumn(Sub_Facture_DBTable.DEPLACEMENT_PRICE)),
                                 rs.getInt(table.getColumn(Sub_Facture_DBTable.FOURNITURE_PERCENT)),
                                 rs.getDouble(table.getColumn(Sub_Facture_DBTable.FOURNITURE_FORFAIT)),
                                 rs.getInt(table.getColumn(Sub_Facture_DBTable.REMISE_MO_PERCENT)));
    }
    catch (SQLException e)
    {
      LogTools.addErrorLog("DB02", e);
    }

    return sub_facture;
  }

  @Override
  public Sub_Facture getWithId(int dbId, boolean withChild)
  {
    // The same withChild flag picks both the query shape and the mapper below, keeping the columns
    // read in line with the columns selected.
    DBSelect query = withChild ? getQueryWithChild(null) : getQuery(null);

    query.addWhere(new DBWhere(table, DBTable.COLUMN_PRIMARY, DBWhere.EQUAL, dbId));

    Database database = new Database();
    ResultSet rs = database.getSelectResult(query);
    Sub_Facture sub_facture = null;

    try
    {
      // Only the first row is used; with no matching id the method returns null and no facturable
      // queries run.
      if (rs.next())
      {
        sub_facture = withChild ? getModelWithChild(rs) : getModel(rs);

        // Each of these DAOs runs its own query, so one load costs four queries in all.
        List<Employee_Hour> employee_hours = (new Employee_Hour_DBAO("eh")).getWithSubFacture(sub_facture);
        List<Material> materials = (new Material_DBAO("mat")).getWithSubFacture(sub_facture);
        List<Stock_Use> stock_uses = (new Stock_Use_DBAO("su")).getWithSubFacture(sub_facture);

        // The merged list always holds employee hours first, then materials, then stock uses, each
        // group in the order its DAO returned.
        List<Facturable> facturables = new ArrayList<Facturable>();

        for (Employee_Hour m : employee_hours)
          facturables.add(m);

        for (Material m : materials)
          facturables.add(m);

        for (Stock_Use m : stock_uses)
          facturables.add(m);

        sub_facture.setFacturables(facturables);
      }

      rs.close();
    }
    catch (SQLException e)
    {
      LogTools.addErrorLog("DB01", e);
    }

    // Reached after a logged SQLException as well, so the connection is closed on that path too.
    database.close();

    return sub_facture;
  }
  
  /**
   * Always loads the parent facture via the join; with no matching rows the result is an empty
   * list rather than null.
   */
  public List<Sub_Facture> getWithFacture(Facture facture)
  {
    DBSelect query = getQueryWithChild(null);

    query.addWhere(new DBWhere(table, Sub_Facture_DBTable.FACTURE_ID, DBWhere.EQUAL, facture.getDbId()));
    
    Database database = new Database();
    ResultSet rs = database.getSelectResult(query);
    List<Sub_Facture> sub_factures = new ArrayList<Sub_Facture>();

    try
    {
      while (rs.next())
      {
        // For every row found, three more queries load its facturables, so N sub-factures cost 1 +
        // 3N queries.
        Sub_Facture sub_facture = getModelWithChild(rs);

        List<Employee_Hour> employee_hours = (new Employee_Hour_DBAO("eh")).getWithSubFacture(sub_facture);
        List<Material> materials = (new Material_DBAO("mat")).getWithSubFacture(sub_facture);
        List<Stock_Use> stock_uses = (new Stock_Use_DBAO("su")).getWithSubFacture(sub_facture);

        List<Facturable> facturables = new ArrayList<Facturable>();

        for (Employee_Hour m : employee_hours)
          facturables.add(m);

        for (Material m : materials)
          facturables.add(m);

        for (Stock_Use m : stock_uses)
          facturables.add(m);

        sub_facture.setFacturables(facturables);
        
        sub_factures.add(sub_facture);
      }

      rs.close();
    }
    catch (SQLException e)
    {
      LogTools.addErrorLog("DB01", e);
    }

    database.close();

    return sub_factures;
  }
  
  @Override
  public void delete(DBModel model)
  {
    // The cast assumes the caller passes a Sub_Facture; any other model raises ClassCastException
    // before anything is changed.
    Sub_Facture sf = (Sub_Facture)model;
    
    //On détache les facturables
    (new Material_DBAO("mat")).resetSubFacture(sf);    
    (new Employee_Hour_DBAO("ef")).resetSubFacture(sf);
    (new Stock_Use_DBAO("su")).resetSubFacture(sf);

    // Runs only after all three resets, so the items are detached before the row they point to is
    // removed.
    super.delete(model);
  }
  
  @Override
  public int insert(DBModel model)
  {
    Sub_Facture sub_facture = (Sub_Facture) model;

    // The primary key is not written; the database assigns it and it is read back from the insert
    // result.
    DBInsert insert = new DBInsert(table);

    insert.addValue(table.getColumn(Sub_Facture_DBTable.LIBELLE, false), sub_facture.getLibelle());
    insert.addValue(table.getColumn(Sub_Facture_DBTable.FACTURE_ID, false), sub_facture.getFacture().getDbId());
    insert.addValue(table.getColumn(Sub_Facture_DBTable.SORT_ORDER, false), sub_facture.getSortOrder());
    insert.addValue(table.getColumn(Sub_Facture_DBTable.MO_PRICE, false), sub_facture.getMoPrice());
    insert.addValue(table.getColumn(Sub_Facture_DBTable.DEPLACEMENT_PRICE, false), sub_facture.getDeplacementPrice());
    insert.addValue(table.getColumn(Sub_Facture_DBTable.FOURNITURE_PERCENT, false), sub_facture.getFourniturePercent());
    insert.addValue(table.getColumn(Sub_Facture_DBTable.FOURNITURE_FORFAIT, false), sub_facture.getFournitureForfait());
    insert.addValue(table.getColumn(Sub_Facture_DBTable.REMISE_MO_PERCENT, false), sub_facture.getRemiseMoPercent());

    Database database = new Database();
    ResultSet rs = database.getInsertResult(insert);
    // Stays -1 when the insert returns no row or reading it fails, which callers can test for.
    int id = -1;

    try
    {
      if (rs.next())
      {
        // The generated key is taken from column 1 of the insert result.
        id = rs.getInt(1);
      }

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
    Sub_Facture sub_facture = (Sub_Facture) model;

    DBUpdate update = new DBUpdate(table);

    update.addValue(DBUpdate.UPDATE, table.getColumn(Sub_Facture_DBTable.LIBELLE, false), sub_facture.getLibelle());
    // FACTURE_ID is rewritten too, so updating can move a sub-facture to another invoice; its
    // facturables are not touched here.
    update.addValue(DBUpdate.UPDATE, table.getColumn(Sub_Facture_DBTable.FACTURE_ID, false), sub_facture.getFacture().getDbId());
    update.addValue(DBUpdate.UPDATE, table.getColumn(Sub_Facture_DBTable.SORT_ORDER, false), sub_facture.getSortOrder());
    update.addValue(DBUpdate.UPDATE, table.getColumn(Sub_Facture_DBTable.MO_PRICE, false), sub_facture.getMoPrice());
    update.addValue(DBUpdate.UPDATE, table.getColumn(Sub_Facture_DBTable.DEPLACEMENT_PRICE, false), sub_facture.getDeplacementPrice());
    update.addValue(DBUpdate.UPDATE, table.getColumn(Sub_Facture_DBTable.FOURNITURE_PERCENT, false), sub_facture.getFourniturePercent());
    update.addValue(DBUpdate.UPDATE, table.getColumn(Sub_Facture_DBTable.FOURNITURE_FORFAIT, false), sub_facture.getFournitureForfait());
    update.addValue(DBUpdate.UPDATE, table.getColumn(Sub_Facture_DBTable.REMISE_MO_PERCENT, false), sub_facture.getRemiseMoPercent());
    // The WHERE clause matches on SUB_FACTURE_ID alone, so exactly the row with the model's id is
    // changed.
    update.addValue(DBUpdate.WHERE, table.getColumn(Sub_Facture_DBTable.SUB_FACTURE_ID, false), sub_facture.getDbId());

    Database database = new Database();
    database.update(update);
    database.close();
  }
}
