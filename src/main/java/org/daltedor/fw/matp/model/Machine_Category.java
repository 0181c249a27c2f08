/*
 * Holds a machine category record with its category, familly, sub_familly and name strings, two
 * integer bounds and a list of Definition part families. Unlike the id-keyed models, equality and
 * hashing use the four strings. Records with different database ids but identical strings
 * therefore count as the same category.
 */
package org.daltedor.fw.matp.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.daltedor.fw.database.model.DBModel;

public class Machine_Category extends DBModel {
  private String category = "";
  private String familly = "";
  private String sub_familly = "";
  private String name = "";
  private int min_value = 0;
  private int max_value = 0;
  /**
   * Starts as an empty list, but the full constructor and setPartFamilies store the caller's list
   * itself, so later changes to that list show here. A null list is accepted and handled by
   * getPartFamiliesToString.
   */
  private List<Definition> part_families = new ArrayList<Definition>();

  public Machine_Category(int machine_category_id,
      String category,
      String familly,
      String sub_familly,
      String name,
      int min_value,
      int max_value,
      List<Definition> part_families
      ) {
    super(machine_category_id);
    this.category = category;
    this.familly = familly;
    this.sub_familly = sub_familly;
    this.name = name;
    this.min_value = min_value;
    this.max_value = max_value;
    this.part_families = part_families; 
  }

  public Machine_Category(int machine_category_id) {
	super(machine_category_id);
  }

  public List<Definition> getPartFamilies() {
        return part_families;
  }
  
  public String getPartFamiliesToString() {
	  // Joins the Definition ids with ";" and no trailing separator, so ids 3, 7 and 9 give
	  // "3;7;9"; a null or empty list gives an empty string.
	  if (part_families == null)
		  return "";
	  String s = "";
	  for (Definition d : part_families) {
		  if (!s.isEmpty())
			  s += ";";
		  s += d.getId();
	  }
	  return s;
  }

  public void setPartFamilies(List<Definition> part_families) {
        this.part_families = part_families;
  }

  public String getCategory() {
        return category;
  }

  public void setCategory(String category) {
        this.category = category;
  }

  public String getFamilly() {
        return familly;
  }

  public void setFamilly(String familly) {
        this.familly = familly;
  }

  public String getSubFamilly() {
        return sub_familly;
  }

  public void setSubFamilly(String sub_familly) {
        this.sub_familly = sub_familly;
  }

  public String getName() {
        return name;
  }

  public void setName(String name) {
        this.name = name;
  }

  public int getMinValue() {
        return min_value;
  }

  public void setMinValue(int min_value) {
        this.min_value = min_value;
  }

  public int getMaxValue() {
        return max_value;
  }

  public void setMaxValue(int max_value) {
        this.max_value = max_value;
  }
  
  @Override
  public String toString() {    
    return name;
  }
  
  @Override
  public boolean equals(Object obj) {
    if (obj == null) return false;
    if (obj == this) return true;
    if (!(obj instanceof Machine_Category))return false;
    Machine_Category mc = (Machine_Category) obj;
    // Compares the four descriptive strings and ignores dbId and the part families; hashCode
    // hashes the same four fields, so equal objects share a hash.
    if (category.equals(mc.getCategory()) && familly.equals(mc.getFamilly()) &&
    		sub_familly.equals(mc.getSubFamilly()) && name.equals(mc.getName()))
    	return true;
    else
    	return false;
  }  

  @Override
  public int hashCode() {
    return Objects.hash(category, familly, sub_familly, name);
  }
}
