/*
 * Swing window that searches invoices: a 250-pixel filter panel on the left and a sortable result
 * table on the right. Every filter edit calls refine(). resetData fills the combo boxes and
 * spinner bounds from Facture_DBAO queries, getForm turns the current inputs into a map keyed by
 * Facture_DBAO search constants, and setResult installs a Search_Facture_Table model and
 * recomputes column widths. The client field and getForm share a client model held by the
 * Search_Controller. The constructor calls setResult before configuring the default sort, because
 * the row sorter only exists once a model is set; resetData runs after that.
 */
package view.facture;

import controller.Search_Controller;
import controller.history.Application_Controller;
import controller.payment.Add_Payment_Controller;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.swing.DefaultRowSorter;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.MatteBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

import org.daltedor.fw.db.bddc.model.Client;
import org.daltedor.fw.db.bddc.model.Society;
import org.daltedor.fw.db.corrida.dao.Facture_DBAO;
import org.daltedor.fw.db.corrida.model.Definition;
import org.daltedor.fw.db.corrida.model.Facture;
import org.daltedor.fw.db.corrida.model.State;
import org.daltedor.fw.layout.component.SComboBox;
import org.daltedor.fw.layout.component.SLabel;
import org.daltedor.fw.layout.component.SSpinner;
import org.daltedor.fw.layout.component.STable;
import org.daltedor.fw.layout.component.STextField;
import org.daltedor.fw.layout.menu.SMenuItem;
import org.daltedor.fw.layout.pane.SPanel;
import org.daltedor.fw.layout.pane.SScrollPane;
import org.daltedor.fw.sig.model.Account;
import org.daltedor.fw.utility.date.SDate;
import org.daltedor.fw.utility.model.Devise;

import renderer.table.Search_Renderer;

import table.search.Search_Facture_Table;

import view.View_Search_Frame;

/**
 * Extends the shared search frame, which provides jp_main_content, jt_result, jl_number_of_result,
 * jb_search, jb_erase, components and the ctrl_search field used throughout this class.
 */
public class Search_Facture_View extends View_Search_Frame{
	private static final long serialVersionUID = 9130808277424191404L;

	/**
	 * Filter inputs; getForm reads each of them, and resetData restores them.
	 */
	private STextField jtf_dossier_number;
	private SSpinner js_min_amount;
	private STextField jtf_client;
	private SSpinner js_max_amount;
	private SComboBox jcb_state;
	private SComboBox jcb_society;
	private SSpinner js_date_min;
	private SSpinner js_date_max;
	private SComboBox jcb_resp_chantier;
	private SComboBox jcb_resp_facturation;
	private SScrollPane jsp_result;
	private STextField jtf_commande_number;
	private STextField jtf_facture_number;
	private SComboBox jcb_category;
	private STextField jtf_localisation;
	private SComboBox jcb_facto;

	public Search_Facture_View(final Search_Controller ctrl_search) {
		super("Rechercher une Facture", ctrl_search);
		// Stores the controller in the inherited field; the anonymous listeners below capture the
		// final parameter directly.
		this.ctrl_search = ctrl_search;

		setBounds(
				100,
				100,
				1000, 
				600);
		
		// Two columns: the fixed 250px filter panel and a growing result area, in a single growing
		// row.
		jp_main_content.setLayout(new MigLayout("insets -1px -1px, gap 0px 0px", "[250px][grow]", "[grow]"));
		
		SPanel panel = new SPanel();
		panel.setBorder(new MatteBorder(0, 0, 0, 1, new Color(0, 0, 0)));
		jp_main_content.add(panel, "cell 0 0,grow");
		// Row 15 is the growing row, so the result count and the buttons placed below it are
		// pushed to the bottom of the panel.
		panel.setLayout(new MigLayout("", "[][grow]", "[][][][][][][][][][][][][][][][grow][]"));
		
		SLabel lblNewLabel = new SLabel("N° Dossier",SLabel.TYPE_COMMUN);
		panel.add(lblNewLabel, "cell 0 0,alignx left");
		
		jtf_dossier_number = new STextField("");
		// Each key release re-runs refine(), so the results follow the text as it is typed.
		jtf_dossier_number.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				refine();
			}
		});
		
		panel.add(jtf_dossier_number, "cell 1 0,growx");
		
		SLabel label_9 = new SLabel("N° Commande",SLabel.TYPE_COMMUN);
		panel.add(label_9, "cell 0 1,alignx left");
		
		jtf_commande_number = new STextField("");
		jtf_commande_number.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				refine();
			}
		});
		
		panel.add(jtf_commande_number, "cell 1 1,growx");
		
		SLabel label_10 = new SLabel("N° Facture",SLabel.TYPE_COMMUN);
		panel.add(label_10, "cell 0 2,alignx left");
		
		jtf_facture_number = new STextField("");
		jtf_facture_number.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				refine();
			}
		});
		
		panel.add(jtf_facture_number, "cell 1 2,growx");
		
		SLabel label = new SLabel("Client",SLabel.TYPE_COMMUN);
		panel.add(label, "cell 0 3,alignx left");
		
		jtf_client = new STextField("");
		// The keypad plus key triggers a client lookup instead of a refine; any other key turns
		// the typed text into a free-text client filter.
		jtf_client.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ADD) {
					// Removes every '+' before the lookup so the key itself does not become part
					// of the searched name.
					jtf_client.setText(jtf_client.getText().replaceAll("\\+", ""));
					
					Client cli = ctrl_search.searchClient(jtf_client.getText());
					
					// When a client is found it becomes the shared search model and the field
					// shows its company name; when none is found the text stays as typed.
					if(cli!=null){
						ctrl_search.setSearchClientModel(cli);
						jtf_client.setText(cli.getCompany());
					}
					
				} else{
					if(ctrl_search.getSearchClientModel()!=null){
						// Overwrites the id a previous lookup left in the model with -1 and
						// replaces the company with the typed text, so the filter follows the
						// current text.
						ctrl_search.getSearchClientModel().setDbId(-1);
						ctrl_search.getSearchClientModel().setCompany((jtf_client.getText()));
					}else{
						ctrl_search.setSearchClientModel(new Client(jtf_client.getText()));
					}
					refine();
				}
			}
		});
		
		panel.add(jtf_client, "cell 1 3,growx");
		
		SLabel label_12 = new SLabel("Localisation");
		panel.add(label_12, "cell 0 4,alignx left");
		
		jtf_localisation = new STextField();
		jtf_localisation.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				refine();
			}
		});
		
		panel.add(jtf_localisation, "cell 1 4,growx");
		
		SLabel label_11 = new SLabel("Catégorie",SLabel.TYPE_COMMUN);
		panel.add(label_11, "cell 0 5,alignx left");
		
		jcb_category = new SComboBox();
		jcb_category.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				refine();
			}
		});
		
		panel.add(jcb_category, "cell 1 5,growx");
		
		SLabel label_1 = new SLabel("Montant Min",SLabel.TYPE_COMMUN);
		panel.add(label_1, "cell 0 6");
		
		// The 0 to 100 bounds with a 0.1 step last only until resetData sets both bounds to the
		// lowest and highest invoice amounts from the database.
		js_min_amount = new SSpinner(SSpinner.TYPE_DOUBLE, 0.0, 0.0, 100.0, 0.1);
		js_min_amount.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				refine();
			}
		});
		
		panel.add(js_min_amount, "cell 1 6,growx");
		
		SLabel label_2 = new SLabel("Montant Max",SLabel.TYPE_COMMUN);
		panel.add(label_2, "cell 0 7");
		
		js_max_amount = new SSpinner(SSpinner.TYPE_DOUBLE, 0.0, 0.0, 100.0, 0.1);
		js_max_amount.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				refine();
			}
		});
		
		panel.add(js_max_amount, "cell 1 7,growx");
		
		SLabel label_3 = new SLabel("Etat",SLabel.TYPE_COMMUN);
		panel.add(label_3, "cell 0 8,alignx left");
		
		jcb_state = new SComboBox();
		jcb_state.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				refine();
			}
		});
        
		panel.add(jcb_state, "cell 1 8,grow");
		
		SLabel label_4 = new SLabel("Société",SLabel.TYPE_COMMUN);
		panel.add(label_4, "cell 0 9,alignx left");
		
		jcb_society = new SComboBox();
		jcb_society.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				refine();
			}
		});
		
		panel.add(jcb_society, "cell 1 9,grow");
		
		SLabel label_5 = new SLabel("Date Min",SLabel.TYPE_COMMUN);
		panel.add(label_5, "cell 0 10,alignx left");
		
		// Starts with today as the value and as both bounds; resetData then widens the bounds to
		// the earliest and latest invoice dates.
		js_date_min = new SSpinner(SSpinner.TYPE_LITTLE_DATE, new Date(), new Date(), new Date(), new Date());
		js_date_min.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				refine();
			}
		});
		
		panel.add(js_date_min, "cell 1 10,growx");
		
		SLabel label_6 = new SLabel("Date Max",SLabel.TYPE_COMMUN);
		panel.add(label_6, "cell 0 11,alignx left");
		
		js_date_max = new SSpinner(SSpinner.TYPE_LITTLE_DATE, new Date(), new Date(), new Date(), new Date());
		js_date_max.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				refine();
			}
		});
		
		panel.add(js_date_max, "cell 1 11,growx");
		
		SLabel label_7 = new SLabel("Resp Chantier",SLabel.TYPE_COMMUN);
		panel.add(label_7, "cell 0 12,alignx left");
		
		jcb_resp_chantier = new SComboBox();
		jcb_resp_chantier.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				refine();
			}
		});
        
		panel.add(jcb_resp_chantier, "cell 1 12,growx");
		
		SLabel label_8 = new SLabel("Resp Facturation",SLabel.TYPE_COMMUN);
		panel.add(label_8, "cell 0 13,alignx left");
		
		jcb_resp_facturation = new SComboBox();
		jcb_resp_facturation.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				refine();
			}
		});
		
		panel.add(jcb_resp_facturation, "cell 1 13,growx");
		
		SLabel label_13 = new SLabel("Factor",SLabel.TYPE_COMMUN);
		panel.add(label_13, "cell 0 14,alignx left");
		
		jcb_facto = new SComboBox();
		jcb_facto.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				refine();
			}
		});
		
        
		panel.add(jcb_facto, "cell 1 14,grow");
		// The inherited result-count label spans both columns of row 15.
		panel.add(jl_number_of_result, "cell 0 15 2 1,alignx center,aligny bottom");
		panel.add(jb_search, "cell 0 17,aligny bottom");
		panel.add(jb_erase, "cell 1 17,alignx center,aligny bottom");
		
		SPanel panel_1 = new SPanel();
		jp_main_content.add(panel_1, "cell 1 0,grow");
		panel_1.setLayout(new MigLayout("insets 0px 0px, gap 0px 0px", "[grow]", "[grow]"));
		
		jsp_result = new SScrollPane();
		panel_1.add(jsp_result, "cell 0 0,grow");
		
		// The result table opens a context menu on right-click and the invoice view on
		// double-click.
		jt_result = new STable(){
			private static final long serialVersionUID = 1414715376139315991L;
			
			@Override
			public void rightClick(Object object,MouseEvent e) {
				// A click outside any row gives a null object, and then no menu is shown.
				if(object==null)return;
				JPopupMenu popup = new JPopupMenu();
				
				SMenuItem item_open_detail = new SMenuItem("Detail du Dossier");
				item_open_detail.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						// Opens the detail view with the dossier and construction site of the
						// invoice's order, plus the invoice itself.
						ctrl_search.getApplicationController().openView(Application_Controller.DETAIL_VIEW, ((Facture)object).getCommande().getDossier(), ((Facture)object).getCommande().getConstructionSite(), object);
					}
				});
				popup.add(item_open_detail);
				
				popup.addSeparator();
				
				SMenuItem item_add_payment = new SMenuItem("Ajouter un Paiement");
				item_add_payment.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						 // Constructing the payment controller is the entire action; it receives
						 // the application controller and the clicked invoice.
						 new Add_Payment_Controller(ctrl_search.getApplicationController(),(Facture) object);
					}
				});
				popup.add(item_add_payment);
				
				popup.setVisible(true);
				// Shows the menu at the click point, in the table's coordinates.
				popup.show(jt_result, e.getX(), e.getY());
			};
			
			@Override
			public void doubleLeftClick(Object object) {
				if(object==null)return;
				// Only Facture rows open the invoice view; any other row object is ignored.
				if(object instanceof Facture){
					ctrl_search.getApplicationController().openView(Application_Controller.FACTURE_VIEW,(Facture) object,null);
				}
			}
		};
		// With auto-resize off, the widths set by configureColumn are kept and a horizontal scroll
		// bar appears when they overflow the view.
		jt_result.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		jt_result.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// With this flag set, each setModel call builds a new row sorter; the cast below relies on
		// that sorter being a DefaultRowSorter.
		jt_result.setAutoCreateRowSorter(true);
		
		// Installs an empty model so a row sorter exists before the sort keys are applied, and
		// shows "0 résultat(s)".
		setResult(new ArrayList<Facture>(), new HashMap<Facture, List<Client>>(), new HashMap<Facture, Double>());
		
		//Tri par defaut
		DefaultRowSorter<?,?> sorter = ((DefaultRowSorter<?,?>)jt_result.getRowSorter());
		ArrayList<RowSorter.SortKey> list = new ArrayList<RowSorter.SortKey>();
		// Default order: column 1 descending. configureColumn gives column 1 zero widths, so the
		// table is sorted by a column that does not show.
		list.add(new RowSorter.SortKey(1, SortOrder.DESCENDING));
		sorter.setSortKeys(list);
		sorter.sort();
		
		jsp_result.setViewportView(jt_result);
		// Loads the filter choices. The item and value changes made here fire the listeners above,
		// so refine() runs during the reset.
		resetData();
		
		// The commentary columns take their width from the scroll pane, so they are recomputed on
		// every resize.
		jsp_result.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				configureColumn();
			}
		});
		
		// Collects all inputs and both buttons in the inherited components list.
		components.add(jtf_dossier_number);
		components.add(jtf_commande_number);
		components.add(jtf_facture_number);
		components.add(jtf_localisation);
		components.add(jtf_client);
		components.add(js_min_amount);
		components.add(js_max_amount);
		components.add(jcb_state);
		components.add(jcb_category);
		components.add(jcb_society);
		components.add(js_date_min);
		components.add(js_date_max);
		components.add(jcb_resp_chantier);
		components.add(jcb_resp_facturation);
		components.add(jb_search);
		components.add(jb_erase);
		components.add(jcb_facto);
		
	}

	@SuppressWarnings("unchecked")
	@Override
	public void resetData() {
		jtf_dossier_number.setText("");
		ctrl_search.setSearchClientModel(null);
		jtf_client.setText("");
		jtf_commande_number.setText("");
		jtf_facture_number.setText("");
		jtf_localisation.setText("");
		
		// Each query uses a new Facture_DBAO built with "fact".
		List<Definition> categories = (List<Definition>) new Facture_DBAO("fact").getSpecificValue(Facture_DBAO.SPEC_ALL_CATEGORY);
		jcb_category.removeAllItems();
		// The leading null entry is selected, meaning no category chosen; getForm passes that null
		// under SEARCH_CATEGORY.
		jcb_category.addItem(null);
		jcb_category.setSelectedIndex(0);
		for(Definition def : categories){
			jcb_category.addItem(def);
		}
		
		// The unboxing casts throw NullPointerException if the query returns null instead of a
		// Double.
		double min_amount = (Double) new Facture_DBAO("fact").getSpecificValue(Facture_DBAO.SPEC_MIN_AMOUNT);
		double max_amount = (Double) new Facture_DBAO("fact").getSpecificValue(Facture_DBAO.SPEC_MAX_AMOUNT);
		((SpinnerNumberModel) js_min_amount.getModel()).setMinimum(min_amount);
		((SpinnerNumberModel) js_min_amount.getModel()).setMaximum(max_amount);
		// The min spinner starts at the lowest amount and the max spinner at the highest. For
		// amounts from 12.5 to 9800, both spinners are bounded to [12.5, 9800], with values 12.5
		// and 9800.
		js_min_amount.setValue(min_amount);
		((SpinnerNumberModel) js_max_amount.getModel()).setMinimum(min_amount);
		((SpinnerNumberModel) js_max_amount.getModel()).setMaximum(max_amount);
		js_max_amount.setValue(max_amount);
		
		List<State> states = (List<State>) new Facture_DBAO("fact").getSpecificValue(Facture_DBAO.SPEC_ALL_STATE);
		jcb_state.removeAllItems();
		jcb_state.addItem(null);
		jcb_state.setSelectedIndex(0);
		for(State s : states){
			jcb_state.addItem(s);;
		}
		
		List<Society> society = (List<Society>) new Facture_DBAO("fact").getSpecificValue(Facture_DBAO.SPEC_ALL_SOCIETY);
		jcb_society.removeAllItems();
		jcb_society.addItem(null);
		jcb_society.setSelectedIndex(0);
		for(Society s : society){
			jcb_society.addItem(s);;
		}
		
		SDate min_date = (SDate) new Facture_DBAO("fact").getSpecificValue(Facture_DBAO.SPEC_MIN_DATE);
		SDate max_date = (SDate) new Facture_DBAO("fact").getSpecificValue(Facture_DBAO.SPEC_MAX_DATE);
		((SpinnerDateModel) js_date_min.getModel()).setStart(min_date.getDate());;
		((SpinnerDateModel) js_date_min.getModel()).setEnd(max_date.getDate());;
		// SpinnerDateModel treats a null start or end as an open bound, but setValue is skipped
		// for a null date so the spinner keeps its current value.
		if(min_date.getDate()!=null) js_date_min.setValue(min_date.getDate());
		((SpinnerDateModel) js_date_max.getModel()).setStart(min_date.getDate());;
		((SpinnerDateModel) js_date_max.getModel()).setEnd(max_date.getDate());;
		if(max_date.getDate()!=null) js_date_max.setValue(max_date.getDate());
		
		List<Account> resp_chantiers = (List<Account>) new Facture_DBAO("fact").getSpecificValue(Facture_DBAO.SPEC_ALL_RESP_CHANTIER);
		jcb_resp_chantier.removeAllItems();
		jcb_resp_chantier.addItem(null);
		jcb_resp_chantier.setSelectedIndex(0);
		for(Account s : resp_chantiers){
			jcb_resp_chantier.addItem(s);;
		}
		
		List<Account> resp_facturations = (List<Account>) new Facture_DBAO("fact").getSpecificValue(Facture_DBAO.SPEC_ALL_RESP_FACT);
		jcb_resp_facturation.removeAllItems();
		jcb_resp_facturation.addItem(null);
		jcb_resp_facturation.setSelectedIndex(0);
		for(Account s : resp_facturations){
			jcb_resp_facturation.addItem(s);
		}
		
		jcb_facto.removeAllItems();
		// The empty string is added first and so is selected after a reset; getForm passes the
		// selected string as it is.
		jcb_facto.addItem("");
		jcb_facto.addItem("oui");
		jcb_facto.addItem("non");
	}

	public void setResult(List<Facture> factures, HashMap<Facture,List<Client>> rfps,HashMap<Facture,Double> amount_restant){
		// Updates the count label and then replaces the table model, which also replaces the
		// auto-created row sorter.
		onSearch(true);
		jl_number_of_result.setText(factures.size()+" résultat(s)");
		
		jt_result.setModel(new Search_Facture_Table(factures,rfps,amount_restant));
		// Column widths are reapplied after every setModel, because the new model brings fresh
		// columns.
		configureColumn();
		
		// One Search_Renderer instance per cell class, registered after the model is set, for
		// String, State, SDate and Devise columns.
		jt_result.setDefaultRenderer(String.class, new Search_Renderer());
		jt_result.setDefaultRenderer(State.class, new Search_Renderer());
		jt_result.setDefaultRenderer(SDate.class, new Search_Renderer());
		jt_result.setDefaultRenderer(Devise.class, new Search_Renderer());
		refine();
	};
	
	@Override
	public void configureColumn() {
		// Usable width is the scroll pane width less 6, and less 16 more when the vertical scroll
		// bar is visible. For example, at 1200 pixels with the scroll bar shown: 1200 - 6 - 16 =
		// 1178.
		int width = jsp_result.getWidth()-6-(jsp_result.getVerticalScrollBar().isVisible()?16:0);
		// Subtracts the 770 pixels of fixed columns (2, 3, 4, 5, 10, 11, 12 and 13). From 1178
		// this leaves 408, so each of the four flexible columns gets 408 / 4 = 102.
		int width_for_commentary = width-75-95-95-75-100-145-90-95;
		// Columns 0 and 1 get zero for every width, so they take no visible space.
		jt_result.configureColumn(0, 0, 0, 0);
		jt_result.configureColumn(1, 0, 0, 0);
		jt_result.configureColumn(2, 75, 75, 75);
		jt_result.configureColumn(3, 95, 95, 95);
		jt_result.configureColumn(4, 95, 95, 95);
		jt_result.configureColumn(5, 95, 95, 95);
		// Columns 6 to 9 share the remainder equally by integer division. Their width arguments
		// are 100, that share, and 500; on a narrow pane the share can drop below 100 or go
		// negative.
		jt_result.configureColumn(6, 100, width_for_commentary/4, 500);
		jt_result.configureColumn(7, 100, width_for_commentary/4, 500);
		jt_result.configureColumn(8, 100, width_for_commentary/4, 500);
		jt_result.configureColumn(9, 100, width_for_commentary/4, 500);
		jt_result.configureColumn(10, 75, 75, 75);
		jt_result.configureColumn(11, 100, 100, 100);
		jt_result.configureColumn(12, 145,145,145);
		jt_result.configureColumn(13, 90, 90,90);
	};
	
	@Override
	public HashMap<Integer,Object> getForm(){
		HashMap<Integer,Object> datas = new HashMap<>();
		
		String dossier_number = jtf_dossier_number.getText();
		// A dossier number is kept only if it splits on '.' into exactly two parts. "12.345" is
		// kept; "12345" and "1.2.3" are dropped. split discards trailing empty parts, so "12."
		// gives one part and is dropped, while ".5" gives two and is kept.
		if(!jtf_dossier_number.getText().isEmpty() && jtf_dossier_number.getText().split("\\.").length != 2) dossier_number = "";
		if(!dossier_number.isEmpty()) datas.put(Facture_DBAO.SEARCH_DOSSIER_NUMBER, dossier_number);
		
		// Strips every 'C', so "C1024" is searched as "1024".
		if(!jtf_commande_number.getText().isEmpty()) datas.put(Facture_DBAO.SEARCH_COMMANDE_NUMBER, jtf_commande_number.getText().replaceAll("C", ""));
		
		// Strips every 'F' and then every 'A', so "FA2301" becomes "2301".
		if(!jtf_facture_number.getText().isEmpty()) datas.put(Facture_DBAO.SEARCH_FACTURE_NUMBER, jtf_facture_number.getText().replaceAll("F", "").replaceAll("A", ""));
		
		// The client model is either a looked-up client or a free-text client with id -1, both set
		// by the client field listener; resetData sets it to null, which leaves out the client
		// criterion.
		if(ctrl_search.getSearchClientModel() != null) datas.put(Facture_DBAO.SEARCH_CLIENT, ctrl_search.getSearchClientModel());
		
		// The amount spinners hold Doubles, so both casts hold after resetData has set Double
		// bounds and values.
		datas.put(Facture_DBAO.SEARCH_AMOUNT_MIN, ((Double) js_min_amount.getValue()).doubleValue());
		datas.put(Facture_DBAO.SEARCH_AMOUNT_MAX, ((Double) js_max_amount.getValue()).doubleValue());
		
		datas.put(Facture_DBAO.SEARCH_STATE, (State) jcb_state.getSelectedItem());
		
		if(!jtf_localisation.getText().isEmpty()) datas.put(Facture_DBAO.SEARCH_LOCALISATION, jtf_localisation.getText());
		
		datas.put(Facture_DBAO.SEARCH_SOCIETY, (Society) jcb_society.getSelectedItem());
		
		// The spinner Dates are wrapped in SDate, matching the SDate type resetData reads back
		// from the database.
		datas.put(Facture_DBAO.SEARCH_DATE_MIN, new SDate((Date) js_date_min.getValue()));
		datas.put(Facture_DBAO.SEARCH_DATE_MAX,new SDate((Date) js_date_max.getValue()));
		
		datas.put(Facture_DBAO.SEARCH_RESP_CHANTIER, (Account) jcb_resp_chantier.getSelectedItem());
		datas.put(Facture_DBAO.SEARCH_RESP_FACTURATION, (Account) jcb_resp_facturation.getSelectedItem());
		
		datas.put(Facture_DBAO.SEARCH_CATEGORY, (Definition) jcb_category.getSelectedItem());
		
		datas.put(Facture_DBAO.SEARCH_FACTO, (String) jcb_facto.getSelectedItem());
		
		return datas;
	}
}
