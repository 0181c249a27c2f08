/*
 * Maps the corrida_clients table of the pupitre schema for DBTable, giving each column a fixed int
 * index from 1 to 24. The constructor hands the schema, the table name, the key column client_id
 * and the caller's pre value to DBTable. It then puts indexes 2 through 24 into the inherited
 * columns map, so callers name a column by its constant rather than by its string.
 */
package org.daltedor.fw.db.corrida.table;

import org.daltedor.fw.database.common.DBTable;

public class Client_DBTable extends DBTable {
    /**
     * Index 1 is the key column; it is not put into columns here, and its name reaches the
     * superclass only as client_id.
     */
    public static int CLIENT_ID = 1;
    public static int COMPANY = 2;
    public static int STREET1 = 3;
    public static int STREET2 = 4;
    public static int STREET3 = 5;
    public static int ZIPCODE = 6;
    public static int CITY = 7;
    public static int PUBLIC = 8;
    public static int SIRET_NUMBER = 9;
    public static int TVA_NUMBER = 10;
    public static int PAYMENT_DAY = 11;
    public static int PAYMENT_DELAY = 12;
    /**
     * Indexes 13 to 18 and 19 to 24 are two parallel groups of six, SONDEFOR_ and SBF_, in the
     * same order, so SBF_SFAC_DATE (21) is SONDEFOR_SFAC_DATE (15) plus 6.
     */
    public static int SONDEFOR_SFAC = 13;
    public static int SONDEFOR_SFAC_AMOUNT = 14;
    public static int SONDEFOR_SFAC_DATE = 15;
    public static int SONDEFOR_FACTOR = 16;
    public static int SONDEFOR_FACTOR_RIB = 17;
    public static int SONDEFOR_FACTOR_NUMBER = 18;
    public static int SBF_SFAC = 19;
    public static int SBF_SFAC_AMOUNT = 20;
    public static int SBF_SFAC_DATE = 21;
    public static int SBF_FACTOR = 22;
    public static int SBF_FACTOR_RIB = 23;
    public static int SBF_FACTOR_NUMBER = 24;

    public Client_DBTable(final String pre) {
        super("pupitre", "corrida_clients", "client_id", pre);

        columns.put(COMPANY, "COMPANY");
        columns.put(STREET1, "STREET1");
        columns.put(STREET2, "STREET2");
        columns.put(STREET3, "STREET3");
        columns.put(ZIPCODE, "ZIPCODE");
        columns.put(CITY, "CITY");
        columns.put(PUBLIC, "PUBLIC");
        columns.put(SIRET_NUMBER, "SIRET_NUMBER");
        columns.put(TVA_NUMBER, "TVA_NUMBER");
        columns.put(PAYMENT_DAY, "PAYMENT_DAY");
        columns.put(PAYMENT_DELAY, "PAYMENT_DELAY");
        columns.put(SONDEFOR_SFAC, "SONDEFOR_SFAC");
        columns.put(SONDEFOR_SFAC_AMOUNT, "SONDEFOR_SFAC_AMOUNT");
        columns.put(SONDEFOR_SFAC_DATE, "SONDEFOR_SFAC_DATE");
        columns.put(SONDEFOR_FACTOR, "SONDEFOR_FACTOR");
        columns.put(SONDEFOR_FACTOR_RIB, "SONDEFOR_FACTOR_RIB");
        columns.put(SONDEFOR_FACTOR_NUMBER, "SONDEFOR_FACTOR_NUMBER");
        columns.put(SBF_SFAC, "SBF_SFAC");
        columns.put(SBF_SFAC_AMOUNT, "SBF_SFAC_AMOUNT");
        columns.put(SBF_SFAC_DATE, "SBF_SFAC_DATE");
        columns.put(SBF_FACTOR, "SBF_FACTOR");
        columns.put(SBF_FACTOR_RIB, "SBF_FACTOR_RIB");
        columns.put(SBF_FACTOR_NUMBER, "SBF_FACTOR_NUMBER");
    }

}
