/*
 * Models an Rdc as a DBModel that links a Society and a Dossier with a state Definition and a
 * relaunch SDate.
 */
package org.daltedor.fw.db.bddc.model;

import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.utility.date.SDate;

public class Rdc extends DBModel
{
	private static final long serialVersionUID = -5319819453512823875L;
	
	//	Fields
	protected Society society = null;
	protected Dossier dossier = null;
	protected Definition state = null;
	protected SDate relaunch_date = null;
	
	/**
	 * The only constructor, so every Rdc needs all four values at creation; each is stored as
	 * given, nulls included.
	 */
	public Rdc(int rdc_id, Society society, Dossier dossier, Definition state, SDate relaunch_date)
	{
		super(rdc_id);
		this.society = society;
		this.dossier = dossier;
		this.state = state;
		this.relaunch_date = relaunch_date;
	}

	public Society getSociety()
	{
		return society;
	}

	public void setSociety(Society society)
	{
		this.society = society;
	}

	public Dossier getDossier()
	{
		return dossier;
	}

	public void setDossier(Dossier dossier)
	{
		this.dossier = dossier;
	}

	public Definition getState()
	{
		return state;
	}

	public void setState(Definition state)
	{
		this.state = state;
	}
}
