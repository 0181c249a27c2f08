/*
 * Base model holding a row id and defining equality by that id and the exact class.
 */
package org.daltedor.fw.database.model;

import java.io.Serializable;

/**
 * Base of every model read from or written to the database: it holds the row's id.
 */
public class DBModel implements Serializable {
	private static final long serialVersionUID = 6151349043180512375L;
	
	/**
	 * -1 is the id the shown subclasses give to objects not stored yet.
	 */
	protected int dbId = -1;
	
	public DBModel(int dbId) {
		this.dbId = dbId;
	}
	
	public int getDbId() {
		return dbId;
	}
	public void setDbId(int dbId) {
		this.dbId = dbId;
	}
	
	@Override
	public int hashCode() {
		// Depends on dbId alone, matching equals.
		return 31 + dbId;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		// The getClass test keeps a subclass from ever equalling a base DBModel or another
		// subclass with the same id.
		if (obj == null || getClass() != obj.getClass()) return false;
		return dbId == ((DBModel) obj).dbId;
	}
}
