/*
 * Reads and writes per-name rows of a software table holding a version, a patch, a maintenance
 * flag and a maintenance date. Every reader filters on the NAME column, opens its own Database,
 * uses only the first matching row and closes the result set and the database before returning; a
 * missing row gives a default value ("", false or null). The setters build a DBUpdate with one or
 * two UPDATE values and a WHERE on NAME. Column lookups pass true when reading and false when
 * writing.
 */
package org.daltedor.fw.db.sig.dao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

import org.daltedor.fw.database.common.DBAO;
import org.daltedor.fw.database.common.Database;
import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.database.query.DBSelect;
import org.daltedor.fw.database.query.DBUpdate;
import org.daltedor.fw.database.query.DBWhere;
import org.daltedor.fw.db.sig.model.Software;
import org.daltedor.fw.db.sig.table.Software_DBTable;
import org.daltedor.fw.log.common.LogTools;
import org.daltedor.fw.utility.date.SDate;

public class Software_DBAO extends DBAO {

	public Software_DBAO(String pre) {
		super(new Software_DBTable(pre));
	}

	@Override
	public Software getModelWithChild(ResultSet rs) {
		// Software has no child models here, so this is the plain mapping.
		return this.getModel(rs);
	}

	@Override
	public Software getModel(ResultSet rs) {
		Software software = null;

		try {
			// A row with a null maintenance date keeps null; otherwise the date is read back as a
			// string and parsed with format 4, the same format setMaintenanceDate writes with.
			software = new Software(rs.getInt(this.table.getColumn(Software_DBTable.COLUMN_PRIMARY)),
					rs.getString(this.table.getColumn(Software_DBTable.NAME)),
					rs.getString(this.table.getColumn(Software_DBTable.VERSION)),
					rs.getString(this.table.getColumn(Software_DBTable.PATCH)),
					rs.getBoolean(this.table.getColumn(Software_DBTable.MAINTENANCE)),
					(rs.getDate(this.table.getColumn(Software_DBTable.MAINTENANCE_DATE)) == null) ? null
							: new SDate(rs.getString(this.table.getColumn(Software_DBTable.MAINTENANCE_DATE)),
									4));
		} catch (SQLException e) {
			// On an SQLException the error is logged under DB02 and null is returned.
			LogTools.addErrorLog("DB02", e);
		}

		return software;
	}

	@SuppressWarnings("resource")
	public Software getWithName(String name) {
		DBSelect query = this.getQueryWithChild(null);
		query.addWhere(new DBWhere(this.table, Software_DBTable.NAME, DBWhere.EQUAL, name));

		Database database = new Database();
		ResultSet rs = database.getSelectResult(query);

		Software model = null;

		try {
			// If several rows share the name, only the first is mapped.
			if (rs.next())
				model = this.getModelWithChild(rs);

			rs.close();
		}

		catch (SQLException e) {
			LogTools.addErrorLog("DB01", e);
		}

		database.close();

		return model;
	}

	@SuppressWarnings("resource")
	public String getVersion(String db_name) {
		String database_version = "";

		Database database = new Database();
		DBSelect query = this.getQueryWithChild(null);
		query.addWhere(new DBWhere(this.table, Software_DBTable.NAME, DBWhere.EQUAL, db_name));

		ResultSet rs = database.getSelectResult(query);

		try {
			if (rs.next()) {
				String strDBVersion = "";
				// The stored version is split on literal dots; the backslash is needed because
				// split takes a regular expression.
				String[] split = rs.getString(this.table.getColumn(Software_DBTable.VERSION, true)).split("\\.");

				// Only the major and minor parts are kept
				strDBVersion = split[0] + "." + split[1];
				// For a stored "2.7.13" this gives "2.7"; with no matching row the empty string is
				// returned.
				database_version = strDBVersion;
			}

			rs.close();
		} catch (SQLException e) {
			LogTools.addErrorLog("DB01", e);
		}
		database.close();

		return database_version;
	}

	@SuppressWarnings("resource")
	public String getPatch(String db_name) {
		String patch = "";

		Database database = new Database();
		DBSelect query = this.getQueryWithChild(null);
		query.addWhere(new DBWhere(this.table, Software_DBTable.NAME, DBWhere.EQUAL, db_name));

		ResultSet rs = database.getSelectResult(query);

		try {
			if (rs.next()) {
				patch = rs.getString(this.table.getColumn(Software_DBTable.PATCH, true));
			}

			rs.close();
		} catch (SQLException e) {
			LogTools.addErrorLog("DB01", e);
		}

		database.close();

		return patch;
	}

	@SuppressWarnings("resource")
	public boolean getMaintenance(String db_name) {
		boolean maintenance = false;

		Database database = new Database();
		DBSelect query = this.getQueryWithChild(null);
		query.addWhere(new DBWhere(this.table, Software_DBTable.NAME, DBWhere.EQUAL, db_name));

		ResultSet rs = database.getSelectResult(query);

		try {
			if (rs.next()) {
				// Returns false both when the flag is false and when no row has this name.
				maintenance = rs.getBoolean(this.table.getColumn(Software_DBTable.MAINTENANCE, true));
			}

			rs.close();
		} catch (SQLException e) {
			LogTools.addErrorLog("DB01", e);
		}

		database.close();

		return maintenance;
	}

	@SuppressWarnings("resource")
	public SDate getMaintenanceDate(String db_name) {
		SDate date = null;

		Database database = new Database();
		DBSelect query = this.getQueryWithChild(null);
		query.addWhere(new DBWhere(this.table, Software_DBTable.NAME, DBWhere.EQUAL, db_name));

		ResultSet rs = database.getSelectResult(query);

		try {
			if (rs.next()) {
				// Read as a Timestamp rather than through the string form getModel uses; a null
				// column leaves the result null.
				Timestamp timestamp = rs.getTimestamp(this.table.getColumn(Software_DBTable.MAINTENANCE_DATE, true));
				if (timestamp != null)
					date = new SDate(new Date(timestamp.getTime()));
			}

			rs.close();
		} catch (SQLException e) {
			LogTools.addErrorLog("DB01", e);
		}

		database.close();

		return date;
	}

	/**
	 * Writes version and patch in one update for the row with this name. The result is true
	 * whenever update and close return normally.
	 */
	public boolean setVersionPatch(String db_name, String version, String patch) {
		Database database = new Database();

		DBUpdate query = new DBUpdate(this.table);
		query.addValue(DBUpdate.UPDATE, this.table.getColumn(Software_DBTable.VERSION, false), version);
		query.addValue(DBUpdate.UPDATE, this.table.getColumn(Software_DBTable.PATCH, false), patch);
		query.addValue(DBUpdate.WHERE, this.table.getColumn(Software_DBTable.NAME, false), db_name);

		database.update(query);

		database.close();

		return true;
	}

	public boolean setMaintenance(String db_name, boolean maintenance) {
		Database database = new Database();

		DBUpdate query = new DBUpdate(this.table);
		// The boolean is passed to addValue as is; no string conversion is done here.
		query.addValue(DBUpdate.UPDATE, this.table.getColumn(Software_DBTable.MAINTENANCE, false), maintenance);
		query.addValue(DBUpdate.WHERE, this.table.getColumn(Software_DBTable.NAME, false), db_name);

		database.update(query);

		database.close();

		return true;
	}

	public boolean setMaintenanceDate(String db_name, SDate date) {
		Database database = new Database();

		DBUpdate query = new DBUpdate(this.table);
		// The date is written as its format-4 string, which getModel parses back with the same
		// format code.
		query.addValue(DBUpdate.UPDATE, this.table.getColumn(Software_DBTable.MAINTENANCE_DATE, false), date.getFormattedDate(4));
		query.addValue(DBUpdate.WHERE, this.table.getColumn(Software_DBTable.NAME, false), db_name);

		database.update(query);

		database.close();

		return true;
	}

	@Override
	public int insert(DBModel model) {
		return 0;
	}

	@Override
	public void update(DBModel model) {
	}

}
