/*
 * Models an invoice: a header with dates, a sequence number, a client Company and a VAT rate, plus
 * a list of Sub_Facture lines. Each calc method walks the line list and adds up each line's own
 * figure, and the VAT and all-taxes totals build on calcTotalHT. getFactureDate and
 * getCompleteNumber both read factured_date and need it set first.
 */
package org.daltedor.fw.matp.model;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.utility.date.SDate;

public class Facture extends DBModel {

	private static final long serialVersionUID = -4338500804833622598L;
	public static int SAVE = 1;
	public static int VALIDATION = 2;
	public static int PDF = 3;
	private SDate created_date;
	private int number;
	private Company company;
	private SDate factured_date;
	private SDate validated_date;
	private SDate paiement_date;
	private double tva;
	private String observation;
	/**
	 * Starts empty, so every total is 0.0 until lines are added or a list is set. getSubFactures
	 * hands out this same list, so edits made through it change every total. A null list passed to
	 * setSubFactures makes each calc method throw NullPointerException.
	 */
	private List<Sub_Facture> l_sub_facture = new ArrayList<Sub_Facture>();

	public Facture(int facture_id, SDate created_date, int number, Company company, SDate factured_date,
			SDate validated_date, SDate paiement_date, double tva, String observation) {
		super(facture_id);
		this.created_date = created_date;
		this.number = number;
		this.company = company;
		this.factured_date = factured_date;
		this.validated_date = validated_date;
		this.paiement_date = paiement_date;
		this.tva = tva;
		this.observation = observation;
	}

	public Facture(int facture_id) {
		super(facture_id);
	}

	public double calcTotalGnrLavageHT() {
		double totalHT = 0.0D;
		for (Sub_Facture sf : this.l_sub_facture)
			totalHT += sf.calcTotalGnrLavageHT();
		return totalHT;
	}

	public double calcTotalMoDepl() {
		double total = 0.0D;
		for (Sub_Facture sf : this.l_sub_facture)
			total += sf.calcTotalMoDepl();
		return total;
	}

	public double calcTotalFournPiece() {
		double totalHT = 0.0D;
		for (Sub_Facture sf : this.l_sub_facture)
			totalHT += sf.calcTotalFournPiece();
		return totalHT;
	}

	public double calcFourniture() {
		double total = 0.0D;
		for (Sub_Facture sf : this.l_sub_facture)
			total += sf.calcFourniture();
		return total;
	}

	public double calcTotalHT() {
		double totalHT = 0.0D;
		for (Sub_Facture sf : this.l_sub_facture)
			totalHT += sf.calcTotalHT();
		return totalHT;
	}

	/**
	 * tva is a percentage. With HT 200.0 and tva 20.0 this gives 200 * 20 / 100 = 40.0, and
	 * calcTotalTTC then gives 240.0.
	 */
	public double calcTotalTVA() {
		return calcTotalHT() * this.tva / 100.0D;
	}

	public double calcTotalTTC() {
		return calcTotalHT() + calcTotalTVA();
	}

	/**
	 * Moves factured_date forward two months, then one day at a time until the day of the month is
	 * 10, and formats the result with SDate.FORMAT_FR. Example: 15 March becomes 15 May, then 10
	 * June. 10 March becomes 10 May with no stepping. Calendar.getInstance uses the default time
	 * zone and locale.
	 */
	public String getFactureDate() {
		Calendar c = Calendar.getInstance();
		c.setTime(this.factured_date.getDate());
		c.add(Calendar.MONTH, 2);
		while (c.get(Calendar.DAY_OF_MONTH) != 10)
			c.add(Calendar.DAY_OF_MONTH, 1);
		return new SDate(c.getTime()).getFormattedDate(SDate.FORMAT_FR);
	}

	public void setTva(double tva) {
		this.tva = tva;
	}

	public double getTva() {
		return this.tva;
	}

	public List<Sub_Facture> getSubFactures() {
		return this.l_sub_facture;
	}

	public void setSubFactures(List<Sub_Facture> l_sub_facture) {
		this.l_sub_facture = l_sub_facture;
	}

	/**
	 * Joins characters 8-9 and 3-4 of the FORMAT_FR date string with number zero-padded to three
	 * digits. Number 7 adds "007", while 1234 adds all four digits.
	 */
	public String getCompleteNumber() {
		return this.factured_date.getFormattedDate(SDate.FORMAT_FR).substring(8, 10)
				+ this.factured_date.getFormattedDate(SDate.FORMAT_FR).subSequence(3, 5)
				+ String.format("%03d", new Object[] { Integer.valueOf(this.number) });
	}

	public SDate getCreated_date() {
		return this.created_date;
	}

	public void setCreated_date(SDate created_date) {
		this.created_date = created_date;
	}

	public int getNumber() {
		return this.number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public Company getCompany() {
		return this.company;
	}

	public void setCompany(Company company) {
		this.company = company;
	}

	/**
	 * This pair and getValidated_date/setValidated_date both read and write the same
	 * validated_date field.
	 */
	public SDate getValidatedDate() {
		return this.validated_date;
	}

	public void setValidatedDate(SDate validated_date) {
		this.validated_date = validated_date;
	}

	public SDate getPaiement_date() {
		return this.paiement_date;
	}

	public void setPaiement_date(SDate paiement_date) {
		this.paiement_date = paiement_date;
	}

	public SDate getFactured_date() {
		return this.factured_date;
	}

	public void setFactured_date(SDate factured_date) {
		this.factured_date = factured_date;
	}

	public SDate getValidated_date() {
		return this.validated_date;
	}

	public void setValidated_date(SDate validated_date) {
		this.validated_date = validated_date;
	}

	public String getObservation() {
		return this.observation;
	}

	public void setObservation(String observation) {
		this.observation = observation;
	}
}
