/*
 * Shows one client contact as a bordered two-row panel: the full name, landline, mobile and email,
 * each beside an icon. The edit button hands the same Contact object to a new
 * Add_Contact_Controller, and the delete button removes it through Contact_DBAO after a yes/no
 * prompt. Both buttons then call back into the client controller so the contact list is refreshed.
 * Clicking the mail icon opens the desktop mail client on a mailto URI built from the contact's
 * email.
 */
package view.contact;

import controller.client.Client_Controller;
import controller.contact.Add_Contact_Controller;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.MatteBorder;

import net.miginfocom.swing.MigLayout;

import org.daltedor.fw.db.corrida.dao.Contact_DBAO;
import org.daltedor.fw.db.corrida.model.Contact;
import org.daltedor.fw.layout.component.SButton;
import org.daltedor.fw.layout.component.SLabel;
import org.daltedor.fw.layout.pane.SOptionPane;

/**
 * Classe permettant d'afficher la vue d'un contact d'un client
 */
public class Contact_View extends JPanel {
	
	private static final long serialVersionUID = -6272469469710473924L;
	/**
	 * The labels are filled once from the contact in the constructor and never updated here, so
	 * new values appear only through the list refresh that follows an edit or delete.
	 */
	private SLabel jl_name;
	private SLabel jl_fixe_number;
	private SLabel jl_mail;
	private SLabel jl_mobile_number;
	
	/**
	 * Constructeur par défaut
	 * @param ctrl_client : le controller du client
	 * @param contact : le contact
	 */
	public Contact_View(Client_Controller ctrl_client, Contact contact){
		setBorder(new MatteBorder(1, 0, 0, 0, new Color(0, 0, 0)));
		// Five columns: name and email sit in columns 0–1 (the name spans both), icons in column
		// 2, numbers in a fixed 100px column 3, and buttons in column 4, so both rows stay
		// aligned.
		setLayout(new MigLayout("gap 5px 1px, insets 4px 4px", "[][grow][][100px:100px:100px][]", "[grow][grow]")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		
		jl_name = new SLabel(contact.getCompleteName(), SLabel.TYPE_COMMUN);
		add(jl_name, "cell 0 0 2 1"); //$NON-NLS-1$
		
		SLabel jl_fixe_icon = new SLabel("", SLabel.TYPE_COMMUN); //$NON-NLS-1$
		jl_fixe_icon.setIcon(new ImageIcon(Contact_View.class.getResource("/icons/fixe.png"))); //$NON-NLS-1$
		add(jl_fixe_icon, "cell 2 0"); //$NON-NLS-1$
		
		jl_fixe_number = new SLabel(contact.getPhone(), SLabel.TYPE_COMMUN);
		add(jl_fixe_number, "cell 3 0"); //$NON-NLS-1$
		
		SButton jb_update = new SButton("", "Modifier le contact"); //$NON-NLS-1$ //$NON-NLS-2$
		jb_update.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The contact instance itself is passed in, so the edit form reads from and writes
				// into this same object rather than a copy made here.
				new Add_Contact_Controller(ctrl_client.getApplicationController(), contact.getClient(), contact);
				ctrl_client.updateContactList();
			}
		});
		jb_update.setIcon(new ImageIcon(Contact_View.class.getResource("/icons/update_contact.png"))); //$NON-NLS-1$
		add(jb_update, "cell 4 0"); //$NON-NLS-1$
		
		SLabel jl_mail_icon = new SLabel("", SLabel.TYPE_COMMUN); //$NON-NLS-1$
		jl_mail_icon.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		jl_mail_icon.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent event) {
				// An empty email does nothing, so no "mailto:" URI without an address is ever
				// built.
				if(!contact.getEmail().isEmpty()){
					String mail = "mailto:" + contact.getEmail(); //$NON-NLS-1$
					try {
						// IOException and URISyntaxException are only printed, so a failure to
						// open the mail client leaves the user with no message.
						Desktop.getDesktop().mail(new URI(mail));
					} catch (IOException | URISyntaxException e) {
						e.printStackTrace();
					}
				}
			}
		});
		jl_mail_icon.setIcon(new ImageIcon(Contact_View.class.getResource("/icons/mail.png"))); //$NON-NLS-1$
		add(jl_mail_icon, "cell 0 1"); //$NON-NLS-1$
		
		jl_mail = new SLabel(contact.getEmail(), SLabel.TYPE_COMMUN);
		add(jl_mail, "cell 1 1"); //$NON-NLS-1$

		SLabel jl_mobile_icon = new SLabel("", SLabel.TYPE_COMMUN); //$NON-NLS-1$
		jl_mobile_icon.setIcon(new ImageIcon(Contact_View.class.getResource("/icons/mobile.png"))); //$NON-NLS-1$
		add(jl_mobile_icon, "cell 2 1"); //$NON-NLS-1$
		
		jl_mobile_number = new SLabel(contact.getMobile(), SLabel.TYPE_COMMUN);
		add(jl_mobile_number, "cell 3 1"); //$NON-NLS-1$
		
		SButton jb_delete = new SButton("", "Supprimer le contact"); //$NON-NLS-1$ //$NON-NLS-2$
		jb_delete.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Only an explicit YES_OPTION deletes; any other answer, including closing the
				// prompt, leaves the contact in place.
				if(SOptionPane.showYesNoMessage("Supprimer", "Voulez vous vraiment supprimer ce contact ?") == JOptionPane.YES_OPTION){ //$NON-NLS-1$ //$NON-NLS-2$
					new Contact_DBAO("con").delete(contact); //$NON-NLS-1$
					// The refresh runs after the delete call returns.
					ctrl_client.updateContactList();
				}
			}
		});
		jb_delete.setIcon(new ImageIcon(Contact_View.class.getResource("/icons/remove_contact.png"))); //$NON-NLS-1$
		add(jb_delete, "cell 4 1"); //$NON-NLS-1$
		
	}

}
