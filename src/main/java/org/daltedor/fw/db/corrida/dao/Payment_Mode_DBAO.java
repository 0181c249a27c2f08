/*
 * Reads and writes payment modes, each of which belongs to a society. getQueryWithChild joins the
 * society table, handled by a second Society_DBAO. That lets getModelWithChild build the full
 * society from the same row, while getModel only knows the society id. getAllWithSociety filters
 * that joined query on one society and sorts by the table's default order column. insert and
 * update send the society id and four text values, and the update is matched on the mode's own id.
 */
package org.daltedor.fw.db.corrida.dao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.daltedor.fw.database.common.DBAO;
import org.daltedor.fw.database.common.DBOrderBy;
import org.daltedor.fw.database.common.Database;
import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.database.query.DBInsert;
import org.daltedor.fw.database.query.DBSelect;
import org.daltedor.fw.database.query.DBUpdate;
import org.daltedor.fw.database.query.DBWhere;
import org.daltedor.fw.db.bddc.dao.Society_DBAO;
import org.daltedor.fw.db.bddc.model.Society;
import org.daltedor.fw.db.bddc.table.Definition_DBTable;
import org.daltedor.fw.db.corrida.model.Payment_Mode;
import org.daltedor.fw.db.corrida.table.Payment_Mode_DBTable;
import org.daltedor.fw.log.common.LogTools;

/**
 * Payment_Mode_DBAO : contient les requetes liees aux modes de paiement
 */
public class Payment_Mode_DBAO extends DBAO {

	/**
	 * Society access built on the prefix plus "_soc". It supplies the joined query part, the join
	 * column and the society model, so all three refer to the same table.
	 */
	private Society_DBAO dbao_society = null;
	
	/**
	 * Constructeur de Payment_Mode_DBAO qui appelle le constructeur DBAO
	 */
	public Payment_Mode_DBAO(String pre) {
		super(new Payment_Mode_DBTable(pre));
		dbao_society = new Society_DBAO(pre + "_soc");
	}
	
	/* (non-Javadoc)
	 * @see org.daltedor.fw.database.common.DBAO#getQueryWithChild(org.daltedor.fw.database.query.DBSelect)
	 */
	@Override
	public DBSelect getQueryWithChild(DBSelect query) {
		// ajout de la requete de la table fille
		query = getQuery(query);
		// This table's plain query comes first and the society's query with its children is
		// appended to it. The join below then keeps only modes whose SOCIETY_ID matches a society
		// row's ID.
		query = dbao_society.getQueryWithChild(query);
		// ajout des where
		query.addWhere(new DBWhere(
				table, Payment_Mode_DBTable.SOCIETY_ID, DBWhere.EQUAL, dbao_society.getTable(), Definition_DBTable.ID));
		return query;
	}
	
	/* (non-Javadoc)
	 * @see org.daltedor.fw.database.common.DBAO#getModelWithChild(java.sql.ResultSet)
	 */
	@Override
	public Payment_Mode getModelWithChild(ResultSet rs) {
		Payment_Mode pm = null;
		try {
			// The society is built from the joined columns through dbao_society. On SQLException
			// the error is logged as DB02 and null is returned.
			pm = new Payment_Mode(rs.getInt(table.getColumn(Payment_Mode_DBTable.PAYMENT_MODE_ID)),
					rs.getString(table.getColumn(Payment_Mode_DBTable.SHORT_VALUE)),
					rs.getString(table.getColumn(Payment_Mode_DBTable.LONG_VALUE)),
					rs.getString(table.getColumn(Payment_Mode_DBTable.COORDONATE)),
					rs.getString(table.getColumn(Payment_Mode_DBTable.LAW)),
					dbao_society.getModelWithChild(rs));
		} catch (SQLException e) {
			LogTools.addErrorLog("DB02", e);
		}
		return pm;
	}
	
	/* (non-Javadoc)
	 * @see org.daltedor.fw.database.common.DBAO#getModel(java.sql.ResultSet)
	 */
	@Override
	public Payment_Mode getModel(ResultSet rs) {
		Payment_Mode pm = null;
		try {
			// Without the join only the society id is known, so the society is built with that id
			// and an empty name.
			pm = new Payment_Mode(rs.getInt(table.getColumn(Payment_Mode_DBTable.PAYMENT_MODE_ID)),
					rs.getString(table.getColumn(Payment_Mode_DBTable.SHORT_VALUE)),
					rs.getString(table.getColumn(Payment_Mode_DBTable.LONG_VALUE)),
					rs.getString(table.getColumn(Payment_Mode_DBTable.COORDONATE)),
					rs.getString(table.getColumn(Payment_Mode_DBTable.LAW)),
					new Society(rs.getInt(table.getColumn(Payment_Mode_DBTable.SOCIETY_ID)), ""));
		} catch (SQLException e) {
			LogTools.addErrorLog("DB02", e);
		}
		return pm;
	}

	/**
	 * Retourne la liste de tous les modes de paiement en fonction de la
	 * societe passe en parametre
	 */
	public List<Payment_Mode> getAllWithSociety(Society society) {
		// liste
		List<Payment_Mode> all = new ArrayList<Payment_Mode>();
		// requete
		DBSelect query = getQueryWithChild(null);
		// where
		query.addWhere(new DBWhere(dbao_society.getTable(), Definition_DBTable.ID, DBWhere.EQUAL, society.getDbId()));
		// order by
		query.addOrderBy(new DBOrderBy(table, table.getOrderByDefaultColumn(), DBOrderBy.ASC));
		// execute
		Database database = new Database();
		// The filter sits on the joined society table's ID rather than on this table's SOCIETY_ID;
		// through the join both select the same rows. society must be non-null because its id is
		// read to build the filter.
		ResultSet rs = database.getSelectResult(query);
		try {
			while(rs.next())
			{
				// Each row becomes a mode with its full society. An empty result gives an empty
				// list, and a read error keeps the modes gathered so far.
				all.add(getModelWithChild(rs));
			}
			rs.close();
		} catch (SQLException e) {
			LogTools.addErrorLog("DB01", e);
		}
		database.close();
		return all;
	}
	
	/* (non-Javadoc)
	 * @see org.daltedor.fw.database.common.DBAO#insert(org.daltedor.fw.database.model.DBModel)
	 */
	@Override
	public int insert(DBModel model) {
		// The cast requires a Payment_Mode, and getSociety must be non-null since its id is read
		// before anything runs.
		Payment_Mode payment_mode = (Payment_Mode) model;
				
		// requete
		DBInsert insert = new DBInsert(table);
		// insert
		insert.addValue(table.getColumn(Payment_Mode_DBTable.SOCIETY_ID, false), payment_mode.getSociety().getDbId());
		insert.addValue(table.getColumn(Payment_Mode_DBTable.SHORT_VALUE, false), payment_mode.getShortValue());
		insert.addValue(table.getColumn(Payment_Mode_DBTable.LONG_VALUE, false), payment_mode.getLongValue());
		insert.addValue(table.getColumn(Payment_Mode_DBTable.COORDONATE, false), payment_mode.getCoordonate());
		insert.addValue(table.getColumn(Payment_Mode_DBTable.LAW, false), payment_mode.getLaw());
		// execution de la requete
		Database database = new Database();
		ResultSet rs =  database.getInsertResult(insert);
		// -1 is returned when no generated key comes back or reading it fails; otherwise it is the
		// first column of the first returned row.
		int id = -1;
		try {
			// recuperation de la cle
			if(rs.next()) {
				id = rs.getInt(1);
			}
			// close
			rs.close();
		} catch (SQLException e) {
			LogTools.addErrorLog("DB01", e);
		}
		database.close();
		// resultat
		return id;
	}
	
	/* (non-Javadoc)
	 * @see org.daltedor.fw.database.common.DBAO#update(org.daltedor.fw.database.model.DBModel)
	 */
	@Override
	public void update(DBModel model) {
		Payment_Mode payment_mode = (Payment_Mode) model;
		
		// requete
		DBUpdate update = new DBUpdate(table);
		// update
		update.addValue(DBUpdate.UPDATE, table.getColumn(Payment_Mode_DBTable.SOCIETY_ID, false), payment_mode.getSociety().getDbId());
		update.addValue(DBUpdate.UPDATE, table.getColumn(Payment_Mode_DBTable.SHORT_VALUE, false), payment_mode.getShortValue());
		update.addValue(DBUpdate.UPDATE, table.getColumn(Payment_Mode_DBTable.LONG_VALUE, false), payment_mode.getLongValue());
		update.addValue(DBUpdate.UPDATE, table.getColumn(Payment_Mode_DBTable.COORDONATE, false), payment_mode.getCoordonate());
		update.addValue(DBUpdate.UPDATE, table.getColumn(Payment_Mode_DBTable.LAW, false), payment_mode.getLaw());
		// ou
		update.addValue(DBUpdate.WHERE, table.getColumn(Payment_Mode_DBTable.PAYMENT_MODE_ID, false), payment_mode.getDbId());
		// execution de la requete
		Database database = new Database();
		// All five columns are rewritten from the model, with the row found by PAYMENT_MODE_ID. A
		// mode read through getModel still keeps its society id, because only the id is written.
		database.update(update);
		database.close();		
	}

}
