package org.daltedor.fw.db.analytic.model;

import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.db.bddc.model.Society;

/**
 * Class permettant la gestion des fournisseurs
 */
public class Supplier extends DBModel {
	private static final long serialVersionUID = -8424685420694833745L;
	
	// Variables
	protected String name = "";
	/**
	 * Held as an int, with the same limits as Rct: no leading zeros and no value above 2147483647.
	 */
	protected int compte_number = 0;
	protected Society society = null;
	
	/**
     * Constructeur
     * @param supplier_id			identifiant de l'objet de type Fournisseur
     */
	public Supplier(int supplier_id) {
		// The name stays empty, the society null and the account number zero until set.
		super(supplier_id);
	}
	
	/**
     * Constructeur avec initialisation des informations utiles au chargement
     * @param supplier_id			identifiant de l'objet de type Fournisseur
     * @param name					nom du fournisseur
     * @param compte_number			numéro de compte
     * @param society				Société
     */
	public Supplier(int supplier_id, String name, int compte_number, Society society) {
		super(supplier_id);
		
		this.name				= name;
		this.compte_number		= compte_number;
		this.society			= society;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCompteNumber() {
		return compte_number;
	}

	public void setCompteNumber(int compte_number) {
		this.compte_number = compte_number;
	}

	public Society getSociety() {
		return society;
	}

	public void setSociety(Society society) {
		this.society = society;
	}
}
