/*
 * Exposes a caller-supplied list of Commande_Reference objects as a four-column table, one row per
 * element. The column named "Class" holds the object itself, and the others show its short text,
 * long text and unit.
 */
package table.commande;

import java.util.List;

import javax.swing.table.AbstractTableModel;

import org.daltedor.fw.db.corrida.model.Commande_Reference;

public class Search_Commande_Reference_Table extends AbstractTableModel {
    private static final long	serialVersionUID	= 4393988485779673713L;

    private final String		entetes[]			= {"Class", "Ref", "Désignation", "Unité"};
    private List<Commande_Reference> commande_references;

    public Search_Commande_Reference_Table(List<Commande_Reference> commande_references) {

        // The list is kept by reference. Later changes the caller makes appear on the next read,
        // but they fire no table model events.
        this.commande_references = commande_references;

    }

    @Override
    public int getColumnCount() {
        return this.entetes.length;
    }

    @Override
    public String getColumnName(int columnIndex) {
        return this.entetes[columnIndex];
    }

    @Override
    public int getRowCount() {
        return this.commande_references.size();
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {

        Commande_Reference cr = this.commande_references.get(rowIndex);

        switch (columnIndex) {
            case 0:
                return cr;
            case 1:
                return cr.getShortText();
            case 2:
                return cr.getLongText();
            case 3:
                return cr.getUnite();
            default:
                // Any index past 3 throws, matching the four headers.
                throw new IllegalArgumentException();
        }

    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        switch (columnIndex) {
            case 0:
                return Commande_Reference.class;
            case 1:
            case 2:
            case 3:
                return String.class;
            default:
                // Out-of-range indices fall back to Object rather than throwing, unlike
                // getValueAt.
                return Object.class;
        }
    }
}
