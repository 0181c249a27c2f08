package org.daltedor.fw.db.analytic.model;

import org.daltedor.fw.database.model.DBModel;

/**
 * Class permettant la gestion des types de vente
 */
public class Type extends DBModel {
	/**
	 * Same value as Sale_Complementary's serialVersionUID. Serialization also checks the class
	 * name.
	 */
	private static final long serialVersionUID = 6548166141816726725L;
	
	// Variables
	protected int category_id = 0;
	protected String libelle = "";
	/**
	 * Stored as given. Nothing here keeps values unique, so two types can share a sort position.
	 */
	protected int sort_order = 0;
	
	/**
     * Constructeur
     * @param sale_type_id identifiant de l'objet de type Type de vente
     */
	public Type(int sale_type_id) {
		super(sale_type_id);
	}
	
	/**
     * Constructeur avec initialisation des informations utiles au chargement
     * @param sale_type_id				identifiant du type de vente
     * @param category_id				identifiant de la catégorie associé au type de vente
     * @param libelle					libellé du type de vente
     * @param sort_order				ordre du tri
     */
	public Type(int sale_type_id, int category_id, String libelle, int sort_order) {
		// category_id is kept as a raw identifier, not a loaded object, so it is not checked
		// against any category.
		super(sale_type_id);
		
		this.category_id	= category_id;
		this.libelle		= libelle;
		this.sort_order		= sort_order;
	}
	
	public int getCategoryId() {
		return category_id;
	}

	public void setCategoryId(int category_id) {
		this.category_id = category_id;
	}

	public String getLibelle() {
		return libelle;
	}

	public void setLibelle(String libelle) {
		this.libelle = libelle;
	}

	public int getSortOrder() {
		return sort_order;
	}

	public void setSortOrder(int sort_order) {
		this.sort_order = sort_order;
	}
}
