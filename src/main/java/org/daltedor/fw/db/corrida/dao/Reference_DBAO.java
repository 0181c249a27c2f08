/*
 * Treats rows of a shared definition table whose FAMILY is "REFERENCE" as Reference records that
 * hold an id and a name. getQueryWithChild adds that family filter, so getWithId and getAll only
 * see such rows. getModel and getModelWithChild build the same two-field model, since no child
 * table is joined. insert chooses the next id itself from the family's current maximum, and update
 * renames a row by id within the family.
 */
package org.daltedor.fw.db.corrida.dao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.daltedor.fw.database.common.DBAO;
import org.daltedor.fw.database.common.Database;
import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.database.query.DBInsert;
import org.daltedor.fw.database.query.DBSelect;
import org.daltedor.fw.database.query.DBUpdate;
import org.daltedor.fw.database.query.DBWhere;
import org.daltedor.fw.db.corrida.model.Reference;
import org.daltedor.fw.db.corrida.table.Definition_DBTable;
import org.daltedor.fw.log.common.LogTools;

public class Reference_DBAO extends DBAO {

	
	/**
	 * Family value that is written to FAMILY on insert and matched on every read and update,
	 * keeping this class to its own rows.
	 */
	public static String REFERENCE = "REFERENCE";
	 
	public Reference_DBAO(String pre) {
		super(new Definition_DBTable(pre));
	}
	
	@Override
	public DBSelect getQueryWithChild(DBSelect query) {
		// ajout de la requete de la table
		query = getQuery(query);
		query.addWhere(new DBWhere(table, Definition_DBTable.FAMILY, DBWhere.EQUAL, REFERENCE));
		return query;
	}

	public Reference getWithId(int id) {
		Reference reference = null;
		// requete
		DBSelect query = getQueryWithChild(null);
		// where
		query.addWhere(new DBWhere(table, Definition_DBTable.ID, DBWhere.EQUAL, id));
		// lancement de la recherche
		Database database = new Database();
		ResultSet rs = database.getSelectResult(query);
		try {
			// Only the first matching row is used. null comes back when no row in the family has
			// this id or reading fails.
			if(rs.next()) {
				reference = getModelWithChild(rs);
			}
			rs.close();
		} catch (SQLException e) {
			LogTools.addErrorLog("DB01", e);
		}
		database.close();
		// resultat
		return reference;
	}

	public List<Reference> getAll() {
		// liste
		List<Reference> datas = new ArrayList<Reference>();
		// requete
		DBSelect query = getQueryWithChild(null);
		// execute
		Database database = new Database();
		ResultSet rs = database.getSelectResult(query);
		try {
			while(rs.next())
			{
				datas.add(getModelWithChild(rs));
			}
			rs.close();
		} catch (SQLException e) {
			LogTools.addErrorLog("DB01", e);
		}
		database.close();
		return datas;
	}

	@Override
	public Reference getModelWithChild(ResultSet rs) {
		Reference reference = null;
		try {
			reference = new Reference(rs.getInt(table.getColumn(Definition_DBTable.ID)),
					rs.getString(table.getColumn(Definition_DBTable.NAME)));
		} catch (SQLException e) {
			LogTools.addErrorLog("DB02", e);
		}
		return reference;
	}
	
	@Override
	public Reference getModel(ResultSet rs) {
		// No child table is joined, so the plain model and the joined model are the same.
		return getModelWithChild(rs);
	}

	@Override
	public int insert(DBModel model) {
		Reference reference = (Reference) model;
		
		// requete
		DBInsert insert = new DBInsert(table);
		// insert
		insert.addValue(table.getColumn(Definition_DBTable.FAMILY, false), REFERENCE);
		// The id is one more than getMaxId returns for the family, read through a separate
		// definition access on prefix "def"; for example, 7 gives 8.
		insert.addValue(table.getColumn(Definition_DBTable.ID, false), new Definition_DBAO("def").getMaxId(REFERENCE) + 1);
		insert.addValue(table.getColumn(Definition_DBTable.NAME, false), reference.getOriginalText());
		// execution de la requete
		Database database = new Database();
		ResultSet rs =  database.getInsertResult(insert);
		// -1 is returned when no generated key comes back or reading it fails.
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

	@Override
	public void update(DBModel model) {
		Reference reference = (Reference) model;
		
		// requete
		DBUpdate update = new DBUpdate(table);
		// update
		update.addValue(DBUpdate.UPDATE, table.getColumn(Definition_DBTable.NAME, false), reference.getOriginalText());
		// ou
		update.addValue(DBUpdate.WHERE, table.getColumn(Definition_DBTable.ID, false), reference.getDbId());
		// Matching FAMILY as well as ID stops the rename from reaching a row of another family
		// that shares the same id.
		update.addValue(DBUpdate.WHERE, table.getColumn(Definition_DBTable.FAMILY, false), REFERENCE);
		// execution de la requete
		Database database = new Database();
		database.update(update);
		database.close();		
	}

}
