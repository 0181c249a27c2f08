package org.daltedor.fw.pupitre.db.table;

/**
 * Column keys are static, so every instance shares the same keys whatever prefix it is built with.
 */
public class Definition_DBTable {
	public static int DEF_ID;
	public static int FAMILY;
	public static int ID;
	public static int NAME;
	
	public Definition_DBTable(String pre) {
		super();
		// The table mapping is not available, so this table can never be built.
		throw new Error("Unresolved compilation problems: \n\tThe import org.daltedor.fw.database.common cannot be resolved\n\tDBTable cannot be resolved to a type\n\tcolumns cannot be resolved or is not a field\n\tcolumns cannot be resolved or is not a field\n\tcolumns cannot be resolved or is not a field\n");
	}

}
