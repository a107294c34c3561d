package com.welrivex.extern.security.core;

/**	
 * @Desc : 接口类别
 */
public enum InterfaceType {
	/** 0 WebUI接口 */
	WEBUI(0), 
	/** 1 Rest接口 */
	APP(1);

	/** 整型值 */
	private int value = 0;

	/**
	 * 构造函数
	 * @param value
	 */
	private InterfaceType(int value) {
		// Each constant keeps a fixed int code: WEBUI is 0 and APP is 1.
		this.value = value;
	}

	@Override
	public String toString() {
		// Prints name and code, e.g. "APP(1)".
		return super.toString() + "(" + value + ")";
	}

	/**
	 * 获取该枚举相应的值
	 * @param value 
	 */
	public int getValue() {
		return value;
	}

	/**
	 * 由值获取该枚举对应的实例对象
	 * @param value 的整型值
	 * @return value由其他系统取到值
	 */
	public static InterfaceType getEnum(int value) {
	    // Linear scan; returns null when no constant has the given code, e.g. getEnum(2).
	    InterfaceType resultEnum = null;
		InterfaceType[] enumAry = values();
		for (int i = 0; i < enumAry.length; ++i) {
			if (enumAry[i].getValue() == value) {
				resultEnum = enumAry[i];
				break;
			}
		}
		return resultEnum;
	}
}
