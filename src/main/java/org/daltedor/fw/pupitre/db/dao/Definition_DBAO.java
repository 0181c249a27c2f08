/*
 * Declares shared static String fields, a constructor taking a table name, and lookup,
 * ResultSet-mapping, insert and update methods over Definition models. Every constructor and
 * method body unconditionally throws java.lang.Error. No instance can ever be built, and no method
 * returns normally. Error is not an Exception, so a catch of Exception around these calls does not
 * intercept it.
 */
package org.daltedor.fw.pupitre.db.dao;

import java.sql.ResultSet;
import java.util.List;

import org.daltedor.fw.pupitre.model.Definition;

import unnamed.DBModel;

public class Definition_DBAO {

	/**
	 * These fields are public, static and non-final, so they are shared across the whole program.
	 * Each starts as null until some code assigns it.
	 */
	public static String BUSINESS;
	public static String CLIENT_FEELING_STATE;
	public static String CLIENT_PAYMENT_STATE;
	public static String CIVILITY;
	public static String FAMILY_ZONES;
	public static String STATES;
	public static String STATES_RDC;
	public static String GRANT;
	public static String SOC_SHORT_NAME;
	public static String SOC_NAME;
	
	/**
	 * Always throws java.lang.Error, so any new Definition_DBAO(...) expression ends abruptly and
	 * yields no object.
	 */
	public Definition_DBAO(final String table) {
		throw new Error("Unresolved compilation problems: \n\tThe type org.daltedor.fw.database.model.DBModel cannot be resolved. It is indirectly referenced from required .class files\n\tThe import org.daltedor.fw.database cannot be resolved\n\tThe import org.daltedor.fw.database cannot be resolved\n\tThe import org.daltedor.fw.database cannot be resolved\n\tThe import org.daltedor.fw.database cannot be resolved\n\tThe import org.daltedor.fw.database cannot be resolved\n\tThe import org.daltedor.fw.database cannot be resolved\n\tDBAO cannot be resolved to a type\n\tDBSelect cannot be resolved to a type\n\tThe method getQueryWithChild(null) is undefined for the type Definition_DBAO\n\tDBOrderBy cannot be resolved to a type\n\ttable cannot be resolved or is not a field\n\ttable cannot be resolved or is not a field\n\tDBOrderBy cannot be resolved to a variable\n\tDBWhere cannot be resolved to a type\n\ttable cannot be resolved or is not a field\n\tDBWhere cannot be resolved to a variable\n\tDatabase cannot be resolved to a type\n\tDatabase cannot be resolved to a type\n\tDBSelect cannot be resolved to a type\n\tThe method getQueryWithChild(null) is undefined for the type Definition_DBAO\n\tDBWhere cannot be resolved to a type\n\ttable cannot be resolved or is not a field\n\tDBWhere cannot be resolved to a variable\n\tDBWhere cannot be resolved to a type\n\ttable cannot be resolved or is not a field\n\tDBWhere cannot be resolved to a variable\n\tDatabase cannot be resolved to a type\n\tDatabase cannot be resolved to a type\n\tThe method getModelWithChild(ResultSet) of type Definition_DBAO must override or implement a supertype method\n\ttable cannot be resolved or is not a field\n\tCOLUMN_PRIMARY cannot be resolved or is not a field\n\ttable cannot be resolved or is not a field\n\ttable cannot be resolved or is not a field\n\ttable cannot be resolved or is not a field\n\tDBModel cannot be resolved to a type\n\tThe method getModel(ResultSet) of type Definition_DBAO must override or implement a supertype method\n\tDBModel cannot be resolved to a type\n\tDBModel cannot be resolved to a type\n");
	}

	/**
	 * Always throws java.lang.Error before doing anything with family. Callers never receive a
	 * List, empty or otherwise.
	 */
	public List<Definition> getAllWithFamily(String family) {
		throw new Error("Unresolved compilation problems: \n\tDBSelect cannot be resolved to a type\n\tThe method getQueryWithChild(null) is undefined for the type Definition_DBAO\n\tDBOrderBy cannot be resolved to a type\n\ttable cannot be resolved or is not a field\n\ttable cannot be resolved or is not a field\n\tDBOrderBy cannot be resolved to a variable\n\tDBWhere cannot be resolved to a type\n\ttable cannot be resolved or is not a field\n\tDBWhere cannot be resolved to a variable\n\tDatabase cannot be resolved to a type\n\tDatabase cannot be resolved to a type\n");
	}

	/**
	 * Always throws java.lang.Error, so the family and definition arguments are never examined and
	 * no Definition comes back.
	 */
	public Definition getWithFamily(String family, int definition) {
		throw new Error("Unresolved compilation problems: \n\tDBSelect cannot be resolved to a type\n\tThe method getQueryWithChild(null) is undefined for the type Definition_DBAO\n\tDBWhere cannot be resolved to a type\n\ttable cannot be resolved or is not a field\n\tDBWhere cannot be resolved to a variable\n\tDBWhere cannot be resolved to a type\n\ttable cannot be resolved or is not a field\n\tDBWhere cannot be resolved to a variable\n\tDatabase cannot be resolved to a type\n\tDatabase cannot be resolved to a type\n");
	}

	/**
	 * Always throws java.lang.Error and never reads from resultSet. The cursor position of the
	 * ResultSet is therefore left unchanged.
	 */
	public Definition getModelWithChild(ResultSet resultSet) {
		throw new Error("Unresolved compilation problems: \n\tThe method getModelWithChild(ResultSet) of type Definition_DBAO must override or implement a supertype method\n\ttable cannot be resolved or is not a field\n\tCOLUMN_PRIMARY cannot be resolved or is not a field\n\ttable cannot be resolved or is not a field\n\ttable cannot be resolved or is not a field\n\ttable cannot be resolved or is not a field\n");
	}

	/**
	 * Always throws java.lang.Error and never touches db2.
	 */
	public DBModel getModel(ResultSet db2) {
		throw new Error("Unresolved compilation problems: \n\tDBModel cannot be resolved to a type\n\tThe method getModel(ResultSet) of type Definition_DBAO must override or implement a supertype method\n");
	}

	/**
	 * Always throws java.lang.Error, so no int result is ever produced for any base value,
	 * including null.
	 */
	public int insert(DBModel base) {
		throw new Error("Unresolved compilation problem: \n\tDBModel cannot be resolved to a type\n");
	}
	
	/**
	 * Always throws java.lang.Error, whatever model is passed.
	 */
	public void update(DBModel model) {
		throw new Error("Unresolved compilation problem: \n\tDBModel cannot be resolved to a type\n");
	}
	
}
