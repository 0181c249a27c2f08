package org.daltedor.fw.db.corrida.model;

import java.util.Calendar;

import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.db.corrida.dao.Facture_DBAO;
import org.daltedor.fw.sig.model.Account;
import org.daltedor.fw.utility.date.SDate;

/**
 * Class representing a facture
 * 
 * The Facture object can be constructed from a Commande object
 */
public class Facture_WO_Rel extends DBModel{
	private static final long serialVersionUID = -7545442232463461937L;
	
	/**
	 * Most fields start null. computeEcheance, computeFactureNumber and getFactureNumber
	 * dereference commande or factured_date and throw while these are unset.
	 */
	protected Commande commande			= null;
	protected SDate created_date		= null;
	protected SDate factured_date		= null;
	protected SDate product_date		= null;
	/**
	 * Stays 0 until computeFactureNumber fills it.
	 */
	protected int number				= 0;
	
	protected Definition category		= null;
	protected State state				= null;
	protected Payment_Mode payment_mode	= null;
	protected Account responsible		= null;
	protected boolean caution_join		= false;
	protected boolean facture_model		= false;
	protected boolean immediate_payment = false;
	protected double amount_ht			= 0.;
	protected double amount_net			= 0.;
	protected SDate facture_validation	= null;
	protected SDate echeance			= null; //Compute from client defaults but can be changed.
	protected String observation		= "";
	protected SDate remise_facto_date	= null;

	protected Relance relance = null;
	
	/**
	 * Constructor with params
	 * @param facture_id
	 */
	public Facture_WO_Rel(int facture_id){
		super(facture_id);
	}

	/**
	 * Constructor with params
	 * @param facture_id
	 * @param commande
	 * @param created_date
	 * @param factured_date
	 * @param product_date
	 * @param number
	 * @param category
	 * @param state
	 * @param payment_mode
	 * @param responsible
	 * @param caution_join
	 * @param facture_model
	 * @param immediate_payment
	 * @param amount_ht
	 * @param amount_net
	 * @param facture_validation
	 * @param echeance
	 * @param observation
	 * @param remise_facto_date
	 */
	public Facture_WO_Rel(int facture_id, Commande commande, SDate created_date, SDate factured_date, SDate product_date,
			int number, Definition category, State state, Payment_Mode payment_mode, Account responsible,
			boolean caution_join, boolean facture_model, boolean immediate_payment, double amount_ht, double amount_net, SDate facture_validation,
			SDate echeance, String observation, SDate remise_facto_date) {
		super(facture_id);
		this.commande = commande;
		this.created_date = created_date;
		this.factured_date = factured_date;
		this.product_date = product_date;
		this.number = number;
		this.category = category;
		this.state = state;
		this.payment_mode = payment_mode;
		this.responsible = responsible;
		this.caution_join = caution_join;
		this.facture_model = facture_model;
		this.immediate_payment = immediate_payment;
		this.amount_ht = amount_ht;
		this.amount_net = amount_net;
		this.facture_validation = facture_validation;
		this.echeance = echeance;
		this.observation = observation;
		this.remise_facto_date = remise_facto_date;
	}

	/**
	 * Constructor with params
	 * @param commande
	 */
	public Facture_WO_Rel(Commande commande){
		// A facture built from a commande has no stored id yet, so -1 is passed, as the other
		// id-less constructors in this package do.
		super(-1);
		this.commande = commande;		
	}

	/**
	 * Get the product date to print on the facture
	 * @return the value
	 */
	public SDate getProductDate() {
		return product_date;
	}

	/**
	 * Set the product date to print on the facture
	 * @param product_date the product date to set
	 */
	public void setProductDate(SDate product_date) {
		this.product_date = product_date;
	}

	/**
	 * Get the facture validation date
	 * @return the facture validation date
	 */
	public SDate getFactureValidation() {
		return facture_validation;
	}

	/**
	 * Set the facture validation date
	 * @param facture_validation the facture validation date to set
	 */
	public void setFactureValidation(SDate facture_validation) {
		this.facture_validation = facture_validation;
	}	

	/**
	 * Compute the date of echeance
	 * @param client the client
	 */
	public void computeEcheance(Client client) {
		// Works in the JVM's default time zone and locale, starting from the factured date, which
		// must be set or this throws.
		Calendar c = Calendar.getInstance();
		c.setTime(getFacturedDate().getDate());
		if (!this.immediate_payment) {
			// client is only read in this branch, so it may be null when immediate_payment is
			// true.
			int delay = client.getPaymentDelay();
			int day = client.getPaymentDay();
			// Example: factured 10 January, delay 30, payment day 10. Adding 30 days gives 9
			// February, then the loop below steps one day to 10 February.
			c.add(Calendar.DAY_OF_YEAR, delay);
			// Steps forward one day at a time until the day of month equals the payment day. A
			// payment day of 29 to 31 skips months that lack it. A value outside 1..31 never
			// matches, so the loop never ends.
			while (c.get(Calendar.DAY_OF_MONTH) != day) {
				if (c.get(Calendar.MONTH) == Calendar.MARCH) {
					// In March the date jumps straight to the payment day when it is before it or
					// at most two days past it. Landing on 2 March with day 31 gives 31 March.
					// Landing on 31 March with day 30 gives 30 March, one day earlier. Three or
					// more days past, it keeps stepping into April.
					if (c.get(Calendar.DAY_OF_MONTH) - day <= 2)
						c.set(Calendar.DAY_OF_MONTH, day);
					else
						c.add(Calendar.DAY_OF_MONTH, 1);
				} else
					c.add(Calendar.DAY_OF_MONTH, 1);
			}
		}else{
			//if immediate payment, rechute echeance 8 days from facture date
			c.add(Calendar.DAY_OF_YEAR, 8);
		}
		// Always overwrites any echeance set by hand.
		setEcheance(new SDate(c.getTime()));
	}
	
	/**
	 * Get date of echeance computed from client defaults
	 *  but can be changed by user
	 * @return the echeance date
	 */
	public SDate getEcheance() {
		return echeance;
	}

	/**
	 * Set date of echeance
	 * @param echeance the echeance date to set
	 */
	public void setEcheance(SDate echeance) {
		this.echeance = echeance;
	}

	/**
	 * Get whether the facture should be joined to its caution
	 * @return the value
	 */
	public boolean getCautionJoin() {
		return caution_join;
	}

	/**
	 * Set whether the facture should be joined to its caution
	 * @param caution_join the value to set
	 */
	public void setCautionJoin(boolean caution_join) {
		this.caution_join = caution_join;
	}

	/**
	 * Get wether the facture is generated from a template of product
	 * @return the value
	 */
	public boolean getFactureModel() {
		return facture_model;
	}

	/**
	 * Set wether the facture is generated from a template of product
	 * @param facture_model the value of facture_model to set
	 */
	public void setFactureModel(boolean facture_model) {
		this.facture_model = facture_model;
	}

	/**
	 * Get the commande linked to this Facture
	 * @return the commande
	 */
	public Commande getCommande() {
		return commande;
	}
	
	/**
	 * Get the relance linked to this facture
	 * @return the relance
	 */
	public Relance getRelance(){
		return relance;
	}
	
	/**
	 * Set the commernde linked to this Facture
	 * @param commande the commande to set
	 */
	public void setCommande(Commande commande) {
		this.commande = commande;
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
	 * Get the facture date
	 * @return the facture date
	 */
	public SDate getFacturedDate() {
		return factured_date;
	}

	/**
	 * Set the facture date
	 * @param factured_date the facture date to set
	 */
	public void setFacturedDate(SDate factured_date) {
		this.factured_date = factured_date;
	}

	/**
	 * Get the date of factor remise
	 */
	public SDate getRemiseFactoDate() {
		return remise_facto_date;
	}

	/**
	 * Set the date of factor remise
	 */
	public void setRemiseFactoDate(SDate remise_facto_date) {
		this.remise_facto_date = remise_facto_date;
	}
	
	/**
	 * Compute the number of this Facture
	 */
	public void computeFactureNumber(){
		// Needs a commande. The number comes from Facture_DBAO for the commande's society and
		// replaces any earlier number.
		this.number = new Facture_DBAO("fact").computeFactureNumber(getCommande().getSociety());
	}
	
	/**
	 * Get the unique number of this Facture composed of the type letter,
	 * parts of the factured date and the global number
	 * @return the number
	 */
	public String getFactureNumber(){
		// Characters 8-9 and 3-4 of the format-1 date string are used, so that string must be at
		// least 10 characters long. factured_date must be set.
		String date = this.factured_date.getFormattedDate(SDate.FORMAT_FR);
		// The prefix is F when amount_ht is zero or positive and A when it is negative. number is
		// appended without padding, so the total length varies with it.
		return ((this.amount_ht >= 0?"F":"A")+date.substring(8, 10) + date.substring(3, 5) + this.number );		
	}
	
	/**
	 * Get the number of Facture
	 * @return the number
	 */
	public int getNumber(){
		return this.number;
	}

	/**
	 * Get the amount ht
	 * @return the amount ht
	 */
	public double getAmountHt() {
		return amount_ht;
	}
	
	/**
	 * Set the amount ht
	 * @param amount_ht the amount ht to set
	 */
	public void setAmountHt(double amount_ht) {
		this.amount_ht = amount_ht;
	}
	
	/**
	 * Get the amount tva
	 * @return the amount tva
	 */
	public double getAmountTva() {
		// Not stored but derived from the two amounts: net 120.0 and ht 100.0 give 20.0, subject
		// to double rounding.
		return amount_net-amount_ht;
	}
	
	/**
	 * Get the amount net
	 * @return  the amount net
	 */
	public double getAmountNet() {
		return amount_net;
	}
	
	/**
	 * Set the amount net
	 * @param amount_net  the amount net to set
	 */
	public void setAmountNet(double amount_net) {
		this.amount_net = amount_net;
	}
	
	/**
	 * Get the payment mode
	 * @return the payment mode
	 */
	public Payment_Mode getPaymentMode() {
		return payment_mode;
	}
	
	/**
	 * Set the payment mode
	 * @param payment_mode the payment mode to set
	 */
	public void setPaymentMode(Payment_Mode payment_mode) {
		this.payment_mode = payment_mode;
	}
	
	/**
	 * Get the facture category
	 * @return the categor
	 */
	public Definition getCategory() {
		return category;
	}
	
	/**
	 * Set the facture category
	 * @param category  the category to set
	 */
	public void setCategory(Definition category) {
		this.category = category;
	}
	
	/**
	 * Get the responsible
	 * @return the responsible
	 */
	public Account getResponsible() {
		return responsible;
	}
	
	/**
	 * Set the responsible
	 * @param responsible  the responsible to set
	 */
	public void setResponsible(Account responsible) {
		this.responsible = responsible;
	}
	

	/**
	 * Get the object state
	 * @return the state
	 */
	public State getState() {
		return state;
	}

	/**
	 * Set the object state
	 * @param state the state to set
	 */
	public void setState(State state) {
		this.state = state;
	}

	/**
	 * Get the observation
	 * @return the observation
	 */
	public String getObservation() {
		return observation;
	}

	/**
	 * Set the observation
	 * @param observation the observation to set
	 */
	public void setObservation(String observation) {
		this.observation = observation;
	}

	/**
	 * Get whether this moth's facture should be paid straight away
	 * @return the value
	 */
	public boolean getImmediatePayment() {
		return immediate_payment;
	}

	/**
	 * Set whether this moth's facture should be paid straight away
	 * @param immediate_payment the value
	 */
	public void setImmediatePayment(boolean immediate_payment) {
		this.immediate_payment = immediate_payment;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		// Covers the same fields as equals. remise_facto_date and relance are left out of both.
		// Every field has a setter, so changing one after adding the facture to a hash-based
		// collection makes it unfindable there.
		int result = super.hashCode();
		long temp;
		temp = Double.doubleToLongBits(amount_ht);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(amount_net);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		result = prime * result
				+ ((category == null) ? 0 : category.hashCode());
		result = prime * result + (caution_join ? 1231 : 1237);
		result = prime * result + ((commande == null) ? 0 : commande.hashCode());
		result = prime * result
				+ ((created_date == null) ? 0 : created_date.hashCode());
		result = prime * result + ((echeance == null) ? 0 : echeance.hashCode());
		result = prime * result + (facture_model ? 1231 : 1237);
		result = prime
				* result
				+ ((facture_validation == null) ? 0 : facture_validation
						.hashCode());
		result = prime * result
				+ ((factured_date == null) ? 0 : factured_date.hashCode());
		result = prime * result + (immediate_payment ? 1231 : 1237);
		result = prime * result + number;
		result = prime * result + ((observation == null) ? 0 : observation.hashCode());
		result = prime * result
				+ ((payment_mode == null) ? 0 : payment_mode.hashCode());
		result = prime * result
				+ ((product_date == null) ? 0 : product_date.hashCode());
		result = prime * result
				+ ((responsible == null) ? 0 : responsible.hashCode());
		result = prime * result + ((state == null) ? 0 : state.hashCode());
		return result;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// super.equals must pass first, so the DBModel part has to match as well as the fields
		// below.
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		Facture_WO_Rel other = (Facture_WO_Rel) obj;
		// Doubles are compared by bit pattern, as in hashCode: NaN equals NaN and 0.0 differs from
		// -0.0.
		if (Double.doubleToLongBits(this.amount_ht) != Double.doubleToLongBits(other.amount_ht))
			return false;
		if (Double.doubleToLongBits(this.amount_net) != Double.doubleToLongBits(other.amount_net))
			return false;
		if (this.category == null) {
			if (other.category != null)
				return false;
		} else if (!this.category.equals(other.category))
			return false;
		if (caution_join != other.caution_join)
			return false;
		if (commande == null) {
			if (other.commande != null)
				return false;
		} else if (!this.commande.equals(other.commande))
			return false;
		if (this.created_date == null) {
			if (other.created_date != null)
				return false;
		} else if (!this.created_date.equals(other.created_date))
			return false;
		if (echeance == null) {
			if (other.echeance != null)
				return false;
		} else if (!this.echeance.equals(other.echeance))
			return false;
		if (facture_model != other.facture_model)
			return false;
		if (facture_validation == null) {
			if (other.facture_validation != null)
				return false;
		} else if (!this.facture_validation.equals(other.facture_validation))
			return false;
		if (factured_date == null) {
			if (other.factured_date != null)
				return false;
		} else if (!this.factured_date.equals(other.factured_date))
			return false;
		if (immediate_payment != other.immediate_payment)
			return false;
		if (number != other.number)
			return false;
		if (observation == null) {
			if (other.observation != null)
				return false;
		} else if (!this.observation.equals(other.observation))
			return false;
		if (payment_mode == null) {
			if (other.payment_mode != null)
				return false;
		} else if (!this.payment_mode.equals(other.payment_mode))
			return false;
		if (product_date == null) {
			if (other.product_date != null)
				return false;
		} else if (!this.product_date.equals(other.product_date))
			return false;
		if (responsible == null) {
			if (other.responsible != null)
				return false;
		} else if (!this.responsible.equals(other.responsible))
			return false;
		if (state == null) {
			if (other.state != null)
				return false;
		} else if (!this.state.equals(other.state))
			return false;
		return true;
	}
}
