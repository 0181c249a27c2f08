/*
 * Maps MATERIALS columns to int indexes for DBTable. MATERIAL_ID goes to the base constructor as
 * key, indexes 2 to 13 go into columns, and this constructor sets no default sort column.
 */
package org.daltedor.fw.matp.db.table;

import org.daltedor.fw.database.common.DBTable;

/**
 * Material table for database access.
 */
public class Material_DBTable extends DBTable {
	public static int MATERIAL_ID = 1;
	public static int ACHAT_DATE = 2;
	public static int TYPE_ID = 3;
	/**
	 * MACHINE_ID, FOURNISSEUR_ID and SUB_FACTURE_ID reuse the key column names of the machine,
	 * fournisseur and sub_facture tables, each under this table's own index.
	 */
	public static int MACHINE_ID = 4;
	public static int PART_FAMILY_ID = 5;
	public static int DESCRIPTION = 6;
	public static int QUANTITY = 7;
	public static int UNIT_PRICE = 8;
	public static int FOURNISSEUR_ID = 9;
	public static int FOURNISSEUR_FACTURE_NUMBER = 10;
	public static int SUB_FACTURE_ID = 11;
	public static int MARGE = 12;
	public static int REMISE = 13;

	public Material_DBTable(String table_name_prefix) {
		super("MATP", "MATERIALS", "MATERIAL_ID", table_name_prefix);

		columns.put(ACHAT_DATE, "ACHAT_DATE");
		columns.put(TYPE_ID, "TYPE_ID");
		columns.put(MACHINE_ID, "MACHINE_ID");
		columns.put(PART_FAMILY_ID, "PART_FAMILY_ID");
		columns.put(DESCRIPTION, "DESCRIPTION");
		columns.put(QUANTITY, "QUANTITY");
		columns.put(UNIT_PRICE, "UNIT_PRICE");
		columns.put(FOURNISSEUR_ID, "FOURNISSEUR_ID");
		columns.put(FOURNISSEUR_FACTURE_NUMBER, "FOURNISSEUR_FACTURE_NUMBER");
		columns.put(SUB_FACTURE_ID, "SUB_FACTURE_ID");
		columns.put(MARGE, "MARGE");
		columns.put(REMISE, "REMISE");
	}
}
