/*
 * Holds the shared constants for the security webapp and its peers: webapp names, relative URL
 * paths for calls to the security-management and hardware services, resource-type and language
 * codes, result and HTTP codes, and fixed paths of configuration files. Most fields are
 * compile-time literals. The three HARDWARE_*_URL fields without the SUFFIX ending are the
 * exception: they are computed once, when the class is initialized, by passing a suffix constant
 * to WebappManager. An exception thrown there fails initialization of the whole class, so even
 * code that only wants a plain literal from it is affected. Several codes repeat a value under
 * another name, so pick the constant that matches the protocol in use. For example, SM_FAILED_FLAG
 * is 1 while RESULT_FAILURE is -1, and RESOURCE_TYPE_TREE equals SM_RES_TYPE_TREE at 2.
 */
package com.welrivex.security.core.common;

import com.welrivex.extern.frm.WebappManager;

/**
 * Ecm应用常量定义
 */
public final class CoreConstant {

    /** 应用框架Portal */
    public static final String WEBAPP_PORTAL = "portal";

    /** 应用框架Security */
    public static final String WEBAPP_SECURITY = "security";

    /** 应用框架SouthServer */
    public static final String WEBAPP_SOUTH = "south";

    /**应用框架WS */
    public static final String WEBAPP_WS = "ws";

    /** IP地址ipv4格式 */
    public static final String LOOP_BACK_IP_ADDRESS = "127.0.0.1";
    
    /** IP地址ipv6格式 */
    public static final String LOOP_BACK_IP_ADDRESS_IPV6 = "0:0:0:0:0:0:0:1";

    /**
     * These are webapp names like WEBAPP_PORTAL above. WEBAPP_HARDWARE is also the webapp argument
     * that builds HARDWARE_REG_SERVER_URL below, so renaming it changes that URL.
     */
    public static final String WEBAPP_INSTALL = "install";
    public static final String WEBAPP_SOFTWARE = "software";
    public static final String WEBAPP_HARDWARE = "hardware";

    /**
     * These two are more webapp names, in the same lower-case form as the ones above.
     */
    public static final String WEBAPP_OMECM = "omecm";
    public static final String WEBAPP_CAS = "cas";
    /**
     * Unlike the names around it, this value is a digit string, and so is APP_COMMON. Keep both as
     * Strings: String.equals against an Integer or an int code is always false.
     */
    public static final String WEBAPP_CSS = "3";

    // IT运维平台应用标识
    public static final String WEBAPP_COMMON = "common";
    /**
     * This is the code that pairs with WEBAPP_COMMON on the line above, stored as the text "19"
     * rather than a number.
     */
    public static final String APP_COMMON = "19";

    /** 权限管理端定义-任何类型 资源类型：-1 */
    public static final int SM_ANY_TYPE = -1;

    /** 权限管理端定义-资源类型 表单资源类型： 1 */
    public static final int SM_RES_TYPE_FRM = 1;

    /** 权限管理端定义-资源类型 树状资源类型： 2 */
    public static final int SM_RES_TYPE_TREE = 2;

    /** 权限管理端定义-资源类型 功能按钮类型： 3 */
    public static final int SM_RES_TYPE_FUN = 3;

    /** 权限管理端定义-资源类型 图表资源类型： 4 */
    public static final int SM_RES_TYPE_CHART = 4;

    /** 权限管理端定义-语言 ZH */
    public static final int SM_RES_LAN_ZH = 0;

    /** 权限管理端定义-语言 EN */
    public static final int SM_RES_LAN_EN = 1;

    /** 权限管理端定义-客户端根据webid获取webserver资源-URL地址常量 */
    public static final String SM_CORE_GETRES = "/sec/core/res/getWebSvrSecRes";

    /** 客户端根据roleid获取webserver资源-URL地址常量 */
    public static final String SM_CORE_GETRES_BYROLE = "/sec/core/res/getWebSvrSecResByRoleId";

    /** 接收来自usm的客户端通知的URL */
    public static final String SM_CORE_RECEIVE_EVENT = "/sec/core/res/receiveEvent";

    /** 权限管理端定义-客户端获取用户信息URL常量 */
    public static final String SM_SERVICE_GETUSER = "/sec/service/userctrl/getUserByUsername";

    /** 权限管理端定义-客户端获取角色域信息URL常量 */
    public static final String SM_SERVICE_GETAREAROLEINFO = "/sec/service/role/getArearoleInfo";

    /**
     * These three paths are for saving, deleting and refreshing role-to-resource mappings. They
     * are relative paths starting with "/" under the same /sec/core/res prefix as SM_CORE_GETRES.
     */
    public static final String SM_SERVICE_SAVERESOURCE = "/sec/core/res/saveRoleMappingResource";
    public static final String SM_SERVICE_DELETEESOURCE = "/sec/core/res/deleteRoleMappingResource";
    public static final String SM_SERVICE_REFRESHSOURCE = "/sec/core/res/refreshRoleMappingResource";

    /** security中spring security用户切换ACTION */
    public static final String SM_SPRING_SWITCHUSERURL = "/j_spring_security_switch_user";

    // 权限系统外置用户认证接口调用url
    /** 客户端根据passworddigestvalue验证密码URL地址常量 */
    public static final String SM_CHECK_USER_VALIDURL = "/sec/service/user/chkUserValidByDegist";

    /** License未授权URL */
    public static final String LIC_UNAUTHORIZE_URL = "/license/unauthorize";

    /** 客户端创建菜单URL地址常量 */
    public static final String CREAT_MENU_URL = "/sec/menu/createMenu";

    /** CS用户重置密码,客户端验证密码URL地址常量 */
    public static final String VALIDATE_PWD_URL = "/sec/cas/user/validatePassword";
  
    /**
     * This is the web-service variant of VALIDATE_PWD_URL above. Both live under /sec/cas/user and
     * differ only in the last path segment.
     */
    public static final String VALIDATE_WERSERVICE_PWD_URL = "/sec/cas/user/validatePasswordForWebservice";

    /** south管理根据指定用户名从平台数据库中获取主机信息 */
    public static final String GET_HOSTS_INFO_SOUTH_URL = "/comm/host/getHostsIp";

    /** 硬件管理平台查询主机信息 */
    public static final String GET_HOSTS_INFO_HARDWARE_URL = "/hardware/serverconf/server/query";

    /** 安全管理查询外置服务器信息列表 */
    public static final String GET_EXTERN_HOSTS_INFO_SECURITY_URL = "/sec/externserver/list";

    /** 通知 cas-server 内存缓存的URL地址常量 */
    public static final String CAS_DEAL_CACHE = "/dealCache";

    // 硬件新增主机操作请求的目标URL，用于在安全管理系统数据库中增加主机记录，达到添加主机权限的目的
    public static final String HARDWARE_ADD_HOST_URL_SUFFIX = "/sec/core/southctrl/addhost";

    // 硬件删除主机操作请求的目标URL，用于在安全管理系统数据库中删除主机记录
    public static final String HARDWARE_DEL_HOST_URL_SUFFIX = "/sec/core/southctrl/delhost";

    // 硬件注册服务URL
    public static final String HARDWARE_REG_SERVER_URL_SUFFIX = "/hardware/serverntf/ntf/regiset";
    // security的LockScreenController中的isLocked方法中的请求URL
    public static final String URL_IS_LOCKED = "/sec/core/lockScreen/isLocked";
    /**
     * This path and the next share the /sec/core/lockScreen prefix with URL_IS_LOCKED. Keep the
     * three in step if that prefix moves.
     */
    public static final String URL_ADD_LOCK_SCREEN = "/sec/core/lockScreen/add";
    public static final String URL_DELETE_LOCK_SCREEN = "/sec/core/lockScreen/delete";

    /** 新增增加主机URL */
    public static final String HARDWARE_ADD_HOST_URL = WebappManager.getInstance()
            .getUrlCurentWebapp(HARDWARE_ADD_HOST_URL_SUFFIX);

    /** 新增删除主机URL */
    public static final String HARDWARE_DEL_HOST_URL = WebappManager.getInstance()
            .getUrlCurentWebapp(HARDWARE_DEL_HOST_URL_SUFFIX);
    /** 硬件注册服务URL */
    public static final String HARDWARE_REG_SERVER_URL = WebappManager.getInstance().getUrl(WEBAPP_HARDWARE,
            HARDWARE_REG_SERVER_URL_SUFFIX);

    /** 组件异常通知页面 */
    public static final String ERROR_NOTIFICATION_PAGE = "/WEB-INF/pages/common/dealAllError.jsp";

    /** 查询服务器IP */
    public static final String CMD_QUERY_SERVER = "queryserver";
  
    /** 从url中截取srv_identifiers的值 */
    public static final String SRV_IDENTIFIER = "srv_identifiers";

    /**  UTF-8编码业务 */
	public static final String ENCODE = "UTF-8";

    /** 客户端成功标识号 */
    public static final int SM_SUCCESS_FLAG = 0;

    /** 客户端失败标识号 */
    public static final int SM_FAILED_FLAG = 1;

    /** 应用框架Portal公用URL */
    public static final String ECM_FRAMEWORK_INDEX_URL = "/service/main/index";

    /** 未获得权限的用户组名称 */
    public static final String ROLE_ANONYMOUS = "ROLE_ANONYMOUS";

    /** 新用户与服务器关系时，回调函数参数缺省值 */
    public static final String ROLEID_NOROLEINFO = "-1";

    /** 获取根节点 */
    public static final int ROOT_ELEMENT = 0;

    /** 语言，中文 */
    public static final String LANGUAGE_ZH_CN = "zh_CN";

    /** 语言，英文 */
    public static final String LANGUAGE_EN_US = "en_US";

    /** 空对象 */
    public static final int NULL_OBJ = -100;

    /** http响应编码-正常 */
    public static final int HTTP_RESPONSE_SUCCESS = 200;

    /** http响应编码-数据不存在 */
    public static final int HTTP_RESPONSE_FAIL_404 = 404;

    /** http响应编码-数据不可用 */
    public static final int HTTP_RESPONSE_FAIL_406 = 406;

    /** 操作成功 */
    public static final int RESULT_SUCCESS = 0;

    /** 操作失败 */
    public static final int RESULT_FAILURE = -1;

    /** 外部服务器列表文件名及路径 */
    public static final String EXTERN_SERVER_FILE = "/opt/webserver/workspaces/common/config/externserverlist";

    /** 外部服务器列表中每一项的数据长度 */
    public static final int SERVER_ITEM_LENGTH = 3;

    /** 外部服务器列表成员变量：服务器名称 */
    public static final int SERVER_ITEM_NAME_INDEX = 0;

    /** 外部服务器列表成员变量：IP地址 */
    public static final int SERVER_ITEM_IP_INDEX = 1;

    /** 外部服务器列表成员变量：服务器类型 */
    public static final int SERVER_ITEM_TYPE_INDEX = 2;

    /** 资源类型：权限树资源 */
    public static final int RESOURCE_TYPE_TREE = 2;

    /**IP白名单文件保存路径 */
    public static final String URL_WHITE_LIST_PATH = "/opt/webserver/workspaces/common/config/whitelist.ini";

    /** referer过滤开关文件保存路径 */
    public static final String REFER_IPADDR_PATH = "/opt/webserver/workspaces/common/config/referSwitch.ini";

    /** 锁屏白名单文件保存路径 */
    public static final String LOCK_SCREEN_WHITE_LIST = "/opt/webserver/workspaces/common/config/LockScreenWhiteList.ini";

    /** 用户管理模块url黑名单 */
    public static final String SECURITY_USERMANAGE_BLACK_LIST = "/opt/webserver/workspaces/common/config/SmUrlBlackList.ini";

    /** web service api白名单路径 */
    public static final String WS_GRANTED_PATH = "/opt/webserver/workspaces/common/config/WSGrantedList.ini";

    /** wsdl 安全增强配置文件 */
    public static final String SERVICE_SECURITY_ENHANCE_PATH = "/opt/webserver/workspaces/common/config/ServiceSecurityEnhance.properties";

    /** webservice的授权登录标识 */
    public static final String WS_GRANTED_LOGIN_FLAG = "4";

    /** PaaS平台上认证登录标识 */
    public static final String PAAS_LOGIN_FLAG = "3";

    /** 用于本地登录CAS的URL */
    public static final String VALIDATE_USER_URL = "/sec/cas/user/validateUser";

    /** 用于PaaS平台上头文件认证登录的url */
    public static final String PAAS_VALIDATE_USER_URL = "/security/ws/sec/cas/user/validateUser";  
   
	/** USM提供的权限项id*/
	public static final Integer[] ALL_RES = {264091,264092,264093,264094,264097,264098};
	/** 控制开关,
	 * 打开：1
	 * 关闭：0
	*/
	public static final String CONTROL_SWITCH_OPEN = "1";
	/**
	 * Switch states are the Strings "1" and "0", not ints. Compare them with equals. Any other
	 * value, including null or "", matches neither constant.
	 */
	public static final String CONTROL_SWITCH_CLOSE = "0";
	
    /**
     * 角色名称
     * */
    public static final String SYSTEM_OPERATOR = "SYS";

    /**
     * The private constructor, together with the final class, means the class only carries static
     * members and is never instantiated.
     */
    private CoreConstant() {}
}
