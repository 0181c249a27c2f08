/*
 * Acts as the top-level controller of the Swing desktop. It owns the main Application_view and a
 * Check_Maintenance_Controller, runs a maintenance and version check at start-up, and then asks
 * for login through Authentification_Controller. Once an account is set, the dashboard is enabled
 * and the maintenance thread runs; logging out tears that down and loops back through init. Other
 * controllers receive this instance and call openView with one of the integer codes to open forms
 * or lists, most of them limited to one frame per view class. They also call activeUpdate so that
 * open frames refresh after data changes.
 */
package controller.history;

import controller.Check_Maintenance_Controller;
import controller.authentification.Authentification_Controller;
import controller.client.Add_Client_Controller;
import controller.client.Client_Controller;
import controller.client.Search_Client_Controller;
import controller.commande.Add_Commande_Controller;
import controller.commande.Commande_Controller;
import controller.commande.Search_Commande_Controller;
import controller.commande.Search_Commande_Specifique_Controller;
import controller.definition.Commande_Reference_Controller;
import controller.definition.Definition_Controller;
import controller.definition.Payment_Mode_Controller;
import controller.definition.Reference_Controller;
import controller.definition.State_Controller;
import controller.detail.Detail_Dossier_Controller;
import controller.export.Export_Factures_Controller;
import controller.export.Export_Month_Facture_Controller;
import controller.facture.Add_Facture_Controller;
import controller.facture.Facture_Controller;
import controller.facture.Search_Facture_Controller;
import controller.facture.Search_Facture_Specifique_Controller;
import controller.note.Export_Notes_Controller;
import controller.note.Notes_Controller;
import controller.payment.Add_Payment_Controller;
import controller.payment.Search_Payment_Controller;
import controller.relance.Add_Relance_Controller;

import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;

import main.Main;

import model.Site_Without_Commande;

import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.db.bddc.model.Construction_Site;
import org.daltedor.fw.db.bddc.model.Dossier;
import org.daltedor.fw.db.corrida.model.Client;
import org.daltedor.fw.db.corrida.model.Commande;
import org.daltedor.fw.db.corrida.model.Facture;
import org.daltedor.fw.db.corrida.model.Payment;
import org.daltedor.fw.db.corrida.model.Relance;
import org.daltedor.fw.layout.pane.SOptionPane;
import org.daltedor.fw.log.implement.LogInterface;
import org.daltedor.fw.log.model.Definition;
import org.daltedor.fw.sig.db.dao.Software_DBAO;
import org.daltedor.fw.sig.model.Account;
import org.daltedor.fw.sig.model.Software;
import org.daltedor.fw.utility.date.SDate;

import view.Application_view;
import view.LogView;
import view.client.Add_Client_View;
import view.client.Client_View;
import view.client.Search_Client_View;
import view.commande.Add_Commande_View;
import view.commande.Commande_View;
import view.commande.Search_Commande_Specifique_View;
import view.commande.Search_Commande_View;
import view.definition.Commande_Reference_View;
import view.definition.Definition_View;
import view.definition.Payment_Mode_View;
import view.definition.Reference_View;
import view.definition.State_View;
import view.detail.Detail_Dossier_View;
import view.export.Export_Factures_View;
import view.export.Export_Month_Facture_View;
import view.facture.Add_Facture_View;
import view.facture.Facture_View;
import view.facture.Search_Facture_Specifique_View;
import view.facture.Search_Facture_View;
import view.payment.Search_Payment_View;

public class Application_Controller implements LogInterface {

    /**
     * View codes passed as the type argument of openView, which matches them with ==; the values
     * run from 1 to 25 and no two are equal.
     */
    public static int ADD_COMMANDE_VIEW = 1;
    public static int ADD_FACTURE_VIEW = 2;
    public static int ADD_PAYMENT_VIEW = 3;
    public static int DETAIL_VIEW = 4;
    public static int SEARCH_COMMANDE_VIEW = 5;
    public static int SEARCH_FACTURE_VIEW = 6;
    public static int SEARCH_PAYMENT_VIEW = 7;
    public static int STATE_VIEW = 8;
    public static int REFERENCE_VIEW = 9;
    public static int COMMANDE_REFERENCE_VIEW = 10;
    public static int DEFINITION_VIEW = 11;
    public static int PAYMENT_MODE_VIEW = 12;
    public static int ADD_RELANCE_VIEW = 13;
    public static int HISTORY_VIEW = 14;
    public static int ADD_CLIENT = 15;
    public static int CLIENT = 16;
    public static int SEARCH_CLIENT_VIEW = 17;
    public static int COMMANDE_VIEW = 18;
    public static int FACTURE_VIEW = 19;
    public static int SEARCH_COMMANDE_SPECIFIC_VIEW = 20;
    public static int EXPORT_FACTURE_MONTH = 21;
    public static int SEARCH_FACTURE_SPECIFIC_VIEW = 22;
    public static int EXPORT_FACTURES = 23;
    public static int NOTES_VIEW = 24;
    public static int EXPORT_NOTES = 25;

    /**
     * Main window that holds every internal frame; it is created in the constructor and disposed
     * by closeApplication.
     */
    private Application_view vw_application = null;

    /**
     * Logged-in account: null until setConnectedAccount, and null again after deconnection; init
     * asks for login only while it is null.
     */
    private Account mdl_connected_account = null;

    private Check_Maintenance_Controller ctrl_check_maintenance = null;

    public Application_Controller() {
        vw_application = new Application_view(this);
        ctrl_check_maintenance = new Check_Maintenance_Controller(this);

        // init is queued on the Swing event thread instead of being called here. It therefore runs
        // after this constructor has finished, when the view and the maintenance controller are
        // both assigned, and Authentification_Controller receives a fully built controller.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                init();
            }
        });

    }

    public void init() {
        // A failed version or maintenance check returns before login, so the user gets no login
        // prompt.
        if(!version_compare()) {
            return;
        }

        // This guard keeps a connected session from being asked to log in again if init is called
        // a second time.
        if(mdl_connected_account == null) {
            new Authentification_Controller(this);
        }
    }

    private boolean version_compare() {
        // Loads the software record named Main.APP_NAME; the record is dereferenced straight away,
        // so it must exist.
        Software software = new Software_DBAO("soft").getWithName(Main.APP_NAME);
        // Maintenance blocks start-up only when all three conditions hold: a date is set, that
        // date compares below a new SDate, and the maintenance flag is on. A flagged record with
        // no date passes.
        if(software.getMaintenanceDate() != null && (software.getMaintenanceDate().compareTo(new SDate()) < 0) && software.isMaintenance()) {
            vw_application.maintenance();
            return false;
        }

        // Keeps the first two dot-separated parts of APP_VERSION, and the later split takes the
        // third part as the patch; for example "3.4.7" gives "3.4" and "7". APP_VERSION needs at
        // least three parts, or the index 2 access throws.
        String version = new StringBuilder(Main.APP_VERSION.split("\\.")[0]).append(".").append(Main.APP_VERSION.split("\\.")[1]).toString();
        //Problem majeur
        if(!software.getVersion().equals(version)) {
            // A differing major.minor version is reported with true and ends start-up. A differing
            // patch alone is reported with false and still returns true, so login goes ahead.
            vw_application.differents_version(true);
            return false;
        } //Problème minime
        else if(!software.getPatch().equals(Main.APP_VERSION.split("\\.")[2])) {
            vw_application.differents_version(false);
        }

        return true;
    }

    /**
     * The account must be non-null, because getCompleteName is called on it. The title and
     * dashboard are set before the maintenance check thread starts, so that thread runs only while
     * someone is logged in.
     */
    public void setConnectedAccount(Account account) {
        mdl_connected_account = account;
        vw_application.setApplicationTitle(mdl_connected_account.getCompleteName());
        vw_application.configureDashboard(true);

        ctrl_check_maintenance.startCheckThread();
    }

    /**
     * The order matters here: frames are closed and the account is cleared before init runs.
     * init's null check then reopens the login, and the version check runs again first.
     */
    public void deconnection() {
        vw_application.removeAllFrame();
        vw_application.setApplicationTitle("");
        mdl_connected_account = null;
        vw_application.configureDashboard(false);
        ctrl_check_maintenance.stopThread();

        init();
    }

    /**
     * Stops the maintenance thread and then disposes the main window; the connected account field
     * is left as it is.
     */
    public void closeApplication() {
        ctrl_check_maintenance.stopThread();
        vw_application.dispose();
    }

    public Application_view getView() {
        return vw_application;
    }

    public Account getConnectedAccount() {
        return mdl_connected_account;
    }

    /**
     * Broadcasts a change named by update. The dashboard is always refreshed, then each open
     * internal frame of a matching class reacts. update must not be null, because equals is called
     * on it, and an unknown name only refreshes the dashboard. id1 and id2 are forwarded only for
     * the ADD_ names, to refreshTree, setReadOnly or refresh; the other names ignore them.
     */
    public void activeUpdate(String update, int id1, int id2) {
        vw_application.updateDashboard();
        for(JInternalFrame jif : vw_application.getAllFrame()) {
            if(update.equals("ADD_FACTURE")) {
                // A new invoice refreshes the detail tree and switches an open commande form to
                // read-only for the given ids.
                if(jif instanceof Detail_Dossier_View) {
                    ((Detail_Dossier_View) jif).refreshTree(id1, id2);
                } else if(jif instanceof Add_Commande_View) {
                    ((Add_Commande_View) jif).setReadOnly(id1, id2);
                }
            } else if(update.equals("ADD_COMMANDE")) {
                // A new commande refreshes the detail tree and lets an open invoice form reload
                // for the given ids.
                if(jif instanceof Detail_Dossier_View) {
                    ((Detail_Dossier_View) jif).refreshTree(id1, id2);
                } else if(jif instanceof Add_Facture_View) {
                    ((Add_Facture_View) jif).refresh(id1, id2);
                }
            } else if(update.equals("ADD_PAYMENT")) {
                if(jif instanceof Detail_Dossier_View) {
                    ((Detail_Dossier_View) jif).refreshTree(id1, id2);
                }
            } else if(update.equals("ADD_RELANCE")) {
                if(jif instanceof Detail_Dossier_View) {
                    ((Detail_Dossier_View) jif).refreshTree(id1, id2);
                }
            } else if(update.equals("STATE")) {
                // Definition changes (states, references, payment modes, categories, commande
                // references and clients) reach only the forms that display those lists.
                if(jif instanceof Detail_Dossier_View) {
                    ((Detail_Dossier_View) jif).updateState();
                }
            } else if(update.equals("REFERENCE")) {
                if(jif instanceof Add_Commande_View) {
                    ((Add_Commande_View) jif).updateReference();
                }
            } else if(update.equals("PAYMENT_MODE")) {
                if(jif instanceof Add_Commande_View) {
                    ((Add_Commande_View) jif).updatePaymentMode();
                } else if(jif instanceof Add_Facture_View) {
                    ((Add_Facture_View) jif).updatePaymentMode();
                }
            } else if(update.equals("DEFINITION")) {
                if(jif instanceof Add_Facture_View) {
                    ((Add_Facture_View) jif).updateFactureCategory();
                }
            } else if(update.equals("COMMANDE_REFERENCE")) {
                if(jif instanceof Add_Commande_View) {
                    ((Add_Commande_View) jif).updateCommandeReference();
                }
            } else if(update.equals("CLIENT")) {
                if(jif instanceof Add_Commande_View) {
                    ((Add_Commande_View) jif).updateClient();
                } else if(jif instanceof Add_Facture_View) {
                    ((Add_Facture_View) jif).updateClient();
                }
            }
        }
    }

    /**
     * Opens the view for the given code, reading obj by position and by type. It returns true only
     * when a branch that returns has created a controller. Wrong argument types and an already
     * open frame both return false, the latter after an error dialog. Codes that take an entity
     * read obj[0] without a length check, so callers must pass at least one argument for them.
     */
    public boolean openView(int type, Object... obj) {
        if(type == ADD_COMMANDE_VIEW) {
            // verifyInternalFrame works as a single-instance gate: when it returns false, the form
            // is treated as already open and only the error dialog is shown.
            if(getView().verifyInternalFrame(Add_Commande_View.class)) {
                // The commande form opens in one of three ways, chosen by argument type: a
                // Site_Without_Commande, a Dossier plus Construction_Site pair, or an existing
                // Commande. Any other argument opens nothing and falls through to false without a
                // message.
                if(obj[0] instanceof Site_Without_Commande) {
                    getView().addView(new Add_Commande_Controller(this, (Site_Without_Commande) obj[0]).getView());
                    return true;
                } else if(obj[0] instanceof Dossier && obj[1] instanceof Construction_Site) {
                    getView().addView(new Add_Commande_Controller(this, (Dossier) obj[0], (Construction_Site) obj[1]).getView());
                    return true;
                } else if(obj[0] instanceof Commande) {
                    getView().addView(new Add_Commande_Controller(this, (Commande) obj[0]).getView());
                    return true;
                }
            } else {
                SOptionPane.showErrorMessage("Ouverture de la vue Commande", "Un formulaire de Commande est déjà ouvert.");
            }
        } else if(type == COMMANDE_VIEW) {
            if(getView().verifyInternalFrame(Commande_View.class)) {
                if(obj[0] instanceof Commande) {
                    getView().addView(new Commande_Controller(this, (Commande) obj[0]).getView());
                    return true;
                }
            } else {
                SOptionPane.showErrorMessage("Ouverture de la vue Commande", "Une vue Commande est déjà ouverte.");
            }
        } else if(type == HISTORY_VIEW) {
            // History opens outside the desktop: History_Controller makes its own History_View
            // visible, so there is no addView call and no single-instance check.
            if(obj[0] instanceof Dossier && obj[1] instanceof Construction_Site) {
                new History_Controller(this, (Dossier) obj[0], (Construction_Site) obj[1]);
                return true;
            }
        } else if(type == ADD_FACTURE_VIEW) {
            if(getView().verifyInternalFrame(Add_Facture_View.class)) {
                if(obj[0] instanceof Commande) {
                    getView().addView(new Add_Facture_Controller(this, (Commande) obj[0]).getView());
                    return true;
                } else if(obj[0] instanceof Facture) {
                    getView().addView(new Add_Facture_Controller(this, (Facture) obj[0]).getView());
                    return true;
                }
            } else {
                SOptionPane.showErrorMessage("Ouverture de la vue Facture", "Un formulaire de Facture est déjà ouvert.");
            }
        } else if(type == FACTURE_VIEW) {
            if(getView().verifyInternalFrame(Facture_View.class)) {
                if(obj[0] instanceof Facture) {
                    getView().addView(new Facture_Controller(this, (Facture) obj[0]).getView());
                    return true;
                }
            } else {
                SOptionPane.showErrorMessage("Ouverture de la vue Facture", "Une vue Facture est déjà ouverte.");
            }
        } else if(type == DETAIL_VIEW) {
            if(getView().verifyInternalFrame(Detail_Dossier_View.class)) {
                // The optional third argument is passed on as a DBModel when present, and null is
                // passed when there are only two. obj[0] and obj[1] are cast without checks, so
                // wrong types throw ClassCastException.
                getView().addView(new Detail_Dossier_Controller(this, (Dossier) obj[0], (Construction_Site) obj[1], obj.length > 2 ? (DBModel) obj[2] : null).getView());
                return true;
            } else {
                SOptionPane.showErrorMessage("Ouverture de la vue Détail", "Une vue Détail est déjà ouverte.");
            }
        } else if(type == ADD_PAYMENT_VIEW) {
            // Payment and relance dialogs are created directly, without addView or the open-frame
            // check. A Payment or a Facture is accepted as the first argument.
            if(obj[0] instanceof Payment) {
                new Add_Payment_Controller(this, (Payment) obj[0]);
                return true;
            } else if(obj[0] instanceof Facture) {
                new Add_Payment_Controller(this, (Facture) obj[0]);
                return true;
            }
        } else if(type == ADD_RELANCE_VIEW) {
            if(obj[0] instanceof Relance) {
                new Add_Relance_Controller(this, (Relance) obj[0]);
                return true;
            }
        } else if(type == ADD_CLIENT) {
            if(getView().verifyInternalFrame(Add_Client_View.class)) {
                // A null first argument opens an empty client form, and anything else is cast to
                // Client. obj must still hold one element, even if that element is null.
                if(obj[0] == null) {
                    getView().addView(new Add_Client_Controller(this).getView());
                } else {
                    getView().addView(new Add_Client_Controller(this, (Client) obj[0]).getView());
                }
                return true;
            } else {
                SOptionPane.showErrorMessage("Ouverture de la vue Ajouter un Client", "Une vue Ajout Client est déjà ouverte.");
            }
        } else if(type == CLIENT) { //TOCHECK: meme verification pour ouverture
            if(getView().verifyInternalFrame(Client_View.class)) {
                getView().addView(new Client_Controller(this, (Client) obj[0]).getView());
                return true;
            } else {
                SOptionPane.showErrorMessage("Ouverture de la vue Client", "Une vue Client est déjà ouverte.");
            }
        } else if(type == SEARCH_COMMANDE_VIEW) {
            if(getView().verifyInternalFrame(Search_Commande_View.class)) {
                getView().addView(new Search_Commande_Controller(this).getView());
                return true;
            } else {
                SOptionPane.showErrorMessage("Ouverture de la vue Recherche Commande", "Une vue Recherche Commande est déjà ouverte.");
            }
        } else if(type == SEARCH_COMMANDE_SPECIFIC_VIEW) {
            if(getView().verifyInternalFrame(Search_Commande_Specifique_View.class)) {
                getView().addView(new Search_Commande_Specifique_Controller(this).getView());
                return true;
            } else {
                SOptionPane.showErrorMessage("Ouverture de la vue Recherche Commande Spécifique", "Une vue Recherche Commande Spécifique est déjà ouverte.");
            }
        } else if(type == SEARCH_FACTURE_VIEW) {
            if(getView().verifyInternalFrame(Search_Facture_View.class)) {
                getView().addView(new Search_Facture_Controller(this).getView());
                return true;
            } else {
                SOptionPane.showErrorMessage("Ouverture de la vue Recherche Facture", "Une vue Recherche Facture est déjà ouverte.");
            }
        } else if(type == SEARCH_PAYMENT_VIEW) {
            if(getView().verifyInternalFrame(Search_Payment_View.class)) {
                getView().addView(new Search_Payment_Controller(this).getView());
                return true;
            } else {
                SOptionPane.showErrorMessage("Ouverture de la vue Recherche Paiement", "Une vue Recherche Paiement est déjà ouverte.");
            }
        } else if(type == STATE_VIEW) {
            if(getView().verifyInternalFrame(State_View.class)) {
                getView().addView(new State_Controller(this).getView());
                return true;
            } else {
                SOptionPane.showErrorMessage("Ouverture de la vue Définition des états", "Une vue Définition des états est déjà ouverte.");
            }
        } else if(type == REFERENCE_VIEW) {
            if(getView().verifyInternalFrame(Reference_View.class)) {
                getView().addView(new Reference_Controller(this).getView());
                return true;
            } else {
                SOptionPane.showErrorMessage("Ouverture de la vue Définition des références", "Une vue Définition des références est déjà ouverte.");
            }
        } else if(type == COMMANDE_REFERENCE_VIEW) {
            if(getView().verifyInternalFrame(Commande_Reference_View.class)) {
                getView().addView(new Commande_Reference_Controller(this).getView());
                return true;
            } else {
                SOptionPane.showErrorMessage("Ouverture de la vue Définition des références de commande", "Une vue Définition des références de commande est déjà ouverte.");
            }
        } else if(type == DEFINITION_VIEW) {
            if(getView().verifyInternalFrame(Definition_View.class)) {
                // Both arguments are cast to String and passed unchanged to Definition_Controller.
                getView().addView(new Definition_Controller(this, (String) obj[0], (String) obj[1]).getView());
                return true;
            } else {
                SOptionPane.showErrorMessage("Ouverture de la vue Définition", "Une vue Définition est déjà ouverte.");
            }
        } else if(type == PAYMENT_MODE_VIEW) {
            if(getView().verifyInternalFrame(Payment_Mode_View.class)) {
                getView().addView(new Payment_Mode_Controller(this).getView());
                return true;
            } else {
                SOptionPane.showErrorMessage("Ouverture de la vue Définition des Mode de Paiement", "Une vue Définition des Mode de Paiement est déjà ouverte.");
            }
        } else if(type == SEARCH_CLIENT_VIEW) { //TOCHECK: meme verification pour ouverture
            if(getView().verifyInternalFrame(Search_Client_View.class)) {
                getView().addView(new Search_Client_Controller(this).getView());
                return true;
            } else {
                SOptionPane.showErrorMessage("Ouverture de la vue Recherche Client", "Une vue Recherche Client est déjà ouverte.");
            }
        } else if(type == EXPORT_FACTURE_MONTH) {
            if(getView().verifyInternalFrame(Export_Month_Facture_View.class)) {
                getView().addView(new Export_Month_Facture_Controller(this).getView());
                return true;
            } else {
                SOptionPane.showErrorMessage("Ouverture de la vue Export des Factures par mois", "Une vue Export des Factures par mois est déjà ouverte.");
            }
        } else if(type == SEARCH_FACTURE_SPECIFIC_VIEW) {
            if(getView().verifyInternalFrame(Search_Facture_Specifique_View.class)) {
                getView().addView(new Search_Facture_Specifique_Controller(this).getView());
                return true;
            } else {
                SOptionPane.showErrorMessage("Ouverture de la vue Recherche Facture Spécifique", "Une vue Recherche Facture Spécifique est déjà ouverte.");
            }
        } else if(type == EXPORT_FACTURES) {
            if(getView().verifyInternalFrame(Export_Factures_View.class)) {
                getView().addView(new Export_Factures_Controller(this).getView());
                return true;
            } else {
                SOptionPane.showErrorMessage("Ouverture de la vue Export des Factures", "Une vue Export des Factures est déjà ouverte.");
            }
        } else if(type == NOTES_VIEW) {
            // Notes and notes export add a frame with no single-instance check and then reach the
            // final return false, so callers get false for these codes.
            getView().addView(new Notes_Controller(this, (Dossier) obj[0]).getView());
            //TOCHECK: pourquoi pas de restrictions d'ouvertures?
        } else if(type == EXPORT_NOTES) {
            getView().addView(new Export_Notes_Controller(this).getView());
            //TOCHECK: pourquoi pas de restrictions d'ouvertures?
        }

        return false;
    }

    /**
     * Only obj[0] is examined and type is not read. A Relance opens its form and returns true;
     * anything else returns false.
     */
    public boolean openViewRelance(int type, Object... obj) {

        if(obj[0] instanceof Relance) {
            new Add_Relance_Controller(this, (Relance) obj[0]);
            return true;
        }

        return false;
    }

    @Override
    public void fireCrash(int level) {
        // The log window is shown for every level; only LEVEL_FATAL then ends the JVM with status
        // -1.
        new LogView(level).setVisible(true);
        if(level == Definition.LEVEL_FATAL) {
            System.exit(-1);
        }
    }
}
