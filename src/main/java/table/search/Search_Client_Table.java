/*
 * Read-only Swing table model over a list of corrida clients, with one Boolean Refine column kept
 * apart from the clients. The Refine map starts empty, so column 1 reads null for every row until
 * setValueAt stores a value. The other columns are derived from the client on each read.
 */
package table.search;

import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import org.daltedor.fw.db.corrida.model.Client;

public class Search_Client_Table extends AbstractTableModel {

	private static final long serialVersionUID = 4393988485779673713L;

	private final String[] entetes = { "Class", "Refine", "Entreprise", "Code Postal", "Ville", "Privée / Public", "SFAC", "FACTOR" };

	private List<Client>					clients;
	/**
	 * Keyed by the client object, so clients that are equal in the list share one flag.
	 */
	private LinkedHashMap<Client, Boolean>	refines	= new LinkedHashMap<>();

	public Search_Client_Table(List<Client> clients) {
		this.clients = clients;

		refines.clear();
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
		return clients.size();
	}

	@Override
	public void setValueAt(Object cell, int row, int column) {
		final Client c = clients.get(row);
		refines.put(c, (boolean) cell);
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		final Client cli = clients.get(rowIndex);

		switch (columnIndex) {
			case 0:
				return cli;
			case 1:
				return refines.get(cli);
			case 2:
				return cli.getCompany();
			case 3:
				return cli.getAddress().getZipcode();
			case 4:
				return cli.getAddress().getCity();
			case 5:
				return cli.isPublic() ? "Public" : "Privée";
			case 6:
				// With isSondeforSfac true and isSbfSfac false this gives "SDF Oui | SBF Non";
				// column 7 uses the two Factor flags the same way.
				return "SDF " + (cli.isSondeforSfac() ? "Oui" : "Non") + " | SBF " + (cli.isSbfSfac() ? "Oui" : "Non");
			case 7:
				return "SDF " + (cli.isSondeforFactor() ? "Oui" : "Non") + " | SBF " + (cli.isSbfFactor() ? "Oui" : "Non");
			default:
				throw new IllegalArgumentException();
		}
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		switch (columnIndex) {
			case 0:
				return Client.class;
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
			default:
				return Object.class;
		}
	}
}
