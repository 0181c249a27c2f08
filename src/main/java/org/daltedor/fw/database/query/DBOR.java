/*
 * Groups conditions into one parenthesized OR clause that DBSelect ANDs with its other conditions.
 * Each constructor fills only one list, EXISTS subqueries or DBWhere tests. getQuery writes the
 * EXISTS entries first, then the DBWhere entries, all separated by OR.
 */
package org.daltedor.fw.database.query;

import java.util.ArrayList;
import java.util.List;

public class DBOR {

	// ===================================================================
	// === Members
	// ===================================================================

	private List<DBExist> exists = new ArrayList<DBExist>();
	private List<DBWhere> wheres = new ArrayList<DBWhere>();

	// ===================================================================
	// === Constructor
	// ===================================================================

	public DBOR(DBExist... exists) {
		for (DBExist e : exists) this.exists.add(e);
	}

	public DBOR(DBWhere... wheres) {
		for (DBWhere e : wheres) this.wheres.add(e);
	}

	// ===================================================================
	// === Public methods
	// ===================================================================

	public String getQuery() {
		String ret = "";
		// Because ret starts as this single parenthesis, a length above 1 means a term is already
		// present and the next one needs OR before it.
		ret += "(";
		// === Exists
		if (!this.exists.isEmpty()) {
			for (DBExist exist : this.exists) {
				// === Add the separator if it is not the first
				if (ret.length() > 1) ret += " OR ";
				ret += exist.getQuery();
			}
		}
		// === Wheres
		if (!this.wheres.isEmpty()) {
			for (DBWhere where : this.wheres) {
				// === Add the separator if it is not the first
				if (ret.length() > 1) ret += " OR ";
				ret += where.getWhere();
			}
		}
		// With no terms at all the result is ().
		ret += ")";
		return ret;
	}
}
