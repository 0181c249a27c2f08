/*
 * Describes an item that order lines point to, with a short text, a long text, a unit and a type
 * id. When the full constructor receives id -1, it replaces the caller's type id with that of a
 * stored reference found by short text, or with 0 when none is found.
 */
package org.daltedor.fw.db.corrida.model;

import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.db.corrida.dao.Commande_Reference_DBAO;

public class Commande_Reference extends DBModel
{
  private static final long serialVersionUID = -6472065365151125139L;
  private String short_text = "";
  private String long_text = "";
  private String unite = "";
  private int type_id = 0;

  public Commande_Reference(int reference_id, String short_text, String long_text, String unite, int type_id)
  {
    super(reference_id);
    this.short_text = short_text;
    this.long_text = long_text;
    this.unite = unite;
    this.type_id = type_id;
    // The given type_id is kept only for ids other than -1; for -1 the lookup below always
    // overwrites it.
    if (reference_id == -1)
    {
      /* New reference: take the type of an existing reference with the same short text, if any */
      Commande_Reference cr = new Commande_Reference_DBAO("cr").getWithShortText(short_text);

      // When no match is found, type_id becomes 0 and the caller's value is discarded.
      if (cr != null)
      {
        this.type_id = cr.getTypeId();
      } else
      {
        this.type_id = 0;
      }
    }
  }

  /**
   * Id-only form: the texts stay empty, the type id stays 0, and no lookup runs even for id -1.
   */
  public Commande_Reference(int reference_id)
  {
    super(reference_id);
  }

  public String getShortText()
  {
    return short_text;
  }

  public void setShortText(String short_text)
  {
    this.short_text = short_text;
  }

  public String getLongText()
  {
    return long_text;
  }

  public void setLongText(String long_text)
  {
    this.long_text = long_text;
  }

  public String getUnite()
  {
    return unite;
  }

  public void setUnite(String unite)
  {
    this.unite = unite;
  }

  public int getTypeId()
  {
    return type_id;
  }

  public void setTypeId(int type_id)
  {
    this.type_id = type_id;
  }
}
