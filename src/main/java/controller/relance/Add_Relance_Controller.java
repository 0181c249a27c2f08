/*
 * Records the action taken on a pending relance as a Relance_History and logs it in the history
 * table. It then deletes the pending relance, inserts any follow-up, and tells the application
 * which dossier and construction site changed. The constructor stamps the history entry with the
 * connected account and the current date before opening the dialog. When no follow-up was given
 * and the old relance has type id 1, save also validates the facture and schedules a new relance.
 */
package controller.relance;

import javax.swing.JOptionPane;

import controller.Controller_Add_Dialog;
import controller.history.Application_Controller;

import org.daltedor.fw.db.corrida.dao.Definition_DBAO;
import org.daltedor.fw.db.corrida.dao.Facture_DBAO;
import org.daltedor.fw.db.corrida.dao.History_DBAO;
import org.daltedor.fw.db.corrida.dao.Relance_DBAO;
import org.daltedor.fw.db.corrida.dao.Relance_History_DBAO;
import org.daltedor.fw.db.corrida.dao.State_DBAO;
import org.daltedor.fw.db.corrida.model.Commande;
import org.daltedor.fw.db.corrida.model.Definition;
import org.daltedor.fw.db.corrida.model.Facture;
import org.daltedor.fw.db.corrida.model.History;
import org.daltedor.fw.db.corrida.model.Relance;
import org.daltedor.fw.db.corrida.model.Relance_History;
import org.daltedor.fw.layout.pane.SOptionPane;
import org.daltedor.fw.utility.date.SDate;

import view.relance.Add_Relance_View;

public class Add_Relance_Controller extends Controller_Add_Dialog {

	/**
	 * The pending relance being answered; save deletes it every time.
	 */
	private Relance old_relance = null;
	/**
	 * Optional follow-up; while null, save may take the type 1 path and nothing replaces the old
	 * relance.
	 */
	private Relance relance = null;
	
	public Add_Relance_Controller(Application_Controller ctrl_application, Relance relance) {
		super(ctrl_application);
		model = new Relance_History(relance);
		((Relance_History)model).setAccount(ctrl_application.getConnectedAccount());
		((Relance_History)model).setActionDate(new SDate());
		old_relance = relance;
		vw_add_dialog = new Add_Relance_View(this);
		vw_add_dialog.setVisible(true);
	}

	public void setNewRelance(Relance relance) {
		this.relance = relance;
	}
	
	@Override
	public void save() {
		Relance_History rh = ((Relance_History)model);
		
		// A dbId of -1 means a new entry; the id returned by the insert is stored back, so a
		// second save updates instead.
		if(rh.getDbId()==-1) {
			rh.setDbId(new Relance_History_DBAO("rh").insert(rh));
			History history = new History(-1,History_DBAO.RELANCE,rh,ctrl_application.getConnectedAccount(),new SDate(),"Ajout d'une Relance.");
			new History_DBAO("h").insert(history);
		}else {
			new Relance_History_DBAO("rh").update(rh);
			History history = new History(-1,History_DBAO.RELANCE,rh,ctrl_application.getConnectedAccount(),new SDate(),"Modification d'une Relance.");
			new History_DBAO("h").insert(history);
		}
		
		// No follow-up given for a type 1 relance: validate the facture and schedule the next relance
		if(relance==null && old_relance.getType().getId() == 1) {
			if(old_relance.getObject() instanceof Facture) {
				Facture f = (Facture)old_relance.getObject();
				// The validation date comes from the history action date, not from today.
				f.setFactureValidation(new SDate(rh.getActionDate()));
				new Facture_DBAO("fact").update(f);
				
				// The state changes only on Yes.
				if(SOptionPane.showYesNoMessage("Facture", "Voulez-vous passer la facture à l'état Validée ? (Etat actuel : "+f.getState().getLongValue()+")")==JOptionPane.YES_OPTION) {
					new Facture_DBAO("fact").updateState(f, State_DBAO.VALIDEE);
				}
			}
			
			if(((Relance_History)model).getObject() instanceof Facture) {
				// The scheduled relance has type id 2 and mode id 1, starts today and falls due on
				// the facture's echeance.
				Relance r = new Relance(-1,new Definition(-1,Definition_DBAO.RELANCE_TYPE,2,""),new Definition(-1,Definition_DBAO.RELANCE_MODE,1,""),((Relance_History)model).getObject(),new SDate(),((Facture)((Relance_History)model).getObject()).getEcheance(),((Relance_History)model).getCc());
				new Relance_DBAO("rel",-1).insert(r);
			}
		}
		
		// Deleted whether or not a follow-up is inserted.
		new Relance_DBAO("rel",-1).delete(old_relance);
		
		if(relance!=null) {
			new Relance_DBAO("rel",-1).insert(relance);
		}
		
		// Both ids stay -1 when the object is neither a Commande nor a Facture.
		int dossier_id = -1;
		int construction_site_id = -1;
		
		if(rh.getObject() instanceof Commande) {
			dossier_id = ((Commande)rh.getObject()).getDossier().getDbId();
			construction_site_id = ((Commande)rh.getObject()).getConstructionSite().getDbId();
		}else if(rh.getObject() instanceof Facture) {
			dossier_id = ((Facture)rh.getObject()).getCommande().getDossier().getDbId();
			construction_site_id = ((Facture)rh.getObject()).getCommande().getConstructionSite().getDbId();
		}
		
		ctrl_application.activeUpdate("ADD_RELANCE", dossier_id, construction_site_id);
	}
}
