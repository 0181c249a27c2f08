/*
 * Shows one client's details in an internal frame: the company name, the address, the billing
 * terms, two sections (Sondefor and SBF) that each hold an SFAC part and a Factor part, and
 * scrollable lists of contacts and linked BDDC clients. The constructor builds the whole component
 * tree with placeholder labels and then queues insertData on the Swing event thread, so the labels
 * are filled after construction returns. insertData reads the client from the controller, fills
 * every label, and loads the contacts and linked clients through DAOs. It hands each list to
 * updateContactList or updateCcList, which rebuild their panels from scratch. The buttons delegate
 * to the controller.
 */
package view.client;

import controller.client.Client_Controller;
import controller.history.Application_Controller;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import org.daltedor.fw.db.corrida.dao.Cc_DBAO;
import org.daltedor.fw.db.corrida.dao.Contact_DBAO;
import org.daltedor.fw.db.corrida.model.Cc;
import org.daltedor.fw.db.corrida.model.Client;
import org.daltedor.fw.db.corrida.model.Contact;
import org.daltedor.fw.layout.border.STitledBorder;
import org.daltedor.fw.layout.component.SButton;
import org.daltedor.fw.layout.component.SLabel;
import org.daltedor.fw.layout.contener.SInternalFrame;
import org.daltedor.fw.layout.pane.SPanel;
import org.daltedor.fw.layout.pane.SScrollPane;
import org.daltedor.fw.utility.date.SDate;
import org.daltedor.fw.utility.number.NumberTools;

import view.cc.Cc_View;
import view.contact.Contact_View;

public class Client_View extends SInternalFrame {

    private static final long serialVersionUID = -8854071933981600610L;

    /**
     * Source of the displayed client for insertData and of the controller passed to every row
     * view. It must be non-null before insertData runs.
     */
    private Client_Controller ctrl_client;
    
    private SLabel jl_company;
    
    private SLabel jl_street1;
    private SLabel jl_street2;
    private SLabel jl_street3;
    private SLabel jl_zipcode_city;
    
    private SLabel jl_private_public;
    private SLabel jl_siret;
    private SLabel jl_tva;
    private SLabel jl_payment;
    
    /**
     * The enabled state of these four sub-panels follows the matching flag on the client, and
     * their labels are blanked when the flag is off.
     */
    private SPanel jp_sondefor_sfac;
    private SPanel jp_sondefor_factor;
    private SLabel jl_sondefor_sfac_amount;
    private SLabel jl_sondefor_sfac_date;
    private SLabel jl_sondefor_factor_number;
    private SLabel jl_sondefor_factor_rib;
    
    /**
     * Row containers inside the two scroll panes. The update methods empty them and refill them on
     * each call.
     */
    private SPanel jp_contacts;
    private SPanel jp_ccs;
    
    private SScrollPane jsp_ccs;
    private SScrollPane jsp_contacts;
    
    private SPanel jp_sbf_sfac;
    private SPanel jp_sbf_factor;
    private SLabel jl_sbf_sfac_amount;
    private SLabel jl_sbf_sfac_date;
    private SLabel jl_sbf_factor_number;
    private SLabel jl_sbf_factor_rib;
    
    /**
     * Create the frame.
     */
    public Client_View(Client_Controller ctrl_client) {
        super("Client");
        setBounds(10, 10, 800, 690);
        
        this.ctrl_client = ctrl_client;
        
        // Two growing columns and two rows. The header spans both columns in row 0, and the
        // contacts and linked-client panels share row 1.
        jp_main_content.setLayout(new MigLayout("gap 0px 0px, insets 1px 1px", "[grow][grow]", "[][grow]"));
        
        SPanel header_panel = new SPanel();
        header_panel.setBorder(new TitledBorder(null, "", TitledBorder.LEADING, TitledBorder.TOP, null, null));
        jp_main_content.add(header_panel, "cell 0 0 2 1,grow");
        // Header grid: row 0 holds the company name and the modify button, row 1 the address and
        // billing panels, and rows 2 and 3 the Sondefor and SBF panels across all three columns.
        header_panel.setLayout(new MigLayout("gap 1px 1px, insets 1px 1px", "[grow][grow][]", "[][][][]"));
        
        // "New label" is only a placeholder, and insertData overwrites it along with every other
        // such label.
        jl_company = new SLabel("New label", SLabel.TYPE_TITLE_BOLD);
        header_panel.add(jl_company, "cell 0 0 2 1,alignx center");
        
        SButton btnModify = new SButton("", "Modifier le Client");
        btnModify.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Hands the current client to the application controller's add-client view for
                // editing, then disposes this frame.
                ctrl_client.getApplicationController().openView(Application_Controller.ADD_CLIENT, ctrl_client.getClient(), null);
                dispose();
            }
        });
        // The icon is resolved from the classpath root. If the resource is absent, getResource
        // yields null and building the ImageIcon fails, which aborts the constructor.
        btnModify.setIcon(new ImageIcon(Client_View.class.getResource("/icons/modify_client.png")));
        header_panel.add(btnModify, "cell 2 0");
        
        SPanel address_panel = new SPanel();
        address_panel.setBorder(new TitledBorder(null, "Adresse", TitledBorder.LEADING, TitledBorder.TOP, null, null));
        header_panel.add(address_panel, "cell 0 1,grow");
        address_panel.setLayout(new MigLayout("gap 1px 1px, insets 1px 1px", "[grow]", "[][][][]"));
        
        jl_street1 = new SLabel("New label", SLabel.TYPE_COMMUN);
        address_panel.add(jl_street1, "cell 0 0");
        
        jl_street2 = new SLabel("New label", SLabel.TYPE_COMMUN);
        address_panel.add(jl_street2, "cell 0 1");
        
        jl_street3 = new SLabel("New label", SLabel.TYPE_COMMUN);
        address_panel.add(jl_street3, "cell 0 2");
        
        jl_zipcode_city = new SLabel("New label", SLabel.TYPE_COMMUN);
        address_panel.add(jl_zipcode_city, "cell 0 3");
        
        SPanel billing_panel = new SPanel();
        billing_panel.setBorder(new TitledBorder(null, "Facturation", TitledBorder.LEADING, TitledBorder.TOP, null, null));
        header_panel.add(billing_panel, "cell 1 1 2 1,grow");
        billing_panel.setLayout(new MigLayout("gap 1px 1px, insets 1px 1px", "[grow]", "[][][][]"));
        
        jl_private_public = new SLabel("New label", SLabel.TYPE_COMMUN);
        billing_panel.add(jl_private_public, "cell 0 0,alignx left");
        
        jl_siret = new SLabel("New label", SLabel.TYPE_COMMUN);
        billing_panel.add(jl_siret, "cell 0 1");
        
        jl_tva = new SLabel("New label", SLabel.TYPE_COMMUN);
        billing_panel.add(jl_tva, "cell 0 2");
        
        jl_payment = new SLabel("New label", SLabel.TYPE_COMMUN);
        billing_panel.add(jl_payment, "cell 0 3");
        
        SPanel sondefor_panel = new SPanel();
        sondefor_panel.setBorder(new STitledBorder("Sondefor"));
        // The span "3 1" stretches the Sondefor block across all three header columns, below the
        // address and billing row.
        header_panel.add(sondefor_panel, "cell 0 2 3 1,grow");
        // Zero insets let the two nested titled panels sit flush inside the outer titled border.
        sondefor_panel.setLayout(new MigLayout("gap 1px 1px, insets 0px 0px", "[grow][grow]", "[]"));
        
        jp_sondefor_sfac = new SPanel();
        sondefor_panel.add(jp_sondefor_sfac, "cell 0 0,growx");
        jp_sondefor_sfac.setBorder(new TitledBorder(null, "SFAC", TitledBorder.LEADING, TitledBorder.TOP, null, null));
        jp_sondefor_sfac.setLayout(new MigLayout("gap 1px 1px, insets 1px 1px", "[grow]", "[][]"));
        
        jl_sondefor_sfac_amount = new SLabel("New label", SLabel.TYPE_COMMUN);
        jp_sondefor_sfac.add(jl_sondefor_sfac_amount, "cell 0 0");
        
        jl_sondefor_sfac_date = new SLabel("New label", SLabel.TYPE_COMMUN);
        jp_sondefor_sfac.add(jl_sondefor_sfac_date, "cell 0 1");
        
        jp_sondefor_factor = new SPanel();
        sondefor_panel.add(jp_sondefor_factor, "cell 1 0,growx");
        jp_sondefor_factor.setBorder(new TitledBorder(null, "Factor", TitledBorder.LEADING, TitledBorder.TOP, null, null));
        jp_sondefor_factor.setLayout(new MigLayout("gap 1px 1px, insets 1px 1px", "[grow]", "[][]"));
        
        jl_sondefor_factor_number = new SLabel("New label", SLabel.TYPE_COMMUN);
        jp_sondefor_factor.add(jl_sondefor_factor_number, "cell 0 0");
        
        jl_sondefor_factor_rib = new SLabel("New label", SLabel.TYPE_COMMUN);
        jp_sondefor_factor.add(jl_sondefor_factor_rib, "cell 0 1");
        
        SPanel sbf_panel = new SPanel();
        sbf_panel.setBorder(new STitledBorder("SBF"));
        header_panel.add(sbf_panel, "cell 0 3 3 1,grow");
        sbf_panel.setLayout(new MigLayout("gap 1px 1px, insets 0px 0px", "[grow][grow]", "[grow]"));
        
        jp_sbf_sfac = new SPanel();
        jp_sbf_sfac.setBorder(new STitledBorder("SFAC"));
        sbf_panel.add(jp_sbf_sfac, "cell 0 0,grow");
        jp_sbf_sfac.setLayout(new MigLayout("gap 1px 1px, insets 0px 0px", "[grow]", "[][]"));
        
        // Unlike the Sondefor labels, the SBF labels are built without an explicit SLabel type.
        jl_sbf_sfac_amount = new SLabel("New label");
        jp_sbf_sfac.add(jl_sbf_sfac_amount, "cell 0 0");
        
        jl_sbf_sfac_date = new SLabel("New label");
        jp_sbf_sfac.add(jl_sbf_sfac_date, "cell 0 1");
        
        jp_sbf_factor = new SPanel();
        jp_sbf_factor.setBorder(new STitledBorder("Factor"));
        sbf_panel.add(jp_sbf_factor, "cell 1 0,grow");
        jp_sbf_factor.setLayout(new MigLayout("gap 1px 1px, insets 0px 0px", "[grow]", "[][]"));
        
        jl_sbf_factor_number = new SLabel("New label");
        jp_sbf_factor.add(jl_sbf_factor_number, "cell 0 0");
        
        jl_sbf_factor_rib = new SLabel("New label");
        jp_sbf_factor.add(jl_sbf_factor_rib, "cell 0 1");
        
        SPanel contacts_panel = new SPanel();
        contacts_panel.setBorder(new TitledBorder(null, "Contacts", TitledBorder.CENTER, TitledBorder.TOP, null, null));
        jp_main_content.add(contacts_panel, "cell 0 1,grow");
        contacts_panel.setLayout(new MigLayout("gap 1px 1px, insets 1px 1px", "[grow]", "[][grow]"));
        
        SButton add_contact_button = new SButton("", "Ajouter un Contact");
        add_contact_button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ctrl_client.addContact();
            }
        });
        add_contact_button.setIcon(new ImageIcon(Client_View.class.getResource("/icons/add_contact.png")));
        contacts_panel.add(add_contact_button, "cell 0 0,alignx right");
        
        jsp_contacts = new SScrollPane();
        // The vertical bar is always shown and the horizontal one never is, so rows are fitted to
        // the viewport width instead of scrolling sideways.
        jsp_contacts.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        jsp_contacts.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        contacts_panel.add(jsp_contacts, "cell 0 1,grow");
        
        jp_contacts = new SPanel();
        jsp_contacts.setViewportView(jp_contacts);
        // The row constraint is empty because rows appear on demand as the update methods place
        // each child at "cell 0 i".
        jp_contacts.setLayout(new MigLayout("gap 0px 0px, insets 0px 0px", "[grow]", ""));
        
        SPanel ccs_panel = new SPanel();
        ccs_panel.setBorder(new TitledBorder(null, "Client BDDC associés", TitledBorder.CENTER, TitledBorder.TOP, null, null));
        jp_main_content.add(ccs_panel, "cell 1 1,grow");
        ccs_panel.setLayout(new MigLayout("gap 1px 1px, insets 1px 1px", "[grow]", "[][grow]"));
        
        SButton add_cc_button = new SButton("", "Ajouter un Client BDDC");
        add_cc_button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ctrl_client.addCc();
            }
        });
        add_cc_button.setIcon(new ImageIcon(Client_View.class.getResource("/icons/client_add.png")));
        ccs_panel.add(add_cc_button, "cell 0 0,alignx right");
        
        jsp_ccs = new SScrollPane();
        jsp_ccs.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        jsp_ccs.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        ccs_panel.add(jsp_ccs, "cell 0 1,grow");
        
        jp_ccs = new SPanel();
        jsp_ccs.setViewportView(jp_ccs);
        jp_ccs.setLayout(new MigLayout("gap 0px 0px, insets 0px 0px", "[grow]", ""));
        
        // Deferred to the event dispatch thread, so the first fill runs after the constructor has
        // returned. insertData is public and can be called again later to refresh the frame.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                insertData();
            }
        });
    }
    
    /**
     * Rebuilds every visible field from the controller's current client. Each optional section
     * follows one pattern: when its flag is set, the panel is enabled and its labels show
     * formatted values; otherwise the panel is disabled and its labels are cleared, so text from
     * an earlier call does not linger. The method ends by querying the contacts and linked
     * clients.
     */
    public void insertData() {
        Client c = ctrl_client.getClient();
        
        // The client and its address are dereferenced without checks, so both must be non-null
        // here.
        jl_company.setText(c.getCompany());
        
        jl_street1.setText(c.getAddress().getStreet1());
        jl_street2.setText(c.getAddress().getStreet2());
        jl_street3.setText(c.getAddress().getStreet3());
        // Concatenation joins the two parts with a space: zipcode "75001" and city "Paris" give
        // "75001 Paris". A null part prints as "null".
        jl_zipcode_city.setText(c.getAddress().getZipcode() + " " + c.getAddress().getCity());
        
        // A public client reads "Entreprise Public" and any other client reads "Entreprise
        // Privée".
        jl_private_public.setText("Entreprise " + (c.isPublic() ? "Public" : "Privée"));
        jl_siret.setText("SIRET : " + c.getSIRETNumber());
        jl_tva.setText("TVA Intracommunautaire : " + c.getTVANumber());
        // A delay of 30 and a day of 10 give "Délai de paiement : à 30 jours le 10".
        jl_payment.setText("Délai de paiement : à " + c.getPaymentDelay() + " jours le " + c.getPaymentDay());
        
        if (c.isSondeforSfac()) {
            jp_sondefor_sfac.setEnabled(true);
            // The amount and date are read only inside this branch, so a client without this
            // option may leave them null without breaking the method.
            jl_sondefor_sfac_amount.setText("Montant de garanti : " + NumberTools.getNumberFormat(2).format(c.getSondeforSfacAmount()) + " €");
            jl_sondefor_sfac_date.setText("Date : " + c.getSondeforSfacDate().getFormattedDate(SDate.FORMAT_FR));
        } else {
            // Clearing the labels matters on a refresh: without it, values from a previous client
            // state would stay visible under a disabled panel.
            jp_sondefor_sfac.setEnabled(false);
            jl_sondefor_sfac_amount.setText("");
            jl_sondefor_sfac_date.setText("");
        }
        
        // Same enable-or-clear pattern as the SFAC block, showing the client number and RIB.
        if (c.isSondeforFactor()) {
            jp_sondefor_factor.setEnabled(true);
            jl_sondefor_factor_number.setText("N° Client : " + c.getSondeforFactorNumber());
            jl_sondefor_factor_rib.setText("RIB : " + c.getSondeforFactorRib());
        } else {
            jp_sondefor_factor.setEnabled(false);
            jl_sondefor_factor_number.setText("");
            jl_sondefor_factor_rib.setText("");
        }
        
        // SBF mirrors the Sondefor SFAC block, with its own flag, amount and date.
        if (c.isSbfSfac()) {
            jp_sbf_sfac.setEnabled(true);
            jl_sbf_sfac_amount.setText("Montant de garanti : " + NumberTools.getNumberFormat(2).format(c.getSbfSfacAmount()) + " €");
            jl_sbf_sfac_date.setText("Date : " + c.getSbfSfacDate().getFormattedDate(SDate.FORMAT_FR));
        } else {
            jp_sbf_sfac.setEnabled(false);
            jl_sbf_sfac_amount.setText("");
            jl_sbf_sfac_date.setText("");
        }
        
        // SBF mirrors the Sondefor Factor block, with its own flag, number and RIB.
        if (c.isSbfFactor()) {
            jp_sbf_factor.setEnabled(true);
            jl_sbf_factor_number.setText("N° Client : " + c.getSbfFactorNumber());
            jl_sbf_factor_rib.setText("RIB : " + c.getSbfFactorRib());
        } else {
            jp_sbf_factor.setEnabled(false);
            jl_sbf_factor_number.setText("");
            jl_sbf_factor_rib.setText("");
        }
        
        // A new DAO is created on each call and its result is passed straight to the list rebuild.
        updateContactList(new Contact_DBAO("con").getAllWithClient(c));
        
        updateCcList(new Cc_DBAO("cc").getAllWithCorridaClient(c));
    }
    
    /**
     * Replaces all contact rows. It removes the existing children and adds one Contact_View per
     * contact in the single column, each sharing this frame's controller. An empty list leaves the
     * panel blank, and a null list throws at size().
     */
    public void updateContactList(List<Contact> contacts) {
        jp_contacts.removeAll();
        jp_contacts.repaint();
        
        for (int i=0; i < contacts.size(); i++) {
            Contact_View cv = new Contact_View(ctrl_client, contacts.get(i));
            // The third contact (i = 2) gets the constraint "cell 0 2, growx", stacking rows top
            // to bottom in list order.
            jp_contacts.add(cv, "cell 0 " + i + ", growx");
        }
        
        jp_contacts.repaint();
        // revalidate makes MigLayout lay out the new children and lets the scroll pane recompute
        // its scrollable extent.
        jp_contacts.revalidate();
    }
    
    /**
     * Same rebuild as updateContactList, but with one Cc_View per linked client, each given the
     * controller so that its actions route back to it.
     */
    public void updateCcList(List<Cc> ccs) {
        jp_ccs.removeAll();
        jp_ccs.repaint();
        
        for (int i=0; i < ccs.size(); i++) {
            Cc_View cv = new Cc_View(ctrl_client, ccs.get(i));
            jp_ccs.add(cv, "cell 0 " + i + ", growx");
        }
        
        jp_ccs.repaint();
        jp_ccs.revalidate();
    }
}
