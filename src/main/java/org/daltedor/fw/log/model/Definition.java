/*
 * Serializable log-entry kind holding a tag, a message and a level, rendered as tag, " | " and
 * message.
 */
package org.daltedor.fw.log.model;

import java.io.Serializable;

/**
 * A log entry's kind: its tag, its message and its level. A level above LEVEL_COMMON dumps a
 * crash log.
 */
public class Definition implements Serializable {
	private static final long serialVersionUID = -3411915787061962245L;
	
	/**
	 * Levels grow with severity: common 0, warning 1, fatal 2.
	 */
	public static final int LEVEL_COMMON = 0;
	public static final int LEVEL_WARN = 1;
	public static final int LEVEL_FATAL = 2;
	
	private String tag = "";
	private String message = "";
	private int level = LEVEL_COMMON;
	
	public Definition(String tag, String message, int level) {
		this.tag = tag;
		this.message = message;
		this.level = level;
	}
	
	public String getTag() {
		return tag;
	}
	public String getMessage() {
		return message;
	}
	public int getLevel() {
		return level;
	}
	
	@Override
	public String toString() {
		// E.g. tag "DB" and message "timeout" give "DB | timeout"; the level is not shown.
		return tag + " | " + message;
	}
}
