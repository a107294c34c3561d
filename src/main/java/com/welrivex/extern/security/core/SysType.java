package com.welrivex.extern.security.core;

/**
 * 用户访问的系统分类 
 * 
 */
public enum SysType {
	/** 0 WebUI接口 */
	WEBUI(0),
	/** 1 Rest接口 */
	APP(1);

	/** 整型值 */
	private int value = 0;

	/**
	 * 构造函数
	 * 
	 * @param value
	 */
	private SysType(int value) {
		// Same names and codes as InterfaceType but a separate type; the two are not
		// interchangeable.
		this.value = value;
	}

	@Override
	public String toString() {
		// Prints name and code, e.g. "WEBUI(0)".
		return super.toString() + "(" + this.value + ")";
	}

	/**
	 * 获取该枚举相应的值
	 * 
	 * @return
	 */
	public int getValue() {
		return this.value;
	}

	/**
	 * 由值获取该枚举对应的实例对象
	 * 
	 * @param value
	 *            枚举值: SysType.getEnum(1)
	 * @return 枚举实例
	 */
	public static SysType getEnum(int value) {
		// Returns null when no constant matches, e.g. getEnum(5).
		SysType resultEnum = null;
		SysType[] enumAry = SysType.values();
		for (int i = 0; i < enumAry.length; ++i) {
			if (enumAry[i].getValue() == value) {
				resultEnum = enumAry[i];
				break;
			}
		}
		return resultEnum;
	}

}
