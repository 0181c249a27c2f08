/*
 * Base for the controllers: it holds the Application_Controller given at construction, which
 * subclasses reach through the protected field to open views, trigger updates or close the
 * application.
 */
package controller;

import controller.history.Application_Controller;

public class Controller {

	/** Controller_Application */
	protected Application_Controller ctrl_application = null;
	
	/** Constructeur du controller. 
	 * @param ctrl_application - Controller_Application. */
	public Controller(Application_Controller ctrl_application) {
		this.ctrl_application = ctrl_application;
	}

	/** Accesseur ctrl_application. */
	public Application_Controller getApplicationController() { return ctrl_application; }
	
}
