/*
 * Declares the column identifiers of the dossier table as fifteen public static int fields, one
 * per column, from the dossier id through state, address and department to the directory.
 * Constructing an instance always throws an Error, so the static fields are the only usable part,
 * and any caller that creates an instance fails at once.
 */
package org.daltedor.fw.pupitre.db.table;

public class Dossier_DBTable {
	public static int DOSSIER_ID;
	public static int YEAR;
	public static int NUMBER;
	public static int LOCALISATION;
	public static int NAME;
	public static int DESCRIPTION;
	public static int STATE_ID;
	public static int STATE_DATE;
	public static int STREET1;
	public static int STREET2;
	public static int STREET3;
	public static int ZIPCODE;
	public static int CITY;
	public static int DEPT;
	public static int DIRECTORY;
	
	/**
	 * The prefix argument is never read before the throw, so the value passed makes no difference.
	 */
	public Dossier_DBTable(String pre) {
		super();
		// The table mapping is not available, so this table can never be built.
		throw new Error("Unresolved compilation problems: \n\tThe import org.daltedor.fw.database.common cannot be resolved\n\tDBTable cannot be resolved to a type\n\tcolumns cannot be resolved or is not a field\n\tcolumns cannot be resolved or is not a field\n\tcolumns cannot be resolved or is not a field\n\tcolumns cannot be resolved or is not a field\n\tcolumns cannot be resolved or is not a field\n\tcolumns cannot be resolved or is not a field\n\tcolumns cannot be resolved or is not a field\n\tcolumns cannot be resolved or is not a field\n\tcolumns cannot be resolved or is not a field\n\tcolumns cannot be resolved or is not a field\n\tcolumns cannot be resolved or is not a field\n\tcolumns cannot be resolved or is not a field\n\tcolumns cannot be resolved or is not a field\n\tcolumns cannot be resolved or is not a field\n");
	}

}
