package org.daltedor.fw.db.corrida.model;

import org.daltedor.fw.database.model.DBModel;

/**
 * Class representing a RFP for a facture
 */
public class Rfp extends DBModel{
	private static final long serialVersionUID = 3469075141732666096L;
	
	/** the facture to which this rfp is associated */
	private Facture facture = null;
	/** the cc which can pay */
	private Cc payer = null;
	/** the turnover ratio for this payer if flow associated if any */
	private double percent = 0.;
	/** if payment should be repercuted in the underlying of the relance for the flow associated */
	private boolean direct_payment = false;
		
	/**
	 * Constructor with params : create a RFP explicitly
	 */
	public Rfp(int rfp_id, Facture facture, Cc payer, double percent, boolean direct_payment) {
		super(rfp_id);
		this.facture = facture;
		this.payer = payer;
		// percent is stored exactly as given, with no range check.
		this.percent = percent;
		this.direct_payment = direct_payment;
	}

	/**
	 * Constructor with params : create a RFP from its id only
	 */
	public Rfp(int rfp_id) {
		// Only the id is set. facture and payer stay null, percent stays 0 and direct_payment
		// stays false.
		super(rfp_id);
	}

	/**
	 * Get the facture linked to this RFP
	 * @return the facture
	 */
	public Facture getFacture() {
		return facture;
	}

	/**
	 * Set the facture linked to this RFP
	 * @param facture the facture to set
	 */
	public void setFacture(Facture facture) {
		this.facture = facture;
	}

	/**
	 * Get the Cc which can pay
	 * @return the payer
	 */
	public Cc getPayer() {
		return payer;
	}

	/**
	 * Set the Cc which can pay
	 * @param payer the payer to set
	 */
	public void setPayer(Cc payer) {
		this.payer = payer;
	}

	/**
	 * Get the turnover ratio for this payer
	 * @return the percent
	 */
	public double getPercent() {
		return percent;
	}

	/**
	 * Set the turnover ratio for this payer
	 * @param percent the percent to set
	 */
	public void setPercent(double percent) {
		this.percent = percent;
	}

	/**
	 * Get if payment should be repercuted in the underlying of the relance for the flow associated
	 * @return the direct_payment
	 */
	public boolean getDirectPayment() {
		return direct_payment;
	}

	/**
	 * Set if payment should be repercuted in the underlying of the relance for the flow associated
	 * @param direct_payment the direct_payment to set
	 */
	public void setDirectPayment(boolean direct_payment) {
		this.direct_payment = direct_payment;
	}
	
	@Override
	public boolean equals(Object obj) {
		if ( obj==null) {
			return false;
		}		
		if ( getClass() != obj.getClass() ) {
			return false;
		}
		Rfp other = (Rfp)obj;
		// Equality is by class and database id only. Facture, payer, percent and the flag are
		// ignored, so two unsaved RFPs with id -1 are equal.
		if(other.getDbId() == this.getDbId()) {
			return true;
		}else {
			return false;
		}
	}
}
