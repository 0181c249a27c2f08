/*
 * Holds one software row on top of the database id kept by DBModel. Its only constructor fills it
 * once, and it is read through getters with no setters.
 */
package org.daltedor.fw.sig.model;

import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.utility.date.SDate;

/**
 * Software row: its name, the version and patch it must run at, and the maintenance flag and date.
 */
public class Software extends DBModel {

	private static final long serialVersionUID = 3904812265931428617L;

	private String name = "";
	private String version = "";
	private String patch = "";
	/**
	 * The flag and the date below are kept apart: the flag can be set with no date, and a date can
	 * be set with the flag off.
	 */
	private boolean maintenance = false;
	/**
	 * Null when no maintenance date is set.
	 */
	private SDate maintenance_date = null;

	public Software(int software_id, String name, String version, String patch, boolean maintenance, SDate maintenance_date) {
		super(software_id);
		this.name = name;
		this.version = version;
		this.patch = patch;
		this.maintenance = maintenance;
		this.maintenance_date = maintenance_date;
	}

	public String getName() {
		return name;
	}

	public String getVersion() {
		return version;
	}

	public String getPatch() {
		return patch;
	}

	public boolean isMaintenance() {
		return maintenance;
	}

	public SDate getMaintenanceDate() {
		return maintenance_date;
	}

}
