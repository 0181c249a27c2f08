/*
 * Builds a Swing search window for invoices that match a chosen special case, with a form on the
 * left and a result table on the right. The constructor lays out both panels, fills the society
 * list from Society_DBAO and installs a table whose double-click and right-click open other views
 * through the application controller. getForm packs the form into a map keyed by Facture_DBAO
 * constants, and setResult swaps in a new table model and refreshes the count and total label.
 * configureColumn recomputes column widths from the scroll pane width whenever it is resized.
 */
package view.facture;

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

import org.daltedor.fw.db.bddc.dao.Society_DBAO;
import org.daltedor.fw.db.bddc.model.Client;
import org.daltedor.fw.db.bddc.model.Society;
import org.daltedor.fw.db.corrida.dao.Facture_DBAO;
import org.daltedor.fw.db.corrida.model.Facture;
import org.daltedor.fw.db.corrida.model.State;
import org.daltedor.fw.layout.component.SComboBox;
import org.daltedor.fw.layout.component.SLabel;
import org.daltedor.fw.layout.component.STable;
import org.daltedor.fw.layout.component.STextField;
import org.daltedor.fw.layout.menu.SMenuItem;
import org.daltedor.fw.layout.pane.SPanel;
import org.daltedor.fw.layout.pane.SScrollPane;
import org.daltedor.fw.utility.model.Devise;

import renderer.table.Search_Renderer;

import table.search.Search_Facture_Table;

import view.View_Search_Frame;

/**
 * Vue de type View_Search_Frame proposant la recherche d'une facture parmi
 * toutes les factures du système.
 */
public class Search_Facture_Specifique_View extends View_Search_Frame {
	private static final long serialVersionUID = 9130808277424191404L;
	
	/** Combobox de selection du cas spécifique */
	private SComboBox jcb_specific;
	/** Combobox de selection de la société */
	private SComboBox jcb_society;
	/** Zone de saisie du mois/annee pour le filtre */
	private STextField jtf_month_year;
	/** Scrollpane de résultat */
	private SScrollPane jsp_result;
	
	/**
	 * Constructeur
	 * 
	 * @param ctrl_search - Controller de recherche dont dérive cette Vue.
	 */
	public Search_Facture_Specifique_View (Search_Controller ctrl_search) {
		super ("Rechercher une Facture Spécifique", ctrl_search);
		setBounds(100, 100, 1000, 511);
		
		jp_main_content.setLayout(new MigLayout("insets -1px -1px, gap 0px 0px", "[250px][grow]", "[grow]"));
		
		SPanel panel = new SPanel();
		panel.setBorder(new MatteBorder(0, 0, 0, 1, new Color(0, 0, 0)));
		jp_main_content.add(panel, "cell 0 0,grow");
		panel.setLayout(new MigLayout("", "[][grow]", "[][][][grow][]"));
		
		SLabel lblNewLabel = new SLabel("Recherche", SLabel.TYPE_COMMUN);
		panel.add(lblNewLabel, "cell 0 0,alignx left");
		
		jcb_specific = new SComboBox();
		jcb_specific.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// The search button is enabled only while a non-empty special case is selected.
				jb_search.setEnabled(!jcb_specific.getSelectedItem().equals(""));
			}
		});
		// Adding the empty item first makes it the initial selection in the combo box, which fires
		// the listener above and so starts the window with the search button disabled.
		jcb_specific.addItem("");
		jcb_specific.addItem("Paiement Factor mais non remise au Facto");
		panel.add(jcb_specific, "cell 1 0,growx");
		
		SLabel lblNewLabel2 = new SLabel("Société", SLabel.TYPE_COMMUN);
		panel.add(lblNewLabel2, "cell 0 1,alignx left");
		
		jcb_society = new SComboBox();
		// One entry per society returned by getAll, with no blank entry, so a society is selected
		// whenever the list is not empty.
		for(Society soc : (new Society_DBAO("soc")).getAll())
			jcb_society.addItem(soc);
		panel.add(jcb_society, "cell 1 1,growx");
		
		SLabel lblNewLabel3 = new SLabel("<html>Mois/Année [XX/YYYY]<br>ou vide</html>", SLabel.TYPE_COMMUN);
		panel.add(lblNewLabel3, "cell 0 2, alignx left");
		
		jtf_month_year = new STextField();
		panel.add(jtf_month_year, "cell 1 2,growx");
		
		panel.add(jl_number_of_result, "cell 0 3 2 1,alignx center,aligny bottom");
		panel.add(jb_search, "cell 0 4,aligny bottom");
		panel.add(jb_erase, "cell 1 4,alignx center,aligny bottom");
		
		SPanel panel_1 = new SPanel();		
		jp_main_content.add(panel_1, "cell 1 0,grow");
		panel_1.setLayout(new MigLayout("insets 0px 0px, gap 0px 0px", "[grow]", "[grow]"));
		
		jsp_result = new SScrollPane();
		panel_1.add(jsp_result, "cell 0 0,grow");
		
		// Table permettant d'afficher les résultats de la recherche
		jt_result = new STable() {
			private static final long serialVersionUID = 1414715376139315991L;

			@Override
			public void doubleLeftClick(Object object) {
				if(object == null)
					return;
				// Only Facture rows open the invoice view; double-clicks on anything else are
				// ignored.
				if(object instanceof Facture) {
					ctrl_search.getApplicationController().openView(Application_Controller.FACTURE_VIEW, (Facture) object, null);
				}
			}
			
			@Override
			public void simpleLeftClick(Object object) {
				
			}
			
			@Override
			public void rightClick(final Object object, MouseEvent event) {
				if(object == null)
					return;
				
				// Création d'un popup menu pour ouvrir le détail du dossier depuis le clic droit
				JPopupMenu popup = new JPopupMenu();
				
				SMenuItem item_open_detail = new SMenuItem("Detail du Dossier");
				item_open_detail.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent event) {
						// Opens the detail view from the invoice's order, passing its dossier, its
						// construction site and the clicked invoice itself.
						ctrl_search.getApplicationController().openView( 
								Application_Controller.DETAIL_VIEW, 
								((Facture)object).getCommande().getDossier(), 
								((Facture)object).getCommande().getConstructionSite(), 
								object);
					}
				});
				popup.add(item_open_detail);
							
				popup.setVisible(true);
				popup.show(jt_result, event.getX(), event.getY());
			}
		};
		jt_result.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		jt_result.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		jt_result.setAutoCreateRowSorter(true); // Autorisation d'ordonner par colonne
		// Installs an empty model so that the auto-created row sorter exists before the sort keys
		// below are applied; this also switches the interface to result mode and shows zero
		// results.
		setResult(new ArrayList<Facture>(), new HashMap<Facture, List<Client>>(), new HashMap<Facture, Double>());	
		
		// Tri décroissant sur la deuxième colonne
		DefaultRowSorter<?, ?> sorter = ((DefaultRowSorter<?, ?>)jt_result.getRowSorter()); 
		ArrayList<RowSorter.SortKey> list = new ArrayList<RowSorter.SortKey>();
		// Sorts descending on model column 1, which configureColumn gives a zero width, so the
		// order comes from a column the user never sees.
		list.add(new RowSorter.SortKey(1, SortOrder.DESCENDING)); 
		sorter.setSortKeys(list); 
		sorter.sort();
		
		jsp_result.setViewportView(jt_result);
		
		resetData();
		
		// Column widths depend on the scroll pane width, so they are recomputed on every resize.
		jsp_result.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				configureColumn();
			}
		});
	}
	
	@Override
	public void resetData() {
		// Remise à vide des champs de saisie
		jcb_specific.setSelectedItem("");
		jtf_month_year.setText("");			
		// Enregistrement des composants du formulaire
		components.add(jcb_specific);
		components.add(jb_search);
		components.add(jb_erase);		
	}
	
	/**
	 * Mise a jour la liste de résultat de la recherche.
	 * 
	 * @param factures - Liste <Facture> des factures trouvées.
	 * @param rfps - Liste pour chaque Facture des clients associés.
	 * @param amount_restant - Montant restant du à regler pour chaque facture.
	 */
	public void setResult(List<Facture> factures, HashMap<Facture, List<Client>> rfps, HashMap<Facture, Double> amount_restant) {
		// Changement de mode d'interface de recherche (mode resultats)
		onSearch(true);				
		// Mise a jour du label avec le nombre et la valeur des résultats
		double total = 0;
		// The label total is the sum of getAmountNet over every invoice found, so an empty list
		// gives 0.
		for(Facture facture : factures)
			total += facture.getAmountNet();			
		// Gives text such as "3 résultat(s) | " followed by the total formatted by Devise.
		jl_number_of_result.setText(
				factures.size() + " résultat(s) | " + 
				(new Devise(total, Devise.TYPE_UE)));		
		// Mise a jour de la table de résultat
		jt_result.setModel(new Search_Facture_Table(factures, rfps, amount_restant));	
		// State cells are drawn by Search_Renderer; the renderer is set again after each model
		// change.
		jt_result.setDefaultRenderer(State.class, new Search_Renderer());	
		configureColumn();
		// Raffinage du Formulaire
		refine();
	}
	
	@Override
	public void configureColumn() {
		// The usable width removes 6 pixels for the border and 16 more when the vertical scroll
		// bar shows; a 1200-pixel pane with no scroll bar gives 1194.
		int size_table = jsp_result.getWidth() - 6 - (jsp_result.getVerticalScrollBar().isVisible() ? 16 : 0);	
		// Columns 0 and 1 have every width set to 0, so they stay in the model but are hidden.
		jt_result.configureColumn(0, 0, 0, 0);
		jt_result.configureColumn(1, 0, 0, 0);
		jt_result.configureColumn(2, 75, 75, 75);
		jt_result.configureColumn(3, 95, 95, 95);
		jt_result.configureColumn(4, 95, 95, 95);
		jt_result.configureColumn(5, 95, 95, 95);
		// The four flexible columns share what remains after a fixed 770 pixels: (1194 - 770) / 4
		// = 106 as the middle value, bounded by 100 and 500. A narrow pane can make this value
		// negative, for example (728 - 770) / 4 = -10 with integer division.
		jt_result.configureColumn(6, 100, (size_table - 75 - 95 - 95 - 75 - 100 - 145 - 90 - 95) / 4, 500);
		jt_result.configureColumn(7, 100, (size_table - 75 - 95 - 95 - 75 - 100 - 145 - 90 - 95) / 4, 500);
		jt_result.configureColumn(8, 100, (size_table - 75 - 95 - 95 - 75 - 100 - 145 - 90 - 95) / 4, 500);
		jt_result.configureColumn(9, 100, (size_table - 75 - 95 - 95 - 75 - 100 - 145 - 90 - 95) / 4, 500);
		jt_result.configureColumn(10, 75, 75, 75);
		jt_result.configureColumn(11, 100, 100, 100);
		jt_result.configureColumn(12, 145, 145, 145);
		jt_result.configureColumn(13, 90, 90, 90);
	}

	@Override
	public HashMap<Integer,Object> getForm() {
		HashMap<Integer,Object> datas = new HashMap<Integer,Object>();
		// The case is sent as its display text, so the query side must match these exact strings.
		datas.put(Facture_DBAO.SPECIFIC_REQUEST , (String) jcb_specific.getSelectedItem());
		datas.put(Facture_DBAO.SPECIFIC_SOCIETY , (Society) jcb_society.getSelectedItem());
		// The month/year text is passed raw, unchecked and untrimmed; the label asks for XX/YYYY
		// or empty.
		datas.put(Facture_DBAO.SPECIFIC_MONTH , jtf_month_year.getText());
		return datas;
	}
}
