/*
 * Maps CORRIDA_NOTES for DBTable, with NOTE_ID as key column and CATEGORY through NOTE at indexes
 * 2 to 6.
 */
package org.daltedor.fw.db.corrida.table;

import org.daltedor.fw.database.common.DBTable;

public class Note_DBTable  extends DBTable  {
    public static int NOTE_ID = 1;
    public static int CATEGORY = 2;
    public static int REFERENCE_ID = 3;
    public static int WRITE_BY_ID = 4;
    public static int WRITE_DATE = 5;
    public static int NOTE = 6;

    public Note_DBTable(final String pre) {
        // Unlike the other tables in this package, this one passes its schema and table names in
        // upper case.
        super("PUPITRE", "CORRIDA_NOTES", "NOTE_ID", pre);

        columns.put(CATEGORY, "CATEGORY");
        columns.put(REFERENCE_ID, "REFERENCE_ID");
        columns.put(WRITE_BY_ID, "WRITE_BY_ID");
        columns.put(WRITE_DATE, "WRITE_DATE");
        columns.put(NOTE, "NOTE");
    }

}
