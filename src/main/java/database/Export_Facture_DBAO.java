/*
 * Exports one society's factures as a nested map of dossier, then commande, then facture, then its
 * payments. A single sorted query returns one row per facture with its commande and dossier, and
 * the rows are grouped into the maps as they are read. Each facture then triggers its own payment
 * query through getPaymentsForExport, and each query opens and closes its own Database.
 */
package database;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.daltedor.fw.database.common.DBOrderBy;
import org.daltedor.fw.database.common.Database;
import org.daltedor.fw.database.query.DBSelect;
import org.daltedor.fw.database.query.DBWhere;
import org.daltedor.fw.db.bddc.model.Dossier;
import org.daltedor.fw.db.bddc.model.Society;
import org.daltedor.fw.db.bddc.table.Dossier_DBTable;
import org.daltedor.fw.db.corrida.dao.Facture_DBAO;
import org.daltedor.fw.db.corrida.dao.Payment_DBAO;
import org.daltedor.fw.db.corrida.model.Commande;
import org.daltedor.fw.db.corrida.model.Facture;
import org.daltedor.fw.db.corrida.model.Payment;
import org.daltedor.fw.db.corrida.table.Commande_DBTable;
import org.daltedor.fw.db.corrida.table.Facture_DBTable;
import org.daltedor.fw.db.corrida.table.Payment_DBTable;
import org.daltedor.fw.log.common.LogTools;

public class Export_Facture_DBAO {

	public LinkedHashMap<Dossier, LinkedHashMap<Commande, LinkedHashMap<Facture, List<Payment>>>> getDataForExport(Society in_society){

		LinkedHashMap<Dossier, LinkedHashMap<Commande, LinkedHashMap<Facture, List<Payment>>>> datas = new LinkedHashMap<Dossier, LinkedHashMap<Commande, LinkedHashMap<Facture, List<Payment>>>>();

		Facture_DBAO dbao_facture = new Facture_DBAO("fact");
		
		DBSelect select = new DBSelect();
		dbao_facture.getQueryWithChild(select);

		// Restricting on the commande's society keeps only the factures whose commande belongs to
		// the given society.
		select.addWhere(new DBWhere(dbao_facture.getCommandeDBAO().getTable(), Commande_DBTable.SOCIETY_ID, DBWhere.EQUAL, in_society.getDbId()));

		// This ordering decides the final map order: LinkedHashMap insertion follows the rows, so
		// dossiers come out by localisation, year and number, then commandes and factures by
		// number.
		select.addOrderBy(new DBOrderBy(dbao_facture.getCommandeDBAO().getDossierDBAO().getTable(), Dossier_DBTable.LOCALISATION, DBOrderBy.ASC));
		select.addOrderBy(new DBOrderBy(dbao_facture.getCommandeDBAO().getDossierDBAO().getTable(), Dossier_DBTable.YEAR, DBOrderBy.ASC));
		select.addOrderBy(new DBOrderBy(dbao_facture.getCommandeDBAO().getDossierDBAO().getTable(), Dossier_DBTable.NUMBER, DBOrderBy.ASC));
		select.addOrderBy(new DBOrderBy(dbao_facture.getCommandeDBAO().getTable(), Commande_DBTable.NUMBER, DBOrderBy.ASC));
		select.addOrderBy(new DBOrderBy(dbao_facture.getTable(), Facture_DBTable.NUMBER, DBOrderBy.ASC));

		Database db = new Database();
		ResultSet rs = db.getSelectResult(select);

		Dossier dossier;
		Commande commande;
		Facture facture;

		LinkedHashMap<Commande, LinkedHashMap<Facture, List<Payment>>> h_commandes;
		LinkedHashMap<Facture, List<Payment>> h_factures;


		try{
			while (rs.next()){

				dossier = dbao_facture.getCommandeDBAO().getDossierDBAO().getModelWithChild(rs);

				// Grouping depends on the models' equality: a dossier or commande read again from
				// a later row must match an existing key to reuse its map, otherwise a new map is
				// started.
				h_commandes = null;
				if(datas.containsKey(dossier)){
					h_commandes = datas.get(dossier);
				}else{
					h_commandes = new LinkedHashMap<Commande, LinkedHashMap<Facture,List<Payment>>>();
				}

				commande = dbao_facture.getCommandeDBAO().getModelWithChild(rs);

				h_factures = null;
				if(h_commandes.containsKey(commande)){
					h_factures = h_commandes.get(commande);
				}else{
					h_factures = new LinkedHashMap<Facture, List<Payment>>();
				}

				facture = dbao_facture.getModelWithChild(rs);

				h_factures.put(facture, getPaymentsForExport(facture));

				// Putting an existing key again stores the same map and leaves its position in the
				// LinkedHashMap unchanged.
				h_commandes.put(commande, h_factures);

				datas.put(dossier, h_commandes);
			}
			rs.close();
		}catch(Exception e){
			// Any failure is logged, and the maps built from the rows read so far are returned.
			LogTools.addErrorLog("DB01", e);
		}
		db.close();
		return datas;
	}

	/**
	 * Returns one facture's payments in the order the database gives them, since no ordering is
	 * added; an error is logged and the payments read so far are returned.
	 */
	private List<Payment> getPaymentsForExport(Facture in_facture){
		List<Payment> payments = new ArrayList<Payment>();

		Payment_DBAO dbao_payment = new Payment_DBAO("pay");
		DBSelect select = new DBSelect();
		dbao_payment.getQueryWithChild(select);
		select.addWhere(new DBWhere(dbao_payment.getTable(), Payment_DBTable.FACTURE_ID, DBWhere.EQUAL, in_facture.getDbId()));
		Database db = new Database();
		ResultSet rs = db.getSelectResult(select);

		try{
			while(rs.next()){
				payments.add(dbao_payment.getModelWithChild(rs));
			}
			rs.close();
		}catch (Exception e) {
			LogTools.addErrorLog("DB01", e);
		}
		db.close();

		return payments;
	}

}
