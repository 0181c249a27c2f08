/*
 * Builds the dialog that records one follow-up action on a Commande or Facture, editing the
 * Relance_History held by the controller. The constructor lays out a header panel (dossier,
 * tranche, commande and facture labels, with icons that open the dossier or tranche in a browser)
 * above a form panel. It then calls insertData to fill the widgets from the model. Only after that
 * does it attach listeners that write edits back to the model and mark the dialog unsaved, so the
 * initial fill never marks it unsaved. save() copies the form into the model, optionally attaches
 * a new Relance to the controller, asks the controller to save and closes the dialog.
 */
package view.relance;

import controller.relance.Add_Relance_Controller;

import java.awt.Color;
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
import javax.swing.ImageIcon;
import javax.swing.LayoutStyle;
import javax.swing.border.MatteBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

import org.daltedor.fw.bddclink.web.BddcBrowserAccess;
import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.db.bddc.dao.Client_DBAO;
import org.daltedor.fw.db.bddc.dao.Rdc_DBAO;
import org.daltedor.fw.db.bddc.model.Client;
import org.daltedor.fw.db.corrida.dao.Cc_DBAO;
import org.daltedor.fw.db.corrida.dao.Definition_DBAO;
import org.daltedor.fw.db.corrida.dao.Rfp_DBAO;
import org.daltedor.fw.db.corrida.model.Cc;
import org.daltedor.fw.db.corrida.model.Commande;
import org.daltedor.fw.db.corrida.model.Definition;
import org.daltedor.fw.db.corrida.model.Facture;
import org.daltedor.fw.db.corrida.model.Relance;
import org.daltedor.fw.db.corrida.model.Relance_History;
import org.daltedor.fw.db.corrida.model.Rfp;
import org.daltedor.fw.layout.component.SButton;
import org.daltedor.fw.layout.component.SComboBox;
import org.daltedor.fw.layout.component.SLabel;
import org.daltedor.fw.layout.component.SSpinner;
import org.daltedor.fw.layout.component.STextArea;
import org.daltedor.fw.layout.component.SToggleButton;
import org.daltedor.fw.layout.pane.SPanel;
import org.daltedor.fw.layout.pane.SScrollPane;
import org.daltedor.fw.utility.date.SDate;

import view.View_Add_Dialog;

/**
 * 
 * View of Add_Relance_Dialog.
 * 
 *
 */
public class Add_Relance_View extends View_Add_Dialog {

	private static final long serialVersionUID = 1807151149976324170L;
	/**
	 * The five header labels are read-only; insertData fills them from the Commande, or from the
	 * Commande reached through the Facture.
	 */
	private SLabel jl_dossier_number;
	private SLabel jl_dossier_name;
	private SLabel jl_tranche_number;
	private SLabel jl_commande_number;
	private SLabel jl_facture_number;
	private SSpinner js_date;
	private STextArea jta_observation;
	/**
	 * Holds Cc objects: the relance's current Cc first, then candidates derived from the dossier's
	 * clients and, for a Facture, its payers.
	 */
	private SComboBox jcb_client;
	/**
	 * Decides in save() whether a follow-up Relance is created; its state also enables or disables
	 * the mode and next-date fields.
	 */
	private SToggleButton jtb_new_relance;
	private SSpinner js_new_relance_date;
	private SComboBox jcb_new_relance_mode;

	/**
	 * Create the dialog.
	 */
	public Add_Relance_View(Add_Relance_Controller ctrl_add_relance) {
		super("Ajout d'une Relance", true, ctrl_add_relance);
		// Only the height of these bounds survives: after pack() the constructor resets the height
		// to 480 and keeps the packed width.
		setBounds(100, 100, 450, 480);
		GroupLayout groupLayout;
		{
			SPanel panel = new SPanel();
			panel.setBorder(new MatteBorder(0, 0, 1, 0, new Color(0, 0, 0)));
			{
				SPanel panel_1 = new SPanel();
				// Stacks the header panel above the form panel, both stretching horizontally; the
				// form panel takes the remaining vertical space.
				groupLayout = new GroupLayout(getContentPane());
				groupLayout.setHorizontalGroup(groupLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addComponent(panel, GroupLayout.DEFAULT_SIZE, 444, Short.MAX_VALUE)
						.addComponent(panel_1, GroupLayout.DEFAULT_SIZE, 444, Short.MAX_VALUE));
				groupLayout.setVerticalGroup(groupLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(groupLayout
						.createSequentialGroup().addComponent(panel, GroupLayout.PREFERRED_SIZE, -1,
								GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(panel_1, GroupLayout.DEFAULT_SIZE,
								335, Short.MAX_VALUE)));

				// Row 3, the only growing row, holds the observation area; rows 4 and 8 hold thin
				// bordered panels used as separators.
				panel_1.setLayout(new MigLayout("", "[][grow]", "[][][][grow][][][][][][]"));
				{
					SLabel jl_date = new SLabel("Date", SLabel.TYPE_COMMUN);
					panel_1.add(jl_date, "cell 0 0");
				}
				{
					// Starts at the current date, but insertData overwrites it with the model's
					// action date.
					js_date = new SSpinner(SSpinner.TYPE_LITTLE_DATE, new Date(), null, null, null);
					panel_1.add(js_date, "cell 1 0,growx");
				}
				{
					SLabel jl_client = new SLabel("Client", SLabel.TYPE_COMMUN);
					panel_1.add(jl_client, "cell 0 1,alignx left");
				}
				{
					jcb_client = new SComboBox();
					panel_1.add(jcb_client, "cell 1 1,growx");
				}
				{
					SLabel jl_observation = new SLabel("Observation", SLabel.TYPE_COMMUN);
					panel_1.add(jl_observation, "cell 0 2");
				}
				{
					SScrollPane scrollPane = new SScrollPane();
					panel_1.add(scrollPane, "cell 0 3 2 1,grow");
					{
						jta_observation = new STextArea();
						scrollPane.setViewportView(jta_observation);
					}
				}
				{
					SPanel panel_2 = new SPanel();
					panel_2.setBorder(new MatteBorder(0, 0, 1, 0, new Color(0, 0, 0)));
					panel_1.add(panel_2, "cell 0 4 2 1,grow");
				}
				{
					SLabel lblNewLabel = new SLabel("Réitérer la relance ?", SLabel.TYPE_COMMUN);
					panel_1.add(lblNewLabel, "cell 0 5");
				}
				{
					// Created selected, so the next-relance fields start enabled. The overrides
					// read js_new_relance_date and jcb_new_relance_mode when called, so they
					// depend on those fields, which are assigned further down, being set by then.
					jtb_new_relance = new SToggleButton("Oui", true) {

						private static final long serialVersionUID = 3517916059433991248L;

						@Override
						public void setUnselected() {
							js_new_relance_date.setEnabled(false);
							jtb_new_relance.setText("Non");
							jcb_new_relance_mode.setEnabled(false);
						}

						@Override
						public void setSelected() {
							js_new_relance_date.setEnabled(true);
							jtb_new_relance.setText("Oui");
							jcb_new_relance_mode.setEnabled(true);
						}
					};
					panel_1.add(jtb_new_relance, "cell 1 5,growx");
				}
				{
					SLabel jl_new_relance_mode = new SLabel("Mode de Relance", SLabel.TYPE_COMMUN);
					panel_1.add(jl_new_relance_mode, "cell 0 6,alignx left");
				}
				{
					jcb_new_relance_mode = new SComboBox();
					// Enabled to match the toggle's initial selected state.
					jcb_new_relance_mode.setEnabled(true);
					panel_1.add(jcb_new_relance_mode, "cell 1 6,growx");
				}
				{
					SLabel lblDateDeProchaine = new SLabel("Date de prochaine relance", SLabel.TYPE_COMMUN);
					panel_1.add(lblDateDeProchaine, "cell 0 7");
				}
				{
					js_new_relance_date = new SSpinner(SSpinner.TYPE_LITTLE_DATE, new Date(), null, null, null);
					// Starts enabled and dated today for the same reason.
					js_new_relance_date.setEnabled(true);
					panel_1.add(js_new_relance_date, "cell 1 7,growx");
				}
				{
					SPanel panel_3 = new SPanel();
					panel_3.setBorder(new MatteBorder(1, 0, 0, 0, new Color(0, 0, 0)));
					panel_1.add(panel_3, "cell 0 8 2 1,grow");
				}
				{
					SButton jb_validate = new SButton("Valider", "Validation du formulaire.");
					jb_validate.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							// Validation goes straight to save(), which also disposes the dialog.
							save();
						}
					});

					panel_1.add(jb_validate, "cell 0 9 2 1,alignx center");
				}
			}
			// The third column holds the clickable browser-link icons beside the dossier and
			// tranche rows.
			panel.setLayout(new MigLayout("", "[][grow][]", "[][][][][]"));
			{
				SLabel jl_1 = new SLabel("Dossier", SLabel.TYPE_COMMUN);
				panel.add(jl_1, "cell 0 0");
			}
			{
				jl_dossier_number = new SLabel("New label", SLabel.TYPE_COMMUN);
				panel.add(jl_dossier_number, "cell 1 0");
			}
			{
				SLabel lblNewLabel_5 = new SLabel("", SLabel.TYPE_COMMUN);
				lblNewLabel_5.addMouseListener(new MouseAdapter() {
					@Override
					public void mouseClicked(MouseEvent arg0) {
						// Reads the linked object at click time; a Facture reaches the dossier
						// through its Commande, and any other object type makes the click do
						// nothing.
						DBModel object = ((Relance_History) ctrl_add_relance.getModel()).getObject();

						if (object instanceof Facture) {
							Facture f = (Facture) object;

							new BddcBrowserAccess().goToDossierView(f.getCommande().getDossier().getDbId());
						} else if (object instanceof Commande) {
							Commande c = (Commande) object;

							new BddcBrowserAccess().goToDossierView(c.getDossier().getDbId());
						}
					}
				});
				lblNewLabel_5.setIcon(new ImageIcon(Add_Relance_View.class
						.getResource("/org/daltedor/fw/bddclink/icon/sondefor_little.png")));
				panel.add(lblNewLabel_5, "cell 2 0");
			}
			{
				jl_dossier_name = new SLabel("New label", SLabel.TYPE_COMMUN_BOLD);
				panel.add(jl_dossier_name, "cell 0 1 3 1");
			}
			{
				SLabel jl_3 = new SLabel("Tranche", SLabel.TYPE_COMMUN);
				panel.add(jl_3, "cell 0 2");
			}
			{
				jl_tranche_number = new SLabel("New label", SLabel.TYPE_COMMUN);
				panel.add(jl_tranche_number, "cell 1 2");
			}
			{
				SLabel lblNewLabel_6 = new SLabel("", SLabel.TYPE_COMMUN);
				lblNewLabel_6.addMouseListener(new MouseAdapter() {
					@Override
					public void mouseClicked(MouseEvent arg0) {
						DBModel object = ((Relance_History) ctrl_add_relance.getModel()).getObject();

						if (object instanceof Facture) {
							Facture f = (Facture) object;

							// The tranche view needs two ids: the rdc id looked up from the
							// dossier and the construction site's database id.
							new BddcBrowserAccess().goToTrancheView(
									new Rdc_DBAO("rdc").getRdcId(f.getCommande().getDossier()),
									f.getCommande().getConstructionSite().getDbId());
						} else if (object instanceof Commande) {
							Commande c = (Commande) object;

							new BddcBrowserAccess().goToTrancheView(new Rdc_DBAO("rdc").getRdcId(c.getDossier()),
									c.getConstructionSite().getDbId());
						}
					}
				});
				lblNewLabel_6.setIcon(new ImageIcon(Add_Relance_View.class
						.getResource("/org/daltedor/fw/bddclink/icon/sondefor_little.png")));
				panel.add(lblNewLabel_6, "cell 2 2");
			}
			{
				SLabel jl_4 = new SLabel("Commande N°", SLabel.TYPE_COMMUN);
				panel.add(jl_4, "cell 0 3");
			}
			{
				jl_commande_number = new SLabel("New label", SLabel.TYPE_COMMUN);
				panel.add(jl_commande_number, "cell 1 3 2 1");
			}
			{
				SLabel jl_5 = new SLabel("Facture N°", SLabel.TYPE_COMMUN);
				panel.add(jl_5, "cell 0 4");
			}
			{
				jl_facture_number = new SLabel("New label", SLabel.TYPE_COMMUN);
				panel.add(jl_facture_number, "cell 1 4 2 1");
			}
		}
		getContentPane().setLayout(groupLayout);
		// insertData runs before the listeners below are registered, so filling the widgets does
		// not mark the dialog unsaved. pack() sizes the window to its content, and the height is
		// then forced back to 480 while the packed width is kept.
		computePosition();
		insertData();
		pack();
		Rectangle bounds = this.getBounds();
		bounds.height = 480;
		this.setBounds(bounds);

		// Writes to the model only when the spinner date differs from the stored action date, so
		// an unchanged value leaves the save flag alone.
		js_date.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent arg0) {
				if (!((Date) js_date.getValue())
						.equals(((Relance_History) ctrl_add_dialog.getModel()).getActionDate().getDate())) {
					((Relance_History) ctrl_add_dialog.getModel()).setActionDate(new SDate((Date) js_date.getValue()));
					setIsSave(false);
				}
			}
		});

		jcb_client.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent arg0) {
				// Changing the selection fires a DESELECTED event for the old item and a SELECTED
				// event for the new one; only the SELECTED event is handled, so the model is
				// updated once.
				if (arg0.getStateChange() == ItemEvent.SELECTED) {
					if (!((Relance_History) ctrl_add_dialog.getModel()).getCc()
							.equals((Cc) jcb_client.getSelectedItem())) {
						((Relance_History) ctrl_add_dialog.getModel()).setCc((Cc) jcb_client.getSelectedItem());
						setIsSave(false);
					}
				}
			}
		});

		// The observation is synced on focus loss rather than on each keystroke; save() rereads
		// the text anyway.
		jta_observation.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent arg0) {
				if (!jta_observation.getText()
						.equals(((Relance_History) ctrl_add_dialog.getModel()).getObservation())) {
					((Relance_History) ctrl_add_dialog.getModel()).setObservation(jta_observation.getText());
					setIsSave(false);
				}
			}
		});
	}

	@Override
	public void insertData() {
		// Fills every widget from the controller's Relance_History; it must run after all widgets
		// exist.
		Relance_History relance = (Relance_History)ctrl_add_dialog.getModel();

		DBModel object = relance.getObject();

		// Clearing first and seeding with the current Cc avoids duplicates when this runs again
		// and keeps the current client in the list even if no lookup below finds it.
		jcb_client.removeAllItems();
		jcb_client.addItem(relance.getCc());

		jcb_new_relance_mode.removeAllItems();
		// Modes are the definitions of the RELANCE_MODE family.
		for (Definition d : new Definition_DBAO("def").getAllWithFamily(Definition_DBAO.RELANCE_MODE))
			jcb_new_relance_mode.addItem(d);
		// The stored mode is matched by equality with the listed definitions.
		jcb_new_relance_mode.setSelectedItem(relance.getMode());

		// With a Commande there is no invoice, so the facture label shows dashes.
		if (object instanceof Commande) {
			Commande c = (Commande) object;
			jl_dossier_number.setText(c.getDossier().getReferenceNumber());
			jl_dossier_name.setText(c.getDossier().getName() + " " + c.getDossier().getLocalisation());
			jl_tranche_number.setText(Integer.toString(c.getTrancheNumber()));
			jl_commande_number.setText(c.getCommandeNumber());
			jl_facture_number.setText("--------------------");

			for (Client client : new Client_DBAO("cli").getRdmoClientWithDossier(c.getDossier())) {
				// The list holds Cc: a dossier client is offered through its Cc, if it has one.
				Cc cc = new Cc_DBAO("cc").getWithBddcClient(client);
				// Starting contain at true when no Cc exists keeps null out of the list. Example:
				// for dossier clients A, whose Cc is already listed, and B, who has none, nothing
				// is added.
				boolean contain = cc == null;

				for (int i = 0; i < jcb_client.getItemCount(); i++) {
					if (jcb_client.getItemAt(i).equals(cc))
						contain = true;
				}
				if (!contain)
					jcb_client.addItem(cc);
			}

		} else if (object instanceof Facture) {
			Facture f = (Facture) object;
			jl_dossier_number.setText(f.getCommande().getDossier().getReferenceNumber());
			jl_dossier_name.setText(f.getCommande().getDossier().getName() + " "
					+ f.getCommande().getDossier().getLocalisation());
			jl_tranche_number.setText(Integer.toString(f.getCommande().getTrancheNumber()));
			jl_commande_number.setText(f.getCommande().getCommandeNumber());
			jl_facture_number.setText(f.getFactureNumber());

			// For a Facture, the payers of its Rfp entries are offered first, deduplicated by
			// equals, followed by the dossier clients' Cc as in the Commande case.
			for (Rfp rfp : new Rfp_DBAO("rfp").getWithFacture(f)) {
				boolean contain = false;

				for (int i = 0; i < jcb_client.getItemCount(); i++) {
					if (jcb_client.getItemAt(i).equals(rfp.getPayer()))
						contain = true;
				}
				if (!contain)
					jcb_client.addItem(rfp.getPayer());
			}

			for (Client client : new Client_DBAO("cli").getRdmoClientWithDossier(f.getCommande().getDossier())) {
				// The list holds Cc: a dossier client is offered through its Cc, if it has one.
				Cc cc = new Cc_DBAO("cc").getWithBddcClient(client);
				boolean contain = cc == null;

				for (int i = 0; i < jcb_client.getItemCount(); i++) {
					if (jcb_client.getItemAt(i).equals(cc))
						contain = true;
				}
				if (!contain)
					jcb_client.addItem(cc);
			}
		}
		// The current Cc is selected again after the list is rebuilt.
		jcb_client.setSelectedItem(relance.getCc());
		js_date.setValue(relance.getActionDate().getDate());
		jta_observation.setText(relance.getObservation());
	}

	@Override
	public String verification() {
		return "";
	}

	@Override
	public void save() {
		// Values are read from the widgets rather than trusting the listeners, so text typed
		// without a later focus loss is still saved.
		SDate date = new SDate((Date) js_date.getValue());
		Cc cc = (Cc) jcb_client.getSelectedItem();
		String observation = jta_observation.getText();

		((Relance_History)ctrl_add_dialog.getModel()).setActionDate(date);
		((Relance_History)ctrl_add_dialog.getModel()).setCc(cc);
		((Relance_History)ctrl_add_dialog.getModel()).setObservation(observation);

		if(jtb_new_relance.isSelected()) {
			// The follow-up reuses the history's type, linked object and chosen client. It takes
			// the selected mode and the date from the next-relance spinner, and is created with id
			// -1.
			Relance r = new Relance(-1, 
					((Relance_History)ctrl_add_dialog.getModel()).getType(),
					(Definition) jcb_new_relance_mode.getSelectedItem(),
					((Relance_History)ctrl_add_dialog.getModel()).getObject(), 
					new SDate(), 
					new SDate((Date) js_new_relance_date.getValue()), 
					cc);

			((Add_Relance_Controller)ctrl_add_dialog).setNewRelance(r);
		} else {
			((Add_Relance_Controller)ctrl_add_dialog).setNewRelance(null);
		}
		
		// The controller saves after it has received the new relance or null; the dialog closes
		// afterwards.
		ctrl_add_dialog.save();
		
		this.dispose();
	}
}
