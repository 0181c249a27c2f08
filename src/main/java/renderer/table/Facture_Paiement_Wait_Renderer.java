/*
 * Colours each cell of a table of invoices awaiting payment, using the Facture held in the same
 * row's column titled "Class". The invoice state's colours apply to view columns below 13.
 * Otherwise, column 14 turns white on red once today is past the reminder's due date. A selected
 * cell always gets a fixed blue background.
 */
package renderer.table;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import org.daltedor.fw.db.corrida.model.Facture;
import org.daltedor.fw.utility.date.SDate;

public class Facture_Paiement_Wait_Renderer extends DefaultTableCellRenderer {
    private static final long	serialVersionUID	= 1L;

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {

        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);

        // Get the index of the Class column
        int column = -1;
        // The row is converted to model order so that a sorted or filtered view still reads the
        // Facture for the row actually shown.
        row = table.convertRowIndexToModel(row);

        for (int i = 0; i < table.getColumnCount(); i++) {
            if (table.getColumnName(i).equals("Class")) {
                column = table.convertColumnIndexToModel(i);
            }
        }

        // A table without a "Class" column keeps the default look that the superclass call just
        // set.
        if (column == -1) {
            return this;
        }

        // Get the model at the row
        Facture model = (Facture) table.getModel().getValueAt(row, column);

        if (model.getState() != null && col < 13) {
            setBackground(model.getState().getBackground());
            setForeground(model.getState().getForeground());
        } else if (new SDate().compareTo(model.getRelance().getEcheanceDate()) > 0 && col == 14) {
            this.setForeground(Color.WHITE);
            this.setBackground(Color.RED);
        } else {
            // The renderer returns itself for every cell it paints, so colours left over from the
            // previous cell have to be cleared here.
            setBackground(null);
            setForeground(null);
        }

        if (isSelected) {
            this.setBackground(new Color(57, 105, 138));
        }

        return this;
    }
}
