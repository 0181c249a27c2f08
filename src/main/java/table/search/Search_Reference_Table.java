/*
 * Exposes a list of Reference rows to a JTable in two columns: the Reference object, which
 * renderers and callers read back, then its original text. getColumnClass tells the table which
 * renderer to use for each column.
 */
package table.search;

import java.util.List;

import javax.swing.table.AbstractTableModel;

import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.db.corrida.model.Reference;

/**
 * Read-only model over references (Reference_View, Search_Reference_View). Rows arrive as DBModel
 * and are cast on every cell read.
 */
public class Search_Reference_Table extends AbstractTableModel {

	private static final long serialVersionUID = 4393988485779673713L;

	private final String[] entetes = { "Class", "Référence" };

	private List<DBModel> references;

	public Search_Reference_Table(List<DBModel> references) {
		// The list is held, not copied here, so getRowCount follows its size.
		this.references = references;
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
		return references.size();
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// Each read casts again, so a row of another DBModel type throws ClassCastException.
		final Reference reference = (Reference) references.get(rowIndex);

		switch (columnIndex) {
			case 0:
				return reference;
			case 1:
				return reference.getOriginalText();
			default:
				throw new IllegalArgumentException();
		}
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		switch (columnIndex) {
			case 0:
				return Reference.class;
			case 1:
				return String.class;
			default:
				return Object.class;
		}
	}
}
