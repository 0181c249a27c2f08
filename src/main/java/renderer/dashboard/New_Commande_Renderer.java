/*
 * Colours every cell of a row from the Site_Without_Commande object stored in that row's "Class"
 * column. The background turns orange when the site is not invoiceable, and the selection colour
 * overrides it.
 */
package renderer.dashboard;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import model.Site_Without_Commande;

/**
 * Colours the commandes-to-treat table from the Site_Without_Commande in its "Class" column: a
 * site whose client cannot be invoiced yet is drawn on orange, as in Add_Commande_View.
 */
public class New_Commande_Renderer extends DefaultTableCellRenderer {
    private static final long	serialVersionUID	= 1L;

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {

        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);

        // Get the index of the Class column
        int column = -1;
        // The view row is turned into a model row, so the right object is read after the table is
        // sorted or filtered.
        row = table.convertRowIndexToModel(row);

        // Model columns are scanned, so the index found is already a model index; the last match
        // wins.
        for (int i = 0; i < table.getModel().getColumnCount(); i++) {
            if (table.getModel().getColumnName(i).equals("Class")) {
                column = i;
            }
        }

        if (column == -1) {
            return this;
        }

        Site_Without_Commande model = (Site_Without_Commande) table.getModel().getValueAt(row, column);

        // Null clears the colour, so the default background shows.
        setBackground(model.getIsFacturable() ? null : Color.ORANGE);
        setForeground(null);

        if (isSelected) {
            this.setBackground(new Color(57, 105, 138));
        }

        return this;
    }
}
