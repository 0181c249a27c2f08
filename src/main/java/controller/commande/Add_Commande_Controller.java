/*
 * Creates or edits an order (Commande) together with its ordered content lines, then validates and
 * stores them. Two constructors start a new order, from a site without an order or from a dossier
 * plus construction site, and fill in defaults from the database; the third reloads an existing
 * order and its lines. Each line is an Add_Commande_Content_Controller whose model index is
 * renumbered after every add, remove or move, and updateTotal writes group subtotals onto closing
 * group lines. save runs verification, inserts or updates the order and lines, logs a History
 * entry, opens the order's view and disposes the edit window.
 */
package controller.commande;

import javax.swing.JOptionPane;

import controller.Controller;
import controller.client.Get_Client_Controller;
import controller.history.Application_Controller;
import controller.reference.Search_Reference_Controller;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import model.Site_Without_Commande;

import org.daltedor.fw.bddclink.web.BddcBrowserAccess;
import org.daltedor.fw.db.bddc.dao.Client_DBAO;
import org.daltedor.fw.db.bddc.dao.Construction_Site_DBAO;
import org.daltedor.fw.db.bddc.dao.Rsv_DBAO;
import org.daltedor.fw.db.bddc.dao.Society_DBAO;
import org.daltedor.fw.db.bddc.model.Client;
import org.daltedor.fw.db.bddc.model.Construction_Site;
import org.daltedor.fw.db.bddc.model.Dossier;
import org.daltedor.fw.db.corrida.dao.Cc_DBAO;
import org.daltedor.fw.db.corrida.dao.Commande_Content_DBAO;
import org.daltedor.fw.db.corrida.dao.Commande_DBAO;
import org.daltedor.fw.db.corrida.dao.History_DBAO;
import org.daltedor.fw.db.corrida.dao.Reference_DBAO;
import org.daltedor.fw.db.corrida.dao.State_DBAO;
import org.daltedor.fw.db.corrida.model.Cc;
import org.daltedor.fw.db.corrida.model.Commande;
import org.daltedor.fw.db.corrida.model.Commande_Content;
import org.daltedor.fw.db.corrida.model.History;
import org.daltedor.fw.db.corrida.model.Reference;
import org.daltedor.fw.db.corrida.model.State;
import org.daltedor.fw.layout.pane.SOptionPane;
import org.daltedor.fw.utility.date.SDate;
import org.daltedor.fw.utility.number.NumberTools;

import view.commande.Add_Commande_View;

public class Add_Commande_Controller extends Controller {
	private Add_Commande_View vw_add_commande = null;
	private Get_Client_Controller ctrl_search_client = null;
	private Search_Reference_Controller ctrl_search_reference = null;
	/**
	 * Ordered line controllers; computeContentIndex keeps each model's index equal to its list
	 * position.
	 */
	private List<Add_Commande_Content_Controller> ctrl_commande_contents = new ArrayList<Add_Commande_Content_Controller>();
	private Commande commande;
	private boolean isFactured = false;
	
	public Add_Commande_Controller(Application_Controller ctrl_application,Site_Without_Commande mdl_swc) {
        super(ctrl_application);
		commande = new Commande();
		
		commande.setDossier(mdl_swc.getDossier());
		// A client with billing data gets its stored Cc; otherwise a placeholder Cc with dbId -1
		// is attached, which verification rejects, so such an order cannot be saved.
		if(new Cc_DBAO("cc").isFacturable(mdl_swc.getClient())) {
			commande.setCc(new Cc_DBAO("cc").getWithBddcClient(mdl_swc.getClient()));
		}
		else
			commande.setCc(new Cc(-1,mdl_swc.getClient(),null));
		commande.setConstructionSite(mdl_swc.getConstructionSite());
		commande.setState((State) new State_DBAO("s").getWithId(State_DBAO.SANS_ETAT,true));
		commande.setCreatedDate(new SDate());
		commande.setFacturedDate(new SDate());
		commande.setSignatureDate(new SDate());
	    commande.setResponsible(ctrl_application.getConnectedAccount());
		commande.setSociety(mdl_swc.getSociety());
		commande.computeCommandeNumber();

		commande.setAutoLiquidation(false);
		commande.setTrancheNumber(new Construction_Site_DBAO("cs").computeTrancheNumber(mdl_swc.getConstructionSite().getDbId(), mdl_swc.getDossier().getDbId()));
		commande.setCommandeReference(new Reference_DBAO("ref").getWithId(1));
		
		vw_add_commande = new Add_Commande_View(this);
		vw_add_commande.setVisible(true);
		
		ctrl_search_client = new Get_Client_Controller(ctrl_application);
		ctrl_search_reference = new Search_Reference_Controller(ctrl_application);
    }
	
	public Add_Commande_Controller(Application_Controller ctrl_application,Dossier dossier,Construction_Site cs) {
        super(ctrl_application);
		commande = new Commande();
		
		commande.setDossier(dossier);
		
		// Here no client is passed in, so it is looked up from the dossier, and the society
		// further down is found the same way.
		Client bddc_client = new Client_DBAO("cli").getClientAdju(dossier);
		if(new Cc_DBAO("cc").isFacturable(bddc_client)) {
			commande.setCc(new Cc_DBAO("cc").getWithBddcClient(bddc_client));
		}
		else
			commande.setCc(new Cc(-1,bddc_client,null));
		
		commande.setConstructionSite(cs);
		commande.setCreatedDate(new SDate());
		commande.setFacturedDate(new SDate());
		commande.setSignatureDate(new SDate());
		commande.setState((State) new State_DBAO("s").getWithId(State_DBAO.SANS_ETAT,true));
	    commande.setResponsible(ctrl_application.getConnectedAccount());
	    commande.setSociety(new Society_DBAO("soc").getSocietyWithDossier(dossier));
	    commande.computeCommandeNumber();
		commande.setTrancheNumber(new Construction_Site_DBAO("cs").computeTrancheNumber(cs.getDbId(), dossier.getDbId()));
		commande.setCommandeReference(new Reference_DBAO("ref").getWithId(1));
		
		vw_add_commande = new Add_Commande_View(this);
		vw_add_commande.setVisible(true);
		
		ctrl_search_client = new Get_Client_Controller(ctrl_application);
		ctrl_search_reference = new Search_Reference_Controller(ctrl_application);
    }
	
	public Add_Commande_Controller(Application_Controller ctrl_application,Commande commande) {
        super(ctrl_application);
		this.commande = commande;
		// The stored lines are loaded before the view is built, so getList() already holds them
		// when the view is created.
		commande.computeReference();
		
		List<Commande_Content> ccs = new Commande_Content_DBAO("cc").getAllWithCommande(commande);
		for(Commande_Content cc : ccs) {
			ctrl_commande_contents.add(new Add_Commande_Content_Controller(ctrl_application,this,cc));
		}
		
		vw_add_commande = new Add_Commande_View(this);
		vw_add_commande.setVisible(true);
		
		ctrl_search_client = new Get_Client_Controller(ctrl_application);
		vw_add_commande.setTitle("Modifier une Commande - "+getCommande().getSociety().getName());
		
		ctrl_search_reference = new Search_Reference_Controller(ctrl_application);
		
		// Group subtotals are computed once the loaded lines and the view both exist.
		updateTotal();
    }
	
	public void setIsFactured(boolean isFactured) {
		this.isFactured = isFactured;
	}
	
	public Add_Commande_View getView() {
		return vw_add_commande;
	}
    
    public Client searchClient(String value) {
        return (Client) ctrl_search_client.show(value);
    }
	
	public Reference searchReference(String value) {
		return (Reference) ctrl_search_reference.show(value);
	}
	
	public Commande getCommande() {
		return commande;
	}
	
	public boolean getIsFactured() {
		return this.isFactured;
	}
	
	public List<Add_Commande_Content_Controller> getList() {
		return this.ctrl_commande_contents;
	}
	
	/**
	 * -1 appends at the end; any other value inserts at that position and shifts later lines down.
	 * After either case the indexes are renumbered and the view resizes.
	 */
	public void addLine(int index) {
		if(index == -1)
			ctrl_commande_contents.add(new Add_Commande_Content_Controller(ctrl_application,this,null));
		else
			ctrl_commande_contents.add(index,new Add_Commande_Content_Controller(ctrl_application,this,null));
		computeContentIndex();
		vw_add_commande.computeContentSize();
	}
	
	/**
	 * index is a list position, which matches the model index kept by computeContentIndex.
	 */
	public void removeLine(int index) {
		ctrl_commande_contents.remove(index);
		computeContentIndex();
		vw_add_commande.computeContentSize();
	}
	
	public void moveLine(int index,int type) {
		if(index+type < 0)
			return;
		if(index+type >= ctrl_commande_contents.size())
			return;
		Add_Commande_Content_Controller ctrl_commande_content = ctrl_commande_contents.get(index);
		ctrl_commande_contents.remove(index);
		ctrl_commande_contents.add(index+type,ctrl_commande_content);
		computeContentIndex();
		vw_add_commande.computeContentSize();
	}
	
	/**
	 * Sets each model's index to its list position. It must run after every list change, because
	 * line controllers read getIndex() to address themselves.
	 */
	private void computeContentIndex() {
		for(int i=0;i < ctrl_commande_contents.size();i++) {
			ctrl_commande_contents.get(i).getModel().setIndex(i);
		}
	}
	
	public void updateTotal() {
	    // Does nothing until the view has been assigned.
	    if(vw_add_commande == null)
	        return;
		vw_add_commande.calcTotal();
		
		boolean onGroup = false;
		double total_group = 0.0;
		for(Add_Commande_Content_Controller ctrl : ctrl_commande_contents) {
			Commande_Content cc = ctrl.getModel();
			
			//--------------------------------------------------
            // ON DECLANCHE LA COLONNE GROUP DES QU'ON ARRIVE SUR
            // LA LIGNE GRP
            //--------------------------------------------------
            if(cc.getReference().getTypeId() == 1) {
                onGroup = true;
            }
            
            //------------------------------------------
            // ON CALCUL LE TOTAL GROUP
            //------------------------------------------
            if(cc.getReference().getTypeId() == 2) {
                // onGroup is cleared here, before the sum test below, so the closing line's amount
                // never feeds the next group; lines outside any group are not summed.
                ctrl.setAmountHt(total_group);
                total_group = 0;
                onGroup = false;
            }
            
            if(onGroup) { 
                total_group += cc.getAmountHt();
            }
		}
	}
	
	public void updateReference() {
		ctrl_search_reference.updateModel();
	}
	
	public void updateClient() {
		ctrl_search_client.updateModel();
	}
	
	public void updateCommandeReference() {
		for(Add_Commande_Content_Controller ctrl : ctrl_commande_contents) {
			ctrl.updateCommandeReference();
		}
	}
	
	public void setSave(boolean isSave) {
		vw_add_commande.setSave(isSave);
	}
	
	/**
	 * Gathers messages into one string and shows them in a single dialog, returning false if any
	 * were found.
	 */
	public boolean verification() {
		String error = "";
		
		if(commande.getAmountNet() == 0 && error.isEmpty()) {
			error = "Le montant NET de la commande ne peut être égal à 0 !\n";
		}
		
		// decal counts open groups, +1 for a type 1 line and -1 for a type 2 line. Below 0 means a
		// closing line came before any opening, above 1 means openings follow each other, and
		// ending at 1 or more means a group is left open. Example: types 1,1,2,2 reach 2 and fail.
		int decal = 0;
		for(Add_Commande_Content_Controller ctrl : ctrl_commande_contents) {
			if(ctrl.getModel().getReference().getTypeId() == 2)
				decal--;
			else if(ctrl.getModel().getReference().getTypeId() == 1)
				decal++;
			
			if(decal < 0 && error.isEmpty())
				error += "Un 'EGRP' (Fin de Groupe) ne peut être placé avant le premier 'GRP' (Début de Groupe) !\n";
			else if(decal > 1 && error.isEmpty())
				error += "Plusieurs 'GRP' (Début de Groupe) se suivent sans être fermés par un 'ERGP' (Fin de Groupe)\n";
		}
		if(decal >= 1 && error.isEmpty())
			error += "Au moins 1 'GRP' (Début de Groupe) n'est pas fermé par un 'ERGP' (Fin de Groupe)\n";
		
		// This message is appended even when an earlier one exists, while each group check only
		// records a problem if none was found before.
		if(commande.getCc().getDbId() == -1)
			error += "Le client sélectionné ne possède pas les informations de Facturation nécessaires. Veuillez l'importer dans l'application via le menu 'Ajout -> Client'";
		
		
		if(!error.isEmpty()) {
			SOptionPane.showErrorMessage("Enregistrement", error);
			return false;			
		}
		
		return true;
	}
	
	public void save() {
		if(verification()) {
			// dbId -1 marks an order that is not stored yet. It is inserted first so its id exists
			// before the lines, which point to it through setCommande, are inserted.
			if(commande.getDbId() == -1) {
				commande.setDbId(new Commande_DBAO("com").insert(commande));
				
				List<Commande_Content> contents = new ArrayList<>();
				for(Add_Commande_Content_Controller ctrl : ctrl_commande_contents) {
					Commande_Content cc = ctrl.getModel();
					cc.setCommande(commande);
					contents.add(cc);
				}
				
				for(Commande_Content cc : contents) {
					cc.setDbId(new Commande_Content_DBAO("cc").insert(cc));
				}
				
				History history = new History(-1,History_DBAO.COMMANDE,commande,ctrl_application.getConnectedAccount(),new SDate(),"Création de la Commande "+commande.getCommandeNumber()+" d'un montant NET de "+NumberTools.getNumberFormat(2).format(commande.getAmountNet())+" €");
				new History_DBAO("h").insert(history);
			}else {
				new Commande_DBAO("com").update(commande);
				
				List<Commande_Content> contents = new ArrayList<>();
				for(Add_Commande_Content_Controller ctrl : ctrl_commande_contents) {
					Commande_Content cc = ctrl.getModel();
					cc.setCommande(commande);
					contents.add(cc);
				}
				
				// Stored lines missing from the edited list are deleted, new ones are inserted and
				// the rest are updated. Both membership tests use List.contains, so they depend on
				// how Commande_Content defines equals.
				List<Commande_Content> database_contents = new Commande_Content_DBAO("cc").getAllWithCommande(commande);
				for(Commande_Content dcc : database_contents) {
					if(!contents.contains(dcc))
						new Commande_Content_DBAO("cc").delete(dcc);
				}
				
				for(Commande_Content cc : contents) {
                    if(!database_contents.contains(cc))
                        cc.setDbId(new Commande_Content_DBAO("cc").insert(cc));
                    else
                        new Commande_Content_DBAO("cc").update(cc);
                }
				History history = new History(-1,History_DBAO.COMMANDE,commande,ctrl_application.getConnectedAccount(),new SDate(),"Modification de la Commande "+commande.getCommandeNumber()+" d'un montant NET de "+NumberTools.getNumberFormat(2).format(commande.getAmountNet())+" €");
				new History_DBAO("h").insert(history);
			}
			
			vw_add_commande.setSave(true);
		
			// setLock is called with null only for an order that has a database id.
			if(getCommande().getDbId() != -1)
				new Commande_DBAO("com").setLock(getCommande(),null);
			
			// Notifies the application under the ADD_COMMANDE key with the dossier and
			// construction site ids.
			ctrl_application.activeUpdate("ADD_COMMANDE", commande.getDossier().getDbId(), commande.getConstructionSite().getDbId());
			
			// The prompt appears only when the colour returned for this site and 44 is non-null
			// and not green; answering yes opens that vignette in the browser.
			if(new Rsv_DBAO("rsv").getColor(commande.getConstructionSite(), 44) != null && 
	            !new Rsv_DBAO("rsv").getColor(commande.getConstructionSite(), 44).equals(Color.GREEN)) {
                int reply = SOptionPane.showYesNoMessage("Vignette BDDC", "Voulez-vous ouvrir la vignette 'Sign. Marché' sur BDDC ?");
                if(reply == JOptionPane.YES_OPTION) {
                    new BddcBrowserAccess().goToVignette(commande.getConstructionSite().getDbId(), commande.getDossier().getDbId(), 2, 44);
                }
	        }
			
			// The saved order's view is opened before this edit window is disposed.
			ctrl_application.openView(Application_Controller.COMMANDE_VIEW, commande, null);
			vw_add_commande.dispose();
		}
		
	}
}
