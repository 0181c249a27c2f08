/*
 * Shows one facture read-only in an internal frame. The constructor builds a MigLayout grid of
 * panels: action buttons, dossier data, facture data, clients, name, content rows and totals. It
 * then queues a call on the Swing event thread that runs computeCanDelete and then insertData.
 * insertData reads the controller's Facture model and fills the labels. It rebuilds the content
 * rows from Facture_Content_DBAO and the client rows from Rfp_DBAO, then derives the totals. The
 * buttons act through the controller: export, modify, delete, and opening the commande or client
 * views.
 */
package view.facture;

import controller.facture.Facture_Controller;
import controller.facture.Facture_Pdf_Controller;
import controller.history.Application_Controller;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import org.daltedor.fw.db.corrida.dao.Facture_Content_DBAO;
import org.daltedor.fw.db.corrida.dao.Facture_DBAO;
import org.daltedor.fw.db.corrida.dao.Payment_DBAO;
import org.daltedor.fw.db.corrida.dao.Rfp_DBAO;
import org.daltedor.fw.db.corrida.dao.State_DBAO;
import org.daltedor.fw.db.corrida.model.Facture;
import org.daltedor.fw.db.corrida.model.Facture_Content;
import org.daltedor.fw.db.corrida.model.Rfp;
import org.daltedor.fw.layout.component.SButton;
import org.daltedor.fw.layout.component.SLabel;
import org.daltedor.fw.layout.contener.SInternalFrame;
import org.daltedor.fw.layout.pane.SOptionPane;
import org.daltedor.fw.layout.pane.SPanel;
import org.daltedor.fw.layout.pane.SScrollPane;
import org.daltedor.fw.sig.model.Account;
import org.daltedor.fw.utility.date.SDate;
import org.daltedor.fw.utility.number.NumberTools;

public class Facture_View extends SInternalFrame
{

	private static final long serialVersionUID = -1612116510397436656L;
	/**
	 * Every read goes through this controller's getModel, so the view shows whichever Facture the
	 * controller holds when insertData or a button handler runs.
	 */
	private Facture_Controller ctrl_facture;
	
	private SLabel jl_dossier_number;
	private SLabel jl_tranche_number;
	private SLabel jl_responsible;
	private SLabel jl_commande_number;
	private SLabel jl_head;
	private SLabel jl_dossier_name;
	/**
	 * Child 0 is always a header row built from a null model. Children 1 to n are one
	 * Facture_Content_View per content line, in the order the DBAO returned them. The PDF export
	 * depends on this layout.
	 */
	private SPanel jp_facture_content;
	private SLabel jl_observation;
	private SLabel jl_factured_date;
	private SLabel jl_product_date;
	private SLabel jl_category;
	private SLabel jl_payment_mode;
	private SLabel jl_caution;
	private SLabel jl_client1;
	private SLabel jl_client1_percent;
	private SLabel jl_client1_amount;
	private SLabel jl_client2;
	private SLabel jl_client2_percent;
	private SLabel jl_client2_amount;
	private SLabel jl_client2_is_payment_direct;
	private SLabel jl_client1_is_payment_direct;
	private SLabel jl_total_ht;
	private SLabel jl_total_tva;
	private SLabel jl_total_net;
	private SButton jb_client2;
	private SButton jb_client1;
	private SButton jb_delete;

	/**
	 * Create the frame.
	 */
	public Facture_View(Facture_Controller ctrl_facture)
	{
		// The title is built before any field is set, so the model's commande and society must
		// already be loaded when the view is constructed.
		super("Facture - " + ctrl_facture.getModel().getCommande().getSociety().getName());
		
		jp_main_content.setBorder(new TitledBorder(null, "", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		
		this.setBounds(100, 100, 1370, 710);

		this.ctrl_facture = ctrl_facture;

		// The grid has six columns, the last fixed at 60px, and five rows. Only row 3, the content
		// panel, grows, so extra window height goes to the content list.
		jp_main_content.setLayout(new MigLayout("gap 0px 0px, insets 1px 1px", "[][][grow][grow][][60px:60px:60px]", "[][][][grow][]"));
		
		
		SButton exportPdfButton = new SButton("", "Exporter le PDF");
		exportPdfButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// The list follows display order. Each child is checked with instanceof, so
				// anything that is not a content row is skipped. The facture and this list are
				// then handed to Facture_Pdf_Controller.
				List<Facture_Content> lists = new ArrayList<Facture_Content>();
				
				// index 0 is the header row
				for(int i=1; i<jp_facture_content.getComponentCount(); i++){
					if(jp_facture_content.getComponent(i) instanceof Facture_Content_View){
						lists.add((((Facture_Content_View)jp_facture_content.getComponent(i))).getModel());
					}
				}
				
				new Facture_Pdf_Controller(ctrl_facture.getModel(), lists);
			}
		});
		exportPdfButton.setIcon(new ImageIcon(Facture_View.class.getResource("/icons/pdf.png")));
		jp_main_content.add(exportPdfButton, "cell 0 0");
		
		SButton modifyButton = new SButton("", "Modifier la Facture");
		modifyButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{	
				// The facture is read again from the database by id instead of trusting the cached
				// model, so a facture settled after this view opened is still refused. The checks
				// run in order: not SOLDE, then no payments, then a lock that is free or held by
				// the connected account.
				if(((Facture)new Facture_DBAO("fact").getWithId(ctrl_facture.getModel().getDbId(), true)).getState().getDbId() != State_DBAO.SOLDE){
					if (new Payment_DBAO("pay").getWithFacture(ctrl_facture.getModel()).size() == 0) {
						Account account = new Facture_DBAO("fact").getLock(ctrl_facture.getModel());
						// A null account means no one holds the lock. The connected user may also
						// reopen a facture they locked themselves.
						if (account == null || account.equals(ctrl_facture.getApplicationController().getConnectedAccount())) {
							if (ctrl_facture.getApplicationController().openView(Application_Controller.ADD_FACTURE_VIEW,
									ctrl_facture.getModel(), null)) {
								// This frame closes only when openView reports success, so a
								// refused edit view leaves the read-only view open.
								dispose();
								
							}
						} else {
							SOptionPane.showErrorMessage("Ouverture du formulaire de Facture", "La Facture est vérouillée par "
									+ account.getCompleteName());
						}
					} else {
						SOptionPane.showErrorMessage("Ouverture du formulaire de Facture", "La Facture n'est pas modifiable puisqu'elle possède des paiements");
					}
				} else {
					SOptionPane.showErrorMessage("Ouverture du formulaire de Facture", "La Facture n'est pas modifiable puisque SOLDE");
				}
			}
		});
		
		
		jl_head = new SLabel("", SLabel.TYPE_TITLE_BOLD);
		jp_main_content.add(jl_head, "cell 1 0 3 1,alignx center");
		
		jb_delete = new SButton("", "Modifier la Facture");
		jb_delete.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{	
				// This refreshes the delete permission at click time. A button that was enabled
				// when the frame opened can become disabled here and fall into the error branch,
				// because isEnabled is read right after the refresh.
				ctrl_facture.computeCanDelete();
				if(jb_delete.isEnabled()) {
					// The reply is a JOptionPane option constant. Cancel and No are both treated
					// as a refusal.
					int reply = SOptionPane.showYesNoCancelWarning("Suppression", "Voulez-vous vraiment supprimer cette facture ?");
					
					// Only Yes deletes. Any other reply leaves the facture in place.
					if(reply == JOptionPane.YES_OPTION){
						ctrl_facture.delete();
					}
				} else {
					// The message lists all three possible reasons: several factures on the
					// commande, existing payments, or a lock by another user. It does not say
					// which one applied.
					SOptionPane.showErrorMessage("Suppression", "<html>Impossible de supprimer la facture." + 
																"<br>Soit la commande possède plusieur factures." +
																"<br>Soit la facture possède des paiements." +
																"<br>Soit la facture est bloqué par un autre utilisateur.</html>");
				}
				
			}
		});
		jb_delete.setIcon(new ImageIcon(Facture_View.class.getResource("/icons/remove.png")));
		jp_main_content.add(jb_delete, "cell 4 0");
		modifyButton.setIcon(new ImageIcon(Facture_View.class.getResource("/icons/modify.png")));
		jp_main_content.add(modifyButton, "cell 5 0,alignx right");
		
		SPanel dossierPanel = new SPanel();
		dossierPanel.setBorder(new TitledBorder(null, "Données BDDC", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		// MigLayout cell strings read as column, row, column span, row span. This panel sits at
		// column 0 of row 1 and spans two columns.
		jp_main_content.add(dossierPanel, "cell 0 1 2 1,grow");
		dossierPanel.setLayout(new MigLayout("gap 5px 0px, insets 1px 1px", "[][][]", "[][][][]"));

		SLabel dossierNumberLabel = new SLabel("N° Dossier", SLabel.TYPE_COMMUN);
		dossierPanel.add(dossierNumberLabel, "cell 0 0");

		jl_dossier_number = new SLabel("", SLabel.TYPE_COMMUN);
		dossierPanel.add(jl_dossier_number, "cell 1 0");

		SButton openDossierBddcButton = new SButton("", "Ouvrir BDDC");
		openDossierBddcButton.setIcon(new ImageIcon(Facture_View.class.getResource("/org/daltedor/fw/bddclink/icon/sondefor_little.png")));
		dossierPanel.add(openDossierBddcButton, "cell 2 0,growx");

		SLabel trancheLabel = new SLabel("Tranche", SLabel.TYPE_COMMUN);
		dossierPanel.add(trancheLabel, "cell 0 1");

		jl_tranche_number = new SLabel("", SLabel.TYPE_COMMUN);
		dossierPanel.add(jl_tranche_number, "cell 1 1");

		SButton openTrancheBddcButton = new SButton("", "Ouvrir BDDC");
		openTrancheBddcButton.setIcon(new ImageIcon(Facture_View.class.getResource("/org/daltedor/fw/bddclink/icon/sondefor_little.png")));
		dossierPanel.add(openTrancheBddcButton, "cell 2 1,growx");
		
				SLabel responsibleLabel = new SLabel("Responsable", SLabel.TYPE_COMMUN);
				dossierPanel.add(responsibleLabel, "cell 0 2");

				jl_responsible = new SLabel("", SLabel.TYPE_COMMUN);
				// The responsible name spans columns 1 and 2, because this row has no BDDC button.
				dossierPanel.add(jl_responsible, "cell 1 2 2 1");

		SLabel commandeNumberLabel = new SLabel("N° Commande", SLabel.TYPE_COMMUN);
		dossierPanel.add(commandeNumberLabel, "cell 0 3");

		jl_commande_number = new SLabel("", SLabel.TYPE_COMMUN);
		dossierPanel.add(jl_commande_number, "cell 1 3");

		SButton openCommandeButton = new SButton("", "Ouvrir la Commande");
		// Opens the commande of the facture currently held by the controller, not a copy taken
		// when the frame was built.
		openCommandeButton.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e)
			{
				ctrl_facture.getApplicationController().openView(Application_Controller.COMMANDE_VIEW, ctrl_facture.getModel().getCommande(), null);
			}
		});
		openCommandeButton.setIcon(new ImageIcon(Facture_View.class.getResource("/icons/logo_corrida_20x20.png")));
		dossierPanel.add(openCommandeButton, "cell 2 3");

		SPanel factureDataPanel = new SPanel();
		factureDataPanel.setBorder(new TitledBorder(null, "Données de la Facture", TitledBorder.LEADING, TitledBorder.TOP, null, Color.BLACK));
		jp_main_content.add(factureDataPanel, "cell 2 1,grow");
		factureDataPanel.setLayout(new MigLayout("gap 5px 5px, insets 1px 1px", "[][grow]", "[][][][][][]"));

		SLabel observationLabel = new SLabel("Observation", SLabel.TYPE_COMMUN);
		factureDataPanel.add(observationLabel, "cell 0 0");

		// The placeholder text is replaced by insertData, which wraps the observation in html.
		jl_observation = new SLabel("New label", SLabel.TYPE_COMMUN);
		factureDataPanel.add(jl_observation, "cell 1 0,alignx right,aligny top");

		SLabel factureDateLabel = new SLabel("Date de Facturation", SLabel.TYPE_COMMUN);
		factureDataPanel.add(factureDateLabel, "cell 0 1");

		jl_factured_date = new SLabel("", SLabel.TYPE_COMMUN);
		factureDataPanel.add(jl_factured_date, "cell 1 1");

		SLabel productDateLabel = new SLabel("Date de Production", SLabel.TYPE_COMMUN);
		factureDataPanel.add(productDateLabel, "cell 0 2,alignx left");

		jl_product_date = new SLabel("", SLabel.TYPE_COMMUN);
		jl_product_date.setText("");
		factureDataPanel.add(jl_product_date, "cell 1 2");

		SLabel categoryLabel = new SLabel("Catégorie", SLabel.TYPE_COMMUN);
		factureDataPanel.add(categoryLabel, "cell 0 3");

		jl_category = new SLabel("", SLabel.TYPE_COMMUN);
		factureDataPanel.add(jl_category, "cell 1 3");

		SLabel paymentModeLabel = new SLabel("Mode de Paiement", SLabel.TYPE_COMMUN);
		factureDataPanel.add(paymentModeLabel, "cell 0 4");

		jl_payment_mode = new SLabel("", SLabel.TYPE_COMMUN);
		factureDataPanel.add(jl_payment_mode, "cell 1 4");

		jl_caution = new SLabel("", SLabel.TYPE_COMMUN);
		// The caution label spans both columns and stays empty unless the facture has a bank
		// guarantee attached.
		factureDataPanel.add(jl_caution, "cell 0 5 2 1");

		SPanel clientsPanel = new SPanel();
		clientsPanel.setBorder(new TitledBorder(null, "Clients", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		jp_main_content.add(clientsPanel, "cell 3 1 3 1,grow");
		// Row 0 holds client 1 and row 1 holds client 2. The columns are: open button, company,
		// percent, amount, direct-payment flag.
		clientsPanel.setLayout(new MigLayout("gap 5px 5px, insets 1px 1px", "[][grow][grow][grow][grow]", "[grow][grow]"));

		jb_client1 = new SButton("", "Ouvrir la vue Client");
		jb_client1.setIcon(new ImageIcon(Facture_View.class.getResource("/icons/logo_corrida_20x20.png")));
		clientsPanel.add(jb_client1, "cell 0 0");

		

		jl_client1 = new SLabel("", SLabel.TYPE_COMMUN);
		clientsPanel.add(jl_client1, "cell 1 0");

		jl_client1_percent = new SLabel("", SLabel.TYPE_COMMUN);
		clientsPanel.add(jl_client1_percent, "cell 2 0");

		jl_client1_amount = new SLabel("", SLabel.TYPE_COMMUN);
		clientsPanel.add(jl_client1_amount, "cell 3 0");
		
		jl_client1_is_payment_direct = new SLabel("", SLabel.TYPE_COMMUN);
		clientsPanel.add(jl_client1_is_payment_direct, "cell 4 0");

		

		jb_client2 = new SButton("", "Ouvrir la vue Client");
		jb_client2.setIcon(new ImageIcon(Facture_View.class.getResource("/icons/logo_corrida_20x20.png")));
		clientsPanel.add(jb_client2, "cell 0 1");

		

		jl_client2 = new SLabel("", SLabel.TYPE_COMMUN);
		clientsPanel.add(jl_client2, "cell 1 1");

		jl_client2_percent = new SLabel("", SLabel.TYPE_COMMUN);
		clientsPanel.add(jl_client2_percent, "cell 2 1");

		jl_client2_amount = new SLabel("", SLabel.TYPE_COMMUN);
		clientsPanel.add(jl_client2_amount, "cell 3 1");
		
		jl_client2_is_payment_direct = new SLabel("", SLabel.TYPE_COMMUN);
		clientsPanel.add(jl_client2_is_payment_direct, "cell 4 1");


		SPanel namePanel = new SPanel();
		namePanel.setBorder(new TitledBorder(null, "Nom", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		// The name panel spans all six grid columns of row 2, directly above the growing content
		// area.
		jp_main_content.add(namePanel, "cell 0 2 6 1,grow");
		namePanel.setLayout(new MigLayout("gap 1px 1px, insets 1px 1px", "[grow]", "[]"));

		jl_dossier_name = new SLabel("", SLabel.TYPE_COMMUN_BOLD);
		namePanel.add(jl_dossier_name, "cell 0 0,alignx center");

		SPanel contentPanel = new SPanel();
		contentPanel.setBorder(new TitledBorder(null, "Contenu", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		jp_main_content.add(contentPanel, "cell 0 3 6 1,grow");
		contentPanel.setLayout(new MigLayout("gap 1px 1px, insets 1px 1px", "[grow]", "[grow]"));

		SScrollPane scrollPane = new SScrollPane();
		contentPanel.add(scrollPane, "cell 0 0,grow");

		jp_facture_content = new SPanel();
		scrollPane.setViewportView(jp_facture_content);
		// A single growing column. insertData places each row at an explicit cell index, so the
		// row order is set there, not by insertion order alone.
		jp_facture_content.setLayout(new MigLayout("gap 0px 0px, insets 0px 0px", "[grow]", "[]"));

		SPanel totalPanel = new SPanel();
		totalPanel.setBorder(new TitledBorder(null, "Total", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		// The totals panel occupies columns 3 to 5 of the last row and is right-aligned under the
		// content.
		jp_main_content.add(totalPanel, "cell 3 4 3 1,alignx right,growy");
		totalPanel.setLayout(new MigLayout("", "[][grow]", "[][][]"));

		SLabel htLabel = new SLabel("HT", SLabel.TYPE_COMMUN);
		totalPanel.add(htLabel, "cell 0 0");

		jl_total_ht = new SLabel("", SLabel.TYPE_COMMUN);
		totalPanel.add(jl_total_ht, "cell 1 0,alignx right");

		SLabel tvaLabel = new SLabel("TVA", SLabel.TYPE_COMMUN);
		totalPanel.add(tvaLabel, "cell 0 1");

		jl_total_tva = new SLabel("", SLabel.TYPE_COMMUN);
		totalPanel.add(jl_total_tva, "cell 1 1,alignx right");

		SLabel netLabel = new SLabel("NET", SLabel.TYPE_COMMUN);
		totalPanel.add(netLabel, "cell 0 2");

		jl_total_net = new SLabel("", SLabel.TYPE_COMMUN);
		totalPanel.add(jl_total_net, "cell 1 2,alignx right");

		// Loading is deferred until the constructor has returned and the layout exists.
		// computeCanDelete runs first, so the delete button's state is settled by the time the
		// data appears.
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				ctrl_facture.computeCanDelete();
				insertData();
			}
		});
	}


	/**
	 * The delete handler reads this enabled flag right after computeCanDelete, so it decides
	 * whether deletion is offered or the error message is shown.
	 */
	public void setDeleteEnabled(boolean enabled) {
		jb_delete.setEnabled(enabled);
	}
	
	/**
	 * Fills every label from the controller's current Facture and can be called again to refresh.
	 * Besides the facture, it expects a commande with a dossier, a construction site with a
	 * responsible, both dates, a category and a payment mode.
	 */
	public void insertData()
	{	
		Facture fac = this.ctrl_facture.getModel();

		this.jl_head.setText("Facture N° "+fac.getFactureNumber());
		this.jl_dossier_number.setText(fac.getCommande().getDossier().getReferenceNumber());
		this.jl_tranche_number.setText(Integer.toString(fac.getCommande().getTrancheNumber()));
		this.jl_responsible.setText(fac.getCommande().getConstructionSite().getResponsible().getName());
		this.jl_commande_number.setText(fac.getCommande().getCommandeNumber());
		this.jl_dossier_name.setText(fac.getCommande().getDossier().getLocalisation()+" / "+fac.getCommande().getDossier().getName());
		
		// removeAll clears the rows from any earlier call, so a refresh does not stack duplicates.
		// The header is then re-added at cell 0 0.
		this.jp_facture_content.removeAll();
		this.jp_facture_content.repaint();
		Facture_Content_View ccvhead = new Facture_Content_View(null);
		this.jp_facture_content.add(ccvhead, "cell 0 0, growx");
		// Content lines are fetched fresh from the database for this facture rather than taken
		// from the model.
		List<Facture_Content> facture_contents = new Facture_Content_DBAO("fc").getAllWithFacture(fac);
		
		for (int i = 0; i < facture_contents.size(); i++)
		{
			Facture_Content_View ccv = new Facture_Content_View(facture_contents.get(i));
			// The content at index i goes to grid row i+1, below the header. For example, three
			// contents land in rows 1, 2 and 3.
			this.jp_facture_content.add(ccv, "cell 0 " + (i + 1) + ", growx");
		}
		
		this.jp_facture_content.repaint();
		// revalidate makes MigLayout lay out the newly added rows. Without it, the rebuilt list
		// may not appear until something else triggers a layout.
		this.jp_facture_content.revalidate();
		
		// The html wrapper lets a long observation wrap inside the label instead of being cut off
		// on one line.
		this.jl_observation.setText("<html>"+fac.getObservation()+"</html>");
		this.jl_factured_date.setText(fac.getFacturedDate().getFormattedDate(SDate.FORMAT_FR));
		this.jl_product_date.setText(fac.getProductDate().getFormattedDate(SDate.FORMAT_FR));
		this.jl_category.setText(fac.getCategory().getName());
		this.jl_payment_mode.setText(fac.getPaymentMode().getShortValue());
		// Only a true caution flag produces text; otherwise the label is cleared.
		this.jl_caution.setText(fac.getCautionJoin() ? "Caution bancaire jointe" : "");
		
		if(fac != null) {
			// The first Rfp fills the client 1 row. Index 0 is read without a size check, so a
			// facture is expected to have at least one payer entry.
			List<Rfp> rfps = new Rfp_DBAO("rfp").getWithFacture(fac);
				final Rfp rfp1 = rfps.get(0);
		    	jl_client1.setText(rfp1.getPayer().getCorridaClient().getCompany());
		    	// The client's share is its percent of the net amount divided by 100, shown with
		    	// two decimals. For example, 40 % of a 1250.00 € net gives 500.00 €.
		    	jl_client1_amount.setText(NumberTools.getNumberFormat(2).format(rfp1.getPercent()*fac.getAmountNet()/100.0)+" €");
		    	jl_client1_percent.setText(NumberTools.getNumberFormat(2).format(rfp1.getPercent())+" %");
		    	jl_client1_is_payment_direct.setText(rfp1.getDirectPayment() ? "Paiement Direct" : "");
		    	
		    	// The listener captures this rfp1 and opens that payer's client view.
		    	jb_client1.addActionListener(new ActionListener() {
					
					@Override
					public void actionPerformed(ActionEvent e)
					{
						ctrl_facture.getApplicationController().openView(Application_Controller.CLIENT, rfp1.getPayer().getCorridaClient(), null);
					}
				});
		    	
		    	// A second client row is filled only when there are two or more Rfp entries. Any
		    	// entries beyond the second are not displayed.
		    	if(rfps.size() > 1) {
		    		final Rfp rfp2 = rfps.get(1);
		    		jl_client2.setText(rfp2.getPayer().getCorridaClient().getCompany());
			    	jl_client2_amount.setText(NumberTools.getNumberFormat(2).format(rfp2.getPercent()*fac.getAmountNet()/100.0)+" €");
			    	jl_client2_percent.setText(NumberTools.getNumberFormat(2).format(rfp2.getPercent())+" %");
			    	jl_client2_is_payment_direct.setText(rfp2.getDirectPayment() ? "Paiement Direct" : "");
			    	
			    	jb_client2.addActionListener(new ActionListener() {
						
						@Override
						public void actionPerformed(ActionEvent e)
						{
							ctrl_facture.getApplicationController().openView(Application_Controller.CLIENT, rfp2.getPayer().getCorridaClient(), null);
						}
					});
		    	} else {
		    		// With a single payer, the client 2 labels are blanked and its open button is
		    		// hidden.
		    		jl_client2.setText("");
			    	jl_client2_amount.setText("");
			    	jl_client2_percent.setText("");
			    	jl_client2_is_payment_direct.setText("");
			    	jb_client2.setVisible(false);
		    	}
       }
		
		this.jl_total_ht.setText(NumberTools.getNumberFormat(2).format(fac.getAmountHt())+" €");
	
		// For an auto-liquidation commande, the TVA line shows text instead of an amount.
		if(fac.getCommande().getAutoLiquidation()){
			this.jl_total_tva.setText("Auto - Liquidation");
		}else{
			// TVA is derived as net minus HT rather than read from the model. For example, a net
			// of 1200.00 and an HT of 1000.00 show 200.00 €.
			this.jl_total_tva.setText(NumberTools.getNumberFormat(2).format(fac.getAmountNet()-fac.getAmountHt())+" €");	
		}
		
		this.jl_total_net.setText(NumberTools.getNumberFormat(2).format(fac.getAmountNet())+" €");
	}
}
