/*
 * Declares the queries a web security resource manager answers: the logged-in user's resources,
 * permission checks with or without a URL, URL type and menu lookups, Spring Security config
 * attributes for a request URL, and cached resources with their role mappings. It also covers
 * permission and role-manager checks by user name, and the white list.
 */
package com.welrivex.security.core.res.dao;

import com.welrivex.extern.security.core.IResInfo;
import com.welrivex.security.core.res.model.ResInfo;
import com.welrivex.security.core.res.model.SecurityAccessInfo;

import java.util.Collection;
import java.util.List;

import org.springframework.security.access.ConfigAttribute;

public interface IWebSvrSecResMgr {
	public List<IResInfo> getLoginUserWebSvrSecRes();

	public boolean isPermissionsLoginUser(String permissions);

	public boolean isPermissionLoginUser(String permissions, String url);

	public int getUrlType(String url);

	public boolean isPermissionsLoginUser(String permissions, String url);

	public Collection<ConfigAttribute> getCacheConfigAttributesByUrl(String requeseUrl);
	
	public Collection<ConfigAttribute> getCacheConfigAttributesByUrl(String requeseUrl, boolean islogin);

	public Collection<ConfigAttribute> getCacheAllConfigAttributes();

	public List<ResInfo> getCacheWebSvrSecRes();

	public List<ResInfo> getCacheWebSvrSecResByRoleId(Integer[] param,
			int type);

	public Integer[] getCacheRoleIdByWebSvrSecResId(int resId);

    public boolean isPermissionsOnLocalAppByUserName(String username, String strCheckPermissions);

	public boolean isPermissionsOnLocalAppByUserName(String username, String strCheckPermissions, String appcode);

	public boolean isRoleManagerByUserName(String sv_username);

	/**
	 * Despite its is-prefix, it returns a list of strings rather than a boolean.
	 */
	public List<String> isMenuUrl(String url);

	public List<SecurityAccessInfo> getWhiteListInfo();

}
