/*
 * Represents a purchased part or consumable line with its type, part family, description,
 * quantity, unit price, supplier and supplier invoice number, plus integer markup and discount
 * percentages. Sub_Facture multiplies unit price by quantity and, for non-internal companies, adds
 * marge and then subtracts remise. Equality is decided by database id alone.
 */
package org.daltedor.fw.matp.model.facturable;

import org.daltedor.fw.matp.model.Definition;
import org.daltedor.fw.matp.model.Fournisseur;
import org.daltedor.fw.matp.model.Machine;
import org.daltedor.fw.utility.date.SDate;

public class Material extends Facturable {

	private static final long serialVersionUID = 2453198807004892652L;
 
	private Definition type = null;
	private Definition part_family = null;
	/**
	 * Matched case-insensitively against GNR and LAVAGE by Sub_Facture.calcTotalGnrLavageHT.
	 */
	private String description = "";
	/**
	 * Defaults to 1, so a line built with the id-only constructor is priced at its unit price.
	 */
	private double quantity = 1;
	
	private double unit_price = 0;
	
	private Fournisseur fournisseur = null;
	private String fournisseur_facture_number = "";

	/**
	 * Whole-number percentages; Sub_Facture divides them by 100 in floating point, so 7 means 7
	 * percent.
	 */
	private int marge = 0;
	private int remise = 0;
	
	public Material(int material_id, SDate achat_date, Definition type, Machine machine, Definition part_family, String description, double quantity,
			double unit_price, Fournisseur fournisseur, String fournisseur_facture_number, int sub_facture_id, int marge, int remise) {
		super(material_id, machine, achat_date, sub_facture_id);
		dbId = material_id;
		
		this.type = type;
		this.part_family = part_family;
		this.description = description;
		this.quantity = quantity;
		this.unit_price = unit_price;
		this.fournisseur = fournisseur;
		this.fournisseur_facture_number = fournisseur_facture_number;
		this.marge = marge;
		this.remise = remise;
	}
	
	/**
	 * Leaves machine and date null and the sub-invoice id at 0.
	 */
	public Material(int material_id) {
		super(material_id, null, null, 0);
	}


	public int getMarge() {
		return marge;
	}

	public void setMarge(int marge) {
		this.marge = marge;
	}

	public int getRemise() {
		return remise;
	}

	public void setRemise(int remise) {
		this.remise = remise;
	}

	public Definition getType() {
		return type;
	}
	
	public void setType(Definition type) {
		this.type = type;
	}
	
	public Definition getPartFamily() {
		return part_family;
	}

	public void setPartFamily(Definition part_family) {
		this.part_family = part_family;
	}

	public String getDescription() {
		return description;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	public double getQuantity() {
		return quantity;
	}
	
	public void setQuantity(double quantity) {
		this.quantity = quantity;
	}
	
	public double getUnitPrice() {
		return unit_price;
	}
	
	public void setUnitPrice(double unit_price) {
		this.unit_price = unit_price;
	}
	
	public String getFournisseurFactureNumber() {
		return fournisseur_facture_number;
	}
	
	public void setFournisseurFactureNumber(String fournisseur_facture_number) {
		this.fournisseur_facture_number = fournisseur_facture_number;
	}
	
	public Fournisseur getFournisseur() {
		return fournisseur;
	}

	public void setFournisseur(Fournisseur fournisseur) {
		this.fournisseur = fournisseur;
	}


	@Override
	public boolean equals(Object obj) {
		if (obj == null || !(obj instanceof Material))
			return false;

		if (obj == this)
			return true;

		Material material = (Material)obj;	
		
		// Two materials are equal when their ids match, whatever their other fields hold.
		if (material.getDbId() == dbId)
			return true;
		
		return false;
	}
	
	@Override
	public String toString() {
		// Reads facturedDate directly, so it must be set before this is called; type is rendered
		// through its own toString.
		return (facturedDate.getFormattedDate(SDate.FORMAT_FR) +" - "+ type + " "+ description );
	}
}
