/*
 * Builds the application's menu bar and routes every item click to the Application_Controller.
 * Each item is a field; during init, configureItem registers this bar as that item's listener and
 * appends it to its menu. The constructor stores the controller before running init.
 * actionPerformed matches the event source against the item fields by identity and calls the
 * matching controller action, usually openView with a view constant.
 */
package view;

import controller.history.Application_Controller;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JMenuBar;
import javax.swing.KeyStroke;

import org.daltedor.fw.db.corrida.dao.Definition_DBAO;
import org.daltedor.fw.layout.menu.SMenu;
import org.daltedor.fw.layout.menu.SMenuItem;

/**
 * Toolbar menu of the application
 */
public class Menu_View extends JMenuBar implements ActionListener 
{
	private static final long serialVersionUID = -6365360721436980348L;
	
	/**
	 * Target of every action dispatched by actionPerformed.
	 */
	private Application_Controller ctrl_application;
	
	//-----File-----
	private SMenu menu_fichier = new SMenu("Fichier");
	private SMenuItem item_fichier_deconnexion = new SMenuItem("Deconnexion");
	private SMenuItem item_fichier_fermer = new SMenuItem("Fermer");
	//---------------------------

	//-----Add-----
	private SMenu menu_ajout = new SMenu("Ajout");
	private SMenuItem item_ajout_client = new SMenuItem("Client");
	//---------------------------
	
	//-----Search-----
	private SMenu menu_recherche = new SMenu("Recherche");
	
		/**
		 * Commande and Facture are submenus nested inside Recherche, each holding a general and a
		 * specific search item.
		 */
		private SMenu menu_recherche_commande = new SMenu("Commande");
		private SMenuItem item_recherche_commande_generale = new SMenuItem("Générale");
		private SMenuItem item_recherche_commande_specific = new SMenuItem("Spécifique");
		
		private SMenu menu_recherche_facture = new SMenu("Facture");
		private SMenuItem item_recherche_facture_generale = new SMenuItem("Générale");
		private SMenuItem item_recherche_facture_specific = new SMenuItem("Spécifique");
		
		/**
		 * These two sit directly in Recherche rather than in a submenu.
		 */
		private SMenuItem item_recherche_payment = new SMenuItem("Paiement");
		private SMenuItem item_recherche_client = new SMenuItem("Client");
	//---------------------------
		
	//-----Export-----
	private SMenu menu_export = new SMenu("Export");
	private SMenuItem item_export_facture_mois = new SMenuItem("Factures par mois");
	private SMenuItem item_export_factures = new SMenuItem("Factures");
	private SMenuItem item_export_notes = new SMenuItem("Notes");
	//---------------------------
	
	//-----Definition-----
	private SMenu menu_definition = new SMenu("Définitions");
	private SMenuItem item_definition_state = new SMenuItem("Etat");
	private SMenuItem item_definition_reference = new SMenuItem("Référence");
	private SMenuItem item_definition_commande_reference = new SMenuItem("Désignation des commandes");
	/**
	 * Facture category and payment type open the generic DEFINITION_VIEW with a Definition_DBAO
	 * key and a label, while the other definition items open their own views.
	 */
	private SMenuItem item_definition_facture_category = new SMenuItem("Catégorie des factures");
	private SMenuItem item_definition_payment_mode = new SMenuItem("Moyen de Paiement");
	private SMenuItem item_definition_payment_type = new SMenuItem("Type de Paiement");
	//---------------------------
	
	//-----Help-----
	private SMenu menu_aide = new SMenu("Aide");
	/**
	 * Bound to Ctrl+N in init; it opens no view and instead re-centres the open internal frames.
	 */
	private SMenuItem item_aide_centre = new SMenuItem("Recentrer les vues");
	//---------------------------
	
	public Menu_View(Application_Controller ctrl_application) 
	{
		// Stored before init so the field is set before any item can fire.
		this.ctrl_application = ctrl_application;
		
		this.init();
	}
	
	/**
	 * Configure a menu item: add the ActionListener and add the item to its menu
	 * @param menu The menu of a item
	 * @param item The item of a menu
	 */
	private void configureItem(SMenu menu, SMenuItem item)
	{
		// The bar is the single listener for every item, so an item added here without a matching
		// branch in actionPerformed does nothing when clicked.
		item.addActionListener(this);
		// Items are appended, so the order of configureItem calls in init is the order shown in
		// each menu.
		menu.add(item);
	}
	
	/**
	 * Initialize the menu and add items
	 */
	private void init()
	{
		//Fichier
		configureItem(menu_fichier, item_fichier_deconnexion);
		// Separates Deconnexion from Fermer so logging out and closing are not adjacent clicks.
		menu_fichier.addSeparator();

		configureItem(menu_fichier, item_fichier_fermer);
		
		this.add(menu_fichier);
		
		//Ajout
		configureItem(menu_ajout, item_ajout_client);
		this.add(menu_ajout);
		
		//Recherche
			//Commande
			configureItem(menu_recherche_commande, item_recherche_commande_generale);
			configureItem(menu_recherche_commande, item_recherche_commande_specific);
			
		// Adding a menu to a menu gives two levels, for example Recherche > Commande > Générale.
		menu_recherche.add(menu_recherche_commande);
		
			//Facture
			configureItem(menu_recherche_facture, item_recherche_facture_generale);
			configureItem(menu_recherche_facture, item_recherche_facture_specific);
		
		menu_recherche.add(menu_recherche_facture);
		
		// Separators split Recherche into three groups: the two submenus, payments, and clients.
		menu_recherche.addSeparator();
		
		configureItem(menu_recherche, item_recherche_payment);
		menu_recherche.addSeparator();

		configureItem(menu_recherche, item_recherche_client);
		// Menus appear left to right in the order of these add calls: Fichier, Ajout, Recherche,
		// Export, Définitions, Aide.
		this.add(menu_recherche);
		
		//Export
		configureItem(menu_export, item_export_facture_mois);
		menu_export.addSeparator();

		configureItem(menu_export, item_export_factures);
		menu_export.addSeparator();

		configureItem(menu_export, item_export_notes);
		this.add(menu_export);
		
		//Definition
		configureItem(menu_definition, item_definition_state);
		// Separators group the definitions as state, references, facture category, then the two
		// payment items.
		menu_definition.addSeparator();
		
		configureItem(menu_definition, item_definition_reference);
		configureItem(menu_definition, item_definition_commande_reference);
		
		menu_definition.addSeparator();
		configureItem(menu_definition, item_definition_facture_category);

		menu_definition.addSeparator();
		configureItem(menu_definition, item_definition_payment_mode);
		configureItem(menu_definition, item_definition_payment_type);
		
		this.add(menu_definition);
				
		//Aide
		configureItem(menu_aide, item_aide_centre);
		
			// The accelerator fires the item even while the Aide menu is closed.
			item_aide_centre.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, ActionEvent.CTRL_MASK));
		
		this.add(menu_aide);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Compared with == below; this works because each item field is a distinct instance
		// created once.
		Object source = e.getSource();
		
		// The first matching branch wins; a source that matches no item falls through and nothing
		// happens.
		if (source == item_fichier_deconnexion)
			ctrl_application.deconnection();
		else if (source == item_fichier_fermer)
			ctrl_application.closeApplication();
		else if (source == item_ajout_client)
			ctrl_application.openView(Application_Controller.ADD_CLIENT, null, null);
		else if (source == item_recherche_commande_generale)
			ctrl_application.openView(Application_Controller.SEARCH_COMMANDE_VIEW, null, null);
		else if (source == item_recherche_commande_specific)
			ctrl_application.openView(Application_Controller.SEARCH_COMMANDE_SPECIFIC_VIEW, null, null);
		else if (source == item_recherche_facture_generale)
			ctrl_application.openView(Application_Controller.SEARCH_FACTURE_VIEW, null, null);
		else if (source == item_recherche_facture_specific)
			ctrl_application.openView(Application_Controller.SEARCH_FACTURE_SPECIFIC_VIEW, null, null);
		else if (source == item_recherche_payment)
			ctrl_application.openView(Application_Controller.SEARCH_PAYMENT_VIEW, null, null);
		else if (source == item_recherche_client)
			ctrl_application.openView(Application_Controller.SEARCH_CLIENT_VIEW, null, null);
		else if (source == item_export_facture_mois)
			ctrl_application.openView(Application_Controller.EXPORT_FACTURE_MONTH, null, null);
		else if (source == item_export_factures)
			ctrl_application.openView(Application_Controller.EXPORT_FACTURES, null, null);
		else if (source == item_export_notes)
			ctrl_application.openView(Application_Controller.EXPORT_NOTES);
		else if (source == item_definition_state)
			ctrl_application.openView(Application_Controller.STATE_VIEW, null, null);
		else if (source == item_definition_reference)
			ctrl_application.openView(Application_Controller.REFERENCE_VIEW, null, null);
		else if (source == item_definition_commande_reference)
			ctrl_application.openView(Application_Controller.COMMANDE_REFERENCE_VIEW, null, null);
		else if (source == item_definition_facture_category)
			ctrl_application.openView(Application_Controller.DEFINITION_VIEW, Definition_DBAO.FACT_CATEGORY, "une catégorie de facture");
		else if (source == item_definition_payment_mode)
			ctrl_application.openView(Application_Controller.PAYMENT_MODE_VIEW, null, null);
		else if (source == item_definition_payment_type)
			ctrl_application.openView(Application_Controller.DEFINITION_VIEW, Definition_DBAO.PAYMENT_TYPE, "un type de paiement");
		else if (source == item_aide_centre)
		{
			// Calls the main window's reconfigureView, which shrinks frames wider or taller than
			// the window allows and centres each one.
			this.ctrl_application.getView().reconfigureView();
		}
	}

}
