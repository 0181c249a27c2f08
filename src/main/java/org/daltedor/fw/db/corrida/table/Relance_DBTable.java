/*
 * Maps corrida_relances in the pupitre schema for DBTable; RELANCE_ID is passed as key column, and
 * indexes 2 to 7 are put in columns.
 */
package org.daltedor.fw.db.corrida.table;

import org.daltedor.fw.database.common.DBTable;

public class Relance_DBTable extends DBTable {
    /**
     * Indexes 2 to 7 match those of the same columns in Relance_History_DBTable.
     */
    public static int RELANCE_ID = 1;
    public static int TYPE_ID = 2;
    public static int MODE_ID = 3;
    public static int OBJECT_ID = 4;
    public static int CREATED_DATE = 5;
    public static int ECHEANCE_DATE = 6;
    public static int CC_ID = 7;

    public Relance_DBTable(final String pre) {
        super("pupitre", "corrida_relances", "RELANCE_ID", pre);
        columns.put(TYPE_ID, "TYPE_ID");
        columns.put(MODE_ID, "MODE_ID");
        columns.put(OBJECT_ID, "OBJECT_ID");
        columns.put(CREATED_DATE, "CREATED_DATE");
        columns.put(ECHEANCE_DATE, "ECHEANCE_DATE");
        columns.put(CC_ID, "CC_ID");
    }

}
