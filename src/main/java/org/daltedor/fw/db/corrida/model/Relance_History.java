package org.daltedor.fw.db.corrida.model;

import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.sig.model.Account;
import org.daltedor.fw.utility.date.SDate;

/**
 * Class representing a 'relance history' object
 */
public class Relance_History extends DBModel{
	private static final long serialVersionUID = -3746263673860444076L;

	/** type of relance - phone_call / letter */
	private Definition type 	= null;
	/** mode of relance - gentilles / standards / fermes */
	private Definition mode 	= null;
	/** the flow or facture being relanced */
	private DBModel object		= null;
	/** the date on which the relance was created */
	private SDate created_date 	= null;
	/** the date on which the relance should occur */
	private SDate echeance_date = null;
	
	/** the cc associated to this relance */
	private Cc cc = null;	
	/** the date of the action made */
	private SDate action_date = null;
	/** the account who made this execution */
	private Account account = null;
	/** the observation */
	private String observation = "";
	
	
	
	/**
	 * Constructor with params
	 * @param relance_history_id
	 * @param type
	 * @param mode
	 * @param object
	 * @param created_date
	 * @param echeance_date
	 * @param cc
	 * @param action_date
	 * @param account
	 * @param observation
	 */
	public Relance_History(int relance_history_id, Definition type, Definition mode, DBModel object, SDate created_date, SDate echeance_date, Cc cc, SDate action_date, Account account, String observation) {
		super(relance_history_id);
		this.type = type;
		this.mode = mode;
		this.object = object;
		this.created_date = created_date;
		this.echeance_date = echeance_date;
		this.cc = cc;
		this.action_date = action_date;
		this.account = account;
		this.observation = observation;
	}	

	/**
	 * Constructor with params
	 */
	public Relance_History(Relance relance) {
		// Starts a new unsaved history entry with id -1. The relance's own id is not kept, only
		// its planning fields.
		super(-1);
		// Type, mode, object and cc are the same instances as the relance's, not copies, so later
		// changes to those objects show in both.
		this.type = relance.getType();
		this.mode = relance.getMode();
		this.object = relance.getObject();
		this.created_date = relance.getCreatedDate();
		this.echeance_date = relance.getEcheanceDate();
		// action_date and account stay null and observation stays empty until their setters are
		// called.
		this.cc = relance.getCc();
	}	
	
	/**
	 * Get the type of relance
	 * @return the type
	 */
	public Definition getType() {
		return type;
	}

	/**
	 * Set the type of relance
	 * @param type the type to set
	 */
	public void setType(Definition type) {
		this.type = type;
	}

	/**
	 * Get the mode of relance
	 * @return the mode
	 */
	public Definition getMode() {
		return mode;
	}

	/**
	 * Set the mode of relance
	 * @param mode the mode to set
	 */
	public void setMode(Definition mode) {
		this.mode = mode;
	}

	/**
	 * Get the object being relanced
	 * @return the object
	 */
	public DBModel getObject() {
		return object;
	}

	/**
	 * Set the object being relanced
	 * @param object the object to set
	 */
	public void setObject(DBModel object) {
		this.object = object;
	}

	/**
	 * Get the created date
	 * @return the created date
	 */
	public SDate getCreatedDate() {
		return created_date;
	}

	/**
	 * Set the created date
	 * @param created_date the created date to set
	 */
	public void setCreatedDate(SDate created_date) {
		this.created_date = created_date;
	}

	/**
	 * Get the echeance date
	 * @return the echeance date
	 */
	public SDate getEcheanceDate() {
		return echeance_date;
	}

	/**
	 * Set the echeance date of this Relance
	 * @param echeance_date the echeance date  to set
	 */
	public void setEcheanceDate(SDate echeance_date) {
		this.echeance_date = echeance_date;
	}

	/**
	 * Get the cc associated to this relance
	 * @return the cc
	 */
	public Cc getCc() {
		return cc;
	}

	/**
	 * Set the cc associated to this relance
	 * @param cc the cc to set
	 */
	public void setCc(Cc cc) {
		this.cc = cc;
	}

	/**
	 * Get the action date
	 * @return the action date
	 */
	public SDate getActionDate(){
		return action_date;
	}
	
	/**
	 * Set the action date
	 * @param action_date the action date
	 */
	public void setActionDate(SDate action_date){
		this.action_date = action_date;
	}
	
	/**
	 * Get the account responsible for the execution
	 * @return the account
	 */
	public Account getAccount(){
		return this.account;
	}
	
	/**
	 * Set the account responsible for the execution
	 * @param account the account
	 */
	public void setAccount(Account account){
		this.account = account;
	}
	
	/**
	 * Get the observation
	 * @return the observation
	 */
	public String getObservation(){
		return observation;
	}
	
	/**
	 * Set the observation
	 * @param observation the observation
	 */
	public void setObservation(String observation){
		this.observation = observation;
	}
	
}
