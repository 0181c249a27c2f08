/*
 * Models one section of an invoice: a list of billable lines (hours, materials, stock uses) plus
 * the section's rates for labour, travel distance, supplies percent or flat fee, and a labour
 * discount. Each calc method walks the shared line list and turns it into a partial or full
 * pre-tax total. Material markup and discount, and the labour discount, apply only when the parent
 * invoice's company is not internal. When no label is set, getLibelle derives one from the lines'
 * machines. compareTo orders sections by sort_order.
 */
package org.daltedor.fw.matp.model;

import java.util.ArrayList;
import java.util.List;

import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.matp.model.facturable.Employee_Hour;
import org.daltedor.fw.matp.model.facturable.Facturable;
import org.daltedor.fw.matp.model.facturable.Material;
import org.daltedor.fw.matp.model.facturable.Stock_Use;

public class Sub_Facture extends DBModel implements Comparable<Sub_Facture>{

	private static final long serialVersionUID = -3876560689978279127L;

	/**
	 * Parent invoice; every calc method reads its company to decide whether markup and discounts
	 * apply, so it must be set before any total is computed, with a company for every method
	 * except calcTotalHT.
	 */
	private Facture facture = null;
	
	private int sort_order = 0;
	private String libelle = "";
	private double mo_price = 0;
	private double deplacement_price = 0;
	/**
	 * Percentage of the material total charged as supplies; used only while fourniture_forfait is
	 * 0.
	 */
	private int fourniture_percent = 0;
	/**
	 * Flat supplies fee; any non-zero value replaces the percentage-based supplies charge.
	 */
	private double fourniture_forfait = 0;
	/**
	 * Labour discount percent, applied to labour only and only for non-internal companies; travel
	 * is never discounted.
	 */
	private int remise_mo_percent = 0;
	
	/**
	 * Billable lines of this section; the calc methods and getLibelle read this list on every
	 * call, so totals follow any change to it.
	 */
	private List<Facturable> l_facturables = new ArrayList<Facturable>();
	
	public Sub_Facture(int sub_facture_id) {
		super(sub_facture_id);
	}
	
	public Sub_Facture(int sub_facture_id, Facture facture, int sort_order, String libelle, double mo_price, double deplacement_price,
			int fourniture_percent, double fourniture_forfait, int remise_mo_percent) {
		super(sub_facture_id);
		
		this.facture = facture;

		this.sort_order = sort_order;
		this.libelle = libelle;
		this.mo_price = mo_price;
		this.deplacement_price = deplacement_price;
		this.fourniture_percent = fourniture_percent;
		this.fourniture_forfait = fourniture_forfait;
		this.remise_mo_percent = remise_mo_percent;
	}
	
	/**
	 * Calcul du total des GNR et LAVAGE
	 */
	public double calcTotalGnrLavageHT() {
		double totalHT = 0;

		for (Facturable m : l_facturables) {
			
			if (m instanceof Material) {
				Material material = (Material)m;
								
				// Keeps only materials whose description contains GNR or LAVAGE in any letter
				// case; hour and stock-use lines are ignored here.
				if (!material.getDescription().toUpperCase().contains("GNR") &&
					!material.getDescription().toUpperCase().contains("LAVAGE"))
					continue;

				double material_price = material.getUnitPrice() * material.getQuantity();

				if (!facture.getCompany().isInterne()) {
					// Markup is applied first, then the discount on the marked-up price: 20 with
					// marge 10 gives 22, then remise 5 gives 20.9.
					material_price += material_price * material.getMarge()/100;
					material_price -= material_price * material.getRemise()/100;
				}
								
				totalHT += material_price;
			}
		}
		
		return totalHT;
	}
	
	/**
	 * Calcul du total main d'oeuvre + depl avec remise
	 */
	public double calcTotalMoDepl() {

		double mo_total = 0;
		int km_total = 0;

		for (Facturable m : l_facturables) {
			if (m instanceof Employee_Hour) {
				Employee_Hour eh = (Employee_Hour)m;

				// Every hour line counts toward labour, including travel lines of type 5, whose
				// distance is also summed.
				mo_total += eh.getHours();
				
				// type 5: deplacement
				if (eh.getType().getId() == 5)
					km_total += eh.getDistance();
			}
		}
		
		double mo_total_price = mo_total * getMoPrice();
		// The discount reduces labour only: 3 h at 50 gives 150, 10% off gives 135, then 40 km at
		// 0.5 adds 20 for a result of 155.
		if (!facture.getCompany().isInterne())
			mo_total_price -= mo_total_price * getRemiseMoPercent()/100;
		
		double deplacement_total = km_total * getDeplacementPrice();
				
		return deplacement_total + mo_total_price;
	}
	
	/**
	 * Calcul du total dpl
	 */
	public double calcTotalDepl() {

		// Only the distance of type 5 hour lines is priced; hours and materials play no part, and
		// no discount applies.
		int km_total = 0;

		for (Facturable m : l_facturables) {
			if (m instanceof Employee_Hour) {
				Employee_Hour eh = (Employee_Hour)m;

				// type 5: deplacement
				if (eh.getType().getId() == 5)
					km_total += eh.getDistance();
			}
		}
		
		
		double deplacement_total = km_total * getDeplacementPrice();
				
		return deplacement_total;
	}
	
	/**
	 * Calcul du total main d'oeuvre 
	 */
	public double calcTotalMo() {

		double mo_total = 0;

		for (Facturable m : l_facturables) {
			if (m instanceof Employee_Hour) {
				Employee_Hour eh = (Employee_Hour)m;

				mo_total += eh.getHours();
			}
		}
		
		// Gives the labour part of calcTotalMoDepl, without the travel part.
		double mo_total_price = mo_total * getMoPrice();
		if (!facture.getCompany().isInterne())
			mo_total_price -= mo_total_price * getRemiseMoPercent()/100;
				
		return mo_total_price;
	}
	

	/**
	 * Calcul du total Fourniture de pieces
	 * 	- Materiel avec marge et remise interne
	 * 	- Forfait Fourniture optionnel
	 * @return Total HT
	 */
	public double calcTotalFournPiece() {
		
		double totalHT = 0;

		double fourniture_total = 0;
		
		// Counts Material lines only; Stock_Use amounts enter the supplies base only in
		// calcTotalHT.
		for (Facturable m : l_facturables) {
			if (m instanceof Material) {
				Material material = (Material)m;
				
				double material_price = material.getUnitPrice() * material.getQuantity();

				if (!facture.getCompany().isInterne()) {
					material_price += material_price * material.getMarge()/100;
					material_price -= material_price * material.getRemise()/100;
				}
				
				totalHT += material_price;
				fourniture_total += material_price;
			}
		}

		double fourniture_price = 0;
		// A forfait of 0 selects the percentage: with 200 of materials and 5 percent the result is
		// 210, while a forfait of 30 gives 230.
		if (fourniture_forfait == 0)
			fourniture_price = fourniture_total*getFourniturePercent()/100;
		else
			fourniture_price = fourniture_forfait;
		
		totalHT += fourniture_price;

		return totalHT;
	}
	

	/**
	 * Calcul du total Materiel detail HT
	 * 	- Materiel avec marge et remise interne
	 * @return Total HT
	 */
	public double calcMaterial() {		
		double total = 0;

		for (Facturable m : l_facturables) {
			if (m instanceof Material) {
				Material material = (Material)m;
				
				double material_price = material.getUnitPrice() * material.getQuantity();

				if (!facture.getCompany().isInterne()) {
					material_price += material_price * material.getMarge()/100;
					material_price -= material_price * material.getRemise()/100;
				}

				total += material_price;
			}
		}
		
		return total;
	}
	
	/**
	 * Calcul de la fourniture detail HT
	 * @return Total HT
	 */
	public double calcFourniture() {
		// Uses calcMaterial as the percentage base, so, unlike calcTotalHT, Stock_Use amounts are
		// left out of that base.
		if (fourniture_forfait == 0)
			return calcMaterial()*getFourniturePercent()/100;
		else
			return fourniture_forfait;
	}

	
	/**
	 * Calcul du total HT
	 * 	M.O - Remise (remise interne)
	 * 	+ Materiel avec marge et remise (remise interne)
	 *  + Deplacement
	 *  + Forfait Fourniture optionnel
	 * @return Total HT
	 */
	public double calcTotalHT() {
		
		double totalHT = 0;

		double mo_total = 0;
		int km_total = 0;
		double fourniture_total = 0;
		
		// Single pass over the lines: hours feed labour and travel, while Material and Stock_Use
		// prices feed both the running total and the supplies base.
		for (Facturable m : l_facturables) {
			if (m instanceof Employee_Hour) {
				Employee_Hour eh = (Employee_Hour)m;

				mo_total += eh.getHours();
				
				// type 5: deplacement
				if (eh.getType().getId() == 5)
					km_total += eh.getDistance();
				
			} else if (m instanceof Material) {
				Material material = (Material)m;
				
				double material_price = material.getUnitPrice() * material.getQuantity();

				// A null company is handled like an internal one here, so no markup or discount is
				// applied.
				if (facture.getCompany() != null && !facture.getCompany().isInterne()) {
					material_price += material_price * material.getMarge()/100;
					material_price -= material_price * material.getRemise()/100;
				}
				
				totalHT += material_price;
				fourniture_total += material_price;
			} else if (m instanceof Stock_Use) {
				Stock_Use stock_use = (Stock_Use)m;
				
				// Stock uses are priced from their pre-tax amount instead of unit price times
				// quantity, then adjusted like materials.
				double material_price = stock_use.getAmountHt();

				if (facture.getCompany() != null && !facture.getCompany().isInterne()) {
					material_price += material_price * stock_use.getMarge()/100;
					material_price -= material_price * stock_use.getRemise()/100;
				}
				
				totalHT += material_price;
				fourniture_total += material_price;
			}
		}
		
		double mo_total_price = mo_total * getMoPrice();
		if (facture.getCompany() != null && !facture.getCompany().isInterne())
			mo_total_price -= mo_total_price * getRemiseMoPercent()/100;
		
		double fourniture_price = 0;
		if (fourniture_forfait == 0)
			fourniture_price = fourniture_total*getFourniturePercent()/100;
		else
			fourniture_price = fourniture_forfait;
		
		double deplacement_total = km_total * getDeplacementPrice();
		
		// Result is adjusted materials and stock uses, plus discounted labour, plus supplies
		// (forfait or percent), plus travel.
		totalHT += mo_total_price + fourniture_price + deplacement_total;

		return totalHT;
	}

	/**
	 * Liste de tous les frais de la sous-facture
	 */
	public List<Facturable> getFacturables() {
		// Returns the live list, not a copy; adding or removing lines changes every later total
		// and the derived label.
		return l_facturables;
	}

	public void setFacturables(List<Facturable> l_facturables) {
		// Stores the given list itself, so later changes the caller makes to it show up here.
		this.l_facturables = l_facturables;
	}

	public Facture getFacture() {
		return facture;
	}

	public void setFacture(Facture facture) {
		this.facture = facture;
	}

	public int getSortOrder() {
		return sort_order;
	}

	public void setSortOrder(int sort_order) {
		this.sort_order = sort_order;
	}

	public String getLibelle() {
		
		String lib = "";
		
		// A set label wins; only an empty one triggers the machine-based default.
		if (libelle.isEmpty())
		{
			boolean oneMachine = true;
			Machine machine = null;
			
			// The first hour, material or stock-use line with a non-null machine fixes the
			// reference machine; every later such line must equal it, or no label is built. Lines
			// of other types are ignored.
			for (Facturable m : l_facturables) {
				
				if (machine == null)
				{

					if (m instanceof Employee_Hour) {
						Employee_Hour employee_hour = (Employee_Hour)m;
						machine = employee_hour.getMachine();
					}
					if (m instanceof Material) {
						Material material = (Material)m;
						machine = material.getMachine();
					}
					if (m instanceof Stock_Use) {
						Stock_Use stock_use = (Stock_Use)m;
						machine = stock_use.getMachine();
					}
	
				}
				else
				{
					
					if (m instanceof Employee_Hour) {
						Employee_Hour employee_hour = (Employee_Hour)m;
						if (!machine.equals(employee_hour.getMachine()))
							oneMachine = false;
						
					} else if (m instanceof Material) {
						Material material = (Material)m;
						if (!machine.equals(material.getMachine()))
							oneMachine = false;
					}else if (m instanceof Stock_Use) {
						Stock_Use stock_use = (Stock_Use)m;
						if (!machine.equals(stock_use.getMachine()))
							oneMachine = false;
					}
				}
			}
			
			// With an empty list, no machine found, or mixed machines, the label stays empty.
			if (oneMachine && machine != null)
				lib = "Entretien et R\u00e9paration de votre "+ machine.getMaterial_ref()+" "+machine.getDescription();
		}
		else
			return libelle;
				
		return lib;
	}

	public void setLibelle(String libelle) {
		this.libelle = libelle;
	}

	public double getMoPrice() {
		return mo_price;
	}

	public void setMoPrice(double mo_price) {
		this.mo_price = mo_price;
	}

	public double getDeplacementPrice() {
		return deplacement_price;
	}

	public void setDeplacementPrice(double deplacement_price) {
		this.deplacement_price = deplacement_price;
	}

	public int getFourniturePercent() {
		return fourniture_percent;
	}

	public void setFourniturePercent(int fourniture_percent) {
		this.fourniture_percent = fourniture_percent;
	}

	public double getFournitureForfait() {
		return fourniture_forfait;
	}

	public void setFournitureForfait(double fourniture_forfait) {
		this.fourniture_forfait = fourniture_forfait;
	}

	public int getRemiseMoPercent() {
		return remise_mo_percent;
	}

	public void setRemiseMoPercent(int remise_mo_percent) {
		this.remise_mo_percent = remise_mo_percent;
	}


	@Override
	public int compareTo(Sub_Facture other) {
		// Returns other minus this, so sorting puts the higher sort_order first, for example 5
		// before 2.
		return other.getSortOrder() - sort_order;
	}
	
}
