/*
 * Lists the orders that still have to be invoiced. The constructor loads them through
 * Commande_DBAO and, for each one, the amount already invoiced through Facture_DBAO, caching these
 * sums in a map keyed by the order. After construction, getValueAt reads only the loaded orders
 * and cached sums, so the table is a snapshot taken at creation. Column 0 holds the Commande
 * itself, and columns 6 and 7 return Devise amounts.
 */
package table.dashboard;

import java.util.HashMap;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import org.daltedor.fw.db.corrida.dao.Commande_DBAO;
import org.daltedor.fw.db.corrida.dao.Facture_DBAO;
import org.daltedor.fw.db.corrida.model.Commande;
import org.daltedor.fw.utility.model.Devise;

public class Commande_To_Facture_Table extends AbstractTableModel {
    private static final long	serialVersionUID	= 4393988485779673713L;

    private final String		entetes[]			= {"Class", "N°Dossier", "N°Commande", "Localisation", "Nom", "Client", "Montant Net", "Montant Restant", "Responsable", "Resp Fact", "Société"};
    private List<Commande>		commandes;
    private HashMap<Commande, Double>	sums			= new HashMap<Commande, Double>();

    public Commande_To_Facture_Table() {

        // The constructor issues one sum query per loaded order, so construction time grows with
        // the number of orders.
        commandes = new Commande_DBAO("c").getAllCommandeToFacture();
        for (Commande c : commandes) {
            // The map is keyed by the same Commande instances that getValueAt later takes from the
            // list.
            sums.put(c, new Facture_DBAO("f").getSumWithCommande(c));
        }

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
        return commandes.size();
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {

        Commande cm = commandes.get(rowIndex);

        switch (columnIndex) {
            case 0:
                return cm;
            case 1:
                return cm.getDossier().getReferenceNumber();
            case 2:
                return cm.getCommandeNumber();
            case 3:
                return cm.getDossier().getLocalisation();
            case 4:
                return cm.getDossier().getName();
            case 5:
                return cm.getCc().getBddcClient().getCompany();
            case 6:
                return new Devise(cm.getAmountNet(), Devise.TYPE_UE);
            case 7:
                // Remaining amount is the order's net amount minus the invoiced sum. For example,
                // a net of 1000 with 400 already invoiced shows 600. An order with no entry in the
                // map shows -1.
                if (sums.containsKey(cm)) {
                    return new Devise(cm.getAmountNet() - sums.get(cm), Devise.TYPE_UE);
                } else {
                    return new Devise(-1.0, Devise.TYPE_UE);
                }
            case 8:
                // Column 8 takes the responsible's name from the construction site. Column 9 uses
                // the abbreviation of the order's own responsible.
                return cm.getConstructionSite().getResponsible().getName();
            case 9:
                return cm.getResponsible().getAbreviation();
            case 10:
                return cm.getSociety().getName();
            default:
                throw new IllegalArgumentException();
        }
    }

    @Override
    public Class<?> getColumnClass(int col_index) {

        switch (col_index) {
            case 0:
                return Commande.class;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                return String.class;
            case 6:
            case 7:
                return Devise.class;
            case 8:
            case 9:
            case 10:
                return String.class;
            default:
                return Object.class;
        }

    }
}
