/*
 * Edits the one Payment held by the controller's model in a modal dialog. A top panel shows the
 * invoice's dossier, tranche, order number, and how much has been paid against the invoice's net
 * amount. A lower panel holds editors for type, date, payer, amount, mode and observation. Each
 * editor's listener writes its value straight into the model and calls setIsSave(false) only when
 * the value differs from the model's. After construction, insertData fills the labels and lists
 * from the database. save checks the amount, asks for confirmation when the invoice's payments
 * would exceed its net amount, then calls the controller's save and closes the dialog.
 */
package view.payment;

import controller.payment.Add_Payment_Controller;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

import org.daltedor.fw.bddclink.web.BddcBrowserAccess;
import org.daltedor.fw.db.bddc.dao.Client_DBAO;
import org.daltedor.fw.db.bddc.dao.Rdc_DBAO;
import org.daltedor.fw.db.bddc.model.Client;
import org.daltedor.fw.db.corrida.dao.Cc_DBAO;
import org.daltedor.fw.db.corrida.dao.Definition_DBAO;
import org.daltedor.fw.db.corrida.dao.Payment_DBAO;
import org.daltedor.fw.db.corrida.dao.Payment_Mode_DBAO;
import org.daltedor.fw.db.corrida.dao.Rfp_DBAO;
import org.daltedor.fw.db.corrida.model.Cc;
import org.daltedor.fw.db.corrida.model.Definition;
import org.daltedor.fw.db.corrida.model.Payment;
import org.daltedor.fw.db.corrida.model.Payment_Mode;
import org.daltedor.fw.db.corrida.model.Rfp;
import org.daltedor.fw.layout.border.STitledBorder;
import org.daltedor.fw.layout.component.SButton;
import org.daltedor.fw.layout.component.SComboBox;
import org.daltedor.fw.layout.component.SLabel;
import org.daltedor.fw.layout.component.SSpinner;
import org.daltedor.fw.layout.component.STextArea;
import org.daltedor.fw.layout.pane.SOptionPane;
import org.daltedor.fw.layout.pane.SPanel;
import org.daltedor.fw.layout.pane.SScrollPane;
import org.daltedor.fw.utility.date.SDate;
import org.daltedor.fw.utility.number.NumberTools;

import view.View_Add_Dialog;
import view.commande.Add_Commande_View;

public class Add_Payment_View extends View_Add_Dialog {

	private static final long serialVersionUID = -9077429798808419977L;

	private SSpinner js_payment_date;
	private SComboBox jcb_client;
	private SSpinner js_amount;
	private SComboBox jcb_payment_mode;
	private STextArea jta_observation;
	private SLabel jl_dossier_1;
	private SLabel jl_tranche;
	private SLabel jl_commande_number;
	private SLabel jl_facture_number;
	private SLabel jl_dossier_2;
	private SComboBox jcb_payment_type;
	/**
	 * True while insertData clears and refills the three combo boxes. The item listeners ignore
	 * events while it is set, because removeAllItems and adding to an empty list fire selection
	 * events that would otherwise write the first list entry into the model.
	 */
	private boolean filling;

	public Add_Payment_View(final Add_Payment_Controller ctrl_payment) {
		super("Ajouter un Paiement", true, ctrl_payment);

		// The window manager does not dispose the dialog; save closes it with dispose() once the
		// controller has saved.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		setBounds(100, 100, 382, 500);
		computePosition();

		SPanel panel = new SPanel();
		panel.setBorder(new STitledBorder("Informations de la facture"));

		SPanel panel_1 = new SPanel();
		panel_1.setBorder(new STitledBorder("Informations de paiement"));

		GroupLayout groupLayout = new GroupLayout(getContentPane());
		groupLayout
				.setHorizontalGroup(groupLayout
						.createParallelGroup(Alignment.LEADING)
						.addComponent(panel, Alignment.TRAILING,
								GroupLayout.DEFAULT_SIZE, 376,
								Short.MAX_VALUE).addComponent(panel_1, GroupLayout.DEFAULT_SIZE, 376, Short.MAX_VALUE));
		// The invoice panel keeps its preferred height, and the payment panel takes the rest of
		// the height, starting from 260.
		groupLayout.setVerticalGroup(groupLayout.createParallelGroup(
				Alignment.TRAILING).addGroup(
				Alignment.LEADING,
				groupLayout.createSequentialGroup()
						.addComponent(panel, GroupLayout.PREFERRED_SIZE,
								GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(ComponentPlacement.RELATED).addComponent(panel_1, GroupLayout.PREFERRED_SIZE, 260, Short.MAX_VALUE)));
		// Columns hold the caption, a growing value, and a clickable icon.
		panel.setLayout(new MigLayout("insets 0px 0px", "[][grow][]",
				"[][][][][]"));

		SLabel lblDossier = new SLabel("Dossier",
				SLabel.TYPE_COMMUN);
		panel.add(lblDossier, "cell 0 0");

		jl_dossier_1 = new SLabel("",
				SLabel.TYPE_COMMUN);
		panel.add(jl_dossier_1, "cell 1 0");

		SLabel lblDossierIcon = new SLabel("",
				SLabel.TYPE_COMMUN);
		lblDossierIcon.setIcon(new ImageIcon(Add_Commande_View.class
				.getResource("/org/daltedor/fw/bddclink/icon/sondefor_little.png")));
		// The model is read at click time, so the dossier opened is the one on the payment's
		// invoice order.
		lblDossierIcon.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent arg0) {
				new BddcBrowserAccess()
						.goToDossierView(((Payment) ctrl_add_dialog.getModel())
								.getFacture().getCommande().getDossier()
								.getDbId());
			}
		});
		panel.add(lblDossierIcon, "cell 2 0");

		jl_dossier_2 = new SLabel("",
				SLabel.TYPE_COMMUN_BOLD);
		// Spans all three columns to show the dossier name followed by its localisation.
		panel.add(jl_dossier_2, "cell 0 1 3 1");

		SLabel lblTranche = new SLabel("Tranche",
				SLabel.TYPE_COMMUN);
		panel.add(lblTranche, "cell 0 2");

		jl_tranche = new SLabel("",
				SLabel.TYPE_COMMUN);
		panel.add(jl_tranche, "cell 1 2");

		SLabel lblTrancheIcon = new SLabel("",
				SLabel.TYPE_COMMUN);
		lblTrancheIcon.setIcon(new ImageIcon(Add_Commande_View.class
				.getResource("/org/daltedor/fw/bddclink/icon/sondefor_little.png")));
		lblTrancheIcon.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent arg0) {
				// The tranche view needs two ids: the dossier's rdc id, looked up through
				// Rdc_DBAO, and the DB id of the order's construction site.
				new BddcBrowserAccess().goToTrancheView(
						new Rdc_DBAO("rdc").getRdcId(((Payment) ctrl_add_dialog
								.getModel()).getFacture().getCommande()
								.getDossier()),
						((Payment) ctrl_add_dialog.getModel()).getFacture()
								.getCommande().getConstructionSite()
								.getDbId());
			}
		});
		panel.add(lblTrancheIcon, "cell 2 2");

		SLabel lblCommandeNumber = new SLabel("Commande N°",
				SLabel.TYPE_COMMUN);
		panel.add(lblCommandeNumber, "cell 0 3");

		jl_commande_number = new SLabel("",
				SLabel.TYPE_COMMUN);
		panel.add(jl_commande_number, "cell 1 3 2 1");

		SLabel lblFactureNumber = new SLabel("Facture N°",
				SLabel.TYPE_COMMUN);
		panel.add(lblFactureNumber, "cell 0 4");

		jl_facture_number = new SLabel("",
				SLabel.TYPE_COMMUN);
		panel.add(jl_facture_number, "cell 1 4 2 1");
		// Rows 0 to 5 hold the editors, row 6 is the growing observation area, and row 7 holds the
		// PDF, validate and delete buttons.
		panel_1.setLayout(new MigLayout("insets 0px 0px", "[60px][][grow][60px]",
				"[][][][][][][100px,grow][]"));

		SLabel lblTypeDePaiement = new SLabel("Type de Paiement", SLabel.TYPE_COMMUN);
		panel_1.add(lblTypeDePaiement, "cell 0 0 2 1,alignx left");

		jcb_payment_type = new SComboBox();
		panel_1.add(jcb_payment_type, "cell 2 0 2 1,grow");

		SLabel lblDatePaiement = new SLabel(
				"Date du paiement", SLabel.TYPE_COMMUN);
		panel_1.add(lblDatePaiement, "cell 0 1 2 1,alignx left,growy");

		js_payment_date = new SSpinner(
				SSpinner.TYPE_LITTLE_DATE, new Date(), null, null, null);
		panel_1.add(js_payment_date, "cell 2 1 2 1,growx");
		js_payment_date.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent arg0) {
				// Comparing against the model's date means that loading the model's own date
				// leaves the save flag alone; only a real change stores a new SDate.
				if (!((Date) js_payment_date.getValue()).equals(((Payment) ctrl_add_dialog
						.getModel()).getDate().getDate())) {
					((Payment) ctrl_add_dialog.getModel())
							.setDate(new SDate(
									(Date) js_payment_date.getValue()));
					setIsSave(false);
				}
			}
		});

		SLabel lblClient = new SLabel("Client", SLabel.TYPE_COMMUN);
		panel_1.add(lblClient, "cell 0 2 2 1,alignx left,growy");

		jcb_client = new SComboBox();
		panel_1.add(jcb_client, "cell 2 2 2 1,grow");

		SLabel lblMontant = new SLabel("Montant",
				SLabel.TYPE_COMMUN);
		panel_1.add(lblMontant, "cell 0 3 2 1");

		js_amount = new SSpinner(
				SSpinner.TYPE_DOUBLE, 0.0, 0.0, null, 0.1);
		panel_1.add(js_amount, "cell 2 3 2 1,growx");

		SLabel lblModeDePaiement = new SLabel(
				"Mode de paiement", SLabel.TYPE_COMMUN);
		panel_1.add(lblModeDePaiement, "cell 0 4 2 1,alignx left,growy");

		jcb_payment_mode = new SComboBox();
		panel_1.add(jcb_payment_mode, "cell 2 4 2 1,grow");

		SLabel lblObservation = new SLabel("Observation",
				SLabel.TYPE_COMMUN);
		panel_1.add(lblObservation, "cell 0 5 4 1");

		SScrollPane scrollPane = new SScrollPane();
		panel_1.add(scrollPane, "cell 0 6 4 1,grow");

		jta_observation = new STextArea();
		scrollPane.setViewportView(jta_observation);

		SButton jb_validate = new SButton("Valider",
				"Valider le formulaire");
		jb_validate.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				save();
			}
		});
		// Validating runs the same save path as the overridden save method below.
		panel_1.add(jb_validate, "cell 1 7 2 1,alignx center");
		
		SButton btnDelete = new SButton("");
		// Delete and PDF are offered only when the model's DbId is not -1; save treats an id above
		// 0 as a payment already stored.
		btnDelete.setEnabled(ctrl_payment.getModel().getDbId() != -1);
		btnDelete.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				ctrl_payment.delete();
			}
		});
		btnDelete.setIcon(new ImageIcon(Add_Payment_View.class.getResource("/icons/remove.png")));
		panel_1.add(btnDelete, "cell 3 7,alignx right");
		getContentPane().setLayout(groupLayout);
		
				SButton btnPdf = new SButton("");
				btnPdf.setEnabled(ctrl_payment.getModel().getDbId() != -1);
				btnPdf.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						ctrl_payment.pdf_visupayment();
					}
				});
				btnPdf.setIcon(new ImageIcon(Add_Payment_View.class.getResource("/icons/pdf.png")));
				panel_1.add(btnPdf, "cell 0 7,alignx left");
				getContentPane().setLayout(groupLayout);

		// Filling is deferred until the constructor has returned, so every listener below is
		// already attached. Because each listener compares against the model, and the combo
		// listeners are muted while the combos are filled, loading the model's own values does not
		// mark the form unsaved.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				insertData();
			}
		});

		// ITEMLISTENER
		jcb_payment_type.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent event) {
				if (event.getStateChange() == ItemEvent.SELECTED && !filling) {
					if (!((Payment) ctrl_add_dialog.getModel())
							.getPaymentType().equals(
									(Definition) jcb_payment_type
											.getSelectedItem())) {
						((Payment) ctrl_add_dialog.getModel())
								.setPaymentType((Definition) jcb_payment_type
										.getSelectedItem());
						setIsSave(false);
					}
				}
			}
		});

		jcb_client.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent event) {
				if (event.getStateChange() == ItemEvent.SELECTED && !filling) {
					// The client list holds Cc entries gathered in insertData.
					Cc client_rfp = (Cc) jcb_client.getSelectedItem();
					if (!((Payment) ctrl_add_dialog.getModel()).getCc()
							.equals(client_rfp)) {
						((Payment) ctrl_add_dialog.getModel())
								.setCc(client_rfp);
						setIsSave(false);
					}
				}
			}
		});

		js_amount.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent arg0) {
				// An exact double comparison; the model is updated only when the spinner value
				// differs from its amount.
				if (((Payment) ctrl_add_dialog.getModel()).getAmount() != (double) js_amount
						.getValue()) {
					((Payment) ctrl_add_dialog.getModel()).setAmount((double) js_amount.getValue());
					setIsSave(false);
				}
			}
		});

		jcb_payment_mode.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent arg0) {
				if (arg0.getStateChange() == ItemEvent.SELECTED && !filling) {
					if (!((Payment) ctrl_add_dialog.getModel())
							.getPaymentMode().equals(
									(Payment_Mode) jcb_payment_mode
											.getSelectedItem())) {
						((Payment) ctrl_add_dialog.getModel())
								.setPaymentMode((Payment_Mode) jcb_payment_mode
										.getSelectedItem());
						setIsSave(false);
					}
				}
			}
		});

		// Observation text reaches the model only when the area loses focus, not on each
		// keystroke.
		jta_observation.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent arg0) {
				if (!jta_observation.getText().equals(
						((Payment) ctrl_add_dialog.getModel())
								.getObservation())) {
					((Payment) ctrl_add_dialog.getModel())
							.setObservation(jta_observation.getText());
					setIsSave(false);
				}
			}
		});
	}

	@Override
	public void insertData() {
		// Fills the read-only invoice labels first, then refills each combo with filling set, then
		// sets the observation text and resizes the dialog.
		Payment payment = (Payment) ctrl_add_dialog.getModel();

		jl_dossier_1.setText(payment.getFacture().getCommande().getDossier()
				.getReferenceNumber());
		jl_dossier_2.setText(payment.getFacture().getCommande().getDossier()
				.getName()
				+ " "
				+ payment.getFacture().getCommande().getDossier()
						.getLocalisation());
		jl_tranche.setText(Integer.toString(payment.getFacture().getCommande()
				.getTrancheNumber()));
		jl_commande_number.setText(payment.getFacture().getCommande()
				.getCommandeNumber());
		// Shows the invoice number, then the total already recorded for the invoice by
		// Payment_DBAO and the invoice's net amount, each formatted with 2 decimals.
		jl_facture_number.setText(payment.getFacture().getFactureNumber()
				+ " | "
				+ NumberTools.getNumberFormat(2).format(
						new Payment_DBAO("pay").getSumWithFacture(payment
								.getFacture()))
				+ " € / "
				+ NumberTools.getNumberFormat(2).format(
						payment.getFacture().getAmountNet()) + " €");

		// Set before any combo is cleared, so that the clearing and refilling events are ignored
		// by the item listeners.
		filling = true;
		jcb_payment_type.removeAllItems();
		// The payment types offered are the Definitions of the PAYMENT_TYPE family.
		for (Definition d : new Definition_DBAO("def")
				.getAllWithFamily(Definition_DBAO.PAYMENT_TYPE)) {
			jcb_payment_type.addItem(d);
		}
		jcb_payment_type.setSelectedItem(payment.getPaymentType());

		js_payment_date.setValue(payment.getDate().getDate());

		// CLIENT
		jcb_client.removeAllItems();
		// The payer list is built in order, without duplicates: the order's Cc first, then each
		// RFP payer of the invoice, then the Cc of each RDMO client of the dossier. For example,
		// order Cc A, RFP payers A and B, and clients mapping to B and C give A, B, C.
		jcb_client.addItem(payment.getFacture().getCommande().getCc());
		for (Rfp rfp : new Rfp_DBAO("rfp").getWithFacture(payment.getFacture())) {
			boolean contain = false;
			// Each candidate is checked by equals against every entry already in the list; the
			// loop does not stop at the first match.
			for (int i = 0; i < jcb_client.getItemCount(); i++) {
				if (jcb_client.getItemAt(i).equals(rfp.getPayer())) {
					contain = true;
				}
			}
			if (contain == false) {
				jcb_client.addItem(rfp.getPayer());
			}
		}
		for (Client client : new Client_DBAO("cli")
				.getRdmoClientWithDossier(payment.getFacture().getCommande()
						.getDossier())) {
			Cc cc = new Cc_DBAO("cc").getWithBddcClient(client);
			// A dossier client with no matching Cc is left out of the list.
			if (cc != null) {
				boolean contain = false;
				for (int i = 0; i < jcb_client.getItemCount(); i++) {
					if (jcb_client.getItemAt(i).equals(cc)) {
						contain = true;
					}
				}
				if (contain == false) {
					jcb_client.addItem(cc);
				}
			}
		}
		// The current payer is selected only if an equal entry was added above.
		jcb_client.setSelectedItem(payment.getCc());

		js_amount.setValue(payment.getAmount());

		jcb_payment_mode.removeAllItems();
		// Only payment modes of the order's society are offered.
		for (Payment_Mode pm : new Payment_Mode_DBAO("pm")
				.getAllWithSociety(payment.getFacture().getCommande()
						.getSociety())) {
			jcb_payment_mode.addItem(pm);
		}
		jcb_payment_mode.setSelectedItem(payment.getPaymentMode());
		// Cleared before the observation is set, because the text area is not driven by item
		// events.
		filling = false;

		jta_observation.setText(payment.getObservation());

		// pack sizes the dialog to its content, and then the height is forced to 480 while the
		// packed width is kept.
		pack();
		Rectangle r = getBounds();
		r.height = 480;
		setBounds(r);
	}

	@Override
	public String verification() {
		// Returns an empty string when the form is valid, or else the error text. The only rule is
		// a nonzero amount.
		String error = "";
		if ((double) js_amount.getValue() == 0) {
			error = error + "Le montant ne peut être égal à 0 !";
		}
		return error;
	}

	@Override
	public void save() {
		if (verification().isEmpty()) {
			double amount = (double) js_amount.getValue();
			// The projected total is the new amount plus everything recorded for the invoice. For
			// a payment already stored, its stored amount is subtracted so that it is not counted
			// twice. Example: with a net of 1000, a recorded total of 900 that includes this
			// payment's old 200, and a new amount of 300, the sum is 300 + 900 − 200 = 1000, which
			// is not over the net, so no prompt appears. A new amount of 350 gives 1050 and
			// triggers the warning.
			double sum = amount
					+ new Payment_DBAO("pay")
							.getSumWithFacture(((Payment) ctrl_add_dialog
									.getModel()).getFacture());
			if (ctrl_add_dialog.getModel().getDbId() > 0) {
				sum -= ((Payment) new Payment_DBAO("pay")
						.getWithId(ctrl_add_dialog.getModel().getDbId(), true))
						.getAmount();
			}
			if (sum > ((Payment) ctrl_add_dialog.getModel()).getFacture()
					.getAmountNet()) {
				int result = SOptionPane
						.showYesNoCancelWarning(
								"Validation",
								"<html>La somme des paiements dépasse le montant NET de la facture ("
										+ NumberTools.getNumberFormat(2).format(
												sum)
										+ " / "
										+ NumberTools
												.getNumberFormat(2)
												.format(((Payment) ctrl_add_dialog
														.getModel()).getFacture()
														.getAmountNet())
										+ ")<br>Continuer ?</html>");
				// Only Yes continues. Any other answer, or closing the prompt,
				// leaves the dialog open and nothing is saved.
				if (result != JOptionPane.YES_OPTION) {
					return;
				}
			}

			// The controller stores the model before the dialog closes; the dialog stays open
			// while the prompt or a validation error is shown.
			ctrl_add_dialog.save();
			dispose();
		} else {
			// verification runs again here to get the message it returned in the check above.
			SOptionPane.showErrorMessage("Validation", verification());
		}
	}
}
