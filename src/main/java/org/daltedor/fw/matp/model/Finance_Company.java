/*
 * Holds a named finance company that links to a previous and a next Finance_Company, forming a
 * chain in both directions. Identity is the database id: equals and hashCode both use dbId, so
 * instances with the same id match in sets and maps whatever their name or links.
 */
package org.daltedor.fw.matp.model;

import org.daltedor.fw.database.model.DBModel;

public class Finance_Company extends DBModel {
	private static final long serialVersionUID = 3962775450222179830L;
	private Finance_Company previous_finance_company = null;
	private Finance_Company next_finance_company = null;
	private String name = "";

	/**
	 * Links are stored as given and the neighbours are not updated. Callers must set the reverse
	 * link on each neighbour to keep the chain consistent.
	 */
	public Finance_Company(int finance_company_id, Finance_Company previous_finance_company,
			Finance_Company next_finance_company, String name) {
		super(finance_company_id);

		this.previous_finance_company = previous_finance_company;
		this.next_finance_company = next_finance_company;
		this.name = name;
	}

	public Finance_Company(int finance_company_id) {
		super(finance_company_id);
	}

	public Finance_Company getNextFinanceCompany() {
		return this.next_finance_company;
	}

	/**
	 * Only this side changes. The new neighbour's previous link is left as it was.
	 */
	public void setNextFinanceCompany(Finance_Company next_finance_company) {
		this.next_finance_company = next_finance_company;
	}

	public Finance_Company getPreviousFinanceCompany() {
		return this.previous_finance_company;
	}

	public void setPreviousFinanceCompany(Finance_Company previous_finance_company) {
		this.previous_finance_company = previous_finance_company;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int hashCode() {
		return this.dbId;
	}

	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof Finance_Company)) {
			return false;
		}
		Finance_Company other = (Finance_Company) obj;
		if (other.getDbId() == this.dbId) {
			return true;
		}
		return false;
	}

	public String toString() {
		return this.name;
	}
}
