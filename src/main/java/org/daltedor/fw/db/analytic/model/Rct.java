package org.daltedor.fw.db.analytic.model;

import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.db.bddc.model.Society;

/**
 * Class permettant la gestion d'un plan de reponse comptable
 */
public class Rct extends DBModel {
	/**
	 * Same value as Day_Save's serialVersionUID. Serialization also checks the class name.
	 */
	private static final long serialVersionUID = -3685249180665711874L;
	
	// Variables
	protected Type type = null;
	/**
	 * Held as an int. Leading zeros of an account number are lost, and numbers above 2147483647 do
	 * not fit.
	 */
	protected int compte_number = 0;
	/**
	 * Text fields start empty rather than null, but the full constructor and the setters accept
	 * null.
	 */
	protected String libelle = "";
	protected String nature = "";
	protected Society society = null;
	
	/**
     * Constructeur
     * @param rct_id				identifiant de l'objet de type Plan de reponse comptable
     */
	public Rct(int rct_id) {
		super(rct_id);
	}
	
	/**
     * Constructeur avec initialisation des informations utiles au chargement
     * @param rct_id				identifiant de l'objet de type Plan de reponse comptable
     * @param type					Type du PRC
     * @param compte_number			numéro de compte
     * @param libelle				libellé du PRC
     * @param nature				nature du PRC
     * @param society				Société
     */
	public Rct(int rct_id, Type type, int compte_number, String libelle, String nature, Society society) {
		super(rct_id);
		
		this.type				= type;
		this.compte_number		= compte_number;
		this.libelle			= libelle;
		this.nature				= nature;
		this.society			= society;
	}
	
	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	public int getCompteNumber() {
		return compte_number;
	}

	public void setCompteNumber(int compte_number) {
		this.compte_number = compte_number;
	}

	public String getLibelle() {
		return libelle;
	}

	public void setLibelle(String libelle) {
		this.libelle = libelle;
	}

	public String getNature() {
		return nature;
	}

	public void setNature(String nature) {
		this.nature = nature;
	}

	public Society getSociety() {
		return society;
	}

	public void setSociety(Society society) {
		this.society = society;
	}
}
