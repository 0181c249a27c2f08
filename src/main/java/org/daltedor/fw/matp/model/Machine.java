/*
 * Holds one machine record keyed by the inherited database id, with its references, owner, dates,
 * financing, depreciation, sale and rent-schedule data, mostly reached through plain accessors.
 * The credit methods all derive from credit_begin and the rent schedule. The total is the first
 * rents plus the other rents plus the residual. The end date is credit_begin moved forward by the
 * count of both rent groups in months. getCreditAtDate uses getCreditDifferenceOfMonth to subtract
 * one rent per elapsed month from that total. Equality and hashing use only the database id, while
 * sorting goes by owner and then material_ref.
 */
package org.daltedor.fw.matp.model;

import java.util.Calendar;

import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.utility.date.SDate;

public class Machine extends DBModel implements Comparable<Machine> {
	private static final long serialVersionUID = 6493014600009651680L;
	private String material_ref = "";
	private String material_ref_bis = "";
	private String description = "";
	private Company owner = null;
	private String serial_number = "";
	private SDate mise_en_circulation = null;
	private SDate achat = null;
	private double montant_ht = 0.0f;
	private SDate credit_begin = null;
	private Finance_Company finance_company = null;
	private Definition type_paiement = null;
	private int finance_duration = 0;
	private double depreciation = 0.0f;
	private SDate depreciation_begin = null;
	private Definition machine_sell = null;
	private SDate sell_date = null;
	private String sell_company = "";
	private double sell_amount = 0.0f;
	private boolean show_maintenance = false;
	/**
	 * The rent schedule has first_rent_quantity rents of first_rent_amount, then
	 * other_rent_quantity rents of other_rent_amount, then residual_rent_amount added once. The
	 * two quantities together give the credit length in months.
	 */
	private int first_rent_quantity = 0;
	private double first_rent_amount = 0.0f;
	private int other_rent_quantity = 0;
	private double other_rent_amount = 0.0f;
	private double residual_rent_amount = 0.0f;
  
	/**
	 * Creates a machine with only its id; every other field keeps its default of an empty string,
	 * null or zero.
	 */
	public Machine(int machine_id) {
		super(machine_id);	    
	}
	
	public Machine(int machine_id,
			String material_ref,
			String material_ref_bis,
			String description,
			Company owner,
			String serial_number,
			SDate mise_en_circulation,
			SDate achat,
			double montant_ht,
			SDate credit_begin,
			Finance_Company finance_company,
			Definition type_paiement,
			int finance_duration,
			double depreciation,
			SDate depreciation_begin,			
			Definition machine_sell,
			SDate sell_date,
			String sell_company,
			double sell_amount,
			boolean show_maintenance,
			int first_rent_quantity,
			double first_rent_amount,
			int other_rent_quantity,
			double other_rent_amount,
			double residual_rent_amount
			) {
		super(machine_id);
		this.material_ref = material_ref;
		this.material_ref_bis = material_ref_bis;
		this.description = description;
		this.owner = owner;
		this.serial_number = serial_number;
		this.mise_en_circulation = mise_en_circulation;
		this.achat = achat;
		this.montant_ht = montant_ht;
		this.credit_begin = credit_begin;
		this.finance_company = finance_company;
		this.type_paiement = type_paiement;
		this.finance_duration = finance_duration;		
		this.depreciation = depreciation;
		this.depreciation_begin = depreciation_begin;	
		this.machine_sell = machine_sell;
		this.sell_date = sell_date;
		this.sell_company = sell_company;
		this.sell_amount = sell_amount;
		this.show_maintenance = show_maintenance;
		this.first_rent_quantity = first_rent_quantity;
		this.first_rent_amount = first_rent_amount;
		this.other_rent_quantity = other_rent_quantity;
		this.other_rent_amount = other_rent_amount;
		this.residual_rent_amount = residual_rent_amount;		
	}
	
	/**
	 * Sets only the references and description; owner stays null, so compareTo cannot be called on
	 * such an instance until setOwner is used.
	 */
	public Machine(int machine_id,
			String material_ref,
			String material_ref_bis,
			String description) {
		super(machine_id);
		this.material_ref = material_ref;
		this.material_ref_bis = material_ref_bis;
		this.description = description;
	}

	/**
	 * Sets owner and sell_date besides the references. The credit fields stay null or zero, so the
	 * two credit-at-date methods return null and getMontantCredit returns 0.
	 */
	public Machine(int machine_id,
			String material_ref,
			String material_ref_bis,
			String description,
			Company owner,
			SDate sell_date) {
		super(machine_id);
		this.material_ref = material_ref;
		this.material_ref_bis = material_ref_bis;
		this.description = description;
		this.owner = owner;
		this.sell_date = sell_date;
	}

	public double getMontantCredit() {
		// Sums the full repayment, for example 12 × 500 + 24 × 300 + 1000 = 14200.
		double total_rent = getFirst_rent_amount() * getFirst_rent_quantity();
		double total_other = getOther_rent_amount() * getOther_rent_quantity();
		double total_residual = getResidual_rent_amount();
		double total = total_residual + total_other + total_rent;
		return total;
	}

	public String getMaterial_ref() {
		return material_ref;
	}

	public boolean isShow_maintenance() {
		return show_maintenance;
	}

	public void setShow_maintenance(boolean show_maintenance) {
		this.show_maintenance = show_maintenance;
	}

	public int getFirst_rent_quantity() {
		return first_rent_quantity;
	}

	public void setFirst_rent_quantity(int first_rent_quantity) {
		this.first_rent_quantity = first_rent_quantity;
	}

	public double getFirst_rent_amount() {
		return first_rent_amount;
	}

	public void setFirst_rent_amount(double first_rent_amount) {
		this.first_rent_amount = first_rent_amount;
	}

	public int getOther_rent_quantity() {
		return other_rent_quantity;
	}

	public void setOther_rent_quantity(int other_rent_quantity) {
		this.other_rent_quantity = other_rent_quantity;
	}

	public double getOther_rent_amount() {
		return other_rent_amount;
	}

	public void setOther_rent_amount(double other_rent_amount) {
		this.other_rent_amount = other_rent_amount;
	}

	public double getResidual_rent_amount() {
		return residual_rent_amount;
	}

	public void setResidual_rent_amount(double residual_rent_amount) {
		this.residual_rent_amount = residual_rent_amount;
	}

	public Definition getMachine_sell() {
		return machine_sell;
	}

	public void setMachine_sell(Definition machine_sell) {
		this.machine_sell = machine_sell;
	}

	public SDate getSell_date() {
		return sell_date;
	}

	public void setSell_date(SDate sell_date) {
		this.sell_date = sell_date;
	}

	public String getSell_company() {
		return sell_company;
	}

	public void setSell_company(String sell_company) {
		this.sell_company = sell_company;
	}

	public double getSellAmount() {
		return sell_amount;
	}

	public void setSellAmount(double sell_amount) {
		this.sell_amount = sell_amount;
	}

	public void setMaterial_ref(String material_ref) {
		this.material_ref = material_ref;
	}

	public String getMaterial_ref_bis() {
		return material_ref_bis;
	}

	public void setMaterial_ref_bis(String material_ref_bis) {
		this.material_ref_bis = material_ref_bis;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Company getOwner() {
		return owner;
	}

	public void setOwner(Company owner) {
		this.owner = owner;
	}

	public String getSerial_number() {
		return serial_number;
	}

	public void setSerial_number(String serial_number) {
		this.serial_number = serial_number;
	}

	public SDate getMise_en_circulation() {
		return mise_en_circulation;
	}

	public void setMise_en_circulation(SDate mise_en_circulation) {
		this.mise_en_circulation = mise_en_circulation;
	}

	public SDate getAchat() {
		return achat;
	}

	public void setAchat(SDate achat) {
		this.achat = achat;
	}

	public double getMontant_ht() {
		return montant_ht;
	}

	public void setMontant_ht(double montant_ht) {
		this.montant_ht = montant_ht;
	}

	public SDate getCredit_begin() {
		return credit_begin;
	}

	public void setCredit_begin(SDate credit_begin) {
		this.credit_begin = credit_begin;
	}

	public Finance_Company getFinance_company() {
		return finance_company;
	}

	public void setFinance_company(Finance_Company finance_company) {
		this.finance_company = finance_company;
	}

	public Definition getType_paiement() {
		return type_paiement;
	}

	public void setType_paiement(Definition type_paiement) {
		this.type_paiement = type_paiement;
	}

	public int getFinance_duration() {
		return finance_duration;
	}

	public void setFinance_duration(int finance_duration) {
		this.finance_duration = finance_duration;
	}

	public double getDepreciation() {
		return depreciation;
	}

	public void setDepreciation(double depreciation) {
		this.depreciation = depreciation;
	}

	public SDate getDepreciation_begin() {
		return depreciation_begin;
	}

	public void setDepreciation_begin(SDate depreciation_begin) {
		this.depreciation_begin = depreciation_begin;
	}

	/**
	 * A second accessor pair for show_maintenance; it reads and writes the same field as
	 * isShow_maintenance and setShow_maintenance.
	 */
	public boolean getShowMaintenance() {
		return show_maintenance;
	}

	public void setShowMaintenance(boolean show_maintenance) {
		this.show_maintenance = show_maintenance;
	}
	
	/**
	 * @return the credit end date
	 */
	public SDate getCreditEnd() {
		// Requires credit_begin to be set, since its date is read without a null check. Adds
		// first_rent_quantity + other_rent_quantity months, so 12 and 24 rents end 36 months after
		// the start; Calendar clamps the day when the target month is shorter.
		Calendar c = Calendar.getInstance();
		c.setTime(credit_begin.getDate());
		c.add(Calendar.MONTH, first_rent_quantity + other_rent_quantity);
		return new SDate(c.getTime());
	}	
	
	/**
	 * @param date
	 * @return the value of the current credit
	 */
	public Double getCreditAtDate(SDate date) {
		// Returns null when there is no credit start, or when date lies before credit_begin or
		// after the end date, so a non-null result belongs to a date inside the credit period.
		if (credit_begin == null)
			return null;
		if (credit_begin.compareTo(date) > 0)
			return null;
		Calendar c = Calendar.getInstance();
		c.setTime(credit_begin.getDate());
		c.add(Calendar.MONTH, first_rent_quantity + other_rent_quantity);
		SDate credit_end_date = new SDate(c.getTime());
		if (credit_end_date.compareTo(date) < 0)
			return null;
		// These checks match those in getCreditDifferenceOfMonth, so the Integer it returns is
		// non-null here and unboxes without error.
		int nbr_of_month = getCreditDifferenceOfMonth(date);
		double rest = first_rent_amount * first_rent_quantity + other_rent_amount * other_rent_quantity + residual_rent_amount;
		int k = first_rent_quantity;
		// Deducts one first rent per elapsed month, at most first_rent_quantity times, and stops
		// early once rest is no longer above the rent. With the 14200 example and three elapsed
		// months this leaves 14200 - 3 × 500 = 12700.
		while(k > 0 && nbr_of_month > 0 && rest > first_rent_amount) {
			rest -= first_rent_amount;
			k--;
			nbr_of_month--;
		}
		// Months still left after the first rents go to the other rents. For example, 15 elapsed
		// months leave 14200 - 12 × 500 - 3 × 300 = 7300; residual_rent_amount is never deducted.
		k = other_rent_quantity;
		while(k > 0 && nbr_of_month > 0 && rest > other_rent_amount) {
			rest -= other_rent_amount;
			k--;
			nbr_of_month--;
		}
		return rest;
	}
	
	/**
	 * Counts the month steps from credit_begin up to date and returns null in the same
	 * out-of-range cases as getCreditAtDate.
	 */
	public Integer getCreditDifferenceOfMonth(SDate date) {
		if (credit_begin == null)
			return null;
		if (credit_begin.compareTo(date) > 0)
			return null;
		Calendar c = Calendar.getInstance();
		c.setTime(credit_begin.getDate());
		c.add(Calendar.MONTH, first_rent_quantity + other_rent_quantity);
		SDate credit_end_date = new SDate(c.getTime());
		if (credit_end_date.compareTo(date) < 0)
			return null;
		int nbr_of_month = 0;
		Calendar cfirst = Calendar.getInstance();
		cfirst.setTime(credit_begin.getDate());
		// Steps a copy of credit_begin forward one month while it still compares below date. A
		// date equal to credit_begin gives 0, and a date after step k but not after step k+1 gives
		// k+1. Repeated single-month adds can carry a clamped day forward, e.g. from the 31st to
		// the 28th, which then stays on the 28th.
		while (new SDate(cfirst.getTime()).compareTo(date) < 0) {
			cfirst.add(Calendar.MONTH, 1);
			nbr_of_month++;
		}
		return nbr_of_month;			
	}
	
	@Override
	public boolean equals(Object obj) {
	    if (obj == null) return false;
	    if (obj == this) return true;
	    if (!(obj instanceof Machine))return false;
	    Machine machine = (Machine) obj;
	    // Identity rests only on the inherited dbId, so two instances with the same id are equal
	    // whatever their other fields hold; hashCode returns that same id to stay consistent.
	    if (machine.getDbId() == dbId) return true;
	    return false;
	}
	
  @Override
  public String toString() {    
    String s = material_ref + " / ";
    // Leaves out the middle part when material_ref_bis is empty, giving "A1 / Pump" instead of "A1
    // / B2 / Pump".
    if (!material_ref_bis.isEmpty()) {
    	s += material_ref_bis + " / ";
    }
    s += description;
    return s;
  }
  
  @Override
  public int hashCode() {
	return dbId;
  }
 
  @Override
  public int compareTo(Machine arg0) {
	  // Orders by owner through Company's own ordering, and by material_ref only for machines with
	  // equal owners; owner must be non-null on this instance.
	  if (owner.equals(arg0.getOwner()))
		  return material_ref.compareTo(arg0.getMaterial_ref());
	  else
		  return owner.compareTo(arg0.getOwner());
  }
}
