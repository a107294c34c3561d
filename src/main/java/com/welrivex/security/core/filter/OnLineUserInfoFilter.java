/*
 * Reports to the CAS service which session a user's ticket is using, once per request. init parses
 * two comma-separated init parameters into lists of ignored file suffixes and ignored first path
 * segments. doFilter skips requests that match either list. For other requests, when a Spring web
 * context exists and a CASTGC cookie is present, it calls the cas /dealCache endpoint with flag=3,
 * the session id and the ticket id. The request always continues down the chain.
 */
package com.welrivex.security.core.filter;

import com.welrivex.extern.frm.WebappManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.jasig.cas.client.util.CommonUtils;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * 
 * @description 类描述：对未被忽略的资源后缀及请求路径，刷新在线用户会话信息
 * 
 */
public class OnLineUserInfoFilter implements Filter {

    private static final Logger logger = Logger
            .getLogger(OnLineUserInfoFilter.class);

    private List<String> ignoreResourceList = new ArrayList<String>();

    private List<String> ignoreReqUrlList = new ArrayList<String>();

    private String tgcCookieName = "CASTGC";

    @Override
    public void doFilter(ServletRequest servletRequest,
            ServletResponse servletResponse, FilterChain filterChain)
            throws IOException, ServletException {

        HttpServletRequest request = (HttpServletRequest) servletRequest;

        // Drops the leading '/'. For "/js/app.min.js" the suffix is "js" and the prefix is "js".
        // For "/login", which has no dot, lastIndexOf gives -1, so the suffix is the whole path
        // "login".
        String servletPath = request.getServletPath().substring(1);
        String suffix = servletPath
                .substring(servletPath.lastIndexOf(".") + 1);
        String prefix = servletPath;
        // Only a slash after the first character cuts the prefix. Otherwise the prefix is the
        // whole path.
        if (1 <= servletPath.indexOf("/")) {
            prefix = servletPath.substring(0, servletPath.indexOf("/"));
        }

        if (!ignoreResourceList.contains(suffix)
                && !ignoreReqUrlList.contains(prefix)) {
            // getSession() creates a session when none exists. So checked requests always have a
            // session id, and one may be created just for this update.
            HttpSession session = request.getSession();
            String sessionId = "";
            ServletContext servletContext = null;
            WebApplicationContext context = null;
            if (null != session) {
                sessionId = session.getId();
                servletContext = session.getServletContext();
                // Null when no Spring root context is registered. In that case no update is sent.
                context = WebApplicationContextUtils
                        .getWebApplicationContext(servletContext);
            }
            if (null != context) {
                String tgcValue = getTgcValue(request.getCookies());
                if (!StringUtils.isEmpty(tgcValue)
                        && !StringUtils.isEmpty(sessionId)) {
                    updateOnLineUserInfo(tgcValue, sessionId);
                }
            }
        }

        filterChain.doFilter(servletRequest, servletResponse);
    }

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
        String strIgnoreRes = filterConfig.getInitParameter("ignoreResource");
        String strIgnoreReq = filterConfig.getInitParameter("ignoreReqUrl");

        if (!StringUtils.isEmpty(strIgnoreRes)) {
            // One trailing comma is removed first. "css,js," yields "css" and "js".
            if (strIgnoreRes.endsWith(",")) {
                strIgnoreRes = strIgnoreRes.substring(0,
                        strIgnoreRes.length() - 1);
            }
            String[] ignores = strIgnoreRes.split(",");
            for (int i = 0; i < ignores.length; i++) {
                // Entries are trimmed, so "css, js" matches the suffix "js".
                ignoreResourceList.add(ignores[i].trim());
            }
        }
        if (!StringUtils.isEmpty(strIgnoreReq)) {
            if (strIgnoreReq.endsWith(",")) {
                strIgnoreReq = strIgnoreReq.substring(0,
                        strIgnoreReq.length() - 1);
            }
            String[] ignores = strIgnoreReq.split(",");
            for (int i = 0; i < ignores.length; i++) {
                ignoreReqUrlList.add(ignores[i].trim());
            }
        }
    }

    @Override
    public void destroy() {
        ignoreResourceList.clear();
        ignoreReqUrlList.clear();
    }

    /**
     * @description 方法描述：获取Cookie中TGC的值
     */
    private String getTgcValue(Cookie[] cookies) {
        // 当cookie禁用时，Cookie数组值为null,此时即不取tgcId,也不去更新会话信息
        if (null != cookies && 0 != cookies.length) {
            String tgcValue = "";
            for (Cookie cookie : cookies) {
                // No break here, so when several cookies share the name, the last one wins.
                if (tgcCookieName.equals(cookie.getName())) {
                    tgcValue = cookie.getValue();
                }
            }
            return tgcValue;
        }
        logger.info(
                "[security]: Get TGC value error. Cookie array is null or empty!");
        return "";
    }

    /**
     * @description 方法描述：通过session更新会话信息
     */
    private void updateOnLineUserInfo(String tgcId, String sessionId) {
        // Builds, for example, base + "?flag=3&sessionId=ABC&tgtId=TGT-1", with both values
        // URL-encoded in UTF-8.
        StringBuilder url = new StringBuilder();
        url.append(
                WebappManager.getInstance().getUrl("cas", "/dealCache"));
        url.append("?flag=3");
        url.append("&sessionId=");
        url.append(encodeParam(sessionId));
        url.append("&tgtId=");
        url.append(encodeParam(tgcId));
        // The response is only logged, at warn level. A failed update does not stop the request.
        String result = CommonUtils.getResponseFromServer(url.toString(),
                "UTF-8");
        logger.warn("[security]: Update online user info. Result -- " + result);
    }

    private static String encodeParam(String value) {
        try {
            // UTF-8 is always available on the JVM, so the wrapping exception is not expected in
            // practice.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

}
