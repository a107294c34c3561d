/*
 * Carries one user's ID, type, login name, password, role names, local-app resources and
 * role-manager rows, as returned by IWebSvrSecurity.getUserInfo and getUserList. The lists start
 * as null rather than empty, so callers must null-check them before iterating.
 */
package com.welrivex.extern.security.core;

import com.welrivex.security.core.res.model.ResInfo;

import java.util.List;
import java.util.Map;

public class UserInfomation {
	/**
	 * 用户信息定义
	 */
	private int iUserID = 0; // 用户ID
	private int iUserType = 0; // 用户类型
	private String svUserName = ""; // 登陆用户名称
	/**
	 * Holds the password text as set. toString masks it, so logging the object does not print it.
	 */
	private String svPwd = "";
	private List<String> userRole = null;
	private List<ResInfo> userResInfoOfLocalApp = null;
	private List<Map<String, String>> roleManager = null;
	
	
	/**
	 * The accessors use the short names getID, getName and getPwd rather than the field names.
	 */
	public int getID() {
		return iUserID;
	}

	public void setID(int userID) {
		this.iUserID = userID;
	}

	public String getName() {
		return svUserName;
	}

	public void setName(String userName) {
		this.svUserName = userName;
	}

	public String getPwd() {
		return svPwd;
	}

	public void setPwd(String userPwd) {
		this.svPwd = userPwd;
	}

	/**
	 * Returns the stored list itself, so changes made through it affect this object.
	 */
	public List<String> getUserRole() {
		return userRole;
	}

	public void setUserRole(List<String> userRole) {
		this.userRole = userRole;
	}
	public List<ResInfo> getUserResInfoOfLocalApp() {
		return userResInfoOfLocalApp;
	}
	public void setUserResInfoOfLocalApp(List<ResInfo> userResInfoOfLocalApp) {
		this.userResInfoOfLocalApp = userResInfoOfLocalApp;
	}
	/**
	 * Lowercase-i accessor pair for iUserType. This field is not part of toString.
	 */
	public int getiUserType() {
		return iUserType;
	}

	public void setiUserType(int iUserType) {
		this.iUserType = iUserType;
	}
	public List<Map<String, String>> getRoleManager() {
		return roleManager;
	}

	public void setRoleManager(List<Map<String, String>> roleManager) {
		this.roleManager = roleManager;
	}
	/**
	 * Prints ID, name, a mask in place of the password, roles and local-app resources; iUserType and
	 * roleManager are left out.
	 */
	public String toString()
	{
		return new StringBuilder
		(
				"iUserID = ").append(this.iUserID )
		     .append(", svUserName = ").append(this.svUserName)
		     .append(", svPwd = ******")
		     .append(", svUserRole = ").append(this.userRole)
		     .append(", userResInfo = ").append(this.userResInfoOfLocalApp)
		     .toString();
	}
	
}
