/*
 * Maps the SIG.ACCOUNT_COMPLEMENTARY table's column index constants to column names for the
 * DBTable layer.
 */
package org.daltedor.fw.sig.db.table;

import org.daltedor.fw.database.common.DBTable;

public class Account_Complementary_DBTable extends DBTable {
    public static int ACCOUNT_COMPLEMENTARY_ID = 1;
    public static int ACCOUNT_ID = ACCOUNT_COMPLEMENTARY_ID + 1;
    public static int TYPE = ACCOUNT_ID + 1;
    public static int SOCIETY = TYPE + 1;
    public static int DATA = SOCIETY + 1;

    /**
     * Index 1 is the key column, whose name goes to the superclass constructor, so only indexes 2
     * to 5 are added to columns here.
     */
    public Account_Complementary_DBTable(String pre) {
        super("SIG", "ACCOUNT_COMPLEMENTARY", "ACCOUNT_COMPLEMENTARY_ID", pre);
        this.columns.put(ACCOUNT_ID, "ACCOUNT_ID");
        this.columns.put(TYPE, "TYPE");
        this.columns.put(SOCIETY, "SOCIETY");
        this.columns.put(DATA, "DATA");
    }
}
