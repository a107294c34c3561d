package com.welrivex.security.core.cas;

import com.welrivex.extern.frm.WebappManager;
import com.welrivex.security.core.util.Log4jUtil;

import java.net.MalformedURLException;
import java.net.URL;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jasig.cas.client.util.CommonUtils;
import org.springframework.security.cas.web.CasAuthenticationEntryPoint;

/**
 * We extend the original object and override the service url so that the
 * host of the service and login urls is taken from the incoming request. We
 * are using all the original methods with the called CommonUtils class.
 *
 */
public class EcmCasAuthenticationEntryPoint extends
    CasAuthenticationEntryPoint {

    public static final int POSITION_INDEX = 3;

    private static Log4jUtil logger = Log4jUtil.getLogger(EcmCasAuthenticationEntryPoint.class);

    /**
     * The login url of the request being answered, handed from createServiceUrl to
     * createRedirectUrl on the same thread.
     */
    private final ThreadLocal<String> requestLoginUrl = new ThreadLocal<String>();

    /**
     * Constructor
     */
    public EcmCasAuthenticationEntryPoint() {

	/*
	 * Explicitly set the login url to the cas login page.
	 */
	String loginUrl = WebappManager.getInstance().getWsHttpHeader("cas") + "/login";

	setLoginUrl(loginUrl);
    }

    @Override
    protected String createServiceUrl(HttpServletRequest request,
	    HttpServletResponse response) {

	/*
	 * Use the request url to find the current ip of the server.  
	 */
	String orginalUrl = request.getRequestURL().toString();
	orginalUrl = orginalUrl == null ? "" : orginalUrl;

	logger.debug("Orginal Url:" + orginalUrl);
	/*
	 * Get the host name from the url; it stays empty if the url cannot
	 * be parsed. Only this server's own OM or net address is taken from
	 * the request; any other host gives the host of the configured webapp url.
	 */
	String ip = "";
	try {
	    URL objectUrl = new URL(orginalUrl);
	    ip = objectUrl.getHost();
	    if (!ip.equals(WebappManager.getInstance().getOmIp()) && !ip.equals(WebappManager.getInstance().getNetIp())) {
		ip = new URL(WebappManager.getInstance().getWsHttpHeaderCurentWebapp()).getHost();
	    }
	} catch (MalformedURLException e) {
	    logger.error("Get URL failure. " + e.toString());
	}

	logger.debug("Get IP from orginal URL:" + ip);

	/*
	 * Retrieve the service url; the only thing we will change in the url
	 * is the host between "://" and the port.
	 */
	String serviceUrl = this.getServiceProperties().getService();

	logger.debug("service url :" + serviceUrl);

	/*
	 * Substitute the value we found in the request into the service url
	 */
	String url = serviceUrl.substring(0, serviceUrl.indexOf(":") + POSITION_INDEX)
	    + ip + serviceUrl.substring(serviceUrl.indexOf(":", serviceUrl.indexOf(":") + POSITION_INDEX));

	logger.debug("New service url :" + url);

	/*
	 * Build this request's login url with the ip found from the request;
	 * the shared login url is left as configured.
	 */
	String originalLoginUrl = this.getLoginUrl();
	logger.debug("Original Login Url:" + originalLoginUrl);
	String loginUrl = originalLoginUrl.substring(0, originalLoginUrl.indexOf(":")
	    + POSITION_INDEX)
	    + ip
	    + originalLoginUrl.substring(originalLoginUrl.indexOf(":", originalLoginUrl
	    .indexOf(":") + POSITION_INDEX));

	logger.debug("New Login Url:" + loginUrl);

	requestLoginUrl.set(loginUrl);
	// The ticket validator of the CAS provider reads the service from the shared properties.
	this.getServiceProperties().setService(url);
	/*
	 * Finally use the CommonUtils class to construct the url.
	 */
	return CommonUtils.constructServiceUrl(request, response, url, "",
		this.getServiceProperties().getArtifactParameter(), true);
    }

    /**
     * We must also override this method to use the login url built with
     * the ip from the request. Original functionality of CommonUtils
     * unchanged.
     */
    @Override
    protected String createRedirectUrl(String url) {
	String loginUrl = requestLoginUrl.get();
	requestLoginUrl.remove();
	return CommonUtils.constructRedirectUrl(loginUrl, this
		.getServiceProperties().getServiceParameter(), url,
		this.getServiceProperties().isSendRenew(), false);
    }
}
