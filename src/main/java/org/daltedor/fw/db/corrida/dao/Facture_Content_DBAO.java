/*
 * Reads and writes invoice lines, each tying an invoice to an order line with a present percent or
 * unit figure and two amounts. The full query joins the invoice and order-line tables, each added
 * by its own child DAO, so getModelWithChild can build the line and both children from one row,
 * while getModel builds children that hold only their IDs. getAvancement looks at the earlier
 * lines of the same order line and reports either the latest entry or a running sum. Lines are
 * also listed and deleted by invoice. Each method opens and closes its own Database and logs SQL
 * errors instead of throwing them.
 */
package org.daltedor.fw.db.corrida.dao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.daltedor.fw.database.common.DBAO;
import org.daltedor.fw.database.common.DBOrderBy;
import org.daltedor.fw.database.common.Database;
import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.database.query.DBDelete;
import org.daltedor.fw.database.query.DBInsert;
import org.daltedor.fw.database.query.DBSelect;
import org.daltedor.fw.database.query.DBUpdate;
import org.daltedor.fw.database.query.DBWhere;
import org.daltedor.fw.db.corrida.model.Commande_Content;
import org.daltedor.fw.db.corrida.model.Facture;
import org.daltedor.fw.db.corrida.model.Facture_Content;
import org.daltedor.fw.db.corrida.table.Commande_Content_DBTable;
import org.daltedor.fw.db.corrida.table.Facture_Content_DBTable;
import org.daltedor.fw.db.corrida.table.Facture_DBTable;
import org.daltedor.fw.log.common.LogTools;

public class Facture_Content_DBAO extends DBAO {
	
	/**
	 * Child DAOs are built once in the constructor and reused by every joined query and full row
	 * mapping of this class.
	 */
	private Facture_DBAO 			dbao_facture			= null;
	private Commande_Content_DBAO 	dbao_commande_content	= null;
	
	
	public Facture_Content_DBAO(String pre){
		super(new Facture_Content_DBTable(pre));
		// Each child gets a prefix of its own, derived from this one. getModelWithChild reads all
		// three tables from the same row, so their columns must not collide.
		dbao_commande_content	= new Commande_Content_DBAO(pre+"_cc");
		dbao_facture			= new Facture_DBAO			(pre+"_fact");
	}
	
	/**
	 * Builds the base select for this table, then lets each child add its own columns and joins to
	 * that same select before linking it by foreign key: the line's invoice ID to the invoice, and
	 * its order-line ID to the order line. Calling it with null, as getAllWithFacture does, relies
	 * on getQuery returning a fresh select.
	 */
	public DBSelect getQueryWithChild(DBSelect query) {
		query   = getQuery(query);
		
		dbao_facture.getQueryWithChild(query);
		query.addJoin(table, Facture_Content_DBTable.FACTURE_ID, dbao_facture.getTable(), Facture_DBTable.FACTURE_ID);
		
		dbao_commande_content.getQueryWithChild(query);
		query.addJoin(table, Facture_Content_DBTable.COMMANDE_CONTENT_ID, dbao_commande_content.getTable(), Commande_Content_DBTable.COMMANDE_CONTENT_ID);
		
		return query;
	}
	
	/**
	 * Needs the joined query from getQueryWithChild, because the invoice and order line are mapped
	 * from the same row by their DAOs. A SQL error is logged and null is returned.
	 */
	public Facture_Content getModelWithChild(ResultSet rs) {
		Facture_Content fc	= null;
		try {
			fc = new Facture_Content(
				rs.getInt   (table.getColumn(Facture_Content_DBTable.FACTURE_CONTENT_ID)),
				dbao_facture			.getModelWithChild(rs),
				dbao_commande_content	.getModelWithChild(rs),
				
				rs.getDouble(table.getColumn(Facture_Content_DBTable.PRESENT_PERCENT)),
				rs.getDouble(table.getColumn(Facture_Content_DBTable.PRESENT_UNIT)),
				rs.getDouble(table.getColumn(Facture_Content_DBTable.AMOUNT_HT)),
				rs.getDouble(table.getColumn(Facture_Content_DBTable.AMOUNT_TVA)));
		} catch (SQLException e){LogTools.addErrorLog("DB02", e);}
		
		return fc;
	}
	
	/**
	 * Works on a plain select of this table. The invoice and order line are built from their
	 * foreign keys alone, with none of their other fields loaded.
	 */
	public Facture_Content getModel(ResultSet rs) {
		Facture_Content fc	= null;
		try {
			fc = new Facture_Content(
				rs.getInt(table.getColumn(Facture_Content_DBTable.FACTURE_CONTENT_ID)),
				new Facture					(rs.getInt(table.getColumn(Facture_Content_DBTable.FACTURE_ID))),
				new Commande_Content		(rs.getInt(table.getColumn(Facture_Content_DBTable.COMMANDE_CONTENT_ID))),
				
				rs.getDouble(table.getColumn(Facture_Content_DBTable.PRESENT_PERCENT)),
				rs.getDouble(table.getColumn(Facture_Content_DBTable.PRESENT_UNIT)),
				rs.getDouble(table.getColumn(Facture_Content_DBTable.AMOUNT_HT)),
				rs.getDouble(table.getColumn(Facture_Content_DBTable.AMOUNT_TVA)));
		} catch (SQLException e){LogTools.addErrorLog("DB02", e);}
		
		return fc;
	}
	
	/**
	 * Reports what was recorded for the same order line before fc. Mode 0 sums the percents and
	 * units of all earlier lines, and any other mode takes only the most recent earlier line. The
	 * map gets "percent" when that value is non-zero, otherwise "unit" when that is non-zero, and
	 * otherwise stays empty. For example, earlier lines at 30 and then 20 percent give
	 * {percent=50.0} with mode 0 and {percent=20.0} in latest mode, since the 20 line has the
	 * higher ID.
	 */
	public HashMap<String, Double> getAvancement(Facture_Content fc, int mode) {
		HashMap<String, Double> datas= new HashMap<String, Double>(); 
		
		DBSelect  select= new DBSelect();
		select.addFrom(table);
		select.addWhere(new DBWhere(table, Facture_Content_DBTable.COMMANDE_CONTENT_ID, DBWhere.EQUAL, fc.getCommandeContent().getDbId()));
		
		if(mode != 0) {
			select.addSelect(table.getColumn(Facture_Content_DBTable.PRESENT_PERCENT)+" as pp");
			select.addSelect(table.getColumn(Facture_Content_DBTable.PRESENT_UNIT   )+" as pu");
			
			// A saved line (ID not -1) only looks at lines with a smaller ID. An unsaved line
			// looks at every line of the order line.
			if(fc.getDbId() != -1)
				select.addWhere(new DBWhere(table, Facture_Content_DBTable.FACTURE_CONTENT_ID, DBWhere.INF, fc.getDbId()));
			// Descending on the line ID with a limit of one row keeps just the line with the
			// highest ID below fc's.
			select.addOrderBy(new DBOrderBy(table, Facture_Content_DBTable.FACTURE_CONTENT_ID, DBOrderBy.DESC));
			select.addLimit("0,1");
		}else{
			// Without a GROUP BY the sums come back as one row. With no matching lines they are
			// NULL, which getDouble reads as 0, so the map stays empty.
			select.addSelect("SUM("+table.getColumn(Facture_Content_DBTable.PRESENT_PERCENT)+") as pp");
			select.addSelect("SUM("+table.getColumn(Facture_Content_DBTable.PRESENT_UNIT   )+") as pu");
			
			if(fc.getDbId() != -1)
				select.addWhere(new DBWhere(table, Facture_Content_DBTable.FACTURE_CONTENT_ID, DBWhere.INF, fc.getDbId()));
		}
		
		Database		database			= new Database();
		ResultSet		rs 					= database.getSelectResult(select);
		
		try{
			if(rs.next()) {
				double pp= rs.getDouble("pp");
				double pu= rs.getDouble("pu");
				
				// Percent wins when both are non-zero, so a caller sees at most one of the two
				// keys.
				if(pp != 0) datas.put("percent", pp);
				else if(pu != 0) datas.put("unit", pu);
			}
			rs.close();
		} catch(SQLException e){LogTools.addErrorLog("DB01", e);}
		
		database.close();
		return datas;
	}
	
	
	/**
	 * Returns the invoice's lines with their invoice and order line fully loaded, sorted ascending
	 * on the table's default order column, or an empty list when there are none.
	 */
	public List<Facture_Content> getAllWithFacture(Facture facture) {
		List<Facture_Content> all	= new ArrayList<Facture_Content>();
		DBSelect  			  query	= getQueryWithChild(null);
		
		query.addWhere(new DBWhere(table, Facture_Content_DBTable.FACTURE_ID, DBWhere.EQUAL, facture.getDbId()));
		query.addOrderBy(new DBOrderBy(table, table.getOrderByDefaultColumn(), DBOrderBy.ASC));
		
		Database 		database	= new Database();
		ResultSet		rs			= database.getSelectResult(query);
		try{
			while(rs.next())
				all.add(getModelWithChild(rs));
			
			rs.close();
		}catch (SQLException e){LogTools.addErrorLog("DB01", e);}
		
		database.close();
		return all;
	}
	
	/**
	 * Removes every line whose invoice ID matches, in a single statement.
	 */
	public void deleteWithFacture(Facture facture) {
		DBDelete delete = new DBDelete(table);
		delete.addValue(table.getColumn(Facture_Content_DBTable.FACTURE_ID, false), facture.getDbId());
		
		Database database = new Database();
		database.delete(delete);
		
		database.close();
	}
	
	public int insert(DBModel model) {
		Facture_Content facture_content	= (Facture_Content)model;
		DBInsert		insert			= new DBInsert(table);
		
		insert.addValue(table.getColumn(Facture_Content_DBTable.FACTURE_ID			, false), facture_content.getFacture().getDbId());
		insert.addValue(table.getColumn(Facture_Content_DBTable.COMMANDE_CONTENT_ID	, false), facture_content.getCommandeContent().getDbId());
		insert.addValue(table.getColumn(Facture_Content_DBTable.PRESENT_PERCENT		, false), facture_content.getPresentPercent());
		insert.addValue(table.getColumn(Facture_Content_DBTable.PRESENT_UNIT		, false), facture_content.getPresentUnit());
		insert.addValue(table.getColumn(Facture_Content_DBTable.AMOUNT_HT			, false), facture_content.getAmountHt());
		insert.addValue(table.getColumn(Facture_Content_DBTable.AMOUNT_TVA			, false), facture_content.getAmountTva());
		
		Database 		database	= new Database();
		// The first column of the insert result is read as the generated key; -1 is returned when
		// there is none or the read fails.
		ResultSet		rs			= database.getInsertResult(insert);
		int				id			= -1;
		
		try{
			if(rs.next())
				id= rs.getInt(1);
			rs.close();
		}catch (SQLException e){LogTools.addErrorLog("DB01", e);}
		
		database.close();
		return id;
	}
	
	/**
	 * Rewrites every column, including the invoice and order-line links, on the row whose primary
	 * key is the model's database ID.
	 */
	public void update(DBModel model) {
		Facture_Content facture_content = (Facture_Content)model;
		DBUpdate		update			= new DBUpdate(table);
		
		update.addValue(DBUpdate.UPDATE, table.getColumn(Facture_Content_DBTable.FACTURE_ID			, false), facture_content.getFacture().getDbId());
		update.addValue(DBUpdate.UPDATE, table.getColumn(Facture_Content_DBTable.COMMANDE_CONTENT_ID, false), facture_content.getCommandeContent().getDbId());
		update.addValue(DBUpdate.UPDATE, table.getColumn(Facture_Content_DBTable.PRESENT_PERCENT   	, false), facture_content.getPresentPercent());
		update.addValue(DBUpdate.UPDATE, table.getColumn(Facture_Content_DBTable.PRESENT_UNIT  		, false), facture_content.getPresentUnit());
		update.addValue(DBUpdate.UPDATE, table.getColumn(Facture_Content_DBTable.AMOUNT_HT			, false), facture_content.getAmountHt());
		update.addValue(DBUpdate.UPDATE, table.getColumn(Facture_Content_DBTable.AMOUNT_TVA			, false), facture_content.getAmountTva());
		
		update.addValue(DBUpdate.WHERE ,table.getColumn(Facture_Content_DBTable.FACTURE_CONTENT_ID, false), facture_content.getDbId());
		
		Database		database	= new Database();
		database.update(update);
		database.close();
	}
}
