/*
 * Builds an internal frame that edits one order held by Add_Commande_Controller: dossier, client,
 * tranche, reference text, dates, payment mode, flags, and a scrolling list of line views. Each
 * widget handler first compares its value with the model, writes it into the Commande only when it
 * differs, and then calls setSave(false); the enabled save button is the only record of unsaved
 * work. Opening the frame for a stored order locks it under the connected account, and closing
 * releases that lock. computeContentSize lays out the line rows by hand and ends by asking the
 * controller to update totals, while calcTotal sums the lines and writes HT and NET back into the
 * model. insertData reads dossier, cc, construction site, society and reference straight off the
 * commande, so the controller must supply all of them before construction.
 */
package view.commande;

import controller.commande.Add_Commande_Content_Controller;
import controller.commande.Add_Commande_Controller;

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
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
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
import org.daltedor.fw.db.corrida.dao.Commande_DBAO;
import org.daltedor.fw.db.corrida.dao.Payment_Mode_DBAO;
import org.daltedor.fw.db.corrida.model.Cc;
import org.daltedor.fw.db.corrida.model.Commande;
import org.daltedor.fw.db.corrida.model.Payment_Mode;
import org.daltedor.fw.db.corrida.model.Reference;
import org.daltedor.fw.layout.component.SButton;
import org.daltedor.fw.layout.component.SCheckBox;
import org.daltedor.fw.layout.component.SComboBox;
import org.daltedor.fw.layout.component.SLabel;
import org.daltedor.fw.layout.component.SSpinner;
import org.daltedor.fw.layout.component.STextArea;
import org.daltedor.fw.layout.component.STextField;
import org.daltedor.fw.layout.contener.SInternalFrame;
import org.daltedor.fw.layout.menu.SMenuItem;
import org.daltedor.fw.layout.pane.SOptionPane;
import org.daltedor.fw.layout.pane.SPanel;
import org.daltedor.fw.layout.pane.SScrollPane;
import org.daltedor.fw.utility.date.SDate;
import org.daltedor.fw.utility.number.NumberTools;

/**
 * Across this class a commande dbId of -1 marks an order never stored: it takes no lock, opens
 * with the save button enabled and receives five blank lines.
 */
public class Add_Commande_View extends SInternalFrame {

	private static final long serialVersionUID = 646856242285723762L;
	private Add_Commande_Controller ctrl_add_commande = null;
	private SLabel jl_dossier_number;
	private SLabel jl_client;
	private SLabel jl_tranche;
	private SLabel jl_responsible;
	private SSpinner js_signature_date;
	private SLabel jl_commande_number;
	private SSpinner js_factured_date;
	private SComboBox jcb_payment_mode;
	private SPanel jp_commande_contents;
	private SScrollPane jsp_commande_contents;
	private SLabel jl_total_ht;
	private SLabel jl_total_tva;
	private SLabel jl_total_net;
	private STextArea jta_reference;
	private SButton jb_save;
	private SLabel jl_dossier_name;
	private SCheckBox jcbx_auto_liquidation;
	private SCheckBox jcbx_direct_payment;
	private SSpinner js_product_date;
	
	public Add_Commande_View(final Add_Commande_Controller ctrl_add_commande) {
		super("Ajouter une Commande - " + ctrl_add_commande.getCommande().getSociety().getName());
		// Closing is left to the listener below, which calls dispose() itself, so the Cancel
		// answer can keep the frame open.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addInternalFrameListener(new InternalFrameAdapter() {
			@Override
			public void internalFrameClosing(InternalFrameEvent e) {
				
				// An enabled save button means there are unsaved changes. Only then is the user
				// asked. Yes saves first and Cancel keeps the frame open.
				if (jb_save.isEnabled()) {
					int result = SOptionPane.showYesNoCancelMessage("Fermeture", "Voulez vous sauvegarder la commande ?");
					if (result == JOptionPane.YES_OPTION) {
						ctrl_add_commande.save();
					} else if (result == JOptionPane.CANCEL_OPTION) {
						return;
					}
				}
				
				// Mirrors internalFrameOpened: for a stored order, passing null as the account
				// clears the lock.
				if (ctrl_add_commande.getCommande().getDbId() != -1) {
					new Commande_DBAO("com").setLock(ctrl_add_commande.getCommande(), null);
				}
				
				dispose();
			}
			
			@Override
			public void internalFrameOpened(InternalFrameEvent arg0) {
				// While the frame is open, the order is locked under the connected account.
				if (ctrl_add_commande.getCommande().getDbId() != -1) {
					new Commande_DBAO("com").setLock(ctrl_add_commande.getCommande(), ctrl_add_commande.getApplicationController().getConnectedAccount());
				}
			}
		});
		// Row widths come from the scroll pane's current width, so every resize rebuilds the rows.
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent arg0) {
				computeContentSize();
			}
		});
		setBounds(100, 100, 980, 677);
		this.ctrl_add_commande = ctrl_add_commande;
		
		// A gap of -1px makes neighbouring 1px matte borders overlap into one line. Row 0 holds
		// the dossier and reference panels, row 1 the dossier name, row 2 the order fields, and
		// the last, growing row the footer.
		jp_main_content.setLayout(new MigLayout("gap -1px -1px, insets 0", "[250px:n][grow]", "[][][][grow,baseline]"));
		
		SPanel dossier_panel = new SPanel();
		dossier_panel.setBorder(new MatteBorder(1, 1, 1, 1, new Color(0, 0, 0)));
		jp_main_content.add(dossier_panel, "cell 0 0,grow");
		dossier_panel.setLayout(new MigLayout("", "[][grow][]", "[][][][]"));
		
		SLabel dossier_number_label = new SLabel("N\u00b0 Dossier", SLabel.TYPE_COMMUN);
		dossier_panel.add(dossier_number_label, "cell 0 0");
		
		jl_dossier_number = new SLabel("", SLabel.TYPE_COMMUN);
		dossier_panel.add(jl_dossier_number, "cell 1 0,growx");
		
		SLabel dossier_link_label = new SLabel("", SLabel.TYPE_COMMUN);
		dossier_link_label.setIcon(new ImageIcon(Add_Commande_View.class.getResource("/org/daltedor/fw/bddclink/icon/sondefor_little.png")));
		dossier_link_label.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent arg0) {
				// Shows the dossier through BddcBrowserAccess, using the dossier's database id.
				new BddcBrowserAccess().goToDossierView(ctrl_add_commande.getCommande().getDossier().getDbId());
			}
		});
		dossier_panel.add(dossier_link_label, "cell 2 0");
		
		SLabel client_label = new SLabel("Client", SLabel.TYPE_COMMUN);
		dossier_panel.add(client_label, "cell 0 1");
		
		jl_client = new SLabel("", SLabel.TYPE_COMMUN);
		jl_client.setOpaque(true);
		dossier_panel.add(jl_client, "cell 1 1,growx");
		
		SLabel client_search_label = new SLabel("", SLabel.TYPE_COMMUN);
		client_search_label.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent arg0) {
				// The current label text seeds the client search, and a null result changes
				// nothing. A client with no matching Cc is wrapped in a new Cc with id -1. Only a
				// different Cc marks the order dirty, but the label and colour are refreshed
				// either way.
				Client cli = ctrl_add_commande.searchClient(jl_client.getText());
				if (cli != null) {
					Cc cc = new Cc_DBAO("cc").getWithBddcClient(cli);
					if (cc == null) {
						cc = new Cc(-1, cli, null);
					}
					if (!cc.equals(ctrl_add_commande.getCommande().getCc())) {
						setSave(false);
						ctrl_add_commande.getCommande().setCc(cc);
					}
					jl_client.setText(cc.getBddcClient().getCompany());
					// Orange flags a Cc with id -1, one that getWithBddcClient did not find.
					// insertData and updateClient use the same colour rule.
					jl_client.setBackground(cc.getDbId() == -1 ? Color.ORANGE : null);
				}
			}
		});
		client_search_label.setIcon(new ImageIcon(Add_Commande_View.class.getResource("/javax/swing/plaf/metal/icons/ocean/menu.gif")));
		dossier_panel.add(client_search_label, "cell 2 1");
		
		SLabel tranche_label = new SLabel("Tranche", SLabel.TYPE_COMMUN);
		dossier_panel.add(tranche_label, "cell 0 2");
		
		// Stays "?" until insertData writes the tranche number.
		jl_tranche = new SLabel("?", SLabel.TYPE_COMMUN);
		dossier_panel.add(jl_tranche, "cell 1 2,alignx right");
		
		SLabel tranche_link_label = new SLabel("", SLabel.TYPE_COMMUN);
		tranche_link_label.setIcon(new ImageIcon(Add_Commande_View.class.getResource("/org/daltedor/fw/bddclink/icon/sondefor_little.png")));
		tranche_link_label.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent arg0) {
				// The tranche view needs two ids: an rdc id derived from the dossier by Rdc_DBAO,
				// and the construction site id.
				new BddcBrowserAccess().goToTrancheView(
						new Rdc_DBAO("rdc").getRdcId(ctrl_add_commande.getCommande().getDossier()), 
						ctrl_add_commande.getCommande().getConstructionSite().getDbId());
			}
		});
		dossier_panel.add(tranche_link_label, "cell 2 2");
		
		SLabel responsible_label = new SLabel("Responsable", SLabel.TYPE_COMMUN);
		dossier_panel.add(responsible_label, "cell 0 3");
		
		jl_responsible = new SLabel("", SLabel.TYPE_COMMUN);
		dossier_panel.add(jl_responsible, "cell 1 3,growx");
		
		SPanel reference_panel = new SPanel();
		reference_panel.setBorder(new MatteBorder(1, 1, 1, 1, new Color(0, 0, 0)));
		jp_main_content.add(reference_panel, "cell 1 0,grow");
		reference_panel.setLayout(new MigLayout("", "[][][grow]", "[grow][]"));
		
		SLabel reference_label = new SLabel("R\u00e9f\u00e9rence", SLabel.TYPE_COMMUN);
		reference_panel.add(reference_label, "cell 0 0,alignx left");
		
		SScrollPane reference_scroll_pane = new SScrollPane();
		reference_panel.add(reference_scroll_pane, "cell 1 0 2 1,grow");
		
		jta_reference = new STextArea();
		jta_reference.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent arg0) {
				// Only the release of INSERT opens the pre-selection. A chosen reference replaces
				// the model's reference object and the text area, and computeReference then
				// rebuilds the computed reference.
				if (arg0.getKeyCode() == KeyEvent.VK_INSERT) {
					Reference r = ctrl_add_commande.searchReference(jta_reference.getText());
					if (r != null) {
						setSave(false);
						jta_reference.setText(r.getOriginalText());
						ctrl_add_commande.getCommande().setCommandeReference(r);
						ctrl_add_commande.getCommande().computeReference();
					}
				}
			}
		});
		jta_reference.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent arg0) {
				// Unlike the INSERT path, this edits the existing reference object in place. The
				// text comparison means leaving the field without typing anything does not mark
				// the order dirty.
				if (!ctrl_add_commande.getCommande().getCommandeReference().getOriginalText().equals(jta_reference.getText())) {
					setSave(false);
					ctrl_add_commande.getCommande().getCommandeReference().setOriginalText(jta_reference.getText());
					ctrl_add_commande.getCommande().computeReference();
				}
			}
		});
		// Bracketed codes stay literal in the text area and are substituted only in the PDF
		// export.
		jta_reference.setToolTipText("<html>Code : [...] sera remplacé par la donnée correspondante dans l'export PDF<br>"
				+ "La touche \"INSERT\" permet d'ouvrir les pré-sélections<br>"
				+ "[AMOUNT_HT] = Total HT de la Commande<br>"
				+ "[AMOUNT_NET] = Total NET de la Commande<br>"
				+ "[FACTURED_DATE] = Date de Facturation<br>"
				+ "[SIGNATURE_DATE] = Date de Signature de la Commande par le client</html>");
		reference_scroll_pane.setViewportView(jta_reference);
		
		SLabel signature_date_label = new SLabel("Date de r\u00e9ception", SLabel.TYPE_COMMUN);
		signature_date_label.setText("Date de signature");
		reference_panel.add(signature_date_label, "cell 0 1,alignx trailing");
		
		// Both date spinners start at today until insertData sets the model's dates. This listener
		// is already attached when insertData calls setValue, so the comparison with the model
		// decides whether that call marks the order dirty.
		js_signature_date = new SSpinner(SSpinner.TYPE_LITTLE_DATE, new Date(), null, null, null);
		js_signature_date.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent arg0) {
				if (!ctrl_add_commande.getCommande().getSignatureDate().equals(js_signature_date.getValue())) {
					setSave(false);
					ctrl_add_commande.getCommande().setSignatureDate(new SDate((Date)js_signature_date.getValue()));
				}
			}
		});
		reference_panel.add(js_signature_date, "cell 1 1");
		
		jcbx_direct_payment = new SCheckBox("Paiement Direct");
		reference_panel.add(jcbx_direct_payment, "cell 2 1");
		
		SPanel commande_panel = new SPanel();
		commande_panel.setBorder(new MatteBorder(1, 1, 1, 1, new Color(0, 0, 0)));
		jp_main_content.add(commande_panel, "cell 0 2 2 1,grow");
		commande_panel.setLayout(new MigLayout("", "[][grow][][grow][][grow][][grow][]", "[][]"));
		
		SLabel commande_number_label = new SLabel("Commande N\u00b0", SLabel.TYPE_COMMUN);
		commande_panel.add(commande_number_label, "cell 0 0");
		
		SLabel factured_date_label = new SLabel("Date de Facturation", SLabel.TYPE_COMMUN);
		commande_panel.add(factured_date_label, "cell 2 0");
		
		SLabel product_date_label = new SLabel("Mois de Production", SLabel.TYPE_COMMUN);
		commande_panel.add(product_date_label, "cell 4 0");
		
		SLabel payment_mode_label = new SLabel("Mode de R\u00e8glement", SLabel.TYPE_COMMUN);
		commande_panel.add(payment_mode_label, "cell 6 0,aligny center");
		
		jl_commande_number = new SLabel("", SLabel.TYPE_COMMUN);
		commande_panel.add(jl_commande_number, "cell 0 1,alignx center");
		
		js_factured_date = new SSpinner(SSpinner.TYPE_LITTLE_DATE, new Date(), null, null, null);
		js_factured_date.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent arg0) {
				// After the new date is stored, the order number label is re-read from the model.
				if (!ctrl_add_commande.getCommande().getFacturedDate().equals(js_factured_date.getValue())) {
					setSave(false);
					ctrl_add_commande.getCommande().setFacturedDate(new SDate((Date)js_factured_date.getValue()));
					jl_commande_number.setText(ctrl_add_commande.getCommande().getCommandeNumber());
				}
			}
		});
		commande_panel.add(js_factured_date, "cell 2 1,growx");
		
		// This month/year spinner edits the construction site's estimated start date, not a date
		// of the commande itself.
		js_product_date = new SSpinner(SSpinner.TYPE_MONTH_YEAR, new Date(), null, null, null);
		js_product_date.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent arg0) {
				// Same compare-then-write pattern as the other spinners, applied to the
				// construction site object the commande returns.
				if (!ctrl_add_commande.getCommande().getConstructionSite().getEstimatedStartDate().equals(js_product_date.getValue())) {
					setSave(false);
					ctrl_add_commande.getCommande().getConstructionSite().setEstimatedStartDate(new SDate((Date)js_product_date.getValue()));
				}
			}
		});
		commande_panel.add(js_product_date, "cell 4 1,growx");
		
		// Filled by insertData. Its listener is added further down, after that first fill.
		jcb_payment_mode = new SComboBox();
		commande_panel.add(jcb_payment_mode, "cell 6 1,growx");
		
		jcbx_auto_liquidation = new SCheckBox("Auto Liquidation", false);
		commande_panel.add(jcbx_auto_liquidation, "cell 8 1");
		
		SPanel dossier_name_panel = new SPanel();
		dossier_name_panel.setBorder(new MatteBorder(1, 1, 1, 1, new Color(0, 0, 0)));
		jp_main_content.add(dossier_name_panel, "cell 0 1 2 1,grow");
		dossier_name_panel.setLayout(new MigLayout("", "[grow]", "[]"));
		
		jl_dossier_name = new SLabel("", SLabel.TYPE_COMMUN_BOLD);
		dossier_name_panel.add(jl_dossier_name, "cell 0 0,alignx center");
		
		SPanel footer_panel = new SPanel();
		footer_panel.setBorder(new MatteBorder(1, 1, 1, 1, new Color(0, 0, 0)));
		jp_main_content.add(footer_panel, "cell 0 3 2 1,grow");
		// Column 3 is a fixed 40px strip for the save button. The first four rows hold the line
		// list and the last three the totals.
		footer_panel.setLayout(new MigLayout("fillx", "[grow][100:100][100:100][40]", "[40:40:40][40:40:40][40:40:40][grow][][][]"));
		
		jb_save = new SButton("", "Sauvegarder");
		jb_save.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				ctrl_add_commande.save();
			}
		});
		// Starts disabled because nothing has changed yet. insertData enables it at once for a new
		// order.
		jb_save.setEnabled(false);
		jb_save.setIcon(new ImageIcon(Add_Commande_View.class.getResource("/com/sun/java/swing/plaf/windows/icons/FloppyDrive.gif")));
		footer_panel.add(jb_save, "cell 3 1,grow");
		
		jsp_commande_contents = new SScrollPane();
		// computeContentSize always subtracts the scroll bar width, so keeping the bar visible
		// keeps row widths steady whether or not scrolling is needed.
		jsp_commande_contents.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		footer_panel.add(jsp_commande_contents, "cell 0 0 3 4,grow");
		
		jp_commande_contents = new SPanel();
		jp_commande_contents.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent arg0) {
				// A right click anywhere on the list panel offers one action, appending a line
				// through the same addLine(-1) call used for a new order's blank lines.
				if (SwingUtilities.isRightMouseButton(arg0)) {
					JPopupMenu popup = new JPopupMenu();
					
					SMenuItem item_add_content = new SMenuItem("Ajouter une ligne");
					item_add_content.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent arg0) {
							ctrl_add_commande.addLine(-1);
						}
					});
					popup.add(item_add_content);
					
					popup.setVisible(true);
					popup.show(jp_commande_contents, arg0.getX(), arg0.getY());
				}
			}
		});
		// With a null layout, rows are placed by explicit bounds, and computeContentSize sets the
		// panel's preferred size so the scroll pane knows its extent.
		jp_commande_contents.setLayout(null);
		jsp_commande_contents.setViewportView(jp_commande_contents);
		
		SLabel total_ht_label = new SLabel("Total HT", SLabel.TYPE_COMMUN);
		footer_panel.add(total_ht_label, "cell 1 4");
		
		jl_total_ht = new SLabel("", SLabel.TYPE_COMMUN);
		footer_panel.add(jl_total_ht, "cell 2 4,alignx right");
		
		SLabel total_tva_label = new SLabel("Total TVA", SLabel.TYPE_COMMUN);
		footer_panel.add(total_tva_label, "cell 1 5");
		
		jl_total_tva = new SLabel("", SLabel.TYPE_COMMUN);
		footer_panel.add(jl_total_tva, "cell 2 5,alignx right");
		
		SLabel total_net_label = new SLabel("Total NET", SLabel.TYPE_COMMUN);
		footer_panel.add(total_net_label, "cell 1 6");
		
		jl_total_net = new SLabel("", SLabel.TYPE_COMMUN);
		footer_panel.add(jl_total_net, "cell 2 6,alignx right");
		
		// The first layout runs before the frame has its real size. The resize listener runs it
		// again once sizes are known.
		computeContentSize();
		insertData();
		
		// Attached only after insertData has filled and selected the combo, so that initial
		// selection neither reaches the model nor marks the order dirty.
		jcb_payment_mode.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent arg0) {
				if (arg0.getStateChange() == ItemEvent.SELECTED) {
					if (!((Payment_Mode) jcb_payment_mode.getSelectedItem()).equals(ctrl_add_commande.getCommande().getPaymentMode())) {
						ctrl_add_commande.getCommande().setPaymentMode((Payment_Mode) jcb_payment_mode.getSelectedItem());
						setSave(false);
					}
				}
			}
		});
		jcbx_auto_liquidation.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Totals are recomputed at once because calcTotal zeroes TVA while
				// auto-liquidation is set.
				if (jcbx_auto_liquidation.isSelected() != ctrl_add_commande.getCommande().getAutoLiquidation()) {
					ctrl_add_commande.getCommande().setAutoLiquidation(jcbx_auto_liquidation.isSelected());
					calcTotal();
					setSave(false);
				}
			}
		});
		jcbx_direct_payment.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				if (jcbx_direct_payment.isSelected() != ctrl_add_commande.getCommande().getDirectPayment()) {
					ctrl_add_commande.getCommande().setDirectPayment(jcbx_direct_payment.isSelected());
					setSave(false);
				}
			}
		});
		// Queued on the event thread, so it runs after the constructor returns. Only an order with
		// dbId -1 gets five blank lines.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				if (ctrl_add_commande.getCommande().getDbId() == -1) {
					for (int i = 0; i < 5; i++) {
						ctrl_add_commande.addLine(-1);
					}
				}
			}
		});
	}

	/**
	 * Marks the order as invoiced in the controller and passes the flag to every line controller.
	 * Among this frame's own widgets, only the auto-liquidation box is disabled. The title changes
	 * only when readOnly is true; passing false leaves it as it is.
	 */
	public void setReadOnly(boolean readOnly) {
		ctrl_add_commande.setIsFactured(readOnly);
		for (Add_Commande_Content_Controller ctrl_commande_content : ctrl_add_commande.getList()) {
			ctrl_commande_content.setReadOnly(readOnly);
		}
		jcbx_auto_liquidation.setEnabled(!readOnly);
		if (readOnly) {
			setTitle("Visualiser une Commande - " + ctrl_add_commande.getCommande().getSociety().getName());
		}
	}
	
	public void setReadOnly(int dossier_id, int construction_site_id) {
		// Acts only when both ids match this order. For example, dossier 12 with site 7 against an
		// order on dossier 12 and site 8 changes nothing.
		if (dossier_id == ctrl_add_commande.getCommande().getDossier().getDbId() && construction_site_id == ctrl_add_commande.getCommande().getConstructionSite().getDbId()) {
			setReadOnly(true);
		}
	}
	
	/**
	 * Copies the model into every widget. For a new order it also picks the first payment mode and
	 * enables saving, so an untouched new order can still be saved.
	 */
	public void insertData() {
		Commande commande = ctrl_add_commande.getCommande();
		
		jl_dossier_number.setText(commande.getDossier().getReferenceNumber());
		jl_client.setText(commande.getCc().getBddcClient().getCompany());
		jl_client.setBackground(commande.getCc().getDbId() == -1 ? Color.ORANGE : null);
		jl_responsible.setText(commande.getConstructionSite().getResponsible().getName());
		js_signature_date.setValue(commande.getSignatureDate().getDate());
		jl_commande_number.setText(commande.getCommandeNumber());
		js_factured_date.setValue(commande.getFacturedDate().getDate());
		js_product_date.setValue(commande.getConstructionSite().getEstimatedStartDate().getDate());
		
		// The combo is rebuilt from the payment modes of the order's society on every call.
		jcb_payment_mode.removeAllItems();
		for (Payment_Mode pm : new Payment_Mode_DBAO("pm").getAllWithSociety(commande.getSociety())) {
			jcb_payment_mode.addItem(pm);
		}
		
		jl_dossier_name.setText(commande.getDossier().getLocalisation() + " / " + commande.getDossier().getName());
		jl_tranche.setText(Integer.toString(commande.getTrancheNumber()));
		jcbx_auto_liquidation.setSelected(commande.getAutoLiquidation());
		jcbx_direct_payment.setSelected(commande.getDirectPayment());
		jta_reference.setText(commande.getCommandeReference().getOriginalText());
		
		if (ctrl_add_commande.getCommande().getDbId() == -1) {
			// The model is set before the combo selection, so if the item listener is already
			// attached (a later call), its equality check finds nothing changed. This branch needs
			// at least one payment mode for the society, since setSelectedIndex(0) throws on an
			// empty combo.
			commande.setPaymentMode((Payment_Mode) jcb_payment_mode.getItemAt(0));
			jcb_payment_mode.setSelectedIndex(0);
			jb_save.setEnabled(true);
		} else {
			// A stored order keeps its own mode. The combo finds it among the freshly loaded items
			// by Payment_Mode equality.
			jcb_payment_mode.setSelectedItem(commande.getPaymentMode());
		}
	}
	
	/**
	 * Rebuilds the list from scratch: a header row, then one 31px row per line controller, stacked
	 * downward. With a 700px scroll pane and a 17px bar, width is 677. Three lines end at y = 31 +
	 * 3*31 = 124. In a 300px viewport the panel's preferred height becomes 294, so it fills the
	 * view; twelve lines reach 403 and scroll.
	 */
	public void computeContentSize() {
		
		jp_commande_contents.removeAll();
		
		int width = jsp_commande_contents.getWidth() - jsp_commande_contents.getVerticalScrollBar().getWidth() - 6;
		int height = 31;
		int y = 0;
		int x = 0;
		
		SPanel title_panel = new SPanel();
		title_panel.setBounds(x, y, width, height);
		jp_commande_contents.add(title_panel);
		title_panel.setLayout(null);
		
		title_panel.add(getTitleTextField("Ref", x, y, Add_Commande_Content_View.REF_WIDTH, height));
		x += Add_Commande_Content_View.REF_WIDTH;
		// The description column takes whatever width the six fixed columns leave, so the header
		// cells together span exactly the row width.
		int des_width = width - Add_Commande_Content_View.REF_WIDTH - Add_Commande_Content_View.UNITE_WIDTH - Add_Commande_Content_View.QTE_WIDTH - Add_Commande_Content_View.AMOUNT_WIDTH - Add_Commande_Content_View.UNIT_PRICE_WIDTH - Add_Commande_Content_View.TVA_WIDTH;
		title_panel.add(getTitleTextField("Désignation", x, y, des_width, height));
		x += des_width;
		title_panel.add(getTitleTextField("Unite", x, y, Add_Commande_Content_View.UNITE_WIDTH, height));
		x += Add_Commande_Content_View.UNITE_WIDTH;
		title_panel.add(getTitleTextField("Qte", x, y, Add_Commande_Content_View.QTE_WIDTH, height));
		x += Add_Commande_Content_View.QTE_WIDTH;
		title_panel.add(getTitleTextField("P.U. HT", x, y, Add_Commande_Content_View.UNIT_PRICE_WIDTH, height));
		x += Add_Commande_Content_View.UNIT_PRICE_WIDTH;
		title_panel.add(getTitleTextField("Montant HT", x, y, Add_Commande_Content_View.AMOUNT_WIDTH, height));
		x += Add_Commande_Content_View.AMOUNT_WIDTH;
		title_panel.add(getTitleTextField("TVA", x, y, Add_Commande_Content_View.TVA_WIDTH, height));
		
		// Line rows start just below the header, back at the left edge.
		x = 0;
		y = height ;
		
		for (Add_Commande_Content_Controller ctrl_commande_content : ctrl_add_commande.getList()) {
			Add_Commande_Content_View vw_commande_content = ctrl_commande_content.getView();
			vw_commande_content.setBounds(x, y, width, height);
			vw_commande_content.computeSize();
			y += height;
			jp_commande_contents.add(vw_commande_content);
		}
		
		// The preferred height is never less than the viewport minus 6px, so a short list still
		// fills the visible area.
		jp_commande_contents.setPreferredSize(new Dimension(width, y > jsp_commande_contents.getHeight() - 6 ? y : jsp_commande_contents.getHeight() - 6));
		
		jsp_commande_contents.revalidate();
		jp_commande_contents.revalidate();
		jp_commande_contents.repaint();
		
		// Totals are refreshed after every rebuild, so adding or removing rows is reflected at
		// once.
		ctrl_add_commande.updateTotal();
	}
	
	/**
	 * Header cells are text fields so they match the look of row cells. Being neither editable nor
	 * focusable, they are skipped when tabbing.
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
	 * Only lines whose reference type id is 0 count. Lines with HT 100/TVA 20 and HT 50/TVA 10,
	 * plus a type-1 line with HT 30, give HT 150, TVA 30 and NET 180. With auto-liquidation set,
	 * TVA becomes 0 and NET 150. HT and NET are stored back on the commande.
	 */
	public void calcTotal() {
		double total_ht = 0;
		double total_tva = 0;
		for (Add_Commande_Content_Controller ctrl : ctrl_add_commande.getList()) {
			if (ctrl.getModel().getReference().getTypeId() == 0) {
				total_ht += ctrl.getModel().getAmountHt();
				total_tva += ctrl.getModel().getAmountTva();
			}
		}
		
		jl_total_ht.setText(NumberTools.getNumberFormat(2).format(total_ht) + " €");
		// TVA is cleared before NET is computed, so auto-liquidation lowers the stored net amount
		// as well as the displayed TVA.
		if (ctrl_add_commande.getCommande().getAutoLiquidation()) {
			total_tva = 0;
			jl_total_tva.setText("Auto Liquidation");
		} else {
			jl_total_tva.setText(NumberTools.getNumberFormat(2).format(total_tva) + " €");
		}
		jl_total_net.setText(NumberTools.getNumberFormat(2).format(total_ht + total_tva) + " €");
		
		ctrl_add_commande.getCommande().setAmountHt(total_ht);
		ctrl_add_commande.getCommande().setAmountNet(total_ht + total_tva);
	}
	
	/**
	 * The flag is inverted: true means saved and disables the button, false means unsaved and
	 * enables it.
	 */
	public void setSave(boolean isSave) {
		jb_save.setEnabled(!isSave);
	}
	
	public void updateReference() {
		ctrl_add_commande.updateReference();
	}
	
	public void updatePaymentMode() {
		// Keeps the current choice across the reload. The reselection relies on Payment_Mode
		// equality, since the list now holds newly loaded objects.
		Payment_Mode pm_selected = (Payment_Mode) jcb_payment_mode.getSelectedItem();
		jcb_payment_mode.removeAllItems();
		for (Payment_Mode pm : new Payment_Mode_DBAO("pm").getAllWithSociety(ctrl_add_commande.getCommande().getSociety())) {
			jcb_payment_mode.addItem(pm);
		}
		jcb_payment_mode.setSelectedItem(pm_selected);
	}
	
	public void updateCommandeReference() {
		ctrl_add_commande.updateCommandeReference();
	}
	
	public void updateClient() {
		// Looks up the Cc again for the order's current client. If one exists now, it replaces the
		// model's Cc and the orange flag clears; otherwise the label stays orange and the model
		// keeps its Cc.
		Cc new_cc = new Cc_DBAO("cc").getWithBddcClient(ctrl_add_commande.getCommande().getCc().getBddcClient());
		jl_client.setBackground(new_cc != null ? null : Color.ORANGE);
		if (new_cc != null) {
			ctrl_add_commande.getCommande().setCc(new_cc);
		}
		ctrl_add_commande.updateClient();
	}
}
