package view.contact;

import controller.contact.Add_Contact_Controller;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

import org.daltedor.fw.db.corrida.model.Contact;
import org.daltedor.fw.layout.component.SButton;
import org.daltedor.fw.layout.component.SComboBox;
import org.daltedor.fw.layout.component.SLabel;
import org.daltedor.fw.layout.component.STextField;
import org.daltedor.fw.layout.contener.SDialog;
import org.daltedor.fw.layout.pane.SOptionPane;

/**
 * Class permettant d'afficher une fenêtre permettant d'ajouter un contact à la liste
 */
public class Add_Contact_View extends SDialog {

	/**
	 * Dialog for creating or editing the contact held by the controller; the same form serves both
	 * cases.
	 */
	private static final long serialVersionUID = -3841037651708687386L;
	private Add_Contact_Controller ctrl_add_contact;
	private SComboBox jcb_civility;
	private STextField jtf_firstname;
	private STextField jtf_name;
	private STextField jtf_phone;
	private STextField jtf_mobile;
	private STextField jtf_email;

	/**
	 * Le constructeur par défaut
	 * @param ctrl_add_contact : le controller de l'ajout de contact
	 */
	public Add_Contact_View(Add_Contact_Controller ctrl_add_contact) {
		super("Ajouter un Contact", true);
		setBounds(100, 100, 380, 270);
		this.ctrl_add_contact = ctrl_add_contact;
		getContentPane().setLayout(new MigLayout("gap 2px 2px, insets 4px 4px", "[][grow]", "[][][][][][][grow]")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		SLabel lbl_civility = new SLabel("Civilité", SLabel.TYPE_COMMUN); //$NON-NLS-1$
		getContentPane().add(lbl_civility, "cell 0 0,alignx left"); //$NON-NLS-1$

		jcb_civility = new SComboBox();
		getContentPane().add(jcb_civility, "cell 1 0,growx"); //$NON-NLS-1$

		SLabel lbl_firstname = new SLabel("Prénom", SLabel.TYPE_COMMUN); //$NON-NLS-1$
		getContentPane().add(lbl_firstname, "cell 0 1,alignx left"); //$NON-NLS-1$

		jtf_firstname = new STextField(""); //$NON-NLS-1$
		getContentPane().add(jtf_firstname, "cell 1 1,growx"); //$NON-NLS-1$
		jtf_firstname.setColumns(10);

		SLabel lbl_name = new SLabel("Nom", SLabel.TYPE_COMMUN); //$NON-NLS-1$
		getContentPane().add(lbl_name, "cell 0 2,alignx left"); //$NON-NLS-1$

		jtf_name = new STextField(""); //$NON-NLS-1$
		getContentPane().add(jtf_name, "cell 1 2,growx"); //$NON-NLS-1$

		SLabel lbl_phone = new SLabel("N° Téléphone Fixe", SLabel.TYPE_COMMUN); //$NON-NLS-1$
		getContentPane().add(lbl_phone, "cell 0 3,alignx left"); //$NON-NLS-1$

		jtf_phone = new STextField(""); //$NON-NLS-1$
		getContentPane().add(jtf_phone, "cell 1 3,growx"); //$NON-NLS-1$

		SLabel lbl_mobile = new SLabel("N° Téléphone Mobile", SLabel.TYPE_COMMUN); //$NON-NLS-1$
		getContentPane().add(lbl_mobile, "cell 0 4,alignx left"); //$NON-NLS-1$

		jtf_mobile = new STextField(""); //$NON-NLS-1$
		getContentPane().add(jtf_mobile, "cell 1 4,growx"); //$NON-NLS-1$

		SLabel lbl_email = new SLabel("Email", SLabel.TYPE_COMMUN); //$NON-NLS-1$
		getContentPane().add(lbl_email, "cell 0 5,alignx left"); //$NON-NLS-1$

		jtf_email = new STextField(""); //$NON-NLS-1$
		getContentPane().add(jtf_email, "cell 1 5,growx"); //$NON-NLS-1$

		SButton jb_validate = new SButton("Valider", "Validation du formulaire"); //$NON-NLS-1$ //$NON-NLS-2$
		jb_validate.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The button is off while validation and saving run, and is turned back on only if
				// validation() returns normally.
				jb_validate.setEnabled(false);
				validation();
				jb_validate.setEnabled(true);
			}
		} );

		getContentPane().add(jb_validate, "cell 0 6 2 1,alignx center"); //$NON-NLS-1$
		// Filling is queued on the event thread, so it runs after the constructor returns and
		// every field already exists.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				insertData();
			}
		} );


		computePosition();
	}

	/**
	 * Méthode utilisée pour insérer les données du contact à afficher / ajouter
	 */
	public void insertData(){
		Contact c = ctrl_add_contact.getContact();
		// A database id of -1 marks a contact not yet saved, which picks the "add" title over the
		// "modify" one.
		setTitle(c.getDbId() == -1 ? "Ajouter un Contact" : "Modifier un Contact"); //$NON-NLS-1$ //$NON-NLS-2$
		// Clearing first keeps repeated calls from stacking duplicate civility entries.
		jcb_civility.removeAllItems();
		jcb_civility.addItem("M."); //$NON-NLS-1$
		jcb_civility.addItem("Mme."); //$NON-NLS-1$
		// The civility stored on the contact must match one of the two entries to be selected.
		jcb_civility.setSelectedItem(c.getCivility());
		jtf_name.setText(c.getName());
		jtf_firstname.setText(c.getFirstname());
		jtf_phone.setText(c.getPhone());
		jtf_mobile.setText(c.getMobile());
		jtf_email.setText(c.getEmail());
	}
	
	/**
	 * Méthode utilisée pour vérifier le formulaire d'ajout / modification d'un contact
	 * @return le message d'erreur s'il y a lieu
	 */
	public String verification(){
		// An empty result means the form is valid. Messages accumulate, so an empty name and first
		// name give two lines.
		String error = ""; //$NON-NLS-1$
		if(jtf_name.getText().isEmpty())
			error += "Le nom ne peut être vide !\n"; //$NON-NLS-1$
		if(jtf_firstname.getText().isEmpty())
			error += "Le prénom ne peut être vide !\n"; //$NON-NLS-1$
		// At least one of phone, mobile or email is required. isEmpty does not trim, so a field
		// holding only spaces counts as filled.
		if(jtf_phone.getText().isEmpty() && jtf_mobile.getText().isEmpty() && jtf_email.getText().isEmpty())
			error += "Au moins 1 moyen de contact doit être renseigné !"; //$NON-NLS-1$
		return error;
	}

	/**
	 * Méthode utilisée pour valider le formulaire ou afficher une erreur en cas de formulaire invalide
	 */
	public void validation(){
		String error = verification();
		if(error.isEmpty()){
			// Form values are written into the controller's own contact object, then save() is
			// asked to persist it.
			Contact c = ctrl_add_contact.getContact();
			c.setCivility((String) jcb_civility.getSelectedItem());
			c.setName(jtf_name.getText());
			c.setFirstname(jtf_firstname.getText());
			c.setPhone(jtf_phone.getText());
			c.setMobile(jtf_mobile.getText());
			c.setEmail(jtf_email.getText());
			ctrl_add_contact.save();
		} else
			SOptionPane.showErrorMessage("Validation", error); //$NON-NLS-1$
	}

}
