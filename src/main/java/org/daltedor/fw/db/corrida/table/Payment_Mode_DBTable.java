/*
 * Maps corrida_payment_mode in the pupitre schema for DBTable, with PAYMENT_MODE_ID as key column
 * and indexes 2 to 6 registered in columns.
 */
package org.daltedor.fw.db.corrida.table;

import org.daltedor.fw.database.common.DBTable;

public class Payment_Mode_DBTable extends DBTable {
    public static int PAYMENT_MODE_ID = 1;
    public static int SOCIETY_ID = 2;
    public static int SHORT_VALUE = 3;
    public static int LONG_VALUE = 4;
    public static int COORDONATE = 5;
    public static int LAW = 6;

    public Payment_Mode_DBTable(final String pre) {
        super("pupitre", "corrida_payment_mode", "PAYMENT_MODE_ID", pre);
        columns.put(SOCIETY_ID, "SOCIETY_ID");
        columns.put(SHORT_VALUE, "SHORT_VALUE");
        columns.put(LONG_VALUE, "LONG_VALUE");
        columns.put(COORDONATE, "COORDONATE");
        columns.put(LAW, "LAW");
        // Sets the inherited orderby_default_column to index 3, SHORT_VALUE; of these tables, this
        // is the only one that sets it.
        orderby_default_column = SHORT_VALUE;
    }

}
