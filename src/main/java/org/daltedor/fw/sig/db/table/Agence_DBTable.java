/*
 * Maps column index constants of the SIG.AGENCES table, keyed by AGENCE_ID, to column names for
 * the DBTable layer.
 */
package org.daltedor.fw.sig.db.table;

import org.daltedor.fw.database.common.DBTable;

public class Agence_DBTable extends DBTable {
    public static int AGENCE_ID = 1;
    public static int NAME = AGENCE_ID + 1;
    public static int DOSSIER_FIRST_NUMBER = NAME + 1;
    public static int DOSSIER_LAST_NUMBER = DOSSIER_FIRST_NUMBER + 1;
    public static int SERVER_PATH = DOSSIER_LAST_NUMBER + 1;

    /**
     * Columns 2 to 5 are registered here; the class name is singular, but the table name passed up
     * is AGENCES.
     */
    public Agence_DBTable(String pre) {
        super("SIG", "AGENCES", "AGENCE_ID", pre);
        this.columns.put(NAME, "NAME");
        this.columns.put(DOSSIER_FIRST_NUMBER, "DOSSIER_FIRST_NUMBER");
        this.columns.put(DOSSIER_LAST_NUMBER, "DOSSIER_LAST_NUMBER");
        this.columns.put(SERVER_PATH, "SERVER_PATH");
    }
}
