/*
 * Maps corrida_contacts in the pupitre schema for DBTable; the constructor gives contact_id as key
 * column, passes pre through and registers indexes 2 to 8 in columns.
 */
package org.daltedor.fw.db.corrida.table;

import org.daltedor.fw.database.common.DBTable;

public class Contact_DBTable extends DBTable {
    public static int CONTACT_ID = 1;
    /**
     * CLIENT_ID is 2 here but 1 in Client_DBTable.
     */
    public static int CLIENT_ID = 2;
    public static int CIVILITY = 3;
    public static int NAME = 4;
    public static int FIRSTNAME = 5;
    public static int PHONE = 6;
    public static int MOBILE = 7;
    public static int EMAIL = 8;

    public Contact_DBTable(final String pre) {
        super("pupitre", "corrida_contacts", "contact_id", pre);
        columns.put(CLIENT_ID, "CLIENT_ID");
        columns.put(CIVILITY, "CIVILITY");
        columns.put(NAME, "NAME");
        columns.put(FIRSTNAME, "FIRSTNAME");
        columns.put(PHONE, "PHONE");
        columns.put(MOBILE, "MOBILE");
        columns.put(EMAIL, "EMAIL");
    }

}
