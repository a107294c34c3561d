/*
 * Stand-in for the product platform class com.welrivex.extern.frm.WebServerUtil: client and
 * referer addresses of a request.
 */
package com.welrivex.extern.frm;

import java.net.MalformedURLException;
import java.net.URL;
import javax.servlet.http.HttpServletRequest;

public final class WebServerUtil {
	private WebServerUtil() {
	}

	/** The first address of X-Forwarded-For when a proxy set it, else the peer address. */
	public static String getRemoteIpAddr(HttpServletRequest request) {
		String forwarded = request.getHeader("X-Forwarded-For");
		if (null != forwarded && !"".equals(forwarded.trim())) {
			return forwarded.split(",")[0].trim();
		}
		return request.getRemoteAddr();
	}

	/** The host of the Referer header, or "" without a readable one. */
	public static String getRefererIPAddr(HttpServletRequest request) {
		String referer = request.getHeader("Referer");
		if (null == referer) {
			return "";
		}
		try {
			return new URL(referer).getHost();
		} catch (MalformedURLException e) {
			return "";
		}
	}
}
