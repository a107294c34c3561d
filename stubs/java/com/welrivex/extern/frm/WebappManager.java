/*
 * Stand-in for the product platform class com.welrivex.extern.frm.WebappManager: where each webapp
 * of the product answers. It reads one settings file, named by the system property
 * "webapp.config" or else the class path resource webapp.properties:
 *   current=ID                 the id of this web application
 *   url.ID=http://host:port/x  the base URL of webapp ID (security, cas, hardware, 3, current...)
 *   apps=ID,ID,...             the webapps of the product; app.ID=CODE their app codes
 *   omip=, netip=              the OM and net addresses of this server
 *   distribute=true|false      whether requests reach it through a proxy
 *   webapppath=DIR             the folder of this web application
 */
package com.welrivex.extern.frm;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class WebappManager {
	private static WebappManager instance = null;

	private final Properties settings = new Properties();

	private WebappManager() {
		String file = System.getProperty("webapp.config");
		InputStream in = null;
		try {
			in = null == file ? WebappManager.class.getResourceAsStream("/webapp.properties") : new FileInputStream(file);
			if (null != in) {
				settings.load(in);
				in.close();
			}
		} catch (IOException e) {
			throw new IllegalStateException("webapp settings cannot be read: " + e);
		}
	}

	public static synchronized WebappManager getInstance() {
		if (null == instance) {
			instance = new WebappManager();
		}
		return instance;
	}

	public String getCurrentWebapp() {
		return settings.getProperty("current");
	}

	public String getWsHttpHeader(String webappId) {
		return settings.getProperty("url." + webappId);
	}

	public String getWsHttpHeaderCurentWebapp() {
		return getWsHttpHeader(getCurrentWebapp());
	}

	public String getUrl(String webappId, String path) {
		return getWsHttpHeader(webappId) + path;
	}

	public String getUrlCurentWebapp(String path) {
		return getUrl(getCurrentWebapp(), path);
	}

	public String getWebappPathCurentWebapp() {
		return settings.getProperty("webapppath");
	}

	public String[] getApps() {
		return settings.getProperty("apps", "").split(",");
	}

	public String getApp(String webappId) {
		return settings.getProperty("app." + webappId);
	}

	public String getOmIp() {
		return settings.getProperty("omip");
	}

	public String getNetIp() {
		return settings.getProperty("netip");
	}

	public boolean isDistribute() {
		return Boolean.parseBoolean(settings.getProperty("distribute"));
	}
}
