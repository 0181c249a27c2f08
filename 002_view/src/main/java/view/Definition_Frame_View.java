/*
 * Abstract internal frame for listing and editing records. The left panel holds a table and an
 * "Ajouter" button, and the right panel jp_form is left for subclasses to fill. A double-click
 * stores the clicked row object in model and calls configure. "Ajouter" clears model to null and
 * then calls configure, so configure must build a creation form for null and an edit form
 * otherwise. jb_validate calls validation, but this constructor never adds it to a container, so
 * subclasses have to place it, likely inside jp_form.
 */
package view;

import controller.definition.Definition_Frame_Controller;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.border.MatteBorder;

import net.miginfocom.swing.MigLayout;

import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.layout.component.SButton;
import org.daltedor.fw.layout.component.SLabel;
import org.daltedor.fw.layout.component.STable;
import org.daltedor.fw.layout.contener.SInternalFrame;
import org.daltedor.fw.layout.pane.SPanel;
import org.daltedor.fw.layout.pane.SScrollPane;

public abstract class Definition_Frame_View extends SInternalFrame{
	
	//***************************************************************
	//	Attribut
	//***************************************************************
	
	private static final long serialVersionUID = 4574880961214446499L;
	
	// Controleur
	protected Definition_Frame_Controller ctrl_definition;
	
	protected STable jt_table;
	protected SPanel jp_form;
	protected SLabel jl_title;
	protected SButton jb_validate;

	/**
	 * null means a new record is being entered; otherwise it holds the record being edited. Both
	 * handlers set it right before configure runs.
	 */
	protected DBModel model = null; 

	//***************************************************************
	//	Constructeur
	//***************************************************************
	
	public Definition_Frame_View(Definition_Frame_Controller ctrl_definition , String title){
		super(title);
		
		this.ctrl_definition = ctrl_definition;
		
		// Two columns with no gaps: the left sizes to its content, the right starts at 500px and
		// grows. The single row grows with the frame.
		this.jp_main_content.setLayout(new MigLayout("gap 0px 0px, insets 0px 0px", "[][500px,grow]", "[grow]"));

		SPanel panel = new SPanel();
		// A 1px black border on the right edge only, drawing a line between the list and the form.
		panel.setBorder(new MatteBorder(0, 0, 0, 1, (Color) new Color(0, 0, 0)));
		this.jp_main_content.add(panel, "cell 0 0,grow");
		// The first row, holding the table, takes all extra height; the second row keeps the
		// button at its natural height.
		panel.setLayout(new MigLayout("gap 0px 0px, insets 1px 5px", "[]", "[grow][]"));

		SScrollPane scrollPane = new SScrollPane();
		panel.add(scrollPane, "cell 0 0,grow");
		
		this.jt_table = new STable(){
			
			private static final long serialVersionUID = -1305021117160543286L;

			public void rightClick(Object object, MouseEvent event) {}
			public void simpleLeftClick(Object object) { }
			public void doubleLeftClick(Object object) { 
				// The clicked object is cast to DBModel, so the table model installed by a
				// subclass must yield DBModel values.
				model = (DBModel) object;
				configure();
			}
		};
		scrollPane.setViewportView(this.jt_table);
		
		SButton jb_add = new SButton("Ajouter", "Ajouter un élément");
		jb_add.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Clearing model before configure keeps a previously double-clicked record from
				// being edited when the user asks to add one.
				model = null;
				configure();
			}
		});
		panel.add(jb_add, "cell 0 1,alignx center");

		
		this.jp_form = new SPanel();
		this.jp_main_content.add(this.jp_form, "cell 1 0,grow");
		
		this.jb_validate = new SButton("Valider", "Valider la saisie");
		this.jb_validate.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				validation();
			}
		});		
		
	}
	
	
	//***************************************************************
	//	Methodes
	//***************************************************************

	// Methode qui permet de creer la JTable
	public abstract void updateTable();
	
	// Methode qui permet de creer le JPanel du JFrame
	public abstract void configure();
	
	// Methode qui permet la verification des champs
	public abstract String verification();
	
	// Methode qui permet d'effectuer l'enregistrement
	public abstract void validation();
}
