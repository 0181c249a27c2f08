/*
 * Holds one definition row on top of the database id kept by DBModel: a category, its ID within
 * that category and a display name. toString gives the name, so lists and combo boxes show it.
 */
package org.daltedor.fw.matp.model;

import org.daltedor.fw.database.model.DBModel;

/**
 * A MATP definition: a named value of a category (job, part family, hours type...), known by its
 * ID within that category.
 */
public class Definition extends DBModel {
	/**
	 * Fields start empty or zero, so the short constructor leaves usable defaults.
	 */
	private String category = "";
	private int id = 0;
	private String name = "";

	public Definition(int def_id, String category, int id, String name) {
		super(def_id);
		this.category = category;
		this.id = id;
		this.name = name;
	}

	/**
	 * Only the category and its ID are known: the database id stays -1 and the name empty.
	 */
	public Definition(String category, int id) {
		super(-1);
		this.category = category;
		this.id = id;
	}

	public String getCategory() {
		return this.category;
	}

	public int getId() {
		return this.id;
	}

	public String getName() {
		return this.name;
	}

	public String toString() {
		return this.name;
	}
}
