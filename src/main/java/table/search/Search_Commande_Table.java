/*
 * Swing table model over a list of commandes, with a Refine checkbox state and a remaining-amount
 * column prepared up front. The constructor marks every commande as not refined and queries each
 * commande's invoiced sum once, storing both per commande. getValueAt reads those maps and walks
 * each commande's dossier, Cc, construction site and society for the other columns. Amounts are
 * returned as Devise values of type TYPE_UE.
 */
package table.search;

import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import org.daltedor.fw.db.corrida.dao.Facture_DBAO;
import org.daltedor.fw.db.corrida.model.Commande;
import org.daltedor.fw.db.corrida.model.State;
import org.daltedor.fw.utility.model.Devise;

public class Search_Commande_Table extends AbstractTableModel {

	private static final long serialVersionUID = 4393988485779673713L;

	private final String[] entetes = { "Class", "Refine", "N°Dossier", "N° Commande", "Etat", "Localisation", "Nom", "Client", "Mt Net", "Mt Restant", "Responsable", "Société" };

	private List<Commande>					commandes;
	private LinkedHashMap<Commande, Boolean>	refines	= new LinkedHashMap<>();
	/**
	 * Holds the per-commande sum returned by Facture_DBAO, which only column 9 reads.
	 */
	private LinkedHashMap<Commande, Double>	sums     = new LinkedHashMap<>();

	public Search_Commande_Table(List<Commande> commandes) {
		this.commandes = commandes;

		refines.clear();
		sums.clear();

		{
			for (final Commande c : commandes) {
				// Every row starts as false, so column 1 shows an unchecked value before any
				// setValueAt.
				refines.put(c, false);
			}
		}

		{
			for (final Commande c : commandes) {
				// A new DAO and one query run per commande, so construction cost grows with the
				// list size.
				sums.put(c, new Facture_DBAO("fact").getSumWithCommande(c));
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
		return commandes.size();
	}

	@Override
	public void setValueAt(Object cell, int row, int column) {
		final Commande com = commandes.get(row);
		refines.put(com, (boolean) cell);
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		final Commande cm = commandes.get(rowIndex);

		switch (columnIndex) {
			case 0:
				return cm;
			case 1:
				return refines.get(cm);
			case 2:
				return cm.getDossier().getReferenceNumber();
			case 3:
				return cm.getCommandeNumber();
			case 4:
				return cm.getState();
			case 5:
				return cm.getDossier().getLocalisation();
			case 6:
				return cm.getDossier().getName();
			case 7:
				return cm.getCc().getBddcClient().getCompany();
			case 8:
				return new Devise(cm.getAmountNet(), Devise.TYPE_UE);
			case 9:
				// The remaining amount is net minus the stored sum. For example, net 1000.0 and a
				// sum of 400.0 give a Devise of 600.0. The sum is the one read at construction and
				// is not queried again.
				return new Devise(cm.getAmountNet() - sums.get(cm), Devise.TYPE_UE);
			case 10:
				return cm.getConstructionSite().getResponsible().getName();
			case 11:
				return cm.getSociety().getName();
			default:
				throw new IllegalArgumentException();
		}
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		switch (columnIndex) {
			case 0:
				return Commande.class;
			case 1:
				return Boolean.class;
			case 2:
				return String.class;
			case 3:
				return String.class;
			case 4:
				return State.class;
			case 5:
				return String.class;
			case 6:
				return String.class;
			case 7:
				return String.class;
			case 8:
				return Devise.class;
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
