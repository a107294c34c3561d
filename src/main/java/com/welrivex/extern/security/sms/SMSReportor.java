/*
 * Appends one pipe-separated line per SMS outcome to a daily log file under a fixed directory. log
 * builds the line, and write picks today's file name through getFileName. write then makes sure
 * the directory and file exist through createFileIfNotExists, opens the file in append mode and
 * adds the line plus the platform line separator. Creation first tries owner/group-only POSIX
 * permissions and falls back to default permissions when that fails. Date formatters are kept per
 * thread, so concurrent callers each format with their own instance.
 */
package com.welrivex.extern.security.sms;

import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.nio.file.attribute.FileAttribute;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.PosixFilePermissions;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * The SMSReportor class log to file extends info of each SMS.
 * 
 */
public abstract class SMSReportor
{
	/**
	 * Platform separator, so each record ends with CRLF on Windows and LF elsewhere.
	 */
	public static final String LINE_SEP = System.getProperty("line.separator");

	public static final String LOG_PATH = "/opt/webserver/workspaces/common/log/smsreport/";

	public static final String FILE_PREFIX = "smsreport_";

	public static final String FILE_SUFFIX = ".log";

	public static final String DATE_PATTERN = "yyyyMMdd";

	public static final String TIME_PATTERN = "yyyyMMdd HH:mm:ss";

	public static final String CONTENT_SEP = "|";

	/**
	 * SimpleDateFormat keeps mutable state and is not thread-safe, so each thread gets its own
	 * instance on its first get().
	 */
	public static final ThreadLocal<SimpleDateFormat> DATEFORMAT = new ThreadLocal<SimpleDateFormat>()
	{
		protected SimpleDateFormat initialValue()
		{
			return new SimpleDateFormat(DATE_PATTERN);
		}
	};

	public static final ThreadLocal<SimpleDateFormat> TIMEFORMAT = new ThreadLocal<SimpleDateFormat>()
	{
		protected SimpleDateFormat initialValue()
		{
			return new SimpleDateFormat(TIME_PATTERN);
		}
	};

	private static final Logger logger = Logger.getLogger(SMSReportor.class);

	/**
	 * Turns a symbolic string such as rwxr-x--- into a creation attribute; only file systems that
	 * support POSIX attributes accept it.
	 */
	private static FileAttribute<Set<PosixFilePermission>> getAttr(String attr)
	{
		final Set<PosixFilePermission> permissions = PosixFilePermissions.fromString(attr);
		return PosixFilePermissions.asFileAttribute(permissions);
	}

	/**
	 * Generate file name with date and prefix/suffix.
	 * 
	 * @return
	 */
	public static String getFileName()
	{
		String dateStr = SMSReportor.DATEFORMAT.get().format(new Date());
		return SMSReportor.FILE_PREFIX + dateStr + SMSReportor.FILE_SUFFIX;
	}

	/**
	 * Create dir/file when they are not exists.
	 * 
	 * @param fileName
	 */
	public static void createFileIfNotExists(String fileName)
	{
		Path path = Paths.get(LOG_PATH);
		Path file = Paths.get(LOG_PATH, fileName);

		// The directory must exist before the file can be created inside it, so this check runs
		// first.
		if (!Files.exists(path))
		{
			try
			{
				Files.createDirectories(path, getAttr("rwxr-x---"));
			}
			catch (UnsupportedOperationException | IOException | SecurityException e)
			{
				// Non-POSIX file systems reject the permission attribute, so the second attempt
				// retries without it and relies on default permissions.
				logger.warn("[websvrsec-i]Create directories failed : " + e.getMessage());
				try
				{
					Files.createDirectories(path);
				}
				catch (UnsupportedOperationException | IOException | SecurityException ex)
				{
					logger.error("[websvrsec-i]Create directories failed : ", ex);
				}
			}

		}
		if (!Files.exists(file))
		{
			try
			{
				// rw-r----- lets the owner write and the group only read; the fallback below again
				// drops the attribute.
				Files.createFile(file, getAttr("rw-r-----"));
			}
			catch (UnsupportedOperationException | IOException | SecurityException e)
			{
				logger.warn("[websvrsec-i]Create file[" + fileName + "] failed : " + e.getMessage());
				try
				{
					Files.createFile(file);
				}
				catch (UnsupportedOperationException | IOException | SecurityException ex)
				{
					logger.error("[websvrsec-i]Create file[" + fileName + "] failed : ", ex);
				}
			}
		}
	}

	/**
	 * Write log content to file.
	 * 
	 * @param content
	 */
	private static void write(String content)
	{
		long stime = System.currentTimeMillis();
		if (logger.isDebugEnabled())
		{
			logger.debug("[websvrsec-i]Start to write log!");
		}
		String fileName = getFileName();
		// Must run first: the writer below is opened with APPEND only, without CREATE, so opening
		// a missing file would throw instead of creating it.
		createFileIfNotExists(fileName);

		Path file = Paths.get(LOG_PATH, fileName);
		try (BufferedWriter writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8, StandardOpenOption.APPEND); )
		{
			writer.write(content);
			writer.write(LINE_SEP);
		}
		catch (UnsupportedOperationException | IOException | SecurityException e)
		{
			logger.error("[websvrsec-i]Write file failed : ", e);
		}
		long etime = System.currentTimeMillis();
		if (logger.isDebugEnabled())
		{
			logger.debug("[websvrsec-i]Writing log ended! Total time span = " + (etime - stime));
		}
	}

	/**
	 * Log to file.
	 * 
	 * @param msisdn
	 * @param smsc
	 * @param content
	 * @param type
	 * @param response
	 */
	public static void log(String msisdn, String smsc, String content, SMSResponseType type, String response)
	{
		StringBuilder builder = new StringBuilder();
		builder.append(msisdn);
		builder.append(CONTENT_SEP);
		builder.append(smsc);
		builder.append(CONTENT_SEP);
		builder.append(content);
		builder.append(CONTENT_SEP);
		// The enum's toString gives Success, Failure or Drop rather than the constant name.
		builder.append(type);
		builder.append(CONTENT_SEP);
		// The timestamp ends the record, giving lines shaped like number|source|text|Drop|yyyyMMdd
		// HH:mm:ss.
		String dateStr = SMSReportor.TIMEFORMAT.get().format(new Date());
		builder.append(dateStr);
		write(builder.toString());
	}
}
