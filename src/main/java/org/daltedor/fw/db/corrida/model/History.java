/*
 * Immutable history entry linking a type, the model it concerns, the account that acted, a date
 * and a note. Entries sort by date ascending, while equality comes from DBModel and uses only the
 * id.
 */
package org.daltedor.fw.db.corrida.model;

import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.sig.model.Account;
import org.daltedor.fw.utility.date.SDate;

/**
 * History entry (corrida_histories): what an account did, and when, on a commande, facture,
 * payment or relance (type is one of History_DBAO's constants). Sorted by date.
 */
public class History extends DBModel implements Comparable<History> {


	///
	/// STATIC
	///

	private static final long serialVersionUID = -3521179046398731285L;

	///
	/// ATTRIBUTES
	///

	private String type = "";
	/**
	 * The concerned model, held as its DBModel base type; the type field tells the caller which
	 * subclass to expect.
	 */
	private DBModel object = null;
	private Account account = null;
	private SDate date = null;
	private String note = "";

	///
	/// CONSTRUCTOR
	///

	public History( int history_id , String type , DBModel object , Account account , SDate date , String note ) {
		super( history_id );
		this.type = type;
		this.object = object;
		this.account = account;
		this.date = date;
		this.note = note;
	}

	///
	/// METHODS
	///

	public String getType() {
		return this.type;
	}

	public DBModel getObject() {
		return this.object;
	}

	public Account getAccount() {
		return this.account;
	}

	public SDate getDate() {
		return this.date;
	}

	public String getNote() {
		return this.note;
	}

	/**
	 * Oldest first. Both dates must be set.
	 */
	@Override
	public int compareTo( History o ) {
		// Returns 0 for two entries with the same date even when their ids differ, so a sorted set
		// built on this order keeps only one of them; sorting a list keeps both.
		return this.date.compareTo( o.getDate() );
	}

}
