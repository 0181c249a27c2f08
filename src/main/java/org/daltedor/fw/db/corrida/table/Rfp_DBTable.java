/*
 * Maps corrida_rfp in the pupitre schema for DBTable; RFP_ID is the key column passed to the
 * superclass, and FACTURE_ID, PAYER_ID, PERCENT and DIRECT_PAYMENT take indexes 2 to 5.
 */
package org.daltedor.fw.db.corrida.table;

import org.daltedor.fw.database.common.DBTable;

public class Rfp_DBTable extends DBTable {
    public static int RFP_ID = 1;
    public static int FACTURE_ID = 2;
    public static int PAYER_ID = 3;
    public static int PERCENT = 4;
    public static int DIRECT_PAYMENT = 5;

    public Rfp_DBTable(final String pre) {
        super("pupitre", "corrida_rfp", "RFP_ID", pre);
        columns.put(FACTURE_ID, "FACTURE_ID");
        columns.put(PAYER_ID, "PAYER_ID");
        columns.put(PERCENT, "PERCENT");
        columns.put(DIRECT_PAYMENT, "DIRECT_PAYMENT");
    }

}
