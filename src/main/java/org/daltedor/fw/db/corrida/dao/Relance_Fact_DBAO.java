/*
 * Maps reminder rows (Relance) of a prefixed table to models, joining invoice data through a
 * Facture_Rel_DBAO plus cc, mode and type definitions, each child DAO named from the same prefix.
 * The type field selects how the invoice is obtained: FACTOR or FACTURE adds the invoice join and
 * a TYPE_ID filter and reads the invoice from the same row, type -2 fetches it with one getWithId
 * call per row, and any other value leaves it null. getAll and deleteWithFacture switch type for a
 * while and restore it. Each read, insert, update, count and delete opens and closes its own
 * Database.
 */
package org.daltedor.fw.db.corrida.dao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.daltedor.fw.database.common.DBAO;
import org.daltedor.fw.database.common.Database;
import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.database.query.DBDelete;
import org.daltedor.fw.database.query.DBInsert;
import org.daltedor.fw.database.query.DBSelect;
import org.daltedor.fw.database.query.DBUpdate;
import org.daltedor.fw.database.query.DBWhere;
import org.daltedor.fw.db.corrida.model.Cc;
import org.daltedor.fw.db.corrida.model.Commande;
import org.daltedor.fw.db.corrida.model.Definition;
import org.daltedor.fw.db.corrida.model.Facture;
import org.daltedor.fw.db.corrida.model.Relance;
import org.daltedor.fw.db.corrida.table.Cc_DBTable;
import org.daltedor.fw.db.corrida.table.Definition_DBTable;
import org.daltedor.fw.db.corrida.table.Facture_DBTable;
import org.daltedor.fw.db.corrida.table.Relance_DBTable;
import org.daltedor.fw.log.common.LogTools;
import org.daltedor.fw.utility.date.SDate;

public class Relance_Fact_DBAO extends DBAO {

    /**
     * TYPE_ID values compared with the type field and used as the two delete keys in
     * deleteWithFacture.
     */
    public static int FACTOR = 1;
    public static int FACTURE = 2;

    private Facture_Rel_DBAO dbao_facture = null;
    private Cc_DBAO dbao_cc = null;
    private Definition_DBAO dbao_type = null;
    private Definition_DBAO dbao_mode = null;

    /**
     * Set by the constructor; for -2 no invoice join or TYPE_ID filter is added, and
     * getModelWithChild loads the invoice per row instead.
     */
    private int type = FACTOR;

    /**
     * Suffixes are appended to pre for each child DAO, so pre "rf" gives "rf_fact", "rf_cc",
     * "rf_mode" and "rf_type"; type is stored as given.
     */
    public Relance_Fact_DBAO(String pre, int type) {
        super(new Relance_DBTable(pre));
        dbao_facture = new Facture_Rel_DBAO(pre + "_fact");
        dbao_cc = new Cc_DBAO(pre + "_cc");
        dbao_mode = new Definition_DBAO(pre + "_mode");
        dbao_type = new Definition_DBAO(pre + "_type");
        this.type = type;
    }

    @Override
    public DBSelect getQueryWithChild(DBSelect query) {
        // Later joins and filters go onto the query that getQuery returns, so callers must use the
        // return value.
        query = getQuery(query);
        if(type == FACTOR || type == FACTURE) {
            dbao_facture.getQueryWithChild(query);
            query.addJoin(table, Relance_DBTable.OBJECT_ID, dbao_facture.getTable(), Facture_DBTable.FACTURE_ID);
            // Keeps only rows of the configured type; for -2 or any other value this filter is not
            // added, so rows are not limited by TYPE_ID.
            query.addWhere(new DBWhere(table, Relance_DBTable.TYPE_ID, DBWhere.EQUAL, type));
        }
        dbao_cc.getQueryWithChild(query);
        query.addJoin(table, Relance_DBTable.CC_ID, dbao_cc.getTable(), Cc_DBTable.CC_ID);
        dbao_mode.getQueryWithChild(query);
        query.addJoin(table, Relance_DBTable.MODE_ID, dbao_mode.getTable(), Definition_DBTable.ID);
        // The definition joins match by ID alone, so FAMILY restricts the mode join to
        // RELANCE_MODE and the type join to RELANCE_TYPE definitions.
        query.addWhere(new DBWhere(dbao_mode.getTable(), Definition_DBTable.FAMILY, DBWhere.EQUAL, Definition_DBAO.RELANCE_MODE));
        dbao_type.getQueryWithChild(query);
        query.addJoin(table, Relance_DBTable.TYPE_ID, dbao_type.getTable(), Definition_DBTable.ID);
        query.addWhere(new DBWhere(dbao_type.getTable(), Definition_DBTable.FAMILY, DBWhere.EQUAL, Definition_DBAO.RELANCE_TYPE));
        return query;
    }

    @Override
    public Relance getModelWithChild(ResultSet rs) {
        Relance relance = null;
        try {
            DBModel model = null;
            if(type == FACTOR || type == FACTURE) {
                // Invoice columns are present only when getQueryWithChild added the join under
                // this same condition.
                model = dbao_facture.getModelWithChild(rs);
            } else if(type == -2) {
                // The invoice is not joined in the query, load it separately by its id
                model = dbao_facture.getWithId(rs.getInt(table.getColumn(Relance_DBTable.OBJECT_ID)), true);
            }
            // With type -2, reading n rows makes n getWithId calls, one per row, before each
            // Relance is built.
            relance = new Relance(
                    rs.getInt(table.getColumn(Relance_DBTable.RELANCE_ID)),
                    dbao_type.getModelWithChild(rs),
                    dbao_mode.getModelWithChild(rs),
                    model,
                    new SDate(rs.getString(table.getColumn(Relance_DBTable.CREATED_DATE)), SDate.FORMAT_EN),
                    new SDate(rs.getString(table.getColumn(Relance_DBTable.ECHEANCE_DATE)), SDate.FORMAT_EN),
                    dbao_cc.getModelWithChild(rs));
        } catch(SQLException e) {
            // Logged and null returned; in the -2 path an SQLException from reading OBJECT_ID also
            // ends here.
            LogTools.addErrorLog("DB02", e);
        }
        return relance;
    }

    /**
     * Builds a shallow Relance from this table's columns: type, mode, object and cc are new
     * objects carrying only their ids, so no join is needed.
     */
    @Override
    public Relance getModel(ResultSet rs) {
        Relance relance = null;
        try {
            relance = new Relance(
                    rs.getInt(table.getColumn(Relance_DBTable.RELANCE_ID)),
                    new Definition(Definition_DBAO.RELANCE_TYPE, rs.getInt(table.getColumn(Relance_DBTable.TYPE_ID))),
                    new Definition(Definition_DBAO.RELANCE_MODE, rs.getInt(table.getColumn(Relance_DBTable.MODE_ID))),
                    new DBModel(rs.getInt(table.getColumn(Relance_DBTable.OBJECT_ID))),
                    new SDate(rs.getString(table.getColumn(Relance_DBTable.CREATED_DATE)), SDate.FORMAT_EN),
                    new SDate(rs.getString(table.getColumn(Relance_DBTable.ECHEANCE_DATE)), SDate.FORMAT_EN),
                    new Cc(rs.getInt(table.getColumn(Relance_DBTable.CC_ID))));
        } catch(SQLException e) {
            LogTools.addErrorLog("DB02", e);
        }
        return relance;
    }

    public List<Relance> getWithObject(DBModel model) {
        // Joined query plus an OBJECT_ID filter; with type -2 the invoice of each returned row is
        // loaded separately in getModelWithChild.
        DBSelect query = getQueryWithChild(null);
        query.addWhere(new DBWhere(table, Relance_DBTable.OBJECT_ID, DBWhere.EQUAL, model.getDbId()));
        Database database = new Database();
        ResultSet rs = database.getSelectResult(query);
        List<Relance> relances = new ArrayList<Relance>();
        try {
            // getModelWithChild returns null on a read error, so the list can contain nulls; an
            // exception from next stops reading and keeps the rows gathered so far.
            while(rs.next()) {
                relances.add(getModelWithChild(rs));
            }
            rs.close();
        } catch (SQLException e) {
            LogTools.addErrorLog("DB01", e);
        }
        database.close();
        return relances;
    }

    /**
     * COUNT yields a single row, so a count of 0 gives false and 2 gives true; without a row the
     * result stays false.
     */
    public boolean existCc(Cc cc) {
        DBSelect query = new DBSelect();
        query.addSelect("COUNT(*) as NBR");
        query.addFrom(table);
        query.addWhere(new DBWhere(table, Relance_DBTable.CC_ID, DBWhere.EQUAL, cc.getDbId()));
        boolean exist = false;
        Database database = new Database();
        ResultSet rs = database.getSelectResult(query);
        try {
            while(rs.next()) {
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
     * Runs the inherited getAll with type set to FACTOR and then FACTURE, so queries and models
     * built on this instance during each call see that value; FACTOR results come first and the
     * caller's type, for example -2, is restored afterwards.
     */
    @Override
    public List<DBModel> getAll(boolean withChild) {
        List<DBModel> all = new ArrayList<DBModel>();
        int actual_type = type;
        type = FACTOR;
        all.addAll(super.getAll(withChild));
        type = FACTURE;
        all.addAll(super.getAll(withChild));
        type = actual_type;
        return all;
    }

    /**
     * Writes all columns but RELANCE_ID and returns the first column of the insert result's first
     * row, or -1 when no row comes back or reading fails.
     */
    @Override
    public int insert(DBModel model) {
        Relance relance = (Relance) model;
        DBInsert insert = new DBInsert(table);
        insert.addValue(table.getColumn(Relance_DBTable.TYPE_ID, false), relance.getType().getId());
        insert.addValue(table.getColumn(Relance_DBTable.MODE_ID, false), relance.getMode().getId());
        insert.addValue(table.getColumn(Relance_DBTable.OBJECT_ID, false), relance.getObject().getDbId());
        insert.addValue(table.getColumn(Relance_DBTable.CREATED_DATE, false), relance.getCreatedDate().getDate(), false);
        insert.addValue(table.getColumn(Relance_DBTable.ECHEANCE_DATE, false), relance.getEcheanceDate().getDate(), false);
        insert.addValue(table.getColumn(Relance_DBTable.CC_ID, false), relance.getCc().getDbId());
        Database database = new Database();
        ResultSet rs = database.getInsertResult(insert);
        int id = -1;
        try {
            if(rs.next()) {
                id = rs.getInt(1);
            }
            rs.close();
        } catch (SQLException e) {
            LogTools.addErrorLog("DB01", e);
        }
        database.close();
        return id;
    }

    @Override
    public void update(DBModel model) {
        Relance relance = (Relance) model;
        DBUpdate update = new DBUpdate(table);
        update.addValue(DBUpdate.UPDATE, table.getColumn(Relance_DBTable.TYPE_ID, false), relance.getType().getId());
        update.addValue(DBUpdate.UPDATE, table.getColumn(Relance_DBTable.MODE_ID, false), relance.getMode().getId());
        update.addValue(DBUpdate.UPDATE, table.getColumn(Relance_DBTable.OBJECT_ID, false), relance.getObject().getDbId());
        update.addValue(DBUpdate.UPDATE, table.getColumn(Relance_DBTable.CREATED_DATE, false), relance.getCreatedDate().getDate(), false);
        update.addValue(DBUpdate.UPDATE, table.getColumn(Relance_DBTable.ECHEANCE_DATE, false), relance.getEcheanceDate().getDate(), false);
        update.addValue(DBUpdate.UPDATE, table.getColumn(Relance_DBTable.CC_ID, false), relance.getCc().getDbId());
        // The RELANCE_ID WHERE value confines the update to this reminder; the six other columns
        // are all overwritten.
        update.addValue(DBUpdate.WHERE, table.getColumn(Relance_DBTable.RELANCE_ID, false), relance.getDbId());
        Database database = new Database();
        database.update(update);
        database.close();
    }

    /**
     * Chooses the delete by runtime class; any other model type leaves the table unchanged.
     */
    public void deleteWithModel(DBModel model) {
        if(model instanceof Facture) {
            deleteWithFacture((Facture) model);
        } else if(model instanceof Commande) {
            deleteWithCommande((Commande) model);
        }
    }

    public void deleteWithFacture(Facture facture) {
        // Removes FACTOR and FACTURE rows for the invoice id whatever type this instance holds,
        // using one Database for both deletes. The previous type is restored afterwards.
        int actual_type = type;
        type = FACTOR;
        Database database = new Database();
        DBDelete delete = new DBDelete(table);
        // type was just set to FACTOR, so this removes rows with TYPE_ID 1 for the invoice's id.
        delete.addValue(table.getColumn(Relance_DBTable.TYPE_ID, false), type);
        delete.addValue(table.getColumn(Relance_DBTable.OBJECT_ID, false), facture.getDbId());
        database.delete(delete);

        type = FACTURE;
        delete = new DBDelete(table);
        // Second pass for the same invoice id with TYPE_ID 2 from FACTURE.
        delete.addValue(table.getColumn(Relance_DBTable.TYPE_ID, false), type);
        delete.addValue(table.getColumn(Relance_DBTable.OBJECT_ID, false), facture.getDbId());
        database.delete(delete);

        type = actual_type;
        database.close();
    }

    public void deleteWithCommande(Commande commande) {

    }

}
