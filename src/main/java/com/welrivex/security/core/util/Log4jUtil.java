/*
 * Wraps a log4j Logger so that every message passes through validateMessage before output.
 * validateMessage strips line feeds and then keeps only the characters SafeText allows. Each
 * getLogger call builds a new wrapper around the logger for that class or name. Throwables go to
 * log4j unchanged, so only the message text is filtered.
 */
package com.welrivex.security.core.util;

import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.apache.log4j.spi.LoggerRepository;

/**
 * Log4j工具类
 * 
 *
 */
public class Log4jUtil {
    /**
     * Only line feeds are removed by this regex; carriage returns and tabs are dropped later
     * because SafeText's whitelist leaves them out.
     */
    private static final String LOG_FORGING_REGEX = "\n";
    private Logger logger = null;

    @SuppressWarnings("rawtypes")
    private Log4jUtil(Class clazz) {
        this.logger = Logger.getLogger(clazz);
    }

    private Log4jUtil(String name) {
        this.logger = Logger.getLogger(name);
    }

    @SuppressWarnings("rawtypes")
    public static Log4jUtil getLogger(Class clazz) {
        return new Log4jUtil(clazz);
    }

    public static Log4jUtil getLogger(String name) {
        return new Log4jUtil(name);
    }

    public void info(Object message) {
        message = validateMessage(message);
        logger.info(message);
    }

    public void debug(Object message) {
        message = validateMessage(message);
        logger.debug(message);
    }

    /**
     * The SQL text only has line feeds removed and skips the SafeText filter, so it keeps quotes
     * and other characters the message would lose; null prints as "SQL << null".
     */
    public void error(Object message, String sql) {
        message = validateMessage(message);
        sql = (null == sql) ? null : sql.replace("\n", "");
        logger.error(message);
        logger.error("SQL << " + sql);
    }

    public void error(Object message) {
        message = validateMessage(message);
        logger.error(message);
    }

    public void error(Object message, Throwable throwable) {
        message = validateMessage(message);
        logger.error(message, throwable);
    }

    public void warn(Object message) {
        message = validateMessage(message);
        logger.warn(message);
    }
    
    public void log(Priority priority, Object message) {
        message = validateMessage(message);
        logger.log(priority, message);
    }
    
    public void log(Priority priority, Object message, Throwable throwable) {
        message = validateMessage(message);
        logger.log(priority, message, throwable); 
    }

    public boolean isInfoEnabled() {
        return logger.isInfoEnabled();
    }

    public boolean isDebugEnabled() {
        return logger.isDebugEnabled();
    }

    /**
     * A null message stays null. Otherwise, e.g. "a\nb;c" loses the line feed and then the
     * semicolon, which is not whitelisted, giving "abc".
     */
    private String validateMessage(Object message) {
        return (null == message) ? null : SafeText.safeLog(message.toString().replaceAll(LOG_FORGING_REGEX, ""));
    }
    
    public LoggerRepository getLoggerRepository() {
    	return logger.getLoggerRepository();
    }
}
