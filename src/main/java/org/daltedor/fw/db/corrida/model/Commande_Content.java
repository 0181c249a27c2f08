/*
 * Holds one numbered line of a Commande: a Commande_Reference, a quantity and unit price, and the
 * amounts derived from them. Changing quantity, unit price or tva through their setters recomputes
 * amount_ht and amount_tva together. The full constructor stores every amount exactly as given,
 * without recomputing. Lines sort by index and are equal when their database ids match.
 */
package org.daltedor.fw.db.corrida.model;

import org.daltedor.fw.database.model.DBModel;

public class Commande_Content extends DBModel implements Comparable<Commande_Content>
{
  private static final long serialVersionUID = 6828726933665047876L;

  protected Commande commande = null;
  protected int index = -1;
  protected Commande_Reference reference = null;
  protected double quantity = 0;
  protected double unit_price = 0;
  protected double amount_ht = 0;
  /**
   * tva is a percentage and stays 20 unless the full constructor or setTva replaces it.
   */
  protected double tva = 20;
  protected double amount_tva = 0;

  public Commande_Content(int commande_content_id, Commande commande, int index, Commande_Reference reference,
    double quantity, double unit_price, double amount_ht, double tva, double amount_tva)
  {
    super(commande_content_id);
    this.commande = commande;
    this.index = index;
    this.reference = reference;
    this.quantity = quantity;
    this.unit_price = unit_price;
    this.tva = tva;
    this.amount_ht = amount_ht;
    this.amount_tva = amount_tva;
  }

  /**
   * Blank line with index 0 and a placeholder reference of id -1; commande stays null and the
   * amounts keep their field defaults.
   */
  public Commande_Content(int commande_content_id)
  {
    super(commande_content_id);
    index = 0;
    reference = new Commande_Reference(-1);
  }

  public double getAmountHt()
  {
    return amount_ht;
  }

  public void setAmountHt(double amount_ht)
  {
    this.amount_ht = amount_ht;
  }

  public double getAmountTva()
  {
    return (amount_tva);
  }

  /**
   * amount_ht is unit_price times quantity, and amount_tva takes tva percent of that; for example
   * 12.5 × 4 = 50, and at tva 20 this gives 10.
   */
  private void calcAmount()
  {
    this.amount_ht = this.unit_price * this.quantity;
    this.amount_tva = this.amount_ht * this.tva / 100;
  }

  public Commande getCommande()
  {
    return commande;
  }

  public void setCommande(Commande commande)
  {
    this.commande = commande;
  }

  public int getIndex()
  {
    return index;
  }

  public void setIndex(int index)
  {
    this.index = index;
  }

  public Commande_Reference getReference()
  {
    return reference;
  }

  public void setReference(Commande_Reference reference)
  {
    this.reference = reference;
  }

  public double getQuantity()
  {
    return quantity;
  }

  public void setQuantity(double quantity)
  {
    this.quantity = quantity;
    calcAmount();
  }

  public double getUnitPrice()
  {
    return unit_price;
  }

  public void setUnitPrice(double unit_price)
  {
    this.unit_price = unit_price;
    calcAmount();
  }

  public double getTva()
  {
    return tva;
  }

  public void setTva(double tva)
  {
    this.tva = tva;
    calcAmount();
  }

  /**
   * Orders lines by ascending index, so index 3 sorts before index 7 because 3 - 7 = -4.
   */
  @Override
  public int compareTo(Commande_Content other)
  {
    return index - other.getIndex();
  }

  @Override
  public boolean equals(Object obj)
  {
    Commande_Content other = null;

    if (obj == null)
    {
      return (false);
    }
    // Requires an exact class match, so an instance of a subclass never equals a Commande_Content.
    if (getClass() != obj.getClass())
    {
      return (false);
    }
    other = (Commande_Content) obj;
    // Only the ids are compared; quantity, prices and index play no part in equality.
    if (other.getDbId() == getDbId())
    {
      return (true);
    }
    return (false);
  }
}
