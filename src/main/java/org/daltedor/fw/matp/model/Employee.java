/*
 * Holds one employee record on DBModel's id: first and last name, a Definition as job, and begin
 * and end dates. Equality rests on the database id alone, and the text form joins both names with
 * a space.
 */
package org.daltedor.fw.matp.model;

import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.utility.date.SDate;

public class Employee extends DBModel {
	private String name = "";
	private String lastname = "";
	private Definition job = null;
	private SDate begin_date = null;
	private SDate end_date = null;

	public Employee(int employee_id, String name, String lastname, Definition job, SDate begin_date, SDate end_date) {
		super(employee_id);
		this.name = name;
		this.lastname = lastname;
		this.job = job;
		this.begin_date = begin_date;
		this.end_date = end_date;
	}

	/**
	 * The id-only constructor leaves job and both dates null and both names empty.
	 */
	public Employee(int employee_id) {
		super(employee_id);
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLastname() {
		return this.lastname;
	}

	public void setLastname(String lastname) {
		this.lastname = lastname;
	}

	public Definition getJob() {
		return this.job;
	}

	public void setJob(Definition job) {
		this.job = job;
	}

	public SDate getBeginDate() {
		return this.begin_date;
	}

	public void setBeginDate(SDate begin_date) {
		this.begin_date = begin_date;
	}

	public SDate getEndDate() {
		return this.end_date;
	}

	public void setEndDate(SDate end_date) {
		this.end_date = end_date;
	}

	/**
	 * Two employees are equal when their getDbId values match, whatever their names, job or dates
	 * differ. Any instance that passes the instanceof check is compared this way.
	 */
	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		if (obj == this)
			return true;
		if (!(obj instanceof Employee))
			return false;
		Employee employee = (Employee) obj;
		if (employee.getDbId() == this.dbId)
			return true;
		return false;
	}
	
	/**
	 * A null name or lastname prints as the text "null", for example "Jean null".
	 */
	public String toString() {
		return name + " " + lastname;
	}
}
