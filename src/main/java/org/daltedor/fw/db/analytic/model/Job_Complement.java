package org.daltedor.fw.db.analytic.model;

import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.db.bddc.model.Construction_Job;

/**
 * Class permettant la gestion d'un ensemble de complément d'informations sur les taches d'entretenance
 */
public class Job_Complement extends DBModel {
	/**
	 * Same value as Rjj's serialVersionUID. Serialization still tells the two classes apart by
	 * class name.
	 */
	private static final long serialVersionUID = 6246885556219816066L;
	
	// Variables
	protected Construction_Job construction_job = null;
	/**
	 * The three amounts default to zero, so a zero read back cannot be told apart from one never
	 * set.
	 */
	protected double personal_cost = 0;
	protected double material_cost = 0;
	protected double unavailability = 0;
	
	/**
     * Constructeur
     * @param job_complement_id	identifiant de l'objet de type Complément d'informations sur une tache d'entretenance
     */
	public Job_Complement(int job_complement_id) {
		// Leaves the job null, so callers reading getConstructionJob on an object built this way
		// must handle null.
		super(job_complement_id);
	}
	
	/**
     * Constructeur avec initialisation des informations utiles au chargement
     * @param job_complement_id			identifiant de l'objet de type Complément d'informations sur une tache d'entretenance
     * @param construction_job			tache d'entretenance concernée
     * @param personal_cost				coût du personnel
     * @param material_cost				coût du matériel
     * @param unavailability			indisponibilité
     */
	public Job_Complement(int job_complement_id, Construction_Job construction_job, double personal_cost, double material_cost, double unavailability) {
		// Values are stored as passed with no range check, so negative costs or unavailability are
		// kept.
		super(job_complement_id);
		
		this.construction_job	= construction_job;
		this.personal_cost		= personal_cost;
		this.material_cost		= material_cost;
		this.unavailability		= unavailability;
	}
	
	public Construction_Job getConstructionJob() {
		return construction_job;
	}

	public void setConstructionJob(Construction_Job construction_job) {
		this.construction_job = construction_job;
	}

	public double getPersonalCost() {
		return personal_cost;
	}

	public void setPersonalCost(double personal_cost) {
		this.personal_cost = personal_cost;
	}

	public double getMaterialCost() {
		return material_cost;
	}

	public void setMaterialCost(double material_cost) {
		this.material_cost = material_cost;
	}

	public double getUnavailability() {
		return unavailability;
	}

	public void setUnavailability(double unavailability) {
		this.unavailability = unavailability;
	}
}
