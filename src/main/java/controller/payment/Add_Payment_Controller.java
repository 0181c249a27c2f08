/*
 * Drives the dialog that adds or edits a payment. One constructor builds a new Payment from a
 * Facture and fills in defaults, the other takes an existing Payment, and both open the view.
 * save() inserts or updates the payment and logs a History entry, adding a dossier Note only on
 * insert. It then compares rounded paid totals against amounts due for the dossier and site, then
 * the commande, then the facture, and offers to mark the first settled level SOLDE or, if none is
 * settled, to create a reminder. Each save ends by opening the receipt PDF and refreshing the
 * application.
 */
package controller.payment;

import javax.swing.JOptionPane;

import controller.Controller_Add_Dialog;
import controller.history.Application_Controller;

import org.daltedor.fw.db.corrida.dao.Commande_DBAO;
import org.daltedor.fw.db.corrida.dao.Definition_DBAO;
import org.daltedor.fw.db.corrida.dao.Facture_DBAO;
import org.daltedor.fw.db.corrida.dao.History_DBAO;
import org.daltedor.fw.db.corrida.dao.Note_DBAO;
import org.daltedor.fw.db.corrida.dao.Payment_DBAO;
import org.daltedor.fw.db.corrida.dao.Relance_DBAO;
import org.daltedor.fw.db.corrida.dao.State_DBAO;
import org.daltedor.fw.db.corrida.model.Facture;
import org.daltedor.fw.db.corrida.model.History;
import org.daltedor.fw.db.corrida.model.Note;
import org.daltedor.fw.db.corrida.model.Payment;
import org.daltedor.fw.db.corrida.model.Relance;
import org.daltedor.fw.layout.pane.SOptionPane;
import org.daltedor.fw.utility.date.SDate;
import org.daltedor.fw.utility.number.NumberTools;
import org.daltedor.fw.utility.number.SMath;

import view.payment.Add_Payment_View;

public class Add_Payment_Controller extends Controller_Add_Dialog {

	/* --------------------------------- controller -------------------------------- */

	public Add_Payment_Controller(Application_Controller ctrl_application, Facture facture) {
		super(ctrl_application);

		// Defaults are applied to the new model before the view is created: the PAYMENT_TYPE
		// definition fetched with 0, today's date, the commande's cc and the facture's payment
		// mode.
		this.model = new Payment(facture);

		((Payment) model).setPaymentType(new Definition_DBAO("def").getWithFamily(Definition_DBAO.PAYMENT_TYPE, 0));
		((Payment) model).setDate(new SDate());
		((Payment) model).setCc(facture.getCommande().getCc());
		((Payment) model).setPaymentMode(facture.getPaymentMode());

		this.vw_add_dialog = new Add_Payment_View(this);
		vw_add_dialog.setVisible(true);
	}

	/**
	 * The given payment is used as it is, so a stored payment keeps its database id and save()
	 * takes the update branch.
	 */
	public Add_Payment_Controller(Application_Controller ctrl_application, Payment payment) {
		super(ctrl_application);

		this.model = payment;

		this.vw_add_dialog = new Add_Payment_View(this);
		// Only the title differs from the create dialog.
		vw_add_dialog.setTitle("Modifier / Visualiser un Paiement");
		vw_add_dialog.setVisible(true);
	}

	/* ---------------------------------- methods ---------------------------------- */

	@Override
	public void save() {
		Payment payment = (Payment) model;
		// -1 marks a payment not yet stored. insert returns the new key, which is written back so
		// a second save from the same dialog updates instead of inserting again.
		if (payment.getDbId() == -1) {
			payment.setDbId((new Payment_DBAO("pay")).insert(payment));

			History history = new History(-1, History_DBAO.PAYMENT, payment, ctrl_application.getConnectedAccount(), new SDate(), "Ajout d'un Paiement de " +
					NumberTools.getNumberFormat(2).format(payment.getAmount()) + " € pour la facture " + payment.getFacture().getFactureNumber() + ".");
			(new History_DBAO("h")).insert(history);

			Note_DBAO dbao_note = new Note_DBAO("n");
			// On insert only, a Note in the dossier category repeats the amount, the facture
			// number and category, and the observation after an HTML line break.
			Note note = new Note(-1, Note_DBAO.CATEGORY_DOSSIER, payment.getFacture().getCommande().getDossier(), ctrl_application.getConnectedAccount(), new SDate(),
					"Paiement de " + NumberTools.getNumberFormat(2).format(payment.getAmount()) + " € pour la facture " + payment.getFacture().getFactureNumber() + " ("+payment.getFacture().getCategory()+")" + "<br>" +
					"Observation : " + payment.getObservation() + ".");
			dbao_note.insert(note);

		} else {
			(new Payment_DBAO("pay")).update(payment);

			// An update logs History but adds no Note.
			History history = new History(-1, History_DBAO.PAYMENT, payment, ctrl_application.getConnectedAccount(), new SDate(), "Modification d'un Paiement de " +
					NumberTools.getNumberFormat(2).format(payment.getAmount()) + " € pour la facture " + payment.getFacture().getFactureNumber() + ".");
			(new History_DBAO("h")).insert(history);
		}

		// The checks run from the widest scope to the narrowest, and only the first match is
		// handled. For example, if the dossier and site have 1000.00 paid against 1000.00 ordered,
		// the commande and facture checks are skipped. Both sides are rounded to two decimals
		// before they are compared.
		int result;
		if (SMath.round((new Payment_DBAO("pay")).getSumWithDossierAndConstructionSite(payment.getFacture().getCommande().getDossier(), payment.getFacture().getCommande().getConstructionSite()), 2) >=
				SMath.round((new Commande_DBAO("com")).getSumOfCommandeWithDossierAndConstructionSite(
				payment.getFacture().getCommande().getDossier(), payment.getFacture().getCommande().getConstructionSite()), 2)) {
			// Reminders for the facture are removed before the question is asked, so they are
			// deleted even if the user declines the state change.
			removeAllRelance();
			result = SOptionPane.showYesNoMessage("Soldé", "Le Dossier " + payment.getFacture().getCommande().getDossier().getReferenceNumber() +
					" est soldé par ce paiement. Voulez vous changer l'état de toutes ses Commandes en SOLDE ?");
			// A yes moves every commande and facture of the dossier and site to SOLDE.
			if (result == JOptionPane.OK_OPTION) {
				(new Commande_DBAO("com")).updateAllState(payment.getFacture().getCommande().getDossier(), payment.getFacture().getCommande().getConstructionSite(), State_DBAO.SOLDE);
				(new Facture_DBAO("fact")).updateAllState(payment.getFacture().getCommande().getDossier(), payment.getFacture().getCommande().getConstructionSite(), State_DBAO.SOLDE);
			}
		} else if (SMath.round((new Payment_DBAO("pay")).getSumWithCommande(payment.getFacture().getCommande()), 2) >= SMath.round(payment.getFacture().getCommande().getAmountNet(), 2)) {
			// This is reached only when the dossier is not settled. It compares the payments on
			// this commande with the commande's net amount.
			removeAllRelance();
			result = SOptionPane.showYesNoMessage("Soldé", "La Commande " + payment.getFacture().getCommande().getCommandeNumber() +
					" est soldée par ce paiement. Voulez vous changer l'état de la Commande (" + payment.getFacture().getCommande().getState().getLongValue() + ") en SOLDE ?");
			// The commande and all of its factures move to SOLDE.
			if (result == JOptionPane.OK_OPTION) {
				(new Commande_DBAO("com")).updateState(payment.getFacture().getCommande(), State_DBAO.SOLDE);
				(new Facture_DBAO("fact")).updateAllState(payment.getFacture().getCommande(), State_DBAO.SOLDE);
			}
		} else if (SMath.round((new Payment_DBAO("pay")).getSumWithFacture(payment.getFacture()), 2) >= SMath.round(payment.getFacture().getAmountNet(), 2)) {
			// Payments for this facture are compared with its net amount, and only this facture
			// changes state.
			removeAllRelance();
			result = SOptionPane.showYesNoMessage("Soldé", "La Facture " + payment.getFacture().getFactureNumber() +
					" est soldée par ce paiement. Voulez vous changer l'état de la Facture (" + payment.getFacture().getState().getLongValue() + ") en SOLDE ?");
			if (result == JOptionPane.OK_OPTION) {
				(new Facture_DBAO("fact")).updateState(payment.getFacture(), State_DBAO.SOLDE);
			}
		} else {
			// When nothing is settled, existing reminders stay unless the user asks for a new one.
			// In that case they are replaced by a single reminder due today.
			result = SOptionPane.showYesNoMessage("Paiement", "La Facture " + payment.getFacture().getFactureNumber() +
					" n'est pas soldé par ce paiement. Voulez vous créer une relance ?");
			if (result == JOptionPane.OK_OPTION) {
				removeAllRelance();
				Relance r = Relance.createFacture(payment.getFacture(), payment.getCc());
				r.setEcheanceDate(new SDate());

				(new Relance_DBAO("rel", -1)).insert(r);
			}
		}

		// This runs after every branch, so the receipt PDF opens whatever the user answered.
		new Payment_Pdf_Controller(payment);
		ctrl_application.activeUpdate("ADD_PAYMENT", payment.getFacture().getCommande().getDossier().getDbId(), payment.getFacture().getCommande().getConstructionSite().getDbId());
	}

	/**
	 * Only an OK answer deletes; any other answer leaves the data untouched.
	 */
	public void delete() {
		int result = SOptionPane.showYesNoCancelWarning("Suppression", "<html>Voulez vous vraiment supprimer ce paiement ?<br>" +
				"Si la facture est à l'état SOLDEE, elle passera automatiquement à l'état VALIDEE !</html>");
		if (result == JOptionPane.OK_OPTION) {
			// After the delete, the facture is set to VALIDEE and its reminders are removed, then
			// the application is refreshed and the dialog is closed.
			Payment payment = (Payment) model;
			(new Payment_DBAO("pay")).delete(payment);

			(new Facture_DBAO("fact")).updateState(payment.getFacture(), State_DBAO.VALIDEE);

			removeAllRelance();
			ctrl_application.activeUpdate("ADD_PAYMENT", payment.getFacture().getCommande().getDossier().getDbId(), payment.getFacture().getCommande().getConstructionSite().getDbId());
			vw_add_dialog.dispose();
		}
	}

	/**
	 * Regenerates the receipt from the current model without saving it first.
	 */
	public void pdf_visupayment() {
		Payment payment = (Payment) model;
		new Payment_Pdf_Controller(payment);
	}

	/**
	 * Deletes every reminder tied to the model's facture. It is used by the settled branches, the
	 * new-reminder path and delete().
	 */
	private void removeAllRelance() {
		(new Relance_DBAO("rel", -1)).deleteWithFacture(((Payment) model).getFacture());
	}
}
