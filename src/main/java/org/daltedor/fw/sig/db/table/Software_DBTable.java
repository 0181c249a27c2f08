/*
 * Maps the sig.softwares table's column index constants to column names for the DBTable layer.
 */
package org.daltedor.fw.sig.db.table;

import org.daltedor.fw.database.common.DBTable;

public class Software_DBTable extends DBTable {
    public static int SOFTWARE_ID = 1;
    public static int NAME = SOFTWARE_ID + 1;
    public static int VERSION = NAME + 1;
    public static int PATCH = VERSION + 1;
    public static int MAINTENANCE = PATCH + 1;
    public static int MAINTENANCE_DATE = MAINTENANCE + 1;

    /**
     * Unlike the other SIG tables, the schema, table and column names here are lower case; index 1
     * (software_id) is named only through the superclass constructor.
     */
    public Software_DBTable(String pre) {
        super("sig", "softwares", "software_id", pre);
        this.columns.put(NAME, "name");
        this.columns.put(VERSION, "version");
        this.columns.put(PATCH, "patch");
        this.columns.put(MAINTENANCE, "maintenance");
        this.columns.put(MAINTENANCE_DATE, "maintenance_date");
    }
}
