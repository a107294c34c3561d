/*
 * Holds one operation-log record: who acted, from which terminal, when it began and ended, the
 * outcome and any error text, tagged with system type, interface type, level and source app. Its
 * identity is the pair of app ID and serial number alone, so equals and hashCode agree on those
 * two fields and ignore all others. It is the argument type of addOperationInfo and
 * updateOperationInfo in IWebSvrSecurity. Integer and enum fields start as null, and string fields
 * start as empty text.
 */
package com.welrivex.extern.security.core;

public class OperationLogInfo {
	/**
	 * One half of the identity used by equals and hashCode. Null is allowed and equals another
	 * null.
	 */
	private Integer integerSerialNo = null;// 序号
	private SysType systemType = null;// 允许用户访问系统分类标识
	private InterfaceType interfaceType = null;// 接口类型
	/**
	 * The other half of the identity. Changing it or the serial number while the object sits in a
	 * hash-based collection leaves it filed under a stale hash.
	 */
	private Integer integerAppID = null; // 来源应用ID
	private LogLevel logLevel = null;// 日志等级
	/**
	 * String fields start as "" so callers read empty text until a setter runs. The setters store
	 * null as given.
	 */
	private String strUserName = "";// 用户名
	private String strTerminal = "";// 操作终端
	private String strBeginLogTime = "";// 开始操作时间
	private String strEndLogTime = "";// 结束操作时间
	private String strOperateName = "";// 操作名称
	private OperResult operateResult = null;// 操作结果
	private String strOperateResultDesc = "";// 操作结果描述
	private String strErrorInfo = "";// 错误信息

	public OperationLogInfo() {

	}

	@Override
	public String toString() {
		// Lists every field, with the result description appearing under the label strOperateDesc.
		return "OperationLogInfo [integerSerialNo=" + integerSerialNo
				+ ", systemType=" + systemType + ", interfaceType="
				+ interfaceType + ", integerAppID=" + integerAppID
				+ ", logLevel=" + logLevel + ", strUserName=" + strUserName
				+ ", strTerminal=" + strTerminal + ", strBeginLogTime="
				+ strBeginLogTime + ", strEndLogTime=" + strEndLogTime
				+ ", strOperateName=" + strOperateName + ", operateResult="
				+ operateResult + ", strOperateDesc="
				+ strOperateResultDesc + ", strErrorInfo="
				+ strErrorInfo + "]";
	}

	/**
	 * Mixes app ID and serial number, the fields that equals compares, with multiplier 31; a null
	 * field adds 0. With both null the hash is 31^2 = 961. Large IDs wrap on int overflow.
	 */
	public int hashCode() {
		return getHashCode();
	}

	private int getHashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((integerAppID == null) ? 0 : integerAppID.intValue());
		result = prime * result + ((integerSerialNo == null) ? 0 : integerSerialNo.intValue());
		return result;
	}

	/**
	 * Two objects are equal when both pass instanceof OperationLogInfo (subclasses included) and
	 * their app ID and serial number match, each compared null-safely.
	 */
	public boolean equals(Object obj) {
		// self check
		if (this == obj) {
			return true;
		}
		// null check
		if (null == obj) {
			return false;
		}
		// type check and cast
		if (!(obj instanceof OperationLogInfo)) {
			return false;
		}
		OperationLogInfo otherObj = (OperationLogInfo) obj;
		return equalsOtherFields(otherObj);
	}

	/**
	 * Two null app IDs count as equal, but a null on one side only fails. Example: app 5 with
	 * serial null against app 5 with serial null is equal even when the user names differ.
	 */
	private boolean equalsOtherFields(OperationLogInfo other) {
		if (null == this.integerAppID) {
			if (null != other.integerAppID) {
				return false;
			}
		} else if (!this.integerAppID.equals(other.integerAppID)) {
			return false;
		}

		if (null == this.integerSerialNo) {
			if (null != other.integerSerialNo) {
				return false;
			}
		} else if (!this.integerSerialNo.equals(other.integerSerialNo)) {
			return false;
		}

		return true;
	}

	/**
	 * Accessor for integerSerialNo under the name Sno. Setting it changes hashCode.
	 */
	public Integer getIntegerSno() {
		return integerSerialNo;
	}

	public void setIntegerSno(Integer integerSno) {
		this.integerSerialNo = integerSno;
	}

	public SysType getSystemType() {
		return systemType;
	}

	public void setSystemType(SysType systemType) {
		this.systemType = systemType;
	}

	public InterfaceType getInterfaceType() {
		return interfaceType;
	}

	public void setInterfaceType(InterfaceType interfaceType) {
		this.interfaceType = interfaceType;
	}

	public Integer getIntegerAppID() {
		return integerAppID;
	}

	public void setIntegerAppID(Integer integerAppID) {
		this.integerAppID = integerAppID;
	}

	public String getStrUserName() {
		return strUserName;
	}

	public void setStrUserName(String strUserName) {
		this.strUserName = strUserName;
	}

	public String getStrTerminal() {
		return strTerminal;
	}

	public void setStrTerminal(String strTerminal) {
		this.strTerminal = strTerminal;
	}

	public String getStrBeginLogTime() {
		return strBeginLogTime;
	}

	public void setStrBeginLogTime(String strBeginLogTime) {
		this.strBeginLogTime = strBeginLogTime;
	}

	public String getStrEndLogTime() {
		return strEndLogTime;
	}

	public void setStrEndLogTime(String strEndLogTime) {
		this.strEndLogTime = strEndLogTime;
	}

	public String getStrOperateName() {
		return strOperateName;
	}

	public void setStrOperateName(String strOperateName) {
		this.strOperateName = strOperateName;
	}

	public OperResult getOperateResult() {
		return operateResult;
	}

	public void setOperateResult(OperResult operateResult) {
		this.operateResult = operateResult;
	}

	public String getStrOperateResultDesc() {
		return strOperateResultDesc;
	}

	public void setStrOperateResultDesc(String strOperateResultDesc) {
		this.strOperateResultDesc = strOperateResultDesc;
	}

	public String getStrErrorInfo() {
		return strErrorInfo;
	}

	public void setStrErrorInfo(String strErrorInfo) {
		this.strErrorInfo = strErrorInfo;
	}

	public LogLevel getLogLevel() {
		return logLevel;
	}

	public void setLogLevel(LogLevel logLevel) {
		this.logLevel = logLevel;
	}

	
}
