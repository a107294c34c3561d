package com.welrivex.security.core.common;

import com.welrivex.security.core.util.Log4jUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.commons.lang.StringUtils;

/**
 * 日期工具类
 */
public final class DateUtil {

    private static final Log4jUtil logger = Log4jUtil.getLogger(DateUtil.class);

    /**
     * formatToDate tries these patterns in this order and the first one that parses wins, so
     * reordering changes results. SimpleDateFormat.parse(String) needs only a matching prefix, so
     * "2020-01-02" fails the first three patterns and is read by "yyyy-MM-dd". The compact patterns
     * go from the longest to the shortest for the same reason, so "20200102013015" keeps its time.
     */
    private static List<String> list;

    private DateUtil() {
    }

    static {
        list = new ArrayList<String>();
        list.add("yyyy-MM-dd HH:mm:ss");
        list.add("yyyy-MM-dd HH:mm");
        list.add("yyyy-MM-dd HH");
        list.add("yyyy-MM-dd");
        list.add("yyyyMMddHHmmss");
        list.add("yyyyMMddHHmm");
        list.add("yyyyMMddHH");
        list.add("yyyyMMdd");
    }

    /**
     * 返回GMT接口格式化系统时间.
     * 
     * @return GMT格式的时间（字符串）
     */
    public static String getSysGMTDate() {
        Date date = new Date();
        DateFormat outdfm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ");
        // Formatting in GMT makes the offset always +0000.
        outdfm.setTimeZone(TimeZone.getTimeZone("GMT"));
        return outdfm.format(date);
    }

    /**
     * 返回GMT接口格式化时间.
     * 
     * @param date
     *            格式化的日期
     * @return GMT格式的时间（字符串）
     */
    public static String getSysGMTDate(Date date) {
        DateFormat outdfm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ");
        outdfm.setTimeZone(TimeZone.getTimeZone("GMT"));
        return outdfm.format(date);
    }

    /**
     * 格式化并以Date类型返回GMT接口格式的时间.
     * 
     * @param strDate
     *            格式化的日期
     * @return GMT格式的时间（日期）
     * @throws ParseException
     *             异常
     */
    public static Date parseStringToGMTDate(String strDate) throws ParseException {

        DateFormat indfm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ");
        indfm.setTimeZone(TimeZone.getTimeZone("GMT"));
        return indfm.parse(strDate);
    }

    /**
     * 解析GMT接口格式的时间并按本地时区格式化返回.
     * 
     * @param strDate
     *            格式化的日期
     * @return 本地时区的时间（字符串）
     * @throws ParseException
     *             异常
     */
    public static String parseGMTDateStringToLocale(String strDate) throws ParseException {

        // Null or empty input gives "". Otherwise the offset in the text fixes the instant, which
        // is then reformatted in the default zone: "2020-01-01 00:00:00.000+0000" becomes
        // "2020-01-01 08:00:00.000+0800" in a +0800 zone.
        if (StringUtils.isNotEmpty(strDate)) {
            SimpleDateFormat indfm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ");
            indfm.setTimeZone(TimeZone.getDefault());
            Date currentDate = indfm.parse(strDate);
            return indfm.format(currentDate);
        } else {
            return "";
        }
    }

    // ---------------------get days date----------------------//
    /**
     * 获取前N天日期
     * 
     * @param iDays 日期之间天数
     * @return String
     */
    public static String getCurrentDateBeforeManyDaysDate(int iDays) {

        logger.debug("[security] getCurrentDateBeforeManyDaysDate() enter! iDays =" + iDays);
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();

        calendar.setTime(date);

        // A negative iDays moves the date forward, and days are counted in the default zone.
        calendar.add(Calendar.DATE, -iDays);
        date = calendar.getTime();

        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        logger.debug("[security] getCurrentDateBeforeManyDaysDate() leave");

        return sdf.format(date);
    }

    /**
     * 从指定字符串构造日期对象
     * 
     * @param datetime 日期字符串
     * @return java.util.Date Date
     */
    public static Date formatToDate(String datetime) {
        // Null or empty input gives the current time, not null, while text that no pattern parses
        // gives null.
        if (datetime == null || "".equals(datetime)) {
            return Calendar.getInstance().getTime();
        }

        // Slashes become dashes so that "2020/01/02" matches "yyyy-MM-dd".
        datetime = datetime.replaceAll("/", "-");
        Date date = null;
        SimpleDateFormat formatter = new SimpleDateFormat();

        for (String pattern : list) {
            try {
                formatter.applyPattern(pattern);
                date = formatter.parse(datetime);
                break;
            } catch (ParseException e) {

                logger.debug("[WEBCORE] Date format is Exception");
            }
        }
        return date;
    }

    /**
     * 获得UTC
     * 
     * @param time --
     *            日期字符串
     * @return long long
     */
    public static long getUTC(String time) {
        Calendar c = Calendar.getInstance();
        c.setTime(formatToDate(time));
        // 转换为UTC格式的变量
        return c.getTimeInMillis() / 1000;

    }

    /**
     * 日期格式化.
     * 
     * @param date
     *            日期
     * @param format
     *            格式
     * @return 字符串
     */
    public static String getFormatDateTime(Date date, String format) {

        String result = "";

        // A null date or blank format gives "" rather than an exception.
        if (null == date || null == format || "".equals(format.trim())) {

            logger.error("[WEBCORE] ");
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            result = sdf.format(date);
        }
        return result;
    }

    /**
     * 转换GMT时间到Locale时区时间.
     * 
     * @param dateString
     *            日期
     * @return Locale时区时间
     */
    public static String getDateStringToLocale(String dateString) {
        logger.debug("[sec-i] getDateStringToLocale() enter. dateString=" + dateString);
        String resultValue = "";
        if (null == dateString || "".equals(dateString.trim())) {
            return resultValue;
        }
        Calendar calendar = Calendar.getInstance();

        try {
            resultValue = DateUtil.parseGMTDateStringToLocale(dateString);
            // resultValue still carries millis and offset here. getUTC reads it with the first
            // pattern, ignoring both and using the default zone, which is the zone it was
            // formatted in, so the seconds match. Only a DST date is reformatted, e.g. "2020-07-01
            // 10:00:00(DST)".
            Date resultDate = new Date(Long.valueOf(DateUtil.getUTC(resultValue)).longValue() * 1000L);
            logger.debug("[sec-i] timeZone=" + calendar.getTimeZone());
            if (calendar.getTimeZone().inDaylightTime(resultDate)) {
                logger.debug("[sec-i] date in Daylight Saving Time.");
                resultValue = DateUtil.getFormatDateTime(resultDate, "yyyy-MM-dd HH:mm:ss");
                resultValue += "(DST)";
            }
        } catch (ParseException e) {
            logger.error("[sec-i] getDateStringToLocale() exception!", e);
        }

        logger.debug("[sec-i] getDateStringToLocale() leave. resultValue=" + resultValue);
        return resultValue;
    }

}
