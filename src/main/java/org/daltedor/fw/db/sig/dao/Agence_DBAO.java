/*
 * Agence data access object built on Agence_DBTable with a caller-given prefix; getModelWithChild
 * delegates to getModel, so both give the same result for a row.
 */
package org.daltedor.fw.db.sig.dao;

import java.sql.ResultSet;

import org.daltedor.fw.database.common.DBAO;
import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.db.sig.model.Agence;
import org.daltedor.fw.db.sig.table.Agence_DBTable;

public class Agence_DBAO extends DBAO {

	public Agence_DBAO(String pre) {
		super(new Agence_DBTable(pre));
	}

	@Override
	public Agence getModelWithChild(ResultSet rs) {
		return this.getModel(rs);
	}

	@Override
	public Agence getModel(ResultSet rs) {
		Agence agence = null;

		return agence;
	}

	@Override
	public int insert(DBModel model) {
		return 0;
	}

	@Override
	public void update(DBModel model) {
	}

}
