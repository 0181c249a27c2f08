/*
 * Describes bddc_rdc_commandes for the DBTable base: indexes 1 to 13 name the columns, and the
 * constructor maps 2 to 13 to their names, leaving RDC_COMMANDE_ID as the key given to the
 * superclass.
 */
package org.daltedor.fw.db.bddc.table;

import org.daltedor.fw.database.common.DBTable;

public class Rdc_Commande_DBTable extends DBTable {

	public static int RDC_COMMANDE_ID = 1;
	/**
	 * The RDC_ID column shares its name with the key column passed to the superclass in
	 * Rdc_DBTable.
	 */
	public static int RDC_ID = 2;
	public static int AMOUNT = 3;
	public static int TECHNIC_ID = 4;
	public static int MARGIN = 5;
	public static int TOTAL_DURATION = 6;
	public static int CONCRETE_VOLUME = 7;
	public static int EXPECTED_START_DATE = 8;
	public static int MACHINE = 9;
	public static int RISK_ID = 10;
	public static int RESPONSIBLE_ID = 11;
	public static int WRITE_BY = 12;
	public static int WRITE_DATE = 13;

	public Rdc_Commande_DBTable(String pre) {	
		super("pupitre", "bddc_rdc_commandes", "RDC_COMMANDE_ID", pre);
		
		columns.put(RDC_ID, "RDC_ID");
		columns.put(AMOUNT, "AMOUNT");
		columns.put(TECHNIC_ID, "TECHNIC_ID");
		columns.put(MARGIN, "MARGIN");
		columns.put(TOTAL_DURATION, "TOTAL_DURATION");
		columns.put(CONCRETE_VOLUME, "CONCRETE_VOLUME");
		columns.put(EXPECTED_START_DATE, "EXPECTED_START_DATE");
		columns.put(MACHINE, "MACHINE");
		columns.put(RISK_ID, "RISK_ID");
		columns.put(RESPONSIBLE_ID, "RESPONSIBLE_ID");
		columns.put(WRITE_BY, "WRITE_BY");
		columns.put(WRITE_DATE, "WRITE_DATE");
	}

}
