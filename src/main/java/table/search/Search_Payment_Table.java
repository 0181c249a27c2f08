/*
 * Swing table model over a list of payments, with a per-row Refine checkbox state. The constructor
 * sets every payment's flag to false. getValueAt reaches the dossier, commande number, site and
 * society through the payment's facture and that facture's commande, while the client column goes
 * through the payment's own Cc. Amounts are wrapped as Devise values of type TYPE_UE.
 */
package table.search;

import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import org.daltedor.fw.db.corrida.model.Payment;
import org.daltedor.fw.utility.date.SDate;
import org.daltedor.fw.utility.model.Devise;

public class Search_Payment_Table extends AbstractTableModel {

	private static final long serialVersionUID = 4393988485779673713L;

	private final String[] entetes = { "Class", "Refine", "N°Dossier", "N° Commande", "N° Facture", "Localisation", "Nom", "Client", "Date", "Montant", "Responsable", "Société" };

	private List<Payment>					payments;
	/**
	 * Keyed by the payment object, so payments that are equal under equals share one flag.
	 */
	private LinkedHashMap<Payment, Boolean>	refines	= new LinkedHashMap<>();

	public Search_Payment_Table(List<Payment> payments) {
		this.payments = payments;

		refines.clear();

		{
			for (final Payment c : payments) {
				refines.put(c, false);
			}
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
		return payments.size();
	}

	@Override
	public void setValueAt(Object cell, int row, int column) {
		// The column index is ignored and the cell is unboxed as boolean, so only Boolean values
		// are accepted.
		final Payment f = payments.get(row);
		refines.put(f, (boolean) cell);
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		final Payment pay = payments.get(rowIndex);

		switch (columnIndex) {
			case 0:
				// Column 0 returns the row object itself, declared as Payment in getColumnClass,
				// so a caller can get the payment back from a cell.
				return pay;
			case 1:
				return refines.get(pay);
			case 2:
				return pay.getFacture().getCommande().getDossier().getReferenceNumber();
			case 3:
				return pay.getFacture().getCommande().getCommandeNumber();
			case 4:
				return pay.getFacture().getFactureNumber();
			case 5:
				return pay.getFacture().getCommande().getDossier().getLocalisation();
			case 6:
				return pay.getFacture().getCommande().getDossier().getName();
			case 7:
				// The client is read from the payment's own Cc rather than through the facture and
				// its commande.
				return pay.getCc().getBddcClient().getCompany();
			case 8:
				return pay.getDate();
			case 9:
				return new Devise(pay.getAmount(), Devise.TYPE_UE);
			case 10:
				return pay.getFacture().getCommande().getConstructionSite().getResponsible().getName();
			case 11:
				return pay.getFacture().getCommande().getSociety().getName();
			default:
				throw new IllegalArgumentException();
		}
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		switch (columnIndex) {
			case 0:
				return Payment.class;
			case 1:
				return Boolean.class;
			case 2:
				return String.class;
			case 3:
				return String.class;
			case 4:
				return String.class;
			case 5:
				return String.class;
			case 6:
				return String.class;
			case 7:
				return String.class;
			case 8:
				return SDate.class;
			case 9:
				return Devise.class;
			case 10:
				return String.class;
			case 11:
				return String.class;
			default:
				return Object.class;
		}
	}
}
