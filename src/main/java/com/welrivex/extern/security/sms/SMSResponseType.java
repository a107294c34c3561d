package com.welrivex.extern.security.sms;

/**
 * toString returns the description, which is the exact text written into the report file.
 */
public enum SMSResponseType
{
	/**
	 * Success
	 */
	SUCCESS("Success"),
	/**
	 * Failure
	 */
	FAIL("Failure"),
	/**
	 * Drop
	 */
	DROP("Drop");

	private String desc;

	/**
	 * @param desc
	 */
	SMSResponseType(String desc)
	{
		this.desc = desc;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Enum#toString()
	 */
	@Override
	public String toString()
	{
		return desc;
	}
}
