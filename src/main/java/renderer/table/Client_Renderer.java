/*
 * Colours every cell of a row from the boolean in its "Facturable" column: orange when it is not
 * true, with the selection colour winning over both.
 */
package renderer.table;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Colours the client choice table from its "Facturable" column: a client with no Cc yet is drawn
 * on orange, as in Add_Commande_View.
 */
public class Client_Renderer extends DefaultTableCellRenderer {
    private static final long	serialVersionUID	= 1L;

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {

        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);

        // Get the index of the Facturable column
        int column = -1;
        row = table.convertRowIndexToModel(row);

        // View columns are scanned by their titles and the match is converted to a model index, so
        // it still holds after columns are moved.
        for (int i = 0; i < table.getColumnCount(); i++) {
            if (table.getColumnName(i).equals("Facturable")) {
                column = table.convertColumnIndexToModel(i);
            }
        }

        if (column == -1) {
            return this;
        }

        // Anything other than Boolean.TRUE, including null, counts as not invoiceable.
        setBackground(Boolean.TRUE.equals(table.getModel().getValueAt(row, column)) ? null : Color.ORANGE);
        setForeground(null);

        if (isSelected) {
            this.setBackground(new Color(57, 105, 138));
        }

        return this;
    }
}
