/*
 * Gathers the change history of one dossier and construction site and shows it in a History_View
 * that is created and made visible on construction. updateData walks the commandes, their invoices
 * and their payments, and merges all their history entries into one sorted list for the view.
 */
package controller.history;

import controller.Controller;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.daltedor.fw.db.bddc.model.Construction_Site;
import org.daltedor.fw.db.bddc.model.Dossier;
import org.daltedor.fw.db.corrida.dao.Commande_DBAO;
import org.daltedor.fw.db.corrida.dao.Facture_DBAO;
import org.daltedor.fw.db.corrida.dao.History_DBAO;
import org.daltedor.fw.db.corrida.dao.Payment_DBAO;
import org.daltedor.fw.db.corrida.model.Commande;
import org.daltedor.fw.db.corrida.model.Facture;
import org.daltedor.fw.db.corrida.model.History;
import org.daltedor.fw.db.corrida.model.Payment;

import view.history.History_View;

public class History_Controller extends Controller {

    private History_View vw_history = null;

    /**
     * Both fields are set at construction and select which commandes updateData reads.
     */
    private Dossier dossier = null;
    private Construction_Site construction_site = null;

    public History_Controller(Application_Controller ctrl_application, Dossier dossier, Construction_Site construction_site) {
        super(ctrl_application);
        this.dossier = dossier;
        this.construction_site = construction_site;
        vw_history = new History_View(this);
        vw_history.setVisible(true);
    }

    /**
     * Entries are collected depth first, per commande, then invoice, then payment. The sort before
     * updateList, which uses History's natural ordering, decides the order shown. With no
     * commandes, the view receives an empty list.
     */
    public void updateData() {
        List<History> datas = new ArrayList<History>();
        for(Commande c : new Commande_DBAO("com").getWithDossierAndConstructionSite(dossier, construction_site)) {
            datas.addAll(new History_DBAO("h").getWithObject(History_DBAO.COMMANDE, c));
            for(Facture f : new Facture_DBAO("fact").getWithCommande(c)) {
                datas.addAll(new History_DBAO("h").getWithObject(History_DBAO.FACTURE, f));
                for(Payment p : new Payment_DBAO("pay").getWithFacture(f)) {
                    datas.addAll(new History_DBAO("h").getWithObject(History_DBAO.PAYMENT, p));
                }
            }
        }

        Collections.sort(datas);
        vw_history.updateList(datas);
    }

}
