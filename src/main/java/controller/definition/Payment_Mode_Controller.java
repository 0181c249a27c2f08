/*
 * Opens the payment mode view and saves the modes it edits. A mode is inserted when its id is -1
 * and updated otherwise, and activeUpdate is then called with "PAYMENT_MODE".
 */
package controller.definition;

import controller.history.Application_Controller;

import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.db.corrida.dao.Payment_Mode_DBAO;
import org.daltedor.fw.db.corrida.model.Payment_Mode;

import view.definition.Payment_Mode_View;

public class Payment_Mode_Controller extends Definition_Frame_Controller {

	public Payment_Mode_Controller(Application_Controller ctrl_application) {
		super(ctrl_application);
		
		this.vw_definition = new Payment_Mode_View(this);
		this.vw_definition.setVisible(true);
	}

	@Override
	public void save(DBModel model) {
		// The model must be a Payment_Mode, or the cast throws ClassCastException.
		Payment_Mode pm = (Payment_Mode)model;
		
		if (pm.getDbId() == -1)
			new Payment_Mode_DBAO("pm").insert(pm);
		else
			new Payment_Mode_DBAO("pm").update(pm);
		
		this.ctrl_application.activeUpdate("PAYMENT_MODE", -1, -1);
	}

}
