/*
 * Maps corrida_commande_references in the pupitre schema for DBTable: COMMANDE_REFERENCE_ID goes
 * to the superclass as key column, and indexes 2 to 5 are put in columns.
 */
package org.daltedor.fw.db.corrida.table;

import org.daltedor.fw.database.common.DBTable;

public class Commande_Reference_DBTable extends DBTable {
    public static int COMMANDE_REFERENCE_ID = 1;
    public static int SHORT_TEXT = 2;
    public static int LONG_TEXT = 3;
    public static int UNITE = 4;
    public static int TYPE_ID = 5;

    public Commande_Reference_DBTable(final String pre) {
        super("pupitre", "corrida_commande_references", "COMMANDE_REFERENCE_ID", pre);
        columns.put(SHORT_TEXT, "SHORT_TEXT");
        columns.put(LONG_TEXT, "LONG_TEXT");
        columns.put(UNITE, "UNITE");
        columns.put(TYPE_ID, "TYPE_ID");
    }

}
