/*
 * Models a note as a DBModel with a category, a reference to another DBModel, the Account and
 * SDate of its writing, and its text. The full constructor stores each value as given, while the
 * id-only constructor leaves the strings empty and the references null. No equals or hashCode is
 * declared here, so comparison comes from DBModel.
 */
package org.daltedor.fw.db.bddc.model;

import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.sig.model.Account;
import org.daltedor.fw.utility.date.SDate;

public class Note extends DBModel
{
	private static final long serialVersionUID = -5319819453512823875L;

	//	Fields
	protected String category = "";
	/**
	 * Typed as DBModel, so a note can point at any model record.
	 */
	protected DBModel reference = null;
	protected Account write_by = null;
	protected SDate write_date = null;
	protected String note = "";
	
	public Note(int note_id, String category, DBModel reference, Account write_by, SDate write_date, String note)
	{
		super(note_id);
		this.category = category;
		this.reference = reference;
		this.write_by = write_by;
		this.write_date = write_date;
		this.note = note;
	}

	public Note(int note_id)
	{
		super(note_id);
	}
	
	public String getCategory()
	{
		return category;
	}

	public void setCategory(String category)
	{
		this.category = category;
	}

	public DBModel getReference()
	{
		return reference;
	}

	public void setReference(DBModel reference)
	{
		this.reference = reference;
	}

	public Account getWriteBy()
	{
		return write_by;
	}

	public void setWriteBy(Account write_by)
	{
		this.write_by = write_by;
	}

	public SDate getWriteDate()
	{
		return write_date;
	}

	public void setWriteDate(SDate write_date)
	{
		this.write_date = write_date;
	}

	public String getNote()
	{
		return note;
	}

	public void setNote(String note)
	{
		this.note = note;
	}
}
