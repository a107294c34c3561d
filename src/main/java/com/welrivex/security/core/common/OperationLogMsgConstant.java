/*
 * Holds integer codes for operation-log entries: operation names, result descriptions, error info
 * and detail labels. The class keeps no text and no lookup logic; callers refer to each code
 * through the class name. The first two digits mostly group codes by area: 11 for users, 12 for
 * roles, 13 for log queries, 14 for log levels, 16 for shared details, 17 for user groups and 19
 * for database accounts and regions. Declaration order does not follow numeric order, so check the
 * whole file for a number before adding a code. Every field is a compile-time constant, so the
 * compiler copies its value into callers, and callers must be recompiled after a value changes.
 */
package com.welrivex.security.core.common;

/**
* 
* 内容包括日志模块使用的全部常量。 　按照数字顺序定义如下：<br> 　11开头的是用户管理使用信息以及用户管理操作<br> 　12开头的是角色管理使用信息以及用户管理操作<br> 　13开头的是日志管理使用信息以及用户管理操作<br>
* 　14开头的是配置管理使用信息以及用户管理操作<br> 　注意：<br>
* 　当给模块区间常量定义系统内部变量的时候，需严格按此方式排序来定义数字格式<br> 　而当定义具体操作使用的常量时，可以乱序定义。<br> 
*/
public final class OperationLogMsgConstant
{

    /*------------------------11开头的是用户管理使用信息以及用户管理操作--------- start-------------*/
    /**
     * 系统内部变量:操作名称：用户登录
     */
    public static final int OPERNAME_USER_LOGIN = 11001;

    /**
     * 系统内部变量:操作名称：用户退出
     */
    public static final int OPERNAME_USER_LOGOUT = 11002;

    /**
     * 系统内部变量:操作名称：查询当前登录用户的信息
     */
    public static final int OPERNAME_QUERY_USER = 11003;

    /**
     * 系统内部变量:操作名称：查询当前登录用户的角色
     */
    public static final int OPERNAME_QUERY_USER_DESCRIPTION = 11011;

    /**
     * 系统内部变量:操作名称：查询当前登录用户的角色
     */
    public static final int OPERNAME_QUERY_ROLES = 12005;

    /**
     * 系统内部变量:操作名称：查询当前用户的个人信息
     */
    public static final int OPERNAME_QUERY_USERINFO = 11004;

    /**
     * 系统内部变量:操作名称：管理员修改用户信息
     */
    public static final int OPERNAME_MODIFTY_USER_IMIT = 11005;

    /**
     * 系统内部变量:操作名称：管理员修改其他用户的描述信息
     */
    public static final int OPERNAME_MODIFTY_ADMIN_DESCRIPTION = 11006;

    /**
     * 系统内部变量:操作名称：用户自己修改自己的描述信息
     */
    public static final int OPERNAME_MODIFTY_GENERAL_DESCRIPTION = 11007;

    /**
     * 系统内部变量:操作名称：管理员删除用户
     */
    public static final int OPERNAME_DELETE_USER = 11009;

    /**
     * 操作结果信息：用户不存在
     */
    public static final int OPERATIONRESULTDESC_USER_NOT_EXIST = 11016;

    /**
     * 操作结果信息：缺少密码策略配置信息
     */
    public static final int OPERATIONRESULTDESC_LACK_PASSWORDPLOY_DEPLOY_INFO = 11017;

    /**
     * 操作结果信息：密码错误
     */
    public static final int OPERATIONRESULTDESC_PSSWORD_ERROR = 11018;

    /**
     * 操作结果信息：用户登录系统
     */
    public static final int OPERATIONRESULTDESC_USER_LOGIN_SYSTEM = 11019;

    /**
     * 操作结果信息：用户退出系统
     */
    public static final int OPERATIONRESULTDESC_USER_EXIT_SYSTEM = 11020;

    /**
     * 操作结果信息：查询用户成功
     */
    public static final int OPERATIONRESULTDESC_QUERY_USER_SUCCESS = 11021;

    /**
     * 操作结果信息：查询用户失败
     */
    public static final int OPERATIONRESULTDESC_QUERY_USER_FAIL = 11022;

    /**
     * 错误信息：用户信息为空
     */
    public static final int ERRORINFO_USERINFO_IS_NULL = 11023;

    /**
     * 操作结果信息：根据用户名查询角色失败
     */
    public static final int OPERATIONRESULTDESC_QUERY_ROLE_FALL_BY_USERNAME = 11024;

    /**
     * 错误信息：用户不存在
     */
    public static final int ERRORINFO_USER_NOT_EXIST = 11025;

    /**
     * 操作结果信息：根据用户名查询角色列表成功
     */
    public static final int OPERATIONRESULTDESC_QUERY_ROLELIST_SUCCESS_BY_USERNAME = 11026;

    /**
     * 操作结果信息：查询超级用户失败
     */
    public static final int OPERATIONRESULTDESC_QUERY_SUPERUSER_FAIL = 11027;

    /**
     * 操作结果信息：查询超级用户成功
     */
    public static final int OPERATIONRESULTDESC_QUERY_SUPERUSER_SUCCESS = 11028;

    /**
     * 操作结果信息：修改用户权限失败
     */
    public static final int OPERATIONRESULTDESC_MODIFTY_USER_PURVIEW_FAIL = 11029;

    /**
     * 错误信息：用户未登录
     */
    public static final int ERRORINFO_USER_NOT_LOGIN = 11030;

    /**
     * 错误信息：没有权限
     */
    public static final int ERRORINFO_YOU_NO_PURVIEW = 11031;

    /**
     * 操作结果信息：鉴权成功
     */
    public static final int OPERATIONRESULTDESC_AUTHENTICATION_SUCCESS = 11032;

    /**
     * 操作结果信息：修改超级用户失败
     */
    public static final int OPERATIONRESULTDESC_MODIFTY_SUPERUSER_FAIL = 11033;

    /**
     * 操作结果信息：修改超级用户成功
     */
    public static final int OPERATIONRESULTDESC_MODIFTY_SUPERUSER_SUCCESS = 11034;

    /**
     * 操作结果信息：修改普通用户失败
     */
    public static final int OPERATIONRESULTDESC_MODIFTY_GENERALUSER_FAIL = 11035;

    /**
     * 错误信息：修改普通用户失败
     */
    public static final int ERRORINFO_MODIFTY_GENERALUSER_FAIL = 11036;

    /**
     * 操作结果信息：修改普通用户成功
     */
    public static final int OPERATIONRESULTDESC_MODIFTY_GENERALUSER_SUCCESS = 11037;

    /**
     * 操作结果信息：删除普通用户信息失败
     */
    public static final int OPERATIONRESULTDESC_DELETE_GENERAL_USERINFO_FAIL = 11038;

    /**
     * 错误信息：超级管理员不能删除
     */
    public static final int ERRORINFO_SUPERADMIN_NOT_DELETE = 11039;

    /**
     * 错误信息：不能删除在线用户
     */
    public static final int ERRORINFO_NODELETE_ONLINEUSER = 11040;

    /**
     * 错误信息：不能删除自己
     */
    public static final int ERRORINFO_NODELETE_USER_SELF = 11041;

    /**
     * 操作结果信息：删除用户成功
     */
    public static final int OPERATIONRESULTDESC_DELETE_USER_SUCCESS = 11042;

    /**
     * 操作结果信息：删除用户失败
     */
    public static final int OPERATIONRESULTDESC_DELETE_USER_FAIL = 11043;

    /**
     * 操作结果信息：分页查询用户成功
     */
    public static final int OPERATIONRESULTDESC_QUERY_USERPAGE_SUCCESS = 11044;

    /**
     * 操作结果信息：查询用户信息成功
     */
    public static final int OPERATIONRESULTDESC_QUERY_USERINFO_SUCCESS = 11045;

    /**
     * 操作结果信息：根据角色ID查询用户成功
     */
    public static final int OPERATIONRESULTDESC_QUERY_USER_OF_ROLEBYID_SUCCESS = 11046;

    /**
     * 操作结果信息：保存数据库失败
     */
    public static final int OPERATIONRESULTDESC_SAVE_DB_FAIL = 11047;

    /**
     * 错误信息：用户名不合法
     */
    public static final int ERRORINFO_USERNAME_ILLEGAL = 11048;

    /**
     * 错误信息：密码不合法
     */
    public static final int ERRORINFO_PASSWORD_ILLEGAL = 11049;

    /**
     * 错误信息：用户名已存在
     */
    public static final int ERRORINFO_USERNAME_ALREADY_EXIST = 11050;

    /**
     * 错误信息：保存用户失败
     */
    public static final int ERRORINFO_SAVE_USER_FAIL = 11051;

    /**
     * 操作结果信息：保存用户成功
     */
    public static final int OPERATIONRESULTDESC_SAVE_USER_SUCCESS = 11052;

    /**
     * 错误信息：参数错误
     */
    public static final int ERRORINFO_PARAMETER_FAIL = 11055;

    /**
     * 错误信息：新密码不符合密码规则
     */
    public static final int ERRORINFO_NEWPASSWORD_NOTACCORD_PASSWORDRULE = 11056;

    /**
     * 错误信息：修改失败
     */
    public static final int ERRORINFO_MODIFTY_FAIL = 11057;

    /**
     * 操作结果信息：修改成功
     */
    public static final int OPERATIONRESULTDESC_MODIFTY_SUCCESS = 11058;

    /**
     * 操作结果信息：获取当前登录用户信息成功
     */
    public static final int OPERATIONRESULTDESC_GETCURRENT_LOGIN_USERINFO_SUCCESS = 11059;

    /**
     * 操作结果信息：获取当前登录用户信息失败
     */
    public static final int OPERATIONRESULTDESC_GETCURRENT_LOGIN_USERINFO_FAIL = 11060;

    /**
     * 提示信息：用户状态无效
     */
    public static final int OPERNAME_USER_STATUS_INVALID_CUE = 11061;

    /**
     * 提示信息：用户已锁定
     */
    public static final int OPERNAME_USER_STATUS_LOCK_CUE = 11062;

    /**
     * 提示信息：用户状态错误
     */
    public static final int OPERNAME_USER_STATUS_ERROR_CUE = 11063;

    /**
     * 提示信息：帐号已过期
     */
    public static final int OPERNAME_USER_ACC_EXPIRE_CUE = 11064;

    /**
     * 提示信息：帐号错误
     */
    public static final int OPERNAME_USER_ACC_ERROR_CUE = 11065;

    /*------------------------12开头的是角色管理使用信息以及用户管理操作--------- start-------------*/
    
    /**
     * 系统内部变量:操作名称：管理员修改角色信息
     */
    public static final int OPERNAME_MODIFTY_ROLE = 12001;
    
    /**
     * 系统内部变量:操作名称：管理员保存用户的角色
     */
    public static final int OPERNAME_SAVE_ROLE = 12002;
    
    /**
     * 系统内部变量:操作名称：删除角色 
     */
    public static final int OPERNAME_DELETE_ROLE = 12003;
    
    /**
     * 系统内部变量:操作名称：查询角色
     */
    public static final int OPERNAME_QUERY_ROLE = 12004;
    
    /**
     * 操作结果信息：管理员保存用户的角色失败
     */
    public static final int OPERATIONRESULTDESC_SAVE_ROLE_FAIL = 12010;
    
    /**
     * 操作结果信息：角色已经存在
     */
    public static final int OPERATIONRESULTDESC_SAVE_ROLE_ISEXIT = 12011;
    
    /**
     * 操作结果信息：删除角色失败
     */
    public static final int OPERNAME_DELETE_ROLE_FAIL = 12012;
    
    /**
     * 操作结果信息：删除角色不存在
     */
    public static final int OPERNAME_DELETE_ROLE_ISNOTEXIT = 12013;
    
    /**
     * 操作结果信息：删除角色用户列表不为空
     */
    public static final int OPERNAME_DELETE_ROLE_ISHAVEUSER = 12014;
    
    /**
     * 操作结果信息：查询角色失败
     */
    public static final int OPERATIONRESULTDESC_QUERY_ROLE_FAIL = 12015;
     
    /**
     * 系统内部变量:操作名称：查询角色不存在
     */
    public static final int OPERNAME_QUERY_ROLE_ISNOTEXIT = 12018;
    
    /**
     * 系统内部变量:操作名称：通过角色名称模糊查询用户列表
     */
    public static final int QUERY_LIKE_USERLIST = 12019;
    
    /**
     * 系统内部变量:操作名称：通过角色描述模糊查询角色列表
     */
    public static final int QUERY_LIKE_ROLELIST = 12020;
    
    
  /*
  * 以下为角色模块使用的日志信息
  */
    /**
     * 详细描述信息：分页查询角色列表
     */
    public static final int DETAIL_FINDROLELISTBYPAGE = 12021;
    
    /**
     * 详细描述信息：更新用户详细描述信息
     */
    public static final int DETAIL_UPDATEUSERDESC = 12022;
    
    /**
     * 详细描述信息：保存角色用户信息
     */
    public static final int DETAIL_SAVEROLEUSERNAME = 12023;
    
    /**
     * 详细描述信息：调用服务失败
     */
    public static final int DETAIL_SENDSERVICEFAILED = 12024;
    
    /**
     * 详细描述信息：保存角色资源信息：
     */
    public static final int DETAIL_SAVEROLERESOURCE = 12025;
    
    /**
     * 详细描述信息：保存角色资源信息失败
     */
    public static final int DETAIL_SAVEROLERESOURCEFAILED = 12026;
    
    /**
     * 详细描述信息：角色添加一个用户，并将用户设置为永久有效
     */
    public static final int DETAIL_ADDUSERPERMANENTLYVALID = 12027;
    
    /**
     * 详细描述信息：角色添加一个用户，用户有效期为X天
     */
    public static final int DETAIL_ADDUSERDAYS = 12028;
    
    /**
     * 中文描述：无数据显示
     */
    public static final int DETAIL_NODATATODISPLAY = 12029;
    
    /**
     * 中文描述：initiation excel version:
     */
    public static final int DETAIL_EXCELVERSION = 12030;
    
    /**
     * “添加资源信息，资源id：”
     */
    public static final int ADDED_RESID = 12031;
     
    /**
     * “修改资源信息，资源id：”
     */
    public static final int UPDATED_RESID = 12032;
     
    /**
     * “删除资源信息，资源id：”
     */
    public static final int DELETE_RESID = 12033;
     
    /**
     * 详细描述信息：更新资源信息失败
     */
    public static final int UPDATE_RESINFO_FAIL = 12044;
    
    /*
     * 以下角色使用的自定义菜单
     */
    
    /**
     * 系统内部变量：自定义菜单
     */
     public static final int CUSTOM_MENU = 12046;
     
     /**
      * 系统内部变量：自定义菜单设置权限成功
      */
      public static final int CUSTOM_MENU_SUCCESS = 12047;
      
      /**
       * 系统内部变量：自定义菜单设置权限失败
       */
      public static final int CUSTOM_MENU_FAILED = 12048;
    
     /**
      * 角色名称长度不合法
      */
     public static final int OPERATIONRESULTDESC_ROLENAME_LENGTH_ILLEGAL = 12049;
     
     /**
      * 角色名称不合法
      */
     public static final int OPERATIONRESULTDESC_ROLENAME_ILLEGAL = 12050;
     
     /**
      * 角色名称描述长度不合法
      */
     public static final int OPERATIONRESULTDESC_ROLENAME_DESC_LENGTH_ILLEGAL = 12051;
     
     /**
      * 角色名称描述不合法
      */
     public static final int OPERATIONRESULTDESC_ROLENAME_DESC_ILLEGAL = 12052;
     
    
     /**
      *新增角色
     */
    public static final int OPERATIONRESULTDESC_SAVE_ROLE_SUCCESS = 12007;
    /**
     *删除角色
    */
    public static final int OPERATIONRESULTDESC_DELETE_ROLE_SUCCESS = 12008;
    /**
     *修改角色
    */
    public static final int OPERATIONRESULTDESC_MODIFTY_ROLE_SUCCESS = 12006;
    /**
     *查询角色
    */
    public static final int OPERATIONRESULTDESC_QUERY_ROLE_SUCCESS = 12009;
    
    /**
     * 详细描述信息：角色描述
     */
    public static final int DETAIL_ROLEDESC = 12017;
    
    /**
     *添加用户，用户有效时间为空
    */
    public static final int DETAIL_ADDUSERNULLITYVALID = 12045;
    
    /**
     * 系统内部变量:操作名称：管理员保存用户
     */
    public static final int OPERNAME_SAVE_USERINFO = 11013;

    /**
     * 系统内部变量:操作名称：管理员修改用户密码
     */
    public static final int OPERNAME_MODIFTY_PASSWORD = 11014;

    /**
     * 系统内部变量:操作名称：查询当前登录用户是否有某个功能的权限
     */
    public static final int OPERNAME_QUERY_CURRENT_DESCRIPTION = 11015;
    
    /**
     * 系统内部变量:操作名称：修改用户属性
     */
    public static final int LOCK_USER = 11216;
    
    /**
     * 系统内部变量:操作名称：记录该用户登录失败次数
     */
    public static final int LOGIN_FAIL_ATTEMPT = 11217;          

    /**
     * 系统内部变量:操作名称：设置记录登录失败次数上限
     */
    public static final int MAX_LOGIN_FAIL_ATTEMPT = 11218;
           
    /**
     * 详细描述信息：登录失败清0
     */
    public static final int LOGIN_FAIL_ATTEMPT_DESC_SUCCESS = 11219;
    
    /**
     * 系统内部变量:操作名称：修改密码失败，锁住改用户
     */
    public static final int MODIFY_PWD_FAILE_LOCK_USER = 11220;
    
    /**
     * 系统内部变量:操作名称：修改密码失败，记录该用户修改密码失败次数
     */
    public static final int MODIFY_PWD_FAIL_ATTEMPT = 11221;          

    /**
     * 系统内部变量:操作名称：设置记录修改密码失败次数上限
     */
    public static final int MAX_MODIFY_PWD_FAIL_ATTEMPT = 11222;
           
    /**
     * 详细描述信息：修改密码失败清0
     */
    public static final int MODIFY_PWD_FAIL_ATTEMPT_DESC_SUCCESS = 11223;
    
    /**
     * 操作结果信息：修改密码失败
     */
    public static final int OPERATIONRESULTDESC_MODIFTY_PASSWORD_FAIL = 11053;
    
    /**
     * 操作结果信息：新密码或者重复密码为空
     */
    public static final int ERRORINFO_NEWPASSWORD_VERIFYPASSWORD_ISNULL = 11054;
    
    /**
     * 操作结果信息：管理员不能被他人修改
     */
    public static final int ERRORINFO_ADMIN_NOT_CHANGED_BY_OTHERS = 11076;
    
    /**
     * 系统内部变量:操作名称：批量查下载用户信息
     */
    public static final int OPERNAME_DOWNLOAD_TEMPLATE = 11100;

    /**
     * 系统内部变量:操作名称：批量导入用户信息
     */
    public static final int OPERNAME_IMPORT_USER = 11101;

    /**
     * 系统内部变量:操作名称：批量导出用户信息
     */
    public static final int OPERNAME_EXPORT_USER = 11102;

    /**
     * 系统内部变量:操作名称：批量修改用户信息
     */
    public static final int OPERNAME_BATCH_MODIFY_USER = 11103;

    /**
     * 系统内部变量:操作名称：批量删除用户信息
     */
    public static final int OPERNAME_BATCH_DELETE_USER = 11104;

    /**
     * 详细描述信息：下载模板成功
     */
    public static final int OPERNAME_DOWNLOAD_TEMPLATE_SUCCESS = 11105;

    /**
     * 详细描述信息：导入用户成功
     */
    public static final int OPERNAME_IMPORT_USER_SUCCESS = 11106;

    /**
     * 详细描述信息：导出用户成功
     */
    public static final int OPERNAME_EXPORT_USER_SUCCESS = 11107;

    /**
     * 详细描述信息：批量修改用户-赋权限、删除权限
     */
    public static final int OPERNAME_BATCH_MODIFY_USER_SUCCESS = 11108;

    /**
     * 详细描述信息：批量删除用户
     */
    public static final int OPERNAME_BATCH_DELETE_USER_SUCCESS = 11109;

    /**
     * 详细描述信息：下载模板失败
     */
    public static final int OPERNAME_DOWNLOAD_TEMPLATE_FAIL = 11110;
 
    /**
     * 详细描述信息：导入用户失败
     */
    public static final int OPERNAME_IMPORT_USER_FAIL = 11111;

    /**
     * 详细描述信息：导出用户失败
     */
    public static final int OPERNAME_EXPORT_USER_FAIL = 11112;

    /**
     * 详细描述信息：批量修改用户-赋权限、删除权限   失败
     */
    public static final int OPERNAME_BATCH_MODIFY_USER_FAIL = 11113;

    /**
     * 详细描述信息：批量删除用户失败
     */
    public static final int OPERNAME_BATCH_DELETE_USER_FAIL = 11114;

    /**
     * 操作结果描述：批量导入用户信息成功
     */
    public static final int OPERATIONRESULTDESC_IMPORT_USER1 = 11115;

    /**
     * 操作结果描述：批量修改或删除用户信息 成功
     */
    public static final int OPERATIONRESULTDESC_IMPORT_USER2 = 11116;

    /**
     * 操作结果描述：批量导入用户信息失败
     */
    public static final int OPERATIONRESULTDESC_IMPORT_USER3 = 11117;

    /**
     * 操作结果描述：批量修改或删除用户信息 失败
     */
    public static final int OPERATIONRESULTDESC_IMPORT_USER4 = 11118;

    /**
     * 系统内部变量：操作结果信息---导入用户信息!
     */
    public static final int OPERATIONRESULTINFO_IMPORT_USER = 11119;

    /**
     * 系统内部变量：操作结果信息:1个用户导入成功!
     */
    public static final int OPERATIONRESULTINFO_IMPORT_USER_SUCCESS = 11120;

    /**
     * 系统内部变量：操作结果信息:1个用户导入失败!
     */
    public static final int OPERATIONRESULTINFO_IMPORT_USER_FAIL = 11121;
    
    /**
     * 系统内部变量：手动锁定用户
     */
    public static final int OPERNAME_LOCK_USER = 11122;
    
    /**
     * 操作结果信息：用户锁定成功
     */
    public static final int OPERATIONRESULTDESC_LOCK_USER_SUCCESS = 11123;
    
    /**
     * 操作结果信息：用户锁定失败
     */
    public static final int OPERATIONRESULTDESC_LOCK_USER_FAIL = 11124;
    
    /**
     * 操作结果信息：超级管理员不能被锁定
     */
    public static final int OPERATIONRESULTDESC_SUPERADMIN_NOT_LOCKED = 11125;
    
    /**
     * 操作结果信息：不能锁定自己
     */
    public static final int OPERATIONRESULTDESC_NOT_LOCKED_USER_SELF = 11126;
    
    /**
     * 操作结果信息：该用户已经被锁
     */
    public static final int OPERATIONRESULTDESC_USER_BEEN_LOCKED = 11127;
    
    /**
     * 系统内部变量：手动解锁用户
     */
    public static final int OPERNAME_UNLOCK_USER = 11128;
    
    /**
     * 操作结果信息：用户解锁成功
     */
    public static final int OPERATIONRESULTDESC_UNLOCK_USER_SUCCESS = 11129;
    
    /**
     * 操作结果信息：用户解锁失败
     */
    public static final int OPERATIONRESULTDESC_UNLOCK_USER_FAIL = 11130;
    
    /**
     * 操作结果信息：用户非锁定状态
     */
    public static final int OPERATIONRESULTDESC_USER_NOT_LOCKED = 11131;
    
    /**
     * 操作结果信息：管理员用户非锁定状态
     */
    public static final int OPERATIONRESULTDESC_ADMINUSER_NOT_UNLOCKED = 11132;
    
    /**
     * 系统内部变量：清除用户登录次数与上次登录时间
     */
    public static final int OPERNAME_CLEAR_UNLOCK_USER = 11134;
    
    /**
     * 操作结果信息：清除用户登录次数与上次登录时间成功
     */
    public static final int OPERATIONRESULTDESC_CLEAR_UNLOCK_USER_SUCCESS = 11135;
    
    /**
     * 操作结果信息：清除用户登录次数与上次登录时间失败
     */
    public static final int OPERATIONRESULTDESC_CLEAR_UNLOCK_USER_FAIL = 11136;
    
    /**
     * 系统内部变量：锁定未登陆过用户
     */
    public static final int OPERNAME_LOCK_NOTLOGGIN_USER = 11137;
    
    /**
     * 操作结果信息：锁定未登陆过用户成功
     */
    public static final int OPERATIONRESULTDESC_LOCK_NOTLOGGIN_USER_SUCCESS = 11138;
    
    /**
     * 操作结果信息：锁定未登陆过用户失败
     */
    public static final int OPERATIONRESULTDESC_LOCK_NOTLOGGIN_USER_FAIL = 11139;
    /**
     * 操作结果信息：根据受限的结果数目
     */
    public static final int OPERATIONRESULTDESC_RESULTSIZE = 17804;
    /*------------------------11开头的是用户管理使用信息以及用户管理操作--------- end-------------*/

    /*------------------------13开头的是日志管理使用信息以及用户管理操作--------- start-------------*/
    /**
     * 系统内部变量:操作名称：查询日志列表
     */
    public static final int OPERNAME_QUERY_OPERNAMELOG = 13001;

    /**
     * 系统内部变量:操作名称：查询日志详细信息
     */
    public static final int OPERNAME_QUERY_OPERNAMELOG_DETAIL = 13002;

    /**
     * 系统内部变量:操作名称：导出日志信息
     */
    public static final int OPERNAME_EXPORT_OPERNAMELOG = 13003;

    /**
     *系统内部变量:操作名称：分页查询操作日志列表失败 
     */
    public static final int OPERATIONRESULTDESC_PAGEQUERY_OPERATIONLOG_FAIL = 13004; 
    
    /**
     * 系统内部变量：查询操作的条件 或者是 查询的结果错误
     */
    public static final int ERRORINFO_QUERY_PARAMETER_OR_RESULT_ERROR = 13005;
    
    /**
     * 系统内部变量：分页查询操作日志列表成功
     */
    public static final int OPERATIONRESULTDESC_OPERATIONLOG_PAGEQUERY_SUCCESS = 13006;
    
    /**
     * 系统内部变量：查询某条日志，日志失败没有查到数据
     */
    public static final int OPERATIONRESULTDESC_OPERATIONLOG_DETAILQUERY_FAIL = 13007;
    
    /**
     * 系统内部变量：查询出的数据格式不正确
     */
    public static final int ERRORINFO_QUERYRESULT_DATA_ERROR = 13008; 
    
    /**
     * 系统内部变量：查询某条日志，日志成功查询数据
     */
    public static final int OPERATIONRESULTDESC_OPERATIONLOG_DETAILQUERY_SUCCESS = 13009;
    
    /**
     * 系统内部变量：日志导出成功
     */
    public static final int OPERATIONRESULTDESC_EXPORT_OPERATIONLOG_SUCCESS = 13012;
    
    /**
     * 系统内部变量：日志导出失败
     */
    public static final int OPERATIONRESULTDESC_EXPORT_OPERATIONLOG_FAIL = 13010;
    
    /**
     * 系统内部变量：导出操作日志异常
     */
    public static final int ERRORINFO_EXPORT_OPERATIONLOG_THROW_EXCEPTION = 13011;
    
    /*------------------------13开头的是日志管理使用信息以及用户管理操作--------- end-------------*/

    /*------------------------14开头的是配置管理使用信息以及用户管理操作--------- start-------------*/

    /**
     * 系统内部变量:操作名称：修改日志等级
     */
    public static final int OPERNAME_MODIFTY_RUNLOG_LEVEL = 14001;
    
    /**
     * 操作结果描述：日志等级调整成功
     */
    public static final int OPERATIONRESULTDESC_ADJUST_RUNLOG_LEVEL_SUCCESS = 14002;
    
    /**
     * 操作结果描述：日志等级调整失败
     */
    public static final int OPERATIONRESULTDESC_ADJUST_RUNLOG_LEVEL_FAIL = 14003;
    
    /**
     * 操作结果描述：登录失败
     */
    public static final int OPERATIONRESULTDESC_USER_LOGIN_FAIL = 11060;
    
    /**
     * 操作结果描述：更改数据库登录失败
     */
    public static final int OPERATIONRESULTDESC_UPDATEDATABASE_LOGIN_FAIL = 15001;
    
    /**
     * 操作结果描述：更改数据库登录成功
     */
    public static final int OPERATIONRESULTDESC_UPDATEDATABASE_LOGIN_SECCESS = 15002;
    
    /**
     * 数据库安全：输入的账号类型认为输入错误
     */
    public static final int SM_UPDATEDATABASEPASWORD_ACCOUNTSTYPE = 15003;
    
    /**
     * 操作结果描述:更改数据库登录旧密码输入错误
     */
    public static final int OPERATIONRESULTDESC_UPDATEDATABASE_FAIL = 15004;
    
    /**
     * 操作结果描述:更改数据库登录旧密码输入错误
     */
    public static final int OPERATIONRESULTDESC_OLDPASSWORD_FAIL = 15005;
    /*------------------------14开头的是配置管理使用信息以及用户管理操作--------- end-------------*/

    /*------------------------ 16开头的为公用部分 ------------------------------ start -------*/

    /**
     * 详细描述信息：导出临时文件失败
     */
    public static final int DETAIL_TMPFILE = 16001;

    /**
     * 详细描述信息：编码出错
     */
    public static final int DETAIL_ENCODE = 16002;

    /**
     * 详细描述信息：下载失败失败
     */
    public static final int DETAIL_DOWNFILE = 16003;

    /**
     * 详细描述信息：文件名
     */
    public static final int DETAIL_FILENAME = 16004;

    /**
     * 详细描述信息：下载路径
     */
    public static final int DETAIL_DOWNPATH = 16005;

    /**
     * 详细描述信息：加密出错
     */
    public static final int DETAIL_APPID = 16006;

    /**
     * 详细描述信息：没有输入用户编码
     */
    public static final int DETAIL_ISNO = 16007;

    /**
     * 详细描述信息：操作日志个数
     */
    public static final int DETAIL_OPERLOGSIZE = 16008;

    /**
     * 详细描述信息：日志每次读取的条数
     */
    public static final int DETAIL_LIMIT = 16009;

    /**
     * 详细描述信息：日志起始读取的日志位置
     */
    public static final int DETAIL_OFFSET = 16010;

    /**
     * 详细描述信息：日志序列编号
     */
    public static final int DETAIL_I_SNO = 16011;

    /**
     * 详细描述信息：起始日志时间
     */
    public static final int DETAIL_SV_BLOGTIME = 16012;

    /**
     * 详细描述信息：结束日志时间
     */
    public static final int DETAIL_SV_ELOGTIME = 16013;

    /**
     * 详细描述信息：请求来自那个平台
     */
    public static final int DETAIL_I_IFTYPE = 16014;

    /**
     * 详细描述信息：登录用户Id
     */
    public static final int DETAIL_SV_USERNAME = 16015;

    /**
     * 详细描述信息：请求来自模块
     */
    public static final int DETAIL_I_APPID = 16016;

    /**
     * 详细描述信息：日志等级
     */
    public static final int DETAIL_I_LOGEVEL = 16017;

    /**
     * 详细描述信息：终端ip地址
     */
    public static final int DETAIL_SV_TERMINALIP = 16018;

    /**
     * 详细描述信息：操作结果
     */
    public static final int DETAIL_I_OPERATERESULT = 16019;

    /**
     * 详细描述信息：操作名称
     */
    public static final int DETAIL_SV_OPERATENAME = 16020;

    /**
     * 详细描述信息：点击“搜索”按钮，从第一页开始查询OFFSET=0，
     */
    public static final int DETAIL_START = 16021;

    /**
     * 详细描述信息：查询结果最大的条数，根据实际情况调整
     */
    public static final int DETAIL_LIMIT_SIZE = 16022;

    /**
     * 详细描述信息：用户名称为空
     */
    public static final int DETAIL_USERNAME = 16023;

    /**
     * 详细描述信息：查询当前登录用户信息
     */
    public static final int DETAIL_CURRUSERINFO = 16028;

    /**
     * 详细描述信息：登录用户
     */
    public static final int DETAIL_LOGINUSER = 16029;

    /**
     * 详细描述信息：用户角色id列表：
     */
    public static final int DETAIL_MODUSERROLEID = 16032;

    /**
     * 详细描述信息：查询
     */
    public static final int DETAIL_QUERY = 16033;

    /**
     * 详细描述信息：高级查询：选中“高级查询”，支持按用户信息、用户ID、是否在线进行筛选
     */
    public static final int DETAIL_ADVANCED_QUERY = 16034;

    /**
     * 详细描述信息：导出：导出当前页面全部数据至EXCEL。最大支持导为N条数据。
     */
    public static final int DETAIL_EXPORT = 16035;

    /**
     * 详细描述信息：默认查询返回的数据
     */
    public static final int DETAIL_DEFAULT_QUERY = 16036;

    /**
     * 详细描述信息：查看日志详情
     */
    public static final int DETAIL_DETAILS_OPERATION_LOG = 16037;

    /**
     * 详细描述信息：不能删除超级管理员
     */
    public static final int DETAIL_DELETEADMINID = 16039;

    /**
     * 详细描述信息：不存在用户删除
     */
    public static final int DETAIL_DELETEISEXISTUSERID = 16040;

    /**
     * 详细描述信息：不能删除在线用户
     */
    public static final int DETAIL_DELETEISONLINEUSERID = 16041;

    /**
     * 详细描述信息：不能删除自己
     */
    public static final int DETAIL_DELETEISUSERIDSELF = 16042;

    /**
     * 详细描述信息：删除用户失败
     */
    public static final int DETAIL_DELETEUSERRESULT = 16043;

    /**
     * 详细描述信息：分页查询用户列表
     */
    public static final int DETAIL_FINDUSERLISTBYPAGE = 16045;

    /**
     * 详细描述信息：根据用户帐号名称查询用户信息及失效时间
     */
    public static final int DETAIL_GETUSERFULLINFOEXPTIME = 16049;

    /**
     * 详细描述信息：根据用户帐号获取用户所属角色结果
     */
    public static final int DETAIL_GETROLESBYUSERIDRESULT = 16051;

    /**
     * 详细描述信息：添加用户描述，用户有效时间为
     */
    public static final int DETAIL_ADDUSERDESC = 16055;

    /**
     * 详细描述信息：保存用户角色关系
     */
    public static final int DETAIL_USERROLELISTID = 16056;

    /**
     * 详细描述信息：用户修改密码
     */
    public static final int DETAIL_SRCPWD = 16057;

    /**
     * 详细描述信息：用户修改密码
     */
    public static final int DETAIL_TARPWD = 16058;

    /**
     * 详细描述信息：确认密码失败
     */
    public static final int DETAIL_CONFIRMPWD = 16059;

    /**
     * 详细描述信息：从后台获取登录用户ID
     */
    public static final int DETAIL_LOGINUSERID = 16060;

    /**
     * 详细描述信息：从后台获取登录用户名称
     */
    public static final int DETAIL_LOGINUSERNAME = 16061;

    /**
     * 详细描述信息：从后台获取登录用户状态
     */
    public static final int DETAIL_LOGINUSERSTATUS = 16062;

    /**
     * 详细描述信息：保存角色失败
     */
    public static final int DETAIL_SAVEROLENAME = 16063;

    /**
     * 详细描述信息：删除角色ID
     */
    public static final int DETAIL_DELETEROLEID = 16064;

    /**
     * 详细描述信息：为用户添加角色，保存角色
     */
    public static final int DETAIL_DELETEROLEUSERLIST = 16065;

    /**
     * 系统内部变量:老密码
     */
    public static final int DETAIL_OLD_PASSWORD = 16070;

    /**
     * 系统内部变量:新密码
     */
    public static final int DETAIL_NEW_PASSWORD = 16071;

    /**
     * 系统内部变量:确认密码
     */
    public static final int DETAIL_CONFIRM_PASSWORD = 16072;

    /**
     * 系统内部变量:修改密码失败
     */
    public static final int DETAIL_FAILED_CHANGE_PASSWORD = 16073;

    /**
     * 系统内部变量:修改密码的用户名
     */
    public static final int DETAIL_LOGIN_USERNAME = 16074;

    /**
     * 系统内部变量:密码
     */
    public static final int DETAIL_PASSWORD = 16075;

    /**
     * 系统内部变量:日期解析出错
     */
    public static final int DETAIL_DATEFORMAT_ERROR = 16076;

    /**
     * 系统内部变量:失败的数据
     */
    public static final int DETAIL_FAILED_DATA = 16077;

    /**
     * 系统内部变量:文件没有找到
     */
    public static final int DETAIL_FILE_CANNOT_FOUND = 16078;

    /**
     * 系统内部变量:具体
     */
    public static final int DETAIL_PARTICULAR = 16079;

    /*------------------------ 16开头的为公用部分 ------------------------------ end -------*/

    /*----------------------- 17开头的为用户组部分 --------------------------- start ------- */

    /**
     * 操作名称：新增用户组
     */
    public static final int OPERNAME_SAVE_GROUP = 17001;

    /**
     * 操作结果信息：保存用户组出错
     */
    public static final int OPERATIONRESULTDESC_SAVE_GROUP_FAILED = 17002;

    /**
     * 操作结果信息：保存用户组成功
     */
    public static final int OPERATIONRESULTDESC_SAVE_GROUP_SUCCESS = 17003;

    /**
     * 操作结果信息：删除用户组
     */
    public static final int OPERNAME_DELETE_GROUP = 17201;

    /**
     * 操作结果信息：删除用户组出错
     */
    public static final int OPERNAME_DELETE_GROUP_FAIL = 17202;

    /**
     * 操作结果信息：用户组不存在
     */
    public static final int OPERNAME_DELETE_GROUP_ISNOTEXIT = 17203;

    /**
     * 操作结果信息：默认用户组
     */
    public static final int OPERNAME_DELETE_GROUP_ISDEFAULT = 17204;

    /**
     * 操作结果信息：删除用户组成功
     */
    public static final int OPERATIONRESULTDESC_DELETE_GROUP_SUCCESS = 17205;

    /**
     * 是否删除成功的标识：成功
     */
    public static final int OPERATION_DELETE_GROUP_SUCCESS = 17206;

    /**
     * 是否删除成功的标识：失败
     */
    public static final int OPERATION_DELETE_GROUP_FAILED = 17207;

    /**
     * 操作结果信息：修改用户组
     */
    public static final int OPERNAME_MODIFTY_GROUP = 17401;

    /**
     * 操作结果信息：修改用户组失败
     */
    public static final int OPERATIONRESULTDESC_MODIFTY_GROUP_FAILED = 17402;

    /**
     * 操作结果信息：修改用户组成功
     */
    public static final int OPERATIONRESULTDESC_MODIFTY_GROUP_SUCCESS = 17403;

    /**
     * 操作结果信息：根据用户组名称模糊查询用户组列表
     */
    public static final int QUERY_LIKE_GROUPLIST = 17602;

    /**
     * 操作结果信息：根据用户组名称模糊查询用户组列表成功
     */
    public static final int OPERATIONRESULTDESC_QUERY_GROUP_SUCCESS = 17603;

    /**
     * 操作结果信息：查询用户组
     */
    public static final int OPERNAME_QUERY_GROUP = 17601;

    /**
     * 操作结果信息：获取数据库账户名
     */
    public static final int OPERATIONRESULTDESC_GETDATABASEACCOUNTINFO = 19001;

    /**
     * 操作结果信息：获取数据库账户名 失败
     */
    public static final int OPERATIONRESULTDESC_GETDATABASEACCOUNTINFO_FAIL = 19002;

    /**
     * 操作结果信息：获取数据库账户名成功
     */
    public static final int OPERATIONRESULTDESC_GETDATABASEACCOUNTINFO_SUCCESS = 19003;

    /**
     * 操作结果信息：修改数据库账户密码
     */
    public static final int OPERATIONRESULTDESC_UPDATEDATABASEPWD = 19004;

    /**
     * 操作结果信息：修改数据库密码失败
     */
    public static final int OPERATIONRESULTDESC_UPDATEDATABASEPWD_FAIL = 19005;

    /**
     * 操作结果信息：修改数据库密码成功
     */
    public static final int OPERATIONRESULTDESC_UPDATEDATABASEPWD_SUCCESS = 19006;

    /**
     * 系统内部变量：修改数据库密码的数据库类型
     */
    public static final int SM_UPDATEDATABASEPWD_DBTYPE = 19007;

    /**
     * 系统内部变量：修改数据库密码的数据库名称
     */
    public static final int SM_UPDATEDATABASEPWD_DBNAME = 19008;

    /**
     * 系统内部变量：修改数据库密码的数据库用户名
     */
    public static final int SM_UPDATEDATABASEPWD_USERNAME = 19009;

    /**
     * 系统内部变量：修改数据库密码的数据库用户名的旧密码
     */
    public static final int SM_UPDATEDATABASEPWD_OLDPWD = 19010;

    /**
     * 系统内部变量：修改数据库密码的数据库用户名的新密码
     */
    public static final int SM_UPDATEDATABASEPWD_NEWPWD = 19011;

    /**
     * 系统内部变量：修改数据库密码的数据库用户名的确认密码
     */
    public static final int SM_UPDATEDATABASEPWD_CONFIRMPWD = 19012;

    /**
     * 系统内部变量:操作名称：根据用户角色角色查询用户信息
     */
    public static final int OPERNAME_QUERY_ROLE_USERLISTINFO = 19013;

    /**
     * 系统内部变量:日志信息：根据角色ID查询用户信息成功
     */
    public static final int QUERY_USERLISTINFO_SUCCESS_ACCORDING_ROLEID = 19014;
    
    /**
     * 系统内部变量:日志信息：用户列表信息
     */
    public static final int USERLISTINFO_SIZE = 19015;
    
    /**
     * 操作结果信息：根据用户名称获取用户信息
     */
    public static final int OPERNAME_QUERY_USERINFO_DESCRIPTION = 11066;
  
    /**
     * 操作结果信息：根据用户名称获取用户信息
     */
    public static final int OPERNAME_SELECT_USERINFO_FAILED = 11067;
    
    /**
     * 系统内部变量:电话号码重复
     */
    public static final int ERRORINFO_PHONE_REPEAT = 11068;
    
    /**
     * 系统内部变量:Email号码重复
     */
    public static final int ERRORINFO_EMAIL_REPEAT = 11069;
    
    /**
     * 系统内部变量:参数内容非法
     */
    public static final int ERRORINFO_CONTENT_ILLEGAL = 11070;
    
    /**
     * 系统内部变量:email非法
     */
    public static final int ERRORINFO_EMAIL_ILLEGAL = 11071;
    
    /**
     * 系统内部变量:电话非法
     */
    public static final int ERRORINFO_PHONE_ILLEGAL = 11072;
    
    /**
     * 系统内部变量:有效期非法
     */
    public static final int ERRORINFO_EXPTIME_ILLEGAL = 11073;
    
    /**
     * 系统内部变量:旧密码为空
     */
    public static final int ERRORINFO_OLDPASSWORD_VERIFYPASSWORD_ISNULL = 11074;
    
    /**
     * 系统内部变量:登陆密码为空
     */
    public static final int ERRORINFO_LOGINPASSWORD_VERIFYPASSWORD_ISNULL = 11075;

    /**
     * 用户组名称
     */
    public static final int OPERATIONRESULTDESC_USERGROUPNAME = 17801;

    /**
     * 用户组描述
     */
    public static final int OPERATIONRESULTDESC_USERGROUPDESC = 17802;

    /**
     * 模糊查询
     */
    public static final int OPERATIONRESULTDESC_USERGROUPLIKE = 17803;

    /**
     * 中文描述:标点符号,
     */
    public static final int PUN_COMMA = 14246;

    /**
     * 中文描述:标点符号!
     */
    public static final int PUN_RISK = 14247;

    /**
     * 中文描述:标点符号'
     */
    public static final int PUN_BRANCH = 14248;

    /**
     * 中文描述:标点符号【
     */
    public static final int PUN_LEFT_QUOTATION = 14249;

    /**
     * 中文描述:标点符号】
     */
    public static final int PUN_RIGHT_QUOTITION = 14250;
    /*--------------------------- 17开头的为用户组部分 --------------------------- end --------*/

    /**
     * 区域：删除区域
     */
    public static final int DELETE_REGIONS = 19022;

    /**
     * 区域：全部区域
     */
    public static final int ALL_REGIONS = 19023;

    /**
     * 区域：新增区域
     */
    public static final int ADD_REGIONS = 19024;

    /**
     * 区域：修改区域
     */
    public static final int UPDATE_REGIONS = 19025;

    /**
     * Being private, this constructor stops any code outside the class from creating an instance,
     * and being final, the class cannot be extended. The only way to use the class is therefore to
     * read its static fields.
     */
    private OperationLogMsgConstant()
    {
    }
}
