/*
 * Reads the database settings, names the log after the application, sets the Nimbus look and feel,
 * then creates the Application_Controller as the log interface. All settings are assigned before
 * the controller is built, so its construction already sees them.
 */
package main;

import controller.history.Application_Controller;

import org.daltedor.fw.database.common.DBConfig;
import org.daltedor.fw.layout.common.LayoutConfig;
import org.daltedor.fw.log.common.LogConfig;

/**
 * Start of the program: database settings, log, look and feel, then the application controller.
 * The database settings come from the system properties or environment variables DB_URL,
 * DB_USERNAME and DB_PASSWORD.
 */
public class Main {
	public static final String APP_NAME = "FACTURATION";
	public static final String APP_VERSION = "1.0.0";
	public static final boolean onDev = false;
	
	public static void main(String[] args) {
		DBConfig.DB_URL = setting("DB_URL", "jdbc:mariadb://127.0.0.1:3307/");
		DBConfig.DB_USERNAME = setting("DB_USERNAME", "facturation");
		DBConfig.DB_PASSWORD = setting("DB_PASSWORD", "facturation");
		
		LogConfig.log_app_name = APP_NAME;
		LayoutConfig.setLookAndFeel(LayoutConfig.NIMBUS);
		
		LogConfig.log_interface = new Application_Controller();
	}
	
	/**
	 * A system property wins over an environment variable of the same name, which wins over
	 * default_value; e.g. with DB_USERNAME set only in the environment, that value is returned.
	 * The environment lookup always runs because it is the fallback argument.
	 */
	private static String setting(String name, String default_value) {
		return System.getProperty(name, System.getenv().getOrDefault(name, default_value));
	}
}
