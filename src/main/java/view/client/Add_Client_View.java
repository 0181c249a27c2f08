/*
 * Swing internal frame form that edits a single Client held by its controller, for both creating
 * and modifying one. The constructor builds nested MigLayout panels for identity, address, billing
 * and two groups named Sondefor and SBF, each with an SFAC part (amount and date) and a Factor
 * part (buyer number and RIB). It then defers insertData to the event thread to copy the client's
 * values into the widgets. Pressing the button runs validation, which gets a newline-separated
 * error list from verification. Only when that list is empty does it write every widget back into
 * the same client and ask the controller to save; otherwise it shows the errors.
 */
package view.client;

import controller.client.Add_Client_Controller;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import org.daltedor.fw.db.corrida.model.Client;
import org.daltedor.fw.layout.border.STitledBorder;
import org.daltedor.fw.layout.component.SButton;
import org.daltedor.fw.layout.component.SCheckBox;
import org.daltedor.fw.layout.component.SComboBox;
import org.daltedor.fw.layout.component.SLabel;
import org.daltedor.fw.layout.component.SSpinner;
import org.daltedor.fw.layout.component.STextField;
import org.daltedor.fw.layout.contener.SInternalFrame;
import org.daltedor.fw.layout.pane.SOptionPane;
import org.daltedor.fw.layout.pane.SPanel;
import org.daltedor.fw.utility.date.SDate;
import org.daltedor.fw.utility.model.Address;

/**
 * The controller's Client is shared state: insertData reads it into the widgets and validation
 * writes the widgets back into it, with no copy kept in the view.
 */
public class Add_Client_View extends SInternalFrame {

	private static final long serialVersionUID = -5764253930505843543L;
	
	/**
	 * Source of the Client shown in the form and target of save. Both insertData and validation
	 * call getClient, so each works on whatever client the controller returns at that moment.
	 */
	private Add_Client_Controller  ctrl_add_client;

	private STextField jtf_company;
	
	/**
	 * Holds exactly the two items "Privée" and "Public" once insertData has run; validation turns
	 * the selection back into a boolean by comparing it with "Public".
	 */
	private SComboBox jcb_public_private;
	private STextField jtf_street1;
	private STextField jtf_street2;
	private STextField jtf_street3;
	private STextField jtf_zipcode;
	private STextField jtf_city;
	private STextField jtf_siret_number;
	private STextField jtf_tva_number;
	
	/**
	 * Both spinners are integer-typed, and validation casts their values to Integer, so changing
	 * SSpinner.TYPE_INT here would make those casts fail.
	 */
	private SSpinner js_payment_day;
	private SSpinner js_payment_delay;
	
	/**
	 * Each of the four checkboxes gates a pair of widgets. When a box is unchecked, validation
	 * stores defaults instead of the widget values, and verification checks its pair only for the
	 * two Factor boxes.
	 */
	private SCheckBox jcbx_sondefor_sfac;
	private SSpinner js_sondefor_sfac_amount;
	private SSpinner js_sondefor_sfac_date;
	
	private SCheckBox jcbx_sondefor_factor;
	private STextField jtf_sondefor_factor_number;
	private STextField jtf_sondefor_factor_rib;
	
	private SCheckBox jcbx_sbf_sfac;
	private SSpinner js_sbf_sfac_amount;
	private SSpinner js_sbf_sfac_date;
	
	private SCheckBox jcbx_sbf_factor;
	private STextField jtf_sbf_factor_number;
	private STextField jtf_sbf_factor_rib;

	public Add_Client_View(Add_Client_Controller ctrl_add_client)
	{
		super("Ajouter un Client");
		this.setBounds(100, 100, 770, 610);
		
		this.ctrl_add_client = ctrl_add_client;
		
		// A single growing cell with 1px gaps and no insets, so the Client panel fills the whole
		// frame.
		jp_main_content.setLayout(new MigLayout("gap 1px 1px, insets 0px 0px", "[grow]", "[grow]"));
		
		SPanel panel = new SPanel();
		panel.setBorder(new TitledBorder(null, "Client", TitledBorder.CENTER, TitledBorder.TOP, null, new Color(59, 59, 59)));
		jp_main_content.add(panel, "cell 0 0,grow");
		// Four columns, the last fixed at 100px for the public/private combo, and five rows:
		// company, address and billing, Sondefor, SBF, then the button. A constraint such as "cell
		// 1 0 2 1" means column 1, row 0, spanning 2 columns and 1 row, so the company field
		// covers columns 1 and 2.
		panel.setLayout(new MigLayout("gap 1px 1px, insets 0px 0px", "[][grow][grow][100px]", "[][][][][grow]"));
		
		SLabel lblNewLabel = new SLabel("Nom de la société", SLabel.TYPE_COMMUN);
		panel.add(lblNewLabel, "cell 0 0,alignx trailing");
		
		jtf_company = new STextField("");
		panel.add(jtf_company, "cell 1 0 2 1,growx");
		
		jcb_public_private = new SComboBox();
		panel.add(jcb_public_private, "cell 3 0,growx");
		
		SPanel panel_1 = new SPanel();
		panel_1.setBorder(new TitledBorder(null, "Adresse", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		// The address panel spans columns 0 and 1 of row 1 and the billing panel spans columns 2
		// and 3, splitting that row in two.
		panel.add(panel_1, "cell 0 1 2 1,grow");
		panel_1.setLayout(new MigLayout("gap 1px 1px, insets 0px 0px", "[][grow]", "[][][][][]"));
		
		SLabel lblNewLabel_1 = new SLabel("Adresse", SLabel.TYPE_COMMUN);
		panel_1.add(lblNewLabel_1, "cell 0 0,alignx left");
		
		jtf_street1 = new STextField("");
		panel_1.add(jtf_street1, "cell 1 0,growx");
		
		jtf_street2 = new STextField("");
		panel_1.add(jtf_street2, "cell 1 1,growx");
		
		jtf_street3 = new STextField("");
		panel_1.add(jtf_street3, "cell 1 2,growx");
		
		SLabel lblNewLabel_2 = new SLabel("Code Postal", SLabel.TYPE_COMMUN);
		panel_1.add(lblNewLabel_2, "cell 0 3,alignx left");
		
		jtf_zipcode = new STextField("");
		panel_1.add(jtf_zipcode, "cell 1 3,growx");
		
		SLabel lblNewLabel_3 = new SLabel("Ville", SLabel.TYPE_COMMUN);
		panel_1.add(lblNewLabel_3, "cell 0 4,alignx left");
		
		jtf_city = new STextField("");
		panel_1.add(jtf_city, "cell 1 4,growx");
		
		SPanel panel_3 = new SPanel();
		panel_3.setBorder(new TitledBorder(null, "Facturation", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		panel.add(panel_3, "cell 2 1 2 1,grow");
		panel_3.setLayout(new MigLayout("gap 1px 1px, insets 0px 0px", "[][grow]", "[][][][][]"));
		
		SLabel lblNewLabel_5 = new SLabel("Siret", SLabel.TYPE_COMMUN);
		panel_3.add(lblNewLabel_5, "cell 0 0,alignx left");
		
		jtf_siret_number = new STextField("");
		panel_3.add(jtf_siret_number, "cell 1 0,growx");
		
		SLabel lblNIntracom = new SLabel("N° TVA IntraCom", SLabel.TYPE_COMMUN);
		panel_3.add(lblNIntracom, "cell 0 1,alignx left");
		
		jtf_tva_number = new STextField("");
		panel_3.add(jtf_tva_number, "cell 1 1,growx");
		
		SLabel lblJourDuPaiement = new SLabel("Jour du Paiement", SLabel.TYPE_COMMUN);
		panel_3.add(lblJourDuPaiement, "cell 0 2,alignx left");
		
		js_payment_day = new SSpinner(SSpinner.TYPE_INT, 15, 1, 31, 1);
		panel_3.add(js_payment_day, "cell 1 2,growx");
		
		SLabel lblDlaieDchance = new SLabel("Délai d'échéance", SLabel.TYPE_COMMUN);
		panel_3.add(lblDlaieDchance, "cell 0 3");
		
		js_payment_delay = new SSpinner(SSpinner.TYPE_INT, 45, 1, null, 1);
		panel_3.add(js_payment_delay, "cell 1 3,growx");
		
		SPanel panel_5 = new SPanel();
		panel_5.setBorder(new STitledBorder("Sondefor"));
		panel.add(panel_5, "cell 0 2 4 1,grow");
		panel_5.setLayout(new MigLayout("insets 0px 0px", "[grow][grow]", "[]"));
		
		SPanel panel_2 = new SPanel();
		panel_5.add(panel_2, "cell 0 0,growx");
		panel_2.setBorder(new TitledBorder(null, "", TitledBorder.LEADING, TitledBorder.TOP, null, new Color(59, 59, 59)));
		panel_2.setLayout(new MigLayout("gap 1px 1px, insets 0px 0px", "[][][grow]", "[][][]"));
		
		SLabel lblNewLabel_4 = new SLabel("SFAC", SLabel.TYPE_COMMUN);
		panel_2.add(lblNewLabel_4, "cell 0 0,alignx left,growy");
		
		// Anonymous subclass overriding the SCheckBox hooks setSelected() and setUnselected() to
		// enable or disable the amount and date spinners. The bodies read fields that are assigned
		// only further down this constructor, so these hooks must not run before those
		// assignments.
		jcbx_sondefor_sfac = new SCheckBox("", false){
				private static final long serialVersionUID = -4652482610539460466L;
			@Override
			public void setUnselected() {
					js_sondefor_sfac_amount.setEnabled(false);
					js_sondefor_sfac_date.setEnabled(false);
			}
			@Override
			public void setSelected() {
				js_sondefor_sfac_amount.setEnabled(true);
				js_sondefor_sfac_date.setEnabled(true);
			}
		};
		panel_2.add(jcbx_sondefor_sfac, "cell 1 0");
		
		SLabel lblNewLabel_6 = new SLabel("Montant", SLabel.TYPE_COMMUN);
		panel_2.add(lblNewLabel_6, "cell 0 1 2 1");
		
		js_sondefor_sfac_amount = new SSpinner(SSpinner.TYPE_DOUBLE, 0.0, 0.0, null, 0.1);
		// Starts disabled to match the unchecked box; insertData later brings it in line with the
		// client through the hooks.
		js_sondefor_sfac_amount.setEnabled(false);
		panel_2.add(js_sondefor_sfac_amount, "cell 2 1,growx");
		
		SLabel lblDate = new SLabel("Date", SLabel.TYPE_COMMUN);
		panel_2.add(lblDate, "cell 0 2 2 1");
		
		// Starts at the current date. insertData replaces it only when the client has a non-null
		// date, so a client without one shows today.
		js_sondefor_sfac_date = new SSpinner(SSpinner.TYPE_LITTLE_DATE, new Date(), null, null, null);
		js_sondefor_sfac_date.setEnabled(false);
		panel_2.add(js_sondefor_sfac_date, "cell 2 2,growx");
		
		SPanel panel_4 = new SPanel();
		panel_5.add(panel_4, "cell 1 0,growx");
		panel_4.setBorder(new TitledBorder(null, "", TitledBorder.LEADING, TitledBorder.TOP, null, new Color(59, 59, 59)));
		panel_4.setLayout(new MigLayout("gap 1px 1px, insets 0px 0px", "[][][grow]", "[][][]"));
		
		SLabel lblFactor = new SLabel("Factor", SLabel.TYPE_COMMUN);
		panel_4.add(lblFactor, "cell 0 0");
		
		// Same hook pattern as the SFAC box, enabling or disabling the buyer number and RIB fields
		// instead.
		jcbx_sondefor_factor = new SCheckBox("", false){
			private static final long serialVersionUID = -4984609259404238522L;
		@Override
		public void setUnselected() {
			jtf_sondefor_factor_number.setEnabled(false);
			jtf_sondefor_factor_rib.setEnabled(false);
		}
		@Override
		public void setSelected() {
			jtf_sondefor_factor_number.setEnabled(true);
			jtf_sondefor_factor_rib.setEnabled(true);
		}};
		panel_4.add(jcbx_sondefor_factor, "cell 1 0,alignx left");
		
		SLabel lblNAcheteur = new SLabel("N° Acheteur", SLabel.TYPE_COMMUN);
		panel_4.add(lblNAcheteur, "cell 0 1 2 1");
		
		jtf_sondefor_factor_number = new STextField("");
		jtf_sondefor_factor_number.setEnabled(false);
		panel_4.add(jtf_sondefor_factor_number, "cell 2 1,growx");
		
		SLabel lblNRib = new SLabel("N° RIB", SLabel.TYPE_COMMUN);
		panel_4.add(lblNRib, "cell 0 2 2 1");
		
		// Prefilled and disabled; insertData then sets the text from the client, so this value
		// shows only until that runs.
		jtf_sondefor_factor_rib = new STextField("16850000019999");
		jtf_sondefor_factor_rib.setEnabled(false);
		panel_4.add(jtf_sondefor_factor_rib, "cell 2 2,growx");
		
		SButton btnNewButton = new SButton("Valider le formulaire", "Valider le formulaire");
		btnNewButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The button stays disabled while validation runs synchronously on the event
				// thread and is re-enabled after it returns, whether it saved or showed errors.
				btnNewButton.setEnabled(false);
				validation();
				btnNewButton.setEnabled(true);
			}
		});
		// Goes to row 4 across all four columns even though it is created before the SBF panel in
		// row 3; the cell constraints, not the order of add calls, decide placement.
		panel.add(btnNewButton, "cell 0 4 4 1,alignx center,growy");
		
		SPanel panel_6 = new SPanel();
		panel.add(panel_6, "cell 0 3 4 1,grow");
		panel_6.setBorder(new STitledBorder("SBF"));
		panel_6.setLayout(new MigLayout("insets 0px 0px", "[grow][grow]", "[grow]"));
		
		SPanel panel_7 = new SPanel();
		panel_6.add(panel_7, "cell 0 0,grow");
		panel_7.setBorder(new STitledBorder());
		panel_7.setLayout(new MigLayout("gap 1px 1px, insets 0px 0px", "[][][grow]", "[][][]"));
		
		SLabel lblNewLabel_11 = new SLabel("SFAC");
		panel_7.add(lblNewLabel_11, "cell 0 0");
		
		// Mirrors the Sondefor SFAC box, gating the SBF amount and date spinners.
		jcbx_sbf_sfac = new SCheckBox("", false){
			private static final long serialVersionUID = -4652482610539460466L;
		@Override
		public void setUnselected() {
			js_sbf_sfac_amount.setEnabled(false);
			js_sbf_sfac_date.setEnabled(false);
		}
		@Override
		public void setSelected() {
			js_sbf_sfac_amount.setEnabled(true);
			js_sbf_sfac_date.setEnabled(true);
		}};
		panel_7.add(jcbx_sbf_sfac, "cell 1 0");
		
		SLabel lblNewLabel_7 = new SLabel("Montant");
		panel_7.add(lblNewLabel_7, "cell 0 1 2 1");
		
		js_sbf_sfac_amount = new SSpinner(SSpinner.TYPE_DOUBLE, 0.0, 0.0, null, 0.1);
		js_sbf_sfac_amount.setEnabled(false);
		panel_7.add(js_sbf_sfac_amount, "cell 2 1,growx");
		
		SLabel lblNewLabel_8 = new SLabel("Date");
		panel_7.add(lblNewLabel_8, "cell 0 2 2 1");
		
		// Like the Sondefor date, it keeps today's date unless insertData finds a non-null client
		// date.
		js_sbf_sfac_date = new SSpinner(SSpinner.TYPE_LITTLE_DATE, new Date(), null, null, null);
		js_sbf_sfac_date.setEnabled(false);
		panel_7.add(js_sbf_sfac_date, "cell 2 2,growx");
		
		SPanel panel_8 = new SPanel();
		panel_6.add(panel_8, "cell 1 0,grow");
		panel_8.setBorder(new STitledBorder());
		panel_8.setLayout(new MigLayout("gap 1px 1px, insets 0px 0px", "[][][grow]", "[][][]"));
		
		SLabel lblNewLabel_12 = new SLabel("Factor");
		panel_8.add(lblNewLabel_12, "cell 0 0");
		
		jcbx_sbf_factor = new SCheckBox("", false){
			private static final long serialVersionUID = -4984609259404238522L;
		@Override
		public void setUnselected() {
			jtf_sbf_factor_number.setEnabled(false);
			jtf_sbf_factor_rib.setEnabled(false);
		}
		@Override
		public void setSelected() {
			jtf_sbf_factor_number.setEnabled(true);
			jtf_sbf_factor_rib.setEnabled(true);
		}};
		panel_8.add(jcbx_sbf_factor, "cell 1 0,alignx left");
		
		SLabel lblNewLabel_9 = new SLabel("N° Acheteur");
		panel_8.add(lblNewLabel_9, "cell 0 1 2 1,alignx left");
		
		jtf_sbf_factor_number = new STextField("");
		jtf_sbf_factor_number.setEnabled(false);
		panel_8.add(jtf_sbf_factor_number, "cell 2 1,growx");
		
		SLabel lblNewLabel_10 = new SLabel("N° RIB");
		panel_8.add(lblNewLabel_10, "cell 0 2 2 1,alignx left");
		
		// Prefilled and disabled like the Sondefor RIB, and likewise overwritten by insertData.
		jtf_sbf_factor_rib = new STextField("18020000011843080000074");
		jtf_sbf_factor_rib.setEnabled(false);
		panel_8.add(jtf_sbf_factor_rib, "cell 2 2,growx");
		
		// Deferred so that insertData runs after the constructor has returned and every field,
		// including those read by the checkbox hooks, is assigned.
		SwingUtilities.invokeLater(new Runnable(){ public void run() { insertData(); } });
	}
	
	/**
	 * Copies the controller's current client into the widgets and sets the title: a client whose
	 * getDbId() is -1 gets "Ajouter un Client", any other id gets "Modifier un Client".
	 */
	public void insertData()
	{
		Client c = ctrl_add_client.getClient();
		setTitle((c.getDbId() == -1)?"Ajouter un Client":"Modifier un Client");
		
		// Cleared first so that a second call does not add the two options again.
		jcb_public_private.removeAllItems();
		jcb_public_private.addItem("Privée");
		jcb_public_private.addItem("Public");
		
		jtf_company.setText(c.getCompany());
		jcb_public_private.setSelectedItem((c.isPublic())?"Public":"Privée");
		jtf_street1.setText(c.getAddress().getStreet1());
		jtf_street2.setText(c.getAddress().getStreet2());
		jtf_street3.setText(c.getAddress().getStreet3());
		jtf_zipcode.setText(c.getAddress().getZipcode());
		jtf_city.setText(c.getAddress().getCity());
		jtf_siret_number.setText(c.getSIRETNumber());
		jtf_tva_number.setText(c.getTVANumber());
		
		js_payment_day.setValue(c.getPaymentDay());
		js_payment_delay.setValue(c.getPaymentDelay());
		
		// setSelected(boolean) only sets the check state. The no-argument hooks are then called
		// explicitly so the dependent widgets are enabled or disabled to match.
		jcbx_sondefor_sfac.setSelected(c.isSondeforSfac());
		if(c.isSondeforSfac())
			jcbx_sondefor_sfac.setSelected();
		else
			jcbx_sondefor_sfac.setUnselected();
		
		// The amount is loaded even when the box is off, so it shows greyed out.
		js_sondefor_sfac_amount.setValue(c.getSondeforSfacAmount());
		// Both the SDate and the Date inside it are tested, since validation stores null here when
		// SFAC is unchecked.
		if(c.getSondeforSfacDate() != null && c.getSondeforSfacDate().getDate() != null)
			js_sondefor_sfac_date.setValue(c.getSondeforSfacDate().getDate());
		
		jcbx_sondefor_factor.setSelected(c.isSondeforFactor());
		if(c.isSondeforFactor())
			jcbx_sondefor_factor.setSelected();
		else
			jcbx_sondefor_factor.setUnselected();

		jtf_sondefor_factor_number.setText(c.getSondeforFactorNumber());
		jtf_sondefor_factor_rib.setText(c.getSondeforFactorRib());
		
		jcbx_sbf_sfac.setSelected(c.isSbfSfac());
		if(c.isSbfSfac())
			jcbx_sbf_sfac.setSelected();
		else
			jcbx_sbf_sfac.setUnselected();
		
		js_sbf_sfac_amount.setValue(c.getSbfSfacAmount());
		if(c.getSbfSfacDate() != null && c.getSbfSfacDate().getDate() != null)
			js_sbf_sfac_date.setValue(c.getSbfSfacDate().getDate());
		
		jcbx_sbf_factor.setSelected(c.isSbfFactor());
		if(c.isSbfFactor())
			jcbx_sbf_factor.setSelected();
		else
			jcbx_sbf_factor.setUnselected();
		
		jtf_sbf_factor_number.setText(c.getSbfFactorNumber());
		jtf_sbf_factor_rib.setText(c.getSbfFactorRib());
	}
	
	/**
	 * Builds one message per failed rule, each ending in a newline, and returns them joined; an
	 * empty string means the form passes. Example: a blank company and a blank city with
	 * everything else filled give two lines. Only emptiness is tested, so whitespace-only text
	 * passes, and the SFAC amounts and dates are not checked.
	 */
	public String verification()
	{
		String error = "";
		
		if(jtf_company.getText().isEmpty())
			error += "Le nom de la société ne peut être vide !\n";
		// The address fails only when all three street lines are empty; any one of them, even
		// street3 alone, is enough.
		if(jtf_street1.getText().isEmpty() && jtf_street2.getText().isEmpty() && jtf_street3.getText().isEmpty())
			error += "L'adresse ne peut être vide !\n";
		if(jtf_zipcode.getText().isEmpty())
			error += "Le code postal ne peut être vide !\n";
		if(jtf_city.getText().isEmpty())
			error += "La ville ne peut être vide !\n";
		if(jtf_siret_number.getText().isEmpty())
			error += "Le SIRET ne peut être vide !\n";
		if(jtf_tva_number.getText().isEmpty())
			error += "Le N° TVA Intracommunautaire ne peut être vide !\n";
		
		// Buyer number and RIB are required only while the matching Factor box is checked; an
		// unchecked group with empty fields passes.
		if(jcbx_sondefor_factor.isSelected())
		{
			if(jtf_sondefor_factor_number.getText().isEmpty())
				error += "Le N° Acheteur ne peut être vide !\n";
			if(jtf_sondefor_factor_rib.getText().isEmpty())
				error += "Le N° RIB ne peut être vide !\n";
		}
		if(jcbx_sbf_factor.isSelected())
		{
			if(jtf_sbf_factor_number.getText().isEmpty())
				error += "Le N° Acheteur ne peut être vide !\n";
			if(jtf_sbf_factor_rib.getText().isEmpty())
				error += "Le N° RIB ne peut être vide !\n";
		}
		
		return error;
	}
	
	/**
	 * Runs verification first. On success it writes the form into the client from getClient and
	 * calls save on the controller. On failure it shows all messages in one error dialog and
	 * leaves the client unchanged.
	 */
	public void validation()
	{
		String error = this.verification();
		if(error.isEmpty())
		{
			Client c = ctrl_add_client.getClient();
			
			c.setCompany(jtf_company.getText());
			// Relies on the combo holding the strings added by insertData; any selection other
			// than "Public" becomes false.
			c.setPublic(((String)jcb_public_private.getSelectedItem()).equals("Public"));
			
			// A new Address replaces the client's previous one rather than updating it.
			Address a = new Address();
			a.setStreet1(jtf_street1.getText());
			a.setStreet2(jtf_street2.getText());
			a.setStreet3(jtf_street3.getText());
			a.setZipcode(jtf_zipcode.getText());
			a.setCity(jtf_city.getText());
			c.setAddress(a);
			c.setSIRETNumber(jtf_siret_number.getText());
			c.setTVANumber(jtf_tva_number.getText());
			
			// These casts require the TYPE_INT spinners to return Integer values.
			c.setPaymentDay((Integer)js_payment_day.getValue());
			c.setPaymentDelay((Integer)js_payment_delay.getValue());
			
			c.setSondeforSfac(jcbx_sondefor_sfac.isSelected());
			
			// When the box is unchecked, the amount is reset to 0.0 and the date to null, so
			// values left in the disabled spinners are discarded; insertData handles that null
			// when reloading.
			if(jcbx_sondefor_sfac.isSelected())
			{
				c.setSondeforSfacAmount((Double)js_sondefor_sfac_amount.getValue());
				// Wraps the spinner's value in a new SDate; the cast requires the TYPE_LITTLE_DATE
				// spinner to return a java.util.Date.
				c.setSondeforSfacDate(new SDate((Date)js_sondefor_sfac_date.getValue()));
			}
			else
			{
				c.setSondeforSfacAmount(0.0);
				c.setSondeforSfacDate(null);
			}

			c.setSondeforFactor(jcbx_sondefor_factor.isSelected());
			
			// An unchecked Factor box stores empty strings, so neither the prefilled RIB nor
			// anything typed before unchecking is kept.
			if(jcbx_sondefor_factor.isSelected())
			{
				c.setSondeforFactorNumber(jtf_sondefor_factor_number.getText());
				c.setSondeforFactorRib(jtf_sondefor_factor_rib.getText());
			}
			else
			{
				c.setSondeforFactorNumber("");
				c.setSondeforFactorRib("");
			}
			
			c.setSbfSfac(jcbx_sbf_sfac.isSelected());
			
			if(jcbx_sbf_sfac.isSelected())
			{
				c.setSbfSfacAmount((Double)js_sbf_sfac_amount.getValue());
				c.setSbfSfacDate(new SDate((Date)js_sbf_sfac_date.getValue()));
			}
			else
			{
				c.setSbfSfacAmount(0.0);
				c.setSbfSfacDate(null);
			}
			
			// Same pattern as the Sondefor Factor box: the SBF number and RIB are kept only while
			// checked and are otherwise stored as empty strings.
			c.setSbfFactor(jcbx_sbf_factor.isSelected());
			
			if(jcbx_sbf_factor.isSelected())
			{
				c.setSbfFactorNumber(jtf_sbf_factor_number.getText());
				c.setSbfFactorRib(jtf_sbf_factor_rib.getText());
			}
			else
			{
				c.setSbfFactorNumber("");
				c.setSbfFactorRib("");
			}
				
			// Called only after every field has been copied, so save receives the fully updated
			// client.
			ctrl_add_client.save();
		}
		else
			SOptionPane.showErrorMessage("Validation", error);
	}
}
