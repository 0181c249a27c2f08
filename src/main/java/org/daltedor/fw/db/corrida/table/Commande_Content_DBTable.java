/*
 * Maps corrida_commande_contents in the pupitre schema for DBTable, with COMMANDE_CONTENT_ID as
 * key column and indexes 2 to 11 registered in columns by the constructor.
 */
package org.daltedor.fw.db.corrida.table;

import org.daltedor.fw.database.common.DBTable;

public class Commande_Content_DBTable extends DBTable {
    /**
     * Indexes belong to one table only: AMOUNT_HT is 9 here but 10 in Commande_DBTable, so always
     * take the constant from the class of the table being addressed.
     */
    public static int COMMANDE_CONTENT_ID = 1;
    public static int COMMANDE_ID = 2;
    public static int REFERENCE = 3;
    public static int DESIGNATION = 4;
    public static int UNITE = 5;
    public static int QUANTITY = 6;
    public static int UNIT_PRICE = 7;
    public static int TVA = 8;
    public static int AMOUNT_HT = 9;
    public static int AMOUNT_TVA = 10;
    public static int POSITION = 11;

    public Commande_Content_DBTable(final String pre) {
        super("pupitre", "corrida_commande_contents", "COMMANDE_CONTENT_ID", pre);
        columns.put(COMMANDE_ID, "COMMANDE_ID");
        columns.put(REFERENCE, "REFERENCE");
        columns.put(DESIGNATION, "DESIGNATION");
        columns.put(UNITE, "UNITE");
        columns.put(QUANTITY, "QUANTITY");
        columns.put(UNIT_PRICE, "UNIT_PRICE");
        columns.put(TVA, "TVA");
        columns.put(AMOUNT_HT, "AMOUNT_HT");
        columns.put(AMOUNT_TVA, "AMOUNT_TVA");
        columns.put(POSITION, "POSITION");
    }

}
