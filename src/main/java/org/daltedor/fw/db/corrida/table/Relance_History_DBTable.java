/*
 * Maps corrida_relance_histories in the pupitre schema for DBTable, with RELANCE_HISTORY_ID as key
 * column; the constructor registers indexes 2 to 10 in columns.
 */
package org.daltedor.fw.db.corrida.table;

import org.daltedor.fw.database.common.DBTable;

public class Relance_History_DBTable extends DBTable {
    public static int RELANCE_HISTORY_ID = 1;
    public static int TYPE_ID = 2;
    public static int MODE_ID = 3;
    public static int OBJECT_ID = 4;
    public static int CREATED_DATE = 5;
    public static int ECHEANCE_DATE = 6;
    public static int CC_ID = 7;
    /**
     * Indexes 2 to 7 repeat the Relance_DBTable layout, so a column keeps its index in both
     * tables; ACTION_DATE, USER_ID and OBSERVATION extend it at 8 to 10.
     */
    public static int ACTION_DATE = 8;
    public static int USER_ID = 9;
    public static int OBSERVATION = 10;

    public Relance_History_DBTable(final String pre) {
        super("pupitre", "corrida_relance_histories", "RELANCE_HISTORY_ID", pre);

        columns.put(TYPE_ID, "TYPE_ID");
        columns.put(MODE_ID, "MODE_ID");
        columns.put(OBJECT_ID, "OBJECT_ID");
        columns.put(CREATED_DATE, "CREATED_DATE");
        columns.put(ECHEANCE_DATE, "ECHEANCE_DATE");
        columns.put(CC_ID, "CC_ID");
        columns.put(ACTION_DATE, "ACTION_DATE");
        columns.put(USER_ID, "USER_ID");
        columns.put(OBSERVATION, "OBSERVATION");
    }

}
