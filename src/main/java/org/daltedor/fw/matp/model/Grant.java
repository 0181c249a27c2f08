/*
 * Holds one User's access rights as thirteen boolean right flags, plus six panel flags that the
 * constructor derives from them. Each panel is open when any right shown on it is granted. The
 * only setter changes the user, so after construction the rights and panel flags cannot drift
 * apart.
 */
package org.daltedor.fw.matp.model;

import org.daltedor.fw.database.model.DBModel;

public class Grant extends DBModel {
	private User user = null;
	/**
	 * Panel flags are not constructor arguments. The sole constructor derives them from the right
	 * flags below.
	 */
	private boolean is_employee_panel = false;
	private boolean is_fournisseur_panel = false;
	private boolean is_facture_panel = false;
	private boolean is_synthese_panel = false;
	private boolean is_admin_panel = false;
	private boolean is_machine_panel = false;
	/**
	 * These right flags are set once from the constructor arguments and can be read only through
	 * the is- getters.
	 */
	private boolean employee_hours = false;
	private boolean employee_manager = false;
	private boolean fourniture_add = false;
	private boolean fournisseur_manager = false;
	private boolean facture_manager = false;
	private boolean client_manager = false;
	private boolean user_manager = false;
	private boolean price_manager = false;
	private boolean machine_manager = false;
	private boolean synthese_heures = false;
	private boolean synthese_fournitures = false;
	private boolean synthese_factures = false;
	private boolean synthese_maintenance = false;
	public Grant(int grant_id, User user, boolean employee_hours, boolean employee_manager, boolean fourniture_add,
			boolean fournisseur_manager, boolean facture_manager, boolean client_manager, boolean user_manager,
			boolean price_manager, boolean machine_manager, boolean synthese_heures, boolean synthese_fournitures,
			boolean synthese_factures, boolean synthese_maintenance) {
		super(grant_id);

		this.user = user;
		this.employee_hours = employee_hours;
		this.employee_manager = employee_manager;
		this.fourniture_add = fourniture_add;
		this.fournisseur_manager = fournisseur_manager;
		this.facture_manager = facture_manager;
		this.client_manager = client_manager;
		this.user_manager = user_manager;
		this.price_manager = price_manager;
		this.machine_manager = machine_manager;
		this.synthese_heures = synthese_heures;
		this.synthese_fournitures = synthese_fournitures;
		this.synthese_factures = synthese_factures;
		this.synthese_maintenance = synthese_maintenance;

		// Each panel is the OR of its rights. With only synthese_heures true, is_synthese_panel is
		// true and every other panel stays false. These lines read the parameters, which have the
		// same names as the fields and shadow them.
		this.is_employee_panel = (employee_hours || employee_manager);
		this.is_fournisseur_panel = (fourniture_add || fournisseur_manager);
		this.is_facture_panel = (facture_manager || client_manager);
		this.is_synthese_panel = (synthese_factures || synthese_fournitures || synthese_heures || synthese_maintenance);
		this.is_admin_panel = (user_manager || price_manager);
		// The machine panel depends on machine_manager alone.
		this.is_machine_panel = machine_manager;
	}

	public User getUser() {
		return this.user;
	}

	/**
	 * Replaces the owner without touching any right. A null user is stored as given.
	 */
	public void setUser(User user) {
		this.user = user;
	}

	/**
	 * The panel getters return the values fixed in the constructor.
	 */
	public boolean isMachinePanel() {
		return this.is_machine_panel;
	}
	
	public boolean isMachineManager() {
		return this.machine_manager;
	}
	
	public boolean isEmployeePanel() {
		return this.is_employee_panel;
	}

	public boolean isFournisseurPanel() {
		return this.is_fournisseur_panel;
	}

	public boolean isFacturePanel() {
		return this.is_facture_panel;
	}

	public boolean isSynthesePanel() {
		return this.is_synthese_panel;
	}

	public boolean isAdminPanel() {
		return this.is_admin_panel;
	}

	public boolean isEmployeeHours() {
		return this.employee_hours;
	}

	public boolean isEmployeeManager() {
		return this.employee_manager;
	}

	public boolean isFournitureAdd() {
		return this.fourniture_add;
	}

	public boolean isFournisseurManager() {
		return this.fournisseur_manager;
	}

	public boolean isFactureManager() {
		return this.facture_manager;
	}

	public boolean isClientManager() {
		return this.client_manager;
	}

	public boolean isUserManager() {
		return this.user_manager;
	}

	public boolean isPriceManager() {
		return this.price_manager;
	}

	public boolean isSyntheseHeures() {
		return this.synthese_heures;
	}

	public boolean isSyntheseFournitures() {
		return this.synthese_fournitures;
	}

	public boolean isSyntheseFactures() {
		return this.synthese_factures;
	}

	public boolean isSyntheseMaintenance() {
		return this.synthese_maintenance;
	}
}
