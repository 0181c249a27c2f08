/*
 * Lists invoices awaiting payment, as loaded by Facture_DBAO. For each invoice, the constructor
 * fetches its Rfp list and its total paid amount and caches both in maps keyed by the Facture.
 * getValueAt then derives every column from the invoice, its order, those cached lists and sums,
 * and the invoice's Relance. Facture_Paiement_Wait_Renderer reads the Facture from the "Class"
 * column and turns column 14 red once that reminder date has passed.
 */
package table.dashboard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import org.daltedor.fw.db.corrida.dao.Facture_DBAO;
import org.daltedor.fw.db.corrida.dao.Payment_DBAO;
import org.daltedor.fw.db.corrida.dao.Rfp_DBAO;
import org.daltedor.fw.db.corrida.model.Commande;
import org.daltedor.fw.db.corrida.model.Facture;
import org.daltedor.fw.db.corrida.model.Rfp;
import org.daltedor.fw.utility.date.SDate;
import org.daltedor.fw.utility.model.Devise;

public class Facture_Paiement_Wait_Table extends AbstractTableModel {
    private static final long	serialVersionUID	= 4393988485779673713L;

    private final String		entetes[]			= {"Class", "N°Dossier", "Localisation", "Nom", "Client 1", "Client 2", "Montant Net", "Montant Restant", "Echéance", "N°Facture", "Resp. Fact.", "Factor ?", "Société", "Relance à faire", "Relance"};
    private List<Facture>		factures			= new ArrayList<Facture>();
    private HashMap<Facture, List<Rfp>>	rfps				= new HashMap<Facture, List<Rfp>>();
    private HashMap<Facture, Double>	payments			= new HashMap<Facture, Double>();

    public Facture_Paiement_Wait_Table() {

        factures = new Facture_DBAO("fact").getAllFacturePaiementWait();
        rfps = new HashMap<Facture, List<Rfp>>();
        for (Facture f : factures) {
            // Each invoice costs two queries, one for its Rfp entries and one for its paid total.
            rfps.put(f, new Rfp_DBAO("rfp").getWithFacture(f));
            payments.put(f, new Payment_DBAO("pay").getSumWithFacture(f));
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
        return factures.size();
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {

        Facture f = factures.get(rowIndex);

        // An invoice with no cached Rfp list is treated as having none, so both client columns
        // come out empty instead of failing.
        List<Rfp> rfps = this.rfps.get(f) == null ? new ArrayList<Rfp>() : this.rfps.get(f);

        switch (columnIndex) {
            case 0:
                return f;
            case 1:
                return f.getCommande().getDossier().getReferenceNumber();
            case 2:
                return f.getCommande().getDossier().getLocalisation();
            case 3:
                return f.getCommande().getDossier().getName();
            case 4:
                // Client 1 and Client 2 are the payer companies of the first two Rfp entries, in
                // list order. A third or later entry is not shown.
                if (rfps.size() > 0) {
                    return rfps.get(0).getPayer().getBddcClient().getCompany();
                } else {
                    return "";
                }
            case 5:
                if (rfps.size() > 1) {
                    return rfps.get(1).getPayer().getBddcClient().getCompany();
                } else {
                    return "";
                }
            case 6:
                return new Devise(f.getAmountNet(), Devise.TYPE_UE);
            case 7:
                // Remaining amount is net minus the cached payments. For example, an invoice of
                // 1200 with 500 paid shows 700.
                return new Devise(f.getAmountNet() - payments.get(f), Devise.TYPE_UE);
            case 8:
                return f.getEcheance();
            case 9:
                return f.getFactureNumber();
            case 10:
                return f.getResponsible().getAbreviation();
            case 11:
                // Shows "Oui" when the payment mode's short value contains FACTOR anywhere. The
                // check is case-sensitive.
                return (f.getPaymentMode().getShortValue().contains("FACTOR") ? "Oui" : "Non");
            case 12:
                return f.getCommande().getSociety().getName();
            case 13:
                // Columns 13 and 14 both come from the invoice's Relance. Column 14's due date is
                // what the renderer compares with today.
                return f.getRelance().getType().getName();
            case 14:
                return f.getRelance().getEcheanceDate();
            default:
                throw new IllegalArgumentException();
        }
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        
        // These classes let JTable choose a renderer and sort comparator for each column. Columns
        // 8 and 14 are SDate, and columns 6 and 7 are Devise.
        switch (columnIndex) {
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
                return SDate.class;
            case 9:
            case 10:
            case 11:
            case 12:
                return String.class;
            case 13:
                return String.class;
            case 14:
                return SDate.class;
            default:
                return Object.class;
        }
        
    }
}
