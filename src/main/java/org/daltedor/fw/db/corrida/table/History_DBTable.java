/*
 * Maps corrida_histories in the pupitre schema for DBTable: HISTORY_ID goes to the superclass as
 * key column, and TYPE through NOTE are put in columns at indexes 2 to 6.
 */
package org.daltedor.fw.db.corrida.table;

import org.daltedor.fw.database.common.DBTable;

public class History_DBTable extends DBTable {
    public static int HISTORY_ID = 1;
    public static int TYPE = 2;
    public static int OBJECT_ID = 3;
    public static int USER_ID = 4;
    public static int DATE = 5;
    public static int NOTE = 6;

    public History_DBTable(final String pre) {
        super("pupitre", "corrida_histories", "HISTORY_ID", pre);

        columns.put(TYPE, "TYPE");
        columns.put(OBJECT_ID, "OBJECT_ID");
        columns.put(USER_ID, "USER_ID");
        columns.put(DATE, "DATE");
        columns.put(NOTE, "NOTE");
    }
}
