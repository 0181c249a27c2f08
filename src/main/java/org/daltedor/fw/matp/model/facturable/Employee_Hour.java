/*
 * Holds one labour entry: the employee, hours worked, a type Definition, city, distance and three
 * amounts, with machine, date and sub-facture id passed on to Facturable. The full constructor
 * builds a saved entry, the id-only one a placeholder to fill through setters, and the third an
 * unsaved entry. Sub_Facture reads only getHours, getType and getDistance from it. equals matches
 * entries through the dbId field inherited from Facturable.
 */
package org.daltedor.fw.matp.model.facturable;

import org.daltedor.fw.matp.model.Definition;
import org.daltedor.fw.matp.model.Employee;
import org.daltedor.fw.matp.model.Machine;
import org.daltedor.fw.utility.date.SDate;

/**
 * Labour or travel line; hours feed MO totals and distance counts only when the type id is 5.
 */
public class Employee_Hour extends Facturable {

	private static final long serialVersionUID = -7637274724476170143L;

	private Employee employee = null;
	private double hours = 0;
	/**
	 * Must be non-null before any Sub_Facture total runs, since each total calls getType().getId()
	 * on every Employee_Hour.
	 */
	private Definition type = null;
	private String city = "";
	/**
	 * Whole kilometres; Sub_Facture adds them as int, so 40 and 80 give 120, which at a
	 * deplacement price of 0.5 costs 60.
	 */
	private int distance = 0;
	/**
	 * None of the Sub_Facture totals read repas, igd or autre.
	 */
	private double repas = 0;
	private double igd = 0;
	private double autre = 0;
	
	public Employee_Hour(int employee_hour_id, Employee employee, SDate date, double hours, Definition type, Machine machine,
			String city, int distance, double repas, double igd, double autre, int sub_facture_id) {
		super(employee_hour_id, machine, date, sub_facture_id);
		// Keeps the stored id in dbId, so equals matches this entry to any other Employee_Hour
		// carrying the same id.
		dbId = employee_hour_id;
		
		this.employee = employee;
		this.hours = hours;
		this.type = type;
		this.city = city;
		this.distance = distance;
		this.repas = repas;
		this.igd = igd;
		this.autre = autre;
	}
	
	public Employee_Hour(int employee_hour_id) {
		// Leaves type null and hours 0, so the caller has to set a type before the entry goes into
		// a Sub_Facture that computes totals.
		super(employee_hour_id, null, null, 0);
	}
		
	public Employee_Hour(Employee employee, SDate date, double hours, Definition type, Machine machine,
			String city, int distance, double repas, double igd, double autre, int sub_facture_id) {
		// Built with dbId -1. Such unsaved entries compare equal only to themselves.
		super(-1, machine, date, sub_facture_id);
		this.employee = employee;
		this.hours = hours;
		this.type = type;
		this.city = city;
		this.distance = distance;
		this.repas = repas;
		this.igd = igd;
		this.autre = autre;
	}
	
	public Employee getEmployee() {
		return employee;
	}
	
	public void setEmployee(Employee employee) {
		this.employee = employee;
	}
	
	public double getHours() {
		return hours;
	}
	
	public void setHours(double hours) {
		this.hours = hours;
	}
	
	public Definition getType() {
		return type;
	}
	
	public void setType(Definition type) {
		this.type = type;
	}
	
	public String getCity() {
		return city;
	}
	
	public void setCity(String city) {
		this.city = city;
	}
	
	public int getDistance() {
		return distance;
	}
	
	public void setDistance(int distance) {
		this.distance = distance;
	}
	
	public double getRepas() {
		return repas;
	}
	
	public void setRepas(double repas) {
		this.repas = repas;
	}
	
	public double getIgd() {
		return igd;
	}
	
	public void setIgd(double igd) {
		this.igd = igd;
	}
	
	public double getAutre() {
		return autre;
	}
	
	public void setAutre(double autre) {
		this.autre = autre;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null)
			return false;

		if (obj == this)
			return true;

		// Uses instanceof rather than getClass, so a subclass instance with the same dbId also
		// counts as equal.
		if (!(obj instanceof Employee_Hour))
			return false;
		
		Employee_Hour employee_hour = (Employee_Hour)obj;
		// Identity is the dbId alone once saved; differing hours, dates or employees do not matter.
		if (dbId != -1 && employee_hour.getDbId() == dbId)
			return true;
		
		return false;
	}
	
	@Override
	public String toString() {
		// Needs a facturedDate; the id-only constructor leaves it null, so this would throw.
		return (facturedDate.getFormattedDate(SDate.FORMAT_FR) + " - "+hours+ " H / "+ employee);
	}
}
