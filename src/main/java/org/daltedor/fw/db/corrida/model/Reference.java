package org.daltedor.fw.db.corrida.model;

import org.daltedor.fw.database.model.DBModel;

/**
 * Class representing a reference which can be associated to a flow
 * or to a facture  
 */
public class Reference extends DBModel{
	private static final long serialVersionUID = 5944234302020281075L;
	
	/** the original text which can be parsed */
	protected String original_text	= "";
	
	/** the short text representation */
	protected String show_text		= "";
	
	/**
	 * Constructor with params
	 * @param reference_id the id
	 * @param original_text the original text
	 */
	public Reference(int reference_id, String original_text) {
		// show_text is not set here and stays empty until setShowText is called.
		super(reference_id);
		this.original_text = original_text;
	}
	
	/**
	 * Get the original text
	 * @return the original_text
	 */
	public String getOriginalText() {
		return original_text;
	}

	/**
	 * Set the original text
	 * @param original_text the original_text to set
	 */
	public void setOriginalText(String original_text) {
		this.original_text = original_text;
	}

	/**
	 * Get the show text
	 * @return the show text
	 */
	public String getShowText() {
		return show_text;
	}

	/**
	 * Set the show text
	 * @param show_text the show text
	 */
	public void setShowText(String show_text) {
		this.show_text = show_text;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		// Mixes the DBModel hash with both texts, the same fields equals checks. Two references
		// with the same id but different text are unequal.
		int result = super.hashCode();
		result = prime * result
				+ ((original_text == null) ? 0 : original_text.hashCode());
		result = prime * result
				+ ((show_text == null) ? 0 : show_text.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// The DBModel part must match first, then both texts.
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		Reference other = (Reference) obj;
		if (original_text == null) {
			if (other.original_text != null)
				return false;
		} else if (!original_text.equals(other.original_text))
			return false;
		if (show_text == null) {
			if (other.show_text != null)
				return false;
		} else if (!show_text.equals(other.show_text))
			return false;
		return true;
	}
}
