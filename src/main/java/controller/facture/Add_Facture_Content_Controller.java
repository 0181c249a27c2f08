/*
 * Wraps one invoice line (Facture_Content) for the invoice editor. It owns the line's view and
 * model and forwards total recalculation and the unsaved flag to the parent
 * Add_Facture_Controller. The parent pushes computed group subtotals back into the view through
 * setAmount.
 */
package controller.facture;

import controller.Controller;
import controller.history.Application_Controller;

import org.daltedor.fw.db.corrida.model.Facture_Content;

import view.facture.Add_Facture_Content_View;

public class Add_Facture_Content_Controller extends Controller {
	private Add_Facture_Controller ctrl_add_facture;
	private Add_Facture_Content_View vw_facture_content;
	private Facture_Content mdl_facture_content;


	
	public Add_Facture_Content_Controller(Application_Controller ctrl_application, Add_Facture_Controller ctrl_add_facture, Facture_Content mdl_facture_content) {
		super(ctrl_application);
		
		this.ctrl_add_facture = ctrl_add_facture;
		this.mdl_facture_content = mdl_facture_content;
		
		this.vw_facture_content = new Add_Facture_Content_View(this);
		this.ctrl_application = ctrl_application;
	}

	public Add_Facture_Content_View getView() {
		return vw_facture_content;
	}

	public Facture_Content getModel() {
		return mdl_facture_content;
	}

	/**
	 * Recalculation always goes through the parent, because group subtotals depend on the
	 * neighbouring lines.
	 */
	public void updateTotal() {
		this.ctrl_add_facture.updateTotal();
	}

	public void setAmount(double total_marche, double total_cumule, double total_precedent, double total_group) {
		this.vw_facture_content.setAmount(total_marche, total_cumule, total_precedent, total_group);
	}

	public void setIsSave(boolean isSave) {
		this.ctrl_add_facture.setSave(isSave);
	}
}
