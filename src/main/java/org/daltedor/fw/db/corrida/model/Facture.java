/*
 * Holds one invoice as a database model, with links to its commande or relance, its responsible
 * account, category, state and payment mode, plus its dates, flags and HT and net amounts. Besides
 * plain accessors it derives three values: the due date from a client's payment terms, the
 * sequential number through Facture_DBAO, and the TVA amount from the two stored amounts. equals
 * and hashCode compare by value over the same fields, and neither uses relance or
 * remise_facto_date.
 */
package org.daltedor.fw.db.corrida.model;

import java.util.Calendar;

import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.db.corrida.dao.Facture_DBAO;
import org.daltedor.fw.sig.model.Account;
import org.daltedor.fw.utility.date.SDate;

public class Facture extends DBModel
{
  /**
   * Changing this value makes instances serialized under the old value unreadable.
   */
  private static final long serialVersionUID = -7545442232463461937L;

  /**
   * The numbering methods read the society from this commande, so they need it non-null.
   */
  protected Commande commande = null;
  protected SDate created_date = null;
  protected SDate factured_date = null;
  protected SDate product_date = null;
  /**
   * Stays 0 until computeFactureNumber runs; getFactureNumber appends it as a plain decimal.
   */
  protected int number = 0;
  protected Definition category = null;
  protected State state = null;
  protected Payment_Mode payment_mode = null;
  protected Account responsible = null;
  protected boolean caution_join = false;
  protected boolean facture_model = false;
  /**
   * When true, computeEcheance uses a fixed delay and never reads the client's terms.
   */
  protected boolean immediate_payment = false;
  /**
   * Its sign picks the "F" or "A" prefix of the invoice number, and with amount_net it gives the
   * TVA amount.
   */
  protected double amount_ht = 0;
  protected double amount_net = 0;
  protected SDate facture_validation = null;
  protected SDate echeance = null;
  /**
   * Starts as an empty string rather than null, unlike the other reference fields.
   */
  protected String observation = "";
  protected SDate remise_facto_date = null;
  protected Relance relance = null;

  /**
   * Used when only the id is known; every other field keeps its default: null references, zero
   * amounts and number, false flags, empty observation.
   */
  public Facture(int facture_id)
  {
    super(facture_id);
  }

  /**
   * Each argument is stored as given, with no checks and no copies of the passed objects.
   */
  public Facture(int facture_id, Commande commande, SDate created_date, SDate factured_date, SDate product_date,
    int number, Definition category, State state, Payment_Mode payment_mode, Account responsible, boolean caution_join,
    boolean facture_model, boolean immediate_payment, double amount_ht, double amount_net, SDate facture_validation,
    SDate echeance, String observation, SDate remise_facto_date, Relance relance)
  {
    super(facture_id);
    this.commande = commande;
    this.created_date = created_date;
    this.factured_date = factured_date;
    this.product_date = product_date;
    this.number = number;
    this.category = category;
    this.state = state;
    this.payment_mode = payment_mode;
    this.responsible = responsible;
    this.caution_join = caution_join;
    this.facture_model = facture_model;
    this.immediate_payment = immediate_payment;
    this.amount_ht = amount_ht;
    this.amount_net = amount_net;
    this.facture_validation = facture_validation;
    this.echeance = echeance;
    this.observation = observation;
    this.remise_facto_date = remise_facto_date;
    this.relance = relance;
  }

  /**
   * New invoice (id -1) linked only to its commande; every other field keeps its default.
   */
  public Facture(Commande commande)
  {
    super(-1);
    this.commande = commande;
  }

  /**
   * New invoice (id -1) linked only to a relance; there is no commande, so the numbering methods
   * cannot be used on it.
   */
  public Facture(Relance relance)
  {
    super(-1);
    this.relance = relance;
  }

  public SDate getProductDate()
  {
    return (product_date);
  }

  public void setProductDate(SDate product_date)
  {
    this.product_date = product_date;
  }

  public SDate getFactureValidation()
  {
    return facture_validation;
  }

  public void setFactureValidation(SDate facture_validation)
  {
    this.facture_validation = facture_validation;
  }

  /**
   * Needs the factured date set, and a client unless payment is immediate. Adds the client's delay
   * in days, then moves forward to the client's payment day of the month; e.g. invoiced 10 Jan,
   * delay 30, day 15 gives 9 Feb, then 15 Feb. A payment day of 31 skips past shorter months to
   * the next 31st. The loop only ends for a payment day between 1 and 31.
   */
  public void computeEcheance(Client client)
  {
    // The calendar uses the default time zone, so the day-of-month tests below are made in that
    // zone.
    Calendar c = Calendar.getInstance();
    // Both stay 0 on the immediate-payment path, where they are not read.
    int delay = 0, day = 0;

    c.setTime(getFacturedDate().getDate());
    if (!immediate_payment)
    {
      // The client is only used here, so it may be null when payment is immediate.
      delay = client.getPaymentDelay();
      day = client.getPaymentDay();
      // Calendar.add carries into the month and year, e.g. 20 Dec plus 30 days gives 19 Jan of the
      // next year.
      c.add(Calendar.DAY_OF_YEAR, delay);
      // Each pass either lands on the payment day or moves one day forward, so the loop stops at
      // the first date whose day of month matches.
      while (c.get(Calendar.DAY_OF_MONTH) != day)
      {
        // In March a date before the payment day, or at most two days past it, is set straight to
        // that day, so the due date can move back by up to two days. Other months advance one day
        // at a time.
        if (c.get(Calendar.MONTH) == Calendar.MARCH)
        {
          // With payment day 15, 16 March gives 1 and 10 March gives -5, so both are set to 15
          // March; 20 March gives 5, so it steps forward day by day to 15 April.
          if (c.get(Calendar.DAY_OF_MONTH) - (day) <= 2)
          {
            c.set(Calendar.DAY_OF_MONTH, day);
          } else
          {
            c.add(Calendar.DAY_OF_MONTH, 1);
          }
        } else
        {
          c.add(Calendar.DAY_OF_MONTH, 1);
        }
      }
    } else
    {
      /* Immediate payment: fixed 8-day delay */
      c.add(Calendar.DAY_OF_YEAR, 8);
    }
    // Replaces any due date already stored on this invoice.
    setEcheance(new SDate(c.getTime()));
  }

  public SDate getEcheance()
  {
    return echeance;
  }

  public void setEcheance(SDate echeance)
  {
    this.echeance = echeance;
  }

  public boolean getCautionJoin()
  {
    return caution_join;
  }

  public void setCautionJoin(boolean caution_join)
  {
    this.caution_join = caution_join;
  }

  public boolean getFactureModel()
  {
    return facture_model;
  }

  public void setFactureModel(boolean facture_model)
  {
    this.facture_model = facture_model;
  }

  public Commande getCommande()
  {
    return commande;
  }

  public Relance getRelance()
  {
    return (relance);
  }

  public void setCommande(Commande commande)
  {
    this.commande = commande;
  }

  public SDate getCreatedDate()
  {
    return created_date;
  }

  public void setCreatedDate(SDate created_date)
  {
    this.created_date = created_date;
  }

  public SDate getFacturedDate()
  {
    return factured_date;
  }

  public void setFacturedDate(SDate factured_date)
  {
    this.factured_date = factured_date;
  }

  public SDate getRemiseFactoDate()
  {
    return (remise_facto_date);
  }

  public void setRemiseFactoDate(SDate remise_facto_date)
  {
    this.remise_facto_date = remise_facto_date;
  }

  /**
   * Each call makes a new DAO with the "fact" prefix and overwrites number with its result, so
   * calling it again replaces the earlier value.
   */
  public void computeFactureNumber()
  {
    // Needs the commande and its society set; the number is computed per society by the DAO.
    this.number = new Facture_DBAO("fact").computeFactureNumber(getCommande().getSociety());
  }

  /**
   * Needs the factured date set, with a format-1 string of at least 10 characters. The result is
   * "F" for a zero or positive HT amount, "A" for a negative one, then characters 8–9 and 3–4 of
   * that string, then the number without padding.
   */
  public String getFactureNumber()
  {
    // substring below throws StringIndexOutOfBoundsException if this string is shorter than 10
    // characters.
    String date = this.factured_date.getFormattedDate(SDate.FORMAT_FR);

    // An HT of 0.0 or -0.0 passes the test and gives "F"; number 42 ends the string with "42", and
    // number 7 with just "7".
    return (((this.amount_ht >= 0) ? "F" : "A") + date.substring(8, 10) + date.substring(3, 5) + this.number);
  }

  public int getNumber()
  {
    return (this.number);
  }

  public double getAmountHt()
  {
    return amount_ht;
  }

  public void setAmountHt(double amount_ht)
  {
    this.amount_ht = amount_ht;
  }

  /**
   * Derived rather than stored; e.g. net 120.0 and HT 100.0 give 20.0.
   */
  public double getAmountTva()
  {
    return (this.amount_net - this.amount_ht);
  }

  public double getAmountNet()
  {
    return amount_net;
  }

  public void setAmountNet(double amount_net)
  {
    this.amount_net = amount_net;
  }

  public Payment_Mode getPaymentMode()
  {
    return payment_mode;
  }

  public void setPaymentMode(Payment_Mode payment_mode)
  {
    this.payment_mode = payment_mode;
  }

  public Definition getCategory()
  {
    return category;
  }

  public void setCategory(Definition category)
  {
    this.category = category;
  }

  public Account getResponsible()
  {
    return (this.responsible);
  }

  public void setResponsible(Account responsible)
  {
    this.responsible = responsible;
  }

  public State getState()
  {
    return state;
  }

  public void setState(State state)
  {
    this.state = state;
  }

  public String getObservation()
  {
    return observation;
  }

  public void setObservation(String observation)
  {
    this.observation = observation;
  }

  public boolean getImmediatePayment()
  {
    return (this.immediate_payment);
  }

  public void setImmediatePayment(boolean immediate_payment)
  {
    this.immediate_payment = immediate_payment;
  }

  @Override
  public int hashCode()
  {
    // Folds the DBModel hash with each compared field, so two invoices that are equal get the same
    // hash.
    final int prime = 31;
    int result = super.hashCode();
    long temp;
    // Each double is turned into its bit pattern and folded by XOR of its high and low 32 bits,
    // the same as Double.hashCode.
    temp = Double.doubleToLongBits(amount_ht);
    result = prime * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(amount_net);
    result = prime * result + (int) (temp ^ (temp >>> 32));
    result = prime * result + ((category == null) ? 0 : category.hashCode());
    // 1231 and 1237 are the values Boolean.hashCode gives for true and false.
    result = prime * result + (caution_join ? 1231 : 1237);
    result = prime * result + ((commande == null) ? 0 : commande.hashCode());
    result = prime * result + ((created_date == null) ? 0 : created_date.hashCode());
    result = prime * result + ((echeance == null) ? 0 : echeance.hashCode());
    result = prime * result + (facture_model ? 1231 : 1237);
    result = prime * result + ((facture_validation == null) ? 0 : facture_validation.hashCode());
    result = prime * result + ((factured_date == null) ? 0 : factured_date.hashCode());
    result = prime * result + (immediate_payment ? 1231 : 1237);
    result = prime * result + number;
    result = prime * result + ((observation == null) ? 0 : observation.hashCode());
    result = prime * result + ((payment_mode == null) ? 0 : payment_mode.hashCode());
    result = prime * result + ((product_date == null) ? 0 : product_date.hashCode());
    result = prime * result + ((responsible == null) ? 0 : responsible.hashCode());
    result = prime * result + ((state == null) ? 0 : state.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj)
  {
    Facture other = null;

    // Same instance: equal without comparing any field.
    if (this == obj)
    {
      return true;
    }
    // The DBModel part must match first; when it does not, no Facture field is compared.
    if (!super.equals(obj))
    {
      return false;
    }
    // getClass rather than instanceof, so a subclass instance never equals a plain Facture, which
    // keeps equals symmetric.
    if (getClass() != obj.getClass())
    {
      return false;
    }
    other = (Facture) obj;
    // Bit patterns, not ==, so NaN matches NaN and 0.0 differs from -0.0, which agrees with
    // hashCode.
    if (Double.doubleToLongBits(amount_ht) != Double.doubleToLongBits(other.amount_ht))
    {
      return false;
    }
    if (Double.doubleToLongBits(amount_net) != Double.doubleToLongBits(other.amount_net))
    {
      return false;
    }
    // Two nulls count as equal; a null on one side only makes the invoices differ. The same
    // pattern repeats for each reference field below.
    if (category == null)
    {
      if (other.category != null)
      {
        return false;
      }
    } else if (!category.equals(other.category))
    {
      return false;
    }
    if (caution_join != other.caution_join)
    {
      return false;
    }
    if (commande == null)
    {
      if (other.commande != null)
      {
        return false;
      }
    } else if (!commande.equals(other.commande))
    {
      return false;
    }
    if (created_date == null)
    {
      if (other.created_date != null)
      {
        return false;
      }
    } else if (!created_date.equals(other.created_date))
    {
      return false;
    }
    if (echeance == null)
    {
      if (other.echeance != null)
      {
        return false;
      }
    } else if (!echeance.equals(other.echeance))
    {
      return false;
    }
    if (facture_model != other.facture_model)
    {
      return false;
    }
    if (facture_validation == null)
    {
      if (other.facture_validation != null)
      {
        return false;
      }
    } else if (!facture_validation.equals(other.facture_validation))
    {
      return false;
    }
    if (factured_date == null)
    {
      if (other.factured_date != null)
      {
        return false;
      }
    } else if (!factured_date.equals(other.factured_date))
    {
      return false;
    }
    if (immediate_payment != other.immediate_payment)
    {
      return false;
    }
    if (number != other.number)
    {
      return false;
    }
    if (observation == null)
    {
      if (other.observation != null)
      {
        return false;
      }
    } else if (!observation.equals(other.observation))
    {
      return false;
    }
    if (payment_mode == null)
    {
      if (other.payment_mode != null)
      {
        return false;
      }
    } else if (!payment_mode.equals(other.payment_mode))
    {
      return false;
    }
    if (product_date == null)
    {
      if (other.product_date != null)
      {
        return false;
      }
    } else if (!product_date.equals(other.product_date))
    {
      return false;
    }
    if (responsible == null)
    {
      if (other.responsible != null)
      {
        return false;
      }
    } else if (!responsible.equals(other.responsible))
    {
      return false;
    }
    if (state == null)
    {
      if (other.state != null)
      {
        return false;
      }
    } else if (!state.equals(other.state))
    {
      return false;
    }
    // Reached only when every compared field matched; relance and remise_facto_date were not
    // looked at.
    return true;
  }
}
