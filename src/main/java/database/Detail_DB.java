/*
 * Builds, for one dossier and construction site, a tree keyed by each commande. Each facture maps
 * to one list that mixes its payments, relance histories and relances, sorted by
 * Detail_Comparator. The commande's own relance histories are then added as extra keys with a null
 * list, and LinkedHashMap keeps the factures first and those history keys after them, in query
 * order.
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
import org.daltedor.fw.db.corrida.dao.Facture_Rel_DBAO;
import org.daltedor.fw.db.corrida.dao.Payment_DBAO;
import org.daltedor.fw.db.corrida.dao.Relance_DBAO;
import org.daltedor.fw.db.corrida.dao.Relance_History_DBAO;
import org.daltedor.fw.db.corrida.model.Commande;
import org.daltedor.fw.db.corrida.model.Facture;
import org.daltedor.fw.db.corrida.model.Relance;
import org.daltedor.fw.db.corrida.model.Relance_History;

public class Detail_DB {

	public LinkedHashMap<Commande, LinkedHashMap<DBModel, List<DBModel>>> getData(Dossier in_dossier, Construction_Site in_construction_site){
		LinkedHashMap<Commande, LinkedHashMap<DBModel, List<DBModel>>> datas = new LinkedHashMap<Commande, LinkedHashMap<DBModel, List<DBModel>>>();
		
		List<Commande> commandes = new Commande_DBAO("com").getWithDossierAndConstructionSite(in_dossier, in_construction_site);
		
		for(Commande commande : commandes){
			datas.put(commande, getFactures(commande));
			
			for(DBModel relance : getRelanceHistories(commande)){
				// Readers of the inner map must expect null values on these history keys.
				datas.get(commande).put(relance, null);
			}
		}
		
		return datas;
	}
	
	private LinkedHashMap<DBModel, List<DBModel>> getFactures(Commande in_commande){
		LinkedHashMap<DBModel, List<DBModel>> datas = new LinkedHashMap<DBModel, List<DBModel>>();
		
		for(Facture facture : new Facture_Rel_DBAO("fact").getWithCommande(in_commande)){
			
			datas.put(facture, getPayments(facture));
			
			// getPayments returns a fresh ArrayList, so appending histories and relances to it
			// here is allowed.
			datas.get(facture).addAll(getRelanceHistories(facture));
			
			datas.get(facture).addAll(getRelances(facture));
			
			// The list is sorted after all three sources are added, so they end up interleaved in
			// the comparator's order rather than grouped by source.
			Collections.sort(datas.get(facture), new Detail_Comparator());
			
		}
		
		return datas;
	}
	
	private List<DBModel> getPayments(Facture in_facture){
		return new ArrayList<DBModel>(new Payment_DBAO("pay").getWithFacture(in_facture));
	}
	
	/**
	 * A Commande yields histories queried with type 0, and a Facture yields those of type 2
	 * followed by those of type 1; any other model yields an empty list.
	 */
	private List<DBModel> getRelanceHistories(DBModel in_model){

		List<Relance_History> datas = new ArrayList<Relance_History>();
		
		if(in_model instanceof Commande){
		
			for(Relance_History rh : new Relance_History_DBAO("rh").getWithObject(0, in_model)){
				datas.add(rh);
			}
			
		}else if(in_model instanceof Facture){
			
			for(Relance_History rh : new Relance_History_DBAO("rh").getWithObject(2, in_model)){
				datas.add(rh);
			}
			
			for(Relance_History rh : new Relance_History_DBAO("rh").getWithObject(1, in_model)){
				datas.add(rh);
			}
		}

		return new ArrayList<DBModel>(datas);
	}
	
	public static List<DBModel> getRelances(DBModel in_model){
		List<Relance> datas = new ArrayList<Relance>();
		
		// Only a Facture has relances here, read first with the FACTURE variant and then with the
		// FACTOR variant of the query; any other model gives an empty list.
		if(in_model instanceof Facture){
			
			for(Relance r : new Relance_DBAO("r", Relance_DBAO.FACTURE).getWithObject(in_model)){
				datas.add(r);
			}
			
			for(Relance r : new Relance_DBAO("r", Relance_DBAO.FACTOR).getWithObject(in_model)){
				datas.add(r);
			}
		} 
		
		return new ArrayList<DBModel>(datas);
	}
	
}
