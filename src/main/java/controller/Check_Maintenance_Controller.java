package controller;

import controller.history.Application_Controller;

import javax.swing.SwingUtilities;

import main.Main;

import org.daltedor.fw.layout.common.LayoutConfig;
import org.daltedor.fw.layout.pane.SOptionPane;
import org.daltedor.fw.sig.db.dao.Software_DBAO;
import org.daltedor.fw.sig.model.Software;
import org.daltedor.fw.utility.date.DateTools;
import org.daltedor.fw.utility.date.SDate;

/**
 * Polls the software record for a scheduled maintenance, then counts down to it and closes the
 * application when the date passes.
 */
public class Check_Maintenance_Controller {
	
	/** Controller_Application */
	private Application_Controller ctrl_application = null;
	/** check_thread */
	private Thread check_thread = null;
	/** timer_thread */
	private Thread timer_thread = null;
	/** show15 */
	private boolean show15 = false, show10 = false, show5 = false;
	
	/** Constructeur du controller pour la verification de Maintenance programmée. */
	public Check_Maintenance_Controller(Application_Controller ctrl_application) {
		this.ctrl_application = ctrl_application;
	}
	
	/** Lancement du Thread de recherche des Maintenances programmées. */
	public void startCheckThread() {
		// A second call interrupts the running check thread, drops it and calls itself again, so a
		// fresh thread starts.
		if(check_thread == null) {
			check_thread = new Thread(new Runnable() {
				@Override
				public void run() {
					Software_DBAO dbao_software = new Software_DBAO("soft");
					
					while(true) {
						// The software record is read again on each pass, so a maintenance planned
						// after the start is seen.
						Software sw = dbao_software.getWithName(Main.APP_NAME);
						ctrl_application.getView().setMaintenanceText("");
						
						SDate date = sw.getMaintenanceDate();
						// A date alone is not enough; the maintenance flag must also be set. Once
						// both hold, the countdown takes over and this thread ends.
						if(sw.isMaintenance() && date != null) {
							startTimerThread(date);
							return;
						}
						
						try {
							// Checks every 5 minutes (300 000 ms). An interrupt during the sleep
							// ends the thread.
							Thread.sleep(5 * 60 * 1000);
						} catch (InterruptedException e) {
							break;
						}
					}
				}
			});
			check_thread.start();
		}
		else {
			check_thread.interrupt();
			check_thread = null;
			startCheckThread();
		}
	}

	/** Lancement du Thread du Timer de la Maintenance programmée.
	 * @param date - Date de Maintenance programmée. */
	public void startTimerThread(final SDate date) {
		timer_thread = new Thread(new Runnable() {
			@Override
			public void run() {
				while(true){
					// Milliseconds left until maintenance; for example, 90 000 means 1.5 minutes
					// remain.
					long diff = date.getDate().getTime() - new SDate().getDate().getTime();
					
					// Once the date has passed, a pane is shown and the application closes; the
					// loop ends there.
					if(diff < 0) {
						LayoutConfig.frame = null;
						SOptionPane.showInformationMessage("Corrida", "Fermeture de l'application pour cause de Maintenance !");
						ctrl_application.closeApplication();
						break;
					}
					
					String text = "/!\\ Maintenance planifiée dans " + DateTools.longToHours(diff) + " /!\\";
					ctrl_application.getView().setMaintenanceText(text);
					
					if(diff < 5 * 60 * 1000 && show5 == false) {
				    	showInformationPane("Maintenance dans moins de 5 Minutes.");
				    	show5 = true;
				    }
					if(diff < 10 * 60 * 1000 && show10 == false) {
				    	showInformationPane("Maintenance dans moins de 10 Minutes.");
				    	show10 = true;
				    }
					// The checks run from the smallest window up. If the first tick is already
					// under 5 minutes, the 5, 10 and 15 minute panes all open, in that order. The
					// flags are never reset, so each pane opens once per controller.
					if(diff < 15 * 60 * 1000 && show15 == false) {
				    	showInformationPane("Maintenance dans moins de 15 Minutes.");
				    	show15 = true;
				    }
					
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						break;
					}
				}
			}});
		timer_thread.start();
	}
	
	/** Affichage d'un SOptionPane d'information.
	 * @param information - Message d'information. */
	public void showInformationPane(final String information) {
		// Each pane is built later on the event thread (Swing is not thread-safe: panes built at once
		// on several threads can fail), so the one-second countdown loop is not held up while a pane
		// is open.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				SOptionPane.showInformationMessage("MATP - Gestion", information);
			}
		});
	}
	
	/** Arrêt des Threads */
	public void stopThread() {
		if(check_thread != null)
			check_thread.interrupt();
		
		if(timer_thread != null)
			timer_thread.interrupt();
	}
	
}
