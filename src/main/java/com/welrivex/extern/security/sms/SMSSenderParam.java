/*
 * One shared instance holds the settings for binding to an SMSC and submitting messages. fillSmsc
 * copies them from a map of column name to value, and the getters hand them out, with fixed values
 * for the settings no column sets. The type of number and numbering plan read from the row serve
 * the bind, the source and the destination address alike, and the system type is also returned as
 * the service type.
 */
package com.welrivex.extern.security.sms;

import java.util.Map;

import org.jsmpp.bean.BindType;
import org.jsmpp.bean.DataCoding;
import org.jsmpp.bean.DataCodings;
import org.jsmpp.bean.NumberingPlanIndicator;
import org.jsmpp.bean.TypeOfNumber;

/**
 * The SMPP settings of the SMSC, filled from a PMS.CFG_SMSC row before each message.
 * 
 */
public final class SMSSenderParam
{
	/**
	 * Created eagerly when the class loads, so getInstance never returns null.
	 */
	private static SMSSenderParam smsSenderParam = new SMSSenderParam();

	private String host;
	private int port;
	private String systemId;
	private String password;
	private String sourceAddr;
	private String systemType;
	/**
	 * Milliseconds the sender thread sleeps between two looks at its queue (SMSC_FREQ).
	 */
	private long sleepTime = 1000;
	/**
	 * These defaults hold until a row gives a value; once set, a later row with that column null
	 * keeps the earlier value rather than the default.
	 */
	private TypeOfNumber addrTon = TypeOfNumber.UNKNOWN;
	private NumberingPlanIndicator addrNpi = NumberingPlanIndicator.UNKNOWN;
	private DataCoding dataCoding = DataCodings.ZERO;

	private SMSSenderParam()
	{
	}

	public static SMSSenderParam getInstance()
	{
		return smsSenderParam;
	}

	/**
	 * @param row the columns SMSC_IP, SMSC_PORT, SYSTEM_ID, SYSTEM_PASS, SOURCE_ADDR, SYSTEM_TYPE,
	 *            SMSC_FREQ, SMSC_TON, SMSC_NPI and DATA_CODING of PMS.CFG_SMSC
	 */
	public synchronized void fillSmsc(Map<String, Object> row)
	{
		host = text(row, "SMSC_IP");
		// SMSC_PORT is required: a missing or non-numeric value makes parseInt throw, after the
		// host has already been replaced.
		port = Integer.parseInt(text(row, "SMSC_PORT"));
		systemId = text(row, "SYSTEM_ID");
		password = text(row, "SYSTEM_PASS");
		sourceAddr = text(row, "SOURCE_ADDR");
		systemType = text(row, "SYSTEM_TYPE");
		// The optional columns are checked for null first, so a missing value keeps the current
		// one instead of failing to parse.
		if (null != row.get("SMSC_FREQ"))
		{
			sleepTime = Long.parseLong(text(row, "SMSC_FREQ"));
		}
		if (null != row.get("SMSC_TON"))
		{
			// TON, NPI and data coding are read as bytes, so a value outside -128 to 127 throws
			// NumberFormatException.
			addrTon = TypeOfNumber.valueOf(Byte.parseByte(text(row, "SMSC_TON")));
		}
		if (null != row.get("SMSC_NPI"))
		{
			addrNpi = NumberingPlanIndicator.valueOf(Byte.parseByte(text(row, "SMSC_NPI")));
		}
		if (null != row.get("DATA_CODING"))
		{
			dataCoding = DataCodings.newInstance(Byte.parseByte(text(row, "DATA_CODING")));
		}
	}

	private static String text(Map<String, Object> row, String column)
	{
		Object value = row.get(column);
		// The trimmed string form lets numeric or padded columns parse: " 2775 " becomes "2775".
		return null == value ? null : String.valueOf(value).trim();
	}

	public String getHost()
	{
		return host;
	}

	public int getPort()
	{
		return port;
	}

	public BindType getBindType()
	{
		// Always a transmitter-only bind.
		return BindType.BIND_TX;
	}

	public String getSystemId()
	{
		return systemId;
	}

	public String getPassword()
	{
		return password;
	}

	public String getSystemType()
	{
		return systemType;
	}

	public TypeOfNumber getAddrTon()
	{
		return addrTon;
	}

	public NumberingPlanIndicator getAddrNpi()
	{
		return addrNpi;
	}

	public String getAddressRange()
	{
		return null;
	}

	public String getSourceAddr()
	{
		return sourceAddr;
	}

	public long getSleepTime()
	{
		return sleepTime;
	}

	public String getServiceType()
	{
		return systemType;
	}

	public TypeOfNumber getSourceAddrTon()
	{
		return addrTon;
	}

	public NumberingPlanIndicator getSourceAddrNpi()
	{
		return addrNpi;
	}

	public TypeOfNumber getDestAddrTon()
	{
		return addrTon;
	}

	public NumberingPlanIndicator getDestAddrNpi()
	{
		return addrNpi;
	}

	public byte getProtocolId()
	{
		return 0;
	}

	public byte getPriorityFlag()
	{
		return 0;
	}

	public String getValidityPeriod()
	{
		return null;
	}

	public byte getReplaceIfPresentFlag()
	{
		return 0;
	}

	public DataCoding getDataCoding()
	{
		return dataCoding;
	}

	public byte getSmDefaultMsgId()
	{
		return 0;
	}
}
