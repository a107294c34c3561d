/*
 * Servlet filter that rejects requests whose Referer address matches neither this server's OM IP
 * nor its net IP. The check applies only to requests that carry a non-empty CASTGC cookie and
 * whose servlet path is not one of the skipped names. It is on when refererJudgeSwitch is "true",
 * which is the default, and init() may change it by reading a JudgeSwitch line from a config file
 * once. A rejected request gets the failure status and the shared error page and never reaches the
 * rest of the chain; every other request is passed on.
 */
package com.welrivex.security.core.filter;

import com.welrivex.extern.frm.WebServerUtil;
import com.welrivex.extern.frm.WebappManager;
import com.welrivex.security.core.common.CoreConstant;
import com.welrivex.security.core.util.Log4jUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class EcmSecurityRefererFilter implements Filter {
    private static final Log4jUtil logger = Log4jUtil
            .getLogger(EcmSecurityRefererFilter.class);

    /**
     * Name of the cookie whose non-empty value turns the Referer check on; requests without it are
     * passed on unchecked.
     */
    private static final String TGC_COOKIE_NAME = "CASTGC";

    /**
     * Only the exact text "true" enables the check. init may replace it from the config file, and
     * any other text, such as "True" or "false", disables it.
     */
    private String refererJudgeSwitch = "true";

    /**
     * These are whole-string matches, not prefixes: servlet path "/ws" gives "ws" and is skipped,
     * while "/wsx" is checked.
     */
    private String[] ignoreReqArr = new String[]{"ws", "south", "webservice"};

    public EcmSecurityRefererFilter() {

    }

    /**
     * Reads the switch once, so later edits to the file take effect only on the next filter init;
     * a missing file keeps the default "true".
     */
    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
        // 加载referSwitch.ini文件
        initReferIpAddr("/opt/webserver/workspaces/common/config/referSwitch.ini");
    }

    @Override
    public void doFilter(ServletRequest servletRequest,
            ServletResponse servletResponse, FilterChain filterChain)
            throws ServletException, IOException {
        logger.debug("[security] EcmSecurityRefererFilter.doFilter() Enter!");

        HttpServletRequest request = (HttpServletRequest) servletRequest;
        HttpServletResponse response = (HttpServletResponse) servletResponse;

        logger.debug("[security] EcmSecurityRefererFilter.doFilter() refererJudgeSwitch="
                + refererJudgeSwitch);

        if ("true".equals(refererJudgeSwitch)) {
            // substring(1) drops the leading '/' so the path can be compared with the entries of
            // ignoreReqArr.
            String ignoreStr = request.getServletPath().substring(1);
            logger.debug("[security] EcmSecurityRefererFilter.doFilter() ignoreStr="
                    + ignoreStr);
            // 南向、WebService、以及不需要进行判断的请求直接放过
            if (!isIgnorePrefixReq(ignoreStr)) {
                Cookie[] cookies = request.getCookies();
                // 仅在TGC cookie有效时校验Referer
                if (judgeCookieValid(cookies)) {
                    String webserveromip = WebappManager.getInstance()
                            .getOmIp();
                    String webserverNetip = WebappManager.getInstance()
                            .getNetIp();

                    String referAddr = WebServerUtil.getRefererIPAddr(request);
                    logger.info("[security] EcmSecurityRefererFilter.doFilter() webserveromip="
                            + webserveromip
                            + "|webserverNetip="
                            + webserverNetip
                            + "|referAddr="
                            + referAddr);
                    // 对获取的域名与外网IP和内网管理地址都不相等的情况认为不合法
                    if ("".equals(referAddr)
                            || (!webserveromip.equals(referAddr) && !webserverNetip
                                    .equals(referAddr))) {
                        illegalAccess(request);
                        // Sets CoreConstant.HTTP_RESPONSE_FAIL_404 and forwards to the shared
                        // error page; returning here keeps the request off the filter chain.
                        response.setStatus(CoreConstant.HTTP_RESPONSE_FAIL_404);
                        request.getRequestDispatcher(
                                "/WEB-INF/pages/common/dealAllError.jsp")
                                .forward(request, response);
                        return;
                    }
                }
            }
        }

        filterChain.doFilter(servletRequest, servletResponse);
    }

    /*
     * 判断信任cookie
     */
    private boolean judgeCookieValid(Cookie[] cookies) {
        logger.debug("[security] EcmSecurityRefererFilter.judgeCookieValid() enter...");
        // cookie为空直接返回错误
        if (null == cookies || 0 == cookies.length) {
            logger.error("[security] EcmSecurityRefererFilter Get TGC value error. Cookie array is null or empty!");
            return false;
        }

        String tgcValue = "";
        if (null != cookies) {
            // Takes the first CASTGC cookie; only the presence of a non-empty value is tested.
            for (Cookie cookie : cookies) {
                if (TGC_COOKIE_NAME.equals(cookie.getName())) {
                    tgcValue = cookie.getValue();
                    break;
                }
            }
        }
        logger.info("[security] EcmSecurityRefererFilter.judgeCookieValid() tgcValue exists="
                + (null != tgcValue && !"".equals(tgcValue)));
        if (null == tgcValue || "".equals(tgcValue)) {
            logger.debug("[security] EcmSecurityRefererFilter.judgeCookieValid() leave...");
            return false;
        } else {
            logger.debug("[security] EcmSecurityRefererFilter.judgeCookieValid() leave...");
            return true;
        }
    }

    /*
     * 判断是否为需要忽略判断的请求
     */
    private boolean isIgnorePrefixReq(String ignoreStr) {
        logger.debug("[security] EcmSecurityRefererFilter.isIgnorePrefixReq() enter...");

        // An exact, case-sensitive lookup in the list.
        List<String> ignoreReqList = Arrays.asList(ignoreReqArr);
        if (ignoreReqList.contains(ignoreStr)) {
            logger.debug("[security] EcmSecurityRefererFilter.isIgnorePrefixReq() leave...");
            return true;
        } else {
            logger.debug("[security] EcmSecurityRefererFilter.isIgnorePrefixReq() leave...");
            return false;
        }
    }

    /**
     * illegalAccess: 非法访问错误. <br/>
     * 
     * @param request
     *            请求数据
     */
    private void illegalAccess(HttpServletRequest request) {
        logger.debug("[security] illegalAccess() enter ");
        StringBuilder errorInfo = new StringBuilder();
        errorInfo.append("Illegal access error:Local IP address = ");
        errorInfo.append(WebServerUtil.getRemoteIpAddr(request));
        errorInfo.append(". RequestURI = ");
        errorInfo.append(request.getRequestURI());

        logger.debug("[security] illegalAccess() leave " + errorInfo.toString());
    }

    /**
     * 读取配置文件中的JudgeSwitch开关.
     * 
     * @param filePath
     *            参数文件的完全路径信息
     */
    private void initReferIpAddr(String filePath) {

        // A missing file leaves refererJudgeSwitch at its default.
        File file = new File(filePath);
        if (!file.exists()) {
            return;
        }
        InputStreamReader ins = null;

        try {
            ins = new InputStreamReader(new FileInputStream(file));
            StringBuilder lineBuf = null;
            String strLine = null;
            // Reads one char at a time in the platform default charset and splits lines on '\n';
            // trim also removes a trailing '\r'. iChar is kept across passes so that an empty line
            // at end of file can end the loop.
            for (int iChar = -1;;) {
                lineBuf = new StringBuilder("");
                strLine = null;
                // -- 读出文件的一行
                for (;;) {
                    iChar = ins.read();
                    if (iChar == -1) {
                        break;
                    }
                    char cChar = (char) iChar;

                    // -- 如果是行分割符，则不读取下一个
                    if (cChar == '\n') {
                        break;
                    } else {
                        lineBuf.append(cChar);
                    }
                }

                strLine = lineBuf.toString().trim();
                // Returns only when an empty line coincides with end of file. A last line without
                // '\n' is processed first; the next pass then reads -1 at once, builds an empty
                // line and returns.
                if ("".equals(strLine)) {
                    if (iChar == -1) {
                        return;
                    }
                    continue;
                } else if (strLine.startsWith("JudgeSwitch")) {
                    // Takes the text after the first '=', so "JudgeSwitch = false" gives "false".
                    // With no '=', indexOf returns -1 and the whole line "JudgeSwitch" becomes the
                    // value, which disables the check. A later JudgeSwitch line overwrites an
                    // earlier one.
                    refererJudgeSwitch = strLine.substring(
                            strLine.indexOf("=") + 1).trim();
                    continue;
                } else {
                    // A line that does not start with JudgeSwitch is skipped after this log entry.
                    logger.error("[security] whitelist file is not found.");
                    continue;
                }
            }
        } catch (FileNotFoundException e) {
            logger.error("[security] whitelist file is not found:" + file
                    + " : " + e.toString());
        } catch (IOException e) {
            logger.error("[security] whitelist file read error:" + file
                    + " : " + e.toString());
        } finally {
            // Closing the reader also closes the FileInputStream it wraps.
            try {
                if (ins != null) {
                    ins.close();
                }
            } catch (IOException e) {
                logger.error("[security] whitelist InputStreamReader close error : "
                        + e.toString());
            }
        }
    }

    @Override
    public void destroy() {

    }

}
