/*
 * Common base for billable lines, holding the machine they concern, the date they were billed and
 * the id of the sub-invoice they belong to. Material extends it, and Sub_Facture reads the machine
 * when it builds its default label.
 */
package org.daltedor.fw.matp.model.facturable;

import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.matp.model.Machine;
import org.daltedor.fw.utility.date.SDate;

public class Facturable extends DBModel {

	private static final long serialVersionUID = -1383562261273194445L;
	
	protected Machine machine = null;
	
	protected SDate facturedDate = null; 
	
	/** Sub Facture dbid */
	protected int subFactureId = 0;
	
	public Facturable(int dbId, Machine machine, SDate facturedDate, int subFactureId) {
		super(dbId);
		
		this.machine = machine;
		this.facturedDate = facturedDate;
		
		this.subFactureId = subFactureId;
	}

	public Machine getMachine() {
		return machine;
	}

	public void setMachine(Machine machine) {
		this.machine = machine;
	}

	public int getSubFactureId() {
		return subFactureId;
	}

	public void setSubFactureId(int subFactureId) {
		this.subFactureId = subFactureId;
	}

	public SDate getFacturedDate() {
		return facturedDate;
	}

	public void setFacturedDate(SDate facturedDate) {
		this.facturedDate = facturedDate;
	}
}
