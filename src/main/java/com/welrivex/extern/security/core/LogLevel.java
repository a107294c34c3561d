/*
 * Maps four log levels to the ints 0 to 3 and back. getEnum scans values() and returns null when
 * nothing matches, for example getEnum(4).
 */
package com.welrivex.extern.security.core;

/**
 * 定制日志等级
 *
 */
public enum LogLevel {
	DANGER(0), SERIOUS(1), COMMONLY(2), PROMPT(3);

	private int value = 0;

	private LogLevel(int value) {
		this.value = value;
	}

	@Override
	public String toString() {
		// Prints the name with its number, for example SERIOUS(1).
		return super.toString() + "(" + this.value + ")";
	}

	public int getValue() {
		return this.value;
	}

	public static LogLevel getEnum(int value) {
		LogLevel resultEnum = null;
		LogLevel[] enumAry = LogLevel.values();
		for (int i = 0; i < enumAry.length; ++i) {
			if (enumAry[i].getValue() == value) {
				resultEnum = enumAry[i];
				break;
			}
		}
		return resultEnum;
	}
}
