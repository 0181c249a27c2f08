/*
 * Reads dossiers with their state, state date, address, department and directory. The child query
 * joins the definition table, limited to the STATES family, through a Definition_DBAO so that the
 * state comes back with its name. The plain mapping builds a state Definition holding only the
 * stored id. getWithYearAndNumber looks up one dossier through the child query.
 */
package org.daltedor.fw.db.bddc.dao;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.daltedor.fw.database.common.DBAO;
import org.daltedor.fw.database.common.Database;
import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.database.query.DBSelect;
import org.daltedor.fw.database.query.DBWhere;
import org.daltedor.fw.db.bddc.model.Definition;
import org.daltedor.fw.db.bddc.model.Dossier;
import org.daltedor.fw.db.bddc.table.Definition_DBTable;
import org.daltedor.fw.db.bddc.table.Dossier_DBTable;
import org.daltedor.fw.log.common.LogTools;
import org.daltedor.fw.utility.date.SDate;
import org.daltedor.fw.utility.model.Address;

public class Dossier_DBAO extends DBAO
{
  /**
   * State lookups go through this DAO, built in the constructor with its own "_state" prefix.
   */
  private Definition_DBAO dbao_state = null;

  public Dossier_DBAO(String pre)
  {
    super(new Dossier_DBTable(pre));
    this.dbao_state = new Definition_DBAO(pre + "_state");
  }

  @Override
  public int insert(DBModel model) {
    return 0;
  }

  @Override
  public void update(DBModel model) {
  }

  @Override
  public DBSelect getQueryWithChild(DBSelect query) {
    query = super.getQueryWithChild(query);
    query = this.dbao_state.getQueryWithChild(query);
    // Matches the stored state id to the definition id, and the next line pins the family to
    // STATES, since ids repeat across families.
    query.addWhere(new DBWhere(this.table, Dossier_DBTable.STATE_ID, DBWhere.EQUAL, this.dbao_state.getTable(), Definition_DBTable.ID));
    query.addWhere(new DBWhere(this.dbao_state.getTable(), Definition_DBTable.FAMILY, DBWhere.EQUAL, Definition_DBAO.STATES));
    return query;
  }

  @Override
  public Dossier getModelWithChild(ResultSet rs) {
    Dossier dossier = null;
    try
    {
      // The argument order must match the Dossier constructor. The address is built from the three
      // street lines, zip code and city. The state date string is parsed with SDate.FORMAT_EN. The
      // state comes from the joined columns, so rs must come from getQueryWithChild.
      dossier = new Dossier(rs.getInt(this.table.getColumn(Dossier_DBTable.DOSSIER_ID)), 
        rs.getInt(this.table.getColumn(Dossier_DBTable.YEAR)), rs.getInt(this.table.getColumn(Dossier_DBTable.NUMBER)), rs.getString(this.table.getColumn(Dossier_DBTable.LOCALISATION)), rs.getString(this.table.getColumn(Dossier_DBTable.NAME)), rs.getString(this.table.getColumn(Dossier_DBTable.DESCRIPTION)), this.dbao_state.getModelWithChild(rs), new SDate(rs.getString(this.table.getColumn(Dossier_DBTable.STATE_DATE)), SDate.FORMAT_EN), new Address(rs.getString(this.table.getColumn(Dossier_DBTable.STREET1)), rs.getString(this.table.getColumn(Dossier_DBTable.STREET2)), rs.getString(this.table.getColumn(Dossier_DBTable.STREET3)), rs.getString(this.table.getColumn(Dossier_DBTable.ZIPCODE)), rs.getString(this.table.getColumn(Dossier_DBTable.CITY))), rs.getString(this.table.getColumn(Dossier_DBTable.DEPT)), rs.getString(this.table.getColumn(Dossier_DBTable.DIRECTORY)));
    }
    catch (SQLException e)
    {
      LogTools.addErrorLog("DB02", e);
    }

    return dossier;
  }

  /**
   * Year and number are passed as strings to DBWhere, while the model reads them as ints. Returns
   * the first matching dossier, or null if none matches or reading fails.
   */
  public Dossier getWithYearAndNumber(String year, String number) {
    Dossier dossier = null;
    DBSelect query = getQueryWithChild(null);
    query.addWhere(new DBWhere(this.table, Dossier_DBTable.YEAR, DBWhere.EQUAL, year));
    query.addWhere(new DBWhere(this.table, Dossier_DBTable.NUMBER, DBWhere.EQUAL, number));
    Database database = new Database();
    ResultSet rs = database.getSelectResult(query);
    try {
      if (rs.next()) {
        dossier = getModelWithChild(rs);
      }
      rs.close();
    }
    catch (SQLException e) {
      LogTools.addErrorLog("DB01", e);
    }
    database.close();

    return dossier;
  }

  @Override
  public DBModel getModel(ResultSet rs)
  {
    Dossier dossier = null;
    try
    {
      // Same fields as the child mapping, except that the state is a STATES Definition built from
      // the stored id alone, with no joined name.
      dossier = new Dossier(rs.getInt(this.table.getColumn(Dossier_DBTable.DOSSIER_ID)), 
        rs.getInt(this.table.getColumn(Dossier_DBTable.YEAR)), rs.getInt(this.table.getColumn(Dossier_DBTable.NUMBER)), rs.getString(this.table.getColumn(Dossier_DBTable.LOCALISATION)), rs.getString(this.table.getColumn(Dossier_DBTable.NAME)), rs.getString(this.table.getColumn(Dossier_DBTable.DESCRIPTION)), new Definition(Definition_DBAO.STATES, rs.getInt(this.table.getColumn(Dossier_DBTable.STATE_ID))), new SDate(rs.getString(this.table.getColumn(Dossier_DBTable.STATE_DATE)), SDate.FORMAT_EN), new Address(rs.getString(this.table.getColumn(Dossier_DBTable.STREET1)), rs.getString(this.table.getColumn(Dossier_DBTable.STREET2)), rs.getString(this.table.getColumn(Dossier_DBTable.STREET3)), rs.getString(this.table.getColumn(Dossier_DBTable.ZIPCODE)), rs.getString(this.table.getColumn(Dossier_DBTable.CITY))), rs.getString(this.table.getColumn(Dossier_DBTable.DEPT)), rs.getString(this.table.getColumn(Dossier_DBTable.DIRECTORY)));
    }
    catch (SQLException e)
    {
      LogTools.addErrorLog("DB02", e);
    }

    return dossier;
  }
}
