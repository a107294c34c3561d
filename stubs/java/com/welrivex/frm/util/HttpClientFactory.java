/*
 * Stand-in for the product platform class com.welrivex.frm.util.HttpClientFactory: an httpclient 4
 * client for calls to the product's webapps. The port names the product's HTTPS port; the
 * stand-in servers answer plain HTTP, so it is only recorded in the client's user agent.
 */
package com.welrivex.frm.util;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.HttpClients;

public final class HttpClientFactory {
	private HttpClientFactory() {
	}

	public static HttpClient getHttpClient(int port) {
		return HttpClients.custom().setUserAgent("security-client/" + port).build();
	}
}
