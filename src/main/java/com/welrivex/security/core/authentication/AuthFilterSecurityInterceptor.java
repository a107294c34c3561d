/*
 * Guards each web request in the Spring Security filter chain. doFilter sets the default host name
 * check of HttpsURLConnection, wraps the servlet objects in a FilterInvocation and hands it to
 * invoke, which runs the access check, then the rest of the chain, then the after-invocation step.
 * A ServletException whose direct cause is one of three Spring database failures is answered with
 * the error JSP, and other exceptions are rethrown.
 */
package com.welrivex.security.core.authentication;

import com.welrivex.security.core.util.Log4jUtil;

import java.io.IOException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.dao.DataAccessResourceFailureException;
import org.springframework.jdbc.CannotGetJdbcConnectionException;
import org.springframework.security.access.SecurityMetadataSource;
import org.springframework.security.access.intercept.AbstractSecurityInterceptor;
import org.springframework.security.access.intercept.InterceptorStatusToken;
import org.springframework.security.web.FilterInvocation;
import org.springframework.security.web.access.intercept.FilterInvocationSecurityMetadataSource;
import org.springframework.transaction.CannotCreateTransactionException;

public class AuthFilterSecurityInterceptor extends
	AbstractSecurityInterceptor implements Filter {

    private static final Log4jUtil logger = Log4jUtil.getLogger(AuthFilterSecurityInterceptor.class);

    /**
     * Read through obtainSecurityMetadataSource when beforeInvocation looks up a request's
     * attributes, and null until the setter runs.
     */
    private FilterInvocationSecurityMetadataSource securityMetadataSource = null;

    private static final String TOMCAT_ERROR_FORWARD = "/WEB-INF/pages/common/error.jsp";

    @Override
    public void doFilter(ServletRequest request, ServletResponse response,
	    FilterChain chain) throws IOException, ServletException {

	// Host name verifier
	HostnameVerifier hostnameVerifier = new HostnameVerifierImpl();
	// This default is static, so it applies to every later HTTPS connection in the process, and it
	// is set again on each request.
	HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);

	FilterInvocation fi = new FilterInvocation(request, response, chain);

	invoke(fi);
    }

    @Override
    public Class<? extends Object> getSecureObjectClass() {
	// AbstractSecurityInterceptor checks that its metadata source supports this type.
	return FilterInvocation.class;
    }

    public void invoke(FilterInvocation fi) throws IOException, ServletException {

	// Throws when access is refused, before the chain runs and outside the try, so afterInvocation
	// is then skipped.
	InterceptorStatusToken token = super.beforeInvocation(fi);

	try {
	    fi.getChain().doFilter(fi.getRequest(), fi.getResponse());
	} catch (IOException ioe) {
	    logger.error("doFilter throw a IOException : " + ioe.toString());
	    throw ioe;
	} catch (ServletException se) {
	    logger.error("doFilter throw a ServletException : " + se.toString());
	    // Only a database failure is answered with the error page; any other goes to the container.
	    if (!handleException(fi.getRequest(), fi.getHttpResponse(), se)) {
		throw se;
	    }
	} finally {
	    // Runs after success, rethrow or handled error alike, and null is passed because a filter
	    // has no return value.
	    super.afterInvocation(token, null);
	}
    }

    private boolean handleException(HttpServletRequest request,
	    HttpServletResponse response, Exception ex) {

	logger.debug("[security] handleException() enter.");
	boolean isDealed = false;

	try {
	    // On true the request is forwarded and invoke swallows the ServletException.
	    isDealed = handleException4DB(request, ex);
	    if (isDealed) {
		// Forward to error page.
		request.getRequestDispatcher(TOMCAT_ERROR_FORWARD).forward(
			request, response);
	    }
	} catch (Exception e) {
	    // A failed forward is only logged, and isDealed stays true, so invoke still does not
	    // rethrow.
	    logger.error("[security] handleException() error. " + e.toString());
	}

	logger.debug("[security] handleException() leave.");
	return isDealed;
    }

    private boolean handleException4DB(HttpServletRequest request, Exception ex) {
	boolean isDealed = false;

	logger.debug("[security] handleException4DB() enter.");

	// Only the immediate cause is checked, so a database error wrapped one level deeper gives
	// false and is rethrown by invoke.
	if (ex.getCause() instanceof CannotCreateTransactionException) {
	    isDealed = true;
	    logger.error("[security] handleException4DB() deal error of CannotCreateTransactionException : "
		    + ex.toString());

	} else if (ex.getCause() instanceof DataAccessResourceFailureException) {
	    isDealed = true;
	    logger.error("[security] handleException4DB() deal error of DataAccessResourceFailureException : "
		    + ex.toString());

	} else if (ex.getCause() instanceof CannotGetJdbcConnectionException) {
	    isDealed = true;
	    logger.error("[security] handleException4DB() deal error of CannotGetJdbcConnectionException : "
		    + ex.toString());

	}

	logger.debug("[security] handleException4DB() leave.");

	return isDealed;
    }

    /**
     * @return the securityMetadataSource
     */
    public SecurityMetadataSource obtainSecurityMetadataSource() {
	return this.securityMetadataSource;
    }

    /**
     * @param securityMetadataSource
     *            the securityMetadataSource to set
     */
    public void setSecurityMetadataSource(
	    FilterInvocationSecurityMetadataSource securityMetadataSource) {
	this.securityMetadataSource = securityMetadataSource;
    }

    @Override
    public void destroy() {
	logger.debug("[security] destroy()");
    }

    @Override
    public void init(FilterConfig filterconfig) {
	logger.debug("[security] init()");
    }
}
