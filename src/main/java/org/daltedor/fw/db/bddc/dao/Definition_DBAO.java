/*
 * Reads definitions, which are rows grouped by a family string with an id inside each family. The
 * constants are the family values that this and other DAOs compare with the FAMILY column.
 * getAllWithFamily lists one family in default order. getWithFamily fetches one entry by family
 * and id. The child and plain mappings build the same model.
 */
package org.daltedor.fw.db.bddc.dao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.daltedor.fw.database.common.DBAO;
import org.daltedor.fw.database.common.DBOrderBy;
import org.daltedor.fw.database.common.Database;
import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.database.query.DBSelect;
import org.daltedor.fw.database.query.DBWhere;
import org.daltedor.fw.db.bddc.model.Definition;
import org.daltedor.fw.db.bddc.table.Definition_DBTable;
import org.daltedor.fw.log.common.LogTools;

public class Definition_DBAO extends DBAO
{
  /**
   * Family keys, matched as plain values against the FAMILY column.
   */
  public static String BUSINESS = "BUSINESS";
  public static String CLIENT_FEELING_STATE = "CLIENT_FEELING_STATE";
  public static String CLIENT_PAYMENT_STATE = "CLIENT_PAYMENT_STATE";
  public static String CIVILITY = "CIVILITY";
  public static String FAMILY_ZONES = "ZONES";
  public static String STATES = "STATES";
  public static String STATES_RDC = "STATES_RDC";
  public static String GRANT = "GRANT";
  public static String SOC_SHORT_NAME = "SOC_SHORT_NAME";
  public static String SOC_NAME = "SOC_NAME";

  public Definition_DBAO(String pre)
  {
    super(new Definition_DBTable(pre));
  }

  public List<Definition> getAllWithFamily(String family)
  {
    List<Definition> all = new ArrayList<>();
    DBSelect query = getQueryWithChild(null);
    // Sorted ascending on the table's default order column, so the list comes back in a fixed
    // order.
    query.addOrderBy(new DBOrderBy(this.table, this.table.getOrderByDefaultColumn(), DBOrderBy.ASC));
    query.addWhere(new DBWhere(this.table, Definition_DBTable.FAMILY, DBWhere.EQUAL, family));
    Database database = new Database();
    ResultSet rs = database.getSelectResult(query);
    try
    {
      // With no match the list is empty. On a read error it keeps the rows mapped so far.
      while (rs.next()) {
        all.add(getModelWithChild(rs));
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

  public Definition getWithFamily(String family, int id) {
    Definition definition = null;
    DBSelect query = getQueryWithChild(null);
    query.addWhere(new DBWhere(this.table, Definition_DBTable.FAMILY, DBWhere.EQUAL, family));
    // Family and id together select one entry, because the same id can appear under different
    // families.
    query.addWhere(new DBWhere(this.table, Definition_DBTable.ID, DBWhere.EQUAL, id));
    Database database = new Database();
    ResultSet rs = database.getSelectResult(query);
    try {
      // Returns the first match, or null if none matches or reading fails.
      if (rs.next()) {
        definition = getModelWithChild(rs);
      }
      rs.close();
    }
    catch (SQLException e) {
      LogTools.addErrorLog("DB01", e);
    }
    database.close();

    return definition;
  }

  @Override
  public Definition getModelWithChild(ResultSet rs)
  {
    Definition definition = null;
    try
    {
      // The model gets both the row key (COLUMN_PRIMARY) and the id within the family, together
      // with the family and the name.
      definition = new Definition(rs.getInt(this.table.getColumn(Definition_DBTable.COLUMN_PRIMARY)), 
        rs.getString(this.table.getColumn(Definition_DBTable.FAMILY)), 
        rs.getInt(this.table.getColumn(Definition_DBTable.ID)), rs.getString(this.table.getColumn(Definition_DBTable.NAME)));
    }
    catch (SQLException e)
    {
      LogTools.addErrorLog("DB02", e);
    }
    return definition;
  }

  @Override
  public DBModel getModel(ResultSet rs)
  {
    // A definition has no child tables, so the plain mapping reuses the child one.
    return getModelWithChild(rs);
  }

  @Override
  public int insert(DBModel model)
  {
    return 0;
  }

  @Override
  public void update(DBModel model)
  {
  }
}
