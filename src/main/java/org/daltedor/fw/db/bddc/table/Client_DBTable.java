/*
 * Describes the bddc_clients table for the DBTable base class. Static ints give each column a
 * position, and the constructor registers the name for each position in the inherited columns
 * table, keyed by index. Callers read a column's index from these constants and the base class
 * resolves it through columns. The key column is handed to the superclass by name and is not put
 * in columns.
 */
package org.daltedor.fw.db.bddc.table;

import org.daltedor.fw.database.common.DBTable;

public class Client_DBTable extends DBTable {
	
	/**
	 * Each index is derived from the one before, so CLIENT_ID 1 gives COMPANY 2, BUSINESS_ID 3 and
	 * so on up to PAYMENT_STATE_DATE 24. Static fields initialise in textual order, so each one
	 * sees its predecessor's value. Inserting a constant mid-chain shifts every later index by
	 * one.
	 */
	public static int CLIENT_ID = 1;
	public static int COMPANY = CLIENT_ID + 1;
	public static int BUSINESS_ID = COMPANY + 1;
	public static int STANDARD_ID =	BUSINESS_ID + 1; 
	public static int STREET1 = STANDARD_ID + 1;
	public static int STREET2 = STREET1 + 1;
	public static int STREET3 = STREET2 + 1;
	public static int ZIPCODE = STREET3 + 1;
	public static int CITY = ZIPCODE + 1;
	public static int SIRET_NUMBER = CITY + 1;
	public static int TVA_NUMBER = SIRET_NUMBER + 1;
	public static int FACTOR_ORGANISM = TVA_NUMBER + 1;
	public static int FACTOR_NUMBER = FACTOR_ORGANISM + 1;
	public static int FACTOR_RIB_NUMBER = FACTOR_NUMBER + 1;
	public static int CAUTION_ORGANISM = FACTOR_RIB_NUMBER + 1;
	public static int CAUTION_SUM = CAUTION_ORGANISM + 1;
	public static int CAUTION_DATE = CAUTION_SUM + 1;
	public static int CAUTION_COMMENT = CAUTION_DATE + 1;
	public static int FEELING_STATE_ID = CAUTION_COMMENT + 1;
	public static int FEELING_STATE_COMMENT = FEELING_STATE_ID + 1;
	public static int FEELING_STATE_DATE = FEELING_STATE_COMMENT + 1;
	public static int PAYMENT_STATE_ID = FEELING_STATE_DATE + 1;
	public static int PAYMENT_STATE_COMMENT = PAYMENT_STATE_ID + 1;
	public static int PAYMENT_STATE_DATE = PAYMENT_STATE_COMMENT + 1;
	
	public Client_DBTable(String pre) {
		// The key column name is given here, so CLIENT_ID's index is not put in columns below.
		super("pupitre", "bddc_clients", "client_id", pre);
			
		columns.put(COMPANY, "COMPANY");
		columns.put(BUSINESS_ID, "BUSINESS_ID");
		columns.put(STANDARD_ID, "STANDARD_ID");
		columns.put(STREET1, "STREET1");
		columns.put(STREET2, "STREET2");
		columns.put(STREET3, "STREET3");
		columns.put(ZIPCODE, "ZIPCODE");
		columns.put(CITY, "CITY");
		columns.put(SIRET_NUMBER, "SIRET_NUMBER");
		columns.put(TVA_NUMBER, "TVA_NUMBER");
		columns.put(FACTOR_ORGANISM, "FACTOR_ORGANISM");
		columns.put(FACTOR_NUMBER, "FACTOR_NUMBER");
		columns.put(FACTOR_RIB_NUMBER, "FACTOR_RIB_NUMBER");
		columns.put(CAUTION_ORGANISM, "CAUTION_ORGANISM");
		columns.put(CAUTION_SUM, "CAUTION_SUM");
		columns.put(CAUTION_DATE, "CAUTION_DATE");
		columns.put(CAUTION_COMMENT, "CAUTION_COMMENT");
		columns.put(FEELING_STATE_ID, "FEELING_STATE_ID");
		columns.put(FEELING_STATE_ID, "FEELING_STATE_ID");
		columns.put(FEELING_STATE_COMMENT, "FEELING_STATE_COMMENT");
		columns.put(FEELING_STATE_DATE, "FEELING_STATE_DATE");
		columns.put(PAYMENT_STATE_ID, "PAYMENT_STATE_ID");
		columns.put(PAYMENT_STATE_COMMENT, "PAYMENT_STATE_COMMENT");
		columns.put(PAYMENT_STATE_DATE, "PAYMENT_STATE_DATE");
	}

}
