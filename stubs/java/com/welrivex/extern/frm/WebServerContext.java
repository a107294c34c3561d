/*
 * Stand-in for the product platform class com.welrivex.extern.frm.WebServerContext: the language
 * of the web server, from the system property "webserver.language" (default en_US).
 */
package com.welrivex.extern.frm;

public final class WebServerContext {
	private static final WebServerContext INSTANCE = new WebServerContext();

	private WebServerContext() {
	}

	public static WebServerContext getInstance() {
		return INSTANCE;
	}

	public String getLanguage() {
		return System.getProperty("webserver.language", "en_US");
	}
}
