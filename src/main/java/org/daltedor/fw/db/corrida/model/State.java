/*
 * Mutable state record with short and long labels, display colours and a critique index. It can be
 * built from the id alone, leaving the labels empty, the colours null and the index 0, then filled
 * through setters. Equality and hashing cover the id and every field, so two states with the same
 * id but different colours or labels are unequal.
 */
package org.daltedor.fw.db.corrida.model;

import java.awt.Color;

import org.daltedor.fw.database.model.DBModel;

/**
 * State of a commande or a facture (corrida_states): short and long names, the colours it is
 * shown with and its critique index. The ids State_DBAO names (SANS_ETAT, SOLDE...) are rows of
 * that table.
 */
public class State extends DBModel {


	///
	/// STATIC
	///

	private static final long serialVersionUID = 2290530465573180932L;

	///
	/// ATTRIBUTES
	///

	private String short_value = "";
	private String long_value = "";
	/**
	 * Compared with Color.equals, which matches on the full RGB and alpha value.
	 */
	private Color foreground = null;
	private Color background = null;
	/**
	 * A plain int with no range check; 0 unless set.
	 */
	private int critique_index = 0;

	///
	/// CONSTRUCTOR
	///

	public State( int state_id ) {
		// Only the id is set, so toString gives an empty text until setLongValue is called.
		super( state_id );
	}

	public State( int state_id , String short_value , String long_value , Color foreground , Color background , int critique_index ) {
		super( state_id );
		this.short_value = short_value;
		this.long_value = long_value;
		this.foreground = foreground;
		this.background = background;
		this.critique_index = critique_index;
	}

	///
	/// METHODS
	///

	public String getShortValue() {
		return this.short_value;
	}
	public void setShortValue( String short_value ) {
		this.short_value = short_value;
	}

	public String getLongValue() {
		return this.long_value;
	}
	public void setLongValue( String long_value ) {
		this.long_value = long_value;
	}

	public Color getForeground() {
		return this.foreground;
	}
	public void setForeground( Color foreground ) {
		this.foreground = foreground;
	}

	public Color getBackground() {
		return this.background;
	}
	public void setBackground( Color background ) {
		this.background = background;
	}

	public int getCritiqueIndex() {
		return this.critique_index;
	}
	public void setCritiqueIndex( int critique_index ) {
		this.critique_index = critique_index;
	}

	@Override
	public String toString() {
		// The long label, so any list of states shows that text.
		return this.long_value;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		// Starts from DBModel's hash (31 + id) and folds in background, index, foreground and both
		// labels; every setter changes it.
		int result = super.hashCode();
		result = prime * result
				+ ((this.background == null) ? 0 : this.background.hashCode());
		result = prime * result
				+ this.critique_index;
		result = prime * result
				+ ((this.foreground == null) ? 0 : this.foreground.hashCode());
		result = prime * result
				+ ((this.long_value == null) ? 0 : this.long_value.hashCode());
		result = prime * result
				+ ((this.short_value == null) ? 0 : this.short_value.hashCode());
		return result;
	}

	@Override
	public boolean equals( Object obj ) {
		if (this == obj) {
			return true;
		}
		// The id and class are checked first; each field below follows the null-safe pattern where
		// null equals only null.
		if ( !super.equals( obj ) ) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		State other = (State) obj;
		if (this.background == null) {
			if (other.background != null)
				return false;
		} else if ( !this.background.equals( other.background ) ) {
			return false;
		}
		if (this.critique_index != other.critique_index) {
			return false;
		}
		if (this.foreground == null) {
			if (other.foreground != null)
				return false;
		} else if ( !this.foreground.equals( other.foreground ) ) {
			return false;
		}
		if (this.long_value == null) {
			if (other.long_value != null)
				return false;
		} else if ( !this.long_value.equals( other.long_value ) ) {
			return false;
		}
		if (this.short_value == null) {
			if (other.short_value != null)
				return false;
		} else if ( !this.short_value.equals( other.short_value ) ) {
			return false;
		}
		return true;
	}

}
