/*
 * Splits a message into byte-limited segments and submits them over a fresh SMPP session per
 * message, returning the message ids joined by commas. send binds using the connection fields of
 * the supplied parameter object, then calls splitMessage with a 150-byte limit and at most five
 * segments. It submits each segment with shared reassembly parameters, logs each segment's outcome
 * through SMSReportor and unbinds in the finally block. Being static synchronized, only one send
 * runs at a time across the whole class.
 */
package com.welrivex.extern.security.sms;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.jsmpp.bean.ESMClass;
import org.jsmpp.bean.OptionalParameter;
import org.jsmpp.bean.OptionalParameters;
import org.jsmpp.bean.RegisteredDelivery;
import org.jsmpp.bean.SMSCDeliveryReceipt;
import org.jsmpp.session.BindParameter;
import org.jsmpp.session.SMPPSession;
import org.jsmpp.util.RelativeTimeFormatter;

/**
 * Send the shorter mode sms.
 * 
 */
public class SMSSenderCenter
{
	private static final Logger logger = Logger.getLogger(SMSSenderCenter.class);

	/**
	 * Smallest maxLength splitMessage accepts; anything lower returns an empty list.
	 */
	private static final int LONG_MSG_MIN_LENGTH = 3;

	private static final int LONG_MSG_MAX_LENGTH = 150;

	private static final int LONG_MSG_MAX_SEGMENT = 5;

	/**
	 * Split long message content to separate messages.
	 * 
	 * @param message
	 *            message source content
	 * @param maxLength
	 *            max length of each short message
	 * @param maxSegment
	 *            max segments count
	 * @return
	 */
	public static List<String> splitMessage(String message, int maxLength, int maxSegment)
	{
		if (null == message)
		{
			logger.error("[SMSSenderCenter]Message is null!");
			return null;
		}
		List<String> splitResult = new ArrayList<String>();

		// Param checking
		if (message.length() < 1 || maxLength < LONG_MSG_MIN_LENGTH || maxSegment < 1)
		{
			logger.error("[SMSSenderCenter]Invalid parameters!");
			return splitResult;
		}
		// Lengths are measured in bytes of the platform default charset, so a multi-byte character
		// counts for more than one.
		if (message.getBytes().length <= maxLength)
		{
			splitResult.add(message);
			return splitResult;
		}

		// Do splitting
		String charStr = null;
		int charLen = 0;
		int segLength = 0;
		int segCount = 0;
		StringBuilder builder = new StringBuilder();

		// Greedy packing: characters go into the current segment until the next one would exceed
		// maxLength bytes. With 400 single-byte characters and a limit of 150 this yields segments
		// of 150, 150 and 100. With 1000 it stops after five segments of 150, and the last 250
		// characters are not returned.
		for (int i = 0; i < message.length(); i++)
		{
			charStr = String.valueOf(message.charAt(i));
			charLen = charStr.getBytes().length;
			if (segLength + charLen <= maxLength)
			{
				builder.append(charStr);
				segLength += charLen;
			}
			else
			{
				splitResult.add(builder.toString());
				segCount += 1;

				// Breaking here leaves the current character and everything after it out of the
				// result, and the check below then skips the tail.
				if (segCount == maxSegment)
				{
					break;
				}
				builder = new StringBuilder(charStr);
				segLength = charLen;
			}
		}
		if (segCount < maxSegment)
		{
			splitResult.add(builder.toString());
			segCount++;
		}

		return splitResult;
	}

	/**
	 * @param smsSenderParam
	 * @param smsBean
	 * @return
	 */
	public static synchronized String send(SMSSenderParam smsSenderParam, SMSSenderBean smsBean)
	{
		logger.info("[SMSSenderCenter]send enter! [SmsSourceAddress=" + smsSenderParam.getSourceAddr() + "]");

		SMPPSession smppSession = new SMPPSession();
		String messageId = null;
		try
		{
			final BindParameter bindParam = new BindParameter(smsSenderParam.getBindType(), smsSenderParam.getSystemId(), smsSenderParam.getPassword(), smsSenderParam.getSystemType(), smsSenderParam.getAddrTon(), smsSenderParam.getAddrNpi(), smsSenderParam.getAddressRange());

			// 60000 ms is how long the session waits for each response before the request times
			// out.
			smppSession.setTransactionTimer(60000);
			String status = smppSession.connectAndBind(smsSenderParam.getHost(), smsSenderParam.getPort(), bindParam);
			logger.info("the status of bind message is " + status);

		}
		catch (IOException e)
		{
			// A failed bind reports the whole message as Failure and returns null, without
			// reaching the finally block of the second try.
			logger.error("Failed connect and bind to host : ", e);
			SMSReportor.log(smsBean.getPhoneNumber(), SMSSenderParam.getInstance().getSourceAddr(), smsBean.getShortMessage(), SMSResponseType.FAIL, e.getMessage());
			return messageId;
		}

		try
		{
			SecureRandom random = new SecureRandom();
			List<String> result = null;
			String message = smsBean.getShortMessage();
			logger.info("+++++message=" + message);
			// A null text gives a null result; the size call then throws and the message is
			// reported as Failure below.
			result = splitMessage(message, LONG_MSG_MAX_LENGTH, LONG_MSG_MAX_SEGMENT);
			int totalSegments = result.size();
			// All segments of one message share this random reference number and the total count,
			// and each carries its 1-based sequence number, so the handset can reassemble them. A
			// single-segment message also carries them, with a total of 1.
			final OptionalParameter sarRefNum = OptionalParameters.newSarMsgRefNum((short) random.nextInt());
			final OptionalParameter sarTotalSegments = OptionalParameters.newSarTotalSegments(totalSegments);
			String tmpMsgId = null;
			byte[] msgByteArr = null;
			int seqNum = 0;
			for (String submessage : result)
			{
				seqNum++;
				final OptionalParameter sarSegmentSeqnum = OptionalParameters.newSarSegmentSeqnum(seqNum);
				if (null != submessage)
				{
					msgByteArr = submessage.getBytes();
				}
				logger.info("+++++submessage=" + submessage);
				tmpMsgId = smppSession.submitShortMessage( // Submit message
					smsSenderParam.getServiceType(), // service type
					smsSenderParam.getSourceAddrTon(), // source address TON
					smsSenderParam.getSourceAddrNpi(), // source address NPI
					smsSenderParam.getSourceAddr(), // source address
					smsSenderParam.getDestAddrTon(), // destination address TON
					smsSenderParam.getDestAddrNpi(), // destination address NPI
					smsBean.getPhoneNumber(), new ESMClass(), // esm class
					smsSenderParam.getProtocolId(), // protocol id
					smsSenderParam.getPriorityFlag(), // priority flag
					RelativeTimeFormatter.format(0, 0, 0, 0, 1, 0), // schedule delivery time
					smsSenderParam.getValidityPeriod(), // validity period
					new RegisteredDelivery(SMSCDeliveryReceipt.DEFAULT), // registered delivery
					smsSenderParam.getReplaceIfPresentFlag(), // replace if present
					smsSenderParam.getDataCoding(), // data coding
					smsSenderParam.getSmDefaultMsgId(), // sm default message id
					msgByteArr, sarRefNum, sarSegmentSeqnum, sarTotalSegments);

				// An empty or blank id from the center counts as Failure for that segment, but the
				// loop still submits the remaining segments.
				if (null != tmpMsgId && !"".equals(tmpMsgId.trim()))
				{
					SMSReportor.log(smsBean.getPhoneNumber(), SMSSenderParam.getInstance().getSourceAddr(), submessage, SMSResponseType.SUCCESS, String.valueOf(tmpMsgId));
				}
				else
				{
					SMSReportor.log(smsBean.getPhoneNumber(), SMSSenderParam.getInstance().getSourceAddr(), submessage, SMSResponseType.FAIL, String.valueOf(tmpMsgId));
				}
				// Builds a list with a leading comma, so ids a and b give ",a,b". The step after
				// the loop strips the comma, and if no segment returned an id the empty string
				// becomes null.
				messageId = (messageId == null ? "" : messageId) + ((tmpMsgId != null && !"".equals(tmpMsgId)) ? ("," + tmpMsgId) : "");
			}

			if (null != messageId)
			{
				messageId = messageId.length() >= 1 ? messageId.substring(1) : null;
			}
		}
		catch (Exception e)
		{
			logger.error("[SEQ Analyst Send SMS]-4 " + "Send Message Error" + " " + "destPhone=" + smsBean.getPhoneNumber() + ";message=" + smsBean.getShortMessage(), e);
			SMSReportor.log(smsBean.getPhoneNumber(), SMSSenderParam.getInstance().getSourceAddr(), smsBean.getShortMessage(), SMSResponseType.FAIL, e.getMessage());
		}
		finally
		{
			// Closes the bound session after success and after any failure.
			smppSession.unbindAndClose();
		}
		return messageId;
	}

}
