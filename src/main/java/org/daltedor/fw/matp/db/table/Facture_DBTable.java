/*
 * Maps FACTURES columns to int indexes for DBTable. The constructor passes FACTURE_ID as key
 * column with the caller's prefix, then registers indexes 2 to 9, including COMPANY_ID and the
 * date columns, in columns.
 */
package org.daltedor.fw.matp.db.table;

import org.daltedor.fw.database.common.DBTable;

/**
 * Facture table for database access.
 */
public class Facture_DBTable extends DBTable {
	public static int FACTURE_ID = 1;
	public static int CREATED_DATE = 2;
	public static int NUMBER = 3;
	/**
	 * Holds index 4 here, while Company_DBTable gives its own COMPANY_ID index 1, so an index only
	 * has meaning within its own table.
	 */
	public static int COMPANY_ID = 4;
	public static int FACTURED_DATE = 5;
	public static int VALIDATED_DATE = 6;
	public static int PAIEMENT_DATE = 7;
	public static int TVA = 8;
	public static int OBSERVATION = 9;

	public Facture_DBTable(String table_name_prefix) {
		super("MATP", "FACTURES", "FACTURE_ID", table_name_prefix);

		columns.put(CREATED_DATE, "CREATED_DATE");
		columns.put(NUMBER, "NUMBER");
		columns.put(COMPANY_ID, "COMPANY_ID");
		columns.put(FACTURED_DATE, "FACTURED_DATE");
		columns.put(VALIDATED_DATE, "VALIDATED_DATE");
		columns.put(PAIEMENT_DATE, "PAIEMENT_DATE");
		columns.put(TVA, "TVA");
		columns.put(OBSERVATION, "OBSERVATION");
	}
}
