/*
 * Holds the tag strings for dossier messages, ten and eleven characters long, so they never
 * collide with the six-character tags in Network_Code.
 */
package org.daltedor.fw.networkssig;

public class Network_SSIG_Code {

	public static String CS_GET_DOSSIER 			= "CSGETDOS00";

	public static String SC_SEND_DOSSIER			= "SCSENDDOS00";
	
	
}
