/*
 * Finds construction sites and dossiers that have a matching rdc commande but no commande, from
 * rdc and rdc commande rows joined with dossier, client and society and filtered on rdc state and
 * write date. getData runs the site-level query, which also joins the construction site, and then
 * appends the dossier-level rows from getDataWithoutConstructionSite, which require that the
 * dossier has neither a commande nor a construction site. Each result row becomes a
 * Site_Without_Commande that carries the week of the rdc commande write date.
 */
package database;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import model.Site_Without_Commande;
import model.Week;

import org.daltedor.fw.database.common.DBOrderBy;
import org.daltedor.fw.database.common.Database;
import org.daltedor.fw.database.query.DBExist;
import org.daltedor.fw.database.query.DBSelect;
import org.daltedor.fw.database.query.DBWhere;
import org.daltedor.fw.db.bddc.dao.Client_DBAO;
import org.daltedor.fw.db.bddc.dao.Construction_Site_DBAO;
import org.daltedor.fw.db.bddc.dao.Dossier_DBAO;
import org.daltedor.fw.db.bddc.dao.Rdc_DBAO;
import org.daltedor.fw.db.bddc.dao.Society_DBAO;
import org.daltedor.fw.db.bddc.table.Client_DBTable;
import org.daltedor.fw.db.bddc.table.Construction_Site_DBTable;
import org.daltedor.fw.db.bddc.table.Definition_DBTable;
import org.daltedor.fw.db.bddc.table.Dossier_DBTable;
import org.daltedor.fw.db.bddc.table.Rdc_Commande_DBTable;
import org.daltedor.fw.db.bddc.table.Rdc_DBTable;
import org.daltedor.fw.db.corrida.table.Commande_DBTable;
import org.daltedor.fw.log.common.LogTools;
import org.daltedor.fw.utility.date.SDate;

public class Site_Without_Commande_DB {

	/**
	 * A construction site without commande is :
	 * - the rdc.state_id = 7
	 * - there is already one rdc for that dossier
	 * - the rdc commande write date is greater than "2017-09-24"
	 * - there is no commande for that dossier and construction site
	 * Dossiers without any construction site are appended at the end.
	 */

	public List<Site_Without_Commande> getData() {
		List<Site_Without_Commande> datas = new ArrayList<Site_Without_Commande> ();

		Dossier_DBAO dbao_dossier = new Dossier_DBAO("dos");
		Construction_Site_DBAO dbao_cs = new Construction_Site_DBAO("cs");
		Client_DBAO dbao_bddc_client = new Client_DBAO("cli");
		Society_DBAO dbao_society = new Society_DBAO("soc");

		Rdc_DBAO dbao_rdc = new Rdc_DBAO("rdc");
		Rdc_Commande_DBTable table_rdc_commande = new Rdc_Commande_DBTable("rdc_c");

		DBSelect query = new DBSelect();
		// Only the rdc commande columns are selected directly; the getQueryWithChild calls
		// register the client, dossier, society and site tables on the same query so that
		// getModelWithChild can rebuild those models from each row below.
		query.addSelect(table_rdc_commande);
		query.addFrom(table_rdc_commande);
		query.addFrom(dbao_rdc.getTable());
		dbao_bddc_client.getQueryWithChild(query);
		dbao_dossier.getQueryWithChild(query);
		dbao_society.getQueryWithChild(query);
		dbao_cs.getQueryWithChild(query);

		// These joins chain the site to the dossier, the rdc and the rdc commande, with the client
		// and society attached to the rdc; since nothing merges rows, a site gets one entry per
		// matching rdc commande row.
		query.addJoin(dbao_cs.getTable(), Construction_Site_DBTable.BDDC_DOSSIER_ID, dbao_dossier.getTable(), Dossier_DBTable.DOSSIER_ID);
		query.addJoin(dbao_dossier.getTable(), Dossier_DBTable.DOSSIER_ID, dbao_rdc.getTable(), Rdc_DBTable.DOSSIER_ID);
		query.addJoin(dbao_rdc.getTable(), Rdc_DBTable.RDC_ID, table_rdc_commande, Rdc_Commande_DBTable.RDC_ID);
		query.addJoin(dbao_bddc_client.getTable(), Client_DBTable.CLIENT_ID, dbao_rdc.getTable(), Rdc_DBTable.CLIENT_ID);
		query.addWhere(new DBWhere(dbao_rdc.getTable(), Rdc_DBTable.STATE_ID, DBWhere.EQUAL, 7));
		query.addJoin(dbao_rdc.getTable(), Rdc_DBTable.SOC_ID, dbao_society.getTable(), Definition_DBTable.ID);
		query.addWhere(new DBWhere(table_rdc_commande, Rdc_Commande_DBTable.WRITE_DATE, DBWhere.SUP, "2017-09-24"));




		// The sub-query selects from its own commande alias and joins it to the outer dossier and
		// site tables, so NOT EXISTS is checked per outer row: a site is dropped as soon as one
		// commande has both its dossier and its site.
		DBSelect sub_query = new DBSelect();
		Commande_DBTable table_commande = new Commande_DBTable("c");
		sub_query.addSelect(table_commande);
		sub_query.addFrom(table_commande);
		sub_query.addJoin(table_commande, Commande_DBTable.DOSSIER_ID, dbao_dossier.getTable(), Dossier_DBTable.DOSSIER_ID);
		sub_query.addJoin(table_commande, Commande_DBTable.CONSTRUCTION_SITE_ID, dbao_cs.getTable(), Construction_Site_DBTable.CONSTRUCTION_SITE_ID);

		query.addExist(new DBExist(DBExist.NOT_EXISTS, sub_query));

		// Sites come out by estimated start date, earliest first; the dossier rows appended later
		// have no ordering of their own.
		query.addOrderBy(new DBOrderBy(dbao_cs.getTable(), Construction_Site_DBTable.ESTIMATED_START_DATE, DBOrderBy.ASC));

		Database db = new Database();
		ResultSet rs = db.getSelectResult(query);

		try {
			while(rs.next()){
				// The rdc commande write date, read as text in FORMAT_EN, is reduced to its Week
				// for the result.
				Site_Without_Commande swc = new Site_Without_Commande(
						dbao_dossier.getModelWithChild(rs), 
						dbao_bddc_client.getModelWithChild(rs), 
						dbao_society.getModelWithChild(rs), 
						dbao_cs.getModelWithChild(rs), 
						new Week(new SDate(rs.getString(table_rdc_commande.getColumn(Rdc_Commande_DBTable.WRITE_DATE)), SDate.FORMAT_EN)));

				datas.add(swc);
			}
		} catch (SQLException e) {
			LogTools.addErrorLog("DB01", e);
		}
		db.close();

		// This query's connection is closed before the dossier-level query opens its own.
		datas.addAll(getDataWithoutConstructionSite());

		return datas;

	}

	/**
	 * A dossier without construction site and without commande is :
	 * - the rdc.state_id = 7
	 * - there is already one rdc for that dossier
	 * - the rdc commande write date is greater than "2017-09-24"
	 * - there is no commande for that dossier
	 * - there is no construction site for that dossier
	 */
	
	public static List<Site_Without_Commande> getDataWithoutConstructionSite() {
		List<Site_Without_Commande> datas = new ArrayList<Site_Without_Commande> ();

		Dossier_DBAO dbao_dossier = new Dossier_DBAO("dos");
		Client_DBAO dbao_bddc_client = new Client_DBAO("cli");
		Society_DBAO dbao_society = new Society_DBAO("soc");

		Rdc_DBAO dbao_rdc = new Rdc_DBAO("rdc");
		Rdc_Commande_DBTable table_rdc_commande = new Rdc_Commande_DBTable("rdc_c");

		DBSelect query = new DBSelect();
		query.addSelect(table_rdc_commande);
		query.addFrom(table_rdc_commande);
		query.addFrom(dbao_rdc.getTable());
		dbao_bddc_client.getQueryWithChild(query);
		dbao_dossier.getQueryWithChild(query);
		dbao_society.getQueryWithChild(query);

		// Same joins and filters as getData, minus the construction site table, which this query
		// never references.
		query.addJoin(dbao_dossier.getTable(), Dossier_DBTable.DOSSIER_ID, dbao_rdc.getTable(), Rdc_DBTable.DOSSIER_ID);
		query.addJoin(dbao_rdc.getTable(), Rdc_DBTable.RDC_ID, table_rdc_commande, Rdc_Commande_DBTable.RDC_ID);
		query.addWhere(new DBWhere(dbao_rdc.getTable(), Rdc_DBTable.STATE_ID, DBWhere.EQUAL, 7));
		query.addJoin(dbao_bddc_client.getTable(), Client_DBTable.CLIENT_ID, dbao_rdc.getTable(), Rdc_DBTable.CLIENT_ID);
		query.addJoin(dbao_rdc.getTable(), Rdc_DBTable.SOC_ID, dbao_society.getTable(), Definition_DBTable.ID);
		query.addWhere(new DBWhere(table_rdc_commande, Rdc_Commande_DBTable.WRITE_DATE, DBWhere.SUP, "2017-09-24"));




		// Correlated on the outer dossier only: any commande for the dossier, whatever its site,
		// excludes that dossier.
		DBSelect sub_query_comm = new DBSelect();
		Commande_DBTable table_commande = new Commande_DBTable("c");
		sub_query_comm.addSelect(table_commande);
		sub_query_comm.addFrom(table_commande);
		sub_query_comm.addJoin(table_commande, Commande_DBTable.DOSSIER_ID, dbao_dossier.getTable(), Dossier_DBTable.DOSSIER_ID);
		query.addExist(new DBExist(DBExist.NOT_EXISTS, sub_query_comm));

		
		// This second NOT EXISTS drops any dossier that has a construction site, so these rows
		// never repeat a dossier that getData already reaches through a site.
		DBSelect sub_query_cs = new DBSelect();
		Construction_Site_DBTable table_cs = new Construction_Site_DBTable("cs");
		sub_query_cs.addSelect(table_cs);
		sub_query_cs.addFrom(table_cs);
		sub_query_cs.addJoin(table_cs, Construction_Site_DBTable.BDDC_DOSSIER_ID, dbao_dossier.getTable(), Dossier_DBTable.DOSSIER_ID);
		query.addExist(new DBExist(DBExist.NOT_EXISTS, sub_query_cs));
		
		
		Database db = new Database();
		ResultSet rs = db.getSelectResult(query);

		try {
			while(rs.next()){
				// No site exists for these dossiers, so the construction site is passed as null;
				// consumers of Site_Without_Commande must allow it.
				Site_Without_Commande swc = new Site_Without_Commande(
						dbao_dossier.getModelWithChild(rs), 
						dbao_bddc_client.getModelWithChild(rs), 
						dbao_society.getModelWithChild(rs), 
						null, 
						new Week(new SDate(rs.getString(table_rdc_commande.getColumn(Rdc_Commande_DBTable.WRITE_DATE)), SDate.FORMAT_EN)));

				datas.add(swc);
			}
		} catch (SQLException e) {
			LogTools.addErrorLog("DB01", e);
		}
		db.close();

		return datas;
	}

}
