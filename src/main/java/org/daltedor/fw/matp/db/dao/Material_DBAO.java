/*
 * Reads and writes purchased material rows, joining each row to its type definition, machine, part
 * family definition and supplier through four child DBAOs built from one prefix. getQueryWithChild
 * builds the joined select that most list queries start from, and getModelWithChild turns each
 * joined row into a Material with full child objects, while getModel fills the children with ids
 * only. The SUB_FACTURE_ID column carries the link state: insert writes 0 or -1 depending on type,
 * getInterneExpense reads rows marked -2, and updateSubFacture stores a sub-facture's id. Each
 * query opens its own Database, reads every row, closes it, and logs any SQLException instead of
 * throwing it.
 */
package org.daltedor.fw.matp.db.dao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.daltedor.fw.database.common.DBAO;
import org.daltedor.fw.database.common.DBOrderBy;
import org.daltedor.fw.database.common.Database;
import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.database.query.DBInsert;
import org.daltedor.fw.database.query.DBSelect;
import org.daltedor.fw.database.query.DBUpdate;
import org.daltedor.fw.database.query.DBWhere;
import org.daltedor.fw.log.common.LogTools;
import org.daltedor.fw.matp.db.table.Definition_DBTable;
import org.daltedor.fw.matp.db.table.Fournisseur_DBTable;
import org.daltedor.fw.matp.db.table.Machine_DBTable;
import org.daltedor.fw.matp.db.table.Material_DBTable;
import org.daltedor.fw.matp.model.Definition;
import org.daltedor.fw.matp.model.Facture;
import org.daltedor.fw.matp.model.Fournisseur;
import org.daltedor.fw.matp.model.Machine;
import org.daltedor.fw.matp.model.Sub_Facture;
import org.daltedor.fw.matp.model.facturable.Material;
import org.daltedor.fw.utility.date.DateTools;
import org.daltedor.fw.utility.date.SDate;

public class Material_DBAO extends DBAO {

	/**
	 * SPEC_ values pick a branch in getSpecificValue, and SEARCH_ values are keys of the map read
	 * by search; both sets use 1 to 4, so they are told apart only by the method that receives
	 * them.
	 */
	public static int SPEC_MIN_DATE = 1, SPEC_MAX_DATE = 2, SPEC_ALL_MACHINE = 3, SPEC_ALL_FOURNISSEUR = 4;
	public static int SEARCH_MIN_DATE = 1, SEARCH_MAX_DATE = 2, SEARCH_MACHINE = 3, SEARCH_FOURNISSEUR = 4;

	/**
	 * Two Definition_DBAO instances are joined in one query, one for the material type and one for
	 * the part family, each under its own suffixed prefix.
	 */
	private Definition_DBAO dbao_type = null;
	private Machine_DBAO dbao_machine = null;
	private Definition_DBAO dbao_part_family = null;
	private Fournisseur_DBAO dbao_fournisseur = null;

	/**
	 * pre is this table's prefix and each child gets pre plus a suffix; for example pre "m" gives
	 * "m_type", "m_mach", "m_pf" and "m_four".
	 */
	public Material_DBAO(String pre) {
		super(new Material_DBTable(pre));
		this.dbao_type = new Definition_DBAO(pre+"_type");
		this.dbao_machine = new Machine_DBAO(pre+"_mach");
		this.dbao_part_family = new Definition_DBAO(pre+"_pf");
		this.dbao_fournisseur = new Fournisseur_DBAO(pre+"_four");
	}

	/**
	 * Each child adds its own part of the query through its own getQueryWithChild, and the join
	 * after it ties that child to this table; the same query object is returned, and callers in
	 * this class pass null so that super.getQuery supplies it.
	 */
	public DBSelect getQueryWithChild(DBSelect query) {
		query = super.getQuery(query);
		this.dbao_type.getQueryWithChild(query);
			// Only definitions in the MATERIAL_TYPE category may match the type join.
			query.addWhere(new DBWhere(dbao_type.getTable(), Definition_DBTable.CATEGORY, DBWhere.EQUAL, Definition_DBAO.MATERIAL_TYPE));
		query.addJoin(table, Material_DBTable.TYPE_ID, dbao_type.getTable(), Definition_DBTable.ID);
		this.dbao_machine.getQueryWithChild(query);
		query.addJoin(table, Material_DBTable.MACHINE_ID, dbao_machine.getTable(), Machine_DBTable.MACHINE_ID);
		this.dbao_part_family.getQueryWithChild(query);
		query.addJoin(table, Material_DBTable.PART_FAMILY_ID, dbao_part_family.getTable(), Definition_DBTable.ID);
			// The allowed part family depends on the type: type 1 must join a PART_FAMILY
			// definition and type 2 a FOURNITURE_FAMILY one. Rows with any other type id fail both
			// branches and drop out of every query built here. For example, a type 2 row whose
			// PART_FAMILY_ID points at a PART_FAMILY definition is not returned.
			String str_def = "((";
			str_def += table.getColumn(Material_DBTable.TYPE_ID) + " = 1 AND ";
			str_def += dbao_part_family.getTable().getColumn(Definition_DBTable.CATEGORY) + " = 'PART_FAMILY')";
			str_def += " OR ";
			str_def += "(";
			str_def += table.getColumn(Material_DBTable.TYPE_ID) + " = 2 AND ";
			str_def += dbao_part_family.getTable().getColumn(Definition_DBTable.CATEGORY) + " = 'FOURNITURE_FAMILY'))";
			query.addWhere(new DBWhere(str_def));
		this.dbao_fournisseur.getQueryWithChild(query);
		query.addJoin(table, Material_DBTable.FOURNISSEUR_ID, dbao_fournisseur.getTable(), Fournisseur_DBTable.FOURNISSEUR_ID);
		return query;
	}

	/**
	 * Each child DBAO builds its model from the same row, so rs must come from a query made by
	 * getQueryWithChild. On SQLException the error is logged and null is returned, so list callers
	 * can end up with null entries.
	 */
	public Material getModelWithChild(ResultSet rs) {
		Material material = null;
		try {
			material = new Material(
				rs.getInt(table.getColumn(Material_DBTable.MATERIAL_ID)),
				new SDate(rs.getString(table.getColumn(Material_DBTable.ACHAT_DATE)), SDate.FORMAT_EN),
				this.dbao_type.getModelWithChild(rs),
				this.dbao_machine.getModelWithChild(rs),
				this.dbao_part_family.getModelWithChild(rs),
				rs.getString(table.getColumn(Material_DBTable.DESCRIPTION)),
				rs.getDouble(table.getColumn(Material_DBTable.QUANTITY)),
				rs.getDouble(table.getColumn(Material_DBTable.UNIT_PRICE)),
				this.dbao_fournisseur.getModelWithChild(rs),
				rs.getString(table.getColumn(Material_DBTable.FOURNISSEUR_FACTURE_NUMBER)),
				rs.getInt(table.getColumn(Material_DBTable.SUB_FACTURE_ID)),
				rs.getInt(table.getColumn(Material_DBTable.MARGE)),
				rs.getInt(table.getColumn(Material_DBTable.REMISE))
			);
		} catch (SQLException e) {
			LogTools.addErrorLog("DB02", e);
		}
		return material;
	}
	
	/**
	 * For rows read without joins, so the children carry only their ids. The part family category
	 * follows the type id: 1 gives PART_FAMILY, and any other value, such as 2, gives
	 * FOURNITURE_FAMILY.
	 */
	public Material getModel(ResultSet rs) {
		Material material = null;
		try {
			int type_id = rs.getInt(table.getColumn(Material_DBTable.TYPE_ID));
			material = new Material(
				rs.getInt(table.getColumn(Material_DBTable.MATERIAL_ID)),
				new SDate(rs.getString(table.getColumn(Material_DBTable.ACHAT_DATE)), SDate.FORMAT_EN),
				new Definition(Definition_DBAO.MATERIAL_TYPE, rs.getInt(table.getColumn(Material_DBTable.TYPE_ID))),
				new Machine(rs.getInt(table.getColumn(Material_DBTable.MACHINE_ID))),
				new Definition(((type_id == 1) ? Definition_DBAO.PART_FAMILY : Definition_DBAO.FOURNITURE_FAMILY), rs.getInt(table.getColumn(Material_DBTable.PART_FAMILY_ID))),
				rs.getString(table.getColumn(Material_DBTable.DESCRIPTION)),
				rs.getDouble(table.getColumn(Material_DBTable.QUANTITY)),
				rs.getDouble(table.getColumn(Material_DBTable.UNIT_PRICE)),
				new Fournisseur(rs.getInt(table.getColumn(Material_DBTable.FOURNISSEUR_ID))),
				rs.getString(table.getColumn(Material_DBTable.FOURNISSEUR_FACTURE_NUMBER)),
				rs.getInt(table.getColumn(Material_DBTable.SUB_FACTURE_ID)),
				rs.getInt(table.getColumn(Material_DBTable.MARGE)),
				rs.getInt(table.getColumn(Material_DBTable.REMISE))
			);
		} catch (SQLException e) {
			LogTools.addErrorLog("DB02", e);
		}
		return material;
	}

	/**
	 * Returns the rows linked to this sub-facture's id. There is no ORDER BY, so row order is left
	 * to the database.
	 */
	public List<Material> getWithSubFacture(Sub_Facture sub_facture) {
		List<Material> datas = new ArrayList<Material>();
		DBSelect query = this.getQueryWithChild(null);
		query.addWhere(new DBWhere(table, Material_DBTable.SUB_FACTURE_ID, DBWhere.EQUAL, sub_facture.getDbId()));
		Database database = new Database();
			ResultSet rs = database.getSelectResult(query);
				try {
					while (rs.next())
						datas.add(this.getModelWithChild(rs));
					rs.close();
				} catch (SQLException e) {
					LogTools.addErrorLog("DB01", e);
				}
		// Runs after the try block, so the connection is closed even when reading the rows logged
		// an error.
		database.close();
		return datas;
	}

	/**
	 * Returns the distinct purchase years in ascending date order; for example, purchases made in
	 * two years give a two-item list, with the earlier year first.
	 */
	public List<Integer> getListOfYear() {
		List<Integer> years = new ArrayList<Integer>();
		DBSelect query = new DBSelect();
			query.setDistinct(true);
			query.addSelect("YEAR("+table.getColumn(Material_DBTable.ACHAT_DATE)+") as YEAR");
			query.addFrom(table);
			query.addOrderBy(new DBOrderBy(table, Material_DBTable.ACHAT_DATE, DBOrderBy.ASC));
		Database database = new Database();
			ResultSet rs = database.getSelectResult(query);
				try {
					while (rs.next())
						years.add(rs.getInt("YEAR"));
					rs.close();
				} catch (SQLException e) {
					LogTools.addErrorLog("DB01", e);
				}
		database.close();
		return years;
	}

	/**
	 * Same as getListOfYear, but limited to one year and returning its distinct months; SQL MONTH
	 * yields 1 to 12.
	 */
	public List<Integer> getListOfMonth(int year) {
		List<Integer> months = new ArrayList<Integer>();
		DBSelect query = new DBSelect();
			query.setDistinct(true);
			query.addSelect("MONTH("+table.getColumn(Material_DBTable.ACHAT_DATE)+") as MONTH");
			query.addFrom(table);
			query.addWhere(new DBWhere("YEAR("+table.getColumn(Material_DBTable.ACHAT_DATE)+") = "+year));
			query.addOrderBy(new DBOrderBy(table, Material_DBTable.ACHAT_DATE, DBOrderBy.ASC));
		Database database = new Database();
			ResultSet rs = database.getSelectResult(query);
				try {
					while (rs.next())
						months.add(rs.getInt("MONTH"));
					rs.close();
				} catch (SQLException e) {
					LogTools.addErrorLog("DB01", e);
				}
		database.close();
		return months;
	}

	/**
	 * Collects the rows of each sub-facture of the invoice, then appends the unlinked rows, and
	 * applies the same year and month cutoff to every group. The results are grouped by
	 * sub-facture and not sorted as a whole.
	 */
	public List<Material> getFacturable(Facture facture, String year, String month) {
		List<Material> datas = new ArrayList<Material>();
		Sub_Facture_DBAO dbao_sub_facture = new Sub_Facture_DBAO("sf");
		List<Sub_Facture> sub_facture_s = dbao_sub_facture.getWithFacture(facture);
		for (Sub_Facture sf : sub_facture_s) {
			List<Material> materials = this.getFacturable(sf, year, month);
			for (Material material : materials)
				datas.add(material);
		}
		// A Sub_Facture with id -1 makes the other overload select SUB_FACTURE_ID = 0, the value
		// that insert gives type 1 rows.
		List<Material> materials = this.getFacturable(new Sub_Facture(-1), year, month);
		for (Material material : materials)
			datas.add(material);
		return datas;
	}

	/**
	 * A null sub-facture or id -1 selects rows with SUB_FACTURE_ID 0. Rows holding -1 or -2 are
	 * never returned by this method.
	 */
	public List<Material> getFacturable(Sub_Facture sub_facture, String year, String month) {
		List<Material> datas = new ArrayList<Material>();
		DBSelect query = this.getQueryWithChild(null);
		if (sub_facture == null || sub_facture.getDbId() == -1)
			query.addWhere(new DBWhere(table, Material_DBTable.SUB_FACTURE_ID, DBWhere.EQUAL, 0));
		else query.addWhere(new DBWhere(table, Material_DBTable.SUB_FACTURE_ID, DBWhere.EQUAL, sub_facture.getDbId()));
		// The cutoff is applied only when both strings are non-empty, and it is only an upper
		// bound: the purchase date must be on or before the last day of that month. The month is
		// used as given, with no zero padding, and Integer.parseInt throws NumberFormatException
		// on non-numeric text; a null year or month throws NullPointerException here.
		if (!year.isEmpty() && !month.isEmpty()) {
			query.addWhere(new DBWhere(table, Material_DBTable.ACHAT_DATE, DBWhere.INF_EQUAL, year+"-"+month+"-"+DateTools.maximumDayOfMonthYear(Integer.parseInt(month), Integer.parseInt(year))));
		}
		// Rows are sorted by machine first, then by purchase date within each machine.
		query.addOrderBy(new DBOrderBy(table, Material_DBTable.MACHINE_ID, DBOrderBy.ASC));
		query.addOrderBy(new DBOrderBy(table, Material_DBTable.ACHAT_DATE, DBOrderBy.ASC));
		Database database = new Database();
			ResultSet rs = database.getSelectResult(query);
				try {
					while (rs.next()) {
						Material mat = this.getModelWithChild(rs);
						datas.add(mat);
					}
					rs.close();
				} catch (SQLException e) {
					LogTools.addErrorLog("DB01", e);
				}
		database.close();
		return datas;
	}

	/**
	 * Returns only the rows marked -2 in SUB_FACTURE_ID for the given year and month (1 to 12),
	 * sorted by machine.
	 */
	public List<Material> getInterneExpense(int year, int month) {
		List<Material> mats = new ArrayList<Material>();
		DBSelect query = this.getQueryWithChild(null);
		query.addWhere(new DBWhere(table, Material_DBTable.SUB_FACTURE_ID, DBWhere.EQUAL, -2));
		query.addWhere(new DBWhere("YEAR("+table.getColumn(Material_DBTable.ACHAT_DATE)+") = "+year));
		query.addWhere(new DBWhere("MONTH("+table.getColumn(Material_DBTable.ACHAT_DATE)+") = "+month));
		query.addOrderBy(new DBOrderBy(table, Material_DBTable.MACHINE_ID, DBOrderBy.ASC));
		Database database = new Database();
			ResultSet rs = database.getSelectResult(query);
				try {
					while (rs.next())
						mats.add(this.getModelWithChild(rs));
					rs.close();
				} catch (SQLException e) {
					LogTools.addErrorLog("DB01", e);
				}
		database.close();
		return mats;
	}

	/**
	 * There is no join, so every row counts, including those the joined queries drop for their
	 * type or part family; the order is left to the database.
	 */
	public List<String> getAllDescriptions() {
		List<String> descriptions = new ArrayList<String>();
		DBSelect query = new DBSelect();
			query.addSelect(table, Material_DBTable.DESCRIPTION);
			query.setDistinct(true);
			query.addFrom(table);
		Database database = new Database();
			ResultSet rs = database.getSelectResult(query);
				try {
					while (rs.next())
						descriptions.add(rs.getString(table.getColumn(Material_DBTable.DESCRIPTION)));
					rs.close();
				} catch (SQLException e) {
					LogTools.addErrorLog("DB01", e);
				}
		database.close();
		return descriptions;
	}

	/**
	 * The result type depends on key: an SDate for SPEC_MIN_DATE and SPEC_MAX_DATE, a List of
	 * Machine or Fournisseur for the other two, so callers must cast according to the key.
	 */
	public Object getSpecificValue(int key) {
		Object datas = null;
		DBSelect query = new DBSelect();
			query.setDistinct(true);
			query.addFrom(table);
			if (key == SPEC_MIN_DATE) {
				query.addSelect("MIN("+table.getColumn(Material_DBTable.ACHAT_DATE)+") as MIN_VALUE");
					// An aggregate with no GROUP BY yields a single row, so the limit only
					// confirms that one value is read.
					query.addLimit("0,1");
			} else if (key == SPEC_MAX_DATE) {
				query.addSelect("MAX("+table.getColumn(Material_DBTable.ACHAT_DATE)+") as MAX_VALUE");
					query.addLimit("0,1");
			} else if (key == SPEC_ALL_MACHINE) {
				// No column of this table is selected, only what the child adds, so DISTINCT folds
				// repeated joined rows into one per supplier or machine value set.
				this.dbao_machine.getQueryWithChild(query);
				query.addJoin(table, Material_DBTable.MACHINE_ID, dbao_machine.getTable(), Machine_DBTable.MACHINE_ID);
				datas = new ArrayList<Machine>();
			} else if (key == SPEC_ALL_FOURNISSEUR) {
				this.dbao_fournisseur.getQueryWithChild(query);
				query.addJoin(table, Material_DBTable.FOURNISSEUR_ID, dbao_fournisseur.getTable(), Fournisseur_DBTable.FOURNISSEUR_ID);
				datas = new ArrayList<Fournisseur>();
			}
		Database database = new Database();
			ResultSet rs = database.getSelectResult(query);
				try {
					while (rs.next()) {
						// For the date keys, each row overwrites datas, and the aggregate returns
						// only one row.
						if (key == SPEC_MIN_DATE)
							datas = new SDate(rs.getString("MIN_VALUE"), SDate.FORMAT_EN);
						else if (key == SPEC_MAX_DATE)
							datas = new SDate(rs.getString("MAX_VALUE"), SDate.FORMAT_EN);
						else if (key == SPEC_ALL_MACHINE) {
							Machine mach = this.dbao_machine.getModelWithChild(rs);
							// Machines whose read failed come back as null and are skipped.
							if (mach != null)
								((List<Machine>)datas).add(mach);
						} else if (key == SPEC_ALL_FOURNISSEUR)
							((List<Fournisseur>)datas).add(this.dbao_fournisseur.getModelWithChild(rs));
					}
					rs.close();
				} catch (SQLException e) {
					LogTools.addErrorLog("DB01", e);
				}
		database.close();
		return datas;
	}

	/**
	 * The two date keys are required: a missing entry is cast to null and getFormattedDate then
	 * throws NullPointerException. The supplier and machine keys are optional filters. Both date
	 * bounds are inclusive.
	 */
	public List<Material> search(HashMap<Integer, Object> datas) {
		List<Material> materials = new ArrayList<Material>();
		DBSelect query = this.getQueryWithChild(null);
			query.addWhere(new DBWhere(table, Material_DBTable.ACHAT_DATE, DBWhere.SUP_EQUAL, 
						((SDate)datas.get(SEARCH_MIN_DATE)).getFormattedDate(SDate.FORMAT_EN)));
			query.addWhere(new DBWhere(table, Material_DBTable.ACHAT_DATE, DBWhere.INF_EQUAL, 
						((SDate)datas.get(SEARCH_MAX_DATE)).getFormattedDate(SDate.FORMAT_EN)));
			if (datas.get(SEARCH_FOURNISSEUR) != null)
				query.addWhere(new DBWhere(table, Material_DBTable.FOURNISSEUR_ID, DBWhere.EQUAL, 
						((Fournisseur)datas.get(SEARCH_FOURNISSEUR)).getDbId()));
			if (datas.get(SEARCH_MACHINE) != null)
				query.addWhere(new DBWhere(table, Material_DBTable.MACHINE_ID, DBWhere.EQUAL, 
						((Machine)datas.get(SEARCH_MACHINE)).getDbId()));
			// Newest purchases come first, and rows with the same date are ordered by id.
			query.addOrderBy(new DBOrderBy(table, Material_DBTable.ACHAT_DATE, DBOrderBy.DESC));
			query.addOrderBy(new DBOrderBy(table, Material_DBTable.MATERIAL_ID, DBOrderBy.ASC));

		Database database = new Database();
			ResultSet rs = database.getSelectResult(query);
				try {
					while (rs.next()) {
						materials.add(this.getModelWithChild(rs));
					}
					rs.close();
				} catch (SQLException e) {
					LogTools.addErrorLog("DB01", e);
				}
		database.close();
		return materials;
	}

	/**
	 * Returns the generated id read from the first column of the insert result, or -1 if no row
	 * comes back or reading fails. MARGE and REMISE are not written here; updatePercent sets them.
	 */
	public int insert(DBModel model) {
		Material material = (Material) model;
		DBInsert insert = new DBInsert(table);
			insert.addValue(table.getColumn(Material_DBTable.ACHAT_DATE, false), material.getFacturedDate().getFormattedDate(SDate.FORMAT_EN));
			insert.addValue(table.getColumn(Material_DBTable.TYPE_ID, false), material.getType().getId());
			// A machine is stored only for type 1, which then needs a non-null machine; other
			// types store 0.
			insert.addValue(table.getColumn(Material_DBTable.MACHINE_ID, false), (material.getType().getId() == 1) ? material.getMachine().getDbId() : 0);
			insert.addValue(table.getColumn(Material_DBTable.PART_FAMILY_ID, false), material.getPartFamily().getId());
			insert.addValue(table.getColumn(Material_DBTable.DESCRIPTION, false), material.getDescription());
			insert.addValue(table.getColumn(Material_DBTable.QUANTITY, false), material.getQuantity());
			insert.addValue(table.getColumn(Material_DBTable.UNIT_PRICE, false), material.getUnitPrice());
			insert.addValue(table.getColumn(Material_DBTable.FOURNISSEUR_ID, false), material.getFournisseur().getDbId());
			insert.addValue(table.getColumn(Material_DBTable.FOURNISSEUR_FACTURE_NUMBER, false), material.getFournisseurFactureNumber());
			// New rows start unlinked: 0 for type 1, which getFacturable picks up, and -1 for any
			// other type.
			insert.addValue(table.getColumn(Material_DBTable.SUB_FACTURE_ID, false), (material.getType().getId() == 1) ? 0 : -1);
		Database database = new Database();
			ResultSet rs = database.getInsertResult(insert);
				int id = -1;
				try {
					if (rs.next())
						id = rs.getInt(1);
					rs.close();
				} catch (SQLException e) {
					LogTools.addErrorLog("DB01", e);
				}
		database.close();
		return id;
	}

	/**
	 * SUB_FACTURE_ID follows the type, just as insert does, only while the material is unlinked
	 * (0 or -1). A link set by updateSubFacture is kept.
	 */
	public void update(DBModel model) {
		Material material = (Material) model;
		DBUpdate update = new DBUpdate(table);
			update.addValue(DBUpdate.UPDATE, table.getColumn(Material_DBTable.ACHAT_DATE, false), material.getFacturedDate().getFormattedDate(SDate.FORMAT_EN));
			update.addValue(DBUpdate.UPDATE, table.getColumn(Material_DBTable.TYPE_ID, false), material.getType().getId());
			update.addValue(DBUpdate.UPDATE, table.getColumn(Material_DBTable.MACHINE_ID, false), (material.getType().getId() == 1) ? material.getMachine().getDbId() : 0);
			update.addValue(DBUpdate.UPDATE, table.getColumn(Material_DBTable.PART_FAMILY_ID, false), material.getPartFamily().getId());
			update.addValue(DBUpdate.UPDATE, table.getColumn(Material_DBTable.DESCRIPTION, false), material.getDescription());
			update.addValue(DBUpdate.UPDATE, table.getColumn(Material_DBTable.QUANTITY, false), material.getQuantity());
			update.addValue(DBUpdate.UPDATE, table.getColumn(Material_DBTable.UNIT_PRICE, false), material.getUnitPrice());
			update.addValue(DBUpdate.UPDATE, table.getColumn(Material_DBTable.FOURNISSEUR_ID, false), material.getFournisseur().getDbId());
			update.addValue(DBUpdate.UPDATE, table.getColumn(Material_DBTable.FOURNISSEUR_FACTURE_NUMBER, false), material.getFournisseurFactureNumber());
			update.addValue(DBUpdate.WHERE, table.getColumn(Material_DBTable.MATERIAL_ID, false), material.getDbId());
		// The WHERE also matches the other type's unlinked value, so a type change flips 0 and -1
		// and leaves any other value alone. For example, a row holding 0 that changes to type 2
		// matches SUB_FACTURE_ID = 0 and becomes -1, while a row linked to a sub-facture matches
		// neither value and keeps its link.
		DBUpdate update_sf = new DBUpdate(table);
			update_sf.addValue(DBUpdate.UPDATE, table.getColumn(Material_DBTable.SUB_FACTURE_ID, false), (material.getType().getId() == 1) ? 0 : -1);
			update_sf.addValue(DBUpdate.WHERE, table.getColumn(Material_DBTable.MATERIAL_ID, false), material.getDbId());
			update_sf.addValue(DBUpdate.WHERE, table.getColumn(Material_DBTable.SUB_FACTURE_ID, false), (material.getType().getId() == 1) ? -1 : 0);
		Database database = new Database();
			// The two statements do not depend on each other's result, because update_sf takes the
			// type from the Java object and not from the row.
			database.update(update);
			database.update(update_sf);
		database.close();
	}
	
	/**
	 * Overwrites whatever SUB_FACTURE_ID holds, including -1 or -2, with the sub-facture's id.
	 */
	public void updateSubFacture(Material material, Sub_Facture sub_facture) {
		DBUpdate update = new DBUpdate(table);
			update.addValue(DBUpdate.UPDATE, table.getColumn(Material_DBTable.SUB_FACTURE_ID, false), sub_facture.getDbId());
			update.addValue(DBUpdate.WHERE, table.getColumn(Material_DBTable.MATERIAL_ID, false), material.getDbId());
		Database database = new Database();
			database.update(update);
		database.close();
	}
	/**
	 * Every row linked to sf goes back to 0 whatever its type, so a type 2 row unlinked here holds
	 * 0, not the -1 that insert gives it.
	 */
	public void resetSubFacture(Sub_Facture sf) {
		DBUpdate update = new DBUpdate(table);
			update.addValue(DBUpdate.UPDATE, table.getColumn(Material_DBTable.SUB_FACTURE_ID, false), 0);
			update.addValue(DBUpdate.WHERE, table.getColumn(Material_DBTable.SUB_FACTURE_ID, false), sf.getDbId());
		Database database = new Database();
			database.update(update);
		database.close();
	}

	/**
	 * type 1 writes MARGE and type 2 writes REMISE; any other value adds no column to set.
	 */
	public void updatePercent(int type, Material material, int value) {
		DBUpdate update = new DBUpdate(table);
			if (type == 1)
				update.addValue(DBUpdate.UPDATE, table.getColumn(Material_DBTable.MARGE, false), value);
			else if (type == 2)
				update.addValue(DBUpdate.UPDATE, table.getColumn(Material_DBTable.REMISE, false), value);
			update.addValue(DBUpdate.WHERE, table.getColumn(Material_DBTable.MATERIAL_ID, false), material.getDbId());
		Database database = new Database();
			database.update(update);
		database.close();
	}

}
