/*
 * For each cell, first sets colours from the cell value: a State gives its own background and
 * foreground, anything else the defaults. Then the row's "Refine" flag, read from the model, greys
 * the text when it is not true. Selection finally replaces the background.
 */
package renderer.table;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import org.daltedor.fw.db.corrida.model.State;

/**
 * Renderer of the search result tables: a State cell takes the state's colours, and the rows
 * that the last refine left out (their "Refine" flag is not true) are written in grey.
 */
public class Search_Renderer extends DefaultTableCellRenderer {
    private static final long	serialVersionUID	= 1L;

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {

        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);

        // Get the index of the Refine column
        int column = -1;
        row = table.convertRowIndexToModel(row);

        // The column is looked up by its title among view columns and converted to a model index.
        // When it is absent it stays -1 and no row is greyed.
        for (int i = 0; i < table.getColumnCount(); i++) {
            if (table.getColumnName(i).equals("Refine")) {
                column = table.convertColumnIndexToModel(i);
            }
        }

        if (value instanceof State) {
            setBackground(((State) value).getBackground());
            setForeground(((State) value).getForeground());
        } else {
            setBackground(null);
            setForeground(null);
        }

        // The flag may be null (Search_Client_Table fills it only through setValueAt).
        if (column != -1 && !Boolean.TRUE.equals(table.getModel().getValueAt(row, column))) {
            setForeground(Color.GRAY);
        }

        // Selection changes only the background, so grey or State text keeps its colour.
        if (isSelected) {
            this.setBackground(new Color(57, 105, 138));
        }

        return this;
    }
}
