/*
 * Maps the SIG.ACCOUNT table's column index constants to column names for the DBTable layer; the
 * constants are numbered one after another from the key at 1.
 */
package org.daltedor.fw.sig.db.table;

import org.daltedor.fw.database.common.DBTable;

public class Account_DBTable extends DBTable {
    public static int ACCOUNT_ID = 1;
    public static int LOGIN = ACCOUNT_ID + 1;
    public static int PASSWORD = LOGIN + 1;
    public static int NAME = PASSWORD + 1;
    public static int LASTNAME = NAME + 1;
    public static int SCHEDULE_COLOR = LASTNAME + 1;
    public static int AGENCE_ID = SCHEDULE_COLOR + 1;
    public static int IS_ACTIF = AGENCE_ID + 1;

    /**
     * The key column ACCOUNT_ID is named only through the superclass constructor; each other
     * constant, from LOGIN (2) to IS_ACTIF (8), gets its name here.
     */
    public Account_DBTable(String pre) {
        super("SIG", "ACCOUNT", "ACCOUNT_ID", pre);
        this.columns.put(LOGIN, "LOGIN");
        this.columns.put(PASSWORD, "PASSWORD");
        this.columns.put(NAME, "NAME");
        this.columns.put(LASTNAME, "LASTNAME");
        this.columns.put(SCHEDULE_COLOR, "SCHEDULE_COLOR");
        this.columns.put(AGENCE_ID, "AGENCE_ID");
        this.columns.put(IS_ACTIF, "IS_ACTIF");
    }
}
