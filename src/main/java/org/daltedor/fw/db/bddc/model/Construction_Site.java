/*
 * Models a site as a DBModel with an estimated start date and a responsible Account, and its
 * equality and hash cover both fields on top of DBModel's. getEstimatedStartDate hands back a
 * fresh SDate when no date is stored. getResponsibleParaphe builds uppercase initials from the
 * responsible's complete name.
 */
package org.daltedor.fw.db.bddc.model;

import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.sig.model.Account;
import org.daltedor.fw.utility.date.SDate;

public class Construction_Site extends DBModel
{
	private static final long serialVersionUID = -6414459123031056842L;

	//	Fields
	protected SDate estimated_start_date = null;
	protected Account responsible = null;
	
	public Construction_Site(int construction_site_id)
	{
		super(construction_site_id);
	}

	public Construction_Site(int construction_site_id, SDate estimated_start_date, Account responsible)
	{
		super(construction_site_id);
		this.estimated_start_date = estimated_start_date;
		this.responsible = responsible;
	}

	// Falls back to a new SDate when no start date is set
	public SDate getEstimatedStartDate()
	{
		// The fallback is not stored: each call returns a new SDate, the field stays null, and
		// equals and hashCode still see null.
		if(estimated_start_date==null)
		{
			return new SDate();
		}
		else
		{
			return estimated_start_date;
		}
	}

	public void setEstimatedStartDate(SDate estimated_start_date)
	{
		this.estimated_start_date = estimated_start_date;
	}

	public Account getResponsible()
	{
		return responsible;
	}

	public void setResponsible(Account responsible)
	{
		this.responsible = responsible;
	}
	
	// Initials of the responsible's complete name, split on whitespace and hyphens
	public String getResponsibleParaphe()
	{
		// Needs responsible to be set, or this throws NullPointerException. Inside the character
		// class '|' is literal, so the name splits on whitespace, '|' and '-'. "jean-paul  martin"
		// splits into "jean", "paul", "", "martin"; the empty piece is skipped, giving "JPM".
		String[] values =responsible.getCompleteName().split("[\\s|-]");
		String tmp = "";
		for(String s : values)
		{
			if(!s.isEmpty())
			{
				tmp = tmp+s.substring(0, 1).toUpperCase();
			}
		}
		
		return tmp;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + ((estimated_start_date == null) ? 0 : estimated_start_date.hashCode());
		result = prime * result + ((responsible == null) ? 0 : responsible.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		Construction_Site other = (Construction_Site) obj;
		// Compares the stored field, not the getter's fallback, so a null date never equals a set
		// one.
		if (estimated_start_date == null)
		{
			if (other.estimated_start_date != null)
				return false;
		}
		else if (!estimated_start_date.equals(other.estimated_start_date))
			return false;
		if (responsible == null)
		{
			if (other.responsible != null)
				return false;
		}
		else if (!responsible.equals(other.responsible))
			return false;
		return true;
	}

}
