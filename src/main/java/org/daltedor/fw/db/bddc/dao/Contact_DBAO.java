/*
 * Reads contacts together with their civility and their client. The child query joins two tables:
 * the definition table, limited to the CIVILITY family, and the client table. Each join goes
 * through its own DAO, and those DAOs map their part of the same row. The plain mapping uses no
 * joins. It builds a Client and a Definition that carry only the ids stored on the contact row.
 */
package org.daltedor.fw.db.bddc.dao;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.daltedor.fw.database.common.DBAO;
import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.database.query.DBSelect;
import org.daltedor.fw.database.query.DBWhere;
import org.daltedor.fw.db.bddc.model.Client;
import org.daltedor.fw.db.bddc.model.Contact;
import org.daltedor.fw.db.bddc.model.Definition;
import org.daltedor.fw.db.bddc.table.Client_DBTable;
import org.daltedor.fw.db.bddc.table.Contact_DBTable;
import org.daltedor.fw.db.bddc.table.Definition_DBTable;
import org.daltedor.fw.log.common.LogTools;

public class Contact_DBAO extends DBAO
{
  /**
   * Child DAOs built in the constructor. Each one supplies its own table for the joins and its own
   * row mapping.
   */
  private Client_DBAO dbao_client;
  private Definition_DBAO dbao_civility;

  public Contact_DBAO(String pre)
  {
    super(new Contact_DBTable(pre));
    // Each child table gets a prefix derived from this one, with a distinct suffix per child.
    this.dbao_civility = new Definition_DBAO(pre + "_civ");
    this.dbao_client = new Client_DBAO(pre + "_cli");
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

  @Override
  public DBSelect getQueryWithChild(DBSelect query)
  {
    query = super.getQueryWithChild(query);

    query = this.dbao_civility.getQueryWithChild(query);
    // The contact stores only the definition id within its family. The join therefore matches that
    // id and also pins the family to CIVILITY below, so an id used in another family is not picked
    // up.
    query.addWhere(new DBWhere(this.table, Contact_DBTable.CIVILITY_ID, DBWhere.EQUAL, this.dbao_civility.getTable(), Definition_DBTable.ID));
    query.addWhere(new DBWhere(this.dbao_civility.getTable(), Definition_DBTable.FAMILY, DBWhere.EQUAL, Definition_DBAO.CIVILITY));

    query = this.dbao_client.getQueryWithChild(query);
    // Links each contact to its client row. Both child joins must be present before
    // getModelWithChild reads client and civility columns.
    query.addWhere(new DBWhere(this.table, Contact_DBTable.CLIENT_ID, DBWhere.EQUAL, this.dbao_client.getTable(), Client_DBTable.CLIENT_ID));

    return query;
  }

  @Override
  public Contact getModelWithChild(ResultSet rs)
  {
    Contact contact = null;
    try
    {
      // The client and civility models are read from this same row, so rs must come from
      // getQueryWithChild. On SQLException the error is logged and null is returned.
      contact = new Contact(rs.getInt(this.table.getColumn(Contact_DBTable.CONTACT_ID)), 
        this.dbao_client.getModelWithChild(rs), 
        rs.getBoolean(this.table.getColumn(Contact_DBTable.ISACTIF)), this.dbao_civility.getModelWithChild(rs), rs.getString(this.table.getColumn(Contact_DBTable.NAME)), rs.getString(this.table.getColumn(Contact_DBTable.FIRSTNAME)), rs.getString(this.table.getColumn(Contact_DBTable.JOB)), rs.getBoolean(this.table.getColumn(Contact_DBTable.ISSTUDY)), rs.getBoolean(this.table.getColumn(Contact_DBTable.ISWORK)), rs.getBoolean(this.table.getColumn(Contact_DBTable.ISADMINISTRATIVE)), rs.getString(this.table.getColumn(Contact_DBTable.PHONE)), rs.getString(this.table.getColumn(Contact_DBTable.MOBILE)), rs.getString(this.table.getColumn(Contact_DBTable.FAX)), rs.getString(this.table.getColumn(Contact_DBTable.EMAIL)), rs.getString(this.table.getColumn(Contact_DBTable.COMMENTS)));
    }
    catch (SQLException e)
    {
      LogTools.addErrorLog("DB02", e);
    }
    return contact;
  }

  @Override
  public DBModel getModel(ResultSet rs)
  {
    Contact contact = null;
    try
    {
      // Without joins, the client is only its id, and the civility is a Definition in the CIVILITY
      // family holding the stored id.
      contact = new Contact(rs.getInt(this.table.getColumn(Contact_DBTable.CONTACT_ID)), 
        new Client(rs.getInt(this.table.getColumn(Contact_DBTable.CLIENT_ID))), 
        rs.getBoolean(this.table.getColumn(Contact_DBTable.ISACTIF)), new Definition(Definition_DBAO.CIVILITY, rs.getInt(this.table.getColumn(Contact_DBTable.CIVILITY_ID))), rs.getString(this.table.getColumn(Contact_DBTable.NAME)), rs.getString(this.table.getColumn(Contact_DBTable.FIRSTNAME)), rs.getString(this.table.getColumn(Contact_DBTable.JOB)), rs.getBoolean(this.table.getColumn(Contact_DBTable.ISSTUDY)), rs.getBoolean(this.table.getColumn(Contact_DBTable.ISWORK)), rs.getBoolean(this.table.getColumn(Contact_DBTable.ISADMINISTRATIVE)), rs.getString(this.table.getColumn(Contact_DBTable.PHONE)), rs.getString(this.table.getColumn(Contact_DBTable.MOBILE)), rs.getString(this.table.getColumn(Contact_DBTable.FAX)), rs.getString(this.table.getColumn(Contact_DBTable.EMAIL)), rs.getString(this.table.getColumn(Contact_DBTable.COMMENTS)));
    }
    catch (SQLException e)
    {
      LogTools.addErrorLog("DB02", e);
    }
    return contact;
  }
}
