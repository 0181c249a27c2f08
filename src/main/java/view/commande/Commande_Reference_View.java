/*
 * Modal dialog that lists Commande_Reference rows in a single-selection table and hands the chosen
 * row back to its controller. The controller fills the table through setTableModel. Pressing Enter
 * on a selected row reads the Commande_Reference held in the table's column named "Class" and
 * passes it to setSelectedCommandeReference, then closes the dialog. Escape closes it without
 * choosing anything.
 */
package view.commande;

import controller.commande.Commande_Reference_Controller;

import java.awt.BorderLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.ListSelectionModel;

import org.daltedor.fw.db.corrida.model.Commande_Reference;
import org.daltedor.fw.layout.component.STable;
import org.daltedor.fw.layout.contener.SDialog;
import org.daltedor.fw.layout.pane.SOptionPane;
import org.daltedor.fw.layout.pane.SScrollPane;

import table.commande.Search_Commande_Reference_Table;

public class Commande_Reference_View extends SDialog {
	
	private static final long serialVersionUID = -6274392655303062262L;
	/**
	 * Holds this dialog so the anonymous key listener can dispose it.
	 */
	private Commande_Reference_View self = null;

	private STable jt_table;
	
	public Commande_Reference_View(final Commande_Reference_Controller ctrl_commande_reference) {
		super("Commande - Référence", true);
		
		setBounds(100, 100, 500, 500);
		self = this;
		
		SScrollPane jsc_table = new SScrollPane();
		getContentPane().add(jsc_table, BorderLayout.CENTER);

		jt_table = new STable();
		jt_table.setRowHeight(20);
		jt_table.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					if (jt_table.getSelectedRow() != -1) {
						int row = jt_table.getSelectedRow();
						// If no column is named "Class", col stays at 0. If several share that
						// name, the last one found wins. The cast below expects a
						// Commande_Reference in the chosen cell.
						int col = 0;
						for (int i = 0; i < jt_table.getColumnCount(); i++) {
							if (jt_table.getColumnName(i).equals("Class")) {
								col = i;
							}
						}
						ctrl_commande_reference.setSelectedCommandeReference((Commande_Reference) jt_table.getValueAt(row, col));
						self.dispose();
					} else {
						SOptionPane.showErrorMessage("Erreur", "Aucune sélection..");
					}
				} else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					self.dispose();
				}
			}
		});
		jt_table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		jt_table.setFillsViewportHeight(true);
		jsc_table.setViewportView(jt_table);
	}

	/**
	 * Widths are set after the new model is installed, because setting a model can rebuild the
	 * column model and drop earlier settings. The model must have at least four columns, since
	 * column 3 is read directly.
	 */
	public void setTableModel(List<Commande_Reference> commande_references) {
		jt_table.setModel(new Search_Commande_Reference_Table(commande_references));
		
		// Column 0 is pinned to zero width, so it stays in the model but cannot be seen or
		// resized.
		jt_table.getColumnModel().getColumn(0).setPreferredWidth(0);
		jt_table.getColumnModel().getColumn(0).setWidth(0);
		jt_table.getColumnModel().getColumn(0).setMinWidth(0);
		jt_table.getColumnModel().getColumn(0).setMaxWidth(0);
		jt_table.getColumnModel().getColumn(0).setResizable(false);

		// Columns 1 and 3 are fixed at 80px, which leaves column 2 the remaining width.
		jt_table.getColumnModel().getColumn(1).setPreferredWidth(80);
		jt_table.getColumnModel().getColumn(1).setWidth(80);
		jt_table.getColumnModel().getColumn(1).setMinWidth(80);
		jt_table.getColumnModel().getColumn(1).setMaxWidth(80);
		jt_table.getColumnModel().getColumn(1).setResizable(false);

		jt_table.getColumnModel().getColumn(3).setPreferredWidth(80);
		jt_table.getColumnModel().getColumn(3).setWidth(80);
		jt_table.getColumnModel().getColumn(3).setMinWidth(80);
		jt_table.getColumnModel().getColumn(3).setMaxWidth(80);
		jt_table.getColumnModel().getColumn(3).setResizable(false);
	}
}
