package org.daltedor.fw.db.corrida.model;

import java.util.Calendar;

import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.db.corrida.dao.Definition_DBAO;
import org.daltedor.fw.utility.date.SDate;

/**
 * Class representing a 'relance' object
 */
public class Relance extends DBModel implements Comparable<Relance>{
	private static final long serialVersionUID = 7100649339205743137L;

	/** type of relance - phone_call / letter */
	private Definition type 	= null;
	/** mode of relance - gentilles / standards / fermes */
	private Definition mode 	= null;
	/** the flow or facture being relanced */
	private DBModel object		= null;
	/** the date on which the relance was created */
	private SDate created_date 	= null;
	/** the date on which the relance should occur */
	private SDate echeance_date = null;
	
	/** the cc associated to this relance */
	private Cc cc = null;
		
	/**
	 * Constructor with params
	 * @param relance_id the id
	 * @param type the type (phone call / letter)
	 * @param mode the mode (gentille / standard / ferme)
	 * @param object the facture being relanced
	 * @param created_date the date created
	 * @param echeance_date the date when relance comes due
	 * @param cc the cc associated to this relance
	 */
	public Relance(int relance_id, Definition type, Definition mode, DBModel object, SDate created_date, SDate echeance_date, Cc cc) {
		super(relance_id);
		this.type = type;
		this.mode = mode;
		this.object = object;
		this.created_date = created_date;
		this.echeance_date = echeance_date;
		this.cc = cc;
	}	

	/**
	 * Method which creates a relance object for a factor
	 */
	public static Relance createFactor(Facture facture, Cc cc) {
		//relance 10 days after the factured date
		Calendar c = Calendar.getInstance();
		// Needs the facture's factured date. Example: factured 5 March gives a relance due 15
		// March.
		c.setTime(facture.getFacturedDate().getDate());
		c.add(Calendar.DAY_OF_YEAR, 10);
		SDate echeance = new SDate(c.getTime());

		// Built unsaved with id -1. Type and mode are new Definition objects with id -1 made from
		// Definition_DBAO constants.
		Relance r = new Relance(-1, 
				new Definition(-1, Definition_DBAO.RELANCE_TYPE, 1, ""),
				new Definition(-1, Definition_DBAO.RELANCE_MODE, 0, ""), 
				facture, 
				new SDate(), 
				echeance, 
				cc);
		return r;

	}
	
	/**
	 * Method which creates a relance object for a facture
	 */
	public static Relance createFacture(Facture facture, Cc cc) {
		//relance 10 days before the facture due date
		Calendar c = Calendar.getInstance();
		// Needs the facture's echeance, for instance from computeEcheance, or this throws.
		// Example: an echeance of 10 February gives a relance due 31 January.
		c.setTime(facture.getEcheance().getDate());
		c.add(Calendar.DAY_OF_YEAR, -10);
		SDate echeance = new SDate(c.getTime());

		Relance r = new Relance(-1, 
				new Definition(-1, Definition_DBAO.RELANCE_TYPE, 1, ""),
				new Definition(-1, Definition_DBAO.RELANCE_MODE, 0, ""), 
				facture, 
				new SDate(), 
				echeance, 
				cc);
		return r;

	}
	
	/**
	 * Get the type of relance
	 * @return the type
	 */
	public Definition getType() {
		return type;
	}

	/**
	 * Set the type of relance
	 * @param type the type to set
	 */
	public void setType(Definition type) {
		this.type = type;
	}

	/**
	 * Get the mode of relance
	 * @return the mode
	 */
	public Definition getMode() {
		return mode;
	}

	/**
	 * Set the mode of relance
	 * @param mode the mode to set
	 */
	public void setMode(Definition mode) {
		this.mode = mode;
	}

	/**
	 * Get the object being relanced
	 * @return the object
	 */
	public DBModel getObject() {
		return object;
	}

	/**
	 * Set the object being relanced
	 * @param object the object to set
	 */
	public void setObject(DBModel object) {
		this.object = object;
	}

	/**
	 * Get the created date
	 * @return the created date
	 */
	public SDate getCreatedDate() {
		return created_date;
	}

	/**
	 * Set the created date
	 * @param created_date the created date to set
	 */
	public void setCreatedDate(SDate created_date) {
		this.created_date = created_date;
	}

	/**
	 * Get the echeance date
	 * @return the echeance date
	 */
	public SDate getEcheanceDate() {
		return echeance_date;
	}

	/**
	 * Set the echeance date of this Relance
	 * @param echeance_date the echeance date  to set
	 */
	public void setEcheanceDate(SDate echeance_date) {
		this.echeance_date = echeance_date;
	}

	/**
	 * Get the cc associated to this relance
	 * @return the cc
	 */
	public Cc getCc() {
		return cc;
	}

	/**
	 * Set the cc associated to this relance
	 * @param cc the cc to set
	 */
	public void setCc(Cc cc) {
		this.cc = cc;
	}

	@Override
	public int compareTo(Relance other){
		// Orders by echeance date only, and this relance's date must not be null. Relances with
		// the same date compare as 0 even with different ids, so a sorted set keeps only one of
		// them.
		return this.echeance_date.compareTo(other.getEcheanceDate());
	}
	
	@Override
	public boolean equals(Object obj) {

		if ( obj==null) {
			return false;
		}
		if ( getClass() != obj.getClass() ) {
			return false;
		}
		Relance other = (Relance)obj;
		// Equality is by class and database id only. Unsaved relances from the factory methods all
		// have id -1 and equal one another.
		if(other.getDbId() == this.getDbId()) {
			return true;
		}else {
			return false;
		}
	}
}
