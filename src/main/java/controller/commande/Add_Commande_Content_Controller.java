/*
 * Per-line controller for an order being edited. It owns one Commande_Content model and its row
 * view, and forwards add, move and remove requests to the parent Add_Commande_Controller using
 * this line's current index. Each such edit marks the order unsaved, and the reference picker is
 * held in its own Commande_Reference_Controller.
 */
package controller.commande;

import controller.history.Application_Controller;

import org.daltedor.fw.db.corrida.model.Commande_Content;
import org.daltedor.fw.db.corrida.model.Commande_Reference;

import view.commande.Add_Commande_Content_View;

public class Add_Commande_Content_Controller {
    private Application_Controller ctrl_application;
    private Add_Commande_Controller ctrl_add_commande;
	private Add_Commande_Content_View vw_commande_content;
	private Commande_Content mdl_commande_content;
	private Commande_Reference_Controller ctrl_commande_reference;
	private boolean readOnly = false;

	
	public Add_Commande_Content_Controller(Application_Controller ctrl_application,Add_Commande_Controller ctrl_add_commande,Commande_Content mdl_commande_content) {
        this.ctrl_add_commande = ctrl_add_commande;
		// A null model means a new, blank line, so a fresh Commande_Content(-1) is created
		// instead.
		if(mdl_commande_content == null)
			this.mdl_commande_content = new Commande_Content(-1);
		else
			this.mdl_commande_content = mdl_commande_content;
		
		vw_commande_content = new Add_Commande_Content_View(this);
		ctrl_commande_reference = new Commande_Reference_Controller();
        this.ctrl_application = ctrl_application;
	}
	
    public void setReadOnly(boolean readOnly) {
        vw_commande_content.setReadOnly(readOnly);
        this.readOnly = readOnly;
    }
	
    public boolean getReadOnly() {
        return this.readOnly;
    }
	
	public Add_Commande_Content_View getView() {
		return this.vw_commande_content;
	}
	
	public Commande_Content getModel() {
		return this.mdl_commande_content;
	}
	
    public Application_Controller getApplicationController() {
        return this.ctrl_application;
    }
	
	/**
	 * type is added to this line's index: with index 3, type 0 inserts the new line at position 3
	 * (before this one) and type 1 inserts it at 4 (after it).
	 */
	public void addLine(int type) {
		ctrl_add_commande.addLine(mdl_commande_content.getIndex()+type);
		setIsSave(false);
	}
	
    /**
     * type is the signed offset for the parent, which ignores a move that would leave the list,
     * such as moving the first line by -1.
     */
    public void moveLine(int type) {
		ctrl_add_commande.moveLine(mdl_commande_content.getIndex(),type);
		setIsSave(false);
	}
	
	public void removeLine() {
		ctrl_add_commande.removeLine(mdl_commande_content.getIndex());
		setIsSave(false);
	}
	
	public void updateTotal() {
		ctrl_add_commande.updateTotal();
	}
	
	/**
	 * Keeps model and view in step; the parent's group pass uses this to write a group sum onto
	 * the closing line.
	 */
	public void setAmountHt(double amount_ht) {
	    mdl_commande_content.setAmountHt(amount_ht);
	    vw_commande_content.setAmountHt(amount_ht);
	}
	
	public void setIsSave(boolean isSave) {
		ctrl_add_commande.setSave(isSave);
	}
	
	public Commande_Reference openCommandeReferenceView() {
		return this.ctrl_commande_reference.show();
	}
	
	public void updateCommandeReference() {
		this.ctrl_commande_reference.updateModel();
	}

}
