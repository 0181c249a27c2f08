/*
 * Note written by an account on a reference model, with a category, a date and a text. Only the
 * reference and the text can change after construction. Notes sort with the most recent first, and
 * equality covers every field plus the id, so editing the text makes the note unequal to its
 * former state.
 */
package org.daltedor.fw.db.corrida.model;

import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.sig.model.Account;
import org.daltedor.fw.utility.date.SDate;

/**
 * Note (corrida_notes) written by an account on a reference model, e.g. a dossier under
 * Note_DBAO.CATEGORY_DOSSIER. Sorted newest first.
 */
public class Note extends DBModel implements Comparable<Note> {


	///
	/// STATIC
	///

	private static final long serialVersionUID = 8046271953317245160L;

	///
	/// ATTRIBUTES
	///

	private String category = "";
	/**
	 * Held as a DBModel, so its own equals and hashCode decide how notes compare on this field.
	 */
	private DBModel reference = null;
	private Account write_by = null;
	/**
	 * Read by compareTo; a null date there throws when sorting.
	 */
	private SDate write_date = null;
	private String note = "";

	///
	/// CONSTRUCTOR
	///

	public Note( int note_id , String category , DBModel reference , Account write_by , SDate write_date , String note ) {
		super( note_id );
		this.category = category;
		this.reference = reference;
		this.write_by = write_by;
		this.write_date = write_date;
		this.note = note;
	}

	///
	/// METHODS
	///

	public String getCategory() {
		return this.category;
	}

	public DBModel getReference() {
		return this.reference;
	}
	/**
	 * Changes hashCode, like setNote, so a note held in a hash set must be removed before the
	 * change and added back after.
	 */
	public void setReference( DBModel reference ) {
		this.reference = reference;
	}

	public Account getWriteBy() {
		return this.write_by;
	}

	public SDate getWriteDate() {
		return this.write_date;
	}

	public String getNote() {
		return this.note;
	}
	public void setNote( String note ) {
		this.note = note;
	}

	/**
	 * Newest first: Notes_Controller sorts in reverse order, so the chat reads from the oldest down
	 * to the newest, the last one being the one that can be edited. Both dates must be set.
	 */
	@Override
	public int compareTo( Note o ) {
		// The arguments are swapped: with A written on the 1st and B on the 2nd, A.compareTo(B)
		// compares B's date to A's and is positive, so B sorts before A.
		return o.getWriteDate().compareTo( this.write_date );
	}

	/**
	 * Covers every field, so that Notes_Controller sees an edited note as a change.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		// Starts from DBModel's hash (31 + id) and folds in category, note, reference, author and
		// date in that order.
		int result = super.hashCode();
		result = prime * result
				+ ((this.category == null) ? 0 : this.category.hashCode());
		result = prime * result
				+ ((this.note == null) ? 0 : this.note.hashCode());
		result = prime * result
				+ ((this.reference == null) ? 0 : this.reference.hashCode());
		result = prime * result
				+ ((this.write_by == null) ? 0 : this.write_by.hashCode());
		result = prime * result
				+ ((this.write_date == null) ? 0 : this.write_date.hashCode());
		return result;
	}

	@Override
	public boolean equals( Object obj ) {
		if (this == obj) {
			return true;
		}
		// The id and class are checked first; the fields below follow the null-safe pattern where
		// null equals only null.
		if ( !super.equals( obj ) ) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		Note other = (Note) obj;
		if (this.category == null) {
			if (other.category != null)
				return false;
		} else if ( !this.category.equals( other.category ) ) {
			return false;
		}
		if (this.note == null) {
			if (other.note != null)
				return false;
		} else if ( !this.note.equals( other.note ) ) {
			return false;
		}
		if (this.reference == null) {
			if (other.reference != null)
				return false;
		} else if ( !this.reference.equals( other.reference ) ) {
			return false;
		}
		if (this.write_by == null) {
			if (other.write_by != null)
				return false;
		} else if ( !this.write_by.equals( other.write_by ) ) {
			return false;
		}
		if (this.write_date == null) {
			if (other.write_date != null)
				return false;
		} else if ( !this.write_date.equals( other.write_date ) ) {
			return false;
		}
		return true;
	}

}
