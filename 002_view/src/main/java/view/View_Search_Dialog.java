/*
 * Abstract search dialog. Every key release in the text field sends the full text to the
 * controller's search, and the subclass's setTableModel fills the table with the results. A
 * double-click and the "Valider" button run the same selection logic. They take the selected row,
 * or row 0 when nothing is selected and exactly one row exists. They then read the value in the
 * column named "Class", pass it to setSelectedModel as a DBModel, and dispose the dialog.
 */
package view;

import controller.Search_Dialog_Controller;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.ListSelectionModel;

import net.miginfocom.swing.MigLayout;

import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.layout.component.SButton;
import org.daltedor.fw.layout.component.STable;
import org.daltedor.fw.layout.component.STextField;
import org.daltedor.fw.layout.contener.SDialog;
import org.daltedor.fw.layout.pane.SOptionPane;
import org.daltedor.fw.layout.pane.SScrollPane;

public abstract class View_Search_Dialog extends SDialog{

	//***************************************************************
	//	Attribut
	//***************************************************************
	
	private static final long serialVersionUID = 3894684294157956892L;
	
	//attributs
	protected STextField jtf_search = null;
	protected STable 			jt_table = null;
	protected SButton  	  		jb_validate;
	
	
	
	//***************************************************************
	//	Constructeur
	//***************************************************************
	
	public View_Search_Dialog(Search_Dialog_Controller ctrl_search_dialog, String title){
		super(title,true);
		
		// Inside the anonymous table and listener classes, this would refer to those objects, so
		// self is what lets them dispose the dialog.
		final View_Search_Dialog self = this;
		
		this.getContentPane().setLayout(new MigLayout("", "[grow]", "[][grow][]"));
		
		jtf_search = new STextField("");
		jtf_search.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent event) {
				// Fires on every key release, including arrows and modifier keys, and always
				// passes the whole current text, not the key typed.
				ctrl_search_dialog.search(jtf_search.getText());
			}
		});
		this.getContentPane().add(jtf_search, "cell 0 0,growx");
		
		
		jt_table = new STable(){
			private static final long serialVersionUID = 2632110421306239364L;
			
			public void rightClick(Object object, MouseEvent event) {	}
			public void simpleLeftClick(Object object) { }
			public void doubleLeftClick(Object object) {
				
				// Rejected unless a row is selected or the table holds exactly one row. With zero
				// rows and no selection, 0 != 1, so the error is shown.
				if (jt_table.getSelectedRow() == -1 && jt_table.getRowCount() != 1 ){
					SOptionPane.showErrorMessage("Erreur", "Aucune sélection..");
					return;
				}
				
				// Example: no selection and a single result row gives -1 from getSelectedRow, so
				// line becomes 0.
				int line = ( jt_table.getSelectedRow() == -1 ? 0 : jt_table.getSelectedRow());
				
				// Defaults to column 0 when no header is named "Class"; if several match, the last
				// one wins. Get_Client_Table puts "Class" at index 0.
				int column = 0;
				for(int i = 0; i < jt_table.getColumnCount(); i++){
					if (jt_table.getColumnName(i).equals("Class"))
						column = i;
				}
				
				// The value is cast to DBModel, so the "Class" column must hold model objects, as
				// Get_Client_Table's column 0 does.
				ctrl_search_dialog.setSelectedModel((DBModel) jt_table.getValueAt(line, column));
				self.dispose();
			}
		};
		// Single selection makes getSelectedRow identify the one chosen row.
		jt_table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		jt_table.setFillsViewportHeight(true);
		
		
		jb_validate = new SButton("Valider", "Valider la sélection");
		jb_validate.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				
				// Same rule and lookup as doubleLeftClick, so the button and a double-click pick
				// the same model.
				if (jt_table.getSelectedRow() == -1 && jt_table.getRowCount() != 1 ){
					SOptionPane.showErrorMessage("Erreur", "Aucune sélection..");
					return;
				}
				
				int line = (jt_table.getSelectedRow() == -1 ? 0 : jt_table.getSelectedRow());
				
				int column = 0;
				for(int i = 0; i < jt_table.getColumnCount(); i++){
					if (jt_table.getColumnName(i).equals("Class"))
						column = i;
				}
				
				ctrl_search_dialog.setSelectedModel((DBModel) jt_table.getValueAt(line, column));
				self.dispose();
			}
		});
		
		
		SScrollPane scrollPane = new SScrollPane();
		this.getContentPane().add(scrollPane, "cell 0 1,grow");
		scrollPane.setViewportView(jt_table);
		
		this.getContentPane().add(jb_validate, "cell 0 2,alignx center");
	}

	//***************************************************************
	//	Methodes
	//***************************************************************
	
	public void setValue(String value){
		// Setting text this way produces no key event, so no search runs until the user next
		// releases a key.
		jtf_search.setText(value);
	}
	
	/** Methode qui permet de remplir la table avec une liste de model */
	public abstract void setTableModel(List<DBModel> datas);
}
