/*
 * Keeps an existing HTTP session tied to the CASTGC cookie. For a request that already has a
 * session, doFilter compares the TGC id stored in the session with the cookie value. If the
 * session has none and the cookie has one, the session is replaced by a new one holding the cookie
 * value. If both are set and differ, the session is also replaced by a new one holding the cookie
 * value. If the cookie is empty, the session is invalidated with no replacement. The request
 * always continues.
 */
package com.welrivex.security.core.filter;

import com.welrivex.security.core.util.Log4jUtil;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringUtils;

/**
 * 描述：比较Cookie中的TGC与session中的TGC，不一致时使session失效并重建
 */
public class EcmTGCAndSessionFilter implements Filter {

    private static final Log4jUtil logger = Log4jUtil
            .getLogger(EcmTGCAndSessionFilter.class);

    private static final String TGC_COOKIE_NAME = "CASTGC";
    /**
     * session中的tgc
     */
    private static final String TGC_SESSION_NAME = "ECM_SEC_CAS_TGC_ID";

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {

    }

    @Override
    public void doFilter(ServletRequest servletRequest,
            ServletResponse servletResponse, FilterChain filterChain)
            throws IOException, ServletException {

        HttpServletRequest request = (HttpServletRequest) servletRequest;
        // Passing false means requests without a session are never given one here.
        HttpSession session = request.getSession(false);
        if (null != session) {
            String tgcIdSession = (String) session.getAttribute(TGC_SESSION_NAME);
            String tgcIdCookie = getTgcValue(request.getCookies());
            // Guards against a null cookie value, so the comparisons below only see "" or text.
            tgcIdCookie = tgcIdCookie == null ? "" : tgcIdCookie;
            // sessionTgcId为空
            if (StringUtils.isEmpty(tgcIdSession)) {
                // cookieTgcId不为空
                if (StringUtils.isNotEmpty(tgcIdCookie)) {
                    logger.debug("[security] Put tgcid in session.");
                    // 重建session并写入cookie中的tgc
                    session.invalidate();
                    // Asking for a session again after invalidate yields a fresh one, so later
                    // filters see the new id carrying the cookie's TGC.
                    HttpSession newSession = request.getSession(true);                  
                    newSession.setAttribute(TGC_SESSION_NAME, tgcIdCookie);
                }

            }
            // tgc不同，使当前session失效并重建
            else if (StringUtils.isNotEmpty(tgcIdCookie)
                    && !tgcIdSession.equals(tgcIdCookie)) {
                logger.debug("[security] Invalidate session. sessionid="
                        + session.getId());
                // 使当前session失效
                session.invalidate();
                // 创建新session并把tgc放入session中
                HttpSession newSession = request.getSession(true);
                newSession.setAttribute(TGC_SESSION_NAME, tgcIdCookie);
                logger.debug("[security] Force new session.");
            }
            else if(StringUtils.isEmpty(tgcIdCookie))
            {
                // A session that held a TGC is dropped once the cookie is gone. When both values
                // are empty, the first branch runs and nothing changes.
                session.invalidate();
            }
        }
        filterChain.doFilter(servletRequest, servletResponse);
    }

    @Override
    public void destroy() {

    }

    /**
     * @description 方法描述：获取Cookie中TGC的值
     */
    private String getTgcValue(Cookie[] cookies) {
        // Returns the first CASTGC value found, or "" when it is missing. Callers cannot tell an
        // absent cookie from an empty one.
        if (null != cookies && 0 != cookies.length) {
            String tgcValue = "";
            for (Cookie cookie : cookies) {
                if (TGC_COOKIE_NAME.equals(cookie.getName())) {
                    tgcValue = cookie.getValue();
                    break;
                }
            }
            return tgcValue;
        }
        logger.warn(
                "[security]: Get TGC value error. Cookie array is null or empty!");
        return "";
    }

}
