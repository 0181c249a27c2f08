/*
 * Exposes a list of Definition rows to a JTable in two columns: the Definition object itself, for
 * renderers and selection to read, then its name. getColumnClass tells the table which renderer to
 * use for each column.
 */
package table.search;

import java.util.List;

import javax.swing.table.AbstractTableModel;

import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.db.corrida.model.Definition;

/**
 * Read-only model over the definitions of one family (Definition_View). Rows arrive as DBModel
 * and are cast on every cell read.
 */
public class Search_Definition_Table extends AbstractTableModel {

	private static final long serialVersionUID = 4393988485779673713L;

	private final String[] entetes = { "Class", "Texte" };

	private List<DBModel> definitions;

	public Search_Definition_Table(List<DBModel> definitions) {
		// The caller's list is kept as is, so the row count follows its size.
		this.definitions = definitions;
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
		return definitions.size();
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// A row holding another DBModel type throws ClassCastException here.
		final Definition definition = (Definition) definitions.get(rowIndex);

		switch (columnIndex) {
			case 0:
				return definition;
			case 1:
				return definition.getName();
			default:
				throw new IllegalArgumentException();
		}
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		switch (columnIndex) {
			case 0:
				return Definition.class;
			case 1:
				return String.class;
			default:
				return Object.class;
		}
	}
}
