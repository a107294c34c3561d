/*
 * Maps a filter request to the access attributes stored for its URL. getAttributes drops the query
 * string and looks the path up in the resource manager's cache, while getAllConfigAttributes
 * returns the whole cache. The manager must be set through its setter before either is called.
 */
package com.welrivex.security.core.authentication;

import com.welrivex.security.core.res.dao.IWebSvrSecResMgr;
import com.welrivex.security.core.util.Log4jUtil;

import java.util.Collection;

import org.springframework.security.access.ConfigAttribute;
import org.springframework.security.web.FilterInvocation;
import org.springframework.security.web.access.intercept.FilterInvocationSecurityMetadataSource;

public class EcmSecurityMetadataSource implements FilterInvocationSecurityMetadataSource {

    private static final Log4jUtil logger = Log4jUtil.getLogger(EcmSecurityMetadataSource.class);

    private IWebSvrSecResMgr webSvrSecResMgr = null;

    /**
     * @param webSvrSecResMgr
     *            the webSvrSecResMgr to set
     */
    public void setWebSvrSecResMgr(IWebSvrSecResMgr webSvrSecResMgr) {
	this.webSvrSecResMgr = webSvrSecResMgr;
    }

    @Override
    public Collection<ConfigAttribute> getAttributes(Object object) {
	int index = 0;

	FilterInvocation invocation = null;

	if (!(object instanceof FilterInvocation)) {
	    throw new IllegalArgumentException("illegal Argument");
	}

	invocation = (FilterInvocation) object;

	String requestUrl = invocation.getRequestUrl();

	// Strip the query string
	index = requestUrl.indexOf('?');
	// The test index > 0 keeps a URL that starts with '?' whole, and "/res/list.do?id=3" gives
	// "/res/list.do".
	if (index > 0) {
	    requestUrl = requestUrl.substring(0, index);
	}

	logger.debug("[security] getAttributes() requestUrl=" + requestUrl);

	return webSvrSecResMgr.getCacheConfigAttributesByUrl(requestUrl);
    }

    @Override
    public Collection<ConfigAttribute> getAllConfigAttributes() {

	return webSvrSecResMgr.getCacheAllConfigAttributes();
    }

    @Override
    public boolean supports(Class<?> clazz) {
	// Returns true for any class, so the interceptor's type check always passes.
	return true;
    }
}
