/*
 * Static connection settings and a debug flag that Database reads on every call.
 */
package org.daltedor.fw.database.common;

public class DBConfig {
	public static String DB_URL = "";
	public static String DB_USERNAME = "";
	public static String DB_PASSWORD = "";
	
	public static boolean DB_DEBUG = false;
}
