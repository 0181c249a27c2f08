/*
 * Paints every cell of a row in the background and foreground of the State held in that row's
 * "Class" column; a table with no such column keeps the default look.
 */
package renderer.table;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import org.daltedor.fw.db.corrida.model.State;

/**
 * Draws each row of a state table in the colours of the State in its "Class" column.
 */
public class Search_State_Renderer extends DefaultTableCellRenderer {
    private static final long	serialVersionUID	= 1L;

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {

        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);

        // Get the index of the Class column
        int column = -1;
        row = table.convertRowIndexToModel(row);

        for (int i = 0; i < table.getColumnCount(); i++) {
            if (table.getColumnName(i).equals("Class")) {
                column = table.convertColumnIndexToModel(i);
            }
        }

        if (column == -1) {
            return this;
        }

        // The cast expects a State in that column: anything else throws ClassCastException, and a
        // null cell throws NullPointerException on the next line.
        State model = (State) table.getModel().getValueAt(row, column);

        setBackground(model.getBackground());
        setForeground(model.getForeground());

        // Selection replaces the background but keeps the State's text colour.
        if (isSelected) {
            this.setBackground(new Color(57, 105, 138));
        }

        return this;
    }
}
