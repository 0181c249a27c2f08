/*
 * Checks the exact SQL text that DBSelect, DBInsert and DBUpdate produce from table objects,
 * columns and values. Tables appear in the FROM clause as their schema-qualified names followed by
 * their aliases. Joins are written first in the WHERE clause, ahead of the conditions. Strings are
 * double-quoted, with backslash escapes for quotes and backslashes, and a select with no condition
 * still ends in a WHERE clause.
 */
package org.daltedor.fw.database.query;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;

import org.daltedor.fw.database.common.DBOrderBy;
import org.daltedor.fw.db.corrida.table.Facture_DBTable;
import org.daltedor.fw.db.corrida.table.Payment_DBTable;
import org.junit.jupiter.api.Test;

/** The SQL that every DAO composes through DBSelect, DBWhere, DBInsert and DBUpdate. */
class DBQueryTest {

	@Test
	void selectJoinsWhereAndOrderAsTheDaosComposeThem() {
		Payment_DBTable pay = new Payment_DBTable("pay");
		// A second alias, pay_f, lets the join name both tables apart.
		Facture_DBTable fac = new Facture_DBTable("pay_f");
		DBSelect select = new DBSelect();
		select.addSelect(pay);
		select.addFrom(pay);
		select.addSelect(fac);
		select.addFrom(fac);
		select.addJoin(pay, Payment_DBTable.FACTURE_ID, fac, Facture_DBTable.FACTURE_ID);
		select.addWhere(new DBWhere(pay, Payment_DBTable.AMOUNT, DBWhere.SUP_EQUAL, 10.5));
		select.addWhere(new DBWhere(pay, Payment_DBTable.OBSERVATION, DBWhere.EQUAL, "dit \"oui\""));
		select.addOrderBy(new DBOrderBy(pay, Payment_DBTable.DATE, DBOrderBy.DESC));

		// Each condition has two spaces before its operator; the join comes first, then the
		// conditions in the order added, joined with AND.
		assertEquals("SELECT pay.*, pay_f.* FROM pupitre.corrida_payments pay, pupitre.corrida_factures pay_f"
				+ " WHERE pay.FACTURE_ID  = pay_f.FACTURE_ID AND pay.AMOUNT  >= 10.5"
				+ " AND pay.OBSERVATION  = \"dit \\\"oui\\\"\" ORDER BY pay.DATE DESC", select.getQuery());
	}

	@Test
	void selectWithoutConditionKeepsAValidWhere() {
		DBSelect select = new DBSelect();
		Payment_DBTable pay = new Payment_DBTable("pay");
		select.addSelect(pay);
		select.addFrom(pay);
		// With no join or condition the clause becomes WHERE 1, so the query still ends in a
		// WHERE.
		assertEquals("SELECT pay.* FROM pupitre.corrida_payments pay WHERE 1", select.getQuery());
	}

	@Test
	void insertAndUpdateQuoteTheirValues() {
		Payment_DBTable pay = new Payment_DBTable("pay");
		DBInsert insert = new DBInsert(pay);
		insert.addValue(pay.getColumn(Payment_DBTable.AMOUNT, false), 12.5);
		insert.addValue(pay.getColumn(Payment_DBTable.OBSERVATION, false), "a\\b");
		// 10 x 86400000 ms is ten days after the epoch, which the insert writes as the quoted date
		// 1970-01-11.
		insert.addValue(pay.getColumn(Payment_DBTable.DATE, false), new Date(10L * 86400000L), false);
		String sql = insert.getQuery();
		assertTrue(sql.startsWith("INSERT INTO pupitre.corrida_payments("), sql);
		// The single backslash in the observation is doubled inside the double quotes.
		assertTrue(sql.contains("12.5") && sql.contains("\"a\\\\b\"") && sql.contains("\"1970-01-11\""), sql);

		DBUpdate update = new DBUpdate(pay);
		update.addValue(DBUpdate.UPDATE, pay.getColumn(Payment_DBTable.AMOUNT, false), 3);
		update.addValue(DBUpdate.WHERE, pay.getColumn(Payment_DBTable.PAYMENT_ID, false), 7);
		// UPDATE uses bare column names with no alias and ends with a semicolon; numbers are not
		// quoted.
		assertEquals("UPDATE pupitre.corrida_payments SET AMOUNT = 3 WHERE PAYMENT_ID = 7;", update.getQuery());
	}
}
