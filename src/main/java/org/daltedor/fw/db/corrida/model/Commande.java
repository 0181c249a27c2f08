/*
 * Holds one order record keyed by the id passed to DBModel. It links a dossier, a Cc, a
 * construction site, a society, a responsible account, a state, a payment mode and a Reference,
 * alongside amounts, dates and two flags. Three methods derive values beyond the getters and
 * setters. computeCommandeNumber asks Commande_DBAO for a number based on the society, and
 * computeReference fills placeholders in the reference's original text from the amounts and dates.
 * getCommandeNumber builds a display code from the factured date and that number, so those inputs
 * must be set before these calls. equals and hashCode cover DBModel's state and all seventeen
 * fields.
 */
package org.daltedor.fw.db.corrida.model;

import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.db.bddc.model.Construction_Site;
import org.daltedor.fw.db.bddc.model.Dossier;
import org.daltedor.fw.db.bddc.model.Society;
import org.daltedor.fw.db.corrida.dao.Commande_DBAO;
import org.daltedor.fw.sig.model.Account;
import org.daltedor.fw.utility.date.SDate;
import org.daltedor.fw.utility.number.NumberTools;

public class Commande extends DBModel {

	///
	/// STATIC
	///

	private static final long serialVersionUID = 7969277587209293075L;

	///
	/// ATTRIBUTES
	///

	protected Dossier dossier = null;
	protected Cc cc = null;
	protected Construction_Site construction_site = null;
	/**
	 * Defaults kept by the id-only constructor: tranche 1, and number 0 until setNumber or
	 * computeCommandeNumber runs.
	 */
	protected int tranche_number = 1;
	protected SDate created_date = null;
	protected SDate factured_date = null;
	protected int number = 0;
	protected State state = null;
	/**
	 * These two amounts are what computeReference writes into the [AMOUNT_HT] and [AMOUNT_NET]
	 * placeholders, formatted through NumberTools.getNumberFormat(2).
	 */
	protected double amount_ht = 0d;
	protected double amount_net = 0d;
	protected Payment_Mode payment_mode = null;
	protected SDate signature_date = null;
	protected Account responsible = null;
	/**
	 * Its original text serves as the template that computeReference reads; the filled-in result
	 * goes to its show text.
	 */
	protected Reference commande_reference = null;
	protected Society society = null;
	protected boolean auto_liquidation = false;
	protected boolean direct_payment = false;

	///
	/// CONSTRUCTOR
	///

	public Commande( int commande_id ) {
		// Only the id is set; the reference, dates and society stay null. computeReference and
		// getCommandeNumber call methods on the reference and dates, so these must be supplied
		// through setters first.
		super( commande_id );
	}

	public Commande( int commande_id ,
					 Dossier dossier ,
				 	 Cc cc ,
				 	 Construction_Site construction_site ,
				 	 int tranche_number ,
				 	 SDate created_date ,
				 	 SDate factured_date ,
				 	 int number ,
				 	 State state ,
				 	 double amount_ht ,
					 double amount_net ,
					 Payment_Mode payment_mode ,
					 SDate signature_date ,
					 Account responsible ,
					 Reference commande_reference ,
					 Society society ,
					 boolean auto_liquidation ,
					 boolean direct_payment ) {
		// Stores every argument as given, with no checks; neither the number nor the reference
		// text is computed here.
		super( commande_id );
		this.dossier = dossier;
		this.cc = cc;
		this.construction_site = construction_site;
		this.tranche_number = tranche_number;
		this.created_date = created_date;
		this.factured_date = factured_date;
		this.number = number;
		this.state = state;
		this.amount_ht = amount_ht;
		this.amount_net = amount_net;
		this.payment_mode = payment_mode;
		this.signature_date = signature_date;
		this.responsible = responsible;
		this.commande_reference = commande_reference;
		this.society = society;
		this.auto_liquidation = auto_liquidation;
		this.direct_payment = direct_payment;
	}

	public Commande() {
		// Uses -1 as the id and gives the reference field a fresh Reference built with -1, so
		// getCommandeReference returns an object. Both dates still remain null.
		super( -1 );
		this.commande_reference = new Reference( -1 , "" );
	}

	///
	/// METHODS
	///

	public void setState( State state ) {
		this.state = state;
	}

	public State getState() {
		return this.state;
	}

	public void computeCommandeNumber() {
		// Each call creates a new Commande_DBAO, built with the string "com", and asks it for a
		// number based on this.society. The result replaces number, which changes hashCode, so
		// remove the object from any hash-based collection before calling and re-add it
		// afterwards.
		this.number = new Commande_DBAO( "com" ).computeCommandeNumber( this.society );
	}

	public void computeReference() {

		// Reads the template from getOriginalText on every call and writes only through
		// setShowText, so this method never changes the template itself.
		String text = this.commande_reference.getOriginalText();
		// replaceAll reads its first argument as a regular expression, hence the escaped brackets.
		// Every occurrence of a token is replaced, and a $ or backslash in the replacement text is
		// read as a group reference or escape.
		text = text.replaceAll( "\\[AMOUNT_HT\\]" , NumberTools.getNumberFormat( 2 ).format( this.amount_ht ) );
		text = text.replaceAll( "\\[AMOUNT_NET\\]" , NumberTools.getNumberFormat( 2 ).format( this.amount_net ) );
		// Both dates are formatted with SDate.FORMAT_FR and must be non-null here, or the call
		// throws NullPointerException; a token absent from the template simply causes no change.
		text = text.replaceAll( "\\[FACTURED_DATE\\]" , this.factured_date.getFormattedDate( SDate.FORMAT_FR ) );
		text = text.replaceAll( "\\[SIGNATURE_DATE\\]" , this.signature_date.getFormattedDate( SDate.FORMAT_FR ) );
		this.commande_reference.setShowText( text );

	}

	public String getCommandeNumber() {
		String date = this.factured_date.getFormattedDate( SDate.FORMAT_FR );
		// Takes characters 8–9 and then 3–4 of the formatted factured date, so that text must be
		// at least ten characters long. The number is appended with no padding, giving "C", four
		// date characters, then for example "17" for number 17.
		return "C" + date.substring( 8 , 10 )+ date.substring( 3 , 5 ) + this.number;
	}

	public Reference getCommandeReference() {
		return this.commande_reference;
	}

	public void setCommandeReference( Reference commande_reference ) {
		this.commande_reference = commande_reference;
	}

	public Society getSociety() {
		return this.society;
	}

	public void setSociety( Society society ) {
		this.society = society;
	}

	public Dossier getDossier() {
		return this.dossier;
	}

	public void setDossier( Dossier dossier ) {
		this.dossier = dossier;
	}

	public Cc getCc() {
		return this.cc;
	}

	public void setCc( Cc cc ) {
		this.cc = cc;
	}

	public Construction_Site getConstructionSite() {
		return this.construction_site;
	}

	public void setConstructionSite( Construction_Site construction_site ) {
		this.construction_site = construction_site;
	}

	public SDate getCreatedDate() {
		return this.created_date;
	}

	public void setCreatedDate( SDate created_date ) {
		this.created_date = created_date;
	}

	public SDate getFacturedDate() {
		return this.factured_date;
	}

	public void setFacturedDate( SDate factured_date ) {
		this.factured_date = factured_date;
	}

	public int getNumber() {
		return this.number;
	}

	public void setNumber( int number ) {
		this.number = number;
	}

	public double getAmountHt() {
		return this.amount_ht;
	}

	public void setAmountHt( double amount_ht ) {
		this.amount_ht = amount_ht;
	}

	public double getAmountNet() {
		return this.amount_net;
	}

	public void setAmountNet( double amount_net ) {
		this.amount_net = amount_net;
	}

	public Payment_Mode getPaymentMode() {
		return this.payment_mode;
	}

	public void setPaymentMode( Payment_Mode payment_mode ) {
		this.payment_mode = payment_mode;
	}

	public SDate getSignatureDate() {
		return this.signature_date;
	}

	public void setSignatureDate( SDate signature_date ) {
		this.signature_date = signature_date;
	}

	public Account getResponsible() {
		return this.responsible;
	}

	public void setResponsible( Account responsible ) {
		this.responsible = responsible;
	}

	public int getTrancheNumber() {
		return this.tranche_number;
	}

	public void setTrancheNumber( int tranche_number ) {
		this.tranche_number = tranche_number;
	}

	public boolean getAutoLiquidation() {
		return this.auto_liquidation;
	}

	public void setAutoLiquidation( boolean auto_liquidation ) {
		this.auto_liquidation = auto_liquidation;
	}

	public boolean getDirectPayment() {
		return this.direct_payment;
	}

	public void setDirectPayment( boolean direct_payment ) {
		this.direct_payment = direct_payment;
	}

	@Override
	public int hashCode() {
		// Starts from DBModel's hash and mixes in all seventeen fields with the multiply-by-31
		// scheme. Doubles have their bits folded as Double.hashCode does, flags use Boolean's 1231
		// and 1237, and null references add 0.
		final int prime = 31;
		int result = super.hashCode();
		long temp;
		temp = Double.doubleToLongBits(this.amount_ht);
		result = prime * result
				+ (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(this.amount_net);
		result = prime * result
				+ (int) (temp ^ (temp >>> 32));
		result = prime * result
				+ (this.auto_liquidation ? 1231 : 1237);
		result = prime * result
				+ ((this.cc == null) ? 0 : this.cc.hashCode());
		result = prime * result
				+ ((this.commande_reference == null) ? 0 : this.commande_reference.hashCode());
		result = prime * result
				+ ((this.construction_site == null) ? 0 : this.construction_site.hashCode());
		result = prime * result
				+ ((this.created_date == null) ? 0 : this.created_date.hashCode());
		result = prime * result
				+ (this.direct_payment ? 1231 : 1237);
		result = prime * result
				+ ((this.dossier == null) ? 0 : this.dossier.hashCode());
		result = prime * result
				+ ((this.factured_date == null) ? 0 : this.factured_date.hashCode());
		result = prime * result
				+ this.number;
		result = prime * result
				+ ((this.payment_mode == null) ? 0 : this.payment_mode.hashCode());
		result = prime * result
				+ ((this.responsible == null) ? 0 : this.responsible.hashCode());
		result = prime * result
				+ ((this.signature_date == null) ? 0 : this.signature_date.hashCode());
		result = prime * result
				+ ((this.society == null) ? 0 : this.society.hashCode());
		result = prime * result
				+ ((this.state == null) ? 0 : this.state.hashCode());
		result = prime * result
				+ this.tranche_number;
		return result;
	}

	@Override
	public boolean equals( Object obj ) {
		if ( this == obj ) {
			return true;
		}
		// DBModel's check comes first, then the exact-class test keeps subclass instances apart.
		// Each field is then compared in hashCode's order, references null-safely.
		if ( !super.equals( obj ) ) {
			return false;
		}
		if ( getClass() != obj.getClass() ) {
			return false;
		}
		Commande other = ( Commande ) obj;
		// Amounts are compared by raw bits, as in hashCode, so NaN matches NaN while 0.0 differs
		// from -0.0.
		if (Double.doubleToLongBits(this.amount_ht) != Double.doubleToLongBits(other.amount_ht)) {
			return false;
		}
		if (Double.doubleToLongBits(this.amount_net) != Double.doubleToLongBits(other.amount_net)) {
			return false;
		}
		if (this.auto_liquidation != other.auto_liquidation) {
			return false;
		}
		if (this.cc == null) {
			if (other.cc != null)
				return false;
		} else if ( !this.cc.equals( other.cc ) ) {
			return false;
		}
		if (this.commande_reference == null) {
			if (other.commande_reference != null)
				return false;
		} else if ( !this.commande_reference.equals( other.commande_reference ) ) {
			return false;
		}
		if (this.construction_site == null) {
			if (other.construction_site != null)
				return false;
		} else if ( !this.construction_site.equals( other.construction_site ) ) {
			return false;
		}
		if (this.created_date == null) {
			if (other.created_date != null)
				return false;
		} else if ( !this.created_date.equals( other.created_date ) ) {
			return false;
		}
		if (this.direct_payment != other.direct_payment) {
			return false;
		}
		if (this.dossier == null) {
			if (other.dossier != null)
				return false;
		} else if ( !this.dossier.equals( other.dossier ) ) {
			return false;
		}
		if (this.factured_date == null) {
			if (other.factured_date != null)
				return false;
		} else if ( !this.factured_date.equals( other.factured_date ) ) {
			return false;
		}
		if (this.number != other.number) {
			return false;
		}
		if (this.payment_mode == null) {
			if (other.payment_mode != null)
				return false;
		} else if ( !this.payment_mode.equals( other.payment_mode ) ) {
			return false;
		}
		if (this.responsible == null) {
			if (other.responsible != null)
				return false;
		} else if ( !this.responsible.equals( other.responsible ) ) {
			return false;
		}
		if (this.signature_date == null) {
			if (other.signature_date != null)
				return false;
		} else if ( !this.signature_date.equals( other.signature_date ) ) {
			return false;
		}
		if (this.society == null) {
			if (other.society != null)
				return false;
		} else if ( !this.society.equals( other.society ) ) {
			return false;
		}
		if (this.state == null) {
			if (other.state != null)
				return false;
		} else if ( !this.state.equals( other.state ) ) {
			return false;
		}
		if (this.tranche_number != other.tranche_number) {
			return false;
		}
		return true;
	}

}
