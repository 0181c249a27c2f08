/*
 * Read-only Swing table model that lists payment modes, casting each row to Payment_Mode when it
 * is read. Its columns give the object itself, its short and long texts, and its society.
 */
package table.search;

import java.util.List;

import javax.swing.table.AbstractTableModel;

import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.db.corrida.model.Payment_Mode;

public class Search_Payment_Mode_Table extends AbstractTableModel {

	private static final long serialVersionUID = 4393988485779673713L;

	private final String[] entetes = { "Class", "Texte court", "Texte long", "Société" };

	/**
	 * This list is held by reference, so the row count follows any later change to it.
	 */
	private List<DBModel> pms;

	public Search_Payment_Mode_Table(List<DBModel> pms) {
		this.pms = pms;
	}

	@Override
	public int getColumnCount() {
		return entetes.length;
	}

	@Override
	public String getColumnName(int columnIndex) {
		return entetes[columnIndex];
	}

	@Override
	public int getRowCount() {
		return pms.size();
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// A list element that is not a Payment_Mode throws ClassCastException here, at read time
		// rather than at construction.
		final Payment_Mode pm = (Payment_Mode) pms.get(rowIndex);

		switch (columnIndex) {
			case 0:
				return pm;
			case 1:
				return pm.getShortValue();
			case 2:
				return pm.getLongValue();
			case 3:
				return pm.getSociety();
			default:
				throw new IllegalArgumentException();
		}
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		switch (columnIndex) {
			case 0:
				return Payment_Mode.class;
			case 1:
				return String.class;
			case 2:
				return String.class;
			case 3:
				return String.class;
			default:
				return Object.class;
		}
	}
}
