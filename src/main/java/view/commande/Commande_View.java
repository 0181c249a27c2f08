package view.commande;

import controller.commande.Commande_Controller;
import controller.commande.Commande_Pdf_Controller;
import controller.history.Application_Controller;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import org.daltedor.fw.bddclink.web.BddcBrowserAccess;
import org.daltedor.fw.db.bddc.dao.Rdc_DBAO;
import org.daltedor.fw.db.corrida.dao.Commande_Content_DBAO;
import org.daltedor.fw.db.corrida.dao.Commande_DBAO;
import org.daltedor.fw.db.corrida.dao.Facture_DBAO;
import org.daltedor.fw.db.corrida.dao.State_DBAO;
import org.daltedor.fw.db.corrida.model.Commande;
import org.daltedor.fw.db.corrida.model.Commande_Content;
import org.daltedor.fw.layout.component.SButton;
import org.daltedor.fw.layout.component.SLabel;
import org.daltedor.fw.layout.contener.SInternalFrame;
import org.daltedor.fw.layout.pane.SOptionPane;
import org.daltedor.fw.layout.pane.SPanel;
import org.daltedor.fw.layout.pane.SScrollPane;
import org.daltedor.fw.sig.model.Account;
import org.daltedor.fw.utility.date.SDate;
import org.daltedor.fw.utility.number.NumberTools;

/**
 * Classe correspondant à la vue de l'affichage complet d'une commande
 */
public class Commande_View extends SInternalFrame{
	
	private static final long 	serialVersionUID = 2845037525247223332L;

	private Commande_Controller 	ctrl_commande			;
	
	private SLabel					jl_head					;
	private SLabel					jl_dossier_number		;
	private SLabel					jl_client				;
	private SLabel					jl_tranche_number		;
	private SLabel					jl_responsible			;
	private SLabel					jl_reference			;
	private SLabel					jl_dossier_name			;
	private SLabel					jl_signature_date		;
	private SLabel					jl_factured_date		;
	private SLabel					jl_payment_mode			;
	private SLabel					jl_is_auto_liquidation	;
	private SPanel 					jp_commande_content		;
	private SLabel					jl_total_ht				;
	private SLabel					jl_total_tva			;
	private SLabel					jl_total_net			;
	private SLabel					jl_direct_payment		;

	/**
	 * Constructeur
	 * 
	 * @param ctrl_com Controleur de la commande à l'origine de la vue
	 */
	public Commande_View(Commande_Controller ctrl_com) {
		
		/*
		 * Appel du constructeur de la classe parente
		 */
		super("Commande "+ctrl_com.getModel().getSociety().getName());

		/*
		 * Creation de la bordure du panneau de contenu principal
		 */
		jp_main_content.setBorder(new TitledBorder(null, "", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		
		/*
		 * Configuration de la fenêtre. Définition de la position et de la dimension
		 */
		this.setBounds(100, 100, 980, 640);
		
		/*
		 * Attachement contrôleur
		 */
		ctrl_commande = ctrl_com;
		
		/*
		 * Assignation du gestionnaire de positionnement du panneau principal
		 */
		jp_main_content.setLayout(new MigLayout("gap 0px 0px, insets 1px 1px", "[][][grow][][][10px:10px:10px][]", "[][][][grow][][][]"));
		
		/*
		 * Bouton pour l'impression en pdf de la commande
		 */
		SButton btnNewButton_1 = new SButton("");
		btnNewButton_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The content lines are read from the database again on each click, so the PDF
				// shows the stored lines rather than the rows shown in this view.
				new Commande_Pdf_Controller(ctrl_commande.getModel(),new Commande_Content_DBAO("cc").getAllWithCommande(ctrl_commande.getModel()));
			}
		});
		btnNewButton_1.setIcon(new ImageIcon(Commande_View.class.getResource("/icons/pdf.png")));
		jp_main_content.add(btnNewButton_1, "cell 0 0,alignx right");
		
		/*
		 * Label donnant le nom/numero de la commande
		 */
		jl_head = new SLabel("", SLabel.TYPE_TITLE_BOLD);
		jp_main_content.add(jl_head, "cell 1 0 3 1,alignx center");
		
		/*
		 * Bouton pour la modification de la commande
		 */
		SButton btnNewButton = new SButton("","Modifier la Commande");
		btnNewButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				// The commande is reloaded by id so its state is checked as stored now, not as
				// held in the controller's model.
				Commande com = (Commande) new Commande_DBAO("com").getWithId(ctrl_commande.getModel().getDbId(), true);
				
				// Checks run in a fixed order: a SOLDE commande is refused first, then one with
				// invoices, then one locked by another account. Each refusal shows its own
				// message.
				if(com.getState().getDbId()!=State_DBAO.SOLDE) {
					
					//Verification de l'absence de factures
					if(new Facture_DBAO("fact").getWithCommande(ctrl_commande.getModel()).size()==0) {
						
						// The invoice check and the lock query use the controller's model, not the
						// reloaded commande.
						Account lock = new Commande_DBAO("com").getLock(ctrl_commande.getModel());
						
						// A null lock means nobody holds the commande. A lock held by the
						// connected account also lets the form open.
						if(lock==null || lock.equals(ctrl_commande.getApplicationController().getConnectedAccount())) {
							// The view is disposed only when openView reports success, so a
							// refused opening keeps this window on screen.
							if(ctrl_commande.getApplicationController().openView(Application_Controller.ADD_COMMANDE_VIEW, ctrl_commande.getModel(),null)) {
								dispose();
							}
						}
						else {
							SOptionPane.showErrorMessage("Ouverture du formulaire de Commande", "La Commande est vérouillée par "+lock.getCompleteName());
						}
					}
					else {
						SOptionPane.showErrorMessage("Ouverture du formulaire de Commande", "La Commande n'est pas modifiable puisqu'elle possède des factures");
					}
					
				}else {
					SOptionPane.showErrorMessage("Ouverture du formulaire de Commande", "La Commande n'est pas modifiable puisque SOLDE");
				}
				
			}
		});
		
		SButton button_3 = new SButton("","Ajouter une facture");
		button_3.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// This button does no state, invoice or lock check. As with modification, the
				// window closes only if the invoice form actually opened.
				if(ctrl_commande.getApplicationController().openView(Application_Controller.ADD_FACTURE_VIEW, ctrl_commande.getModel(),null)) {
					dispose();
				}
			}
		});
		button_3.setIcon(new ImageIcon(Commande_View.class.getResource("/icons/facture.png")));
		jp_main_content.add(button_3, "cell 4 0,alignx right,growy");
		btnNewButton.setIcon(new ImageIcon(Commande_View.class.getResource("/icons/modify.png")));
		
		jp_main_content.add(btnNewButton, "cell 6 0");
		
		/*
		 * Panneau d'affichage des données BDDC
		 */
		SPanel panel = new SPanel();
		panel.setBorder(new TitledBorder(null, "Données BDDC", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		jp_main_content.add(panel, "cell 0 1 2 1,grow");
		panel.setLayout(new MigLayout("gap 5px 0px, insets 1px 1px", "[][grow][]", "[][][][]"));
		
		/*
		 * Affichage du numero de dossier
		 */
		SLabel label = new SLabel("N° Dossier",SLabel.TYPE_COMMUN);
		panel.add(label, "cell 0 0");
		
		jl_dossier_number = new SLabel("",SLabel.TYPE_COMMUN);
		panel.add(jl_dossier_number, "cell 1 0");
		
		/*
		 * Bouton pour se repérer dans la base bddc
		 */
		SButton button = new SButton("","");
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				new BddcBrowserAccess().goToDossierView(ctrl_commande.getModel().getDossier().getDbId());
			}
		});
		button.setIcon(new ImageIcon(Commande_View.class.getResource("/org/daltedor/fw/bddclink/icon/sondefor_little.png")));
		panel.add(button, "cell 2 0,growx");
		
		/*
		 * Affichage de l'identité du client
		 */
		SLabel label_1 = new SLabel("Client",SLabel.TYPE_COMMUN);
		panel.add(label_1, "cell 0 1");

		jl_client = new SLabel("",SLabel.TYPE_COMMUN);
		panel.add(jl_client, "cell 1 1");
		
		/*
		 * Bouton se repérer dans la base client de corrida
		 */
		SButton button_1 = new SButton("","");
		button_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ctrl_commande.getApplicationController().openView(Application_Controller.CLIENT, ctrl_commande.getModel().getCc().getCorridaClient(), null);
			}
		});
		button_1.setIcon(new ImageIcon(Commande_View.class.getResource("/icons/logo_corrida_20x20.png")));
		panel.add(button_1, "cell 2 1,alignx right");
		
		/*
		 * Affichage de l'identifiant de la tranche du chantier
		 */
		SLabel label_2 = new SLabel("Tranche",SLabel.TYPE_COMMUN);
		panel.add(label_2, "cell 0 2");

		jl_tranche_number = new SLabel("",SLabel.TYPE_COMMUN);
		panel.add(jl_tranche_number, "cell 1 2");
		
		/*
		 * Boutton se repérer dans la base BDDC
		 */
		SButton button_2 = new SButton("","");
		button_2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The tranche view needs two ids: the rdc id, looked up from the dossier with one
				// database query per click, and the construction site id.
				new BddcBrowserAccess().goToTrancheView(new Rdc_DBAO("rdc").getRdcId(ctrl_commande.getModel().getDossier()),ctrl_commande.getModel().getConstructionSite().getDbId());
			}
		});
		button_2.setIcon(new ImageIcon(Commande_View.class.getResource("/org/daltedor/fw/bddclink/icon/sondefor_little.png")));
		panel.add(button_2, "cell 2 2,growx");
		
		/*
		 *Affichage du responsable du chantier 
		 */
		SLabel label_3 = new SLabel("Responsable",SLabel.TYPE_COMMUN);
		panel.add(label_3, "cell 0 3");

		jl_responsible = new SLabel("",SLabel.TYPE_COMMUN);
		// Spans two cells because this row has no navigation button in the third column.
		panel.add(jl_responsible, "cell 1 3 2 1");
		
		/*
		 * Panneau d'affichage des données de la commandes
		 */
		SPanel panel_1 = new SPanel();
		panel_1.setBorder(new TitledBorder(null, "Données de la Commande", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		jp_main_content.add(panel_1, "cell 2 1 5 1,grow");
		panel_1.setLayout(new MigLayout("gap 10px 3px, insets 1px 1px", "[][grow]", "[grow][][][][][]"));
		
		/*
		 * Affichage de la reference de la commande
		 */
		SLabel lblNewLabel = new SLabel("Référence",SLabel.TYPE_COMMUN);
		panel_1.add(lblNewLabel, "cell 0 0");
		
		jl_reference = new SLabel("",SLabel.TYPE_COMMUN);
		panel_1.add(jl_reference, "cell 1 0");
		
		/*
		 * Affichage de la date de signature
		 */
		SLabel label_4 = new SLabel("Date de Signature",SLabel.TYPE_COMMUN);
		panel_1.add(label_4, "cell 0 1");
		
		jl_signature_date = new SLabel("",SLabel.TYPE_COMMUN);
		panel_1.add(jl_signature_date, "cell 1 1");
		
		/*
		 * Affichage de la date de facturation
		 */
		SLabel label_5 = new SLabel("Date de Facturation",SLabel.TYPE_COMMUN);
		panel_1.add(label_5, "cell 0 2");
		
		jl_factured_date = new SLabel("",SLabel.TYPE_COMMUN);
		panel_1.add(jl_factured_date, "cell 1 2");

		/*
		 * Affichage du mode de reglement de la commades
		 */
		SLabel label_6 = new SLabel("Mode de Réglement",SLabel.TYPE_COMMUN);
		panel_1.add(label_6, "cell 0 3");
		
		jl_payment_mode = new SLabel("",SLabel.TYPE_COMMUN);
		panel_1.add(jl_payment_mode, "cell 1 3");
		
		jl_is_auto_liquidation = new SLabel("",SLabel.TYPE_COMMUN);
		// Spans both columns and stays empty unless the commande is in auto-liquidation, which
		// insertData decides.
		panel_1.add(jl_is_auto_liquidation, "cell 0 4 2 1");
		
		jl_direct_payment = new SLabel("",SLabel.TYPE_COMMUN);
		jl_direct_payment.setText("");
		// Also spans both columns and is filled by insertData only when the payment is direct.
		panel_1.add(jl_direct_payment, "cell 0 5 2 1");
		
		/*
		 * Panneau d'affichage du nom du dossier 
		 */
		SPanel panel_2 = new SPanel();
		panel_2.setBorder(new TitledBorder(null, "Nom", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		jp_main_content.add(panel_2, "cell 0 2 7 1,grow");
		panel_2.setLayout(new MigLayout("gap 1px 1px, insets 1px 1px", "[grow]", "[]"));
		
		jl_dossier_name = new SLabel("",SLabel.TYPE_COMMUN_BOLD);
		panel_2.add(jl_dossier_name, "cell 0 0,alignx center");
		
		/*
		 * Panneau affichage du contenu de la commade
		 */
		SPanel panel_3 = new SPanel();
		panel_3.setBorder(new TitledBorder(null, "Contenu", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		jp_main_content.add(panel_3, "cell 0 3 7 1,grow");
		panel_3.setLayout(new MigLayout("gap 1px 1px, insets 1px 1px", "[grow]", "[grow]"));
		
		SScrollPane scrollPane = new SScrollPane();
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		panel_3.add(scrollPane, "cell 0 0,grow");
		
		jp_commande_content = new SPanel();
		scrollPane.setViewportView(jp_commande_content);
		// Only one row is declared, but insertData places rows at increasing row indices and
		// MigLayout adds them as needed.
		jp_commande_content.setLayout(new MigLayout("gap 0px 0px, insets 0px 0px", "[grow]", "[]"));
		
		/*
		 * Affichage du Total HT de la commande
		 */
		SLabel label_7 = new SLabel("Total HT", SLabel.TYPE_COMMUN);
		jp_main_content.add(label_7, "cell 3 4,alignx left");
		
		jl_total_ht	 = new SLabel("",SLabel.TYPE_COMMUN);
		jp_main_content.add(jl_total_ht, "cell 4 4 2 1,alignx right");
		
		/*
		 * Affichage du Total TVA de la commande
		 */
		SLabel label_8 = new SLabel("Total TVA", SLabel.TYPE_COMMUN);
		jp_main_content.add(label_8, "cell 3 5,alignx left");
		
		jl_total_tva = new SLabel("",SLabel.TYPE_COMMUN);
		jp_main_content.add(jl_total_tva, "cell 4 5,alignx right");
		
		/*
		 * Affichage du Total NET de la commande
		 */
		SLabel label_9 = new SLabel("Total NET   ", SLabel.TYPE_COMMUN);
		jp_main_content.add(label_9,"cell 3 6,alignx left");
		
		jl_total_net = new SLabel("",SLabel.TYPE_COMMUN);
		jp_main_content.add(jl_total_net, "cell 4 6 2 1,alignx right");
		
		/*
		 * Insertion des données lors du passage dans le prochain cycle du thread
		 */
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				insertData();
			}
		});
	}
	
	/**
	 * Methode d'insertion des données dans les label associés de la vue
	 */
	public void insertData() {
		
		/*
		 * Recuperation du model dans le controleur
		 */
		Commande com = ctrl_commande.getModel();
		
		/*
		 * Insertion des données de la commande
		 */
		jl_head					.setText("Commande N° "+com.getCommandeNumber());
		jl_dossier_number		.setText(com.getDossier().getReferenceNumber());
		jl_client				.setText(com.getCc().getBddcClient().getCompany());
		jl_tranche_number		.setText(Integer.toString(com.getTrancheNumber()));
		jl_responsible			.setText(com.getConstructionSite().getResponsible().getName());
		jl_reference			.setText("<html>"+com.getCommandeReference().getShowText()+"</html>");
		jl_dossier_name			.setText(com.getDossier().getLocalisation()+" / "+com.getDossier().getName());
		jl_signature_date		.setText(com.getSignatureDate().getFormattedDate(SDate.FORMAT_FR));
		jl_factured_date		.setText(com.getFacturedDate().getFormattedDate(SDate.FORMAT_FR));
		jl_payment_mode			.setText(com.getPaymentMode().getShortValue());
		jl_is_auto_liquidation	.setText(com.getAutoLiquidation()?"Auto-liquidation":"");
		jl_direct_payment		.setText(com.getDirectPayment()?"Paiement Direct":"");
		
		/*
		 * Réinisialisation des composants du pannel d'affichage du contenu de la commande
		 */
		jp_commande_content.removeAll();
		jp_commande_content.repaint();
		
		// A content view built with null is used as the header row and always sits in row 0.
		Commande_Content_View ccvhead = new Commande_Content_View(null);
		jp_commande_content.add(ccvhead, "cell 0 0, growx");
		
		/*
		 * Insertion des données dans de panel d'affichage du contenu de la commande
		 */
		List<Commande_Content> commande_contents = new Commande_Content_DBAO("cc").getAllWithCommande(com);
		for(int i=0;i<commande_contents.size();i++) {
			Commande_Content_View ccv = new Commande_Content_View(commande_contents.get(i));
			// Row index is shifted by one because row 0 holds the header. Line i of the list goes
			// to row i+1.
			jp_commande_content.add(ccv, "cell 0 "+(i+1)+", growx");
		}
		/*
		 * Validation des modification de l'affichage du contenu de la commande
		 */
		jp_commande_content.repaint();
		// Rows were added after layout, so revalidate is needed for the scroll pane to recompute
		// its size.
		jp_commande_content.revalidate();
		
		/*
		 * Insertion des données de Total(HT/TVA/NET)
		 */
		jl_total_ht.setText(NumberTools.getNumberFormat(2).format(com.getAmountHt())+" €");
		// In auto-liquidation no VAT amount is shown, but the net total below is still displayed.
		if(com.getAutoLiquidation()) {
			jl_total_tva.setText("Auto Liquidation");
		}
		else {
			// VAT is derived as net minus HT, formatted to 2 decimals. For example, 1200.00 net
			// and 1000.00 HT show "200,00 €" or "200.00 €" depending on the formatter.
			jl_total_tva.setText(NumberTools.getNumberFormat(2).format(com.getAmountNet()-com.getAmountHt())+" €");
		}
		jl_total_net.setText(NumberTools.getNumberFormat(2).format(com.getAmountNet())+" €");
	}
}
