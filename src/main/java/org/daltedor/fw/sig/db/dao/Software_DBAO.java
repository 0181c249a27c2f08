/*
 * Reads and updates software table rows, which are keyed by name and hold a version, a patch, a
 * maintenance flag and a maintenance date. Each getter builds the base select, filters on NAME,
 * opens its own Database, reads only the first row, and then closes the result set and the
 * connection. When no row matches or a SQLException is logged, a getter returns a default: an
 * empty string, false or null. Each setter sends one DBUpdate that sets columns on the rows whose
 * NAME equals the given name, and it reports true without checking the result.
 */
package org.daltedor.fw.sig.db.dao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import org.daltedor.fw.database.common.DBAO;
import org.daltedor.fw.database.common.Database;
import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.database.query.DBSelect;
import org.daltedor.fw.database.query.DBUpdate;
import org.daltedor.fw.database.query.DBWhere;
import org.daltedor.fw.log.common.LogTools;
import org.daltedor.fw.sig.db.table.Software_DBTable;
import org.daltedor.fw.sig.model.Software;
import org.daltedor.fw.utility.date.SDate;

public class Software_DBAO extends DBAO {

	public Software_DBAO(String pre) {
		super(new Software_DBTable(pre));
	}

	/**
	 * Returns the full Software for the first row with this name, or null if no row matches.
	 */
	public Software getWithName(String name) {
		DBSelect query = getQueryWithChild(null);
		query.addWhere(new DBWhere(table, Software_DBTable.NAME, DBWhere.EQUAL, name));
        Database database = new Database();
        ResultSet rs = database.getSelectResult(query);
        Software model = null;
        try {
			if(rs.next()) {
				model = getModelWithChild(rs);
			}
			rs.close();
		} catch (SQLException e) { LogTools.addErrorLog("DB01", e); }
        database.close();
		return model;
	}

	/**
	 * Returns an empty string when no row has this name.
	 */
	public String getVersion(String db_name) {
        String database_version = "";
        Database database = new Database();
        DBSelect query = getQueryWithChild(null);
        query.addWhere(new DBWhere(table, Software_DBTable.NAME, DBWhere.EQUAL, db_name));
        ResultSet rs = database.getSelectResult(query);
        try {
			if (rs.next()) {
				// The dot is escaped because split takes a regular expression, where a bare dot
				// matches any character. Only the major and minor parts are kept: "3.2.7" splits
				// into [3, 2, 7] and gives "3.2".
				String[] split = rs.getString(table.getColumn(Software_DBTable.VERSION, true)).split("\\.");
				database_version = split[0] + "." + split[1];
			}
			rs.close();
		} catch (SQLException e) { LogTools.addErrorLog("DB01", e); }
        database.close();
        return database_version;
	}

	public String getPatch(String db_name) {
	    String patch = "";
        Database database = new Database();
        DBSelect query = getQueryWithChild(null);
        query.addWhere(new DBWhere(table, Software_DBTable.NAME, DBWhere.EQUAL, db_name));
        ResultSet rs = database.getSelectResult(query);
        try {
			if (rs.next()) {
			    // The patch is returned exactly as stored, or as an empty string when no row
			    // matches.
			    patch = rs.getString(table.getColumn(Software_DBTable.PATCH, true));
			}
			rs.close();
		} catch (SQLException e) { LogTools.addErrorLog("DB01", e); }
        database.close();
        return patch;
	}

	public boolean getMaintenance(String db_name) {
        boolean maintenance = false;
        Database database = new Database();
        DBSelect query = getQueryWithChild(null);
        query.addWhere(new DBWhere(table, Software_DBTable.NAME, DBWhere.EQUAL, db_name));
        ResultSet rs = database.getSelectResult(query);
        try {
            if (rs.next()) {
                // A missing row leaves the result at false, so an unknown name reads as not in
                // maintenance.
                maintenance = rs.getBoolean(table.getColumn(Software_DBTable.MAINTENANCE, true));
            }
            rs.close();
        } catch (SQLException e) { LogTools.addErrorLog("DB01", e); }
        database.close();
        return maintenance;
    }

	public SDate getMaintenanceDate(String db_name) {
	    SDate sdate = null;
	    Database database = new Database();
        DBSelect query = getQueryWithChild(null);
        query.addWhere(new DBWhere(table, Software_DBTable.NAME, DBWhere.EQUAL, db_name));
        ResultSet rs = database.getSelectResult(query);
        try {
            if(rs.next()) {
                java.sql.Timestamp ts = rs.getTimestamp(table.getColumn(Software_DBTable.MAINTENANCE_DATE, true));
                // A NULL timestamp gives a null SDate instead of a built date. Otherwise the
                // millisecond value is carried into a java.util.Date.
                sdate = ts == null ? null : new SDate(new Date(ts.getTime()));
            }
            rs.close();
        } catch (SQLException e) { LogTools.addErrorLog("DB01", e); }
        database.close();
        return sdate;
	}

    public boolean setVersionPatch(String db_name, String version, String patch) {
        Database database = new Database();
        DBUpdate query = new DBUpdate(table);
        // VERSION and PATCH are set in the same update, so both change together on every row with
        // this name.
        query.addValue(DBUpdate.UPDATE, table.getColumn(Software_DBTable.VERSION, false), version);
        query.addValue(DBUpdate.UPDATE, table.getColumn(Software_DBTable.PATCH, false), patch);
        query.addValue(DBUpdate.WHERE, table.getColumn(Software_DBTable.NAME, false), db_name);
        database.update(query);
        database.close();
        // Returns true whatever the update did, so callers can't learn from this value whether any
        // row changed.
        return true;
    }

    public boolean setMaintenance(String db_name, boolean maintenance) {
        Database database = new Database();
        DBUpdate query = new DBUpdate(table);
        query.addValue(DBUpdate.UPDATE, table.getColumn(Software_DBTable.MAINTENANCE, false), maintenance);
        query.addValue(DBUpdate.WHERE, table.getColumn(Software_DBTable.NAME, false), db_name);
        database.update(query);
        database.close();
        return true;
    }

    public boolean setMaintenanceDate(String db_name, SDate maintenance_date) {
        Database database = new Database();
        DBUpdate query = new DBUpdate(table);
        // The date is written as text in FORMAT_EN_LONG, the same format getModel uses to parse it
        // back.
        query.addValue(DBUpdate.UPDATE, table.getColumn(Software_DBTable.MAINTENANCE_DATE, false), maintenance_date.getFormattedDate(SDate.FORMAT_EN_LONG));
        query.addValue(DBUpdate.WHERE, table.getColumn(Software_DBTable.NAME, false), db_name);
        database.update(query);
        database.close();
        return true;
    }
	
	@Override
	public Software getModel(ResultSet rs) {
	    Software model = null;
        try {
            model = new Software(rs.getInt(table.getColumn(Software_DBTable.COLUMN_PRIMARY)),
                                    rs.getString(table.getColumn(Software_DBTable.NAME)),
                                    rs.getString(table.getColumn(Software_DBTable.VERSION)),
                                    rs.getString(table.getColumn(Software_DBTable.PATCH)),
                                    rs.getBoolean(table.getColumn(Software_DBTable.MAINTENANCE)),
                                    (rs.getDate(table.getColumn(Software_DBTable.MAINTENANCE_DATE)) == null ? null : new SDate(rs.getString(table.getColumn(Software_DBTable.MAINTENANCE_DATE)), SDate.FORMAT_EN_LONG)));
        } catch (SQLException e) { LogTools.addErrorLog("DB02", e); }
	    return model;
	}

	@Override
	public Software getModelWithChild(ResultSet rs) {
        // Software has no joined child rows, so the child mapping is the same as the plain row
        // mapping.
        return getModel(rs);
	}

	@Override
	public int insert(DBModel model) {
		return 0;
	}

	@Override
	public void update(DBModel model) {
	}
}
