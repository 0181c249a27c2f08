/*
 * Maps corrida_facture_contents in the pupitre schema for DBTable; the constructor passes
 * FACTURE_CONTENT_ID as key column and puts indexes 2 to 7 into columns.
 */
package org.daltedor.fw.db.corrida.table;

import org.daltedor.fw.database.common.DBTable;

public class Facture_Content_DBTable  extends DBTable {
    public static int FACTURE_CONTENT_ID = 1;
    public static int FACTURE_ID = 2;
    /**
     * COMMANDE_CONTENT_ID is 3 here but 1 in Commande_Content_DBTable.
     */
    public static int COMMANDE_CONTENT_ID = 3;
    public static int PRESENT_PERCENT = 4;
    public static int PRESENT_UNIT = 5;
    public static int AMOUNT_HT = 6;
    public static int AMOUNT_TVA = 7;

    public Facture_Content_DBTable(final String pre) {
        super("pupitre", "corrida_facture_contents", "FACTURE_CONTENT_ID", pre);
        columns.put(FACTURE_ID, "FACTURE_ID");
        columns.put(COMMANDE_CONTENT_ID, "COMMANDE_CONTENT_ID");
        columns.put(PRESENT_PERCENT, "PRESENT_PERCENT");
        columns.put(PRESENT_UNIT, "PRESENT_UNIT");
        columns.put(AMOUNT_HT, "AMOUNT_HT");
        columns.put(AMOUNT_TVA, "AMOUNT_TVA");
    }

}
