/*
 * Drives the invoice editor for a new invoice built from a Commande or for an existing Facture
 * loaded from the database. Each invoice line has a child controller, and the payer split is kept
 * as a list of Rfp. updateTotal walks the lines in order to push group subtotals to closing rows.
 * save first runs verification, then inserts or updates the invoice, its lines, its payers, a
 * history entry and the reminders. After that it releases the lock, notifies the application,
 * opens the invoice view and closes the editor.
 */
package controller.facture;

import controller.Controller;
import controller.client.Get_Client_Controller;
import controller.history.Application_Controller;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.daltedor.fw.db.bddc.model.Client;
import org.daltedor.fw.db.corrida.dao.Commande_Content_DBAO;
import org.daltedor.fw.db.corrida.dao.Commande_DBAO;
import org.daltedor.fw.db.corrida.dao.Definition_DBAO;
import org.daltedor.fw.db.corrida.dao.Facture_Content_DBAO;
import org.daltedor.fw.db.corrida.dao.Facture_DBAO;
import org.daltedor.fw.db.corrida.dao.History_DBAO;
import org.daltedor.fw.db.corrida.dao.Relance_DBAO;
import org.daltedor.fw.db.corrida.dao.Rfp_DBAO;
import org.daltedor.fw.db.corrida.dao.State_DBAO;
import org.daltedor.fw.db.corrida.model.Commande;
import org.daltedor.fw.db.corrida.model.Commande_Content;
import org.daltedor.fw.db.corrida.model.Facture;
import org.daltedor.fw.db.corrida.model.Facture_Content;
import org.daltedor.fw.db.corrida.model.History;
import org.daltedor.fw.db.corrida.model.Relance;
import org.daltedor.fw.db.corrida.model.Rfp;
import org.daltedor.fw.db.corrida.model.State;
import org.daltedor.fw.layout.pane.SOptionPane;
import org.daltedor.fw.utility.date.SDate;
import org.daltedor.fw.utility.number.NumberTools;

import view.facture.Add_Facture_View;

public class Add_Facture_Controller extends Controller {
	private Add_Facture_View vw_add_facture = null;
	private Get_Client_Controller ctrl_search_client = null;

	/**
	 * Kept in the order the DAO returns the lines. updateTotal relies on this order to match group
	 * openers with closers.
	 */
	private List<Add_Facture_Content_Controller> ctrl_facture_contents = new ArrayList<Add_Facture_Content_Controller>();
	private Facture facture;
	/**
	 * The payer split. Percentages must sum to 100 for a save, and the first entry's payer sets
	 * the due date and the reminder.
	 */
	private List<Rfp> rfps = new ArrayList<Rfp>();

	public Add_Facture_Controller(Application_Controller ctrl_application, Commande commande) {
		super(ctrl_application);

		this.facture = new Facture(commande);
		facture.setCreatedDate(new SDate());
		facture.setFacturedDate(new SDate());
		facture.setProductDate(new SDate());
		// The number is computed once the commande is attached. updateData recomputes it when the
		// commande changes.
		facture.computeFactureNumber();
		facture.setPaymentMode(commande.getPaymentMode());
		facture.setCategory(new Definition_DBAO("d").getWithFamily(Definition_DBAO.FACT_CATEGORY, 0));
		facture.setResponsible(ctrl_application.getConnectedAccount());
		facture.setState(new State(State_DBAO.SANS_ETAT, "SE", "Sans Etat", Color.white, Color.BLACK, 0));

		for (Commande_Content cc : new Commande_Content_DBAO("cc").getAllWithCommande(commande)) {
			// An id of -1 marks a line not yet stored. Amounts start at zero.
			Facture_Content fc = new Facture_Content(-1, facture, cc, 0, 0, 0, 0);
			this.ctrl_facture_contents.add(new Add_Facture_Content_Controller(ctrl_application, this, fc));
		}

		// The default split puts 100% on the commande's cc, so a fresh invoice passes the
		// percentage check.
		this.rfps.add(new Rfp(-1, this.facture, this.facture.getCommande().getCc(), 100, false));
		// The view is built after the lines and payers exist. updateTotal runs after it so
		// calcTotal reaches the view.
		this.vw_add_facture = new Add_Facture_View(this);
		vw_add_facture.setVisible(true);

		this.ctrl_search_client = new Get_Client_Controller(ctrl_application);

		updateTotal();
		// setSave dereferences the view without a null check, so it must follow view creation.
		setSave(false);
	}
	
	public Add_Facture_Controller(Application_Controller ctrl_application, Facture facture) {
		super(ctrl_application);
		
		this.facture = facture;
		
		List<Facture_Content> fcs = new Facture_Content_DBAO("fc").getAllWithFacture(facture);

		for (Facture_Content fc : fcs) {
			this.ctrl_facture_contents.add(new Add_Facture_Content_Controller(ctrl_application, this, fc));
		}

		rfps = new Rfp_DBAO("rfp").getWithFacture(facture);

		vw_add_facture = new Add_Facture_View(this);
		vw_add_facture.setVisible(true);

		this.ctrl_search_client = new Get_Client_Controller(ctrl_application);
		
		vw_add_facture.setTitle("Modifier/Visualiser une Facture - " + getFacture().getCommande().getSociety().getName());
		updateTotal();
	}

	/**
	 * Acts only on unsaved invoices. It reloads the commande by id and rebuilds the lines and the
	 * payer split from it, which discards any amounts already entered.
	 */
	public void updateData() {
		if (this.facture.getDbId() != -1) {
			return;
		}
		
		facture.setCommande((Commande) new Commande_DBAO("com").getWithId(facture.getCommande().getDbId(), true));
		facture.computeFactureNumber();
		facture.setPaymentMode(facture.getCommande().getPaymentMode());

		ctrl_facture_contents.clear();
		for (Commande_Content cc : new Commande_Content_DBAO("cc").getAllWithCommande(facture.getCommande())) {
			Facture_Content fc = new Facture_Content(-1, facture, cc, 0, 0, 0, 0);
			this.ctrl_facture_contents.add(new Add_Facture_Content_Controller(ctrl_application, this, fc));
		}

		this.rfps.clear();
		this.rfps.add(new Rfp(-1, this.facture, this.facture.getCommande().getCc(), 100, false));
	}

	public Add_Facture_View getView() {
		return vw_add_facture;
	}

	public Client searchClient(String value) {
		return (Client) ctrl_search_client.show(value);
	}

	public Facture getFacture() {
		return facture;
	}

	public List<Add_Facture_Content_Controller> getList() {
		return ctrl_facture_contents;
	}

	public List<Rfp> getRfp() {
		return rfps;
	}

	public void updateTotal() {
		// Child controllers are created before the view exists and may call back in here, hence
		// the null check.
		if (vw_add_facture != null) {
			vw_add_facture.calcTotal();
		}

		boolean onGroup = false;

		double total_group = 0;
		double total_marche = 0;
		double total_cumule = 0;
		double total_precedent = 0;

		for (Add_Facture_Content_Controller ctrl : ctrl_facture_contents) {
			Facture_Content fc = ctrl.getModel();

			// Type 1 opens a group. The opener's own amounts are summed, because onGroup is set
			// before accumulation.
			if (fc.getCommandeContent().getReference().getTypeId() == 1) {
				onGroup = true;
			}

			// Type 2 closes a group. It receives the sums of the rows since the opener, and its
			// own amounts are not added. For example, an opener (HT 100, marché 200), a row of
			// another type (HT 50, marché 80), then a closer: the closer gets total_group 150 and
			// total_marche 280. Rows outside a group are never summed.
			if (fc.getCommandeContent().getReference().getTypeId() == 2) {
				ctrl.setAmount(total_marche, total_cumule, total_precedent, total_group);

				total_group = 0;
				total_marche = 0;
				total_cumule = 0;
				total_precedent = 0;
				onGroup = false;
			}

			if (onGroup) {
				total_group += fc.getAmountHt();
				total_marche += fc.getCommandeContent().getAmountHt();
				total_cumule += fc.getAmountCumule();
				total_precedent += fc.getAmountPrecedent();
			}
		}
	}

	public void updateClient() {
		ctrl_search_client.updateModel();
	}

	public void setSave(boolean isSave) {
		vw_add_facture.setSave(isSave);
	}
	
	/**
	 * Collects every problem into one message before showing it. The percentage sum must equal
	 * exactly 100.0.
	 */
	public boolean verification() {
		String error = "";

		double percent = 0.0;
		for (Rfp rfp : rfps) {
			percent += rfp.getPercent();
		}
		
		if (percent != 100.0) {
			error = "La répartition entre client doit être égale à 100% ! \n";
		}
		
		for (Rfp rfp : rfps) {
			// A payer with id -1 has no stored billing record, so the invoice cannot be saved
			// against it.
			if (rfp.getPayer().getDbId() == -1) {
				error += "Le client " + rfp.getPayer().getBddcClient().getCompany() + " n'a pas de données de facturation associées !\n";
			}
		}
		
		if (!error.isEmpty()) {
			SOptionPane.showErrorMessage("Enregistrement", error);
			return false;
		}
		
		return true;
	}

	public void save() {
		if (verification()) {
			// The due date is computed from the first payer before insert or update, so it is
			// stored with the invoice.
			facture.computeEcheance(rfps.get(0).getPayer().getCorridaClient());
			
			if (facture.getDbId() == -1) {
				// The invoice is inserted first so that its new id is on the instance before the
				// lines and payers that reference it are stored.
				facture.setDbId(new Facture_DBAO("fact").insert(facture));

				List<Facture_Content> contents = new ArrayList<Facture_Content>();
				for (Add_Facture_Content_Controller ctrl : ctrl_facture_contents) {
					Facture_Content fc = ctrl.getModel();

					fc.setFacture(facture);
					contents.add(fc);
				}

				for (Facture_Content fc : contents) {
					fc.setDbId(new Facture_Content_DBAO("fc").insert(fc));
				}

				for (Rfp rfp : rfps) {
					rfp.setDbId(new Rfp_DBAO("rfp").insert(rfp));
				}
				
				History history = new History(-1, History_DBAO.FACTURE, facture, ctrl_application.getConnectedAccount(), new SDate(), "Création de la Facture " + facture.getFactureNumber() + " d'un montant NET de " + NumberTools.getNumberFormat(2).format(facture.getAmountNet()) + " €");
				new History_DBAO("h").insert(history);
				
				new Relance_DBAO("rel", -1).insert(Relance.createFactor(facture, rfps.get(0).getPayer()));
			} else {
				new Facture_DBAO("fact").update(facture);

				List<Facture_Content> contents = new ArrayList<Facture_Content>();
				for (Add_Facture_Content_Controller ctrl : ctrl_facture_contents) {
					Facture_Content fc = ctrl.getModel();

					fc.setFacture(facture);
					contents.add(fc);
				}

				for (Facture_Content fc : contents) {
					new Facture_Content_DBAO("fc").update(fc);
				}

				// Syncs payers with the database by deleting stored ones missing from the list,
				// updating those present and inserting the rest. Membership uses Rfp.equals.
				List<Rfp> rfp_bds = new Rfp_DBAO("rfp").getWithFacture(facture);
				for (Rfp rfp_bd : rfp_bds) {
					if (!rfps.contains(rfp_bd)) {
						new Rfp_DBAO("rfp").delete(rfp_bd);
					}
				}

				for (Rfp rfp : rfps) {
					if (rfp_bds.contains(rfp)) {
						new Rfp_DBAO("rfp").update(rfp);
					} else {
						new Rfp_DBAO("rfp").insert(rfp);
					}
				}
				
				History history = new History(-1, History_DBAO.FACTURE, facture, ctrl_application.getConnectedAccount(), new SDate(), "Modification de la Facture " + facture.getFactureNumber() + " d'un montant NET de " + NumberTools.getNumberFormat(2).format(facture.getAmountNet()) + " €");
				new History_DBAO("h").insert(history);
				
				// Replace the existing reminders of this invoice
				for (Relance r : new Relance_DBAO("rel", Relance_DBAO.FACTOR).getWithObject(facture)) {
					new Relance_DBAO("rel", -1).delete(r);
				}
				for (Relance r : new Relance_DBAO("rel", Relance_DBAO.FACTURE).getWithObject(facture)) {
					new Relance_DBAO("rel", -1).delete(r);
				}
				// Both factor and invoice reminders were removed above, but only a factor reminder
				// for the first payer is recreated.
				new Relance_DBAO("rel", -1).insert(Relance.createFactor(facture, rfps.get(0).getPayer()));
			}

			if (getFacture().getDbId() != -1) {
				// Clears the edit lock by setting it to null once the invoice has an id.
				new Facture_DBAO("fact").setLock(getFacture(), null);
			}
			
			// Runs only after verification succeeds. On failure the editor stays open with the
			// error message shown.
			ctrl_application.activeUpdate("ADD_FACTURE", facture.getCommande().getDossier().getDbId(), facture.getCommande().getConstructionSite().getDbId());
			ctrl_application.openView(Application_Controller.FACTURE_VIEW, facture, null);
			this.vw_add_facture.dispose();
		}
	}
}
