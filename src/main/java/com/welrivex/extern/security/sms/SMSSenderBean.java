package com.welrivex.extern.security.sms;

/**
 * One queued unit of work: a destination number and its text. The no-arg and two-arg constructors
 * leave isLongMessage false.
 */
public class SMSSenderBean
{
	private String phoneNumber;
	private String shortMessage;
	/**
	 * SMSSenderCenter.send splits every message whatever this flag holds.
	 */
	private boolean isLongMessage;

	public SMSSenderBean()
	{

	}

	public SMSSenderBean(String pNumber, String sMessage)
	{
		phoneNumber = pNumber;
		shortMessage = sMessage;
	}

	public SMSSenderBean(String pNumber, String sMessage, boolean isLongMsg)
	{
		phoneNumber = pNumber;
		shortMessage = sMessage;
		isLongMessage = isLongMsg;
	}

	/**
	 * @return the phoneNumber
	 */
	public String getPhoneNumber()
	{
		return phoneNumber;
	}

	/**
	 * @param phoneNumber the phoneNumber to set
	 */
	public void setPhoneNumber(String phoneNumber)
	{
		this.phoneNumber = phoneNumber;
	}

	/**
	 * @return the shortMessage
	 */
	public String getShortMessage()
	{
		return shortMessage;
	}

	/**
	 * @param shortMessage the shortMessage to set
	 */
	public void setShortMessage(String shortMessage)
	{
		this.shortMessage = shortMessage;
	}

	/**
	 * @return the isLongMessage
	 */
	public boolean isLongMessage()
	{
		return isLongMessage;
	}

	/**
	 * @param isLongMessage the isLongMessage to set
	 */
	public void setLongMessage(boolean isLongMessage)
	{
		this.isLongMessage = isLongMessage;
	}

}
