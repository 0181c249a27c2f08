/*
 * Binds the DBAO base to an Agence_DBTable built from the given pre string. Row reads here give
 * null, insert gives 0, and update changes nothing.
 */
package org.daltedor.fw.sig.db.dao;

import java.sql.ResultSet;

import org.daltedor.fw.database.common.DBAO;
import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.sig.db.table.Agence_DBTable;
import org.daltedor.fw.sig.model.Agence;

public class Agence_DBAO extends DBAO {

    public Agence_DBAO(String pre) {
        super(new Agence_DBTable(pre));
    }
    
	@Override
	public Agence getModelWithChild(ResultSet rs) {
	    // Loads no children and just returns getModel's result, which is always null.
	    return getModel(rs);
	}

	@Override
	public Agence getModel(ResultSet rs) {
	    return null;
	}

	@Override
	public int insert(DBModel model) {
		return 0;
	}

	@Override
	public void update(DBModel model) {
	}

}
