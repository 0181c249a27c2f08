/*
 * Declares a class holding a Definition_DBAO reference, with query-building, ResultSet-mapping,
 * year-and-number lookup, insert and update methods over Dossier models. Every constructor and
 * method body unconditionally throws java.lang.Error. No instance can be created, and none of the
 * methods returns normally. Error bypasses catch (Exception) handlers and propagates to the
 * caller.
 */
package org.daltedor.fw.pupitre.db.dao;

import java.sql.ResultSet;

import org.daltedor.fw.pupitre.model.Dossier;

import unnamed.DBModel;
import unnamed.DBSelect;

public class Dossier_DBAO {

	/**
	 * This field is private and is never assigned in the shown code. Because the constructor
	 * always throws, no live instance exists to hold a value in it.
	 */
	private Definition_DBAO dbao_state;
	
	/**
	 * Always throws java.lang.Error, so the table argument is never stored and no Dossier_DBAO
	 * object results.
	 */
	public Dossier_DBAO(String table) {
		throw new Error("Unresolved compilation problems: \n\tThe import org.daltedor.fw.database.common cannot be resolved\n\tThe import org.daltedor.fw.database.common cannot be resolved\n\tThe import org.daltedor.fw.database.model.DBModel cannot be resolved\n\tThe import org.daltedor.fw.database.query cannot be resolved\n\tThe import org.daltedor.fw.database.query cannot be resolved\n\tDBAO cannot be resolved to a type\n\tDBSelect cannot be resolved to a type\n\tDBSelect cannot be resolved to a type\n\tDBWhere cannot be resolved to a type\n\ttable cannot be resolved or is not a field\n\tDBWhere cannot be resolved to a variable\n\tThe method getTable() is undefined for the type Definition_DBAO\n\tDBWhere cannot be resolved to a type\n\tThe method getTable() is undefined for the type Definition_DBAO\n\tDBWhere cannot be resolved to a variable\n\tThe method getModelWithChild(ResultSet) of type Dossier_DBAO must override or implement a supertype method\n\ttable cannot be resolved or is not a field\n\ttable cannot be resolved or is not a field\n\ttable cannot be resolved or is not a field\n\ttable cannot be resolved or is not a field\n\ttable cannot be resolved or is not a field\n\ttable cannot be resolved or is not a field\n\ttable cannot be resolved or is not a field\n\ttable cannot be resolved or is not a field\n\ttable cannot be resolved or is not a field\n\ttable cannot be resolved or is not a field\n\ttable cannot be resolved or is not a field\n\ttable cannot be resolved or is not a field\n\ttable cannot be resolved or is not a field\n\ttable cannot be resolved or is not a field\n\tDBSelect cannot be resolved to a type\n\tThe method getQueryWithChild(DBSelect) from the type Dossier_DBAO refers to the missing type DBSelect\n\tDBWhere cannot be resolved to a type\n\ttable cannot be resolved or is not a field\n\tDBWhere cannot be resolved to a variable\n\tDBWhere cannot be resolved to a type\n\ttable cannot be resolved or is not a field\n\tDBWhere cannot be resolved to a variable\n\tDatabase cannot be resolved to a type\n\tDatabase cannot be resolved to a type\n\tDBModel cannot be resolved to a type\n\tThe method getModel(ResultSet) of type Dossier_DBAO must override or implement a supertype method\n\ttable cannot be resolved or is not a field\n\ttable cannot be resolved or is not a field\n\ttable cannot be resolved or is not a field\n\ttable cannot be resolved or is not a field\n\ttable cannot be resolved or is not a field\n\ttable cannot be resolved or is not a field\n\ttable cannot be resolved or is not a field\n\ttable cannot be resolved or is not a field\n\ttable cannot be resolved or is not a field\n\ttable cannot be resolved or is not a field\n\ttable cannot be resolved or is not a field\n\ttable cannot be resolved or is not a field\n\ttable cannot be resolved or is not a field\n\ttable cannot be resolved or is not a field\n\tDBModel cannot be resolved to a type\n\tDBModel cannot be resolved to a type\n");
	}
	
	/**
	 * Always throws java.lang.Error and never returns the select passed in or a new one. A null
	 * select behaves the same way.
	 */
	public DBSelect getQueryWithChild(DBSelect select) {
		throw new Error("Unresolved compilation problems: \n\tDBSelect cannot be resolved to a type\n\tDBSelect cannot be resolved to a type\n\tDBWhere cannot be resolved to a type\n\ttable cannot be resolved or is not a field\n\tDBWhere cannot be resolved to a variable\n\tThe method getTable() is undefined for the type Definition_DBAO\n\tDBWhere cannot be resolved to a type\n\tThe method getTable() is undefined for the type Definition_DBAO\n\tDBWhere cannot be resolved to a variable\n");
	}

	/**
	 * Always throws java.lang.Error without reading any column of db, so no Dossier is built.
	 */
	public Dossier getModelWithChild(ResultSet db) {
		throw new Error("Unresolved compilation problems: \n\tThe method getModelWithChild(ResultSet) of type Dossier_DBAO must override or implement a supertype method\n\ttable cannot be resolved or is not a field\n\ttable cannot be resolved or is not a field\n\ttable cannot be resolved or is not a field\n\ttable cannot be resolved or is not a field\n\ttable cannot be resolved or is not a field\n\ttable cannot be resolved or is not a field\n\ttable cannot be resolved or is not a field\n\ttable cannot be resolved or is not a field\n\ttable cannot be resolved or is not a field\n\ttable cannot be resolved or is not a field\n\ttable cannot be resolved or is not a field\n\ttable cannot be resolved or is not a field\n\ttable cannot be resolved or is not a field\n\ttable cannot be resolved or is not a field\n");
	}

	/**
	 * Always throws java.lang.Error, for any year and number strings, including null or empty
	 * ones.
	 */
	public Dossier getWithYearAndNumber(String year, String number) {
		throw new Error("Unresolved compilation problems: \n\tDBSelect cannot be resolved to a type\n\tThe method getQueryWithChild(DBSelect) from the type Dossier_DBAO refers to the missing type DBSelect\n\tDBWhere cannot be resolved to a type\n\ttable cannot be resolved or is not a field\n\tDBWhere cannot be resolved to a variable\n\tDBWhere cannot be resolved to a type\n\ttable cannot be resolved or is not a field\n\tDBWhere cannot be resolved to a variable\n\tDatabase cannot be resolved to a type\n\tDatabase cannot be resolved to a type\n");
	}

	/**
	 * Always throws java.lang.Error and never reads db2.
	 */
	public DBModel getModel(ResultSet db2) {
		throw new Error("Unresolved compilation problems: \n\tDBModel cannot be resolved to a type\n\tThe method getModel(ResultSet) of type Dossier_DBAO must override or implement a supertype method\n\ttable cannot be resolved or is not a field\n\ttable cannot be resolved or is not a field\n\ttable cannot be resolved or is not a field\n\ttable cannot be resolved or is not a field\n\ttable cannot be resolved or is not a field\n\ttable cannot be resolved or is not a field\n\ttable cannot be resolved or is not a field\n\ttable cannot be resolved or is not a field\n\ttable cannot be resolved or is not a field\n\ttable cannot be resolved or is not a field\n\ttable cannot be resolved or is not a field\n\ttable cannot be resolved or is not a field\n\ttable cannot be resolved or is not a field\n\ttable cannot be resolved or is not a field\n");
	}

	/**
	 * Always throws java.lang.Error, so no int result is ever returned.
	 */
	public int insert(DBModel base){
		throw new Error("Unresolved compilation problem: \n\tDBModel cannot be resolved to a type\n");
	}

	/**
	 * Always throws java.lang.Error, whatever base is passed.
	 */
	public void update(DBModel base) {
		throw new Error("Unresolved compilation problem: \n\tDBModel cannot be resolved to a type\n");
	}
}
