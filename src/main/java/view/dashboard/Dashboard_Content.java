package view.dashboard;

import controller.history.Application_Controller;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.MatteBorder;

import net.miginfocom.swing.MigLayout;

import org.daltedor.fw.layout.component.SButton;
import org.daltedor.fw.layout.component.SLabel;
import org.daltedor.fw.layout.component.STable;
import org.daltedor.fw.layout.pane.SPanel;
import org.daltedor.fw.layout.pane.SScrollPane;

/**
 * Classe qui implémente une abstraction de la vue d'une table.
 * On retrouve dans cette vue une table, ainsi que 2 boutons (1 option, 1 update) et une étiquette (titre)
 */
public abstract class Dashboard_Content extends SPanel {
	
	private static final long serialVersionUID = 6635163272318604419L;
	protected STable jt_table;
	protected SScrollPane jsp_table;
	protected SLabel jl_title;
	protected SButton jb_option;
	protected SButton jb_update;

	/**
	 * Le constructeur par défaut de la classe
	 * @param ctrl_application : le controller général de l'application
	 * @param title : le titre de la vue
	 * @param left_button_active : afficher ou non le bouton en haut à gauche de la vue
	 */
	public Dashboard_Content(Application_Controller ctrl_application, String title, boolean left_button_active){
		// Resizing calls updateModelSize on every size change, possibly before any model has been
		// set, so implementations must allow an empty table.
		addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent event) {
				updateModelSize();
			}
		});
		
		setBorder(new MatteBorder(1, 1, 1, 1, new Color(0, 0, 0)));
		// Negative gaps overlap neighbouring borders by one pixel, so no double lines appear.
		setLayout(new MigLayout("fill, insets 0, gap -1px -1px", "[][][456px,grow][]", "[][428px,grow]")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		
		jb_option = new SButton(""); //$NON-NLS-1$
		jb_option.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				openOptionMenu();
			}
		});
		jb_option.setIcon(new ImageIcon(Dashboard_Content.class.getResource("/javax/swing/plaf/metal/icons/sortDown.png"))); //$NON-NLS-1$
		// A hidden option button is still added, so the title and table keep their columns.
		if(!left_button_active)
			jb_option.setVisible(false);
		add(jb_option, "cell 1 0,growy"); //$NON-NLS-1$
		
		jl_title = new SLabel(title, SLabel.TYPE_TITLE_BOLD);
		add(jl_title, "cell 2 0,alignx center"); //$NON-NLS-1$
		
		jb_update = new SButton("", "Actualiser");
		jb_update.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Each refresh runs setModel on a new thread, not the event thread. Quick clicks
				// can therefore run refreshes at the same time, and implementations must hand
				// Swing updates back to the event thread.
				new Thread(new Runnable() {
					public void run() {
						setModel();
					}
				}).start();
			}
		});
		// The absolute resource path makes the lookup class irrelevant. The icon must exist in the
		// runtime's resources or the ImageIcon cannot be built.
		jb_update.setIcon(new ImageIcon(Dashboard_View.class.getResource("/com/sun/javafx/scene/web/skin/Redo_16x16_JFX.png"))); //$NON-NLS-1$
		add(jb_update, "cell 3 0");
		
		jt_table = new STable(){
			
			private static final long serialVersionUID = -2353027366654397757L;

			// Row clicks are routed to the abstract hooks with the object found under the click.
			public void rightClick(Object object, MouseEvent event){
				openMenu(object, event);
			}
			public void doubleLeftClick(Object object){
				openView(object);
			}
			
		};
		jt_table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// With auto-resize off, columns keep their set widths and a horizontal scrollbar appears
		// instead. Fitting the view is left to updateModelSize.
		jt_table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		// Once the user sorts, view row indices differ from model indices, so any mapping from a
		// row to its object must convert between them.
		jt_table.setAutoCreateRowSorter(true);
		jsp_table = new SScrollPane();
		
		jsp_table.setViewportView(jt_table);
		jsp_table.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		jsp_table.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		
		add(jsp_table, "cell 1 1 3 1,grow"); //$NON-NLS-1$
		jsp_table.setViewportView(jt_table);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
			}
		});
		
	}
	
	/**
	 * Méthode abstraite pour remplir la table avec le modèle correspondant
	 */
	public abstract void setModel();
	
	/**
	 * Méthode abstraite pour mettre à jour la taille de la table (correspond à la taille de la vue).
	 */
	public abstract void updateModelSize();
	
	/**
	 * Méthode abstraite pour ouvrir une vue de l'objet sélectionné
	 * @param object : l'objet dont la vue doit être ouverte
	 */
	public abstract void openView(Object object);
	
	/**
	 * Méthode abstraite pour ouvrir un menu au clic droit de la table. 
	 * @param object : l'objet sélectionné
	 * @param event : l'événement souris du clic
	 */
	public abstract void openMenu(Object object, MouseEvent event);
	
	/**
	 * Méthode abstraite pour ouvrir un menu au clic du bouton "option" en haut à gauche
	 */
	public abstract void openOptionMenu();

}
