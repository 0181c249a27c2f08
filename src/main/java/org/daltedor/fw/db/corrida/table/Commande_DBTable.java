/*
 * Maps corrida_commandes in the pupitre schema for DBTable, with twenty-one column indexes. The
 * constructor passes the schema, the table name, the key column COMMANDE_ID and the caller's pre
 * string to DBTable, then fills the inherited columns map for indexes 2 to 21. Index 1 reaches
 * DBTable only as the key name. Each column string is spelled exactly like its constant.
 */
package org.daltedor.fw.db.corrida.table;

import org.daltedor.fw.database.common.DBTable;

public class Commande_DBTable extends DBTable {
    public static int COMMANDE_ID = 1;
    public static int DOSSIER_ID = 2;
    /**
     * CC_ID is 3 here, 1 in Cc_DBTable and 5 in Payment_DBTable.
     */
    public static int CC_ID = 3;
    public static int CONSTRUCTION_SITE_ID = 4;
    public static int TRANCHE_NUMBER = 5;
    public static int CREATED_DATE = 6;
    public static int FACTURED_DATE = 7;
    public static int NUMBER = 8;
    public static int STATE_ID = 9;
    public static int AMOUNT_HT = 10;
    public static int AMOUNT_NET = 11;
    public static int PRODUCT_DATE = 12;
    public static int PAYMENT_MODE_ID = 13;
    public static int SIGNATURE_DATE = 14;
    public static int RESPONSIBLE_ID = 15;
    public static int REFERENCE = 16;
    public static int SOCIETY_ID = 17;
    public static int AUTO_LIQUIDATION = 18;
    public static int DIRECT_PAYMENT = 19;
    /**
     * LOCK_BY and LOCK_DATE sit at 20 and 21 here but at 19 and 20 in Facture_DBTable, so code
     * that handles both tables must use each class's own constant.
     */
    public static int LOCK_BY = 20;
    public static int LOCK_DATE = 21;

    public Commande_DBTable(final String pre) {
        super("pupitre", "corrida_commandes", "COMMANDE_ID", pre);
        columns.put(DOSSIER_ID, "DOSSIER_ID");
        columns.put(CC_ID, "CC_ID");
        columns.put(CONSTRUCTION_SITE_ID, "CONSTRUCTION_SITE_ID");
        columns.put(TRANCHE_NUMBER, "TRANCHE_NUMBER");
        columns.put(CREATED_DATE, "CREATED_DATE");
        columns.put(FACTURED_DATE, "FACTURED_DATE");
        columns.put(NUMBER, "NUMBER");
        columns.put(STATE_ID, "STATE_ID");
        columns.put(AMOUNT_HT, "AMOUNT_HT");
        columns.put(AMOUNT_NET, "AMOUNT_NET");
        columns.put(PRODUCT_DATE, "PRODUCT_DATE");
        columns.put(PAYMENT_MODE_ID, "PAYMENT_MODE_ID");
        columns.put(SIGNATURE_DATE, "SIGNATURE_DATE");
        columns.put(RESPONSIBLE_ID, "RESPONSIBLE_ID");
        columns.put(REFERENCE, "REFERENCE");
        columns.put(SOCIETY_ID, "SOCIETY_ID");
        columns.put(AUTO_LIQUIDATION, "AUTO_LIQUIDATION");
        columns.put(DIRECT_PAYMENT, "DIRECT_PAYMENT");
        columns.put(LOCK_BY, "LOCK_BY");
        columns.put(LOCK_DATE, "LOCK_DATE");
    }

}
