/*
 * Accepts outgoing SMS requests and queues one entry per destination number for the background
 * sender thread, which drains the queue and sends each entry. Both enqueuing methods are
 * synchronized on this object and reject empty input with only an error log. They stop enqueuing
 * once the queue holds maxLength entries, logging the refused entry as Drop. init must run after
 * the data source is injected, because it hands that data source to the thread before starting it;
 * destory stops the thread.
 */
package com.welrivex.extern.security.sms;

import java.util.LinkedList;
import java.util.Queue;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.annotation.Resource;
import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

/**
 * Send sms to shorter message mode.
 * 
 */
@Service
public final class SMSSender
{
	private static final Logger logger = Logger.getLogger(SMSSender.class);

	/**
	 * The thread takes its queue from this static instance through getInstance, not from whichever
	 * object the container creates.
	 */
	private static SMSSender smsSender = new SMSSender();

	/**
	 * Queue capacity: an address arriving when the size is already at this value is dropped, not
	 * queued.
	 */
	private int maxLength = 10000;

	private Queue<SMSSenderBean> smsBeanQueue = new LinkedList<SMSSenderBean>();

	private SMSSenderThread smsSenderThread = new SMSSenderThread();

	@Resource(name = "dataSource")
	private DataSource dataSource;

	private SMSSender()
	{
	}

	public static SMSSender getInstance()
	{
		return smsSender;
	}

	@PostConstruct
	public void init()
	{
		SMSSenderThread.setDataSource(dataSource);
		smsSenderThread.start();
	}

	@PreDestroy
	public void destory()
	{
		smsSenderThread.destoryThread();
		smsSenderThread = null;
	}

	/**
	 * @param destAddresses
	 * @param shortMessage
	 */
	public void sendMessage(String[] destAddresses, String shortMessage)
	{
		sendMessage(destAddresses, shortMessage, true);
	}

	/**
	 * @param destAddresses
	 * @param shortMessage
	 * @param isLongMessage
	 */
	public synchronized void sendMessage(String[] destAddresses, String shortMessage, boolean isLongMessage)
	{
		if (logger.isDebugEnabled())
		{
			logger.debug("[SEQ Analyst Send SMS]-1 smsBeanQueue.size() = " + smsBeanQueue.size() + ", maxLength = " + maxLength);
		}
		if (destAddresses == null || destAddresses.length == 0)
		{
			logger.error("[SEQ Analyst Send SMS]-1 Destination address is empty.");
			return;
		}
		if (shortMessage == null || "".equals(shortMessage))
		{
			logger.error("[SEQ Analyst Send SMS]-1 Message content is empty.");
			return;
		}

		for (int i = 0; i < destAddresses.length; i++)
		{
			// The cap ends the whole call. With a limit of 10000, a queue of 9999 and three
			// addresses, the first is queued, the second is logged as Drop and the call returns,
			// so the third is neither queued nor logged.
			if (smsBeanQueue.size() >= maxLength)
			{
				logger.error("[SEQ Analyst Send SMS]-1 More than the maximum length of the message is sent.");
				SMSReportor.log(destAddresses[i], SMSSenderParam.getInstance().getSourceAddr(), shortMessage, SMSResponseType.DROP, "maxLength=" + maxLength);
				return;
			}
			// LinkedList.offer always returns true, so the failure branch only applies to a
			// bounded queue supplied through setSmsBeanQueue.
			boolean success = smsBeanQueue.offer(new SMSSenderBean(destAddresses[i], shortMessage, isLongMessage));
			if (!success)
			{
				logger.error("[SEQ Analyst Send SMS]-1 Message offer failed.");
				SMSReportor.log(destAddresses[i], SMSSenderParam.getInstance().getSourceAddr(), shortMessage, SMSResponseType.DROP, "maxLength=" + maxLength);
			}
		}
	}

	/**
	 * @param destAddresses
	 * @param shortMessages
	 */
	public void sendMessage(String[] destAddresses, String[] shortMessages)
	{
		sendMessage(destAddresses, shortMessages, true);
	}

	/**
	 * @param destAddresses
	 * @param shortMessages
	 * @param isLongMessage
	 */
	public synchronized void sendMessage(String[] destAddresses, String[] shortMessages, boolean isLongMessage)
	{
		if (logger.isDebugEnabled())
		{
			logger.debug("[SEQ Analyst Send SMS]-2 smsBeanQueue.size() = " + smsBeanQueue.size() + ", maxLength = " + maxLength);
		}
		if (destAddresses == null || destAddresses.length == 0)
		{
			logger.error("[SEQ Analyst Send SMS]-2 Destination address is empty.");
			return;
		}
		if (shortMessages == null || shortMessages.length == 0)
		{
			logger.error("[SEQ Analyst Send SMS]-2 Message content is empty.");
			return;
		}
		// Addresses and messages are paired by index, so unequal lengths reject the whole batch.
		if (destAddresses.length != shortMessages.length)
		{
			logger.error("[SEQ Analyst Send SMS]-2 Destination number and a short message does not match the number length.");
			return;
		}

		for (int i = 0; i < destAddresses.length; i++)
		{
			if (smsBeanQueue.size() >= maxLength)
			{
				logger.error("[SEQ Analyst Send SMS]-2 More than the maximum length of the message is sent.");
				SMSReportor.log(destAddresses[i], SMSSenderParam.getInstance().getSourceAddr(), shortMessages[i], SMSResponseType.DROP, "maxLength=" + maxLength);
				return;
			}
			boolean success = smsBeanQueue.offer(new SMSSenderBean(destAddresses[i], shortMessages[i], isLongMessage));
			if (!success)
			{
				logger.error("[SEQ Analyst Send SMS]-2 Message offer failed.");
				SMSReportor.log(destAddresses[i], SMSSenderParam.getInstance().getSourceAddr(), shortMessages[i], SMSResponseType.DROP, "maxLength=" + maxLength);
			}
		}
	}

	/**
	 * @return the smsBeanQueue
	 */
	public Queue<SMSSenderBean> getSmsBeanQueue()
	{
		return smsBeanQueue;
	}

	/**
	 * @param smsBeanQueue the smsBeanQueue to set
	 */
	public void setSmsBeanQueue(Queue<SMSSenderBean> smsBeanQueue)
	{
		// The sender thread reads the queue reference once when it starts, so a replacement
		// reaches it only if set on the getInstance object before the thread starts.
		this.smsBeanQueue = smsBeanQueue;
	}

	/**
	 * @param maxLength the maxLength to set
	 */
	public void setMaxLength(int maxLength)
	{
		this.maxLength = maxLength;
	}
}
