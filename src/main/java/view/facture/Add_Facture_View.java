/*
 * Shows and edits one facture of a commande in a Swing internal frame. All data comes from the
 * Add_Facture_Controller given to the constructor: the facture, its list of Rfp payer shares and
 * the content-line controllers. The constructor builds the panels, fills them through
 * insertData(), lays out the content lines with computeContentSize(), and only then attaches most
 * of its listeners. Those listeners copy each edit back into the facture or Rfp objects and call
 * setSave(false), which enables the save button. calcTotal() sums the lines into the facture's
 * amounts and each payer's share. Opening the frame locks a stored facture in the database, and
 * closing it releases the lock.
 */
package view.facture;

import controller.facture.Add_Facture_Content_Controller;
import controller.facture.Add_Facture_Controller;
import controller.history.Application_Controller;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.MatteBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import net.miginfocom.swing.MigLayout;

import org.daltedor.fw.bddclink.web.BddcBrowserAccess;
import org.daltedor.fw.db.bddc.dao.Rdc_DBAO;
import org.daltedor.fw.db.bddc.model.Client;
import org.daltedor.fw.db.corrida.dao.Cc_DBAO;
import org.daltedor.fw.db.corrida.dao.Definition_DBAO;
import org.daltedor.fw.db.corrida.dao.Facture_DBAO;
import org.daltedor.fw.db.corrida.dao.Payment_Mode_DBAO;
import org.daltedor.fw.db.corrida.model.Cc;
import org.daltedor.fw.db.corrida.model.Definition;
import org.daltedor.fw.db.corrida.model.Facture;
import org.daltedor.fw.db.corrida.model.Payment_Mode;
import org.daltedor.fw.db.corrida.model.Rfp;
import org.daltedor.fw.layout.common.LayoutConfig;
import org.daltedor.fw.layout.component.SButton;
import org.daltedor.fw.layout.component.SCheckBox;
import org.daltedor.fw.layout.component.SComboBox;
import org.daltedor.fw.layout.component.SLabel;
import org.daltedor.fw.layout.component.SSpinner;
import org.daltedor.fw.layout.component.STextArea;
import org.daltedor.fw.layout.component.STextField;
import org.daltedor.fw.layout.contener.SInternalFrame;
import org.daltedor.fw.layout.pane.SOptionPane;
import org.daltedor.fw.layout.pane.SPanel;
import org.daltedor.fw.layout.pane.SScrollPane;
import org.daltedor.fw.utility.date.SDate;
import org.daltedor.fw.utility.number.NumberTools;

public class Add_Facture_View extends SInternalFrame {

	private static final long serialVersionUID = 646856242285723762L;
	/**
	 * Sole source of the facture, its Rfp list and the line controllers; every listener reads and
	 * writes through it.
	 */
	private Add_Facture_Controller ctrl_add_facture = null;
	
	private SLabel jl_dossier_number, jl_tranche, jl_responsible, jl_facture_number;
	private SSpinner js_factured_date, js_product_date;
	private SComboBox jcb_facture_category;
	private SPanel jp_commande_contents;
	private SScrollPane jsp_commande_contents;
	private SLabel jl_total_ht, jl_total_tva, jl_total_net;
	private SButton jb_save;
	private SLabel jl_dossier_name, jl_commande_number;
	private SComboBox jcb_payment_mode;
	private STextArea jta_observation;
	private SCheckBox jcb_caution_join, jcb_auto_liquidation, jcb_facture_model;
	private SLabel jl_payer_1;
	private SLabel jl_payer_2;
	private SSpinner js_payer_1;
	private SCheckBox jcb_payer_direct_1;
	private SCheckBox jcb_payer_direct_2;
	private SCheckBox jcb_payer_2;
	private SSpinner js_payer_2;
	private SLabel jl_choose_payer_2;
	private SLabel jl_payer_1_amount;
	private SLabel jl_payer_2_amount;
	/**
	 * True only while insertData() runs. The category and payment-mode item listeners check it, so
	 * reloading and reselecting combo items does not write back or enable save.
	 */
	private boolean insertData = false;
	private SCheckBox jcbx_immediate_payement;
	

	public Add_Facture_View(final Add_Facture_Controller ctrl_add_facture) {
		// The title reads the commande's society, so the facture handed in must already have a
		// commande with a society.
		super("Ajouter une Facture - "+ctrl_add_facture.getFacture().getCommande().getSociety().getName());

		// Closing is left to the internal-frame listener below, which can ask to save, cancel the
		// close, or release the lock first.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addInternalFrameListener(new InternalFrameAdapter() {
			@Override
			public void internalFrameClosing(InternalFrameEvent e) {
				// An enabled save button is the only record of unsaved edits, so the prompt
				// appears only after setSave(false) has been called.
				if(jb_save.isEnabled()) {
					int result = SOptionPane.showYesNoCancelMessage("Fermeture", "Voulez vous sauvegarder la facture ?");
					// Yes saves and then closes, and Cancel cancels the close. Any other
					// answer closes without saving.
					if(result == JOptionPane.YES_OPTION) {
						// Saves through the controller directly rather than through this view's
						// save(), so the duplicate-category and direct-payment prompts are not
						// shown on this path.
						ctrl_add_facture.save();
					} else {
						if(result == JOptionPane.CANCEL_OPTION)
							return;
					}
				}
				// A db id of -1 marks a facture not yet stored, which has no lock row to clear;
				// passing a null account releases the lock.
				if(ctrl_add_facture.getFacture().getDbId() != -1)
					new Facture_DBAO("fact").setLock(ctrl_add_facture.getFacture(), null);
				dispose();
			}

			@Override
			public void internalFrameOpened(InternalFrameEvent e) {
				// Takes the lock for the connected account when the frame opens, under the same
				// stored-facture condition that closing uses to release it.
				if(ctrl_add_facture.getFacture().getDbId() != -1)
					new Facture_DBAO("fact").setLock(ctrl_add_facture.getFacture(), ctrl_add_facture.getApplicationController().getConnectedAccount());
			}
			
		});
		// Content rows use absolute bounds derived from the scroll pane width, so they must be
		// rebuilt on every resize.
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				computeContentSize();
			}
		});
		setBounds(100, 100, 1249, 677);
		this.ctrl_add_facture = ctrl_add_facture;
		// Three columns (dossier info at least 250px, observation growing, payers at least 500px)
		// and four rows, the last of which, holding the content lines, takes the spare height.
		jp_main_content.setLayout(new MigLayout("gap -1px -1px, insets 0", "[250px:n][grow][500px:n]", "[][][][grow,baseline]"));

		SPanel dossierPanel = new SPanel();
		dossierPanel.setBorder(new MatteBorder(1, 1, 1, 1, new Color(0, 0, 0)));
		jp_main_content.add(dossierPanel, "cell 0 0,grow");
		dossierPanel.setLayout(new MigLayout("", "[][grow][]", "[][][][]"));

		SLabel jl_dossier_number_ = new SLabel("N° Dossier", SLabel.TYPE_COMMUN);
		dossierPanel.add(jl_dossier_number_, "cell 0 0");

		jl_dossier_number = new SLabel("", SLabel.TYPE_COMMUN);
		dossierPanel.add(jl_dossier_number, "cell 1 0,alignx right");
		SLabel jl_sondefor_1 = new SLabel("", SLabel.TYPE_COMMUN);
		jl_sondefor_1.setIcon(new ImageIcon(Add_Facture_View.class.getResource("/org/daltedor/fw/bddclink/icon/sondefor_little.png")));
		jl_sondefor_1.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				BddcBrowserAccess bdddc_link = new BddcBrowserAccess();
				// Opens the dossier in the external browser view by its database id.
				bdddc_link.goToDossierView(ctrl_add_facture.getFacture().getCommande().getDossier().getDbId());				
			}
		});
		dossierPanel.add(jl_sondefor_1, "cell 2 0");

		SLabel tr_ = new SLabel("Tranche", SLabel.TYPE_COMMUN);
		dossierPanel.add(tr_, "cell 0 1");

		jl_tranche = new SLabel("?", SLabel.TYPE_COMMUN);
		dossierPanel.add(jl_tranche, "cell 1 1,alignx right");
		SLabel jl_sondefor_2 = new SLabel("", SLabel.TYPE_COMMUN);
		jl_sondefor_2.setIcon(new ImageIcon(Add_Facture_View.class.getResource("/org/daltedor/fw/bddclink/icon/sondefor_little.png")));
		jl_sondefor_2.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				BddcBrowserAccess bdddc_link = new BddcBrowserAccess();
				// The tranche view needs the rdc id looked up from the dossier plus the
				// construction site id of the commande.
				bdddc_link.goToTrancheView(new Rdc_DBAO("rdc").getRdcId(ctrl_add_facture.getFacture().getCommande().getDossier()), ctrl_add_facture.getFacture().getCommande().getConstructionSite().getDbId());				
			}
		});
		dossierPanel.add(jl_sondefor_2, "cell 2 1");

		SLabel resp_ = new SLabel("Responsable", SLabel.TYPE_COMMUN);
		dossierPanel.add(resp_, "cell 0 2");

		jl_responsible = new SLabel("", SLabel.TYPE_COMMUN);
		dossierPanel.add(jl_responsible, "cell 1 2,alignx right");

		SLabel jl_commande_number_ = new SLabel("N° Commande", SLabel.TYPE_COMMUN);
		dossierPanel.add(jl_commande_number_, "cell 0 3");

		jl_commande_number = new SLabel("", SLabel.TYPE_COMMUN);
		// Left empty here; insertData() sets the real commande number.
		jl_commande_number.setText(null);
		dossierPanel.add(jl_commande_number, "cell 1 3,alignx right");
		SLabel jl_go_to_commande = new SLabel("", SLabel.TYPE_COMMUN);
		jl_go_to_commande.setIcon(LayoutConfig.logo_icon);
		jl_go_to_commande.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// Asks the application controller to open the commande view for this facture's
				// commande.
				ctrl_add_facture.getApplicationController().openView(Application_Controller.COMMANDE_VIEW, ctrl_add_facture.getFacture().getCommande(), null);				
			}
		});
		dossierPanel.add(jl_go_to_commande, "cell 2 3");

		SPanel observationPanel = new SPanel();
		observationPanel.setBorder(new MatteBorder(1, 1, 1, 1, new Color(0, 0, 0)));
		jp_main_content.add(observationPanel, "cell 1 0,grow");
		observationPanel.setLayout(new MigLayout("", "[][grow]", "[][][][grow]"));
		
		// The anonymous subclass leaves the no-argument setSelected/setUnselected hooks empty;
		// state changes are handled by the item listener added after insertData().
		jcb_caution_join = new SCheckBox("Caution bancaire jointe", false) {
			private static final long serialVersionUID = -4922103110793806780L;

			@Override
			public void setSelected() {

			}

			@Override
			public void setUnselected() {

			}
		};
		observationPanel.add(jcb_caution_join, "cell 0 0");
		SLabel jl_ob = new SLabel("Observation", SLabel.TYPE_COMMUN);
		observationPanel.add(jl_ob, "cell 1 0,alignx center");
		jcb_auto_liquidation = new SCheckBox("Auto liquidation", false) {
			private static final long serialVersionUID = -4635456496789872466L;

			@Override
			public void setSelected() {

			}

			@Override
			public void setUnselected() {

			}
		};
		// Read-only mirror of the commande's auto liquidation flag; calcTotal() reads it to drop
		// the TVA.
		jcb_auto_liquidation.setEnabled(false);
		observationPanel.add(jcb_auto_liquidation, "cell 0 1");
		SScrollPane jp_ob = new SScrollPane();
		observationPanel.add(jp_ob, "cell 1 1 1 3,grow");
		
		jta_observation = new STextArea();
		jta_observation.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				// Writes back and flags unsaved only when the text differs from the stored
				// observation, so tabbing through the field changes nothing.
				if(!jta_observation.getText().equals(ctrl_add_facture.getFacture().getObservation())) {
					setSave(false);
					ctrl_add_facture.getFacture().setObservation(jta_observation.getText());
				}
			}
		});
		jp_ob.setViewportView(jta_observation);
		
		jcb_facture_model = new SCheckBox("Modele de Facture", false);
		observationPanel.add(jcb_facture_model, "cell 0 2,aligny top");
		
		jcbx_immediate_payement = new SCheckBox("Paiement \u00e0 la r\u00e9ception", false);
		observationPanel.add(jcbx_immediate_payement, "cell 0 3");

		SPanel payerPanel = new SPanel();
		payerPanel.setBorder(new MatteBorder(1, 1, 1, 1, new Color(0, 0, 0)));
		jp_main_content.add(payerPanel, "cell 2 0,grow");
		payerPanel.setLayout(new MigLayout("", "[][grow][][50px:n][][]", "[grow][][]"));
		
		SLabel payer_ = new SLabel("Répartition par client", SLabel.TYPE_COMMUN_BOLD);
		payerPanel.add(payer_, "cell 0 0 6 1,alignx center");
		
		jl_payer_1 = new SLabel("", SLabel.TYPE_COMMUN);
		payerPanel.add(jl_payer_1, "cell 1 1");
		
		SLabel jl_choose_payer_1 = new SLabel("", SLabel.TYPE_COMMUN);
		jl_choose_payer_1.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// The current label text seeds the client search; a null result, such as a
				// cancelled search, leaves payer 1 untouched.
				Client cli = ctrl_add_facture.searchClient(jl_payer_1.getText());
				if(cli != null) {
					Cc cc = new Cc_DBAO("cc").getWithBddcClient(cli);
					if(cc == null) 
						cc = new Cc(-1, cli, null); //Client non encore enregistré dans le SIG donc on déclare l'id à -1
					// Assumes the Rfp list already holds a first entry; the payer is replaced, and
					// save enabled, only when the chosen Cc differs.
					if(!cc.equals(ctrl_add_facture.getRfp().get(0).getPayer())) {
						setSave(false);
						ctrl_add_facture.getRfp().get(0).setPayer(cc);
					}
					jl_payer_1.setText(cc.getBddcClient().getCompany());
					jl_payer_1.setBackground(cc.getDbId() == -1 ? Color.ORANGE : null);
				}
			}
		});
		jl_choose_payer_1.setIcon(new ImageIcon(Add_Facture_View.class.getResource("/javax/swing/plaf/metal/icons/ocean/menu.gif")));
		payerPanel.add(jl_choose_payer_1, "cell 2 1");
		
		// Percentage of the net total for payer 1, from 0 to 100 in steps of 0.1.
		js_payer_1 = new SSpinner(SSpinner.TYPE_DOUBLE, 0.0d, 0.0d, 100.0d, 0.1d);
		// The label must be opaque for the orange background set for unregistered clients to be
		// painted.
		jl_payer_1.setOpaque(true);
		payerPanel.add(js_payer_1, "cell 3 1,growx");
		
		jl_payer_1_amount = new SLabel("", SLabel.TYPE_COMMUN);
		payerPanel.add(jl_payer_1_amount, "cell 4 1,alignx right");
		
		jcb_payer_direct_1 = new SCheckBox("", false);
		jcb_payer_direct_1.setToolTipText("Paiement Direct ?");
		payerPanel.add(jcb_payer_direct_1, "cell 5 1");
		
		// Toggles the second payer row; its action listener adds or removes the second Rfp entry.
		jcb_payer_2 = new SCheckBox("", false);
		payerPanel.add(jcb_payer_2, "cell 0 2");
		
		jl_payer_2 = new SLabel("", SLabel.TYPE_COMMUN);
		jl_payer_2.setOpaque(true);
		payerPanel.add(jl_payer_2, "cell 1 2");
		
		jl_choose_payer_2 = new SLabel("", SLabel.TYPE_COMMUN);
		jl_choose_payer_2.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				Client cli = ctrl_add_facture.searchClient(jl_payer_2.getText());
				if(cli != null) {
					Cc cc = new Cc_DBAO("cc").getWithBddcClient(cli);
					if(cc == null)
						cc = new Cc(-1, cli, null); //Client non encore enregistré dans le SIG donc on déclare l'id à -1
					// Same flow as payer 1 but on Rfp index 1, which exists whenever this icon is
					// enabled, since checking jcb_payer_2 creates it.
					if(!cc.equals(ctrl_add_facture.getRfp().get(1).getPayer())) {
						setSave(false);
						ctrl_add_facture.getRfp().get(1).setPayer(cc);
					}
					jl_payer_2.setText(cc.getBddcClient().getCompany());
					jl_payer_2.setBackground(cc.getDbId() == -1 ? Color.ORANGE : null);
				}
			}
		});
		// The whole second payer row starts disabled and is enabled only when jcb_payer_2 is
		// checked, by the user or by insertData().
		jl_choose_payer_2.setEnabled(false);
		jl_choose_payer_2.setIcon(new ImageIcon(Add_Facture_View.class.getResource("/javax/swing/plaf/metal/icons/ocean/menu.gif")));
		payerPanel.add(jl_choose_payer_2, "cell 2 2");
		
		js_payer_2 = new SSpinner(SSpinner.TYPE_DOUBLE, 0.0d, 0.0d, 100.0d, 0.1d);
		js_payer_2.setEnabled(false);
		payerPanel.add(js_payer_2, "cell 3 2,growx");
		
		jl_payer_2_amount = new SLabel("", SLabel.TYPE_COMMUN);
		payerPanel.add(jl_payer_2_amount, "cell 4 2,alignx right");
		
		jcb_payer_direct_2 = new SCheckBox("", false);
		jcb_payer_direct_2.setEnabled(false);
		jcb_payer_direct_2.setToolTipText("Paiement Direct ?");
		payerPanel.add(jcb_payer_direct_2, "cell 5 2");
		
		SPanel facturePanel = new SPanel();
		facturePanel.setBorder(new MatteBorder(1, 1, 1, 1, new Color(0, 0, 0)));
		jp_main_content.add(facturePanel, "cell 0 2 3 1,grow");
		facturePanel.setLayout(new MigLayout("", "[][grow][][grow][][grow][][][grow][]", "[][]"));

		SLabel facture_ = new SLabel("Facture N°", SLabel.TYPE_COMMUN);
		facturePanel.add(facture_, "cell 0 0,alignx center");
		 
		SLabel date_ = new SLabel("Date de Facturation", SLabel.TYPE_COMMUN);
		facturePanel.add(date_, "cell 2 0,alignx center");

		SLabel produit_ = new SLabel("Mois de Production", SLabel.TYPE_COMMUN);
		facturePanel.add(produit_, "cell 4 0");

		SLabel cat_ = new SLabel("Catégorie", SLabel.TYPE_COMMUN);
		facturePanel.add(cat_, "cell 6 0,alignx center");

		SLabel pay_ = new SLabel("Mode de Paiement", SLabel.TYPE_COMMUN);
		facturePanel.add(pay_, "cell 9 0,alignx center");

		jl_facture_number = new SLabel("", SLabel.TYPE_COMMUN);
		facturePanel.add(jl_facture_number, "cell 0 1,alignx center");

		// This listener is attached before insertData(), so filling the spinner from the facture
		// fires it too; the equality check decides whether anything is written back.
		js_factured_date = new SSpinner(SSpinner.TYPE_LITTLE_DATE, new Date(), null, null, null);
		js_factured_date.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				if(!ctrl_add_facture.getFacture().getFacturedDate().equals(js_factured_date.getValue())) {
					setSave(false);
					ctrl_add_facture.getFacture().setFacturedDate(new SDate((Date) js_factured_date.getValue()));
					// The facture number label is re-read from the facture after its billing date
					// changes.
					jl_facture_number.setText(ctrl_add_facture.getFacture().getFactureNumber());
				}
			}
		});
		facturePanel.add(js_factured_date, "cell 2 1,growx");

		js_product_date = new SSpinner(SSpinner.TYPE_MONTH_YEAR, new Date(), null, null, null);
		js_product_date.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				// Same pattern as the billing date: write back and flag unsaved only when the
				// chosen month differs from the facture's.
				if(!ctrl_add_facture.getFacture().getProductDate().equals(js_product_date.getValue())) {
					setSave(false);
					ctrl_add_facture.getFacture().setProductDate(new SDate((Date) js_product_date.getValue()));
				}
			}
		});
		facturePanel.add(js_product_date, "cell 4 1,grow");

		jcb_facture_category = new SComboBox();
		facturePanel.add(jcb_facture_category, "cell 6 1,growx");

		jcb_payment_mode = new SComboBox();
		facturePanel.add(jcb_payment_mode, "cell 9 1,growx");

		SPanel dossierNamePanel = new SPanel();
		dossierNamePanel.setBorder(new MatteBorder(1, 1, 1, 1, new Color(0, 0, 0)));
		jp_main_content.add(dossierNamePanel, "cell 0 1 3 1,grow");
		dossierNamePanel.setLayout(new MigLayout("", "[grow]", "[]"));

		jl_dossier_name = new SLabel("", SLabel.TYPE_COMMUN_BOLD);
		dossierNamePanel.add(jl_dossier_name, "cell 0 0,alignx center");

		SPanel bottomPanel = new SPanel();
		bottomPanel.setBorder(new MatteBorder(1, 1, 1, 1, new Color(0, 0, 0)));
		jp_main_content.add(bottomPanel, "cell 0 3 3 1,grow");
		// The contents scroll pane spans columns 0 to 2 and rows 0 to 4, the save button sits in
		// column 3 row 1, and the three totals take rows 5 to 7.
		bottomPanel.setLayout(new MigLayout("fillx", "[grow][100:100][100:100][40]", "[40:40:40][40:40:40][40:40:40][grow][40:40:40][][][]"));

		jb_save = new SButton("", "Sauvegarder");
		jb_save.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				save();
			}
		});
		// Starts disabled, because a freshly loaded facture has nothing to save; setSave(false)
		// enables it.
		jb_save.setEnabled(false);
		jb_save.setIcon(new ImageIcon(Add_Facture_View.class.getResource("/com/sun/java/swing/plaf/windows/icons/FloppyDrive.gif")));
		bottomPanel.add(jb_save, "cell 3 1,grow");

		jsp_commande_contents = new SScrollPane();
		// The scroll bar is always shown, so computeContentSize() can subtract its width from
		// every row's width without checking whether it is visible.
		jsp_commande_contents.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		bottomPanel.add(jsp_commande_contents, "cell 0 0 3 5,grow");

		jp_commande_contents = new SPanel();
		// No layout manager: computeContentSize() places the header row and each line view with
		// explicit bounds.
		jp_commande_contents.setLayout(null);
		jsp_commande_contents.setViewportView(jp_commande_contents);

		SLabel ht_ = new SLabel("Total HT", SLabel.TYPE_COMMUN);
		bottomPanel.add(ht_, "cell 1 5");

		jl_total_ht = new SLabel("", SLabel.TYPE_COMMUN);
		bottomPanel.add(jl_total_ht, "cell 2 5,alignx right");

		SLabel tva_ = new SLabel("Total TVA", SLabel.TYPE_COMMUN);
		bottomPanel.add(tva_, "cell 1 6");

		jl_total_tva = new SLabel("", SLabel.TYPE_COMMUN);
		bottomPanel.add(jl_total_tva, "cell 2 6,alignx right");

		SLabel total_net_ = new SLabel("Total NET", SLabel.TYPE_COMMUN);
		bottomPanel.add(total_net_, "cell 1 7");

		jl_total_net = new SLabel("", SLabel.TYPE_COMMUN);
		bottomPanel.add(jl_total_net, "cell 2 7,alignx right");
		
		// Fills the widgets before the remaining listeners are attached, so the initial values
		// trigger none of them. The first layout also runs before the frame is shown, so the
		// widths are still zero and the resize listener lays out again later.
		insertData();
		computeContentSize();
		
		jcb_facture_category.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// Each selection change fires a DESELECTED and a SELECTED event; only the user's
				// SELECTED event outside insertData() is acted on.
				if(!insertData && e.getStateChange() == ItemEvent.SELECTED) {
					if(!((Definition)jcb_facture_category.getSelectedItem()).equals(ctrl_add_facture.getFacture().getCategory())) {
						ctrl_add_facture.getFacture().setCategory(((Definition)jcb_facture_category.getSelectedItem()));
						setSave(false);
					}
				}
			}
		});
		
		jcb_payment_mode.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if(!insertData && e.getStateChange() == ItemEvent.SELECTED) {
					if(!((Payment_Mode)jcb_payment_mode.getSelectedItem()).equals(ctrl_add_facture.getFacture().getPaymentMode())) {
						ctrl_add_facture.getFacture().setPaymentMode(((Payment_Mode)jcb_payment_mode.getSelectedItem()));
						setSave(false);
					}
				}
			}
		});
		
		jcb_caution_join.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// These checkbox listeners do not check the insertData flag. They compare with the
				// facture instead, so refilling from the facture in refresh() finds no difference
				// and flags nothing.
				if(jcb_caution_join.isSelected() != ctrl_add_facture.getFacture().getCautionJoin()) {
					setSave(false);
					ctrl_add_facture.getFacture().setCautionJoin(jcb_caution_join.isSelected());
				}
			}
		});
		
		jcb_facture_model.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if(jcb_facture_model.isSelected() != ctrl_add_facture.getFacture().getFactureModel()) {
					setSave(false);
					ctrl_add_facture.getFacture().setFactureModel(jcb_facture_model.isSelected());
				}
			}
		});
		
		jcbx_immediate_payement.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if(jcbx_immediate_payement.isSelected() != ctrl_add_facture.getFacture().getImmediatePayment()) {
					setSave(false);
					ctrl_add_facture.getFacture().setImmediatePayment(jcbx_immediate_payement.isSelected());
				}
			}
		});
		
		// An action listener fires on user clicks only, not on the programmatic setSelected(true)
		// in insertData(), so loading a stored second payer never adds a duplicate Rfp.
		jcb_payer_2.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if(jcb_payer_2.isSelected()) {
					// Creates the second share with no payer, 0% and no direct payment only if
					// none exists, then shows whatever the second entry holds.
					if(ctrl_add_facture.getRfp().size() < 2) {
						ctrl_add_facture.getRfp().add(new Rfp(-1, ctrl_add_facture.getFacture(), null, 0.0d, false));
						setSave(false);
					}
					Rfp rfp = ctrl_add_facture.getRfp().get(1);
					if(rfp.getPayer() != null)
						jl_payer_2.setText(rfp.getPayer().getBddcClient().getCompany());
					js_payer_2.setValue(rfp.getPercent());
					jcb_payer_direct_2.setSelected(rfp.getDirectPayment());
					jl_payer_2.setEnabled(true);
					js_payer_2.setEnabled(true);
					jcb_payer_direct_2.setEnabled(true);
					jl_choose_payer_2.setEnabled(true);
				} else {
					// Unchecking deletes the second Rfp entry, so its payer, percentage and
					// direct-payment flag are lost rather than hidden.
					if(ctrl_add_facture.getRfp().size() > 1) {
						setSave(false);
						ctrl_add_facture.getRfp().remove(1);
					}
					jl_payer_2.setEnabled(false);
					js_payer_2.setEnabled(false);
					jcb_payer_direct_2.setEnabled(false);
					jl_choose_payer_2.setEnabled(false);
				}
			}
		});
		
		jcb_payer_direct_1.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if(ctrl_add_facture.getRfp().get(0).getDirectPayment() != jcb_payer_direct_1.isSelected()) {
					ctrl_add_facture.getRfp().get(0).setDirectPayment(jcb_payer_direct_1.isSelected());
					setSave(false);
				}
			}
		});
		
		jcb_payer_direct_2.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if(ctrl_add_facture.getRfp().get(1).getDirectPayment() != jcb_payer_direct_2.isSelected()) {
					ctrl_add_facture.getRfp().get(1).setDirectPayment(jcb_payer_direct_2.isSelected());
					setSave(false);
				}
			}
		});
		
		js_payer_1.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				// Unboxes the spinner's Double; a real change updates the share and recomputes the
				// payer amounts through calcTotal(). The two percentages are not forced to add up
				// to 100.
				if(((Double)js_payer_1.getValue()).doubleValue() != ctrl_add_facture.getRfp().get(0).getPercent()) {
					ctrl_add_facture.getRfp().get(0).setPercent((Double)js_payer_1.getValue());
					calcTotal();
					setSave(false);
				}
			}
		});
		
		js_payer_2.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				// Relies on Rfp index 1 existing. The insertData() and payer-2 checkbox paths that
				// set this spinner both create or confirm that entry first.
				if(((Double)js_payer_2.getValue()).doubleValue() != ctrl_add_facture.getRfp().get(1).getPercent()) {
					ctrl_add_facture.getRfp().get(1).setPercent((Double)js_payer_2.getValue());
					calcTotal();
					setSave(false);
				}
			}
		});
	}
	
	/**
	 * Copies every facture field into the widgets and reloads both combo lists, the categories
	 * from the database family and the payment modes of the commande's society. The selection is
	 * then restored from the facture, so it depends on the stored objects being equal to the
	 * reloaded ones.
	 */
	public void insertData() {
		insertData = true;
		Facture facture = ctrl_add_facture.getFacture();
		jl_dossier_number.setText(facture.getCommande().getDossier().getReferenceNumber());
		jl_tranche.setText(Integer.toString(facture.getCommande().getTrancheNumber()));
		jl_responsible.setText(facture.getCommande().getConstructionSite().getResponsible().getName());		
		jl_commande_number.setText(facture.getCommande().getCommandeNumber());
		jta_observation.setText(facture.getObservation());
		jcb_caution_join.setSelected(facture.getCautionJoin());
		jcb_auto_liquidation.setSelected(facture.getCommande().getAutoLiquidation());
		jcb_facture_model.setSelected(facture.getFactureModel());
		jcbx_immediate_payement.setSelected(facture.getImmediatePayment());
		jl_dossier_name.setText(facture.getCommande().getDossier().getLocalisation()+" / "+facture.getCommande().getDossier().getName());
		jl_facture_number.setText(facture.getFactureNumber());
		// js_factured_date and js_product_date already have change listeners, so these setValue
		// calls run them; the listeners' equality checks keep unchanged values from flagging
		// unsaved.
		js_factured_date.setValue(facture.getFacturedDate().getDate());
		js_product_date.setValue(facture.getProductDate().getDate());
		jcb_facture_category.removeAllItems();
		for(Definition category : new Definition_DBAO("d").getAllWithFamily(Definition_DBAO.FACT_CATEGORY))
			jcb_facture_category.addItem(category);
		jcb_facture_category.setSelectedItem(facture.getCategory());
		jcb_payment_mode.removeAllItems();
		for(Payment_Mode pm : new Payment_Mode_DBAO("pm").getAllWithSociety(facture.getCommande().getSociety())) {
			jcb_payment_mode.addItem(pm);
		}
		jcb_payment_mode.setSelectedItem(facture.getPaymentMode());
		// Index 0 fills the payer 1 row and every later index fills the payer 2 row, so with more
		// than two entries the last one shown wins. Each entry read here must have a payer.
		for(int i=0;i<ctrl_add_facture.getRfp().size();i++) {
			Rfp rfp = ctrl_add_facture.getRfp().get(i);
			if(i==0) {
				jl_payer_1.setText(rfp.getPayer().getBddcClient().getCompany());
				js_payer_1.setValue(rfp.getPercent());
				jcb_payer_direct_1.setSelected(rfp.getDirectPayment());
			} else {
				// Checking the box programmatically fires no action event, so the row is enabled
				// by hand below.
				jcb_payer_2.setSelected(true);
				jl_payer_2.setText(rfp.getPayer().getBddcClient().getCompany());
				js_payer_2.setValue(rfp.getPercent());
				jcb_payer_direct_2.setSelected(rfp.getDirectPayment());
				jl_payer_2.setEnabled(true);
				js_payer_2.setEnabled(true);
				jcb_payer_direct_2.setEnabled(true);
				jl_choose_payer_2.setEnabled(true);
			}
		}
		insertData = false;
	}
	
	/**
	 * Ignores refreshes for other dossiers or construction sites; on a match it reloads the
	 * controller's data, refills the widgets and relays out the lines, in that order.
	 */
	public void refresh(int dossier_id, int construction_site_id) {
		if(ctrl_add_facture.getFacture().getCommande().getDossier().getDbId() == dossier_id && ctrl_add_facture.getFacture().getCommande().getConstructionSite().getDbId() == construction_site_id) {
			ctrl_add_facture.updateData();
			insertData();
			computeContentSize();
		}
	}
	
	public void computeContentSize() {
		// Rebuilt from scratch each time: old rows are removed and every line view is re-added
		// with new bounds.
		jp_commande_contents.removeAll();
		// Usable width is the scroll pane width minus the scroll bar and a 6px margin.
		int width = jsp_commande_contents.getWidth()-jsp_commande_contents.getVerticalScrollBar().getWidth() - 6;
		int height = 31;
		int y = 0;
		int x = 0;
		SPanel contentRow = new SPanel();
		contentRow.setBounds(x, y, width, height);
		jp_commande_contents.add(contentRow);
		contentRow.setLayout(null);
		// The designation column takes whatever the seven fixed cells and the toggle leave. If
		// CELL_WIDTH were 100 and TOGGLE_WIDTH 40, a width of 1000 gives 1000-700-40 = 260, and
		// x_max ends at 260+700+40 = 1000, equal to width.
		int des_width = width - Add_Facture_Content_View.CELL_WIDTH*7 - Add_Facture_Content_View.TOGGLE_WIDTH;
		contentRow.add(getTitleTextField("Désignation", x, y, des_width, height));
		x += des_width;
		contentRow.add(getTitleTextField("Mt Marché", x, y, Add_Facture_Content_View.CELL_WIDTH, height));
		x += Add_Facture_Content_View.CELL_WIDTH;
		contentRow.add(getTitleTextField("Mt Cumulé", x, y, Add_Facture_Content_View.CELL_WIDTH, height));
		x += Add_Facture_Content_View.CELL_WIDTH;
		contentRow.add(getTitleTextField("Mt Précédent", x, y, Add_Facture_Content_View.CELL_WIDTH, height));
		x += Add_Facture_Content_View.CELL_WIDTH;
		contentRow.add(getTitleTextField("Av Cumulé", x, y, Add_Facture_Content_View.CELL_WIDTH, height));
		x += Add_Facture_Content_View.CELL_WIDTH;
		contentRow.add(getTitleTextField("Av Précédent", x, y, Add_Facture_Content_View.CELL_WIDTH, height));
		x += Add_Facture_Content_View.CELL_WIDTH;
		contentRow.add(getTitleTextField("Av Présent", x, y, Add_Facture_Content_View.CELL_WIDTH, height));
		x += Add_Facture_Content_View.CELL_WIDTH;
		contentRow.add(getTitleTextField("%/U", x, y, Add_Facture_Content_View.TOGGLE_WIDTH, height));
		x += Add_Facture_Content_View.TOGGLE_WIDTH;
		contentRow.add(getTitleTextField("Montant HT", x, y, Add_Facture_Content_View.CELL_WIDTH, height));
		x += Add_Facture_Content_View.CELL_WIDTH;
		int x_max = x;
		x = 0;
		y = height;
		// Each line view goes one 31px row below the previous one; with three lines the rows sit
		// at y 31, 62 and 93 and y ends at 124.
		for(Add_Facture_Content_Controller ctrl_facture_content : ctrl_add_facture.getList()) {
			Add_Facture_Content_View vw_facture_content = ctrl_facture_content.getView();
			vw_facture_content.setBounds(x, y, (width < x_max ? x_max : width), height);
			vw_facture_content.computeSize();
			y += height;
			jp_commande_contents.add(vw_facture_content);
		}
		// The preferred height is the total row height or the viewport height minus 6, whichever
		// is larger, so the panel always fills the visible area and scrolls only when the rows
		// overflow.
		jp_commande_contents.setPreferredSize(new Dimension(width < x_max ? x_max : width, (y > jsp_commande_contents.getHeight()-6 ? y : jsp_commande_contents.getHeight()-6)));
		jsp_commande_contents.revalidate();
		jp_commande_contents.revalidate();
		jp_commande_contents.repaint();
		// Totals are recomputed after every relayout, since the line list may have changed through
		// refresh().
		calcTotal();
	}
	
	/**
	 * Builds a read-only, non-focusable centred header cell at absolute bounds.
	 */
	private STextField getTitleTextField(String text, int x, int y, int width, int height) {
		STextField stf = new STextField(text);
		stf.setHorizontalAlignment(SwingConstants.CENTER);
		stf.setEditable(false);
		stf.setFocusable(false);
		stf.setBounds(x, y, width, height);
		return stf;
	}
	
	/**
	 * Sums HT and TVA over content lines whose reference type id is 0 and skips the others. It
	 * writes HT and net into the facture, then shows each payer's share of the net total.
	 */
	public void calcTotal() {
		double total_ht = 0.0, total_tva = 0.0;
		for(Add_Facture_Content_Controller ctrl : ctrl_add_facture.getList()) {
			if(ctrl.getModel().getCommandeContent().getReference().getTypeId() == 0) {
				total_ht += ctrl.getModel().getAmountHt();
				total_tva += ctrl.getModel().getAmountTva();
			}
		}
		jl_total_ht.setText(NumberTools.getNumberFormat(2).format(total_ht)+" \u20ac");
		// With auto liquidation the TVA label shows text instead of an amount, and the TVA is
		// zeroed so net equals HT.
		if(jcb_auto_liquidation.isSelected()) {
			jl_total_tva.setText("Auto Liquidation");
			total_tva = 0;
		} else {
			jl_total_tva.setText(NumberTools.getNumberFormat(2).format(total_tva)+" \u20ac");
		}
		jl_total_net.setText(NumberTools.getNumberFormat(2).format(total_ht+total_tva)+" \u20ac");
		ctrl_add_facture.getFacture().setAmountHt(total_ht);
		ctrl_add_facture.getFacture().setAmountNet(total_ht+total_tva);
		// A payer's amount is percent × net / 100; with HT 1000, TVA 200 and payer 1 at 60%, this
		// gives 720.00 €.
		double total_payer_1 = ((Double)js_payer_1.getValue() * (total_ht+total_tva)) / 100.0d;
		jl_payer_1_amount.setText(NumberTools.getNumberFormat(2).format(total_payer_1)+" \u20ac");
		// The payer 2 amount is updated only while its row is checked; otherwise the label keeps
		// its last text.
		if(jcb_payer_2.isSelected()) {
			double total_payer_2 = ((Double)js_payer_2.getValue() * (total_ht+total_tva)) / 100.0d;
			jl_payer_2_amount.setText(NumberTools.getNumberFormat(2).format(total_payer_2)+" \u20ac");
		}
	}
	
	public void save() {
		String error = "";
		// Categories with a db id of 9 or less get a check for an existing facture of the same
		// category on this commande; any answer other than Yes stops the save.
		if(((Definition)jcb_facture_category.getSelectedItem()).getDbId() <= 9) {
			//Vérification de la non existence d'une facture de même type
			if(new Facture_DBAO("fact").existSameCategory((Definition)jcb_facture_category.getSelectedItem(), ctrl_add_facture.getFacture())) {
				int response = SOptionPane.showYesNoCancelWarning("Facture", "<html>Une "+(Definition)jcb_facture_category.getSelectedItem()+" existe déjà pour cette Commande !<br>Voulez-vous continuer ?</html>");
				if(response != JOptionPane.YES_OPTION) {
					return;
				}
			} 
		}
		// A commande marked for direct payment needs at least one payer flagged direct; otherwise
		// the user must confirm with Yes to continue.
		if(ctrl_add_facture.getFacture().getCommande().getDirectPayment()) {
			if(!jcb_payer_direct_1.isSelected() && !jcb_payer_direct_2.isSelected()) {
				int result = SOptionPane.showYesNoCancelWarning("Paiement Direct", "<html>La commande indique un paiement direct.<br>La facture n'indique aucun paiement direct, voulez-vous continuer ?</html>");
				if(result != JOptionPane.YES_OPTION) {
					return;
				}
			}
		}
		if(!error.isEmpty()) {
			SOptionPane.showErrorMessage("Sauvegarde", error);
			return;
		}
		if(error.isEmpty())
			ctrl_add_facture.save();
	}
	
	/**
	 * The argument means "is saved": false enables the save button to show unsaved edits, and true
	 * disables it.
	 */
	public void setSave(boolean isSave) {
		jb_save.setEnabled(!isSave);
	}
	
	/**
	 * Reloads the society's payment modes and reselects the previous one. The insertData flag is
	 * not raised here, so the item listener stays active during the rebuild; the final reselection
	 * brings the facture back to that mode when it is still in the list.
	 */
	public void updatePaymentMode() {
		Payment_Mode pm_selected = (Payment_Mode) jcb_payment_mode.getSelectedItem();
		jcb_payment_mode.removeAllItems();
		for(Payment_Mode pm : new Payment_Mode_DBAO("pm").getAllWithSociety(ctrl_add_facture.getFacture().getCommande().getSociety()))
			jcb_payment_mode.addItem(pm);
		jcb_payment_mode.setSelectedItem(pm_selected);
	}
	
	/**
	 * Same reload-and-reselect as updatePaymentMode(), for the facture categories.
	 */
	public void updateFactureCategory() {
		Definition cat_selected = (Definition) jcb_facture_category.getSelectedItem(); 
		jcb_facture_category.removeAllItems();
		for(Definition category : new Definition_DBAO("d").getAllWithFamily(Definition_DBAO.FACT_CATEGORY))
			jcb_facture_category.addItem(category);
		jcb_facture_category.setSelectedItem(cat_selected);
	}
	
	/**
	 * Looks up stored Cc records again for the current payers' clients. A found record replaces
	 * the temporary id -1 payer and clears the orange mark; a missing one keeps it orange. Payer 2
	 * is checked only when its row is enabled and has a payer, and the controller is told
	 * afterwards.
	 */
	public void updateClient() {
		Cc new_cc1 = new Cc_DBAO("cc").getWithBddcClient(ctrl_add_facture.getRfp().get(0).getPayer().getBddcClient());
		jl_payer_1.setBackground(new_cc1 != null ? null : Color.ORANGE);
		if(new_cc1 != null)
			ctrl_add_facture.getRfp().get(0).setPayer(new_cc1);
		if(jcb_payer_2.isSelected() && ctrl_add_facture.getRfp().get(1).getPayer() != null) {
			Cc new_cc2 = new Cc_DBAO("cc").getWithBddcClient(ctrl_add_facture.getRfp().get(1).getPayer().getBddcClient());
			jl_payer_2.setBackground(new_cc2 != null ? null : Color.ORANGE);
			if(new_cc2 != null)
				ctrl_add_facture.getRfp().get(1).setPayer(new_cc2);
		}
		ctrl_add_facture.updateClient();
	}

}
