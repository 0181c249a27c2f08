/*
 * Builds a read-only Swing table model over a list of client rows, with one computed flag column.
 * The constructor reads every Cc row once through Cc_DBAO and marks a client as facturable when
 * any Cc points to its id. getValueAt then serves that flag from the map and reads the other
 * columns straight from the client and its address. The flags reflect only the clients present
 * when the model was built.
 */
package table.search;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.db.bddc.model.Client;
import org.daltedor.fw.db.corrida.dao.Cc_DBAO;
import org.daltedor.fw.db.corrida.model.Cc;

public class Get_Client_Table extends AbstractTableModel {

	private static final long serialVersionUID = 4393988485779673713L;

	/**
	 * Header texts; the column indexes in getValueAt and getColumnClass follow this order, and
	 * getColumnName throws ArrayIndexOutOfBoundsException outside 0 to 4.
	 */
	private final String[] entetes = { "Class", "Facturable", "Nom", "Code Postal", "Ville" };

	private List<DBModel>				clients;
	private HashMap<Client, Boolean>	facturables	= new HashMap<>();

	public Get_Client_Table(List<DBModel> clients) {
		this.clients = clients;

		final List<Cc> ccs = new ArrayList<>();
		// getAll(true) runs once here, not once per client, so the per-client loop below works on
		// an in-memory list.
		for (final DBModel m : new Cc_DBAO("cc").getAll(true)) {
			ccs.add((Cc) m);
		}
		for (final DBModel m : clients) {
			final Client bddc_client = (Client) m;
			boolean facturable = false;

			// There is no break, so every Cc is scanned even after a match and the cost is clients
			// times Cc rows.
			for (final Cc cc : ccs) {
				// A client is facturable once any Cc refers to its id: Client equals also compares
				// dates, and a NULL date reads as the current time, so two reads of one row differ.
				// The HashMap lookup in getValueAt depends on Client equals and hashCode.
				if (cc.getBddcClient().getDbId() == bddc_client.getDbId()) {
					facturable = true;
				}
			}
			facturables.put(bddc_client, facturable);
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
		return clients.size();
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		final Client client = (Client) clients.get(rowIndex);

		switch (columnIndex) {
			case 0:
				return client;
			case 1:
				return facturables.get(client);
			case 2:
				return client.getCompany();
			case 3:
				return client.getAddress().getZipcode();
			case 4:
				return client.getAddress().getCity();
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
			default:
				return Object.class;
		}
	}
}
