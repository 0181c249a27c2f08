/*
 * Swing table model listing clients with a "Facturable" flag for each one. The constructor
 * computes the flags once: a client is flagged when some Cc returned by Cc_DBAO.getAll(true) has a
 * getBddcClient equal to it. getValueAt then reads the client list and the flag map by row, and
 * column 0 hands back the Client object itself, which View_Search_Dialog finds through the "Class"
 * header.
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

/**
 * This class contains the code to establish a table 
 * with all the clients from the bddc and the activated cc.
 */
public class Get_Client_Table extends AbstractTableModel {

    private static final long serialVersionUID = 4393988485779673713L;

    /**
     * Header positions must match the case indexes in getValueAt and getColumnClass. The name
     * "Class" is searched for by View_Search_Dialog.
     */
    private final String[] entetes = {
        "Class",
        "Facturable",
        "Nom",
        "Code Postal",
        "Ville"
    };

    private List<DBModel> clients;
    /**
     * Keyed by Client, so lookups depend on Client's equals and hashCode, and equal clients share
     * one entry.
     */
    private HashMap<Client, Boolean> facturables = new HashMap<>();

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public Get_Client_Table(List<DBModel> clients) {

        // The list is kept by reference, so getRowCount follows later changes to it. Flags exist
        // only for clients present here; a client added later reads null in column 1.
        this.clients = clients;

        List<Cc> ccs = new ArrayList<>();
        // Every element of getAll(true) is cast to Cc, so any other type throws ClassCastException
        // here.
        for(DBModel m : (List<DBModel>) (List) new Cc_DBAO("cc").getAll(true))
            ccs.add((Cc) m);

        for(DBModel m : clients){
            Client bddc_client = (Client) m;

            boolean facturable = false;
            // The loop has no break, so every Cc is compared for every client: the cost is the
            // number of clients times the number of Cc rows.
            for(Cc cc : ccs)
                if(cc.getBddcClient().equals(bddc_client))
                    facturable = true;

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
        Client client = (Client) clients.get(rowIndex);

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
        }

        // Any column index outside 0 to 4 ends here.
        throw new IllegalArgumentException();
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
        }

        return Object.class;
    }
}
