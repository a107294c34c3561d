/*
 * Runs the background loop that drains SMSSender's queue: it sleeps while the queue is empty,
 * reloads the SMSC settings from the database before each message, then hands one polled entry to
 * SMSSenderCenter.send. The static data source must be set before start, and interrupting the
 * thread while it sleeps ends the loop.
 */
package com.welrivex.extern.security.sms;

import java.util.List;
import java.util.Map;
import java.util.Queue;

import javax.sql.DataSource;

import org.apache.log4j.Logger;

/**
 * Use message sending thread to avoid the message sending to impact the client. The plug-in thread as the message sender.
 * 
 */
public class SMSSenderThread extends Thread
{
	private static final Logger logger = Logger.getLogger(SMSSenderThread.class);

	private static DataSource dataSource;

	private long interruptTime = 1000;

	private SMSSenderParam smsSenderParam = SMSSenderParam.getInstance();

	/*
	 * (non-Javadoc)
	 * @see java.lang.Thread#run()
	 */
	@Override
	public void run()
	{
		Queue<SMSSenderBean> smsBeanQueue = SMSSender.getInstance().getSmsBeanQueue();
		long sleepTime = smsSenderParam.getSleepTime();
		SMSSenderBean smsObj = null;
		while (true)
		{
			try
			{
				while (smsBeanQueue.size() <= 0)
				{
					Thread.sleep(sleepTime);
				}
				// Without a configuration row nothing is polled, so queued messages wait and are
				// retried after another sleep.
				if (!initSmsc())
				{
					Thread.sleep(sleepTime);
					continue;
				}
				smsObj = smsBeanQueue.poll();
				if (smsObj == null)
				{
					continue;
				}
				SMSSenderCenter.send(smsSenderParam, smsObj);
			}
			catch (InterruptedException e)
			{
				// destoryThread interrupts this thread, which ends it.
				logger.info("[SEQ Analyst Send SMS]-SMSSenderThread is interrupted and ends.");
				return;
			}
			catch (Exception e)
			{
				logger.error("[SEQ Analyst Send SMS]-SMSSenderThread", e);
			}
		}
	}

	/**
	 * The main destory method.
	 */
	public void destoryThread()
	{
		try
		{
			// The caller's thread blocks for interruptTime ms before the interrupt is sent.
			Thread.sleep(interruptTime);
			this.interrupt();
		}
		catch (InterruptedException e)
		{
			logger.error("[SEQ Analyst Send SMS]-Current Thread is Destoryed", e);
		}
	}

	/**
	 * @param dSource
	 */
	public static void setDataSource(DataSource dSource)
	{
		dataSource = dSource;
	}

	/**
	 * @return
	 */
	private boolean initSmsc()
	{
		SMSSenderDao senderDao = new SMSSenderDao();
		List<Map<String, Object>> smscList = senderDao.getSmscConfig(dataSource);
		if (smscList == null || smscList.size() == 0)
		{
			return false;
		}
		// Only the first row is used when the table holds several.
		smsSenderParam.fillSmsc(smscList.get(0));
		return true;
	}
}
