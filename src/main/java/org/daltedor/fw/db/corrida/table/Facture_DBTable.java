/*
 * Maps corrida_factures in the pupitre schema for DBTable, naming twenty-one columns by int index.
 * The constructor sends the schema, the table name, the key column FACTURE_ID and the caller's pre
 * to DBTable. It then puts indexes 2 through 21 into the inherited columns map, each with a name
 * equal to its constant's name.
 */
package org.daltedor.fw.db.corrida.table;

import org.daltedor.fw.database.common.DBTable;

public class Facture_DBTable extends DBTable {
    /**
     * FACTURE_ID, at index 1, is the key column and is not added to columns here.
     */
    public static int FACTURE_ID = 1;
    public static int COMMANDE_ID = 2;
    public static int CREATED_DATE = 3;
    public static int FACTURED_DATE = 4;
    public static int PRODUCT_DATE = 5;
    public static int NUMBER = 6;
    public static int CATEGORY_ID = 7;
    public static int STATE_ID = 8;
    /**
     * AMOUNT_HT and AMOUNT_NET are 9 and 10 here, one lower than in Commande_DBTable.
     */
    public static int AMOUNT_HT = 9;
    public static int AMOUNT_NET = 10;
    public static int RESPONSIBLE_ID = 11;
    public static int PAYMENT_MODE_ID = 12;
    public static int OBSERVATION = 13;
    public static int CAUTION_JOIN = 14;
    public static int FACTURE_MODEL = 15;
    public static int IMMEDIATE_PAYMENT = 16;
    public static int FACTURE_VALIDATION = 17;
    public static int ECHEANCE = 18;
    public static int LOCK_BY = 19;
    public static int LOCK_DATE = 20;
    /**
     * REMISE_FACTO_DATE holds the last index, 21; a new column would take 22 and would also need
     * its own columns.put in the constructor.
     */
    public static int REMISE_FACTO_DATE = 21;

    public Facture_DBTable(final String pre) {
        super("pupitre", "corrida_factures", "FACTURE_ID", pre);
        columns.put(COMMANDE_ID, "COMMANDE_ID");
        columns.put(CREATED_DATE, "CREATED_DATE");
        columns.put(FACTURED_DATE, "FACTURED_DATE");
        columns.put(PRODUCT_DATE, "PRODUCT_DATE");
        columns.put(NUMBER, "NUMBER");
        columns.put(CATEGORY_ID, "CATEGORY_ID");
        columns.put(STATE_ID, "STATE_ID");
        columns.put(AMOUNT_HT, "AMOUNT_HT");
        columns.put(AMOUNT_NET, "AMOUNT_NET");
        columns.put(RESPONSIBLE_ID, "RESPONSIBLE_ID");
        columns.put(PAYMENT_MODE_ID, "PAYMENT_MODE_ID");
        columns.put(OBSERVATION, "OBSERVATION");
        columns.put(CAUTION_JOIN, "CAUTION_JOIN");
        columns.put(FACTURE_MODEL, "FACTURE_MODEL");
        columns.put(IMMEDIATE_PAYMENT, "IMMEDIATE_PAYMENT");
        columns.put(FACTURE_VALIDATION, "FACTURE_VALIDATION");
        columns.put(ECHEANCE, "ECHEANCE");
        columns.put(LOCK_BY, "LOCK_BY");
        columns.put(LOCK_DATE, "LOCK_DATE");
        columns.put(REMISE_FACTO_DATE, "REMISE_FACTO_DATE");
    }

}
