/*
 * Servlet filter in front of CAS single sign-out. For each request it sets the request and
 * response encoding and redirects portal URLs that end in "/". It then rejects logoutRequest
 * parameters that contain DOCTYPE or ENTITY. Everything else goes to one SingleSignOutHandler: a
 * token request records the session and continues down the chain, a logout request destroys the
 * session and stops, and any other request passes through. The handler is static, so init and the
 * setters on any instance of this filter reconfigure it for every instance.
 * getSingleSignOutHandler hands that same object to other code in the package.
 */
package com.welrivex.security.core.common;

import com.welrivex.security.core.util.Log4jUtil;
import com.welrivex.security.core.util.SafeText;

import java.io.IOException;
import java.text.Normalizer;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jasig.cas.client.session.SessionMappingStorage;
import org.jasig.cas.client.session.SingleSignOutHandler;
import org.jasig.cas.client.util.AbstractConfigurationFilter;

/**
 * Cas filter.
 * 
 */
public final class EcmCasFilter extends AbstractConfigurationFilter {

    /** SingleSignOutHandler. */
    private static final SingleSignOutHandler HANDLER = new SingleSignOutHandler();
    private static final Log4jUtil logger = Log4jUtil.getLogger(EcmCasFilter.class);

    /**
     * This is read from the init parameter named by encode. When it is null, doFilter falls back
     * to CoreConstant.ENCODE, which is UTF-8.
     */
    private String encoding = null;

    /**
     * These fields hold names and defaults, not settings. For example, init looks up the setting
     * named "artifactParameterName" and uses "ticket" when it is absent. The same pattern gives
     * "logoutRequest" as the default logout parameter name.
     */
    private String artifactParameterName = "artifactParameterName";
    private String logoutParameterName = "logoutParameterName";
    private String ticket = "ticket";
    private String logoutRequest = "logoutRequest";
    private String encode = "encoding";

    /**
     * This is matched with indexOf anywhere in the full request URL, host included, not only as a
     * path prefix.
     */
    private String portalUri = "service/main/index";

    /**
     * @param filterConfig filterConfig
     * @see javax.servlet.Filter#init(javax.servlet.FilterConfig)
     * @throws ServletException ServletException
     */
    @Override
    public void init(final FilterConfig filterConfig) throws ServletException {
        // When init configuration is ignored, the handler keeps whatever names the setters gave
        // it, or its own defaults.
        if (!this.isIgnoreInitConfiguration()) {
            HANDLER.setArtifactParameterName(this.getPropertyFromInitParams(filterConfig,
                    artifactParameterName, ticket));
            HANDLER.setLogoutParameterName(this.getPropertyFromInitParams(filterConfig, logoutParameterName,
                    logoutRequest));
        }
        encoding = filterConfig.getInitParameter(encode);
        // The handler is initialized after the parameter names are set, and it is initialized
        // again on each filter init.
        HANDLER.init();
    }

    /**
     * @param name name
     * @see org.jasig.cas.client.session.SingleSignOutHandler#setArtifactParameterName(java.lang.String)
     */
    public void setArtifactParameterName(final String name) {
        HANDLER.setArtifactParameterName(name);
    }

    /**
     * @param name --
     *            the parameter name
     * @see org.jasig.cas.client.session.SingleSignOutHandler#setLogoutParameterName(java.lang.String)
     */
    public void setLogoutParameterName(final String name) {
        HANDLER.setLogoutParameterName(name);
    }

    /**
     * @param storage
     *            the SessionMappingStorage to set
     * @see org.jasig.cas.client.session.SingleSignOutHandler
     *      #setSessionMappingStorage(org.jasig.cas.client.session.SessionMappingStorage)
     */
    public void setSessionMappingStorage(final SessionMappingStorage storage) {
        HANDLER.setSessionMappingStorage(storage);
    }

    /**
     * @param servletRequest servletRequest
     * @param servletResponse servletResponse
     * @param filterChain filterChain
     * @throws IOException IOException
     * @throws ServletException ServletException
     * @see javax.servlet.Filter#doFilter(javax.servlet.ServletRequest, javax.servlet.ServletResponse,
     *      javax.servlet.FilterChain)
     */

    public void doFilter(final ServletRequest servletRequest, final ServletResponse servletResponse,
            final FilterChain filterChain) throws IOException, ServletException {

        // The encoding must be set before any parameter is read, because the servlet container
        // decodes parameters only once. The getParameter call below would otherwise fix the
        // container's default encoding for this request.
        if (null != this.encoding) {
            servletRequest.setCharacterEncoding(this.encoding);
            servletResponse.setCharacterEncoding(this.encoding);
        } else {
            servletRequest.setCharacterEncoding(CoreConstant.ENCODE);
            servletResponse.setCharacterEncoding(CoreConstant.ENCODE);
        }

        final HttpServletRequest request = (HttpServletRequest) servletRequest;
        final HttpServletResponse response = (HttpServletResponse) servletResponse;
        // getRequestURL leaves out the query string. The NFKC step folds compatibility characters,
        // such as a fullwidth solidus, into their plain forms, so the slash and portalUri checks
        // below see the folded text.
        String strUrl = request.getRequestURL().toString();
        // UNICODE归一化解码
       	strUrl = Normalizer.normalize(strUrl, Normalizer.Form.NFKC);
    		
        // Only "\n" is removed here; "\r" and other whitespace are left in the URL.
        strUrl = strUrl.replaceAll("\n", "");

        // Example: ".../service/main/index/" is redirected to ".../service/main/index". Only one
        // trailing slash is cut, so "index//" redirects to "index/", which then redirects once
        // more.
        if (strUrl.endsWith("/") && -1 != strUrl.indexOf(this.portalUri)) {

            // 把请求路径切割，去掉最后的斜杠
            strUrl = strUrl.substring(0, strUrl.length() - 1);
            // 跳转到没有加斜杠的页面上
            response.sendRedirect(SafeText.safeUrl(strUrl));
            // A redirected request never reaches the handler or the rest of the chain.
            return;

        }
        
        // 拒绝带有DOCTYPE或ENTITY声明的登出请求
        String logoutReq = request.getParameter("logoutRequest");
        // The test is case-insensitive through toUpperCase. A rejected request is only logged:
        // nothing is written to the response, and the chain is not called.
        if (null != logoutReq) {
        	if (logoutReq.toUpperCase().contains("DOCTYPE") || logoutReq.toUpperCase().contains("ENTITY")) {
	        	logger.error("[security] EcmCasFilter Parameter logoutRequest is error! Parameter[logoutRequest"
	        			+ "=" + logoutReq + ";" + "RequestURI=" + request.getRequestURI());
	        	return;
        	} 
        }

        // Only a token request and an ignored request reach the chain call at the end; a logout
        // request returns right after its session is destroyed.
        if (HANDLER.isTokenRequest(request)) {
            HANDLER.recordSession(request);
        } else if (HANDLER.isLogoutRequest(request)) {

            HANDLER.destroySession(request);
            return;
        } else {

            String reqUri = request.getRequestURI();
            // This null guard only keeps the debug message from printing "null".
            reqUri = reqUri == null ? "" : reqUri;
            logger.debug("Ignoring URI " + reqUri);
        }
        filterChain.doFilter(servletRequest, servletResponse);
    }

    /**
     * @see javax.servlet.Filter#destroy()
     */
    @Override
    public void destroy() {
        // nothing to do

    }

    /**
     * Gives classes in this package the same static handler that init and the setters configure.
     */
    protected static SingleSignOutHandler getSingleSignOutHandler() {
        return HANDLER;
    }
}
