/*
 * Implements a payment search window: a fixed-width filter panel on the left and a result table on
 * the right. Each filter edit calls the inherited refine(), and result lists come back through
 * setResult, which rebuilds the table model, column widths and renderers. resetData reads amount
 * and date bounds and the choice lists from Payment_DBAO, and clears the client model held by the
 * controller. getForm turns the current filter state into a map keyed by Payment_DBAO search
 * constants. The client filter is shared state: the client field's listener writes it, resetData
 * clears it and getForm reads it.
 */
package view.payment;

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
import org.daltedor.fw.db.corrida.dao.Payment_DBAO;
import org.daltedor.fw.db.corrida.model.Payment;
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

import table.search.Search_Payment_Table;

import view.View_Search_Frame;

/**
 * Classe composant la vue de recherche des paiements.
 */
public class Search_Payment_View extends View_Search_Frame 
{
	/**
	 * Serial Version ID.
	 */
	private static final long serialVersionUID = 9130808277424191404L;
	
	/*
	 * Objet recherche
	 */
	
	private STextField jtf_dossier_number;
	
	private STextField jtf_commande_number;
	
	private STextField jtf_facture_number;
	
	/**
	 * Shows only the client text; the criterion sent to the search is the controller's search
	 * client model, which this field's key listener keeps in step.
	 */
	private STextField jtf_client;
	
	private STextField jtf_localisation;
	
	/**
	 * Its bounds and starting value are replaced by the database minimum and maximum amounts in
	 * resetData.
	 */
	private SSpinner js_min_amount;
	
	private SSpinner js_max_amount;
	
	/**
	 * Index 0 holds a null entry, and selecting it sends a null society criterion.
	 */
	private SComboBox jcb_society;
	
	/**
	 * Its start, end and value are reset from the oldest and newest payment dates in resetData.
	 */
	private SSpinner js_date_min;
	
	private SSpinner js_date_max;
	
	private SComboBox jcb_resp_chantier;
	
	private SComboBox jcb_resp_facturation;
	
	/*
	 * Objets tableau
	 */
	
	private SScrollPane jsp_result;
	
	/**
	 * Constructeur
	 * @param ctrl_search : Objet de controle
	 */
	public Search_Payment_View(Search_Controller ctrl_search)
	{
		super("Rechercher un Paiement", ctrl_search);
		
		// The listeners in this constructor capture the parameter, while resetData and getForm
		// read the controller through this field.
		this.ctrl_search = ctrl_search;
		
		setBounds(100, 100, 1000, 600);
		
		// Two columns: the filters take a 250px column and the results take the growing column, in
		// a single growing row.
		jp_main_content.setLayout(new MigLayout("insets -1px -1px, gap 0px 0px", "[250px][grow]", "[grow]"));
		
		SPanel panel = new SPanel();
		panel.setBorder(new MatteBorder(0, 0, 0, 1, new Color(0, 0, 0)));
		jp_main_content.add(panel, "cell 0 0,grow");
		// Rows 0 to 11 hold the filters, and the growing row 12 pushes the result count and the
		// row 13 buttons to the bottom.
		panel.setLayout(new MigLayout("", "[][grow]", "[][][][][][][][][][][][][grow][]"));
		
		SLabel lblNewLabel = new SLabel("N° Dossier", SLabel.TYPE_COMMUN);
		panel.add(lblNewLabel, "cell 0 0,alignx left");
		
		jtf_dossier_number = new STextField("");
		// Refining on every key release makes the results follow the text as it is typed.
		jtf_dossier_number.addKeyListener(new KeyAdapter()
		{
			@Override
			public void keyReleased(KeyEvent e) 
			{
				refine();
			}
		});
		panel.add(jtf_dossier_number, "cell 1 0,growx");
		
		SLabel label_9 = new SLabel("N° Commande", SLabel.TYPE_COMMUN);
		panel.add(label_9, "cell 0 1,alignx left");
		
		jtf_commande_number = new STextField("");
		jtf_commande_number.addKeyListener(new KeyAdapter() 
		{
			@Override
			public void keyReleased(KeyEvent e) 
			{
				refine();
			}
		});
		panel.add(jtf_commande_number, "cell 1 1,growx");
		
		SLabel label_10 = new SLabel("N° Facture", SLabel.TYPE_COMMUN);
		panel.add(label_10, "cell 0 2,alignx left");
		
		jtf_facture_number = new STextField("");
		jtf_facture_number.addKeyListener(new KeyAdapter() 
		{
			@Override
			public void keyReleased(KeyEvent e) 
			{
				refine();
			}
		});
		panel.add(jtf_facture_number, "cell 1 2,growx");
		
		SLabel label = new SLabel("Client", SLabel.TYPE_COMMUN);
		panel.add(label, "cell 0 3,alignx left");
		
		jtf_client = new STextField("");
		jtf_client.addKeyListener(new KeyAdapter() 
		{
			@Override
			public void keyReleased(KeyEvent e) 
			{
				// The keypad plus key triggers a lookup instead of a refine: the '+' is stripped
				// and the remaining text goes to the controller's searchClient, so typing "dup+"
				// looks up "dup".
				if(e.getKeyCode() == KeyEvent.VK_ADD)
				{
					jtf_client.setText(jtf_client.getText().replaceAll("\\+", ""));
					
					Client cli = ctrl_search.searchClient(jtf_client.getText());
					// When a client is found, it becomes the search model and the field shows its
					// company name; otherwise the text stays as typed.
					if(cli!=null)
					{
						ctrl_search.setSearchClientModel(cli);
						jtf_client.setText(cli.getCompany());
					}
				}
				else
				{
					// Any other key turns the text into a free-text client filter: an existing
					// model gets dbId -1 and the text as company, or a new Client is built from
					// the text. The model stays non-null even when the field is emptied.
					if(ctrl_search.getSearchClientModel()!=null)
					{
						ctrl_search.getSearchClientModel().setDbId(-1);
						ctrl_search.getSearchClientModel().setCompany(jtf_client.getText());
					}
					else ctrl_search.setSearchClientModel(new Client(jtf_client.getText()));
					
					refine();
				}
			}
		});
		panel.add(jtf_client, "cell 1 3,growx");
		
		SLabel label_3 = new SLabel("Localisation", SLabel.TYPE_COMMUN);
		panel.add(label_3, "cell 0 4,alignx left");
		
		jtf_localisation = new STextField("");
		jtf_localisation.addKeyListener(new KeyAdapter() 
		{
			@Override
			public void keyReleased(KeyEvent e) 
			{
				refine();
			}
		});
		panel.add(jtf_localisation, "cell 1 4,growx");
		
		SLabel label_1 = new SLabel("Montant Min", SLabel.TYPE_COMMUN);
		panel.add(label_1, "cell 0 5");
		
		// The 0 to 100 range here is only a placeholder until resetData sets the real bounds.
		js_min_amount = new SSpinner(SSpinner.TYPE_DOUBLE, 0.0, 0.0, 100.0, 0.1);
		js_min_amount.addChangeListener(new ChangeListener() 
		{
			public void stateChanged(ChangeEvent event) 
			{
				refine();
			}
		});
		panel.add(js_min_amount, "cell 1 5,growx");
		
		SLabel label_2 = new SLabel("Montant Max", SLabel.TYPE_COMMUN);
		panel.add(label_2, "cell 0 6");
		
		js_max_amount = new SSpinner(SSpinner.TYPE_DOUBLE, 0.0, 0.0, 100.0, 0.1);
		js_max_amount.addChangeListener(new ChangeListener() 
		{
			public void stateChanged(ChangeEvent event) 
			{
				refine();
			}
		});
		panel.add(js_max_amount, "cell 1 6,growx");
		
		SLabel label_4 = new SLabel("Société", SLabel.TYPE_COMMUN);
		panel.add(label_4, "cell 0 7,alignx left");
		
		jcb_society = new SComboBox();
		// A selection change fires both a deselect and a select item event, so refine can run
		// twice per change.
		jcb_society.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent event) 
			{
				refine();
			}
		});
		panel.add(jcb_society, "cell 1 7,grow");
		
		SLabel label_5 = new SLabel("Date Min", SLabel.TYPE_COMMUN);
		panel.add(label_5, "cell 0 8,alignx left");
		
		// All four dates start as the current time until resetData loads the real range.
		js_date_min = new SSpinner(SSpinner.TYPE_LITTLE_DATE, new Date(), new Date(), new Date(), new Date());
		js_date_min.addChangeListener(new ChangeListener() 
		{
			public void stateChanged(ChangeEvent event) 
			{
				refine();
			}
		});
		panel.add(js_date_min, "cell 1 8,growx");
		
		SLabel label_6 = new SLabel("Date Max", SLabel.TYPE_COMMUN);
		panel.add(label_6, "cell 0 9,alignx left");
		
		js_date_max = new SSpinner(SSpinner.TYPE_LITTLE_DATE, new Date(), new Date(), new Date(), new Date());
		js_date_max.addChangeListener(new ChangeListener() 
		{
			public void stateChanged(ChangeEvent event) 
			{
				refine();
			}
		});
		panel.add(js_date_max, "cell 1 9,growx");
		
		SLabel label_7 = new SLabel("Resp Chantier", SLabel.TYPE_COMMUN);
		panel.add(label_7, "cell 0 10,alignx left");
		
		jcb_resp_chantier = new SComboBox();
		jcb_resp_chantier.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent event) 
			{
				refine();
			}
		});
		panel.add(jcb_resp_chantier, "cell 1 10,growx");
		
		SLabel label_8 = new SLabel("Resp Facturation", SLabel.TYPE_COMMUN);
		panel.add(label_8, "cell 0 11,alignx left");
		
		jcb_resp_facturation = new SComboBox();
		jcb_resp_facturation.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent event) 
			{
				refine();
			}
		});
		panel.add(jcb_resp_facturation, "cell 1 11,growx");
		// The result count label and the search and erase buttons come from the superclass and are
		// placed at the bottom of the filter panel.
		panel.add(jl_number_of_result, "cell 0 12 2 1,alignx center,aligny bottom");
		panel.add(jb_search, "cell 0 13,aligny bottom");
		panel.add(jb_erase, "cell 1 13,alignx center,aligny bottom");
		
		SPanel panel_1 = new SPanel();
		jp_main_content.add(panel_1, "cell 1 0,grow");
		panel_1.setLayout(new MigLayout("insets 0px 0px, gap 0px 0px", "[grow]", "[grow]"));
		
		jsp_result = new SScrollPane();
		panel_1.add(jsp_result, "cell 0 0,grow");
		
		// The anonymous subclass supplies STable's click hooks; a simple left click does nothing.
		jt_result = new STable() 
		{
			/**
			 * Serial Version ID.
			 */
			private static final long serialVersionUID = 1414715376139315991L;

			@Override
			public void rightClick(Object object, MouseEvent event) 
			{
				// No menu is shown when the click carries no object.
				if(object==null) return;
				
				JPopupMenu popup = new JPopupMenu();
				
				SMenuItem item_open_detail = new SMenuItem("Detail du Dossier");
				item_open_detail.addActionListener(new ActionListener() 
				{
					@Override
					public void actionPerformed(ActionEvent event) 
					{
						// Opens the detail view with the dossier and construction site reached
						// through the payment's facture and commande, plus the payment itself.
						ctrl_search.getApplicationController().openView(Application_Controller.DETAIL_VIEW, ((Payment)object).getFacture().getCommande().getDossier(), ((Payment)object).getFacture().getCommande().getConstructionSite(), object);
					}
				});
				popup.add(item_open_detail);
				
				popup.setVisible(true);
				// The popup appears at the click position, in table coordinates.
				popup.show(jt_result, event.getX(), event.getY());
			}
			
			@Override
			public void simpleLeftClick(Object object) {}
			
			@Override
			public void doubleLeftClick(Object object) 
			{
				if(object==null) return;
				
				// A double click on a payment opens the add-payment view with that payment.
				if(object instanceof Payment)
					ctrl_search.getApplicationController().openView(Application_Controller.ADD_PAYMENT_VIEW, object, null);
			}
		};
		jt_result.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		jt_result.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		jt_result.setFillsViewportHeight(true);
		jt_result.setRowHeight(25);
		// With auto row sorter creation on, each setModel installs a fresh sorter, which is why
		// setResult must run before the sorter is read below.
		jt_result.setAutoCreateRowSorter(true);
		
		// An empty list installs the first model, and with it the row sorter.
		setResult(new ArrayList<>());
		
        @SuppressWarnings("unchecked")
        DefaultRowSorter<Search_Payment_Table, Integer> sorter = (DefaultRowSorter<Search_Payment_Table, Integer>) jt_result.getRowSorter();
        ArrayList<RowSorter.SortKey> list = new ArrayList<RowSorter.SortKey>();
        // Sorts by column 1 in descending order; configureColumn gives that column zero width, so
        // rows are ordered by a column the user does not see.
        list.add( new RowSorter.SortKey(1, SortOrder.DESCENDING) );
        sorter.setSortKeys(list);
        sorter.sort();
		
		jsp_result.setViewportView(jt_result);
		
		// Runs after the table exists, because the spinner and combo updates in resetData fire
		// listeners that call refine.
		resetData();
		
		// Column widths are recomputed on resize because columns 5 to 7 share whatever width is
		// left.
		jsp_result.addComponentListener(new ComponentAdapter() 
		{
			@Override
			public void componentResized(ComponentEvent e) 
			{
				configureColumn();
			}
		});
		
		components.add(jtf_dossier_number);
		components.add(jtf_commande_number);
		components.add(jtf_facture_number);
		components.add(jtf_client);
		components.add(js_min_amount);
		components.add(js_max_amount);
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
	 * Remet à zero les données du formulaire.
	 */
	@Override
	public void resetData()
	{
		jtf_dossier_number.setText("");
		
		// Clearing the model stops getForm from sending a client criterion.
		ctrl_search.setSearchClientModel(null);
		jtf_client.setText("");
		
		jtf_commande_number.setText("");
		jtf_facture_number.setText("");
		jtf_localisation.setText("");
		
		// Each query builds a new Payment_DBAO("pay"); the casts require the specific values to
		// come back as Double, SDate and List objects.
		double min_amount = (Double) new Payment_DBAO("pay").getSpecificValue(Payment_DBAO.SPEC_MIN_AMOUNT);
		double max_amount = (Double) new Payment_DBAO("pay").getSpecificValue(Payment_DBAO.SPEC_MAX_AMOUNT);
		
		((SpinnerNumberModel) js_min_amount.getModel()).setMinimum(min_amount);
		((SpinnerNumberModel) js_min_amount.getModel()).setMaximum(max_amount);
		// The min spinner starts at the lowest amount and the max spinner at the highest, so the
		// initial range covers every payment.
		js_min_amount.setValue(min_amount);
		
		((SpinnerNumberModel) js_max_amount.getModel()).setMinimum(min_amount);
		((SpinnerNumberModel) js_max_amount.getModel()).setMaximum(max_amount);
		js_max_amount.setValue(max_amount);
		
		List<Society> society = (List<Society>) new Payment_DBAO("pay").getSpecificValue(Payment_DBAO.SPEC_ALL_SOCIETY);
		jcb_society.removeAllItems();
		// Adding the null entry first and selecting it makes "no society" the default choice.
		jcb_society.addItem(null);
		jcb_society.setSelectedIndex(0);
		for(Society s : society)
			jcb_society.addItem(s);
		
		SDate min_date = (SDate) new Payment_DBAO("pay").getSpecificValue(Payment_DBAO.SPEC_MIN_DATE);
		SDate max_date = (SDate) new Payment_DBAO("pay").getSpecificValue(Payment_DBAO.SPEC_MAX_DATE);
		
		((SpinnerDateModel) js_date_min.getModel()).setStart(min_date.getDate());
		((SpinnerDateModel) js_date_min.getModel()).setEnd(max_date.getDate());
		// When the date is null, the spinner keeps its previous value, though its start and end
		// have already been replaced.
		if(min_date.getDate()!=null) js_date_min.setValue(min_date.getDate());
		
		((SpinnerDateModel) js_date_max.getModel()).setStart(min_date.getDate());
		((SpinnerDateModel) js_date_max.getModel()).setEnd(max_date.getDate());
		if(max_date.getDate()!=null) js_date_max.setValue(max_date.getDate());
		
		List<Account> resp_chantiers = (List<Account>) new Payment_DBAO("pay").getSpecificValue(Payment_DBAO.SPEC_ALL_RESP_CHANTIER);
		jcb_resp_chantier.removeAllItems();
		jcb_resp_chantier.addItem(null);
		jcb_resp_chantier.setSelectedIndex(0);
		for(Account s : resp_chantiers)
			jcb_resp_chantier.addItem(s);
		
		List<Account> resp_facturations = (List<Account>) new Payment_DBAO("pay").getSpecificValue(Payment_DBAO.SPEC_ALL_RESP_FACT);
		jcb_resp_facturation.removeAllItems();
		jcb_resp_facturation.addItem(null);
		jcb_resp_facturation.setSelectedIndex(0);
		for(Account s : resp_facturations)
			jcb_resp_facturation.addItem(s);
	}
	
	/**
	 * Ajoute des valeurs au tableau.
	 * @param payments : Liste des paiements à envoyer.
	 */
	public void setResult(List<Payment> payments)
	{
		onSearch(true);
		
		// For example, three payments give "3 résultat(s)".
		jl_number_of_result.setText(new StringBuilder(String.valueOf(payments.size())).append(" résultat(s)").toString());
		// A new model replaces the columns and, through auto row sorter creation, the sorter.
		jt_result.setModel(new Search_Payment_Table(payments));
		
		// Widths are reapplied because the new model rebuilds the columns.
		configureColumn();
		
		// Columns of type String, Devise and SDate all use the search renderer.
		jt_result.setDefaultRenderer(String.class, new Search_Renderer());
		jt_result.setDefaultRenderer(Devise.class, new Search_Renderer());
		jt_result.setDefaultRenderer(SDate.class, new Search_Renderer());
		
		refine();
	}
	
	/**
	 * Ajuste la taille des colonnes.
	 */
	@Override
	public void configureColumn()
	{
		// The usable width is the scroll pane width minus 6, minus 16 more when the vertical
		// scrollbar is visible.
		int width = jsp_result.getWidth() - 6 - (jsp_result.getVerticalScrollBar().isVisible() ?  16 : 0);
		
		// Columns 0 and 1 get zero width, which hides them.
		jt_result.configureColumn(0, 0, 0, 0);
		jt_result.configureColumn(1, 0, 0, 0);
		jt_result.configureColumn(2, 75, 75, 75);
		jt_result.configureColumn(3, 95, 95, 95);
		jt_result.configureColumn(4, 95, 95, 95);
		// The fixed columns subtract 75+95+95+75+100+145+90 = 675, and the rest is split into
		// three with integer division. For example, at width 1000 with no scrollbar: (994-675)/3 =
		// 106, placed between 100 and 500.
		jt_result.configureColumn(5, 100, (width - 75 - 95 - 95 - 75 - 100 - 145 - 90)/3, 500);
		jt_result.configureColumn(6, 100, (width - 75 - 95 - 95 - 75 - 100 - 145 - 90)/3, 500);
		jt_result.configureColumn(7, 100, (width - 75 - 95 - 95 - 75 - 100 - 145 - 90)/3, 500);
		jt_result.configureColumn(8, 75, 75, 75);
		jt_result.configureColumn(9, 100, 100, 100);
		jt_result.configureColumn(10, 145, 145, 145);
		jt_result.configureColumn(11, 90, 90, 90);
	}

	/**
	 * Récupère les valeurs du formulaire.
	 * @return un tableau associatif de critère de recherche.
	 */
	@Override
	public HashMap<Integer, Object> getForm() 
	{
		HashMap<Integer, Object> datas = new HashMap<Integer, Object>();
		
		String dossier_number = jtf_dossier_number.getText();
		// The dossier number is kept only if splitting on dots gives exactly two parts. "12.345"
		// is kept; "12345" and "1.2.3" are dropped, and so is "12.", because split drops trailing
		// empty parts.
		if(!jtf_dossier_number.getText().isEmpty() && jtf_dossier_number.getText().split("\\.").length!=2)
			dossier_number = "";
		if(!dossier_number.isEmpty())
			datas.put(Payment_DBAO.SEARCH_DOSSIER_NUMBER, dossier_number);
		
		if(!jtf_commande_number.getText().isEmpty())
			datas.put(Payment_DBAO.SEARCH_COMMANDE_NUMBER, jtf_commande_number.getText().replaceAll("C", ""));
		
		if(!jtf_facture_number.getText().isEmpty())
			datas.put(Payment_DBAO.SEARCH_FACTURE_NUMBER, jtf_facture_number.getText().replaceAll("F", ""));
		
		if(ctrl_search.getSearchClientModel()!=null)
			datas.put(Payment_DBAO.SEARCH_CLIENT, ctrl_search.getSearchClientModel());
		
		if(!jtf_localisation.getText().isEmpty())
			datas.put(Payment_DBAO.SEARCH_LOCALISATION, jtf_localisation.getText());
		
		// The amount and date bounds are always sent, even when they still equal the full database
		// range.
		datas.put(Payment_DBAO.SEARCH_AMOUNT_MIN, ((Double) js_min_amount.getValue()).doubleValue());
		datas.put(Payment_DBAO.SEARCH_AMOUNT_MAX, ((Double) js_max_amount.getValue()).doubleValue());
		
		// The blank first entry yields a null society criterion, not an absent key.
		datas.put(Payment_DBAO.SEARCH_SOCIETY, (Society) jcb_society.getSelectedItem());
		
		// Spinner dates are wrapped in SDate for the search map.
		datas.put(Payment_DBAO.SEARCH_DATE_MIN, new SDate((Date) js_date_min.getValue()));
		datas.put(Payment_DBAO.SEARCH_DATE_MAX, new SDate((Date) js_date_max.getValue()));
		
		// Both account criteria are null when the blank first entry is selected.
		datas.put(Payment_DBAO.SEARCH_RESP_CHANTIER, (Account) jcb_resp_chantier.getSelectedItem());
		datas.put(Payment_DBAO.SEARCH_RESP_FACTURATION, (Account) jcb_resp_facturation.getSelectedItem());
		
		return datas;
	}
}
