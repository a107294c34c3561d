/*
 * Stand-in for the product platform class com.welrivex.extern.log.EcmLogLevel: the log4j level
 * NOTICE, between WARN and INFO.
 */
package com.welrivex.extern.log;

import org.apache.log4j.Level;

public class EcmLogLevel extends Level {
	private static final long serialVersionUID = 1L;

	public static final int NOTICE_INT = (Level.WARN_INT + Level.INFO_INT) / 2;

	public static final Level NOTICE_LEVEL = new EcmLogLevel(NOTICE_INT, "NOTICE", 5);

	protected EcmLogLevel(int level, String levelStr, int syslogEquivalent) {
		super(level, levelStr, syslogEquivalent);
	}
}
