package view.commande;

import controller.Search_Controller;
import controller.history.Application_Controller;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.DefaultRowSorter;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.border.MatteBorder;

import net.miginfocom.swing.MigLayout;

import org.daltedor.fw.db.corrida.dao.Commande_DBAO;
import org.daltedor.fw.db.corrida.model.Commande;
import org.daltedor.fw.db.corrida.model.State;
import org.daltedor.fw.layout.component.SComboBox;
import org.daltedor.fw.layout.component.SLabel;
import org.daltedor.fw.layout.component.STable;
import org.daltedor.fw.layout.menu.SMenuItem;
import org.daltedor.fw.layout.pane.SPanel;
import org.daltedor.fw.layout.pane.SScrollPane;

import renderer.table.Search_Renderer;

import table.search.Search_Commande_Table;

import view.View_Search_Frame;

/**
 * Classe correspondant à la vue de la recherche de commande spécifique
 */
public class Search_Commande_Specifique_View extends View_Search_Frame{

	private static final long 	serialVersionUID = 9130808277424191404L;
	private SComboBox 					jcb_specific	;
	private SScrollPane			jsp_result		;
	
	public Search_Commande_Specifique_View(Search_Controller ctrl_search) {
		
		/*
		 * Appel du constructeur de la classe parente
		 */
		super("Rechercher une Commande Spécifique", ctrl_search);
		
		/*
		 * Configuration de la fenêtre. Définition de la position et de la dimension
		 */
		setBounds(100, 100, 1000, 511);
		
		/*
		 * Assignation du gestionnaire de positionnement du panneau de contenu principal
		 */
		jp_main_content.setLayout(new MigLayout("insets -1px -1px, gap 0px 0px", "[250px][grow]", "[grow]"));
		
		/*
		 * Creation du panel gauche de formulaire
		 */
		SPanel panel = new SPanel();
		panel.setBorder(new MatteBorder(0, 0, 0, 1, new Color(0, 0, 0)));
		jp_main_content.add(panel, "cell 0 0,grow");
		panel.setLayout(new MigLayout("", "[][grow]", "[][grow][]"));
		
		/*
		 * Ajout du label au panel gauche du formulaire
		 */
		SLabel lblNewLabel = new SLabel("Recherche",SLabel.TYPE_COMMUN);
		panel.add(lblNewLabel, "cell 0 0,alignx left");
		
		/*
		 * Ajout de la combobox du panel gauche
		 */
		jcb_specific = new SComboBox();
		jcb_specific.addItemListener(new ItemListener() {
			/**
			 * Evenement modifiant l'etat du bouton de recerche en fonction de la selection de l'element de la combobox
			 */
			@Override
			public void itemStateChanged(ItemEvent e) {
				// The empty entry means "no choice", and search stays disabled while it is
				// selected.
				jb_search.setEnabled(!jcb_specific.getSelectedItem().equals(""));
			}
		});
		jcb_specific.addItem("");
		jcb_specific.addItem("Soldé mais non payé totalement");
		panel.add(jcb_specific, "cell 1 0,growx");
		
		/*
		 * Ajout du label affichant le nombre de resultats
		 */
		panel.add(jl_number_of_result, "cell 0 1 2 1,alignx center,aligny bottom");
		
		/*
		 * Ajout du bouton de lancemeent de la recherche dans la base
		 */
		panel.add(jb_search, "cell 0 3,aligny bottom");
		
		/*
		 * Ajout du bouton de suppression des parametres de recherche
		 */
		panel.add(jb_erase, "cell 1 3,alignx center,aligny bottom");
		
		/*
		 * Creation du panel droit contenant les resultats
		 */
		SPanel panel_1 = new SPanel();
		jp_main_content.add(panel_1, "cell 1 0,grow");
		panel_1.setLayout(new MigLayout("insets 0px 0px, gap 0px 0px", "[grow]", "[grow]"));
		
		/*
		 * Creation de la partie deroulante du panel contenant la table
		 */
		jsp_result = new SScrollPane();
		panel_1.add(jsp_result, "cell 0 0,grow");
				
		/*
		 * Creation de la STable d'affichage des resultats de la requete
		 */
		jt_result = new STable() {

			private static final long serialVersionUID = 1414715376139315991L;

			/*
			 * (non-Javadoc)
			 * @see org.daltedor.fw.layout.component.STable#simpleLeftClick(java.lang.Object)
			 */
			@Override
			public void simpleLeftClick(Object object) {
				
			}
			

			/*
			 * (non-Javadoc)
			 * @see org.daltedor.fw.layout.component.STable#rightClick(java.lang.Object, java.awt.event.MouseEvent)
			 */
			@Override
			public void rightClick(Object object,MouseEvent arg0) {
				// A right click outside any row gives a null object, and no menu is shown for it.
				if(object==null) {
					return;
				}
				final JPopupMenu popup = new JPopupMenu();
				
				SMenuItem item_open_detail = new SMenuItem("Detail du Dossier");
				item_open_detail.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent arg2) {
						ctrl_search.getApplicationController().openView(Application_Controller.DETAIL_VIEW, ((Commande)object).getDossier(), ((Commande)object).getConstructionSite(),object);
					}
				});
				popup.add(item_open_detail);
				
				popup.addSeparator();
				
				SMenuItem item_add_facture = new SMenuItem("Ajouter une Facture");
				item_add_facture.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent arg2) {
						ctrl_search.getApplicationController().openView(Application_Controller.ADD_FACTURE_VIEW, (Commande)object, null);
					}
				});
				popup.add(item_add_facture);
				
				// The menu is positioned at the mouse coordinates relative to the table.
				popup.setVisible(true);
				popup.show(jt_result, arg0.getX(), arg0.getY());
			}

			/*
			 * (non-Javadoc)
			 * @see org.daltedor.fw.layout.component.STable#doubleLeftClick(java.lang.Object)
			 */
			@Override
			public void doubleLeftClick(Object object) {
				if(object==null) {
					return;
				}
				// A double click opens the commande view only for Commande rows. Null clicks
				// outside any row were already ignored above.
				if(object instanceof Commande) {
					ctrl_search.getApplicationController().openView(Application_Controller.COMMANDE_VIEW, (Commande)object, null);
				}
			}
		};
		
		/*
		 * Definition des priopriété d'affichage du resultat de recherche (proprietes propres à une stable)
		 */
		jt_result					.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		jt_result					.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		jt_result					.setFillsViewportHeight(true);
		jt_result					.setRowHeight(25);
		jt_result					.setAutoCreateRowSorter(true);
		// An empty result sets the table model, the "0 résultat(s)" label and the column widths
		// before any search runs.
		setResult(new ArrayList<Commande>());
		DefaultRowSorter<?, ?> sorter = ((DefaultRowSorter<?, ?>)jt_result.getRowSorter());
		ArrayList<RowSorter.SortKey> list = new ArrayList<RowSorter.SortKey>();
		// The default order is column 1 descending, and configureColumn gives column 1 a width of
		// zero.
		list.add( new RowSorter.SortKey(1, SortOrder.DESCENDING) );
		sorter.setSortKeys(list);
		sorter.sort();
		
		/*
		 *Ajout de la STable dans la partie defilante du panel contenant la table 
		 */
		jsp_result.setViewportView(jt_result);
		
		/*
		 * Initialisation des données du formulaire
		 */
		resetData();
		
		/*
		 * Permet d'ajuster la taille des colonnes lorsque l'on modifie la taille de la fenetre
		 */
		jsp_result.addComponentListener(new ComponentAdapter() {
			/*(non-Javadoc)
			 * @see java.awt.event.ComponentAdapter#componentResized(java.awt.event.ComponentEvent)
			 */
			@Override
			public void componentResized(ComponentEvent e) {
				// Column widths depend on the scroll pane width, so they are recomputed on every
				// resize.
				configureColumn();
			}
		});
	}
	
	@Override
	public void resetData() {
		// Going back to the empty entry disables the search button through the item listener, but
		// only when the selection actually changes.
		jcb_specific.setSelectedItem("");
		
		components.add(jcb_specific);
		components.add(jb_search);
		components.add(jb_erase);
	}

	public void setResult(List<Commande> commandes) {
		
		onSearch(true);
		/*
		 * Definition du nombre de resultats
		 */
		jl_number_of_result.setText(commandes.size()+" résultat(s)");
		
		/*
		 * Definition du model des données resultats
		 */
		jt_result			 .setModel(new Search_Commande_Table(commandes));
		
		/*
		 * Definition du model d'affichage des données
		 */
		jt_result			 .setDefaultRenderer(State.class, new Search_Renderer());
		
		configureColumn();
		refine();
	}
	
	@Override
	public void configureColumn() {
		
		// Usable width is the scroll pane width minus 6 px, and minus 16 more when the vertical
		// bar is visible. For example, 1000 px with the bar visible gives 1000 - 6 - 16 = 978.
		int width = jsp_result.getWidth()-6-(jsp_result.getVerticalScrollBar().isVisible()?16:0);
		
		jt_result.configureColumn(0,   0, 0,   0);
		jt_result.configureColumn(1,   0, 0,   0);
		jt_result.configureColumn(2,  75,  75,  75);
		jt_result.configureColumn(3,  95,  95,  95);
		jt_result.configureColumn(4,  95,  95,  95);
		// Columns 5 to 7 share what remains after the fixed columns 2, 3, 4 and 8 to 11
		// (75+95+95+100+100+145+90 = 700). With integer division, 978 gives (978 - 700) / 3 = 92
		// each.
		jt_result.configureColumn(5, 100,  (width-(75+95+100+100+145+90+95))/3, 500);
		jt_result.configureColumn(6, 100,  (width-(75+95+100+100+145+90+95))/3, 500);
		jt_result.configureColumn(7, 100,  (width-(75+95+100+100+145+90+95))/3, 500);
		jt_result.configureColumn(8, 100, 100, 100);
		jt_result.configureColumn(9, 100, 100, 100);
		jt_result.configureColumn(10,145, 145, 145);
		jt_result.configureColumn(11,90,90,90);
	}
	
	@Override
	public HashMap<Integer, Object> getForm() {
		HashMap<Integer, Object> datas = new HashMap<Integer, Object>();
		
		// The displayed combo text itself is sent under SPECIFIC_REQUEST, so renaming the entry
		// changes the value passed to the request.
		datas.put(Commande_DBAO.SPECIFIC_REQUEST, (String)jcb_specific.getSelectedItem());
		
		return datas;
	}

}
