package com.welrivex.extern.security.core;

import com.welrivex.extern.frm.model.MapListResponse;
import com.welrivex.security.core.res.model.SecurityAccessInfo;

import java.util.List;
import java.util.Map;

/**
 * Security service contract used by web modules. Methods without a userName act on the current
 * login user; the overloads taking userName act on the named user instead.
 */
public interface IWebSvrSecurity {
	/**
	 * 获取当前登录用户可访问资源
	 * @return 资源列表
	 */
	List<IResInfo> getLoginUserWebSvrSecRes();
	/**
	 * 对于当前登录用户权限的验证
	 * @param url 用户请求资源的地址
	 * @return true or false
	 */
	boolean isPermissionsLoginUser(String url);
	
	/**
	 * 根据传入的用户名获取 用户信息
	 * @return
	 */
	List<UserInfomation> getUserList(String userName);
	
	
	/**
	 * 对用户传入密码进行正确性验证
	 * @param userName 用户名
	 * @param pwd	用户密码
	 * @param appType 	应用标记
	 * @param iUserType	用户类型
	 * @return	
	 * true:密码正确,密码错误,密码过期或被锁定
	 * fales:不存在用户,apptype为不存在,密码不可为空
	 */
	boolean checkUser(String userName, String pwd, int appType, int iUserType);
	/**
	 * 返回当前系统所有可用资源信息列表
	 * @return ResInfoList资源信息列表
	 */
	List<IResInfo> getLoginUserAllSvrSecRes();

	/**
	 * 通过用户名称获得用户信息
	 * @param userName
	 * @return 用户对应信息,包括,ID,用户名,密码,用户角色
	 */
	UserInfomation getUserInfo(String userName);

	/**
	 * 获取当前登陆用户名(中文)
	 * @return loginName 用户名
	 */
	String getLoginName();

	/**
	 * 访问资源白名单
	 * @return list<SecurityAccessInfo>
	 */
	List<SecurityAccessInfo> getWhiteListInfo();

	/**
	 * 传入用户名
	 * @param userName 用户名
	 * @return
	 */
	Map<Integer, String> getUserRoleControl(String userName);

	/**
	 * 传入用户名和用户登陆类型type
	 * @param userName 用户名
	 * @param sysversion 登陆类型window
	 * @return
	 */
	boolean isUserLockScreen(String userName, String sysversion);

	/**
	 * 判断用户的登录密码
	 * @param userName
	 * @param password
	 * @return
	 */
	boolean checkPassWord(String userName, String password);

	/**
	 * 判断用户输入的原密码、新密码、重复密码是否符合规则（用户登录密码和锁屏密码通用）
	 * @param userName
	 * @param oldPassword
	 * @param newPassword
	 * @return
	 */
	Map<String, String> checkPassWord(String userName, String oldPassword, String newPassword);

	/**
	 * 判断用户锁屏密码(已加密的)
	 * @param userName
	 * @param networkType
	 * @return
	 */
	boolean checkPassWordForLockScreen(String userName, String networkType);
	
	/**
	 * Takes an app marker and a user name; nothing is returned, so callers get no confirmation of
	 * what was cleared.
	 */
	void cleanUpIllegalSession(String apphere, String userName);

	/**
	 * 判断该用户名用户角色是否为角色管理员
	 * @param userName
	 * @return
	 */
	boolean isRoleManageByUsername(String userName);
	
	/**
	 * 踢用户下线
	 * @param users
	 */
	void cleanUpOnlineByUsername(String[] users);

	/**
	 * 传入需要判断的URL地址,本系统:3,其他系统:5
	 * @param url
	 * @return 3
	 * @return 5
	 */
	int getUrlType(String url);
	
	/**
	 * 根据URL配置和模块，获取对应开关信息
	 * @param url
	 * @param webappid
	 * @return
	 */
	List<String> getFunctionSwitch(String url, String webappid);

	/**
	 * 通过用户名得到用户所在区域、角色信息
	 * @param userName
	 * @return
	 */
	MapListResponse getArearoleInfo(String userName);

	/**
	 * Returns only a yes/no answer for the given table and org names.
	 */
	boolean isExistDataTable(String tableName, String orgName);
	/**
	 * 对于用户url访问资源进行权限验证
	 * @param userName
	 * @param url
	 * @return
	 */
	boolean isPermissionLoginUser(String userName, String url);

	/**
	 * 对于指定用户url访问资源进行权限验证
	 * @param userName
	 * @param url
	 * @return
	 */
	boolean isPermissionsLoginUser(String userName, String url);
	
	/**
	 * 验证本地应用开关
	 * @param webappid
	 * @param userName
	 * @return
	 */
	boolean isPermissionsOnLocalAppByUserName(String webappid, String userName);
	
	/**
	 * 添加操作日志
	 * @param operLog
	 * @return
	 * @throws Exception 
	 */
	int addOperationInfo(OperationLogInfo operLog) throws Exception;
	
	/**
	 * 根据OperationLogInfo所含唯一标识updateOperationInfo()
	 * @param operLog
	 */
	void updateOperationInfo(OperationLogInfo operLog) throws Exception;
	
}
