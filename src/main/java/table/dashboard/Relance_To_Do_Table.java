/*
 * Lists the reminders (Relance) passed in by the caller, one row each. Each reminder's getObject
 * is the item it concerns. The constructor casts that item to Facture and caches its paid total,
 * keyed by the invoice. Dossier, location, name and society columns accept either a Commande or a
 * Facture, reaching the dossier through the invoice's order when needed. Columns 5 and 9 cast the
 * item to Facture directly.
 */
package table.dashboard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.db.corrida.dao.Payment_DBAO;
import org.daltedor.fw.db.corrida.model.Commande;
import org.daltedor.fw.db.corrida.model.Facture;
import org.daltedor.fw.db.corrida.model.Relance;
import org.daltedor.fw.utility.date.SDate;
import org.daltedor.fw.utility.model.Devise;

public class Relance_To_Do_Table extends AbstractTableModel {
    private static final long				serialVersionUID	= 4393988485779673713L;

    private final String					entetes[]			= {"Class", "N°Dossier", "Localisation", "Nom", "N°Facture", "Montant Restant", "Client", "Action à faire", "Echéance", "Resp Fact", "Société"};
    private List<Relance>					datas				= new ArrayList<Relance>();
    private HashMap<Facture, Double>		payments			= new HashMap<Facture, Double>();

    public Relance_To_Do_Table(List<Relance> datas) {

        // The caller's list is kept by reference, so later changes show up without table events,
        // and the payment map is not refreshed for them.
        this.datas = datas;
        for (Relance r : datas) {
            // Each reminder's object must be a Facture here. A non-null object of another type
            // throws ClassCastException from the constructor, and each reminder costs one sum
            // query.
            double sum = new Payment_DBAO("pay").getSumWithFacture((Facture) r.getObject());
            payments.put((Facture) r.getObject(), sum);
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
        return datas.size();
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {

        Relance r = datas.get(rowIndex);

        switch (columnIndex) {
            case 0:
                return r;
            case 1:
                // A Commande gives its dossier directly, while a Facture gives it through its
                // order. Any other object shows an empty string.
                if (r.getObject() instanceof Commande) {
                    return ((Commande) r.getObject()).getDossier().getReferenceNumber();
                } else if (r.getObject() instanceof Facture) {
                    return ((Facture) r.getObject()).getCommande().getDossier().getReferenceNumber();
                } else {
                    return "";
                }
            case 2:
                if (r.getObject() instanceof Commande) {
                    return ((Commande) r.getObject()).getDossier().getLocalisation();
                } else if (r.getObject() instanceof Facture) {
                    return ((Facture) r.getObject()).getCommande().getDossier().getLocalisation();
                } else {
                    return "";
                }
            case 3:
                if (r.getObject() instanceof Commande) {
                    return ((Commande) r.getObject()).getDossier().getName();
                } else if (r.getObject() instanceof Facture) {
                    return ((Facture) r.getObject()).getCommande().getDossier().getName();
                } else {
                    return "";
                }
            case 4:
                // Only invoices have a number. A reminder on any other object shows an empty
                // string.
                if (r.getObject() instanceof Facture) {
                    return ((Facture) r.getObject()).getFactureNumber();
                } else {
                    return "";
                }
            case 5:
                // Remaining amount is the invoice's net minus its cached payments. For example, a
                // net of 800 with 300 paid gives 500.
                return new Devise(((Facture) r.getObject()).getAmountNet() - payments.get(r.getObject()), Devise.TYPE_UE);
            case 6:
                return r.getCc().getBddcClient().getCompany();
            case 7:
                return r.getType().getName();
            case 8:
                return r.getEcheanceDate();
            case 9:
                // This column shows the responsible's code, not the abbreviation used by the other
                // dashboard tables.
                return ((Facture) r.getObject()).getResponsible().getCode();
            case 10:
                if (r.getObject() instanceof Commande) {
                    return ((Commande) r.getObject()).getSociety().getName();
                } else if (r.getObject() instanceof Facture) {
                    return ((Facture) r.getObject()).getCommande().getSociety().getName();
                } else {
                    return "";
                }
            default:
                throw new IllegalArgumentException();
        }
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        
        // Column 5 is a Devise and column 8 an SDate. All other listed columns except 0 are plain
        // strings.
        switch (columnIndex) {
            case 0:
                return DBModel.class;
            case 1:
            case 2:
            case 3:
            case 4:
                return String.class;
            case 5:
                return Devise.class;
            case 6:
            case 7:
                return String.class;
            case 8:
                return SDate.class;
            case 9:
            case 10:
                return String.class;
            default:
                return Object.class;
        }
        
    }
}
