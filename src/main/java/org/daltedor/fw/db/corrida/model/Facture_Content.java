/*
 * Holds one invoice line that bills part of a Commande_Content, either as a percentage of its
 * amount_ht or as a count of units at its unit price. The constructor and the present_percent and
 * present_unit setters recompute amount_ht and amount_tva from the linked order line. This means
 * the amounts passed to the constructor are overwritten, and commande_content must be non-null by
 * then. The cumulative and previous figures are plain stored values that nothing in this class
 * derives.
 */
package org.daltedor.fw.db.corrida.model;

import org.daltedor.fw.database.model.DBModel;

public class Facture_Content extends DBModel
{
  private static final long serialVersionUID = -3651753210312713792L;
  private Facture facture = null;
  private Commande_Content commande_content = null;
  private double present_percent = 0;
  private double present_unit = 0;
  private double amount_ht = 0;
  private double amount_tva = 0;
  private double amount_cumule = 0;
  private double amount_precedent = 0;
  private double av_cumule = 0;
  private double av_precedent = 0;
  /**
   * Set by calcAmount: true when the line is billed by units rather than by percentage.
   */
  private boolean isUnit = false;

  public Facture_Content(int facture_content_id, Facture facture, Commande_Content commande_content,
    double present_percent, double present_unit, double amount_ht, double amount_tva)
  {
    super(facture_content_id);
    this.facture = facture;
    this.commande_content = commande_content;
    this.present_percent = present_percent;
    this.present_unit = present_unit;
    this.amount_ht = amount_ht;
    this.amount_tva = amount_tva;
    // Runs last so that it can read commande_content; the amount_ht and amount_tva passed in only
    // last until this call.
    calcAmount();
  }

  private void calcAmount()
  {
    // A non-zero percent takes priority, and present_unit is used only when present_percent is
    // exactly 0. For example, percent 30 on amount_ht 1000 gives 300, while percent 0 with 5 units
    // at 40 gives 200.
    if (this.present_percent != 0)
    {
      this.amount_ht = this.commande_content.getAmountHt() * this.present_percent / 100;
      this.isUnit = false;
    } else
    {
      this.amount_ht = this.commande_content.getUnitPrice() * this.present_unit;
      this.isUnit = true;
    }
    // The rate comes from the order line's tva, so 300 at tva 20 gives 60.
    this.amount_tva = this.amount_ht * this.commande_content.getTva() / 100;
  }

  public Facture getFacture()
  {
    return facture;
  }

  public void setFacture(Facture facture)
  {
    this.facture = facture;
  }

  public Commande_Content getCommandeContent()
  {
    return commande_content;
  }

  public void setCommandeContent(Commande_Content commande_content)
  {
    // Does not recompute; the amounts follow the new line only after the next present setter call.
    this.commande_content = commande_content;
  }

  public double getPresentPercent()
  {
    return present_percent;
  }

  public void setPresentPercent(double present_percent)
  {
    this.present_percent = present_percent;
    calcAmount();
  }

  public double getPresentUnit()
  {
    return present_unit;
  }

  public void setPresentUnit(double present_unit)
  {
    this.present_unit = present_unit;
    calcAmount();
  }

  public double getAmountHt()
  {
    return amount_ht;
  }

  public void setAmountHt(double amount_ht)
  {
    // This setter and setAmountTva bypass calcAmount, and the next present setter call replaces
    // their values.
    this.amount_ht = amount_ht;
  }

  public double getAmountTva()
  {
    return amount_tva;
  }

  public void setAmountTva(double amount_tva)
  {
    this.amount_tva = amount_tva;
  }

  public double getAmountCumule()
  {
    return amount_cumule;
  }

  public void setAmountCumule(double amount_cumule)
  {
    this.amount_cumule = amount_cumule;
  }

  public double getAmountPrecedent()
  {
    return amount_precedent;
  }

  public void setAmountPrecedent(double amount_precedent)
  {
    this.amount_precedent = amount_precedent;
  }

  public double getAvCumule()
  {
    return av_cumule;
  }

  public void setAvCumule(double av_cumule)
  {
    this.av_cumule = av_cumule;
  }

  public double getAvPrecedent()
  {
    return av_precedent;
  }

  public void setAvPrecedent(double av_precedent)
  {
    this.av_precedent = av_precedent;
  }

  public boolean getIsUnit()
  {
    return (this.isUnit);
  }
}
