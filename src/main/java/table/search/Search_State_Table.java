/*
 * Exposes a list of State rows to a JTable in three columns: the State itself, then its short and
 * long names. Column 0 is the one Search_State_Renderer reads to paint the row. The String class
 * given to columns 1 and 2 is what Search_State_View registers that renderer for.
 */
package table.search;

import java.util.List;

import javax.swing.table.AbstractTableModel;

import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.db.corrida.model.State;

/**
 * Read-only model over states (State_View, Search_State_View). Search_State_Renderer colours each
 * row from the State in the "Class" column.
 */
public class Search_State_Table extends AbstractTableModel {

	private static final long serialVersionUID = 4393988485779673713L;

	private final String[] entetes = { "Class", "Nom Court", "Nom Long" };

	private List<DBModel> states;

	public Search_State_Table(List<DBModel> states) {
		this.states = states;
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
		return states.size();
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// Cast on every read, so a row of another DBModel type throws ClassCastException.
		final State state = (State) states.get(rowIndex);

		switch (columnIndex) {
			case 0:
				return state;
			case 1:
				return state.getShortValue();
			case 2:
				return state.getLongValue();
			default:
				throw new IllegalArgumentException();
		}
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		switch (columnIndex) {
			case 0:
				return State.class;
			case 1:
				return String.class;
			case 2:
				return String.class;
			default:
				return Object.class;
		}
	}
}
