/*
 * Swing table model over a list of factures, whose per-row client lists and remaining amounts are
 * computed by the caller and passed in as maps. The constructor sets every facture's Refine flag
 * to false and stores the caller's maps. getValueAt reads those maps and follows each facture to
 * its commande, dossier, site and society for the other columns. setValueAt changes only the
 * Refine flag.
 */
package table.search;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import org.daltedor.fw.db.bddc.model.Client;
import org.daltedor.fw.db.corrida.model.Facture;
import org.daltedor.fw.db.corrida.model.State;
import org.daltedor.fw.utility.date.SDate;
import org.daltedor.fw.utility.model.Devise;

public class Search_Facture_Table extends AbstractTableModel {

	private static final long serialVersionUID = 4393988485779673713L;

	private final String[] entetes = { "Class", "Refine", "N°Dossier", "N° Commande", "N° Facture", "Etat", "Localisation", "Nom", "Client 1", "Client 2", "Mode Paiement", "Date", "Mt Net",
			"Mt Restant", "Responsable", "Société" };

	private List<Facture>					factures;
	private LinkedHashMap<Facture, Boolean>	refines			= new LinkedHashMap<>();
	private HashMap<Facture, List<Client>>	rfps				= new HashMap<>();
	/**
	 * These initial empty maps are replaced in the constructor by the maps the caller passes.
	 */
	private HashMap<Facture, Double>		amount_restant	= new HashMap<>();

	public Search_Facture_Table(List<Facture> factures, HashMap<Facture, List<Client>> rfps, HashMap<Facture, Double> amount_restant) {
		this.factures = factures;

		refines.clear();

		{
			for (final Facture c : factures) {
				refines.put(c, false);
			}
		}

		this.amount_restant = amount_restant;
		this.rfps = rfps;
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
	public void setValueAt(Object cell, int row, int column) {
		// The column index is ignored and the cell is unboxed as boolean.
		final Facture f = factures.get(row);
		refines.put(f, (boolean) cell);
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		final Facture fact = factures.get(rowIndex);
		// A facture with no entry in rfps is treated as having no clients, so columns 8 and 9 fall
		// back to empty strings instead of failing.
		final List<Client> rfps = this.rfps.get(fact) == null ? new ArrayList<>() : this.rfps.get(fact);
		switch (columnIndex) {
			case 0:
				return fact;
			case 1:
				return refines.get(fact);
			case 2:
				return fact.getCommande().getDossier().getReferenceNumber();
			case 3:
				return fact.getCommande().getCommandeNumber();
			case 4:
				return fact.getFactureNumber();
			case 5:
				return fact.getState();
			case 6:
				return fact.getCommande().getDossier().getLocalisation();
			case 7:
				return fact.getCommande().getDossier().getName();
			case 8:
				// Only the first two clients are shown. A list of three shows entries 0 and 1 and
				// drops the third, and a single client leaves column 9 empty.
				return rfps.size() > 0 ? rfps.get(0).getCompany() : "";
			case 9:
				return rfps.size() > 1 ? rfps.get(1).getCompany() : "";
			case 10:
				return fact.getPaymentMode().toString();
			case 11:
				return fact.getFacturedDate();
			case 12:
				return new Devise(fact.getAmountNet(), Devise.TYPE_UE);
			case 13:
				// The remaining amount is taken as the caller's map gives it and is not derived
				// from the net amount here.
				return new Devise(amount_restant.get(fact), Devise.TYPE_UE);
			case 14:
				return fact.getCommande().getConstructionSite().getResponsible().getName();
			case 15:
				return fact.getCommande().getSociety().getName();
			default:
				throw new IllegalArgumentException();
		}
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		switch (columnIndex) {
			case 0:
				return Facture.class;
			case 1:
				return Boolean.class;
			case 2:
				return String.class;
			case 3:
				return String.class;
			case 4:
				return String.class;
			case 5:
				return State.class;
			case 6:
				return String.class;
			case 7:
				return String.class;
			case 8:
				return String.class;
			case 9:
				return String.class;
			case 10:
				return String.class;
			case 11:
				return SDate.class;
			case 12:
				return Devise.class;
			case 13:
				return Devise.class;
			case 14:
				return String.class;
			case 15:
				return String.class;
			default:
				return Object.class;
		}
	}
}
