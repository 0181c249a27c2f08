/*
 * Maps the MACHINES table's 25 columns to int indexes for DBTable. The constructor passes
 * MACHINE_ID as key column with the caller's prefix, registers indexes 2 to 25 in the inherited
 * columns map, and sets MATERIAL_REF as default sort column.
 */
package org.daltedor.fw.matp.db.table;

import org.daltedor.fw.database.common.DBTable;

/**
 * Machine table for database access.
 */
public class Machine_DBTable extends DBTable {
	/**
	 * Index 1, the key, is passed by name to DBTable and left out of columns.
	 */
	public static int MACHINE_ID = 1;
	public static int MATERIAL_REF = 2;
	public static int MATERIAL_REF_BIS = 3;
	public static int DESCRIPTION = 4;
	public static int OWNER_ID = 5;
	public static int SERIAL_NUMBER = 6;
	public static int MISE_EN_CIRCULATION_DATE = 7;
	public static int ACHAT_DATE = 8;
	public static int MONTANT_HT = 9;
	public static int CREDIT_BEGIN_DATE = 10;
	/**
	 * Uses the same column name as the key column of Finance_Company_DBTable, though its index
	 * here is 11.
	 */
	public static int FINANCE_COMPANY_ID = 11;
	public static int TYPE_PAIEMENT_ID = 12;
	public static int FINANCE_DURATION = 13;
	public static int DEPRECIATION = 14;
	public static int DEPRECIATION_BEGIN_DATE = 15;
	public static int MACHINE_SELL_ID = 16;
	public static int SELL_DATE = 17;
	public static int SELL_COMPANY = 18;
	public static int SELL_AMOUNT = 19;
	public static int SHOW_MAINTENANCE = 20;
	public static int FIRST_RENT_QUANTITY = 21;
	public static int FIRST_RENT_AMOUNT = 22;
	public static int OTHER_RENT_QUANTITY = 23;
	public static int OTHER_RENT_AMOUNT = 24;
	public static int RESIDUAL_RENT_AMOUNT = 25;

	/**
	 * Each put pairs an index with the column name of the same spelling; a missing put leaves that
	 * index with no entry in columns.
	 */
	public Machine_DBTable(String table_name_prefix) {
		super("MATP", "MACHINES", "MACHINE_ID", table_name_prefix);

		columns.put(MATERIAL_REF, "MATERIAL_REF");
		columns.put(MATERIAL_REF_BIS, "MATERIAL_REF_BIS");
		columns.put(DESCRIPTION, "DESCRIPTION");
		columns.put(OWNER_ID, "OWNER_ID");
		columns.put(SERIAL_NUMBER, "SERIAL_NUMBER");
		columns.put(MISE_EN_CIRCULATION_DATE, "MISE_EN_CIRCULATION_DATE");
		columns.put(ACHAT_DATE, "ACHAT_DATE");
		columns.put(MONTANT_HT, "MONTANT_HT");
		columns.put(CREDIT_BEGIN_DATE, "CREDIT_BEGIN_DATE");
		columns.put(FINANCE_COMPANY_ID, "FINANCE_COMPANY_ID");
		columns.put(TYPE_PAIEMENT_ID, "TYPE_PAIEMENT_ID");
		columns.put(FINANCE_DURATION, "FINANCE_DURATION");
		columns.put(DEPRECIATION, "DEPRECIATION");
		columns.put(DEPRECIATION_BEGIN_DATE, "DEPRECIATION_BEGIN_DATE");
		columns.put(MACHINE_SELL_ID, "MACHINE_SELL_ID");
		columns.put(SELL_DATE, "SELL_DATE");
		columns.put(SELL_COMPANY, "SELL_COMPANY");
		columns.put(SELL_AMOUNT, "SELL_AMOUNT");
		columns.put(SHOW_MAINTENANCE, "SHOW_MAINTENANCE");
		columns.put(FIRST_RENT_QUANTITY, "FIRST_RENT_QUANTITY");
		columns.put(FIRST_RENT_AMOUNT, "FIRST_RENT_AMOUNT");
		columns.put(OTHER_RENT_QUANTITY, "OTHER_RENT_QUANTITY");
		columns.put(OTHER_RENT_AMOUNT, "OTHER_RENT_AMOUNT");
		columns.put(RESIDUAL_RENT_AMOUNT, "RESIDUAL_RENT_AMOUNT");
		
		// Stores index 2; the sort column is chosen by index, so it is MATERIAL_REF only as long
		// as that field holds 2.
		orderby_default_column = MATERIAL_REF;
	}
}
