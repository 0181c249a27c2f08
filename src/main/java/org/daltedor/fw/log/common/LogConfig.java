/*
 * Static logging settings: the crash callback, the application name and the log directory under
 * APPDATA.
 */
package org.daltedor.fw.log.common;

import org.daltedor.fw.log.implement.LogInterface;

public class LogConfig {
	public static LogInterface log_interface = null;
	
	public static String log_app_name = "";
	public static String log_directory = System.getenv("APPDATA") + "\\SIG\\LOGS\\";
}
