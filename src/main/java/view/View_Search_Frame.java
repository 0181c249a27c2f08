/*
 * A base for search internal frames in which subclasses build the form, return its values from
 * getForm and add their input widgets to components. The search button calls search, which
 * disables those widgets through onSearch(false) before passing the form map to the controller,
 * and onSearch(true) enables them again. The erase button calls resetData. setRefine and refine
 * write booleans into the result table's "Refine" column, refresh the model and then sort the rows
 * in descending order by column index 1.
 */
package view;

import controller.Search_Controller;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.DefaultRowSorter;
import javax.swing.RowSorter;
import javax.swing.RowSorter.SortKey;
import javax.swing.SortOrder;
import javax.swing.table.AbstractTableModel;

import org.daltedor.fw.layout.component.SButton;
import org.daltedor.fw.layout.component.SLabel;
import org.daltedor.fw.layout.component.STable;
import org.daltedor.fw.layout.contener.SInternalFrame;

public abstract class View_Search_Frame extends SInternalFrame {

	private static final long serialVersionUID = -2992435586150887507L;

	protected Search_Controller ctrl_search = null;

	/**
	 * The list starts empty, so onSearch has no effect until a subclass adds widgets to it.
	 */
	protected List<Component> components;

	protected STable jt_result;

	protected SLabel jl_number_of_result;

	protected SButton jb_search;

	protected SButton jb_erase;

	public View_Search_Frame( String title, Search_Controller ctrl_search) {
		super(title);
		this.ctrl_search = ctrl_search;
		components = new ArrayList<Component>();
		// The label starts at zero and is never updated in this class.
		jl_number_of_result = new SLabel("0 résultat(s)", SLabel.TYPE_COMMUN);

		jb_search = new SButton("Rechercher", "Lancer la recherche");
		jb_search.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				search();
			}
		});

		jb_erase = new SButton("Effacer", "Effacter le formulaire");
		jb_erase.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				resetData();
			}
		});
	}

	public abstract HashMap<Integer, Object> getForm();
	
	public abstract void resetData();

	public abstract void configureColumn();

	public void search() {
		// The widgets are disabled before the form is read and sent to the controller.
		onSearch(false);
		ctrl_search.search(getForm());
	}

	/**
	 * Values are compared with view row positions; for example, with four rows and values [0, 2],
	 * the rows at view positions 0 and 2 get true and the other two get false. Each value is
	 * written at the index that convertRowIndexToModel returns for view row i.
	 */
	public void setRefine(List<Integer> values) {
		int column = -1;
		for (int i = 0; i < jt_result.getColumnCount(); i++) {
			if ( jt_result.getColumnName(i).equals("Refine") ) {
				column = i;
			}
		}
		for (int i = 0; i < jt_result.getRowCount(); i++) {
			boolean contain = false;
			for (int value : values) {
				if ( value == i ) {
					contain = true;
				}
			}
			jt_result.setValueAt( contain, jt_result.convertRowIndexToModel(i), column );
		}
		((AbstractTableModel) jt_result.getModel()).fireTableDataChanged();
		DefaultRowSorter<?, ?> sorter = ((DefaultRowSorter<?, ?>) jt_result.getRowSorter());
		ArrayList<SortKey> list = new ArrayList<RowSorter.SortKey>();
		// The sort key is the fixed column index 1, not the Refine column found above, and the row
		// sorter must be a DefaultRowSorter for the cast to work.
		list.add(new SortKey(1, SortOrder.DESCENDING));
		sorter.setSortKeys(list);
		sorter.sort();
	}

	/**
	 * Every Refine cell is cleared to false and the table is re-sorted before the controller
	 * refines with the current form values.
	 */
	public void refine() {
		int column = -1;
		for (int i = 0; i < jt_result.getColumnCount(); i++) {
			if ( jt_result.getColumnName(i).equals("Refine") ) {
				column = i;
			}
		}
		for (int i = 0; i < jt_result.getRowCount(); i++) {
			jt_result.setValueAt(false, jt_result.convertRowIndexToModel(i), column);
		}
		((AbstractTableModel) jt_result.getModel()).fireTableDataChanged();
		DefaultRowSorter<?, ?> sorter = ((DefaultRowSorter<?, ?>) jt_result.getRowSorter());
		ArrayList<SortKey> list = new ArrayList<RowSorter.SortKey>();
		list.add(new SortKey(1, SortOrder.DESCENDING));
		sorter.setSortKeys(list);
		sorter.sort();
		this.ctrl_search.refine( getForm() );
	}
	
	public void onSearch(boolean isEnabled) {
		for (Component c : components) {
			c.setEnabled(isEnabled);
		}
	}

}
