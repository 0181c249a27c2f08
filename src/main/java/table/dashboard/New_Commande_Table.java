/*
 * Lists sites without an order, loaded from Site_Without_Commande_DB. The constructor then asks
 * Cc_DBAO, once per site, whether the site's client is billable and stores that flag on the site
 * object itself. getValueAt reads the flag back as column 1, typed Boolean, alongside the site's
 * dossier, week, client, responsible and society.
 */
package table.dashboard;

import database.Site_Without_Commande_DB;

import java.util.List;

import javax.swing.table.AbstractTableModel;

import model.Site_Without_Commande;
import model.Week;

import org.daltedor.fw.db.corrida.dao.Cc_DBAO;

public class New_Commande_Table extends AbstractTableModel {
    private static final long			serialVersionUID	= 4393988485779673713L;

    private final String				entetes[]			= {"Class", "Facturable", "N°Dossier", "Semaine", "Localisation", "Nom", "Client", "Responsable", "Société"};
    /**
     * This initializer runs before the constructor body, so the list is already loaded when the
     * constructor loops over it.
     */
    private List<Site_Without_Commande>	sites				= new Site_Without_Commande_DB().getData();

    public New_Commande_Table() {

        for (Site_Without_Commande swc : sites) {
            // The flag is written onto the loaded site objects. Anything else holding the same
            // objects sees the new value, and each site costs one query.
            swc.setIsFacturable(new Cc_DBAO("cc").isFacturable(swc.getClient()));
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
        return sites.size();
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {

        Site_Without_Commande site = sites.get(rowIndex);

        switch (columnIndex) {
            case 0:
                return site;
            case 1:
                return site.getIsFacturable();
            case 2:
                return site.getDossier().getReferenceNumber();
            case 3:
                return site.getWeek();
            case 4:
                return site.getDossier().getLocalisation();
            case 5:
                return site.getDossier().getName();
            case 6:
                return site.getClient().getCompany();
            case 7:
                // A site without a construction site shows an empty responsible rather than
                // failing.
                if (site.getConstructionSite() == null) {
                    return "";
                } else {
                    return site.getConstructionSite().getResponsible().getName();
                }
            case 8:
                return site.getSociety().getName();
            default:
                throw new IllegalArgumentException();
        }
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        
        switch (columnIndex) {
            case 0:
                return Site_Without_Commande.class;
            case 1:
                // A Boolean column class makes JTable's default renderer draw this column as a
                // check box.
                return Boolean.class;
            case 2:
                return String.class;
            case 3:
                // The week column keeps its Week type, so the table renders and sorts it with
                // whatever JTable provides for that class.
                return Week.class;
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                return String.class;
            default:
                return Object.class;
        }
        
    }
}
