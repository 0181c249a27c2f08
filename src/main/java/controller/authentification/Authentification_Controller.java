package controller.authentification;

import controller.Controller;
import controller.history.Application_Controller;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import main.Main;

import org.daltedor.fw.db.bddc.dao.Rgu_DBAO;
import org.daltedor.fw.sig.db.dao.Account_DBAO;
import org.daltedor.fw.sig.model.Account;

import view.authentification.Authentification_view;

/**
 * Handles login against the account table and the billing grant, and remembers the last login in a
 * file under APPDATA.
 */
public class Authentification_Controller extends Controller {

	/** repertory */
	private String repertory = System.getenv("APPDATA") + "\\SIG\\CORRIDA\\";
	/** file_name */
	private String file_name = "saveme.tmp";
	
	/** vw_authentification */
	private Authentification_view vw_authentification;
	
	/** Constructeur du controller.
	 * @param ctrl_application - Controller_Application. */
	public Authentification_Controller(Application_Controller ctrl_application) {
		super(ctrl_application);
		
		// In dev mode no view is built, so vw_authentification stays null on this path.
		if(Main.onDev)
			authentification("j.dupont", "<DEV_PASSWORD>".toCharArray(), false);
		else {
			vw_authentification = new Authentification_view(this, getSaveLogin());
			vw_authentification.setVisible(true);
		}
	}
	
	/** Effectue une authentification.
	 * Si les login et mot de passe sont corrects,
	 * le compte devient le compte connecté de l'application.
	 * @param login - Login de l'utilisateur.
	 * @param password - Mot de passe de l'utilisateur.
	 * @param saveLogin - True si l'on sauvegarde son login, false sinon. */
	public void authentification(String login, char[] password, boolean saveLogin) {
		Account_DBAO dbao_account = new Account_DBAO("acc");
		Account account = dbao_account.getWithLoginAndPassword(login, password);
		
		// Error codes passed to the view: -1 unknown login or password, 0 inactive account, -2 no
		// billing grant.
		if(account == null) {
			vw_authentification.show_error(-1);
		}
		else {
			if(account.isActif() == false) {
				vw_authentification.show_error(0);
			}
			else {
				Rgu_DBAO dbao_rgu = new Rgu_DBAO("rgu");
				boolean access = dbao_rgu.accessGranted(account, Rgu_DBAO.FACTURATION_GRANT);
				
				if(access) {
					ctrl_application.setConnectedAccount(account);
					if(Main.onDev == false) vw_authentification.dispose();
					
					// When the login is not to be kept, an empty line is written, which replaces
					// any login saved earlier.
					saveLogin(saveLogin ? login : "");
				}
				else {
					vw_authentification.show_error(-2);
				}
			}
		}
	}
	
	/** Ferme la vue d'identification sans connexion. */
	public void closeWithoutAuthentification() { ctrl_application.closeApplication(); }
	
	/** Récupère le login sauvegardé s'il y en a un.
	 * @return login si il y en a un, chaîne vide sinon. */
	private String getSaveLogin() {
		// The folder is created here, so saveLogin can later write the file into it.
		if(new File(repertory).exists() == false) new File(repertory).mkdirs();
		String login = "";
		
		File file = new File(repertory + file_name);
		if(file.exists()) {
			BufferedReader br = null;
			FileReader fr = null;
			
			try {
				fr = new FileReader(file);
				br = new BufferedReader(fr);
				String sCurrentLine = br.readLine();
				
				br.close();
				fr.close();
				
				// Only the first line is used; an empty file gives an empty login.
				if(sCurrentLine != null) login = sCurrentLine;
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return login;
	}
	
	/** Sauvegarde le login.
	 * @param login - Le login en question. */
	private void saveLogin(String login) {
		// The FileWriter opens in overwrite mode (false), so the file only ever holds the last
		// login. Write errors are ignored.
		try { new File(repertory + file_name).createNewFile(); } catch (IOException e) { }
		FileWriter writer;
		try {
			writer = new FileWriter(repertory + file_name, false);
			writer.write(login);
			writer.write(System.lineSeparator());
			writer.close();
		} catch (IOException e) {}
	}

}
