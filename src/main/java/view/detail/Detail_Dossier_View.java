/*
 * Shows one dossier in a Swing internal frame: info labels with links to browser views, two
 * vignette buttons coloured from the database, a notes button showing the message count, and a
 * billing tree of Commande, Facture, Payment and reminder nodes. The view keeps no data of its
 * own; it reads the dossier, construction site, tree data and selected model from
 * Detail_Dossier_Controller and opens other views through its Application_Controller. insertData
 * fills the labels and rebuilds the tree, first through invokeLater at the end of the constructor
 * and again from updateState. After each rebuild expandAllNodes opens and selects the path down to
 * the controller's selected model.
 */
package view.detail;

import controller.detail.Detail_Dossier_Controller;
import controller.history.Application_Controller;
import controller.payment.Payment_Pdf_Controller;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.MatteBorder;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;

import net.miginfocom.swing.MigLayout;

import org.daltedor.fw.bddclink.web.BddcBrowserAccess;
import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.db.bddc.dao.Client_DBAO;
import org.daltedor.fw.db.bddc.dao.Construction_Site_DBAO;
import org.daltedor.fw.db.bddc.dao.Rdc_DBAO;
import org.daltedor.fw.db.bddc.dao.Rsv_DBAO;
import org.daltedor.fw.db.bddc.model.Construction_Site;
import org.daltedor.fw.db.bddc.model.Dossier;
import org.daltedor.fw.db.corrida.dao.Note_DBAO;
import org.daltedor.fw.db.corrida.dao.State_DBAO;
import org.daltedor.fw.db.corrida.model.Commande;
import org.daltedor.fw.db.corrida.model.Facture;
import org.daltedor.fw.db.corrida.model.Payment;
import org.daltedor.fw.db.corrida.model.Relance;
import org.daltedor.fw.db.corrida.model.Relance_History;
import org.daltedor.fw.layout.component.SButton;
import org.daltedor.fw.layout.component.SLabel;
import org.daltedor.fw.layout.contener.SInternalFrame;
import org.daltedor.fw.layout.menu.SMenuItem;
import org.daltedor.fw.layout.pane.SPanel;
import org.daltedor.fw.layout.pane.SScrollPane;

import renderer.tree.Tree_Renderer;

public class Detail_Dossier_View extends SInternalFrame {

	private static final long serialVersionUID = -9128455768382745659L;

	/**
	 * Source of every value shown here and the route to other views; it is set once in the
	 * constructor and read by all listeners at event time, not cached.
	 */
	private Detail_Dossier_Controller		ctrl_detail_dossier;

	/**
	 * Value labels start empty and are filled by insertData, never in the constructor.
	 */
	private SLabel 							jl_dossier_number;
	private SLabel 							jl_client_adju;
	private SLabel 							jl_tranche_number;
	private SLabel 							jl_responsible;
	private SLabel 							jl_dossier_name;

	private JTree							jt_tree;

	private SButton							jb_vignette_doe;
	private SButton							jb_vignette_dgd;
	private SButton							jb_schat;

	public Detail_Dossier_View(Detail_Dossier_Controller ctrl_detail_dossier){
		super("Détail du Dossier");

		setBounds(100, 100, 1100, 570);

		this.ctrl_detail_dossier = ctrl_detail_dossier;


		/*
		 * [PANEL] INFO
		 */
		jp_main_content.setLayout(new MigLayout("gap -1px -1px, insets 0px 0px", "[250px:n][][grow]", "[grow][][grow]"));
		// The main grid has three columns (the first at least 250px wide, the last growing) and
		// three rows: info, vignette and chat panels side by side, then the dossier name, then the
		// tree, which takes the remaining height.
		SPanel jp_info = new SPanel();
		jp_info.setBorder(new MatteBorder(1, 1, 1, 1, new Color(0, 0, 0)));
		jp_main_content.add(jp_info, "cell 0 0,grow");
		jp_info.setLayout(new MigLayout("", "[][grow][]", "[][][][]"));

		SLabel lblDossierNumber = new SLabel("N° Dossier", SLabel.TYPE_COMMUN);
		jp_info.add(lblDossierNumber, "cell 0 0");

		jl_dossier_number = new SLabel("", SLabel.TYPE_COMMUN);
		jp_info.add(jl_dossier_number, "cell 1 0,alignx left");

		SLabel dossierLink = new SLabel("", SLabel.TYPE_COMMUN);
		dossierLink.setIcon(new ImageIcon(Detail_Dossier_View.class.getResource("/org/daltedor/fw/bddclink/icon/sondefor_little.png")));
		dossierLink.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// The dossier id is read when the label is clicked, so the link follows whatever
				// dossier the controller holds at that moment.
				new BddcBrowserAccess().goToDossierView(ctrl_detail_dossier.getDossier().getDbId());
			}
		});
		jp_info.add(dossierLink, "cell 2 0");

		SLabel lblClientAdju = new SLabel("Client Adju", SLabel.TYPE_COMMUN);
		jp_info.add(lblClientAdju, "cell 0 1");

		jl_client_adju = new SLabel("", SLabel.TYPE_COMMUN);
		jp_info.add(jl_client_adju, "cell 1 1,alignx left");

		SLabel clientAdjuLink = new SLabel("", SLabel.TYPE_COMMUN);
		clientAdjuLink.setIcon(new ImageIcon(Detail_Dossier_View.class.getResource("/org/daltedor/fw/bddclink/icon/sondefor_little.png")));
		clientAdjuLink.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// The adjudicated client is looked up again on each click rather than reusing the
				// company name set by insertData.
				new BddcBrowserAccess().goToClientView(new Client_DBAO("cli").getClientAdju(ctrl_detail_dossier.getDossier()).getDbId());
			}
		});
		jp_info.add(clientAdjuLink, "cell 2 1");

		SLabel lblTranche = new SLabel("Tranche", SLabel.TYPE_COMMUN);
		jp_info.add(lblTranche, "cell 0 2");

		jl_tranche_number = new SLabel("", SLabel.TYPE_COMMUN);
		jp_info.add(jl_tranche_number, "cell 1 2,alignx left");

		SLabel trancheLink = new SLabel("", SLabel.TYPE_COMMUN);
		trancheLink.setIcon(new ImageIcon(Detail_Dossier_View.class.getResource("/org/daltedor/fw/bddclink/icon/sondefor_little.png")));
		trancheLink.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// Needs both the Rdc id looked up for the dossier and the construction site id;
				// either comes from the controller at click time.
				new BddcBrowserAccess().goToTrancheView(new Rdc_DBAO("rdc").getRdcId(ctrl_detail_dossier.getDossier()), ctrl_detail_dossier.getConstructionSite().getDbId());
			}
		});
		jp_info.add(trancheLink, "cell 2 2");

		SLabel lblResponsible = new SLabel("Responsable", SLabel.TYPE_COMMUN);
		jp_info.add(lblResponsible, "cell 0 3");

		jl_responsible = new SLabel("", SLabel.TYPE_COMMUN);
		// Spans the value and link columns, since this row has no link icon.
		jp_info.add(jl_responsible, "cell 1 3 2 1,alignx left");


		/*
		 * [PANEL] VIGNETTE
		 */
		SPanel vignette_panel = new SPanel();
		vignette_panel.setBorder(new MatteBorder(1, 1, 1, 1, new Color(0, 0, 0)));
		jp_main_content.add(vignette_panel, "cell 1 0,grow");
		vignette_panel.setLayout(new MigLayout("insets 0px 0px", "[grow][][grow]", "[grow][grow]"));


		jb_vignette_doe = new SButton("DOE \n Transmis", "Accéder à la vignette");
		jb_vignette_doe.setIcon(new ImageIcon(Detail_Dossier_View.class.getResource("/org/daltedor/fw/bddclink/icon/sondefor_little.png")));
		jb_vignette_doe.setOpaque(true);
		jb_vignette_doe.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// The last argument is the same value insertData passes to Rsv_DBAO.getColor for
				// this button, so the button's colour and its target refer to the same entry.
				new BddcBrowserAccess().goToVignette(ctrl_detail_dossier.getConstructionSite().getDbId(), ctrl_detail_dossier.getDossier().getDbId(), 4, 130);
			}
		});
		vignette_panel.add(jb_vignette_doe, "cell 1 0,grow");

		jb_vignette_dgd = new SButton("DGD \n Transmis", "Accéder à la vignette");
		jb_vignette_dgd.setIcon(new ImageIcon(Detail_Dossier_View.class.getResource("/org/daltedor/fw/bddclink/icon/sondefor_little.png")));
		jb_vignette_dgd.setOpaque(true);
		jb_vignette_dgd.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// Same call as the DOE button except for the last argument, which again matches
				// the colour lookup for this button in insertData.
				new BddcBrowserAccess().goToVignette(ctrl_detail_dossier.getConstructionSite().getDbId(), ctrl_detail_dossier.getDossier().getDbId(), 4, 132);
			}
		});
		vignette_panel.add(jb_vignette_dgd, "cell 1 1,grow");


		/*
		 * [PANEL] CHAT
		 */
		SPanel schat_panel = new SPanel();
		schat_panel.setBorder(new MatteBorder(1, 1, 1, 1, new Color(0, 0, 0)));
		jp_main_content.add(schat_panel, "cell 2 0,grow");
		schat_panel.setLayout(new MigLayout("", "[grow]", "[grow]"));

		// Placeholder text; insertData replaces it with the real note count.
		jb_schat = new SButton("0 Message");
		jb_schat.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Opens the notes view for this dossier; the count on the button is only refreshed
				// by the next insertData.
				ctrl_detail_dossier.getApplicationController().openView(Application_Controller.NOTES_VIEW, ctrl_detail_dossier.getDossier());
			}
		});
		schat_panel.add(jb_schat, "cell 0 0,alignx right,growy");


		/*
		 * [PANEL] DOSSIER NAME
		 */
		SPanel jp_dossier_name = new SPanel();
		jp_dossier_name.setBorder(new MatteBorder(1, 1, 1, 1, new Color(0, 0, 0)));
		jp_main_content.add(jp_dossier_name, "cell 0 1 3 1,grow");
		jp_dossier_name.setLayout(new MigLayout("", "[grow]", "[]"));

		jl_dossier_name = new SLabel("", SLabel.TYPE_COMMUN_BOLD);
		jp_dossier_name.add(jl_dossier_name, "cell 0 0,alignx center");


		/*
		 * [JTREE] FACTURATION
		 */
		SPanel tree_panel = new SPanel();
		tree_panel.setBorder(new MatteBorder(1, 1, 1, 1, new Color(0, 0, 0)));
		jp_main_content.add(tree_panel, "cell 0 2 3 1,grow");
		tree_panel.setLayout(new MigLayout("insets 0px 0px", "[grow]", "[grow]"));

		SScrollPane scrollPane = new SScrollPane();
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		tree_panel.add(scrollPane, "cell 0 0,grow");

		jt_tree = new JTree();
		// A toggle count of 0 stops double-clicks from expanding or collapsing nodes, so a
		// double-click only opens the view for the node.
		jt_tree.setToggleClickCount(0);
		jt_tree.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// A click outside any row gives a null path and is ignored.
				TreePath tp = jt_tree.getPathForLocation(e.getX(), e.getY());
				if(tp == null)
					return;

				DefaultMutableTreeNode node = (DefaultMutableTreeNode) tp.getLastPathComponent();

				if(SwingUtilities.isLeftMouseButton(e)){
					if(e.getClickCount() == 2){
						// Only the root carries a String user object, so double-clicking it opens
						// nothing; a Relance_History node matches no branch below either.
						if(node.getUserObject() instanceof String)
							return;

						if(node.getUserObject() instanceof Commande){
							Commande com = (Commande) node.getUserObject();
							ctrl_detail_dossier.getApplicationController().openView(Application_Controller.COMMANDE_VIEW, com, null);

						}else if(node.getUserObject() instanceof Facture){
							Facture fact = (Facture) node.getUserObject();
							ctrl_detail_dossier.getApplicationController().openView(Application_Controller.FACTURE_VIEW, fact, null);

						}else if(node.getUserObject() instanceof Payment){
							Payment pay = (Payment) node.getUserObject();
							ctrl_detail_dossier.getApplicationController().openView(Application_Controller.ADD_PAYMENT_VIEW, pay, null);

						}else if(node.getUserObject() instanceof Relance){
							Relance relance = (Relance) node.getUserObject();
							ctrl_detail_dossier.getApplicationController().openView(Application_Controller.ADD_RELANCE_VIEW, relance, null);
						}
					}
				}else if(SwingUtilities.isRightMouseButton(e)){
					// The popup is built anew on each right-click, and its item listeners capture
					// this node, so each action works on the node that was clicked.
					JPopupMenu popup = new JPopupMenu();

					// The root offers dossier-wide actions: add a Commande for this dossier and
					// construction site, or show its history.
					if(node.getUserObject() instanceof String){
						SMenuItem item_add_commande = new SMenuItem("Ajouter une Commande");
						item_add_commande.addActionListener(new ActionListener() {
							@Override
							public void actionPerformed(ActionEvent e) {
								ctrl_detail_dossier.getApplicationController().openView(Application_Controller.ADD_COMMANDE_VIEW, ctrl_detail_dossier.getDossier(), ctrl_detail_dossier.getConstructionSite());
							}
						});
						popup.add(item_add_commande);

						popup.addSeparator();

						SMenuItem item_show_history = new SMenuItem("Historique");
						item_show_history.addActionListener(new ActionListener() {
							@Override
							public void actionPerformed(ActionEvent e) {
								ctrl_detail_dossier.getApplicationController().openView(Application_Controller.HISTORY_VIEW, ctrl_detail_dossier.getDossier(), ctrl_detail_dossier.getConstructionSite());
							}
						});
						popup.add(item_show_history);

					}else if(node.getUserObject() instanceof Commande){
						SMenuItem item_add_facture = new SMenuItem("Ajouter une Facture");
						item_add_facture.addActionListener(new ActionListener() {
							@Override
							public void actionPerformed(ActionEvent e) {
								ctrl_detail_dossier.getApplicationController().openView(Application_Controller.ADD_FACTURE_VIEW, (Commande) node.getUserObject(), null);
							}
						});

						// Created after the add-invoice item but added to the popup before it, so
						// "Changer l'état" is listed first.
						SMenuItem item_change_state = new SMenuItem("Changer l'état");
						item_change_state.addActionListener(new ActionListener() {
							@Override
							public void actionPerformed(ActionEvent e) {
								ctrl_detail_dossier.setState((Commande) node.getUserObject());
							}
						});
						popup.add(item_change_state);

						popup.add(item_add_facture);

					}else if(node.getUserObject() instanceof Facture){
						SMenuItem item_add_payment = new SMenuItem("Ajouter un Paiement");
						item_add_payment.addActionListener(new ActionListener() {
							@Override
							public void actionPerformed(ActionEvent e) {
								Facture fact = (Facture) node.getUserObject();
								ctrl_detail_dossier.getApplicationController().openView(Application_Controller.ADD_PAYMENT_VIEW, fact, null);
							}
						});

						SMenuItem item_change_state = new SMenuItem("Changer l'état");
						item_change_state.addActionListener(new ActionListener() {
							@Override
							public void actionPerformed(ActionEvent e) {
								ctrl_detail_dossier.setState((Facture) node.getUserObject());
							}
						});
						popup.add(item_change_state);

						popup.add(item_add_payment);

					}else if(node.getUserObject() instanceof Payment){
						SMenuItem item_print_pdf = new SMenuItem("Impression du Pdf");
						item_print_pdf.addActionListener(new ActionListener() {
							@Override
							public void actionPerformed(ActionEvent e) {
								Payment payment = (Payment) node.getUserObject();
								// Building the controller is the whole action; the instance is not
								// kept.
								new Payment_Pdf_Controller(payment);
							}
						});
						popup.add(item_print_pdf);

					}
					popup.setVisible(true);
					// Shows the popup at the click point in the tree's own coordinates.
					popup.show(jt_tree, e.getX(), e.getY());
				}
			}
		});
		jt_tree.setShowsRootHandles(false);
		jt_tree.addTreeWillExpandListener(new TreeWillExpandListener() {

			@Override
			public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException {
				// A fresh Tree_Renderer is installed whenever rows are collapsed or expanded, when
				// the scroll pane is resized and when the vertical scrollbar appears or
				// disappears; reinstalling a renderer makes the tree lay its rows out again for
				// the current width, since horizontal scrolling is disabled.
				jt_tree.setCellRenderer(new Tree_Renderer());
			}

			@Override
			public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException {
				jt_tree.setCellRenderer(new Tree_Renderer());
			}
		});
		jt_tree.setOpaque(false);
		scrollPane.setViewportView(jt_tree);
		// The no-arg JTree built above has a DefaultTreeModel of DefaultMutableTreeNode nodes,
		// which is what the casts in the click handler and insertData rely on; its initial sample
		// children are removed by the first insertData.
		jt_tree.setCellRenderer(new Tree_Renderer());
		scrollPane.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				jt_tree.setCellRenderer(new Tree_Renderer());
			}
		});
			
		scrollPane.getVerticalScrollBar().addComponentListener(new ComponentAdapter() {
			@Override
			public void componentShown(ComponentEvent e) {
				jt_tree.setCellRenderer(new Tree_Renderer());
			}
			@Override
			public void componentHidden(ComponentEvent e) {
				jt_tree.setCellRenderer(new Tree_Renderer());
			}
		});

		// Deferred to the event thread so the frame is fully constructed before the database reads
		// and the tree rebuild run.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				insertData();
			}
		});
	}

	/**
	 * Rafraichit l'arbre des factures
	 */
	public void refreshTree(int dossier_id, int construction_site_id){
		// Change notices for another dossier or construction site are ignored; only a match on
		// both ids asks the controller to reload its data.
		if(ctrl_detail_dossier.getDossier().getDbId() ==  dossier_id && 
				ctrl_detail_dossier.getConstructionSite().getDbId() == construction_site_id){
			
			ctrl_detail_dossier.updateDatas();
		}
	}

	/**
	 * Mise à jours d'une donnée du dossier
	 */
	public void updateState(){
		// The controller updates first so that insertData redraws from the new state.
		ctrl_detail_dossier.updateState();
		insertData();
	}

	/**
	 * Insert les données dans les Labels
	 */
	public void insertData(){
		// Every call queries the DAOs again for the client, tranche number, vignette colours and
		// note count, then rebuilds the whole tree from ctrl_detail_dossier.getDatas().
		Dossier dos = ctrl_detail_dossier.getDossier();
		Construction_Site cs = ctrl_detail_dossier.getConstructionSite();

		jl_dossier_number.setText(dos.getReferenceNumber());
		jl_client_adju.setText(new Client_DBAO("cli").getClientAdju(dos).getCompany());
		jl_tranche_number.setText(Integer.toString(new Construction_Site_DBAO("cs").computeTrancheNumber(cs.getDbId(), dos.getDbId())));
		jl_responsible.setText(cs.getResponsible().getName());

		jb_vignette_doe.setBackground(new Rsv_DBAO("rsv").getColor(ctrl_detail_dossier.getConstructionSite(), 130));
		jb_vignette_dgd.setBackground(new Rsv_DBAO("rsv").getColor(ctrl_detail_dossier.getConstructionSite(), 132));

		jl_dossier_name.setText(dos.getLocalisation() + " | " + dos.getName());

		// Map order is insertion order, so nodes appear in the order the controller built them:
		// Commande, then its Facture or reminder entries, then each Facture's payments and
		// reminders.
		LinkedHashMap<Commande, LinkedHashMap<DBModel, List<DBModel>>> datas = ctrl_detail_dossier.getDatas();

		((DefaultMutableTreeNode) jt_tree.getModel().getRoot()).removeAllChildren();
		// Starts true only when there is at least one Commande, so an empty dossier is never
		// marked SOLDE; the root is emptied just before this so a rebuild does not duplicate
		// nodes.
		boolean allSolde = datas.size() > 0 ? true : false;
		for(Map.Entry<Commande, LinkedHashMap<DBModel, List<DBModel>>> commandes : datas.entrySet()){
			DefaultMutableTreeNode com = new DefaultMutableTreeNode(commandes.getKey());
			// One Commande whose state id is not State_DBAO.SOLDE clears the flag for good: with
			// two commandes, one SOLDE and one not, the result is false and the root reads just
			// "Facturation".
			allSolde = commandes.getKey().getState().getDbId() != State_DBAO.SOLDE ?  false: allSolde;

			for(Map.Entry<DBModel, List<DBModel>> factures : commandes.getValue().entrySet()){

				// Second-level keys may be a Facture, Relance_History or Relance; any other
				// DBModel key is left out of the tree along with its list.
				if(factures.getKey() instanceof Facture){
					DefaultMutableTreeNode fact = new DefaultMutableTreeNode((Facture) factures.getKey());

					// Under a Facture only Payment, Relance_History and Relance entries become
					// nodes; other models in the list are skipped.
					for(DBModel m : factures.getValue()){
						if(m instanceof Payment){
							DefaultMutableTreeNode payment = new DefaultMutableTreeNode((Payment) m);
							fact.add(payment);

						}else if(m instanceof Relance_History){
							DefaultMutableTreeNode rh = new DefaultMutableTreeNode((Relance_History) m);
							fact.add(rh);

						}else if(m instanceof Relance){
							DefaultMutableTreeNode rh = new DefaultMutableTreeNode((Relance) m);
							fact.add(rh);
						}
					}

					com.add(fact);

				}else if(factures.getKey() instanceof Relance_History){
					DefaultMutableTreeNode rh = new DefaultMutableTreeNode((Relance_History) factures.getKey());
					com.add(rh);

				}else if(factures.getKey() instanceof Relance){
					DefaultMutableTreeNode rh = new DefaultMutableTreeNode((Relance) factures.getKey());
					com.add(rh);
				}
			}
			((DefaultMutableTreeNode) jt_tree.getModel().getRoot()).add(com);
		}

		((DefaultTreeModel) jt_tree.getModel()).reload();
		((DefaultMutableTreeNode) jt_tree.getModel().getRoot()).setUserObject("Facturation"+ (allSolde ? " - SOLDE" : ""));

		// Runs after the reload and the root label update, starting from the rows visible at that
		// point; the method expands only the path to the selected model, not every node.
		expandAllNodes(jt_tree, 0, jt_tree.getRowCount());

		
		// Counts the dossier's notes to pluralise the label: 0 gives "0 Message", 1 gives "1
		// Message", 2 gives "2 Messages".
		int nbrOfMessage = new Note_DBAO("note").getWithCategoryAndReference(Note_DBAO.CATEGORY_DOSSIER, ctrl_detail_dossier.getDossier()).size();
		jb_schat.setText(Integer.toString(nbrOfMessage) + " Message" + (nbrOfMessage > 1 ? "s" : ""));
	}

	/**
	 * False when other is null; the runtime classes must be exactly equal, so a subclass instance
	 * with the same id does not match.
	 */
	private static boolean same(DBModel model, DBModel other){
		return other != null && model.getClass() == other.getClass() && model.getDbId() == other.getDbId();
	}

	/**
	 * Walks rows startingIndex to rowCount-1 and expands and selects those on the selected model's
	 * path. Example: rows root, C1, C2 (count 3) with a selected Payment P of Facture F of C2: row
	 * 2 (C2) matches and is expanded, the count grows, the recursive call starting at row 3 finds
	 * F and expands it, and a further call reaches P, which is selected last.
	 */
	private void expandAllNodes(JTree tree, int startingIndex, int rowCount){
		for(int i=startingIndex;i<rowCount;++i){
			// With no selected model nothing is expanded, the row count stays the same and the
			// recursion stops.
			if(ctrl_detail_dossier.getSelectedModel() != null){
				DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode) tree.getPathForRow(i).getLastPathComponent();
				if(dmtn.getUserObject() instanceof DBModel){
					DBModel model = (DBModel) dmtn.getUserObject();

					DBModel selected = ctrl_detail_dossier.getSelectedModel();

					Commande commande = null;
					Facture facture = null;
					Relance relance = null;
					Payment paiement = null;

					// Builds the chain of ancestors for the selected model. A Relance belongs
					// either to a Facture, whose Commande is also taken, or otherwise directly to
					// a Commande; a Payment leads to its Facture and that Facture's Commande.
					if(selected instanceof Relance){
						relance = (Relance) selected;
						if(relance.getObject() instanceof Facture){
							facture = (Facture) relance.getObject();
							commande = facture.getCommande();
						}else{
							commande = (Commande) relance.getObject();
						}
					}else if(selected instanceof Payment){
						paiement = (Payment) selected;
						facture = ((Payment) selected).getFacture();
						commande = facture.getCommande();
					}else if(selected instanceof Facture){
						commande = ((Facture) selected).getCommande();
						facture = (Facture) selected;
					}else if(selected instanceof Commande){
						commande = (Commande) selected;
					}

					// A row matches if it is the selected model or one of its ancestors, by class
					// and id: two reads of one model may differ in their dates. Each match is
					// expanded and selected, so the last match in row order ends up as the
					// selection.
					if(same(model, facture) || same(model, commande) || same(model, relance) || same(model, paiement)){
						tree.expandRow(i);
						tree.setSelectionRow(i);
					}
				}
			}
		}
		// Expanding rows adds new rows; process them as well
		if(tree.getRowCount()!=rowCount){
            // Expanding a row inserts its children right after it, shifting later rows past the
            // old count, so the call starts again at the old count to reach them.
            expandAllNodes(tree, rowCount, tree.getRowCount());
        }
	}
}
