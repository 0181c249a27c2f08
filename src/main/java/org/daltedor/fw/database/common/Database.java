/*
 * Runs SQL text from the query builders over JDBC, opening a new DriverManager connection on each
 * call with the DBConfig settings. The connection, statement and result set live in fields so that
 * select and insert can return a live ResultSet. The caller must read that set before calling
 * close, which releases everything the instance holds. Select, delete and update close earlier
 * resources first.
 */
package org.daltedor.fw.database.common;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.daltedor.fw.database.query.DBDelete;
import org.daltedor.fw.database.query.DBInsert;
import org.daltedor.fw.database.query.DBSelect;
import org.daltedor.fw.database.query.DBUnion;
import org.daltedor.fw.database.query.DBUpdate;
import org.daltedor.fw.log.common.LogTools;

public class Database implements Serializable {
	
	private static final long serialVersionUID = -1595848070284735242L;
	
	private Connection connection = null;
	private Statement statement = null;
	private PreparedStatement prepared_statement = null;
	private ResultSet result_set = null;
	
	/**
	 * Logs and returns null when the connection cannot be opened.
	 */
	public Connection getConnection() {
		try {
			return DriverManager.getConnection(DBConfig.DB_URL, DBConfig.DB_USERNAME, DBConfig.DB_PASSWORD);
		} catch (SQLException e) {
			LogTools.addErrorLog("DB00", e);
		}
		return null;
	}
	
	public ResultSet getSelectResult(DBSelect query){
		close();
		connection = getConnection();
		try {
			statement = connection.createStatement();
			// Timing covers execution only and prints only when DB_DEBUG is set.
			long before = System.currentTimeMillis();
			result_set = statement.executeQuery(query.getQuery());
			long after = System.currentTimeMillis();
			if (DBConfig.DB_DEBUG) System.out.println("Durée d'exécution : "+(after - before)+" ms");
		} catch (SQLException e) {
			LogTools.addErrorLog("DB01", e);
			// On failure the select returns null rather than an earlier result.
			result_set = null;
		}
		return result_set;
	}
	
	/**
	 * Unlike getSelectResult, this closes nothing first and leaves result_set as it was on
	 * failure, so an error returns whatever the field held before.
	 */
	public ResultSet getUnionResult(DBUnion query) {
		connection = getConnection();
		try {
			statement = connection.createStatement();
			long before = System.currentTimeMillis();
			result_set = statement.executeQuery(query.getQuery());
			long after = System.currentTimeMillis();
			if (DBConfig.DB_DEBUG) System.out.println("Durée d'exécution : "+(after - before)+" ms");
		} catch (SQLException e) {
			LogTools.addErrorLog("DB01", e);
		}
		return result_set;
	}
	
	public ResultSet getInsertResult(DBInsert query){
		connection = getConnection();
		try {
			long before = System.currentTimeMillis();
			// RETURN_GENERATED_KEYS makes getGeneratedKeys return the generated keys of the
			// inserted row, which is what the returned set holds.
			prepared_statement = connection.prepareStatement(query.getQuery(),Statement.RETURN_GENERATED_KEYS);
			prepared_statement.executeUpdate();
			long after = System.currentTimeMillis();
			if (DBConfig.DB_DEBUG) System.out.println("Durée d'exécution : "+(after - before)+" ms");
			result_set = prepared_statement.getGeneratedKeys();
		} catch (SQLException e) {
			LogTools.addErrorLog("DB01", e);
		}
		return result_set;
	}
	
	public void delete(DBDelete query){
		close();
		connection = getConnection();
		try {
			long before = System.currentTimeMillis();
			prepared_statement = connection.prepareStatement(query.getQuery());
			prepared_statement.executeUpdate();
			long after = System.currentTimeMillis();
			// Delete and update timings print regardless of DB_DEBUG.
			System.out.println("Durée d'exécution : "+(after - before)+" ms");
		} catch (SQLException e) {
			LogTools.addErrorLog("DB03", e);
		}
	}
	
	public void update(DBUpdate query){
		close();
		connection = getConnection();
		try {
			long before = System.currentTimeMillis();
			prepared_statement = connection.prepareStatement(query.getQuery());
			prepared_statement.executeUpdate();
			long after = System.currentTimeMillis();
			System.out.println("Durée d'exécution : "+(after - before)+" ms");
		} catch (SQLException e) {
			LogTools.addErrorLog("DB03", e);
		}
	}
	
	/**
	 * The connection closes first, then the result set and the statements. The first SQLException
	 * skips the remaining closes and is only logged.
	 */
	public void close() {
		try {
			if (connection != null) connection.close();
			if (result_set != null) result_set.close();
			if (statement != null) statement.close();
			if (prepared_statement != null) prepared_statement.close();
		} catch (SQLException e) {
			LogTools.addErrorLog("DB99", e);
		}
	}
}
