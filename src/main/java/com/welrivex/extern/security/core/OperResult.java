/*
 * Maps operation outcomes to ints (SUCCESS 0, FAILED 1, UNFINISHED -1) and back. getEnum scans all
 * constants and returns null for any other value, for example 2.
 */
package com.welrivex.extern.security.core;

/**
 * 操作结果
 *
 */
public enum OperResult {
	/** 成功 */
	SUCCESS(0),
	/** 失败 */
	FAILED(1),
	/** 尚未处理完 */
	UNFINISHED(-1);

	private int value = 0;

	private OperResult(int value) {
		this.value = value;
	}

	@Override
	public String toString() {
		// Renders, for example, UNFINISHED(-1).
		return super.toString() + "(" + this.value + ")";
	}

	public int getValue() {
		return this.value;
	}

	public static OperResult getEnum(int value) {
		OperResult resultEnum = null;
		OperResult[] enumAry = OperResult.values();
		for (int i = 0; i < enumAry.length; ++i) {
			if (enumAry[i].getValue() == value) {
				resultEnum = enumAry[i];
				break;
			}
		}
		return resultEnum;
	}
}
