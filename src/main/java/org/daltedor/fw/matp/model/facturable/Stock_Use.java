/*
 * Records a part taken from stock for a sub-facture: the stock, part family, description, an HT
 * amount and whole-percent marge and remise, with machine, date and sub-facture id passed on to
 * Facturable. Sub_Facture reads getAmountHt, getMarge, getRemise and getMachine when it builds
 * totals and labels. Instances sort by date through compareTo, compare equal by dbId and display
 * as their description.
 */
package org.daltedor.fw.matp.model.facturable;

import org.daltedor.fw.matp.model.Definition;
import org.daltedor.fw.matp.model.Machine;
import org.daltedor.fw.matp.model.Stock;
import org.daltedor.fw.utility.date.SDate;

/**
 * Line taken from stock, priced by amount_ht with no quantity. Marge and remise apply as for
 * Material.
 */
public class Stock_Use extends Facturable implements Comparable<Stock_Use> {

	private static final long serialVersionUID = 4517557110123304305L;

	private Stock stock = null;
	private Definition part_family = null;
	/**
	 * Returned as is by toString, so a null description makes toString return null.
	 */
	private String description = "";
	/**
	 * Used as the whole line price in calcTotalHT.
	 */
	private double amount_ht = 0;

	/**
	 * Same order as for Material: an amount of 50 with marge 20 gives 60, then remise 10 gives 54.
	 */
	private int marge = 0;
	private int remise = 0;
	
	public Stock_Use(int stock_use_id, Stock stock, Machine machine, Definition part_family, String description, double amount_ht,
			SDate sale_date, int sub_facture_id, int marge, int remise) {
		super(stock_use_id, machine, sale_date, sub_facture_id);
		
		this.stock = stock;
		this.part_family = part_family;
		this.description = description;
		this.amount_ht = amount_ht;
		this.marge = marge;
		this.remise = remise;
	}
	
	/**
	 * Leaves amount_ht, marge and remise at 0, so the line adds nothing to calcTotalHT until they
	 * are set.
	 */
	public Stock_Use(int stock_use_id) {
		super(stock_use_id, null, null, 0);
	}
	
	public Definition getPartFamily() {
		return part_family;
	}

	public void setPartFamily(Definition part_family) {
		this.part_family = part_family;
	}
	
	public Stock getStock() {
		return stock;
	}

	public void setStock(Stock stock) {
		this.stock = stock;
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


	public int getRemise() {
		return remise;
	}

	public void setRemise(int remise) {
		this.remise = remise;
	}

	public int getMarge() {
		return marge;
	}

	public void setMarge(int marge) {
		this.marge = marge;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null)
			return false;

		if (obj == this)
			return true;

		if (!(obj instanceof Stock_Use))
			return false;
		
		Stock_Use other = (Stock_Use)obj;
		// Identity is the dbId alone.
		if (other.getDbId() == dbId)
			return true;
		
		return false;
	}
	
	@Override
	public String toString() {
		// Reads no date, so unlike the other Facturable types it also works on id-only instances.
		return description;
	}

	/**
	 * Two uses on the same date compare as 0 whatever their ids.
	 */
	@Override
	public int compareTo(Stock_Use o) {
		// Ascending by date; both dates must be non-null, and the id-only constructor leaves this
		// one null.
		return facturedDate.compareTo(o.getFacturedDate());
	}


}
