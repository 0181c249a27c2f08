/*
 * Maps application users between the database and User objects and offers login lookup and
 * single-column updates. User has no child tables, so the with-child paths fall back to the plain
 * query and mapper. Login lookup selects by login and then compares the password in Java. Insert
 * fills default values and adds a Grant row for the new id. Password, active flag and last
 * connection are changed only through their own update methods, never through update().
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
import org.daltedor.fw.matp.db.table.User_DBTable;
import org.daltedor.fw.matp.model.User;
import org.daltedor.fw.utility.date.SDate;

public class User_DBAO extends DBAO
{
  public User_DBAO(String pre)
  {
    super(new User_DBTable(pre));
  }

  @Override
  public User getModelWithChild(ResultSet rs)
  {
    // With no child tables to join, both mappers read the same columns.
    return getModel(rs);
  }

  @Override
  public User getModel(ResultSet rs)
  {
    User user = null;

    try
    {
      // LAST_CONNECTION is parsed with SDate.FORMAT_EN, the same format insert and
      // updateLastConnection write; on an SQLException the error is logged and null is returned.
      user = new User(rs.getInt(table.getColumn(User_DBTable.USER_ID)),
                      rs.getString(table.getColumn(User_DBTable.LOGIN)),
                      rs.getString(table.getColumn(User_DBTable.NAME)),
                      rs.getString(table.getColumn(User_DBTable.LASTNAME)),
                      rs.getString(table.getColumn(User_DBTable.PASSWORD)),
                      new SDate(rs.getString(table.getColumn(User_DBTable.LAST_CONNECTION)), SDate.FORMAT_EN),
                      rs.getBoolean(table.getColumn(User_DBTable.IS_ACTIF)));
    }
    catch (SQLException e)
    {
      LogTools.addErrorLog("DB02", e);
    }

    return user;
  }

  public User getWithLoginAndPassword(String login, String password)
  {
    DBSelect select = getQueryWithChild(null);

    // Only the login goes into the WHERE clause; the password is checked after the row is read.
    select.addWhere(new DBWhere(table, User_DBTable.LOGIN, DBWhere.EQUAL, login));

    Database database = new Database();
    ResultSet rs = database.getSelectResult(select);
    User user = null;

    try
    {
      // Only the first matching row is checked, and null is returned both for an unknown login and
      // for a password that differs under equals.
      if (rs.next())
      {
        user = getModelWithChild(rs);

        if (!user.getPassword().equals(password))
          user = null;
      }

      rs.close();
    }
    catch (SQLException e)
    {
      LogTools.addErrorLog("DB01", e);
    }

    database.close();
    return user;
  }

  @Override
  public List<DBModel> getAll(boolean withChild)
  {
    List<DBModel> all = new ArrayList<DBModel>();

    DBSelect query = withChild ? getQueryWithChild(null) : getQuery(null);

    // Sorted descending on IS_ACTIF, then by LASTNAME and NAME ascending, so two users with the
    // same LASTNAME are ordered by NAME.
    query.addOrderBy(new DBOrderBy(table, User_DBTable.IS_ACTIF, DBOrderBy.DESC));
    query.addOrderBy(new DBOrderBy(table, User_DBTable.LASTNAME, DBOrderBy.ASC));
    query.addOrderBy(new DBOrderBy(table, User_DBTable.NAME, DBOrderBy.ASC));

    Database database = new Database();
    ResultSet rs = database.getSelectResult(query);

    try
    {
      while (rs.next())
        all.add(withChild ? getModelWithChild(rs) : getModel(rs));

      rs.close();
    }
    catch (SQLException e)
    {
      LogTools.addErrorLog("DB01", e);
    }

    database.close();
    return all;
  }

  @Override
  public int insert(DBModel model)
  {
    User user = (User) model;

    DBInsert insert = new DBInsert(table);

    insert.addValue(table.getColumn(User_DBTable.LOGIN, false), user.getLogin());
    insert.addValue(table.getColumn(User_DBTable.NAME, false), user.getName());
    insert.addValue(table.getColumn(User_DBTable.LASTNAME, false), user.getLastname());
    insert.addValue(table.getColumn(User_DBTable.PASSWORD, false), user.getPassword());
    // LAST_CONNECTION is set to the current date and IS_ACTIF to true whatever the model holds.
    insert.addValue(table.getColumn(User_DBTable.LAST_CONNECTION, false), (new SDate()).getFormattedDate(SDate.FORMAT_EN));
    insert.addValue(table.getColumn(User_DBTable.IS_ACTIF, false), true);

    Database database = new Database();
    ResultSet rs = database.getInsertResult(insert);
    int id = -1;

    try
    {
      if (rs.next())
      {
        // The grant row is added only after the database has returned a generated id; if no id
        // comes back, no grant is created and -1 is returned.
        id = rs.getInt(1);

        // The Grant DAO receives a User holding only the new id.
        new Grant_DBAO("g").insert(new User(id));    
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
    User user = (User) model;

    DBUpdate update = new DBUpdate(table);
    // Only login, name and last name are written; the password, active flag and last connection
    // keep their stored values.
    update.addValue(DBUpdate.UPDATE, table.getColumn(User_DBTable.LOGIN, false), user.getLogin());
    update.addValue(DBUpdate.UPDATE, table.getColumn(User_DBTable.NAME, false), user.getName());
    update.addValue(DBUpdate.UPDATE, table.getColumn(User_DBTable.LASTNAME, false), user.getLastname());
    update.addValue(DBUpdate.WHERE, table.getColumn(User_DBTable.USER_ID, false), user.getDbId());

    Database database = new Database();
    database.update(update);
    database.close();
  }

  public void updatePassword(User user, String password)
  {
    DBUpdate update = new DBUpdate(table);
    update.addValue(DBUpdate.UPDATE, table.getColumn(User_DBTable.PASSWORD, false), password);
    update.addValue(DBUpdate.WHERE, table.getColumn(User_DBTable.USER_ID, false), user.getDbId());

    Database database = new Database();
    database.update(update);
    database.close();
  }

  public void updateIsActif(User user, boolean isActif)
  {
    DBUpdate update = new DBUpdate(table);
    update.addValue(DBUpdate.UPDATE, table.getColumn(User_DBTable.IS_ACTIF, false), isActif);
    update.addValue(DBUpdate.WHERE, table.getColumn(User_DBTable.USER_ID, false), user.getDbId());

    Database database = new Database();
    database.update(update);
    database.close();
  }

  public void updateLastConnection(User user, SDate date)
  {
    DBUpdate update = new DBUpdate(table);
    // Written with FORMAT_EN so getModel can parse the value back with the same format.
    update.addValue(DBUpdate.UPDATE, table.getColumn(User_DBTable.LAST_CONNECTION, false), date.getFormattedDate(SDate.FORMAT_EN));
    update.addValue(DBUpdate.WHERE, table.getColumn(User_DBTable.USER_ID, false), user.getDbId());

    Database database = new Database();
    database.update(update);
    database.close();
  }
}
