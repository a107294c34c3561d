/*
 * Holds the three columns SecAceInfoRowMapper reads for each row (resource id, type and URL) as a
 * mutable bean. Unset id and type read 0 and the URL reads null.
 */
package com.welrivex.security.core.res.model;

public class SecurityAccessInfo {
	
	private int iResourceId = 0;
	
	private String strResourceUrl = null;
	
	private int iResourceType = 0;
	
	public int getiResourceId() {
		return iResourceId;
	}
	public void setiResourceId(int iresourceId) {
		iResourceId = iresourceId;
	}
	public String getStrResourceUrl() {
		return strResourceUrl;
	}
	public void setStrResourceUrl(String strresourceUrl) {
		strResourceUrl = strresourceUrl;
	}
	public int getiResourceType() {
		return iResourceType;
	}
	public void setiResourceType(int iresourceType) {
		iResourceType = iresourceType;
	}

}
