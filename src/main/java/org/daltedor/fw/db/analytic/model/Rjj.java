package org.daltedor.fw.db.analytic.model;

import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.db.bddc.model.Construction_Job;

/**
 * Class permettant la gestion d'une relation de tache d'entretenance
 */
public class Rjj extends DBModel {
	private static final long serialVersionUID = 6246885556219816066L;
	
	// Variables
	protected Construction_Job master_construction_job = null;
	/**
	 * Both ends are plain references. Nothing here requires them to be non-null or different, so a
	 * job may be linked to itself.
	 */
	protected Construction_Job slave_construction_job = null;
	
	/**
     * Constructeur
     * @param rjj_id	identifiant de l'objet de type Relation de tache d'entretenance
     */
	public Rjj(int rjj_id) {
		// Both jobs stay null until they are set.
		super(rjj_id);
	}
	
	/**
     * Constructeur avec initialisation des informations utiles au chargement
     * @param rjj_id					identifiant de l'objet de type Relation de tache d'entretenance
     * @param master_construction_job	tache d'entretenance maitre
     * @param slave_construction_job	tache d'entretenance slave
     */
	public Rjj(int rjj_id, Construction_Job master_construction_job, Construction_Job slave_construction_job) {
		// Master and slave are kept in the order given, so swapping the arguments reverses the
		// relation.
		super(rjj_id);
		
		this.master_construction_job = master_construction_job;
		this.slave_construction_job = slave_construction_job;
	}
	
	/**
	 * Retourne la tache d'entretenance maitre
	 */
	public Construction_Job getMasterConstructionJob() {
		return this.master_construction_job;
	}
	
	/**
	 * Modifie la tache d'entretenance maitre
	 * @param job tache d'entretenance maitre
	 */
	public void setMasterConstructionJob(Construction_Job job) {
		this.master_construction_job = job;
	}
	
	/**
	 * Retourne la tache d'entretenance slave
	 */
	public Construction_Job getSlaveConstructionJob() {
		return this.slave_construction_job;
	}
	
	/**
	 * Modifie la tache d'entretenance slave
	 * @param job tache d'entretenance slave
	 */
	public void setSlaveConstructionJob(Construction_Job job) {
		this.slave_construction_job = job;
	}
}
