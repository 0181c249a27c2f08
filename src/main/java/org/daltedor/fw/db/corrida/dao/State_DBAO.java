/*
 * Reads and writes state rows, each holding a short and a long label, foreground and background
 * colours and a critique index. Colours are stored as hex strings, turned into RGB values by
 * SColor on read and back into hex on write. A state has no joined children, so the joined and
 * plain row readers give the same result.
 */
package org.daltedor.fw.db.corrida.dao;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.daltedor.fw.database.common.DBAO;
import org.daltedor.fw.database.common.Database;
import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.database.query.DBInsert;
import org.daltedor.fw.database.query.DBUpdate;
import org.daltedor.fw.db.corrida.model.State;
import org.daltedor.fw.db.corrida.table.State_DBTable;
import org.daltedor.fw.log.common.LogTools;
import org.daltedor.fw.utility.color.SColor;

public class State_DBAO extends DBAO{
  /**
   * Named STATE_ID values, with none for 4 here. Being static but not final, they can be
   * reassigned at run time.
   */
  public static int SANS_ETAT = 1;
  public static int SOLDE = 2;
  public static int VALIDEE = 3;
  public static int REMISE_FACTOR = 5;
  
  public State_DBAO(String pre){
    super(new State_DBTable(pre));
  }
  
  /**
   * Delegates to getModel, since no child tables are joined for a state.
   */
  public State getModelWithChild(ResultSet rs){
    return this.getModel(rs);
  }
  
  /**
   * Builds a State from one row. On SQLException the error is logged as DB02 and null is returned.
   */
  public State getModel(ResultSet rs){
    State state = null;
    try {
      state = new State(rs.getInt(this.table.getColumn(State_DBTable.STATE_ID)),
        rs.getString(this.table.getColumn(State_DBTable.SHORT_VALUE)),
        rs.getString(this.table.getColumn(State_DBTable.LONG_VALUE)),
        new SColor().hex2Rgb(rs.getString(this.table.getColumn(State_DBTable.FOREGROUND))),
        new SColor().hex2Rgb(rs.getString(this.table.getColumn(State_DBTable.BACKGROUND))),
        rs.getInt(this.table.getColumn(State_DBTable.CRITIQUE_INDEX))
        );
    } catch (SQLException e) {
      LogTools.addErrorLog("DB02", e);
    }
    return state;
  }
  
  /**
   * Writes every column except STATE_ID, converting colours to hex. Returns the id from the first
   * column of the insert result, or -1 when no row comes back or reading fails.
   */
  public int insert(DBModel model){
    State state = (State) model;
    DBInsert insert = new DBInsert(this.table);
    insert.addValue(this.table.getColumn(State_DBTable.SHORT_VALUE,false),state.getShortValue());
    insert.addValue(this.table.getColumn(State_DBTable.LONG_VALUE,false),state.getLongValue());
    insert.addValue(this.table.getColumn(State_DBTable.FOREGROUND,false),new SColor().rgb2Hex(state.getForeground()));
    insert.addValue(this.table.getColumn(State_DBTable.BACKGROUND,false),new SColor().rgb2Hex(state.getBackground()));
    insert.addValue(this.table.getColumn(State_DBTable.CRITIQUE_INDEX,false),state.getCritiqueIndex());

    Database database = new Database();
    ResultSet rs = database.getInsertResult(insert);

    int id = -1;
    try {
      if (rs.next()){
        id = rs.getInt(1);
      }
      rs.close();
    } catch (SQLException e) {
      LogTools.addErrorLog("DB01", e);
    }
    database.close();
    
    return id;
  }
  
  /**
   * Rewrites all value columns on the row whose STATE_ID equals the model's db id. The model must
   * be a State, or the cast fails.
   */
  public void update(DBModel model){
    State state = (State) model;
    DBUpdate update = new DBUpdate(this.table);
    update.addValue(DBUpdate.UPDATE,this.table.getColumn(State_DBTable.SHORT_VALUE,false),state.getShortValue());
    update.addValue(DBUpdate.UPDATE,this.table.getColumn(State_DBTable.LONG_VALUE,false),state.getLongValue());
    update.addValue(DBUpdate.UPDATE,this.table.getColumn(State_DBTable.FOREGROUND,false),new SColor().rgb2Hex(state.getForeground()));
    update.addValue(DBUpdate.UPDATE,this.table.getColumn(State_DBTable.BACKGROUND,false),new SColor().rgb2Hex(state.getBackground()));
    update.addValue(DBUpdate.UPDATE,this.table.getColumn(State_DBTable.CRITIQUE_INDEX,false),state.getCritiqueIndex());
    update.addValue(DBUpdate.WHERE,this.table.getColumn(State_DBTable.STATE_ID,false),model.getDbId());
    
    Database database = new Database();
    database.update(update);
    database.close();  
  }
}
