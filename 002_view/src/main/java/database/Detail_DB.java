/*
 * Builds the nested data behind the historic table for one dossier and construction site. getData
 * loads the Commande rows and maps each to an inner map. In that inner map every Facture key holds
 * a sorted list of its payments, Relance_History and Relance rows, and every Relance_History of
 * the Commande is a key with a null list. getFactures, getPayments, getRelanceHistories and
 * getRelances each create a fresh DAO per call, so no state is shared between calls.
 */
package database;

import comparator.Detail_Comparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.db.bddc.model.Construction_Site;
import org.daltedor.fw.db.bddc.model.Dossier;
import org.daltedor.fw.db.corrida.dao.Commande_DBAO;
import org.daltedor.fw.db.corrida.dao.Facture_DBAO;
import org.daltedor.fw.db.corrida.dao.Payment_DBAO;
import org.daltedor.fw.db.corrida.dao.Relance_DBAO;
import org.daltedor.fw.db.corrida.dao.Relance_History_DBAO;
import org.daltedor.fw.db.corrida.model.Commande;
import org.daltedor.fw.db.corrida.model.Facture;
import org.daltedor.fw.db.corrida.model.Relance;
import org.daltedor.fw.db.corrida.model.Relance_History;

/**
 *
 * Details for the historic table.
 *
 */
public class Detail_DB{

    public Detail_DB(){}


//***************************************************************
//    interaction 
//***************************************************************



    // -----------------------------------------------------
    /** retrieve the data with the dossier and the construction site */
    public LinkedHashMap<Commande, LinkedHashMap<DBModel, List<DBModel>>> getData(Dossier dossier, Construction_Site construction_site){
        // LinkedHashMap keeps the Commande rows in the order the DAO returned them, so the table
        // shows them in query order.
        LinkedHashMap<Commande, LinkedHashMap<DBModel, List<DBModel>>>  datas = new LinkedHashMap<>();
        List<Commande> commandes = new Commande_DBAO("com").getWithDossierAndConstructionSite(dossier, construction_site);

        
        for(Commande commande : commandes){
            // The inner map is filled with factures first, so the Relance_History keys added below
            // always iterate after every Facture of the same Commande.
            datas.put(commande, getFactures(commande));

            for(DBModel relance : getRelanceHistories(commande)){
                // Relance_History keys get a null value rather than an empty list, so a reader of
                // this map must check for null before iterating a value.
                datas.get(commande).put(relance,null);
            }
        }
        
        return datas;
    }


//***************************************************************
//     Accèss table
//***************************************************************


    /** recupère les factures et les détails des factures*/
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private LinkedHashMap<DBModel, List<DBModel>> getFactures(Commande commande) {
        LinkedHashMap<DBModel, List<DBModel>>   datas = new LinkedHashMap<DBModel, List<DBModel>>();

        for(Facture facture : (List<Facture>) (List) new Facture_DBAO("fact").getWithCommande(commande)){
            // getPayments returns a new ArrayList, so it can be extended by the two addAll calls
            // below; an unmodifiable list there would make addAll throw.
            datas.put(facture, getPayments(facture));
            
            datas.get(facture).addAll(getRelanceHistories(facture));
            datas.get(facture).addAll(getRelances(facture));
            // Sorting interleaves payments, Relance_History and Relance rows of one facture by
            // Detail_Comparator, instead of keeping them grouped by source.
            Collections.sort(datas.get(facture), new Detail_Comparator());
        }
        return datas;
    }



    /** get Payment for a Facture */
    private List<DBModel> getPayments(Facture facture) {
        // Copying into an ArrayList widens the element type to DBModel and gives the mutable list
        // that getFactures appends to.
        return new ArrayList<DBModel>(new Payment_DBAO("pay").getWithFacture(facture));
    }


    /** get Relance_History for a model */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private List<DBModel> getRelanceHistories(DBModel model) {
        List<Relance_History> datas = new ArrayList<>();

        // A Commande is queried with selector 0. A Facture is queried with 2 and then 1, and those
        // results are appended in that order. Any other model type gets an empty list.
        if (model instanceof Commande){
            for (Relance_History rh : (List<Relance_History>) (List) new Relance_History_DBAO("rh").getWithObject(0, model)){
                datas.add(rh);
            }
        }

        else if (model instanceof Facture){
            for (Relance_History rh : (List<Relance_History>) (List) new Relance_History_DBAO("rh").getWithObject(2, model)){
                datas.add(rh);
            }
            for (Relance_History rh : (List<Relance_History>) (List) new Relance_History_DBAO("rh").getWithObject(1, model)){
                datas.add(rh);
            }
        }

        // The copy only converts List<Relance_History> to List<DBModel>; the order of datas is
        // kept.
        return new ArrayList<>(datas);
        
    }

    /**
     * Static and public, unlike the other loaders. It returns rows only for a Facture, queried
     * with 2 then 1, and returns an empty list for anything else.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static List<DBModel> getRelances(DBModel model){
        List<Relance> datas = new ArrayList<>(); 

        if (model instanceof Facture){
            for (Relance r : (List<Relance>) (List) new Relance_DBAO("r", 2).getWithObject(model)){
                datas.add(r);
            }
            for (Relance r : (List<Relance>) (List) new Relance_DBAO("r", 1).getWithObject(model)){
                datas.add(r);
            }
        }

        return new ArrayList<>(datas);
    }

}
