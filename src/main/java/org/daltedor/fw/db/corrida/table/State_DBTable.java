/*
 * Maps corrida_states in the pupitre schema for DBTable, giving STATE_ID as key column and
 * registering indexes 2 to 6 in columns.
 */
package org.daltedor.fw.db.corrida.table;

import org.daltedor.fw.database.common.DBTable;

public class State_DBTable extends DBTable {
    /**
     * STATE_ID is 9 in Commande_DBTable and 8 in Facture_DBTable.
     */
    public static int STATE_ID = 1;
    public static int SHORT_VALUE = 2;
    public static int LONG_VALUE = 3;
    public static int FOREGROUND = 4;
    public static int BACKGROUND = 5;
    public static int CRITIQUE_INDEX = 6;

    public State_DBTable(final String pre) {
        super("pupitre", "corrida_states", "STATE_ID", pre);
        columns.put(SHORT_VALUE, "SHORT_VALUE");
        columns.put(LONG_VALUE, "LONG_VALUE");
        columns.put(FOREGROUND, "FOREGROUND");
        columns.put(BACKGROUND, "BACKGROUND");
        columns.put(CRITIQUE_INDEX, "CRITIQUE_INDEX");
    }

}
