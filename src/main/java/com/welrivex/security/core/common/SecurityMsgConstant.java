/*
 * Holds only string constants that name outcomes of role, group, user, password, log, export and
 * database-password operations, with no behaviour of its own. Code that matches on these strings
 * depends on the value and not the constant name. A constant can therefore be renamed freely, but
 * editing a value changes what it matches. Several names and values do not line up, such as a USER
 * name holding a role value, so read the value before reusing a constant. Some values end in a
 * comma, and that comma is part of the string.
 */
package com.welrivex.security.core.common;

public final class SecurityMsgConstant {

	/**
	 * Private and empty, so the class is never instantiated and every member is reached
	 * statically.
	 */
	private SecurityMsgConstant() {

	}

	/**
	 * The role values carry no shared prefix, so a new key must be checked against every value in
	 * this class and not only against its own group.
	 */
	public static final String SM_ROLEMANAGE_SAVEROLEMAXSIZE = "saveRoleMaxSize";

	/**
	 * Despite USER in the name, the value is thisRoleIsNull; the user counterpart is
	 * SM_USERMANAGE_THISUSERISNULL with thisUserIsNull.
	 */
	public static final String SM_ROLEMANAGE_THISUSERISNULL = "thisRoleIsNull";

	/**
	 * Group counterpart of the constant above, holding thisGroupIsNull even though the name also
	 * says USER.
	 */
	public static final String SM_GROUPMANAGE_THISUSERISNULL = "thisGroupIsNull";

	public static final String SM_ROLEMANAGE_ROLENAMEISNULL = "roleNameIsNull";

	/**
	 * The value roleIsDefault has no delete wording, so it matches wherever that string is used,
	 * not only in deletes.
	 */
	public static final String SM_ROLEMANAGE_DELETEROLEISDEFAULT = "roleIsDefault";

	public static final String SM_ROLEMANAGE_ROLEMAPPUSER = "roleExistUser";

	/**
	 * This value and the delete-failure value on the next constant are keys exactly as spelled, so
	 * they must be matched letter for letter.
	 */
	public static final String SM_ROLEMANAGE_DELETEROLESECESS = "deleteRoleSecess";

	public static final String SM_ROLEMANAGE_DELETEROLEFAIL = "deleteRoleFial";

	/**
	 * A value distinct from deleteRoleFial, so this outcome can be told apart from the general
	 * delete failure.
	 */
	public static final String SM_ROLEMANAGE_DELETEROLERESFAIL = "deleteRoleResFail";

	public static final String SM_ROLEMANAGE_UPDATEROLESUCESS = "updateRoleSecuess";

	public static final String SM_ROLEMANAGE_ROLEISEXIST = "roleIsExist";

	public static final String SM_ROLEMANAGE_SAVEROLESECUESS = "saveRoleSecuess";

	/**
	 * saveFail is the general value; saveFailForAdd and saveFailForUpdate below split it by
	 * operation, and all three are distinct strings.
	 */
	public static final String SM_ROLEMANAGE_SAVESFAIL = "saveFail";
	
	/**
	 * The value accessException names an exception rather than an operation outcome like its
	 * neighbours.
	 */
	public static final String SM_ROLEMANAGE_ACCESSEXCEPTION = "accessException";
	
	public static final String SM_ROLEMANAGE_SAVESFAIL_ADD = "saveFailForAdd";

	public static final String SM_ROLEMANAGE_SAVESFAIL_UPDATE = "saveFailForUpdate";
	
	/**
	 * The value is failWebAppIdS, with its letter case as written.
	 */
	public static final String SM_ROLEMANAGE_RESOURCEFAILWEBAPPID = "failWebAppIdS";

	// 新增用户，最多部分
	public static final String SM_USERMANAGE_ADDUSERMAXSIZE = "saveUserMaxSize";

	// 修改管理员成功
	public static final String SM_USERMANAGE_UPDATEADMINSUCCESS = "updateAdminSuccess";

	// 修改用户成功
	public static final String SM_USERMANAGE_UPDATEUSERSUCCESS = "updateUserSuccess";

	// 修改用户失败
	public static final String SM_USERMANAGE_UPDATEUSERFAIL = "updateUserFail";

	// 当前用户为空
	public static final String SM_USERMANAGE_THISUSERISNULL = "thisUserIsNull";

	// 删除用户时，不能删除管理员
	public static final String SM_USERMANAGE_USERNOTDELETEADMIN = "userNotDeleteAdmin";

	// 删除用户时，不能删除在线用户
	public static final String SM_USERMANAGE_NOTDELONLINEUSER = "notDelOnLineUser";

	// 删除用户时，不能删除当前管理员
	public static final String SM_USERMANAGE_NOTDELUSERSELF = "notDelUserSelf";

	// 删除用户成功
	public static final String SM_USERMANAGE_DELETEUSERSUCCESS = "deleteUserSuccess";

	// 删除用户失败
	public static final String SM_USERMANAGE_DELETEUSERFAIL = "deleteUserFail";

	// 当前用户已经被锁住
	public static final String SM_USERMANAGE_THEUSERBELOCKED = "theuserbelocked";

	// 锁定用户时，不能锁定管理员
	public static final String SM_USERMANAGE_USERNOTLOCKADMIN = "userNotLockAdmin";

	// 锁定用户时，不能锁定在线用户
	public static final String SM_USERMANAGE_NOTLOCKONLINEUSER = "notLockOnLineUser";

	// 锁定用户时，不能锁定当前管理员
	public static final String SM_USERMANAGE_NOTLOCKUSERSELF = "notLockUserSelf";

	// 当前密码强度等级不能登陆
	public static final String SM_USERMANAGE_POLICY_ERROR = "secpolicyerror";

	// 锁定用户成功
	public static final String SM_USERMANAGE_LOCKUSERSUCCESS = "lockUserSuccess";

	// 锁定用户失败
	public static final String SM_USERMANAGE_LOCKUSERFAIL = "lockUserFail";

	// 当前用户没有被锁住
	public static final String SM_USERMANAGE_THEUSERBEUNLOCKED = "theuserbeunlocked";

	// 解锁用户成功
	public static final String SM_USERMANAGE_UNLOCKUSERSUCCESS = "unlockUserSuccess";

	// 解锁用户失败
	public static final String SM_USERMANAGE_UNLOCKUSERFAIL = "unlockUserFail";

	// 当前用户未登录
	public static final String SM_USERMANAGE_THISUSERISNOTLOGIN = "thisUserIsNotLogin";

	// 用户名不合法
	public static final String SM_USERMANAGE_USERNAMEERROR = "userNameError";

	// 用户名超过允许范围
	public static final String SM_USERMANAGE_USERNAMELONGERROR = "userNameLongError";

	// 密码不合法
	public static final String SM_USERMANAGE_PWDERROR = "pwdError";

	// 邮箱不合法
	public static final String SM_USERMANAGE_EMAILERROR = "emailError";

	// 手机号码不合法
	public static final String SM_USERMANAGE_PHONEERROR = "phoneError";

	// 用户邮箱已存在
	public static final String SM_USERMANAGE_EMAILREPEAT = "emailRepeat";

	// 手机号已存在
	public static final String SM_USERMANAGE_MOBILEREPEAT = "mobileRepeat";

	// 密码内容非法
	public static final String SM_USERMANAGE_CONTENTILLEGAL = "contentillegal";

	// 用户密码已过期
	public static final String SM_USERMANAGE_EXPTIMEILLEGAL = "exptimeillegal";

	// 用户有效期配置错误
	public static final String SM_USERMANAGE_VALIDTIMEERROR = "validTimeError";

	// 用户已存在
	public static final String SM_USERMANAGE_USERNAMEISEXIST = "userNameIsExist";

	// 增加用户失败
	public static final String SM_USERMANAGE_ADDUSERFAIL = "addUserFail";

	// 增加用户成功
	public static final String SM_USERMANAGE_ADDUSERSUCCESS = "addUserSuccess";

	/**
	 * online, notOnline, availability, nullity and lock are short bare words, unlike the
	 * action-plus-result values around them. lock is a different string from lockUserSuccess and
	 * lockUserFail.
	 */
	public static final String SM_USERMANAGE_ONLINE = "online";

	public static final String SM_USERMANAGE_NOTONLINE = "notOnline";

	public static final String SM_USERMANAGE_AVAILABILITY = "availability";

	public static final String SM_USERMANAGE_NULLITY = "nullity";

	public static final String SM_USERMANAGE_LOCK = "lock";

	// 重置密码成功
	public static final String SM_RESETPASSSUCCESS = "resetPassSuccess";

	// 重置密码失败
	public static final String SM_RESETPASSERROR = "resetPassError";

	// 新密码和确认密码不能为空
	public static final String SM_NEWPASSORCONFIMPASSISNULL = "newPassOrConfimPassIsNull";

	// 原密码不能为空
	public static final String SM_SRCPWDNULL = "srcPwdIsNull";

	/**
	 * Sits beside SM_SRCPWDNULL and SM_LOGINPWDWRONG; its value loginPwdIsNull is kept apart from
	 * srcPwdIsNull, so the two empty-password cases stay distinguishable.
	 */
	public static final String SM_LOGINPWDNULL = "loginPwdIsNull";

	// 管理员密码只能通过修改的方式进行
	public static final String SM_ADMINCANNOTBECHANGE = "adminCannotBeChange";

	// 原密码错误
	public static final String SM_SRCPWDWRONG = "srcPwdWrong";

	// 密码错误
	public static final String SM_LOGINPWDWRONG = "loginPwdWrong";

	// 原密码与新密码不能相同
	public static final String SM_SRCPWDANDNEWPWDISSAME = "srcPwdAndNewPwdIsSame";

	// 新密码与确认密码不一致
	public static final String SM_NEWPASSANDCONFIMPASSINCONSISTENT = "newPassAndconfimPassIsInconsistent";

	// 新密码不合法
	public static final String SM_NEWPWDISINVALID = "newPwdIsInvalid";

	// 获取密码策略失败
	public static final String SM_GETPWDPOLICYFALIED = "getPwdPolicyFailed";

	// 新密码长度太短
	public static final String SM_PWDLENGTHISTOOSHORT = "pwdLengthIsTooShort";

	// 新密码长度太长
	public static final String SM_PWDLENGTHISTOOLONG = "pwdLengthIsTooLong";

	// 不能使用之前已使用过的密码,用于修改密码
	public static final String SM_RECUSEDPWDCANNOTUSEAGAIN = "recUsedPwdCanNotUseAgain";

	// 不能使用最近重复密码检查天数以内的密码，用于重置密码
	public static final String SM_RECDAYUSEDPWDCANNOTUSEAGAIN = "recDayUsedPwdCanNotUseAgain";

	// 参数不合法
	public static final String SM_PARAMINVALID = "paramIsInvalid";

	// 查询操作日志信息成功
	public static final String SM_QUERYOPERLOG_SUCCESS = "queryOperLogSuccess";

	// 查询操作日志信息失败
	public static final String SM_QUERYOPERLOG_FAILURE = "queryOperLogFailure";

	// 查询操作日志明细信息成功
	public static final String SM_QUERYOPERLOGDETAIL_SUCCESS = "queryOperLogDetailSuccess";

	// 查询操作日志明细信息失败
	public static final String SM_QUERYOPERLOGDETAIL_FAILURE = "queryOperLogDetailFailure";

	// 修改运行日志级别成功
	public static final String MOD_RUNLOGLEVEL_SUCCESS = "modRunLogLevelSuccess";

	// 修改运行日志级别失败
	public static final String MOD_RUNLOGLEVEL_FAIL = "modRunLogLevelFail";

	// 修改Web日志级别失败
	public static final String MOD_HTTPDRUNLOGLEVEL_FAIL = "modHttpdRunLogLevelFail";

	// 修改Host日志级别失败
	public static final String MOD_HOSTRUNLOGLEVEL_FAIL = "modHostRunLogLevelFail";

	/**
	 * These two export keys have no SM_ prefix in the name and no group word in the value.
	 */
	public static final String EXPORT_SUCEESS = "exportSuccess";

	public static final String EXPORT_FAILD = "exportFaild";

	/**
	 * 修改数据库密码
	 */
	public static final String SM_UPDATEDATABASEPASWORD_VALIDATEFAIL = "validateFail";			//验证失败
	/**
	 * The database-password values are generic, such as updateFail and updateSuccess. A new key
	 * elsewhere must avoid these exact strings, or the two outcomes become indistinguishable.
	 */
	public static final String SM_UPDATEDATABASEPASWORD_UPDATEFAIL = "updateFail";				//修改失败
	public static final String SM_UPDATEDATABASEPASWORD_UPDATESUCCESS = "updateSuccess";		//修改成功
	public static final String SM_UPDATEDATABASEPASWORD_NEWPASSISNOSUREPASS = "newPassIsNoSurePass";//新密码与确认密码不同
	public static final String SM_UPDATEDATABASEPASWORD_OLDPASWORDERROR = "oldPasswordError";	//老密码错误
	public static final String SM_UPDATEDATABASEPASWORD_READWEBAPPERROR = "readWebappError";//读取webapp路径异常
	public static final String SM_UPDATEDATABASEPASWORD_UPDATEDATASOURCEFAIL = "updateDataSourceFail";//更新数据源失败
	
	
	// 用户密码错误
	public static final String SM_VILIDATA_FAIL = "vilidatafail";
	
	// 用户名不存在
	public static final String SM_VILIDATA_USERNAMEISNOTEXIST = "usernameisnotexist";
	
	// 用户已经被锁定
	public static final String SM_VILIDATA_USERBELOCK = "theuserbelocked,";
	
	// 当前用户已经被管理员锁定
	public static final String SM_VILIDATA_USERBELOCKBYADMINISTRATOR = "theuserbelockedByAdminstrator";
	
	// 当前密码强度等级不能登录
	public static final String SM_VILIDATA_POLICY_ERROR = "secpolicyerror";
	
	// 用户密码错误
	public static final String SM_VILIDATA_LOGINFAIL = "loginfail";
	
	// 用户密码错误
	public static final String SM_VILIDATA_PASWORDFAIL = "passwordfail";
	
	// 用户密码错误(附带错误次数以及当前剩余错误次数)
	public static final String SM_VILIDATA_PASWORDFAIL_INFO = "passwordfailinfo,";
	
	/**
	 * The value theUserNotExist differs from usernameisnotexist in SM_VILIDATA_USERNAMEISNOTEXIST,
	 * so the two missing-user cases stay separate. By contrast, SM_USERMANAGE_POLICY_ERROR and
	 * SM_VILIDATA_POLICY_ERROR share secpolicyerror and match the same thing.
	 */
	public static final String SM_ROLEMANAGE_UPDATEROLE_USERNOTEXIST = "theUserNotExist";
	

}
