/*
 * Loads every commande reference from the database into a list, hands the list to a selection
 * view, and returns whichever reference the view reported through setSelectedCommandeReference.
 * updateModel reloads the list from the database, and show pushes the current list to the view
 * before displaying it.
 */
package controller.commande;

import java.util.ArrayList;
import java.util.List;

import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.db.corrida.dao.Commande_Reference_DBAO;
import org.daltedor.fw.db.corrida.model.Commande_Reference;

import view.commande.Commande_Reference_View;

public class Commande_Reference_Controller {
	private Commande_Reference_View vw_commande_reference;
	private List<Commande_Reference> commande_references = new ArrayList<Commande_Reference>();
	private Commande_Reference selected = null;
	
	public Commande_Reference_Controller() {
		vw_commande_reference = new Commande_Reference_View(this);
		commande_references.clear();
		for(DBModel model : new Commande_Reference_DBAO("cr").getAll(true))
			commande_references.add((Commande_Reference) model);
		vw_commande_reference.setTableModel(commande_references);
	}
	
	/**
	 * selected is never cleared here, so if no new choice is made the previous selection is
	 * returned.
	 */
	public Commande_Reference show() {
		vw_commande_reference.setTableModel(commande_references);
		vw_commande_reference.computePosition();
		vw_commande_reference.setVisible(true);
		
		return selected;
	}
	
	public void setSelectedCommandeReference(Commande_Reference cr) {
		selected = cr;
	}

	public void updateModel() {
		commande_references.clear();
		for(DBModel model : new Commande_Reference_DBAO("cr").getAll(true))
			commande_references.add((Commande_Reference) model);
	}
}
