package org.daltedor.fw.db.analytic.model;

import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.db.bddc.model.Construction_Job;
import org.daltedor.fw.sig.model.Account;
import org.daltedor.fw.utility.date.SDate;

/**
 * Class permettant la gestion d'un ensemble de facture fournisseur
 */
public class Supplier_Invoice extends DBModel {
	private static final long serialVersionUID = 6752300483170398374L;
	
	// Variables
	protected Construction_Job construction_job = null;
	protected SDate created_date = null;
	protected Account write_by = null;
	protected Rct rct = null;
	/**
	 * Stored independently of created_date. No order between the two dates is enforced, and either
	 * may be null.
	 */
	protected SDate factured_date = null;
	protected Supplier supplier = null;
	protected String invoice_number = "";
	/**
	 * Unlike Sale_Complementary, the getters return unit_price and quantity without rounding.
	 */
	protected double unit_price = 0;
	protected double quantity = 0;
	/**
	 * Stored separately from unit_price and quantity and never derived from them. A quantity of 3
	 * at 10.0 with an amount of 25.0 is kept as given.
	 */
	protected double amount = 0;
	/**
	 * Plain int, not checked against any list. An invoice built from the identifier alone reports
	 * 0.
	 */
	protected int state_id = 0;
	
	/**
     * Constructeur
     * @param supplier_invoice_id identifiant de l'objet de type Facture Fournisseur
     */
	public Supplier_Invoice(int supplier_invoice_id) {
		// Only the identifier is set. Every reference stays null, invoice_number stays empty and
		// all numbers stay zero.
		super(supplier_invoice_id);
	}
	
	/**
     * Constructeur avec initialisation des informations utiles au chargement
     * @param supplier_invoice_id			identifiant de la facture fournisseur
     * @param construction_job				tache d'entretenance liée à la facture
     * @param created_date					date de création	
     * @param write_by						créateur de la facture fournisseur
     * @param rct							plan de reponse comptable lié à la facture
     * @param factured_date					date de facturation
     * @param supplier						fournisseur
     * @param invoice_number				numéro de la facture
     * @param unit_price					prix unitaire
     * @param quantity						quantité
     * @param amount						montant
     * @param state_id						etat de la facture
     */
	public Supplier_Invoice(int supplier_invoice_id, Construction_Job construction_job, SDate created_date, Account write_by, Rct rct, SDate factured_date, Supplier supplier, String invoice_number, double unit_price, double quantity, double amount, int state_id) {
		// Chains to the one-argument constructor rather than calling super directly, so anything
		// added there also runs here.
		this(supplier_invoice_id);
		
		this.construction_job	= construction_job;
		this.created_date		= created_date;
		this.write_by			= write_by;
		this.rct				= rct;
		this.factured_date		= factured_date;
		this.supplier			= supplier;
		this.invoice_number		= invoice_number;
		this.unit_price 		= unit_price;
		this.quantity 			= quantity;
		this.amount 			= amount;
		this.state_id			= state_id;
	}

	public Construction_Job getConstructionJob() {
		return construction_job;
	}

	public void setConstructionJob(Construction_Job construction_job) {
		this.construction_job = construction_job;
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

	public Rct getRct() {
		return rct;
	}

	public void setRct(Rct rct) {
		this.rct = rct;
	}

	public SDate getFacturedDate() {
		return factured_date;
	}

	public void setFacturedDate(SDate factured_date) {
		this.factured_date = factured_date;
	}

	public Supplier getSupplier() {
		return supplier;
	}

	public void setSupplier(Supplier supplier) {
		this.supplier = supplier;
	}

	public String getInvoiceNumber() {
		return invoice_number;
	}

	public void setInvoiceNumber(String invoice_number) {
		this.invoice_number = invoice_number;
	}

	public double getUnitPrice() {
		return unit_price;
	}

	public void setUnitPrice(double unit_price) {
		this.unit_price = unit_price;
	}

	public double getQuantity() {
		return quantity;
	}

	public void setQuantity(double quantity) {
		this.quantity = quantity;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public int getStateId() {
		return state_id;
	}

	public void setStateId(int state_id) {
		this.state_id = state_id;
	}
}
