/*
 * Defines the JDBC-side reads for web security resources: the white list, menu resources,
 * resources keyed by URL or id, the role-resource link count and id lookups in either direction.
 */
package com.welrivex.security.core.res.dao;

import com.welrivex.security.core.res.model.ResInfo;
import com.welrivex.security.core.res.model.SecurityAccessInfo;

import java.util.List;
import java.util.Map;

public interface WebSvrSecResDao {
	
	public List<SecurityAccessInfo> getWhiteListInfo();
	public List<ResInfo> getMenuWebSvrSecRes();
	public Map<String, ResInfo> getWebSvrSecUrlRes();
	public int getResRoleGatherCount();
	
	public Map<Integer, ResInfo> getWebSvrSecRes();
	
	public Map<Integer, ResInfo> getAllWebSvrSecRes();

	public Integer[] getResIdByWebSvrSecRoleId(int roleId);
	public Integer[] getRoleIdByWebSvrSecResId(int resId); 

}
