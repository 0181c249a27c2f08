package controller.detail;

import controller.Controller;
import controller.history.Application_Controller;
import controller.state.Search_State_Controller;

import database.Detail_DB;

import java.util.LinkedHashMap;
import java.util.List;

import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.db.bddc.model.Construction_Site;
import org.daltedor.fw.db.bddc.model.Dossier;
import org.daltedor.fw.db.corrida.dao.Commande_DBAO;
import org.daltedor.fw.db.corrida.dao.Facture_Rel_DBAO;
import org.daltedor.fw.db.corrida.dao.History_DBAO;
import org.daltedor.fw.db.corrida.dao.Relance_Fact_DBAO;
import org.daltedor.fw.db.corrida.dao.State_DBAO;
import org.daltedor.fw.db.corrida.model.Commande;
import org.daltedor.fw.db.corrida.model.Facture;
import org.daltedor.fw.db.corrida.model.History;
import org.daltedor.fw.db.corrida.model.State;
import org.daltedor.fw.layout.contener.SInternalFrame;
import org.daltedor.fw.utility.date.SDate;

import view.detail.Detail_Dossier_View;

/**
 * Classe de controle de la vue View.Detail_Dossier_View
 */
public class Detail_Dossier_Controller extends Controller
{
	private Detail_Dossier_View vw_detail_dossier;
	private Dossier dossier = null;
	private Construction_Site construction_site = null;
	private Search_State_Controller ctrl_search_state = null;
	private LinkedHashMap<Commande, LinkedHashMap<DBModel, List<DBModel>>> datas = new LinkedHashMap<>();
	private DBModel selected_model = null;
	
	/**
	 * Le constructeur
	 * @param ctrl_application - Controller - Controleur principale de l'application
	 * @param dossier - Dossier - Le modèle dossier dont on veut les informations
	 * @param cs - Construction_Site - Le modèle Site associé au dossier dont on veut les informations
	 * @param selected_model - DBModel - Le modèle passé en paramètre à sélectionner au chargement de la vue
	 */
	public Detail_Dossier_Controller(Application_Controller ctrl_application, Dossier dossier, Construction_Site cs, DBModel selected_model)
	{
		super(ctrl_application);
		this.dossier = dossier;
		this.construction_site = cs;
		this.selected_model = selected_model;
		// The map and the selected model are assigned before the view is constructed with this
		// controller, so the view can read them through the getters.
		this.datas = new Detail_DB().getData(dossier, cs);
		vw_detail_dossier = new Detail_Dossier_View(this);
		vw_detail_dossier.setVisible(true);
		ctrl_search_state = new Search_State_Controller(ctrl_application);
	}
	
	/**
	 * Change l'état du modèle passé en paramètre via un panel de recherche
	 * @param model - DBModel - Le modèle dont il faut changer l'état
	 */
	public void setState(DBModel model)
	{
		// Only Commande and Facture models can change state. For any other model nothing is
		// written, but the dashboard is still refreshed below.
		if(model instanceof Commande)
		{
			Commande c = (Commande) model;
			State new_state = (State) ctrl_search_state.show(c.getState().getShortValue());
			// A null result means no state was chosen in the search panel, so neither the database
			// nor the history is touched.
			if(new_state != null)
			{
				new Commande_DBAO("com").updateState(c, new_state.getDbId());
				History h = new History(-1, History_DBAO.COMMANDE, c, ctrl_application.getConnectedAccount(), new SDate(), 
						"Passage de l'état " + c.getState() + " à l'état " + new_state);
				new History_DBAO("h").insert(h);
				// Settling a commande removes the reminders of the commande itself and of every
				// facture linked to it.
				if(new_state.getDbId() == State_DBAO.SOLDE)
				{
					new Relance_Fact_DBAO("rel", -1).deleteWithModel(c);
					for(Facture f : new Facture_Rel_DBAO("fact").getWithCommande(c))
						new Relance_Fact_DBAO("rel", -1).deleteWithModel(f);
				}
				updateDatas();
			}
		}
		else if(model instanceof Facture)
		{
			Facture f = (Facture) model;
			State new_state = (State) ctrl_search_state.show(f.getState().getShortValue());
			if(new_state != null)
			{
				new Facture_Rel_DBAO("fact").updateState(f, new_state.getDbId());
				History h = new History(-1, History_DBAO.FACTURE, f, ctrl_application.getConnectedAccount(), new SDate(), 
						"Passage de l'état " + f.getState() + " à l'état " + new_state);
				new History_DBAO("h").insert(h);
				// Settling a facture removes only that facture's own reminders.
				if(new_state.getDbId() == State_DBAO.SOLDE)
				{
					new Relance_Fact_DBAO("rel", -1).deleteWithModel(f);
				}
				updateDatas();
			}
		}
		// This runs whether or not a state was changed.
		ctrl_application.getView().updateDashboard();
	}
	
	/**
	 * Getter de attribut selected_model
	 * @return le DBModel sélectionné
	 */
	public DBModel getSelectedModel()
	{
		return this.selected_model;
	}
	
	/**
	 * Setter de l'attribut selected_model
	 * @param selected_model - DBModel - Le nouveau DBModel sélectionné
	 */
	public void setSelectedModel(DBModel selected_model)
	{
		this.selected_model = selected_model;
	}
	
	/**
	 * Getter de l'attribut dossier
	 * @return - Le dossier associé
	 */
	public Dossier getDossier()
	{
		return this.dossier;
	}
	
	/**
	 * Getter de l'attribut construction_site
	 * @return - Le modèle Construction_Site associé au dossier
	 */
	public Construction_Site getConstructionSite()
	{
		return this.construction_site;
	}
	
	/**
	 * Getter de la vue
	 * @return - La vue Detail_Dossier_View
	 */
	public SInternalFrame getView()
	{
		return this.vw_detail_dossier;
	}
	
	/**
	 * Met à jour les listes de choix accessibles depuis cette vue
	 */
	public void updateState()
	{
		this.ctrl_search_state.updateModel();
	}
	
	/**
	 * Met à jour les données de la vue en récupérant de nouvelles données en base
	 */
	public void updateDatas()
	{
		// The previous map is emptied before the reference is replaced, so a map obtained earlier
		// from getDatas ends up empty rather than holding old data.
		datas.clear();
		datas = new Detail_DB().getData(this.dossier, this.construction_site);
		vw_detail_dossier.insertData();
	}
	
	/**
	 * Getter de l'objet agrégé des données
	 * @return - Les données
	 */
	public LinkedHashMap<Commande, LinkedHashMap<DBModel, List<DBModel>>> getDatas()
	{
		// This returns the live map, not a copy, and updateDatas replaces it on each reload.
		return this.datas;
	}
}
