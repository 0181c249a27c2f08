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

/**
 * Abstract class for definition views<br>
 * 
 * A table of the existing models on the left and an edit form on the right
 */
public abstract class Definition_Frame_View extends SInternalFrame
{
	private static final long serialVersionUID = 4574880961214446499L;
	
	protected Definition_Frame_Controller ctrl_definition;
	
	protected STable jt_table;
	protected SPanel jp_form;
	protected SLabel jl_title;
	protected SButton jb_validate;
	
	/**
	 * Null means the form creates a new element. It is set by a double-click on a row and cleared
	 * by the Ajouter button.
	 */
	protected DBModel model = null;
	
	/**
	 * Initialize the view
	 * @param ctrl_definition The controller definition
	 * @param title The title of the view
	 */
	public Definition_Frame_View(Definition_Frame_Controller ctrl_definition, String title)
	{
		super(title);
		
		this.ctrl_definition = ctrl_definition;
		
		//Configuration View
		this.jp_main_content.setLayout(new MigLayout("gap 0px 0px, insets 0px 0px", "[][500px,grow]", "[grow]"));
		
			// Left column: the table and the add button. The 1 px right border separates it from
			// the form column.
			SPanel panel = new SPanel();
			panel.setBorder(new MatteBorder(0, 0, 0, 1, new Color(0, 0, 0)));
			jp_main_content.add(panel, "cell 0 0,grow");

			panel.setLayout(new MigLayout("gap 0px 0px, insets 1px 5px", "[]", "[grow][]"));
			
				SScrollPane scrollPane = new SScrollPane();
				panel.add(scrollPane, "cell 0 0,grow");
				
					jt_table = new STable()
					{
						private static final long serialVersionUID = -1305021117160543286L;
	
						@Override
						public void rightClick(Object object, MouseEvent arg0) { }
						
						@Override
						public void doubleLeftClick(Object object) 
						{
							// Rows must be DBModel instances for this cast to work. configure()
							// then builds the form for the chosen model.
							model = (DBModel) object;
							configure();
						}
						
						@Override
						public void simpleLeftClick(Object object) { }
					};
				scrollPane.setViewportView(jt_table);

				SButton jb_add = new SButton("Ajouter", "Ajouter un élément");
				jb_add.addActionListener(new ActionListener() 
				{
					@Override
					public void actionPerformed(ActionEvent e) 
					{
						// Cleared before configure() so the form is built empty, for creation.
						model = null;
						configure();
					}
				});
				panel.add(jb_add, "cell 0 1,alignx center");
				
			jp_form = new SPanel();
			jp_main_content.add(jp_form, "cell 1 0,grow");
			
				// Created and wired here but not added to any container in this class.
				jb_validate = new SButton("Valider", "Valider la saisie");
				jb_validate.addActionListener(new ActionListener() 
				{
					@Override
					public void actionPerformed(ActionEvent e) 
					{
						validation();
					}
				});
	}

	/**
	 * Update the jtable view
	 */
	public abstract void updateTable();

	/**
	 * Prepare the form configuration
	 */
	public abstract void configure();
	
	/**
	 * Verify the fill of mandatory fields in the form for each model definitions
	 * @return Return the error label if the verification is failed, else return null
	 */
	public abstract String verification();
	
	/**
	 * Validate the form input, called by the validate button
	 */
	public abstract void validation();
}
