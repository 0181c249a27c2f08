package org.daltedor.fw.db.analytic.model;

import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.db.bddc.model.Construction_Job;
import org.daltedor.fw.sig.model.Account;
import org.daltedor.fw.utility.date.SDate;

/**
 * Class permettant la gestion d'une vente
 */
public class Sale extends DBModel {
	private static final long serialVersionUID = -2054583913810162636L;
	
	// Variables
	protected Construction_Job construction_job = null;
	/**
	 * Starts as empty text, but the full constructor copies whatever is passed, null included.
	 */
	protected String title = "";
	protected String description = "";
	/**
	 * The creation date and the author are not filled in automatically. They stay null unless
	 * passed or set.
	 */
	protected SDate created_date = null;
	protected Account write_by = null;
	
	/**
     * Constructeur
     * @param sale_id identifiant de l'objet de type Vente
     */
	public Sale(int sale_id) {
		// Only the identifier is set. The job and the author stay null and the text fields stay
		// empty.
		super(sale_id);
	}
	
	/**
     * Constructeur avec initialisation des informations utiles au chargement
     * @param sale_id				identifiant de la vente
     * @param construction_job		tache d'entretenance liée à la vente
     * @param title					titre de la vente
     * @param description			description de la vente
     * @param created_date			date de création
     * @param write_by				utilisateur à l'origine de la création de la vente
     */
	public Sale(int sale_id, Construction_Job construction_job, String title, String description, SDate created_date, Account write_by) {
		// The link to the job is held here, so Sale_Complementary reaches the job only through its
		// Sale.
		super(sale_id);
		
		this.construction_job	= construction_job;
		this.title				= title;
		this.description		= description;
		this.created_date		= created_date;
		this.write_by			= write_by;
	}
	
	public Construction_Job getConstructionJob() {
		return construction_job;
	}

	public void setConstructionJob(Construction_Job construction_job) {
		this.construction_job = construction_job;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public SDate getCreatedDate() {
		return created_date;
	}

	public void setCreatedDate(SDate created_date) {
		this.created_date = created_date;
	}

	public Account getWriteBy() {
		return write_by;
	}

	public void setWriteBy(Account write_by) {
		this.write_by = write_by;
	}
}
