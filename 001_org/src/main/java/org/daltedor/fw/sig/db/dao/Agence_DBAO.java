package org.daltedor.fw.sig.db.dao;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.daltedor.fw.database.common.DBAO;
import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.log.common.LogTools;
import org.daltedor.fw.sig.db.table.Agence_DBTable;
import org.daltedor.fw.sig.model.Agence;

public class Agence_DBAO extends DBAO {

    public Agence_DBAO(String pre) {
        super(new Agence_DBTable(pre));
    }
    
	@Override
	public Agence getModelWithChild(ResultSet rs) {
	    return getModel(rs);
	}

	@Override
	public Agence getModel(ResultSet rs) {
	    Agence model = null;
        try {
            model = new Agence(rs.getInt(table.getColumn(Agence_DBTable.AGENCE_ID)),
                                    rs.getString(table.getColumn(Agence_DBTable.NAME)),
                                    rs.getInt(table.getColumn(Agence_DBTable.DOSSIER_FIRST_NUMBER)),
                                    rs.getInt(table.getColumn(Agence_DBTable.DOSSIER_LAST_NUMBER)),
                                    rs.getString(table.getColumn(Agence_DBTable.SERVER_PATH)));
        } catch (SQLException e) { LogTools.addErrorLog("DB02", e); }
	    return model;
	}

	@Override
	public int insert(DBModel model) {
		return 0;
	}

	@Override
	public void update(DBModel model) {
	}

}
