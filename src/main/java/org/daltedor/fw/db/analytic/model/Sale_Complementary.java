package org.daltedor.fw.db.analytic.model;

import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.utility.number.SMath;

/**
 * Class permettant la gestion d'informations complémentaires liées à une vente
 */
public class Sale_Complementary extends DBModel {
	/**
	 * Same value as Type's serialVersionUID. Serialization also compares the class name.
	 */
	private static final long serialVersionUID = 6548166141816726725L;
	
	// Variables
	protected Sale sale = null;
	protected Type type = null;
	protected double quantity = 0;
	protected double unit_price = 0;
	
	/**
     * Constructeur
     * @param sale_complementary_id identifiant de l'objet de type Informations complémentaires de vente
     */
	public Sale_Complementary(int sale_complementary_id) {
		super(sale_complementary_id);
	}
	
	/**
     * Constructeur avec initialisation des informations utiles au chargement
     * @param sale_complementary_id	identifiant des informations complémentaires
     * @param sale					vente concernée
     * @param type					type de vente
     * @param quantity				quantité
     * @param unit_price			prix unitaire
     */
	public Sale_Complementary(int sale_complementary_id, Sale sale, Type type, double quantity, double unit_price) {
		super(sale_complementary_id);
		
		this.sale		= sale;
		this.type		= type;
		this.quantity	= quantity;
		this.unit_price	= unit_price;
	}
	
	public Sale getSale() {
		return sale;
	}

	public void setSale(Sale sale) {
		this.sale = sale;
	}

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	public double getQuantity() {
		// Applies SMath.round with 2 on every read while the field keeps the unrounded value, so a
		// value set and read back may differ.
		return SMath.round(quantity, 2);
	}

	public void setQuantity(double quantity) {
		this.quantity = quantity;
	}

	public double getUnitPrice() {
		// Same rounding as getQuantity. Supplier_Invoice returns its unit price without rounding.
		return SMath.round(unit_price, 2);
	}

	public void setUnitPrice(double unit_price) {
		this.unit_price = unit_price;
	}
}
