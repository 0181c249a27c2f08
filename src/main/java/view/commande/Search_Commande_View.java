/*
 * Builds a Swing window for searching commandes, with a form of filter fields on the left and a
 * sortable results table on the right. Each edit in the form calls the inherited refine().
 * getForm() turns the current field values into a map keyed by Commande_DBAO search constants.
 * setResult() installs a list of commandes as the table model, and resetData() reloads the filter
 * ranges and choice lists through fresh Commande_DBAO queries. The client filter is held on the
 * shared Search_Controller rather than in this view, and clicks on table rows hand the chosen
 * Commande to the Application_Controller so it can open other views.
 */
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
import org.daltedor.fw.db.corrida.dao.Commande_DBAO;
import org.daltedor.fw.db.corrida.model.Commande;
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

import table.search.Search_Commande_Table;

import view.View_Search_Frame;

/**
 * Uses the inherited jp_main_content, jt_result, jl_number_of_result, jb_search, jb_erase,
 * components and ctrl_search members, which this class fills or places but does not declare.
 */
public class Search_Commande_View extends View_Search_Frame {
	
	private static final long serialVersionUID = 9130808277424191404L;
	
	// search panel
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
	
	// result panel, commande number and localisation
	private SScrollPane jsp_result;
	private STextField jtf_commande_number;
	private STextField jtf_localisation;
	
	public Search_Commande_View(Search_Controller ctrl_search) {
		super("Rechercher une Commande", ctrl_search);
		
		setBounds(100, 100, 1000, 511);
		// Two columns: a fixed 250 px search form, and a result area that takes all the remaining
		// width.
		jp_main_content.setLayout(new MigLayout("insets -1px -1px, gap 0px 0px", "[250px][grow]", "[grow]"));
		
		// search panel
		
		SPanel panel = new SPanel();
		// A one-pixel black line on the right edge only, which separates the form from the
		// results.
		panel.setBorder(new MatteBorder(0, 0, 0, 1, new Color(0, 0, 0)));
		jp_main_content.add(panel, "cell 0 0,grow");
		// Fourteen rows: rows 0 to 11 hold the filters, row 12 grows so the result count sinks to
		// the bottom, and row 13 holds the two buttons.
		panel.setLayout(new MigLayout("", "[][grow]", "[][][][][][][][][][][][][grow][]"));
		
		SLabel lblNewLabel = new SLabel("N° Dossier", SLabel.TYPE_COMMUN);
		panel.add(lblNewLabel, "cell 0 0,alignx left");
		
		jtf_dossier_number = new STextField("");
		// keyReleased is used so that getText already includes the typed character when refine()
		// runs; the other text fields follow the same pattern.
		jtf_dossier_number.addKeyListener(new KeyAdapter() {
			
			@Override
			public void keyReleased(KeyEvent e) {
				refine();
			}
		});
		panel.add(jtf_dossier_number, "cell 1 0,growx");
		
		SLabel lbl_commande_number = new SLabel("N° Commande", SLabel.TYPE_COMMUN);
		panel.add(lbl_commande_number, "cell 0 1,alignx left");
		
		jtf_commande_number = new STextField("");
		jtf_commande_number.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				refine();
			}
		});
		panel.add(jtf_commande_number, "cell 1 1,growx");
		
		SLabel lbl_client = new SLabel("Client", SLabel.TYPE_COMMUN);
		panel.add(lbl_client, "cell 0 2,alignx left");
		
		jtf_client = new STextField("");
		jtf_client.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				// The numeric keypad plus key triggers a lookup. Every '+' is stripped, the rest
				// is passed to searchClient, and on a match the found client becomes the shared
				// criterion and its company name replaces the typed text. This branch does not
				// call refine().
				if (e.getKeyCode() == KeyEvent.VK_ADD) {
					jtf_client.setText(jtf_client.getText().replaceAll("\\+", ""));
					Client cli = ctrl_search.searchClient(jtf_client.getText());
					if (cli != null) {
						ctrl_search.setSearchClientModel(cli);
						jtf_client.setText(cli.getCompany());
					}
				} else {
					// Any other key turns the typed text into a free-text client criterion. An
					// existing model is reused with dbId set to -1 and the text as its company;
					// otherwise a new Client is built from the text.
					if (ctrl_search.getSearchClientModel() != null) {
						ctrl_search.getSearchClientModel().setDbId(-1);
						ctrl_search.getSearchClientModel().setCompany(jtf_client.getText());
					} else {
						ctrl_search.setSearchClientModel(new Client(jtf_client.getText()));
					}
					refine();
				}
			}
		});
		panel.add(jtf_client, "cell 1 2,growx");
		
		SLabel lbl_localisation = new SLabel("Localisation", SLabel.TYPE_COMMUN);
		panel.add(lbl_localisation, "cell 0 3,alignx left");
		
		jtf_localisation = new STextField("");
		jtf_localisation.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				refine();
			}
		});
		panel.add(jtf_localisation, "cell 1 3,growx");
		
		SLabel lbl_min_amount = new SLabel("Montant Min", SLabel.TYPE_COMMUN);
		panel.add(lbl_min_amount, "cell 0 4");
		
		// Both amount spinners start with a 0 to 100 range in steps of 0.1; resetData replaces the
		// range with the minimum and maximum amounts that the DAO returns.
		js_min_amount = new SSpinner(SSpinner.TYPE_DOUBLE, 0.0, 0.0, 100.0, 0.1);
		js_min_amount.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent event) {
				refine();
			}
		});
		panel.add(js_min_amount, "cell 1 4,growx");
		
		SLabel lbl_max_amount = new SLabel("Montant Max", SLabel.TYPE_COMMUN);
		panel.add(lbl_max_amount, "cell 0 5");
		
		js_max_amount = new SSpinner(SSpinner.TYPE_DOUBLE, 0.0, 0.0, 100.0, 0.1);
		js_max_amount.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent event) {
				refine();
			}
		});
		panel.add(js_max_amount, "cell 1 5,growx");
		
		SLabel lbl_state = new SLabel("Etat", SLabel.TYPE_COMMUN);
		panel.add(lbl_state, "cell 0 6,alignx left");
		
		jcb_state = new SComboBox();
		jcb_state.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent event) {
				refine();
			}
		});
		panel.add(jcb_state, "cell 1 6,grow");
		
		SLabel lbl_society = new SLabel("Société", SLabel.TYPE_COMMUN);
		panel.add(lbl_society, "cell 0 7,alignx left");
		
		jcb_society = new SComboBox();
		jcb_society.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent event) {
				refine();
			}
		});
		panel.add(jcb_society, "cell 1 7,grow");
		
		SLabel lbl_date_min = new SLabel("Date Min", SLabel.TYPE_COMMUN);
		panel.add(lbl_date_min, "cell 0 8,alignx left");
		
		// Every bound and value starts at the current date until resetData installs the earliest
		// and latest dates that the DAO returns.
		js_date_min = new SSpinner(SSpinner.TYPE_LITTLE_DATE, new Date(), new Date(), new Date(), new Date());
		js_date_min.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent event) {
				refine();
			}
		});
		panel.add(js_date_min, "cell 1 8,growx");
		
		SLabel lbl_date_max = new SLabel("Date Max", SLabel.TYPE_COMMUN);
		panel.add(lbl_date_max, "cell 0 9,alignx left");
		
		js_date_max = new SSpinner(SSpinner.TYPE_LITTLE_DATE, new Date(), new Date(), new Date(), new Date());
		js_date_max.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent event) {
				refine();
			}
		});
		panel.add(js_date_max, "cell 1 9,growx");
		
		SLabel lbl_resp_chantier = new SLabel("Resp Chantier", SLabel.TYPE_COMMUN);
		panel.add(lbl_resp_chantier, "cell 0 10,alignx left");
		
		jcb_resp_chantier = new SComboBox();
		jcb_resp_chantier.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent event) {
				refine();
			}
		});
		panel.add(jcb_resp_chantier, "cell 1 10,growx");
		
		SLabel lbl_resp_facturation = new SLabel("Resp Facturation", SLabel.TYPE_COMMUN);
		panel.add(lbl_resp_facturation, "cell 0 11,alignx left");
		
		jcb_resp_facturation = new SComboBox();
		jcb_resp_facturation.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent event) {
				refine();
			}
		});
		panel.add(jcb_resp_facturation, "cell 1 11,growx");
		// The inherited result-count label spans both columns of the growing row 12, aligned to
		// its bottom.
		panel.add(jl_number_of_result, "cell 0 12 2 1,alignx center,aligny bottom");
		panel.add(jb_search, "cell 0 13,aligny bottom");
		panel.add(jb_erase, "cell 1 13,alignx center,aligny bottom");
		
		// result panel
		SPanel panel_1 = new SPanel();
		jp_main_content.add(panel_1, "cell 1 0,grow");
		panel_1.setLayout(new MigLayout("insets 0px 0px, gap 0px 0px", "[grow]", "[grow]"));
		
		jsp_result = new SScrollPane();
		panel_1.add(jsp_result, "cell 0 0,grow");
		
		// Routes mouse actions on a row to other views, based on the object STable passes for that
		// row.
		jt_result = new STable() {

			private static final long serialVersionUID = 1414715376139315991L;
			
			@Override
			public void rightClick(final Object object, MouseEvent event) {
	        	// With no object there is nothing to act on, so no menu opens.
	        	if (object == null)
	        		return;
	        	JPopupMenu popup = new JPopupMenu();
	        	SMenuItem item_open_detail = new SMenuItem("Detail du Dossier");
	        	item_open_detail.addActionListener(new ActionListener() {
	        		@Override
					public void actionPerformed(ActionEvent event) {
	        			// The detail view receives the commande's dossier and its construction
	        			// site, as well as the commande itself.
	        			ctrl_search.getApplicationController().openView(Application_Controller.DETAIL_VIEW, ((Commande) object).getDossier(), ((Commande) object).getConstructionSite(), object);
	        		}
	        	});
	        	popup.add(item_open_detail);
	        	popup.addSeparator();
	        	SMenuItem item_add_facture = new SMenuItem("Ajouter une Facture");
	        	item_add_facture.addActionListener(new ActionListener() {
	        		@Override
					public void actionPerformed(ActionEvent event) {
	        			// The facture view receives the commande and a null third argument.
	        			ctrl_search.getApplicationController().openView(Application_Controller.ADD_FACTURE_VIEW, ((Commande) object), null);
	        		}
	        	});
	        	popup.add(item_add_facture);
	        	popup.setVisible(true);
				popup.show(jt_result, event.getX(), event.getY());
			}

			@Override
			public void doubleLeftClick(Object object) {
	        	if (object == null)
	        		return;
	        	// Only a Commande opens the commande view; any other object is ignored.
	        	if (object instanceof Commande) {
	        		ctrl_search.getApplicationController().openView(Application_Controller.COMMANDE_VIEW, ((Commande) object), null);
	        	}
			}

			// A single click is deliberately left without any action.
			@Override
			public void simpleLeftClick(Object object) {
				
			}
		};
		jt_result.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		jt_result.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		jt_result.setFillsViewportHeight(true);
		jt_result.setRowHeight(25);
		jt_result.setAutoCreateRowSorter(true);
		// Setting an empty result first gives the table a model, so the auto-created
		// DefaultRowSorter exists before its sort keys are set below.
		setResult(new ArrayList<Commande>());
		DefaultRowSorter<?, ?> sorter = ((DefaultRowSorter<?, ?>)jt_result.getRowSorter());
		ArrayList<RowSorter.SortKey> list = new ArrayList<RowSorter.SortKey>();
		// Rows are sorted in descending order on column 1, a column that configureColumn gives 0
		// for every size value.
		list.add(new RowSorter.SortKey(1, SortOrder.DESCENDING));
		sorter.setSortKeys(list);
		sorter.sort();
		jsp_result.setViewportView(jt_result);
		
		// resetData runs after jt_result is created, because the listeners on the spinners and
		// combos it updates call refine().
		resetData();
		
		// Column widths depend on the width of the scroll pane, so they are recomputed on every
		// resize.
		jsp_result.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				configureColumn();
			}
		});
	}

	@Override
	public void resetData() {
		jtf_dossier_number.setText("");
		jtf_commande_number.setText("");
		ctrl_search.setSearchClientModel(null);
		jtf_client.setText("");
		jtf_localisation.setText("");
		
		// amount
		double min_amount = (double) (new Commande_DBAO("com").getSpecificValue(Commande_DBAO.SPEC_MIN_AMOUNT));
		// The DAO's Object result is cast straight to double, so it must be a Double.
		double max_amount = (double) (new Commande_DBAO("com").getSpecificValue(Commande_DBAO.SPEC_MAX_AMOUNT));
		((SpinnerNumberModel) js_min_amount.getModel()).setMinimum(min_amount);
		((SpinnerNumberModel) js_min_amount.getModel()).setMaximum(max_amount);
		// Both amount spinners share the same min-to-max range. The min spinner starts at min and
		// the max spinner at max, so the default filter spans the whole range. For example, 120.0
		// and 9800.0 give two spinners bounded by 120.0 to 9800.0 that read 120.0 and 9800.0.
		js_min_amount.setValue(min_amount);
		((SpinnerNumberModel) js_max_amount.getModel()).setMinimum(min_amount);
		((SpinnerNumberModel) js_max_amount.getModel()).setMaximum(max_amount);
		js_max_amount.setValue(max_amount);
		
		// state
		@SuppressWarnings("unchecked")
		List<State> states = (List<State>) (new Commande_DBAO("com").getSpecificValue(Commande_DBAO.SPEC_ALL_STATE));
		jcb_state.removeAllItems();
		// A null first entry, selected by default, stands for no state filter; getForm passes that
		// null on to the DAO.
		jcb_state.addItem(null);
		jcb_state.setSelectedIndex(0);
		for (State s : states)
			jcb_state.addItem(s);
		
		// society 
		@SuppressWarnings("unchecked")
		List<Society> society = (List<Society>) (new Commande_DBAO("com").getSpecificValue(Commande_DBAO.SPEC_ALL_SOCIETY));
		jcb_society.removeAllItems();
		// The society, resp chantier and resp facturation lists use the same pattern: a selected
		// null first entry, then the values from the DAO.
		jcb_society.addItem(null);
		jcb_society.setSelectedIndex(0);
		for (Society s : society)
			jcb_society.addItem(s);
		
		// date (a null bound leaves the spinner unbounded on that side)
		SDate min_date = (SDate) (new Commande_DBAO("com").getSpecificValue(Commande_DBAO.SPEC_MIN_DATE));
		SDate max_date = (SDate) (new Commande_DBAO("com").getSpecificValue(Commande_DBAO.SPEC_MAX_DATE));
		((SpinnerDateModel) js_date_min.getModel()).setStart(min_date != null ? min_date.getDate() : null);
		((SpinnerDateModel) js_date_min.getModel()).setEnd(max_date != null ? max_date.getDate() : null);
		// When the DAO gives no earliest date, the spinner keeps the value it already had; the max
		// spinner below follows the same rule.
		if (min_date != null)
			js_date_min.setValue(min_date.getDate());
		((SpinnerDateModel) js_date_max.getModel()).setStart(min_date != null ? min_date.getDate() : null);
		((SpinnerDateModel) js_date_max.getModel()).setEnd(max_date != null ? max_date.getDate() : null);
		if (max_date != null)
			js_date_max.setValue(max_date.getDate());
		
		// resp chantier
		@SuppressWarnings("unchecked")
		List<Account> resp_chantiers = (List<Account>) (new Commande_DBAO("com").getSpecificValue(Commande_DBAO.SPEC_ALL_RESP_CHANTIER));
		jcb_resp_chantier.removeAllItems();
		jcb_resp_chantier.addItem(null);
		jcb_resp_chantier.setSelectedIndex(0);
		for (Account s : resp_chantiers)
			jcb_resp_chantier.addItem(s);
		
		// resp facturation
		@SuppressWarnings("unchecked")
		List<Account> resp_facturations = (List<Account>) (new Commande_DBAO("com").getSpecificValue(Commande_DBAO.SPEC_ALL_RESP_FACT));
		jcb_resp_facturation.removeAllItems();
		jcb_resp_facturation.addItem(null);
		jcb_resp_facturation.setSelectedIndex(0);
		for (Account s : resp_facturations)
			jcb_resp_facturation.addItem(s);
		
		// form components
		components.add(jtf_dossier_number);
		components.add(jtf_commande_number);
		components.add(jtf_client);
		components.add(js_min_amount);
		components.add(js_max_amount);
		components.add(jcb_state);
		components.add(jcb_society);
		components.add(js_date_min);
		components.add(js_date_max);
		components.add(jcb_resp_chantier);
		components.add(jcb_resp_facturation);
		components.add(jb_search);
		components.add(jb_erase);
		components.add(jtf_localisation);
	}
	
	/**
	 * Replaces the whole table model with one built from commandes and shows their count, so three
	 * commandes show "3 résultat(s)". It then reapplies the column sizes and a Search_Renderer for
	 * String, State, Devise and SDate cells, and ends with refine().
	 */
	public void setResult(List<Commande> commandes) {
		onSearch(true);
		jl_number_of_result.setText(commandes.size() + " résultat(s)");
		jt_result.setModel(new Search_Commande_Table(commandes));
		// This must follow setModel, because the new model replaces the table columns that the
		// widths apply to.
		configureColumn();
		jt_result.setDefaultRenderer(String.class, new Search_Renderer());
		jt_result.setDefaultRenderer(State.class, 	new Search_Renderer());
		jt_result.setDefaultRenderer(Devise.class, 	new Search_Renderer());
		jt_result.setDefaultRenderer(SDate.class, 	new Search_Renderer());
		
		refine();
	}
	
	@Override
	public void configureColumn() {
		// Usable width is the scroll pane's width minus 6, and minus 16 more while the vertical
		// scroll bar is showing; for example, 1006 gives 1000 without the bar and 984 with it.
		int width = jsp_result.getWidth()-6 - (jsp_result.getVerticalScrollBar().isVisible() ?  16 : 0);
		jt_result.configureColumn(0, 0, 0, 0);
		jt_result.configureColumn(1, 0, 0, 0);
		jt_result.configureColumn(2, 75, 75, 75);
		jt_result.configureColumn(3, 95, 95, 95);
		jt_result.configureColumn(4, 95, 95, 95);
		// The three flexible columns split what is left after the fixed 700 px. A width of 1000
		// gives (1000-700)/3 = 100 each and 1300 gives 200 each, passed between the values 100 and
		// 500.
		jt_result.configureColumn(5, 100, (width - 75-95-100-100-145-90-95)/3, 500);
		jt_result.configureColumn(6, 100, (width - 75-95-100-100-145-90-95)/3, 500);
		jt_result.configureColumn(7, 100, (width - 75-95-100-100-145-90-95)/3, 500);
		jt_result.configureColumn(8, 100, 100, 100);
		jt_result.configureColumn(9, 100, 100, 100);
		jt_result.configureColumn(10, 145, 145, 145);
		jt_result.configureColumn(11, 90, 90, 90);
	}
	
	@Override
	public HashMap<Integer, Object> getForm() {
		HashMap<Integer, Object> datas = new HashMap<Integer, Object>();
		
		String dossier_number = jtf_dossier_number.getText();
		if (!jtf_dossier_number.getText().isEmpty()) {
			// A dossier number is kept only when splitting it on '.' gives exactly two parts.
			// "12.345" is sent, but "12345", "1.2.3" and "12." all give a different count, so the
			// filter is dropped.
			if (jtf_dossier_number.getText().split("\\.").length != 2)
				dossier_number = "";
		}
		
		if (!dossier_number.isEmpty())
			datas.put(Commande_DBAO.SEARCH_DOSSIER_NUMBER, dossier_number);
		if (!jtf_commande_number.getText().isEmpty())
			datas.put(Commande_DBAO.SEARCH_COMMANDE_NUMBER, jtf_commande_number.getText().replaceAll("C", ""));
		// The client criterion comes from the controller, where the client field's listener stores
		// it, not from the text field itself.
		if (ctrl_search.getSearchClientModel() != null)
			datas.put(Commande_DBAO.SEARCH_CLIENT, ctrl_search.getSearchClientModel());
		if (!jtf_localisation.getText().isEmpty())
			datas.put(Commande_DBAO.SEARCH_LOCALISATION, jtf_localisation.getText());
		
		datas.put(Commande_DBAO.SEARCH_AMOUNT_MIN, ((double) js_min_amount.getValue()));
		datas.put(Commande_DBAO.SEARCH_AMOUNT_MAX, ((double) js_max_amount.getValue()));
		// Combo selections may be null, the empty first entry, and are put into the map as null in
		// that case.
		datas.put(Commande_DBAO.SEARCH_STATE, (State) jcb_state.getSelectedItem());
		datas.put(Commande_DBAO.SEARCH_SOCIETY, (Society) jcb_society.getSelectedItem());
		// Each spinner Date is wrapped in an SDate, the same type resetData reads its date bounds
		// from.
		datas.put(Commande_DBAO.SEARCH_DATE_MIN, new SDate((Date) js_date_min.getValue()));
		datas.put(Commande_DBAO.SEARCH_DATE_MAX, new SDate((Date) js_date_max.getValue()));
		datas.put(Commande_DBAO.SEARCH_RESP_CHANTIER, (Account) jcb_resp_chantier.getSelectedItem());
		datas.put(Commande_DBAO.SEARCH_RESP_FACTURATION, (Account) jcb_resp_facturation.getSelectedItem());
		return datas;
		
	}
}
