/*
 * Holds one stock record with its Fournisseur, achat_date, description and amount_ht. Equality and
 * hashing follow the inherited dbId, while sorting follows achat_date through SDate.compareTo.
 */
package org.daltedor.fw.matp.model;

import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.utility.date.SDate;

public class Stock extends DBModel implements Comparable<Stock> {
  	private Fournisseur fournisseur = null;
  	/**
  	 * The id-only constructor keeps this fresh SDate rather than null, so compareTo can read it
  	 * without a date being set first.
  	 */
  	private SDate achat_date = new SDate();
  	private String description = "";
  	private double amount_ht = 0.0f;

  	public Stock(int stock_id, Fournisseur fournisseur,	SDate achat_date, String description, double amount_ht) {
  		super(stock_id);
  		this.fournisseur = fournisseur;
  		this.achat_date = achat_date;
  		this.description = description;
  		this.amount_ht = amount_ht;  		
  	}

  	public Stock(int stock_id) {
  		super(stock_id);
  	}

  	public Fournisseur getFournisseur() {
  		return fournisseur;
  	}

  	public void setFournisseur(Fournisseur fournisseur) {
  		this.fournisseur = fournisseur;
  	}

  	public SDate getAchatDate() {
  		return achat_date;
  	}

  	public void setAchatDate(SDate achat_date) {
  		this.achat_date = achat_date;
  	}

  	public String getDescription() {
  		return description;
  	}

  	public void setDescription(String description) {
  		this.description = description;
  	}

  	public double getAmountHt() {
  		return amount_ht;
  	}

  	public void setAmountHt(double amount_ht) {
  		this.amount_ht = amount_ht;
  	}
  	
  	@Override
  	public int hashCode() {
  		return dbId;
  	}
 	 
  	@Override
  	public boolean equals(Object obj) {
  		if (obj == null) return false;
  		if (obj == this) return true;
  		if (!(obj instanceof Stock))return false;
  		Stock stock = (Stock) obj;
  		// Two records are equal only when their dbIds match; hashCode returns the same id to stay
  		// consistent.
  		if (stock.getDbId() == dbId) return true;
  		return false;
  	}
  
	@Override
  	public String toString() {    
    	return description;
  	}

	@Override
	public int compareTo(Stock o) {
		return achat_date.compareTo(o.getAchatDate());
	}
	
}
