/*
 * Reads and writes relance history rows, joining each to its account, cc, type and mode rows and
 * to the commande or facture it concerns. getQueryWithChild builds the joined select,
 * getModelWithChild turns one joined row into a Relance_History, and getModel builds one from the
 * bare row with id-only children. getModelWithChild does not read the related commande or facture
 * from the row: it takes it from the shared object field, so getAllWithTypeId and getWithObject
 * set that field before each build. Every query opens its own Database and closes it before
 * returning.
 */
package org.daltedor.fw.db.corrida.dao;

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
import org.daltedor.fw.db.corrida.model.Cc;
import org.daltedor.fw.db.corrida.model.Definition;
import org.daltedor.fw.db.corrida.model.Relance_History;
import org.daltedor.fw.db.corrida.table.Cc_DBTable;
import org.daltedor.fw.db.corrida.table.Commande_DBTable;
import org.daltedor.fw.db.corrida.table.Definition_DBTable;
import org.daltedor.fw.db.corrida.table.Facture_DBTable;
import org.daltedor.fw.db.corrida.table.Relance_History_DBTable;
import org.daltedor.fw.log.common.LogTools;
import org.daltedor.fw.sig.db.dao.Account_DBAO;
import org.daltedor.fw.sig.db.table.Account_DBTable;
import org.daltedor.fw.sig.model.Account;
import org.daltedor.fw.utility.date.SDate;

public class Relance_History_DBAO extends DBAO{
  private Definition_DBAO dbao_type = null;
  private Definition_DBAO dbao_mode = null;
  private Account_DBAO dbao_account = null;
  private Cc_DBAO dbao_cc = null;
  /**
   * Related commande or facture handed to getModelWithChild. It starts as null and must be
   * assigned before that call, since getQueryWithChild does not join it.
   */
  private DBModel object = null;
  
  /**
   * Each child DAO gets its own prefix built from pre, so the Definition table can appear twice in
   * one query: with pre "rh", type uses "rh_type" and mode uses "rh_mode".
   */
  public Relance_History_DBAO(String pre){
    super(new Relance_History_DBTable(pre));
    this.dbao_account = new Account_DBAO(pre+"_u");
    this.dbao_cc = new Cc_DBAO(pre+"_cc");
    this.dbao_type = new Definition_DBAO(pre+"_type");
    this.dbao_mode = new Definition_DBAO(pre+"_mode");
  }  

  
  /**
   * Adds this table's columns through the base getQuery, then each child's columns and a join from
   * this table's foreign key. The two FAMILY filters keep only relance type rows in the type join
   * and only relance mode rows in the mode join.
   */
  public DBSelect getQueryWithChild(DBSelect query){
    query = this.getQuery(query);
    
    dbao_account.getQueryWithChild(query);
    query.addJoin(this.table, Relance_History_DBTable.USER_ID, dbao_account.getTable(), Account_DBTable.ACCOUNT_ID);

    dbao_cc.getQueryWithChild(query);
    query.addJoin(this.table, Relance_History_DBTable.CC_ID, dbao_cc.getTable(), Cc_DBTable.CC_ID);

    dbao_type.getQueryWithChild(query);
    query.addJoin(this.table, Relance_History_DBTable.TYPE_ID, dbao_type.getTable(), Definition_DBTable.ID);
    query.addWhere(new DBWhere(this.dbao_type.getTable(),Definition_DBTable.FAMILY,DBWhere.EQUAL,Definition_DBAO.RELANCE_TYPE));
    
    dbao_mode.getQueryWithChild(query);
    query.addJoin(this.table, Relance_History_DBTable.MODE_ID, dbao_mode.getTable(), Definition_DBTable.ID);
    query.addWhere(new DBWhere(this.dbao_mode.getTable(),Definition_DBTable.FAMILY,DBWhere.EQUAL,Definition_DBAO.RELANCE_MODE));
    
    return query;
  }
  
  /**
   * Builds a history from a row produced by a getQueryWithChild select, letting each child DAO
   * read its own prefixed columns, while the object comes from the object field. Dates are parsed
   * with SDate.FORMAT_EN. On SQLException the error is logged as DB02 and null is returned.
   */
  public Relance_History getModelWithChild(ResultSet rs){
    Relance_History relance = null;
    try {
      relance = new Relance_History(
          rs.getInt(this.table.getColumn(Relance_History_DBTable.RELANCE_HISTORY_ID)),
          this.dbao_type.getModelWithChild(rs),
          this.dbao_mode.getModelWithChild(rs),
          this.object,
          new SDate(rs.getString(this.table.getColumn(Relance_History_DBTable.CREATED_DATE)),SDate.FORMAT_EN),
          new SDate(rs.getString(this.table.getColumn(Relance_History_DBTable.ECHEANCE_DATE)),SDate.FORMAT_EN),
          this.dbao_cc.getModelWithChild(rs),
          new SDate(rs.getString(this.table.getColumn(Relance_History_DBTable.ACTION_DATE)),SDate.FORMAT_EN),
          this.dbao_account.getModelWithChild(rs),
          rs.getString(this.table.getColumn(Relance_History_DBTable.OBSERVATION)));
    } catch (SQLException e) {
      LogTools.addErrorLog("DB02", e);
    }
    return relance;
  }
  
  /**
   * Builds a history from this table's columns alone, so no join is needed. Type and mode become
   * Definitions holding only their family and id, and object, cc and account become models holding
   * only their ids.
   */
  public Relance_History getModel(ResultSet rs){
    Relance_History relance = null;
    try {
      relance = new Relance_History(
          rs.getInt(this.table.getColumn(Relance_History_DBTable.RELANCE_HISTORY_ID)),
          new Definition(Definition_DBAO.RELANCE_TYPE,rs.getInt(this.table.getColumn(Relance_History_DBTable.TYPE_ID))),
          new Definition(Definition_DBAO.RELANCE_MODE,rs.getInt(this.table.getColumn(Relance_History_DBTable.MODE_ID))),
          new DBModel(rs.getInt(this.table.getColumn(Relance_History_DBTable.OBJECT_ID))),
          new SDate(rs.getString(this.table.getColumn(Relance_History_DBTable.CREATED_DATE)),SDate.FORMAT_EN),
          new SDate(rs.getString(this.table.getColumn(Relance_History_DBTable.ECHEANCE_DATE)),SDate.FORMAT_EN),
          new Cc(rs.getInt(this.table.getColumn(Relance_History_DBTable.CC_ID))),
          new SDate(rs.getString(this.table.getColumn(Relance_History_DBTable.ACTION_DATE)),SDate.FORMAT_EN),
          new Account(rs.getInt(this.table.getColumn(Relance_History_DBTable.USER_ID))),
          rs.getString(this.table.getColumn(Relance_History_DBTable.OBSERVATION)));
    } catch (SQLException e) {
      LogTools.addErrorLog("DB02", e);
    }
    return relance;
  }
  
  /**
   * Returns histories of one type with their object loaded, ordered ascending by the table's
   * default order column.
   */
  public List<Relance_History> getAllWithTypeId(int type_id){
    List<Relance_History> all = new ArrayList<Relance_History>();
    
    DBSelect query = this.getQueryWithChild(null);
    query.addOrderBy(new DBOrderBy(this.table,this.table.getOrderByDefaultColumn(),DBOrderBy.ASC));
    query.addWhere(new DBWhere(this.table,Relance_History_DBTable.TYPE_ID,DBWhere.EQUAL,type_id));
    
    // Both DAOs are created, but only the one chosen by type_id joins the query and reads the
    // rows.
    Facture_DBAO dbao_facture = new Facture_DBAO("fact");
    Commande_DBAO dbao_commande = new Commande_DBAO("com");
    
    // type 0 refers to a commande, any other type to a facture
    if (type_id == 0){
      dbao_commande.getQueryWithChild(query);
      query.addJoin(this.table,Relance_History_DBTable.OBJECT_ID,dbao_commande.getTable(),Commande_DBTable.COMMANDE_ID);
    }else{
      dbao_facture.getQueryWithChild(query);
      query.addJoin(this.table,Relance_History_DBTable.OBJECT_ID,dbao_facture.getTable(),Facture_DBTable.FACTURE_ID);
    }
    
    Database database = new Database();
    ResultSet rs = database.getSelectResult(query);
    try {
      while (rs.next()){
        DBModel model = null;
        
        if (type_id == 0){
          model = dbao_commande.getModelWithChild(rs);
        }else{
          model = dbao_facture.getModelWithChild(rs);
        }
        // The object must be stored before getModelWithChild, which reads it from this field, so
        // each history gets the commande or facture read from its own row.
        this.object = model;
        all.add(this.getModelWithChild(rs));
      }
      rs.close();
    } catch (SQLException e) {
      LogTools.addErrorLog("DB01", e);
    }
    // If reading fails, the error is logged as DB01 and the rows gathered so far are returned. The
    // database is closed in both cases.
    database.close();
    
    return all;
  }
  
  /**
   * Runs three queries and concatenates types 0, 1 and 2 in that order. Each block is sorted on
   * its own, so the list is not sorted as a whole, and histories with any other type id are left
   * out.
   */
  public List<Relance_History> getAll(){
    List<Relance_History> all = new ArrayList<Relance_History>();
    all.addAll(this.getAllWithTypeId(0));
    all.addAll(this.getAllWithTypeId(1));
    all.addAll(this.getAllWithTypeId(2));
    return all;
  }
  
  /**
   * Counts rows whose CC_ID equals the cc's id and returns true when the count is non-zero.
   * Returns false when no row is read or on SQLException.
   */
  public boolean existCc(Cc cc){
    DBSelect query = new DBSelect();
    query.addSelect("COUNT(*) as NBR");
    query.addFrom(this.table);
    query.addWhere(new DBWhere(this.table,Relance_History_DBTable.CC_ID,DBWhere.EQUAL,cc.getDbId()));
    boolean exist = false;
    Database database = new Database();
    ResultSet rs = database.getSelectResult(query);
    try {
      while (rs.next()){
        exist = (rs.getInt("NBR") != 0);
      }
      rs.close();
    } catch (SQLException e) {
      LogTools.addErrorLog("DB01", e);
    }
    database.close();
    return exist;
  }

  
  /**
   * Returns histories of one type for the given object, with no order set. The passed object is
   * stored in the object field before reading, so every returned history holds that same instance
   * rather than one read from the row.
   */
  public List<Relance_History> getWithObject(int type_id,DBModel object){
    List<Relance_History> histories = new ArrayList<Relance_History>();
    
    DBSelect select = this.getQueryWithChild(null);
    select.addWhere(new DBWhere(this.table,Relance_History_DBTable.OBJECT_ID,DBWhere.EQUAL,object.getDbId()));
    select.addWhere(new DBWhere(this.table,Relance_History_DBTable.TYPE_ID,DBWhere.EQUAL,type_id));
    
    this.object = object;
    Database database = new Database();
    ResultSet rs = database.getSelectResult(select);
    try {
      while (rs.next()){
        histories.add(this.getModelWithChild(rs));
      }
      rs.close();
    } catch (SQLException e) {
      LogTools.addErrorLog("DB01", e);
    }
    database.close();
    
    return histories;
  }
  
  /**
   * Writes every column except RELANCE_HISTORY_ID. Returns the id read from the first column of
   * the insert result, or -1 if no row comes back or reading fails. The model must be a
   * Relance_History, and its type, mode, object, dates, cc and account must be set, since each is
   * dereferenced here.
   */
  public int insert(DBModel model){
    Relance_History relance = (Relance_History) model;
    DBInsert insert = new DBInsert(this.table);
    // Type and mode are written from getId, while object, cc and account use getDbId.
    insert.addValue(this.table.getColumn(Relance_History_DBTable.TYPE_ID,false),relance.getType().getId());
    insert.addValue(this.table.getColumn(Relance_History_DBTable.MODE_ID,false),relance.getMode().getId());
    insert.addValue(this.table.getColumn(Relance_History_DBTable.OBJECT_ID,false),relance.getObject().getDbId());
    insert.addValue(this.table.getColumn(Relance_History_DBTable.CREATED_DATE,false),relance.getCreatedDate().getDate(),false);
    insert.addValue(this.table.getColumn(Relance_History_DBTable.ECHEANCE_DATE,false),relance.getEcheanceDate().getDate(),false);
    insert.addValue(this.table.getColumn(Relance_History_DBTable.CC_ID,false),relance.getCc().getDbId());
    insert.addValue(this.table.getColumn(Relance_History_DBTable.ACTION_DATE,false),relance.getActionDate().getDate(),false);
    insert.addValue(this.table.getColumn(Relance_History_DBTable.USER_ID,false),relance.getAccount().getDbId());
    insert.addValue(this.table.getColumn(Relance_History_DBTable.OBSERVATION,false),relance.getObservation());
    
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
   * Overwrites the same columns as insert on the row whose RELANCE_HISTORY_ID equals the model's
   * db id. The method returns nothing, so the caller gets no count of changed rows.
   */
  public void update(DBModel model){
    Relance_History relance = (Relance_History)model;
    DBUpdate update = new DBUpdate(this.table);
    update.addValue(DBUpdate.UPDATE,this.table.getColumn(Relance_History_DBTable.TYPE_ID,false),relance.getType().getId());
    update.addValue(DBUpdate.UPDATE,this.table.getColumn(Relance_History_DBTable.MODE_ID,false),relance.getMode().getId());
    update.addValue(DBUpdate.UPDATE,this.table.getColumn(Relance_History_DBTable.OBJECT_ID,false),relance.getObject().getDbId());
    update.addValue(DBUpdate.UPDATE,this.table.getColumn(Relance_History_DBTable.CREATED_DATE,false),relance.getCreatedDate().getDate(),false);
    update.addValue(DBUpdate.UPDATE,this.table.getColumn(Relance_History_DBTable.ECHEANCE_DATE,false),relance.getEcheanceDate().getDate(),false);
    update.addValue(DBUpdate.UPDATE,this.table.getColumn(Relance_History_DBTable.CC_ID,false),relance.getCc().getDbId());
    update.addValue(DBUpdate.UPDATE,this.table.getColumn(Relance_History_DBTable.ACTION_DATE,false),relance.getActionDate().getDate(),false);
    update.addValue(DBUpdate.UPDATE,this.table.getColumn(Relance_History_DBTable.USER_ID,false),relance.getAccount().getDbId());
    update.addValue(DBUpdate.UPDATE,this.table.getColumn(Relance_History_DBTable.OBSERVATION,false),relance.getObservation());

    
    update.addValue(DBUpdate.WHERE,this.table.getColumn(Relance_History_DBTable.RELANCE_HISTORY_ID,false),relance.getDbId());
    
    Database database = new Database();
    database.update(update);
    database.close();  
  }
}
