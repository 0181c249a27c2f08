/*
 * Maps the corrida_cc table of the pupitre schema for DBTable, with cc_id as key column and the
 * two client id columns registered by index.
 */
package org.daltedor.fw.db.corrida.table;

import org.daltedor.fw.database.common.DBTable;

public class Cc_DBTable extends DBTable {
    public static int CC_ID = 1;
    public static int BDDC_CLIENT_ID = 2;
    public static int CORRIDA_CLIENT_ID = 3;

    public Cc_DBTable(final String pre) {
        super("pupitre", "corrida_cc", "cc_id", pre);
        columns.put(BDDC_CLIENT_ID, "BDDC_CLIENT_ID");
        columns.put(CORRIDA_CLIENT_ID, "CORRIDA_CLIENT_ID");
    }
}
