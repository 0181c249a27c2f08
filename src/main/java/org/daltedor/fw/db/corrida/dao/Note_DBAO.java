/*
 * Reads, filters and writes note rows. Each note is tied by id to a referenced record and to the
 * account that wrote it. Queries from getQueryWithChild join the account table through a second
 * Account_DBAO. getModelWithChild then turns one joined row into a Note whose writer comes from
 * that join but whose reference stays null. getWithCategoryAndReference runs such a query for one
 * reference id, drops rows of other categories in Java and fills in the reference. insert and
 * update write all five data columns, so a note must carry a reference, a writer and a date before
 * either call.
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
import org.daltedor.fw.db.corrida.model.Note;
import org.daltedor.fw.db.corrida.table.Note_DBTable;
import org.daltedor.fw.log.common.LogTools;
import org.daltedor.fw.sig.db.dao.Account_DBAO;
import org.daltedor.fw.sig.db.table.Account_DBTable;
import org.daltedor.fw.sig.model.Account;
import org.daltedor.fw.utility.date.SDate;

public class Note_DBAO extends DBAO {

	public static String CATEGORY_DOSSIER = "DOSSIER";
	
	/**
	 * Account access built on the prefix plus "_u". This one instance supplies both the joined
	 * query part and the writer model, so the two always refer to the same account table.
	 */
	private Account_DBAO dbao_account = null;
	
	public Note_DBAO(String pre) {
		super(new Note_DBTable(pre));
		dbao_account = new Account_DBAO(pre + "_u");
	}
	
	@Override
	public DBSelect getQueryWithChild(DBSelect query) {
		// Starts from the parent's child query, then appends the account query and joins it on
		// WRITE_BY_ID = ACCOUNT_ID. A note with no matching account row is therefore left out of
		// every result built on this query.
		query = super.getQueryWithChild(query);
		query = dbao_account.getQueryWithChild(query);
		// where
		query.addWhere(new DBWhere(
				table, Note_DBTable.WRITE_BY_ID, DBWhere.EQUAL, dbao_account.getTable(), Account_DBTable.ACCOUNT_ID));
		return query;
	}
	
	@Override
	public Note getModelWithChild(ResultSet rs) {
		Note note = null;
		try {
			// The reference is left null here and has to be set by the caller. On SQLException the
			// error is logged as DB02 and null is returned.
			note = new Note(rs.getInt(table.getColumn(Note_DBTable.NOTE_ID)),
					rs.getString(table.getColumn(Note_DBTable.CATEGORY)),
					null, // reference
					dbao_account.getModelWithChild(rs),
					new SDate(rs.getString(table.getColumn(Note_DBTable.WRITE_DATE)), SDate.FORMAT_EN_LONG),
					rs.getString(table.getColumn(Note_DBTable.NOTE)));
		} catch (SQLException e) {
			LogTools.addErrorLog("DB02", e);
		}
		return note;
	}
	
	@Override
	public Note getModel(ResultSet rs) {
		Note note = null;
		try {
			// Without the join, the reference and the writer are built holding only their stored
			// ids.
			note = new Note(rs.getInt(table.getColumn(Note_DBTable.NOTE_ID)),
					rs.getString(table.getColumn(Note_DBTable.CATEGORY)),
					new DBModel(rs.getInt(table.getColumn(Note_DBTable.REFERENCE_ID))),
					new Account(rs.getInt(table.getColumn(Note_DBTable.WRITE_BY_ID))),
					new SDate(rs.getString(table.getColumn(Note_DBTable.WRITE_DATE)), SDate.FORMAT_EN_LONG),
					rs.getString(table.getColumn(Note_DBTable.NOTE)));
		} catch (SQLException e) {
			LogTools.addErrorLog("DB02", e);
		}
		return note;
	}

	/**
	 * REFERENCE_ID and CATEGORY are used as filters, and dbmodel must be non-null.
	 */
	public List<Note> getWithCategoryAndReference(String category, DBModel dbmodel) {
		// liste
		List<Note> datas = new ArrayList<>();
		// requete
		DBSelect query = getQueryWithChild(null);
		// where
		query.addWhere(new DBWhere(table, Note_DBTable.REFERENCE_ID, DBWhere.EQUAL, dbmodel.getDbId()));
		// execute
		Database database = new Database();
		// The database only filters on reference id. Category is checked afterwards in Java with a
		// case-sensitive equals, so category must be non-null; for example "DOSSIER" skips a row
		// holding "dossier".
		ResultSet rs = database.getSelectResult(query);
		try {
			while(rs.next())
			{
				// on ajoute un élément
				Note note = getModelWithChild(rs);
				if (!category.equals(note.getCategory())) {
					continue;
				}
				// Every note kept gets the caller's model itself as its reference.
				note.setReference(dbmodel);
				datas.add(note);
			}
			rs.close();
		} catch (SQLException e) {
			LogTools.addErrorLog("DB01", e);
		}
		// The connection is closed even when reading fails. The returned list may be empty, or
		// hold only the notes read before an error, but is never null.
		database.close();
		return datas;
	}
	
	@Override
	public int insert(DBModel model) {
		Note note = (Note) model;
		
		// requete
		DBInsert insert = new DBInsert(table);
		// insert
		insert.addValue(table.getColumn(Note_DBTable.CATEGORY, false), note.getCategory());
		// getReference must be non-null here, so a note taken from getModelWithChild needs
		// setReference before it can be inserted.
		insert.addValue(table.getColumn(Note_DBTable.REFERENCE_ID, false), note.getReference().getDbId());
		insert.addValue(table.getColumn(Note_DBTable.WRITE_BY_ID, false), note.getWriteBy().getDbId());
		insert.addValue(table.getColumn(Note_DBTable.WRITE_DATE, false), note.getWriteDate().getDate(), true);
		insert.addValue(table.getColumn(Note_DBTable.NOTE, false), note.getNote());
		// execution de la requete
		Database database = new Database();
		ResultSet rs =  database.getInsertResult(insert);
		// Stays -1 when the insert returns no generated key or reading it fails; otherwise it is
		// the first column of the first returned row.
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
		Note note = (Note) model;
		
		// requete
		DBUpdate update = new DBUpdate(table);
		// Every data column is overwritten from the note, and the row is matched on its NOTE_ID.
		// Reference, writer and date must be non-null, as for insert.
		update.addValue(DBUpdate.UPDATE, table.getColumn(Note_DBTable.CATEGORY, false), note.getCategory());
		update.addValue(DBUpdate.UPDATE, table.getColumn(Note_DBTable.REFERENCE_ID, false), note.getReference().getDbId());
		update.addValue(DBUpdate.UPDATE, table.getColumn(Note_DBTable.WRITE_BY_ID, false), note.getWriteBy().getDbId());
		update.addValue(DBUpdate.UPDATE, table.getColumn(Note_DBTable.WRITE_DATE, false), note.getWriteDate().getDate(), true);
		update.addValue(DBUpdate.UPDATE, table.getColumn(Note_DBTable.NOTE, false), note.getNote()); 
		// where
		update.addValue(DBUpdate.WHERE, table.getColumn(Note_DBTable.NOTE_ID, false), note.getDbId());
		// execution de la requete
		Database database = new Database();
		database.update(update);
		database.close();
	}
	
}
