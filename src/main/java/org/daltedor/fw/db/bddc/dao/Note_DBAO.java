/*
 * Maps note rows to Note models and inserts new notes. getQueryWithChild builds a select that
 * joins the writer's account. getModelWithChild must be given rows from that select, because it
 * reads the account columns through the child account DAO. getModel reads the same note columns
 * without the join and keeps only the writer's id. insert writes one row and returns the key the
 * database generated for it.
 */
package org.daltedor.fw.db.bddc.dao;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.daltedor.fw.database.common.DBAO;
import org.daltedor.fw.database.common.Database;
import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.database.query.DBInsert;
import org.daltedor.fw.database.query.DBSelect;
import org.daltedor.fw.database.query.DBWhere;
import org.daltedor.fw.db.bddc.model.Note;
import org.daltedor.fw.db.bddc.table.Note_DBTable;
import org.daltedor.fw.log.common.LogTools;
import org.daltedor.fw.sig.db.dao.Account_DBAO;
import org.daltedor.fw.sig.db.table.Account_DBTable;
import org.daltedor.fw.sig.model.Account;
import org.daltedor.fw.utility.date.SDate;

public class Note_DBAO extends DBAO {

	/**
	 * Account DAO whose table prefix is this table's prefix plus "_acc", so its columns can be
	 * read from the same joined row as the note columns.
	 */
	private Account_DBAO dbao_account = null;
	
	public Note_DBAO(String pre) {
		super(new Note_DBTable(pre));
		dbao_account = new Account_DBAO(pre+"_acc");
	}

	public DBSelect getQueryWithChild(DBSelect query) {
		query = super.getQueryWithChild(query);
		
		query = dbao_account.getQueryWithChild(query);
		// Join condition: the note's writer id must equal the account id; without it every note
		// would be paired with every account row.
		query.addWhere(new DBWhere(table,Note_DBTable.WRITE_BY_ID,DBWhere.EQUAL,dbao_account.getTable(),Account_DBTable.ACCOUNT_ID));

		return query;
	}
	
	/**
	 * Returns null when any column read fails; the SQLException is logged under "DB02" rather than
	 * thrown.
	 */
	public Note getModelWithChild(ResultSet recordSet) {
		Note model = null;

		try {
			model = new Note(
							recordSet.getInt(table.getColumn(Note_DBTable.NOTE_ID)),
							recordSet.getString(table.getColumn(Note_DBTable.CATEGORY)),
							new DBModel(recordSet.getInt(table.getColumn(Note_DBTable.REFERENCE_ID))),
							dbao_account.getModelWithChild(recordSet),
							new SDate(recordSet.getString(table.getColumn(Note_DBTable.WRITE_DATE)),SDate.FORMAT_EN_LONG),recordSet.getString(table.getColumn(Note_DBTable.NOTE))
							);
		} catch (SQLException e) {
			LogTools.addErrorLog("DB02", e);
		}
		
		return model;
	}

	public Note getModel(ResultSet recordSet) {
		Note model = null;

		try {
			// Unlike getModelWithChild, the writer is an Account built from its id alone, so this
			// works on a row that has no account columns.
			model = new Note(
							recordSet.getInt(table.getColumn(Note_DBTable.NOTE_ID)),
							recordSet.getString(table.getColumn(Note_DBTable.CATEGORY)),
							new DBModel(recordSet.getInt(table.getColumn(Note_DBTable.REFERENCE_ID))),
							new Account(recordSet.getInt(table.getColumn(Note_DBTable.WRITE_BY_ID))),
							new SDate(recordSet.getString(table.getColumn(Note_DBTable.WRITE_DATE)),SDate.FORMAT_EN_LONG),recordSet.getString(table.getColumn(Note_DBTable.NOTE))
							);
		} catch (SQLException e) {
			LogTools.addErrorLog("DB02", e);
		}
		
		return model;
	}

	public int insert(DBModel dbmodel) {
		Note model = (Note) dbmodel;
		DBInsert insert = new DBInsert(table);

		insert.addValue(table.getColumn(Note_DBTable.CATEGORY,false), model.getCategory());
		insert.addValue(table.getColumn(Note_DBTable.REFERENCE_ID,false), model.getReference().getDbId());
		insert.addValue(table.getColumn(Note_DBTable.WRITE_BY_ID,false), model.getWriteBy().getDbId());
		insert.addValue(table.getColumn(Note_DBTable.WRITE_DATE,false), model.getWriteDate().getDate(),true);
		insert.addValue(table.getColumn(Note_DBTable.NOTE,false), model.getNote());
		
		// A Database is opened for this call and closed before returning, after the key result set
		// has been closed.
		Database database = new Database();
		ResultSet recordSet = database.getInsertResult(insert);
		// Stays -1 when the insert yields no key row or reading the key fails.
		int id = -1;

		try {
			if (recordSet.next()) {
				id = recordSet.getInt(1);
			}
			recordSet.close();
		} catch (SQLException e) {
			LogTools.addErrorLog("DB01", e);
		}
		database.close();

		return id;
	}

	public void update(DBModel model) {}

}
