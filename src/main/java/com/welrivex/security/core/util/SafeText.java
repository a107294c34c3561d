/*
 * Filters strings through a character whitelist. A static map built once holds ASCII letters and
 * digits, a fixed set of ASCII and full-width punctuation, and the CJK range U+4E00 to U+9FA5.
 * filter keeps only characters found in that map. Most safe* methods return filter's result
 * unchanged; the command and SQL variants also strip listed characters afterwards. safePort clamps
 * numbers to the port range, and safeExceptionLog renders a stack trace as text.
 */
package com.welrivex.security.core.util;

import java.util.HashMap;

public class SafeText {
    static final int MIN_PORT = 0;
    static final int MAX_PORT = 65535;
    static final int EN_CHAR_COUNT = 26;
    static final int NUM_COUNT = 10;
    private static final int CHINESE_CHARACTER_START = 0x4E00; // 中文字符开始点
    private static final int CHINESE_CHARACTER_END = 0x9FA5; // 中文字符终止点
    
    /**
     * Keys and values are identical, so the map works as a set. It is written only in the static
     * block and read afterwards.
     */
    private static HashMap<String, String> safeCodeMap = new HashMap<String, String>();

    /**
     * Shell metacharacters, dropped from command strings on top of the whitelist.
     */
    private static final String CMD_UNSAFE_CHARS = "[|&;<>()$`\\\\\"'*?\\[\\]#~{}!]";

    /**
     * Quotes and backslash, dropped from SQL strings on top of the whitelist.
     */
    private static final String SQL_UNSAFE_CHARS = "['\"\\\\]";
    
    static {
        // Adds 26 uppercase and 26 lowercase letters in each pass.
        for (int i = 0; i < EN_CHAR_COUNT; i++) {
            safeCodeMap.put(String.valueOf((char)('A' + i)), String.valueOf((char)('A' + i)));
            safeCodeMap.put(String.valueOf((char)('a' + i)), String.valueOf((char)('a' + i)));
        }
        for (int i = 0; i < NUM_COUNT; i++) {
            safeCodeMap.put(String.valueOf(i), String.valueOf(i));
        }
        // 特殊字符
        safeCodeMap.put(":", ":");
        safeCodeMap.put("：", "：");
        safeCodeMap.put(",", ",");
        safeCodeMap.put(".", ".");
        safeCodeMap.put("—", "—");
        safeCodeMap.put("-", "-");
        safeCodeMap.put("_", "_");
        safeCodeMap.put(" ", " ");
        safeCodeMap.put("<", "<");
        safeCodeMap.put(">", ">");
        safeCodeMap.put(" ", " ");
        safeCodeMap.put("《", "《");
        safeCodeMap.put("》", "》");
        safeCodeMap.put("(", "(");
        safeCodeMap.put(")", ")");
        safeCodeMap.put("（", "（");
        safeCodeMap.put("）", "）");
        safeCodeMap.put("【", "【");
        safeCodeMap.put("】", "】");
        safeCodeMap.put("[", "[");
        safeCodeMap.put("]", "]");
        safeCodeMap.put("{", "{");
        safeCodeMap.put("}", "}");
        safeCodeMap.put("~", "~");
        safeCodeMap.put("`", "`");
        safeCodeMap.put("·", "·");
        safeCodeMap.put("!", "!");
        safeCodeMap.put("！", "！");
        safeCodeMap.put("@", "@");
        safeCodeMap.put("#", "#");
        safeCodeMap.put("$", "$");
        safeCodeMap.put("￥", "￥");
        safeCodeMap.put("%", "%");
        safeCodeMap.put("^", "^");
        safeCodeMap.put("…", "…");
        safeCodeMap.put("&", "&");
        safeCodeMap.put("*", "*");
        safeCodeMap.put("+", "+");
        safeCodeMap.put("|", "|");
        safeCodeMap.put("=", "=");
        safeCodeMap.put("/", "/");
        safeCodeMap.put("\\", "\\");
        safeCodeMap.put("\"", "\"");
        safeCodeMap.put("'", "'");
        safeCodeMap.put("?", "?");
        safeCodeMap.put("？", "？");
        safeCodeMap.put("。", "。");
        safeCodeMap.put("，", "，");
        safeCodeMap.put("、", "、");
        // 0x9FA5 - 0x4E00 = 20901, and the loop runs with <=, so 20902 characters are added, both
        // end points included.
        int chineseCharCount = CHINESE_CHARACTER_END - CHINESE_CHARACTER_START;
        for (int i = 0; i <= chineseCharCount; i++) {
            // 中文字符
            safeCodeMap.put(String.valueOf((char)(CHINESE_CHARACTER_START + i)), String.valueOf((char)(CHINESE_CHARACTER_START + i)));
        }
    }

    /**
     * 安全地获取IP地址
     * 
     * @param strIP IP参数
     * @return 安全的IP地址
     */
    public static String safeIpAddr(String strIP) {
        return filter(strIP);
    }

    /**
     * 安全地获取端口号
     * 
     * @param port 端口号参数
     * @return 安全的端口号
     */
    public static int safePort(int port) {
        // Any value outside 0..65535 becomes 65535, e.g. -1 and 70000 both give 65535, while 0 and
        // 65535 pass through.
        if ((port < MIN_PORT) || (port > MAX_PORT)) {
            return MAX_PORT;
        }
        return port;
    }

    /**
     * 安全地获取命令串
     * 
     * @param strCmd 命令串参数
     * @return 安全的命令串
     */
    public static String safeCmdStr(String strCmd) {
        // The whitelist still keeps characters such as | & $ ` and quotes, so the regex removes
        // them afterwards; "ls -l | grep a" becomes "ls -l  grep a".
        return filter(strCmd).replaceAll(CMD_UNSAFE_CHARS, "");
    }

    /**
     * 安全地获取命令串数组
     * 
     * @param strCmd 命令串数组参数
     * @return 安全的命令串数组
     */
    public static String[] safeCmdStrArr(String[] strCmd) {
        // Returns a new array of the same length, each element filtered by safeCmdStr.
        String[] cmdArr = new String[strCmd.length];
        for (int i = 0; i < strCmd.length; i++) {
            cmdArr[i] = safeCmdStr(strCmd[i]);
        }
        return cmdArr;
    }

    /**
     * 安全地获取URL
     * 
     * @param url URL参数
     * @return 安全的URL
     */
    public static String safeUrl(String url) {
        return filter(url);
    }

    /**
     * 安全地获取SQL串
     * 
     * @param str SQL串参数
     * @return 安全的SQL串
     */
    public static String safeSql(String str) {
        // The whitelist keeps quotes and backslash, so this removes them afterwards; "O'Brien"
        // becomes "OBrien".
        return filter(str).replaceAll(SQL_UNSAFE_CHARS, "");
    }

    /**
     * 安全地获取路径串
     * 
     * @param str 路径串参数
     * @return 安全的路径串
     */
    public static String safePath(String str) {
        return filter(str);
    }

    /**
     * 安全地获取日志串
     * 
     * @param str 日志串参数
     * @return 安全的日志串
     */
    public static String safeLog(String str) {
        return filter(str);
    }

    /**
     * 对原始字串进行过滤
     * 
     * @param rawStr 原始字串
     * @return 安全的字串
     */
    private static String filter(String rawStr) {
    	// Works on UTF-16 chars one at a time, so a character stored as a surrogate pair is
    	// dropped, as are tabs and line breaks. A null input throws NullPointerException on
    	// length.
    	StringBuffer strBuf = new StringBuffer();
        for (int i = 0; i < rawStr.length(); i++) {
            if (null != safeCodeMap.get(String.valueOf(rawStr.charAt(i)))) {
                strBuf.append(safeCodeMap.get(String.valueOf(rawStr.charAt(i))));
            }
        }
        return strBuf.toString();
    }
    
    /**
     * Gives "" for null and includes the class name but not the message. Each frame becomes a line
     * like "\t\tat com.x.Y.run(Y.java:42)" ended by the platform line separator; an unknown file
     * name prints as "null".
     */
    public static String safeExceptionLog(Exception e) {
        if (null == e) {
            return "";
        }
        StringBuffer error = new StringBuffer();
        error.append("Exception:" + e.getClass().getName()).append(System.lineSeparator());
        for (StackTraceElement element : e.getStackTrace()) {
            error.append("\t\tat ").append(element.getClassName());
            error.append(".").append(element.getMethodName());
            error.append("(").append(element.getFileName());
            error.append(":").append(element.getLineNumber());
            error.append(")").append(System.lineSeparator());
        }
        return error.toString();
    }
}
