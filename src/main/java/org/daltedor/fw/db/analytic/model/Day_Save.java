/*
 * Holds one saved record linked to a Construction_Job: two dates and five numeric figures, each
 * with a plain getter and setter. The id-only constructor passes the id to DBModel and leaves
 * references null and figures at zero. The full constructor fills every field at once, as used
 * when loading. No method computes or validates anything.
 */
package org.daltedor.fw.db.analytic.model;

import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.db.bddc.model.Construction_Job;
import org.daltedor.fw.utility.date.SDate;

/**
 * Class permettant la gestion d'un ensemble de sauvegarde
 */
public class Day_Save extends DBModel {
	private static final long serialVersionUID = -3685249180665711874L;
	
	// Variables
	protected Construction_Job construction_job = null;
	/**
	 * month_year_save and save_date are separate fields, and nothing here keeps them consistent
	 * with each other.
	 */
	protected SDate month_year_save = null;
	protected SDate save_date = null;
	/**
	 * Figures default to zero, so an object built with only an id reads 0 for each until its
	 * setter is called.
	 */
	protected double production = 0;
	protected double marge = 0;
	protected double soutien = 0;
	protected double duration = 0;
	protected double total_duration = 0;
	
	/**
     * Constructeur
     * @param day_save_id	identifiant de l'objet de type Sauvegarde
     */
	public Day_Save(int day_save_id) {
		super(day_save_id);
	}
	
	/**
     * Constructeur avec initialisation des informations utiles au chargement
     */
	public Day_Save(int day_save_id, Construction_Job construction_job, SDate month_year_save, SDate save_date, double production, double marge, double soutien, double duration, double total_duration) {
		// Arguments are stored as given, with no null check or rounding, and the SDate and
		// Construction_Job references are shared with the caller rather than copied.
		super(day_save_id);
		
		this.construction_job	= construction_job;
		this.month_year_save	= month_year_save;
		this.save_date			= save_date;
		this.production 		= production;
		this.marge				= marge;
		this.soutien			= soutien;
		this.duration			= duration;
		this.total_duration		= total_duration;
	}
	
	public Construction_Job getConstructionJob() {
		return construction_job;
	}

	public void setConstructionJob(Construction_Job construction_job) {
		this.construction_job = construction_job;
	}

	public SDate getMonthYearSave() {
		return month_year_save;
	}

	public void setMonthYearSave(SDate month_year_save) {
		this.month_year_save = month_year_save;
	}

	public SDate getSaveDate() {
		return save_date;
	}

	public void setSaveDate(SDate save_date) {
		this.save_date = save_date;
	}

	public double getProduction() {
		return production;
	}

	public void setProduction(double production) {
		this.production = production;
	}

	public double getMarge() {
		return marge;
	}

	public void setMarge(double marge) {
		this.marge = marge;
	}

	public double getSoutien() {
		return soutien;
	}

	public void setSoutien(double soutien) {
		this.soutien = soutien;
	}

	public double getDuration() {
		return duration;
	}

	public void setDuration(double duration) {
		this.duration = duration;
	}
	
	public double getTotalDuration() {
		return total_duration;
	}

	/**
	 * Accepts any value; nothing compares it with duration.
	 */
	public void setTotalDuration(double total_duration) {
		this.total_duration = total_duration;
	}
}
