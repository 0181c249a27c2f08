/*
 * A modal search dialog in which each key release in the text field sends the field's current text
 * to the controller, and subclasses show the results through setTableModel in a single-selection
 * table inside a scroll pane. A double-click on the table or the validate button picks the DBModel
 * from the "Class" column of the chosen row, hands it to the controller through setSelectedModel
 * and disposes the dialog. If the table has no selection and does not hold exactly one row, an
 * error message is shown and the dialog stays open.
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

public abstract class View_Search_Dialog extends SDialog {

	private static final long serialVersionUID = 3894684294157956892L;

	protected STextField jtf_search = null;

	protected STable jt_table = null;

	protected SButton jb_validate;
	
	public View_Search_Dialog(final Search_Dialog_Controller ctrl_search_dialog, String title) {
		super(title, true);
		final View_Search_Dialog self = this;
		getContentPane().setLayout(new MigLayout("", "[grow]", "[][grow][]"));
		jtf_search = new STextField("");
		// The search runs on key release, so the text already contains the typed character; every
		// key release runs a new search, including keys such as arrows that do not change the
		// text.
		jtf_search.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				ctrl_search_dialog.search( jtf_search.getText() );
			}
		});
		getContentPane().add(jtf_search, "cell 0 0,growx");

		jt_table = new STable() {
			private static final long serialVersionUID = 2632110421306239364L;

			public void rightClick(Object data, MouseEvent e) {
			}

			public void doubleLeftClick(Object data) {
				// Either a selected row or a table of exactly one row is accepted, so a single
				// result can be confirmed without clicking it; in that case the row falls back to
				// index 0.
				if ( jt_table.getSelectedRow() != -1 || jt_table.getRowCount() == 1 ) {
					int row = jt_table.getSelectedRow() == -1 ? 0 : jt_table.getSelectedRow();
					int column = 0;
					// The scan keeps the last column whose header is exactly "Class" and uses
					// column 0 when none matches; the cell found there must hold a DBModel or the
					// cast fails.
					for (int i = 0; i < jt_table.getColumnCount(); i++) {
						if ( jt_table.getColumnName(i).equals("Class") ) {
							column = i;
						}
					}
					ctrl_search_dialog.setSelectedModel( ((DBModel) jt_table.getValueAt(row, column) ) );
					// The dialog is disposed only after the controller has received the model.
					self.dispose();
				}
				else {
					SOptionPane.showErrorMessage("Erreur", "Aucune sélection..");
				}
			}

			public void simpleLeftClick(Object data) {
			}
		};
		jt_table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		jt_table.setFillsViewportHeight(true);

		jb_validate = new SButton("Valider", "Valider la sélection");
		jb_validate.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// This applies the same selection rule and column lookup as doubleLeftClick, so
				// the button and a double-click give the same result.
				if ( jt_table.getSelectedRow() != -1 || jt_table.getRowCount() == 1 ) {
					int row = jt_table.getSelectedRow() == -1 ? 0 : jt_table.getSelectedRow();
					int column = 0;
					for (int i = 0; i < jt_table.getColumnCount(); i++) {
						if ( jt_table.getColumnName(i).equals("Class") ) {
							column = i;
						}
					}
					ctrl_search_dialog.setSelectedModel( ((DBModel) jt_table.getValueAt(row, column) ) );
					self.dispose();
				}
				else {
					SOptionPane.showErrorMessage("Erreur", "Aucune sélection..");
				}
			}
		});

		SScrollPane scrollPane = new SScrollPane();
		getContentPane().add(scrollPane, "cell 0 1,grow");
		scrollPane.setViewportView(jt_table);
		getContentPane().add(jb_validate, "cell 0 2,alignx center");
	}

	/**
	 * Subclasses fill jt_table from the list, and the table needs a "Class" column whose cells
	 * hold the DBModel values, because the selection is read back from that column.
	 */
	public abstract void setTableModel(List<DBModel> list);

	/**
	 * setText raises no key event, so this only fills the field and does not start a search.
	 */
	public void setValue(String value) {
		this.jtf_search.setText(value);
	}
	
}
