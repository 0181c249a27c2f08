/*
 * A modal login dialog in which Enter in either field, or the validate button, runs validate_form.
 * validate_form rejects an empty login or password with a message and otherwise passes the login,
 * the password characters and the remember-me state to the controller. Closing the window tells
 * the controller through closeWithoutAuthentification. show_error turns a controller result code
 * into an error message. The forgot-password label opens a browser page through BddcBrowserAccess.
 */
package view.authentification;

import controller.authentification.Authentification_Controller;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

import net.miginfocom.swing.MigLayout;

import org.daltedor.fw.bddclink.web.BddcBrowserAccess;
import org.daltedor.fw.layout.component.SButton;
import org.daltedor.fw.layout.component.SCheckBox;
import org.daltedor.fw.layout.component.SLabel;
import org.daltedor.fw.layout.component.SPasswordField;
import org.daltedor.fw.layout.component.STextField;
import org.daltedor.fw.layout.contener.SDialog;
import org.daltedor.fw.layout.pane.SOptionPane;

public class Authentification_view extends SDialog {

	private static final long serialVersionUID = 1505542061727681505L;

	private Authentification_Controller ctrl_authentification;

	private STextField jtf_login;

	private SPasswordField jtf_password;

	private SButton jb_valider;

	private SCheckBox jcbx_save_me;

	public Authentification_view(Authentification_Controller ctrl_authentification, String login) {
		super("Authentification", true);
		// The size set here is replaced by setSize(430, 200) in init, and computePosition runs
		// last so it works with that final size.
		setBounds(500, 500, 339, 164);

		// windowClosing fires when the user tries to close the window, not on a dispose() call,
		// and DISPOSE_ON_CLOSE set in init then disposes the dialog.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				ctrl_authentification.closeWithoutAuthentification();
			}
		});

		// The field is assigned before init builds the listeners that call validate_form, which
		// reads it.
		this.ctrl_authentification = ctrl_authentification;
		init(login);
		computePosition();
	}

	private void init(String login) {
		setSize(430, 200);
		setDefaultCloseOperation( JDialog.DISPOSE_ON_CLOSE );
		SLabel jl_login = new SLabel("Identifiant", SLabel.TYPE_COMMUN);
		SLabel jl_password = new SLabel("Mot de Passe", SLabel.TYPE_COMMUN);
		// The login field is pre-filled with the constructor argument, while the password field
		// always starts empty.
		jtf_login = new STextField(login);
		jtf_login.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if ( e.getKeyCode() == KeyEvent.VK_ENTER ) {
					validate_form();
				}
			}
		});
		jtf_password = new SPasswordField("");

		jtf_password.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				int touche = e.getKeyCode();	
				if (touche == KeyEvent.VK_ENTER ){
					validate_form();
				}
			}
		});
		// The checkbox starts ticked, so remember-me is sent as true unless the user unticks it.
		jcbx_save_me = new SCheckBox("Se souvenir de moi", true);
		jb_valider = new SButton("Valider", "Valider les informations de connexion");
		jb_valider.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { 
				validate_form();
			}
		});
		
		jb_valider.setFont(new Font("SansSerif", Font.PLAIN, 13));
		// The first column has a fixed 100px width for the labels, and only the last row grows,
		// which pushes the button that spans both columns to the bottom.
		getContentPane().setLayout(new MigLayout("", "[100px][grow]", "[][][][][grow]"));

		getContentPane().add(jl_login, "cell 0 0,grow");
		getContentPane().add(jl_password, "cell 0 1,grow");
		getContentPane().add(jtf_password, "cell 1 1,grow");
		getContentPane().add(jtf_login, "cell 1 0,grow");
		SLabel lblNewLabel = new SLabel("Mot de passe oublié ?");
		lblNewLabel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				new BddcBrowserAccess().goToForgotPassword();
			}
		});
		getContentPane().add(lblNewLabel, "cell 1 2,alignx right");
		getContentPane().add(jcbx_save_me, "cell 1 3");
		getContentPane().add(jb_valider, "cell 0 4 2 1,alignx center,aligny bottom");
	}

	/**
	 * Only the codes -2, -1 and 0 have messages; any other value shows the error dialog with an
	 * empty message.
	 */
	public void show_error(int show) {
		String message = "";
		if (show == -2)
			message = "Vous ne faites pas partie du groupe Facturation ! ";
		else if (show == -1)
			message = "Identifiant ou Mot de passe incorrect ! ";
		else if (show == 0)
			message = "Votre compte est désactivé !\nVeuillez vous renseigner auprès de l'administrateur système !";
		SOptionPane.showErrorMessage("Authentification", message);
	}

	private void validate_form() {
		String login = this.jtf_login.getText();
		// The password stays a char array and is passed on to the controller in that form.
		char[] password = this.jtf_password.getPassword();
		// Only an exactly empty login is rejected, so a login made only of spaces is sent on.
		if ( login.equals("") || password.length == 0 ) {
			SOptionPane.showInformationMessage("Authentification", "L'identifiant et le Mot de passe ne peuvent être vides");
		}
		else {
			ctrl_authentification.authentification(login, password, jcbx_save_me.isSelected());
		}
	}

}
