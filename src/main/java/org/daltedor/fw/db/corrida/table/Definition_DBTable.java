/*
 * Maps corrida_definitions in the pupitre schema for DBTable, with DEF_ID as key column and
 * FAMILY, ID and NAME registered at indexes 2 to 4.
 */
package org.daltedor.fw.db.corrida.table;

import org.daltedor.fw.database.common.DBTable;

public class Definition_DBTable  extends DBTable  {
    public static int DEF_ID = 1;
    public static int FAMILY = 2;
    public static int ID = 3;
    public static int NAME = 4;

    public Definition_DBTable(final String pre) {
        super("pupitre", "corrida_definitions", "DEF_ID", pre);

        columns.put(FAMILY, "FAMILY");
        columns.put(ID, "ID");
        columns.put(NAME, "NAME");
    }

}
