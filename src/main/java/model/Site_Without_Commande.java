/*
 * Value holder pairing a dossier, its client and society, an optional construction site and the
 * week it is filed under, plus a facturable flag. It is filled once through the constructor; only
 * the flag can change afterwards.
 */
package model;

import org.daltedor.fw.db.bddc.model.Client;
import org.daltedor.fw.db.bddc.model.Construction_Site;
import org.daltedor.fw.db.bddc.model.Dossier;
import org.daltedor.fw.db.bddc.model.Society;

/**
 * A construction site (or a dossier without any, then the site is null) that has no commande yet,
 * with the week of its rdc commande. Built by Site_Without_Commande_DB.
 */
public class Site_Without_Commande {

	///
	/// ATTRIBUTES
	///

	private Dossier dossier = null;
	private Client client = null;
	private Society society = null;
	private Construction_Site construction_site = null;
	private Week week = null;
	/**
	 * Not passed to the constructor: stays false until setIsFacturable is called, so a fresh
	 * instance always reads as not facturable.
	 */
	private boolean is_facturable = false;

	///
	/// CONSTRUCTOR
	///

	public Site_Without_Commande( Dossier dossier , Client client , Society society , Construction_Site construction_site , Week week ) {
		this.dossier = dossier;
		this.client = client;
		this.society = society;
		this.construction_site = construction_site;
		this.week = week;
	}

	///
	/// METHODS
	///

	public Dossier getDossier() {
		return this.dossier;
	}
	public Client getClient() {
		return this.client;
	}
	public Society getSociety() {
		return this.society;
	}
	public Construction_Site getConstructionSite() {
		return this.construction_site;
	}
	public Week getWeek() {
		return this.week;
	}
	public boolean getIsFacturable() {
		return this.is_facturable;
	}
	/**
	 * The only setter; every other field keeps the reference given to the constructor.
	 */
	public void setIsFacturable( boolean is_facturable ) {
		this.is_facturable = is_facturable;
	}

}
