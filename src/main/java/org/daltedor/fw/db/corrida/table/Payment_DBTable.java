/*
 * Maps corrida_payments in the pupitre schema for DBTable; PAYMENT_ID is the key column handed to
 * the superclass, and indexes 2 to 8 are put in columns.
 */
package org.daltedor.fw.db.corrida.table;

import org.daltedor.fw.database.common.DBTable;

public class Payment_DBTable extends DBTable {
    public static int PAYMENT_ID = 1;
    public static int FACTURE_ID = 2;
    public static int PAYMENT_TYPE_ID = 3;
    public static int DATE = 4;
    /**
     * CC_ID is 5 here, 3 in Commande_DBTable and 1 in Cc_DBTable.
     */
    public static int CC_ID = 5;
    public static int AMOUNT = 6;
    public static int PAYMENT_MODE_ID = 7;
    public static int OBSERVATION = 8;

    public Payment_DBTable(final String pre) {
        super("pupitre", "corrida_payments", "PAYMENT_ID", pre);
        columns.put(FACTURE_ID, "FACTURE_ID");
        columns.put(PAYMENT_TYPE_ID, "PAYMENT_TYPE_ID");
        columns.put(DATE, "DATE");
        columns.put(CC_ID, "CC_ID");
        columns.put(AMOUNT, "AMOUNT");
        columns.put(PAYMENT_MODE_ID, "PAYMENT_MODE_ID");
        columns.put(OBSERVATION, "OBSERVATION");
    }

}
