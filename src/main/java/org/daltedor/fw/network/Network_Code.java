/*
 * Holds the tag strings that label Network_Message instances, plus one integer constant. Most tags
 * are six characters: a two-letter prefix, a two-letter family and a two-digit variant.
 */
package org.daltedor.fw.network;

public class Network_Code {
	
	/**
	 * These fields are static but not final, so any code may reassign them at runtime, and every
	 * later reader then sees the new value.
	 */
	public static String CS_IS_MAINTENANCE		= "CSMT00";
	public static String CS_GET_VERSION			= "CSVR00";
	public static String CS_USER_CONNECTION		= "CSUC00";
	
	public static String SC_MAINTENANCE_OFF		= "SCMT00";
	public static String SC_MAINTENANCE_ON		= "SCMT01";
	
	/**
	 * The three tags in this family differ only in their last two digits, so a comparison must use
	 * the full string and not a prefix.
	 */
	public static String SC_NO_NEW_VERSION		= "SCVR00";
	public static String SC_NEW_VERSION_OP		= "SCVR01";
	public static String SC_NEW_VERSION_OB		= "SCVR02";
	
	public static String SC_ACCOUNT_NOT_FOUND	= "SCAC00";
	public static String SC_ACCOUNT_FOUND		= "SCAC01";
	
	/**
	 * This value fills the six-character width with an underscore instead of digits, unlike the
	 * other tags.
	 */
	public static String SC_ACK					= "SCACK_";
	
	public static String ERR_OPENING_PROTOCOL	= "SCER00";
	
	/**
	 * This value is an int, not a String, so it cannot be used as a message tag.
	 */
	public static int EOT 						= 4;
}
