/*
 * Checks permissions and fetches users, roles and resources, using an injected resource manager
 * for local questions and HTTP POSTs to the "security" webapp, which WebappManager locates, for
 * the rest. The current user comes from the Spring Security context, both to fill blank log names
 * and to choose the name sent in password checks. Operation-log records are turned into a
 * BasicRequest, created with addOperationInfo, and the serial number it returns is passed to
 * updateOperationInfo. The two session-clearing methods read the online-user XML from the "cas"
 * webapp's /dealCache, pick out ticket ids, post them back with flag 6 and log the result the same
 * way. Both injected collaborators must be set before any method runs.
 */
package com.welrivex.security.core.common;

import com.welrivex.extern.frm.WebServerContext;
import com.welrivex.extern.frm.WebappManager;
import com.welrivex.extern.frm.model.BasicRequest;
import com.welrivex.extern.frm.model.BasicResponse;
import com.welrivex.extern.frm.model.Item;
import com.welrivex.extern.frm.model.MapListResponse;
import com.welrivex.extern.frm.model.StringListResponse;
import com.welrivex.extern.log.EcmLogLevel;
import com.welrivex.extern.security.core.IResInfo;
import com.welrivex.extern.security.core.IWebSvrSecurity;
import com.welrivex.extern.security.core.InterfaceType;
import com.welrivex.extern.security.core.LogLevel;
import com.welrivex.extern.security.core.OperResult;
import com.welrivex.extern.security.core.OperationLogInfo;
import com.welrivex.extern.security.core.SysType;
import com.welrivex.extern.security.core.UserInfomation;
import com.welrivex.frm.util.PasswordUtil;
import com.welrivex.security.core.res.dao.IWebSvrSecResMgr;
import com.welrivex.security.core.res.model.ResInfo;
import com.welrivex.security.core.res.model.SecurityAccessInfo;
import com.welrivex.security.core.user.model.BasicUserInfo;
import com.welrivex.security.core.util.Log4jUtil;
import com.welrivex.security.core.util.SafeText;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.lang.StringUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.jasig.cas.client.util.CommonUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;
import org.xml.sax.SAXException;

/**
 * The only instance fields are the two injected collaborators; every method builds its requests,
 * responses and log records as local variables.
 */
public class WebSvrSecurityImpl implements IWebSvrSecurity{
	private static final Log4jUtil logger = Log4jUtil.getLogger(WebSvrSecurityImpl.class);
	
	/**
	 * Used only by getUserInfo when it remaps the user type: type 3 becomes 2 when roles came
	 * back, and any other type above 1 becomes 99.
	 */
	private static final int NUM_TWO = 2;
	private static final int NUM_THREE = 3;
	private static final int NUM_NINTYNINE = 99;
	private static final int NUM_HUNDRED = 100;
	/**
	 * The English and Chinese texts are chosen by the WebServerContext language: "en_US" gets the
	 * English set and any other value, including null, gets the Chinese set.
	 */
	private static final String FORCE_USER_OFFLINE_EN = "Force user offline";
	private static final String REMOVE_ONLINE_USER_SUCCESSFULLY_EN = "Remove online user successfully";
	private static final String REMOVE_ONLINE_USER_FAILED_EN = "Failed to remove online user";
	private static final String PUN_COMMA_EN = ",";
	private static final String FORCE_USER_OFFLINE_CH = "强制下线";
	private static final String REMOVE_ONLINE_USER_SUCCESSFULLY_CH = "成功踢出在线用户";
	private static final String REMOVE_ONLINE_USER_FAILED_CH = "踢出在线用户失败";
	private static final String PUN_COMMA_CH = "，";
	/**
	 * Stays null until Spring calls the setter, so every remote call here needs the wiring done
	 * first.
	 */
	private RestTemplate restTemplate = null;	

	/**
	 * Injects the bean named "restTemplate"; every remote call in this class except the two
	 * session-clearing POSTs and XML fetches goes through it.
	 */
	@Autowired
	public void setRestTemplate(@Qualifier("restTemplate") RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
    }
	
	/**
	 * Answers the permission and whitelist questions that the delegating methods below hand
	 * straight to it.
	 */
	private IWebSvrSecResMgr webSvrSecResMgr = null;
	@Autowired
	public void setWebSvrSecResMgr(@Qualifier("ecm-sm-webSvrSecResMgr") final IWebSvrSecResMgr webSvrSecResMgr){
		this.webSvrSecResMgr = webSvrSecResMgr;
	}
	
	/**
	 *<pre>
	 *@Methods Name : getLoginUserWebSvrSecRes
	 *Args Instructions:
	 *@return : 
	 *</pre>
	 */
	@Override
	public List<IResInfo> getLoginUserWebSvrSecRes(){
		// Pure delegation, as in the six methods that follow; what they return, and what they do
		// with null arguments, is decided by the manager.
		return webSvrSecResMgr.getLoginUserWebSvrSecRes();
	}
	
	/**
	 *<pre>
	 *@Methods Name : isPermissionsLoginUser
	 *@Args Instructions:
	 *@param url
	 *@return : 
	 *</pre>
	 */
	@Override
	public boolean isPermissionsLoginUser(String url){
		return webSvrSecResMgr.isPermissionsLoginUser(url);
	}
	
	/**
	 *<pre>
	 *@Methods Name : isPermissionLoginUser
	 *@Args Instructions:
	 *@param ip
	 *@param url
	 *@return : 
	 *</pre>
	 */
	@Override
	public boolean isPermissionLoginUser(String ip,String url) {
		return webSvrSecResMgr.isPermissionLoginUser(ip,url);
	}
	
    /**
     *<pre>
     *@Methods Name : isPermissionsOnLocalAppByUserName
     *@Args Instructions:
     *@param strUserName
     *@return : 
     *</pre>
     */
    @Override
    public boolean isPermissionsOnLocalAppByUserName(String strUserName, String url){
        return webSvrSecResMgr.isPermissionsOnLocalAppByUserName(strUserName, url);
    }
    
    /**
     * 白名单租户获取需要认证的接口
     */
	@Override
	public List<SecurityAccessInfo> getWhiteListInfo() {
		return webSvrSecResMgr.getWhiteListInfo();
	}
	
	/**
	 * This overload also narrows the check by webappid; the manager decides how.
	 */
	@Override
	public boolean isPermissionsLoginUser(String url, String webappid) {
		return webSvrSecResMgr.isPermissionsLoginUser(url, webappid);
	}
	
	/**
	 * The returned number is passed on unchanged from the manager.
	 */
	@Override
	public int getUrlType(String url) {
		return webSvrSecResMgr.getUrlType(url);
	}
	
	/**
	 *<pre>
	 *@Methods Name : convertOperationLogToFromBasicRequest
	 *@Args Instructions:
	 *@param operationLogInfo
	 *@return 
	 *</pre>
	 */
	private BasicRequest convertOperationLogToFromBasicRequest(
			OperationLogInfo operationLogInfo) {

		// Builds the flat request that the operation-log endpoints read. Scalar fields go through
		// convertNullValue, so a missing value is put as a real null, not the text "null". The
		// four enum fields are added only when set, so for them the key is left out entirely.
		// Example: a record with no serial number and no system type gives "iSno" mapped to null
		// and no "iSysType" key.
		BasicRequest basicRequest = new BasicRequest();

		// 流水号
		basicRequest.put("iSno", // 
				convertNullValue(operationLogInfo.getIntegerSno()));

		// 系统类型
		SysType sysType = operationLogInfo.getSystemType();
		// The enum's getValue result is sent, not the enum itself, so the service gets the plain
		// code.
		if (null != sysType) {
			basicRequest.put("iSysType", sysType.getValue());
		}

		// 接口类型
		InterfaceType ifType = operationLogInfo.getInterfaceType();
		if (null != ifType) {
			basicRequest.put("iIfType", ifType.getValue());
		}

		// 应用ID
		basicRequest.put("iAPPID", //
				convertNullValue(operationLogInfo.getIntegerAppID()));

		// 用户名
		basicRequest.put("strUserName", //
				convertNullValue(operationLogInfo.getStrUserName()));

		// 终端IP
		basicRequest.put("strTerminal", //
				convertNullValue(operationLogInfo.getStrTerminal()));

		// 开始日志时间
		basicRequest.put("strBeginLogTime", //
				convertNullValue(operationLogInfo.getStrBeginLogTime()));

		// 操作名称
		basicRequest.put("strOperateName", //
				convertNullValue(operationLogInfo.getStrOperateName()));

		// 操作结果
		OperResult iOperateResult = operationLogInfo.getOperateResult();
		if (null != iOperateResult) {
			basicRequest.put("iOperateResult", iOperateResult.getValue());
		}

		// 操作结果描述
		basicRequest.put("strOperateDesc", //
				convertNullValue(operationLogInfo.getStrOperateResultDesc()));

		// 日志级别
		LogLevel iLogLeve = operationLogInfo.getLogLevel();
		if (null != iLogLeve) {
			basicRequest.put("iLogLeve", iLogLeve.getValue());
		}

		// 结束日志时间
		basicRequest.put("strEndLogTime", //
				convertNullValue(operationLogInfo.getStrEndLogTime()));

		// 错误日志信息
		basicRequest.put("strErrorInfo", //
				convertNullValue(operationLogInfo.getStrErrorInfo()));

		return basicRequest;
	}

	/**
	 *<pre>
	 *@Methods Name : convertNullValue
	 *Args Instructions:
	 *@param obj
	 *@return 
	 *</pre>
	 */
	private String convertNullValue(Object obj) {
		// String.valueOf on a null reference would give the four-letter text "null"; the guard
		// keeps it a Java null. Example: 42 becomes "42", null stays null.
		String result = null;
		if (null != obj) {
			result = String.valueOf(obj);
		}

		return result;
	}
	
	/**
	 *<pre>
	 *@Methods Name : addOperationInfo
	 *@Args Instructions:
	 *@param operationInfo
	 *@return
	 *@throws Exception : 
	 *</pre>
	 */
	@Override
	public int addOperationInfo(OperationLogInfo operationInfo) throws Exception {
		// Creates a log record remotely and returns the serial number the service assigns, which
		// the caller later passes to updateOperationInfo.
		logger.debug("[security] addOperationInfo() start");
		// 用户名
		String strUserName = operationInfo.getStrUserName();
		// A blank user name is filled with the current login name, and the caller's object is
		// changed too, so a later update sends the same name. getLoginName gives "" when nobody is
		// logged in, so the name can still be empty.
		if (null == strUserName || "".equals(strUserName)) {
			strUserName = getLoginName();
			operationInfo.setStrUserName(strUserName);
		}

		BasicResponse basicResponse = null;
		BasicRequest basicRequest = convertOperationLogToFromBasicRequest(operationInfo);
		// -1 is returned when the call throws RestClientException, the reply is null, or the
		// result is not 0; callers store it as the serial number regardless.
		int iSno = -1;
		

		// 调用服务接口
		String url = WebappManager.getInstance().getUrl("security",
		        "/sec/operlog/addOpertaionLog");
		try {
			basicResponse = restTemplate.postForObject(url, basicRequest,
					BasicResponse.class);

			// Only result 0 counts as success, and only then is "iSno" read from the reply's
			// parameters.
			if (null != basicResponse
					&& 0 == basicResponse.getResult()) {
				iSno = basicResponse.getInt("iSno");
			} else {
			    logger.error("[security] basicResponse.getInt(iSno)");
			}
		} catch (RestClientException e) {
		    // 记录错误信息 
	        logger.error("[security] restTemplate.postForObject");    
		}
		
		
		logger.debug("[security] addOperationInfo() leave");
		return iSno;
	}
	
	/**
	 *<pre>
	 *@Methods Name : updateOperationInfo
	 *@Args Instructions:
	 *@param operationInfo
	 *@throws Exception : 
	 *</pre>
	 */
	@Override
	public void updateOperationInfo(OperationLogInfo operationInfo)
			throws Exception {
		// Sends the whole record again to the update endpoint; the serial number set by the caller
		// links it to the row created by addOperationInfo.
		logger.debug("[security] updateOperationInfo() start");
		// 用户名
		String strUserName = operationInfo.getStrUserName();
		// Same blank-name fill as in addOperationInfo, so an update built from a fresh object
		// still carries a name.
		if (null == strUserName || "".equals(strUserName)) {
			strUserName = getLoginName();
			operationInfo.setStrUserName(strUserName);
		}

		BasicRequest basicRequest = convertOperationLogToFromBasicRequest(operationInfo);

		BasicResponse basicResponse = null;
		// 调用服务接口
		String url = WebappManager.getInstance().getUrl("security",
		        "/sec/operlog/updateOpertaionLog");
		try {
			basicResponse = restTemplate.postForObject(url, basicRequest,
					BasicResponse.class);
		} catch (RestClientException e) {
            // 记录错误信息 
            logger.error("[security] restTemplate.postForObject");    
        }

		// Only a result of 1 is logged; any other value, a null reply or a caught
		// RestClientException ends the method quietly, and the caller gets no return value either
		// way.
		if (null != basicResponse
				&& 1 == basicResponse.getResult()) {
            logger.error("[security] CoreConstant.SM_FAILED_FLAG");
		}
		
		logger.debug("[security] updateOperationInfo() leave");
	}
	
	/**
     *<pre>
     *@Methods Name : getUserList
     *@Args Instructions:
     *@param strUserName
     *@return : List<UserInfomation>
     * @see com.welrivex.extern.security.core.IWebSvrSecurity#getUserList(java.lang.String)
     *</pre>
	 */
    @Override
    public List<UserInfomation> getUserList(String strUserName)
    {
        // Returns every user the service reports for the name, parsed by getUserInfoList; a null
        // or empty name gives an empty list without any remote call.
        String url = WebappManager.getInstance().getUrl("security", "/sec/service/user/getuserlist");
        return getUserInfoList(strUserName, url);
    }
    
    /**
     *<pre>
     *@Methods Name : getUserInfo
     *@Args Instructions:
     *@param strUserName
     *@return : UserInfomation
     *</pre>
     */
    @Override
    public UserInfomation getUserInfo(String strUserName)
    {
        // Takes the first user the service returns, then enriches it with role data from a second
        // call. Null is returned when the name is blank or nothing matches.
        UserInfomation userInfo = null;
        String url = WebappManager.getInstance().getUrl("security", "/sec/service/user/getuserInfo");
        List<UserInfomation> userInfoList = getUserInfoList(strUserName, url);
        if(null != userInfoList && 0 < userInfoList.size())
        {
            userInfo = userInfoList.get(0);
        }
        if(null != userInfo){
	        // The second call asks for at most 100 roles (start 0, limit 100) for the current
	        // webapp; it has no try block, so a RestClientException reaches the caller.
	        String urlstr = WebappManager.getInstance().getUrl("security", "/sec/service/role/getRoleLists");
	        logger.debug("getUserList() URL=" + urlstr);
			BasicRequest basicRequest = new BasicRequest();
			basicRequest.put("userName", strUserName);
			basicRequest.put("start", 0);
			basicRequest.put("limit", 100);
			basicRequest.put("from-sec-i", 1);
			basicRequest.put("webappid", WebappManager.getInstance().getCurrentWebapp());
			MapListResponse response = restTemplate.postForObject(urlstr, basicRequest, MapListResponse.class);
			Item item = null;
			Iterator<Item> iterator = response.getItems().iterator();
			List<Map<String, String>> list = new ArrayList<Map<String,String>>();
			while (iterator.hasNext()) {
				item = iterator.next();
				Map<String,String> map = new HashMap<String,String>();
				//寫入是否RoleManage
				String isRoleManager = item.get("isRoleManage");
				// value stays 0 when "isRoleManage" is missing or not a number, because
				// Integer.parseInt throws NumberFormatException for both and the catch only logs.
				int value=0;
				try{
					 value = Integer.parseInt(isRoleManager);
				}catch(NumberFormatException e){
					logger.error("security getUserInfo() username = " + strUserName + " : " + e.toString());
				}
				
				// A role is flagged "1" when its value is above 0 or the user type is 1. Example:
				// isRoleManage "0" with type 3 gives "0"; the same role for a type-1 user gives
				// "1".
				if(0 >= value && userInfo.getiUserType() !=1){
					map.put("isRoleManager", "0");
				}else{
					map.put("isRoleManager", "1");
				}
				
				// Each entry carries the Chinese and English role names keyed by locale code, next
				// to the isRoleManager flag.
				map.put("zh_CN", item.get("rolenamezh"));
				map.put("en_US", item.get("rolenameen"));	
				list.add(map);
			}
			userInfo.setRoleManager(list);
			
			if(userInfo.getiUserType()==1){
				userInfo.setiUserType(1);
			}
			
			// Remaps types above 1. Example: type 3 with two roles becomes 2, type 3 with no roles
			// becomes 99, type 4 becomes 99; types 0 and 1 are left as they are.
			if(1 < userInfo.getiUserType()){
				if(0 < list.size() && NUM_THREE == userInfo.getiUserType()){
					userInfo.setiUserType(NUM_TWO);
				}else{
					userInfo.setiUserType(NUM_NINTYNINE);
				}
			}
			
		}
        return userInfo;
    }
    
    /**
     *<pre>
     *@Methods Name : getUserInfoList
     *@Args Instructions:
     *@param strUserName
     *@param url
     *@return : List<UserInfomation>
     *</pre>
     */
    private List<UserInfomation> getUserInfoList(String strUserName, String url){
        // Shared by getUserList and getUserInfo, which differ only in the endpoint. A blank name
        // returns the empty list before any request is built.
        List<UserInfomation> userInfo = new ArrayList<UserInfomation>();
        if (null == strUserName || "".equals(strUserName))
        {
            return userInfo;
        }

        logger.debug("getUserList() URL=" + url);
		BasicRequest basicRequest = new BasicRequest();
		// The lookup key is "username" here, while the role call in getUserInfo sends "userName";
		// each endpoint reads its own key.
		basicRequest.put("username", strUserName);
		basicRequest.put("webappid", WebappManager.getInstance().getCurrentWebapp());
		MapListResponse response = restTemplate.postForObject(url, basicRequest, MapListResponse.class);
		Item item = null;
		Iterator<Item> iterator = response.getItems().iterator(); 
		while (iterator.hasNext()) {
			item = iterator.next();
			UserInfomation user = new UserInfomation();
			// userId and iUserType must be decimal text; a missing or non-numeric value throws
			// NumberFormatException, which is not caught here and reaches the caller.
			user.setID(Integer.parseInt(item.get("userId")));
			user.setName(item.get("userName"));
			user.setPwd(item.get("userPwd"));
			List<String> roleList = new ArrayList<String>();
			// Role names are split on commas without trimming, so "admin, audit" gives "admin" and
			// " audit".
			if(null != item.get("userRoleName") && !"".equals(item.get("userRoleName").trim())){
				String[] stringRole = item.get("userRoleName").split(",");
				for(int i = 0 ; i < stringRole.length ; i++){
					roleList.add(stringRole[i]);
				}
			}
			user.setUserRole(roleList);
			user.setiUserType(Integer.parseInt(item.get("iUserType")));
			String resInfo = item.get("userResInfo");
			List<ResInfo> resInfoList = new ArrayList<ResInfo>();
			// Only a non-blank resource string is parsed; otherwise the user gets an empty
			// resource list, never null.
			if(null != resInfo && !"".equals(resInfo.trim())){
				resInfoList = createResInfoList(resInfo);
			}
			user.setUserResInfoOfLocalApp(resInfoList);
			userInfo.add(user);
        }
        return userInfo;
    }
    
    /**
     *<pre>
     *@Methods Name : createResInfoList
     *@Args Instructions:
     *@param resInfo
     *@return : List<ResInfo>
     *</pre>
	 */
	private List<ResInfo> createResInfoList(String resInfo) {
		// Parses records separated by ";", each holding twelve comma-separated fields in a fixed
		// order: app id, checked, parent resource id, description id, resource id, type, icon,
		// tip, description, Chinese description, URL and webappid. Example:
		// "1,true,0,5,7,2,i,q,d,z,u,w" gives one ResInfo with app id 1 and resource id 7. A record
		// with fewer fields throws ArrayIndexOutOfBoundsException, and because String.split drops
		// trailing empty strings, a record ending in an empty webappid also counts as short.
		List<ResInfo> resInfoList = new ArrayList<ResInfo>();
		String[] resArray = resInfo.split(";");
		for (int i = 0; i < resArray.length; i++) {
			ResInfo singleResInfo = new ResInfo();
			String[] res = resArray[i].split(",");
			// The index j walks the fields in order, so the setter lines must stay in the same
			// order as the fields in the string.
			int j = 0;
			singleResInfo.setAppid(Integer.parseInt(res[j++]));
			singleResInfo.setChecked(res[j++]);
			singleResInfo.setIFresourceId(Integer.parseInt(res[j++]));
			singleResInfo.setIResourceDescId(Integer.parseInt(res[j++]));
			singleResInfo.setIResourceId(Integer.parseInt(res[j++]));
			singleResInfo.setIResourceType(Integer.parseInt(res[j++]));
			singleResInfo.setStrIcon(res[j++]);
			singleResInfo.setStrQtip(res[j++]);
			singleResInfo.setStrResourceDesc(res[j++]);
			singleResInfo.setStrResourceDescZh(res[j++]);
			singleResInfo.setStrResourceUrl(res[j++]);
			singleResInfo.setWebappid(res[j++]);
			resInfoList.add(singleResInfo);
		}

		return resInfoList;
	}

	/**
     *<pre>
     *@Methods Name : checkUser
     *@Args Instructions:
     *@param strUserName
     *@param strDigest
     *@param iTime
     *@param iRand
     *@return
     * @see com.welrivex.extern.security.core.IWebSvrSecurity#checkUser(java.lang.String, java.lang.String, int, int)
     *</pre>
     */
    @Override
    public boolean checkUser(String strUserName, String strDigest, int iTime, int iRand)
    {
        // Nothing is checked locally: the digest, time and random value are passed on unchanged
        // and the service decides. true comes only from a reply with result 0; null arguments,
        // transport errors, a null reply and any other result all give false.
        if (null == strUserName || null == strDigest)
        {
            logger.error("securitycheckUser() the user name or digest is null");
            return false;
        }

        String url = WebappManager.getInstance().getUrl("security",
                "/sec/service/user/chkUserValidByDegist");

        BasicRequest basicRequest = new BasicRequest();
        basicRequest.put("username", strUserName);
        basicRequest.put("degist", strDigest);
        basicRequest.put("time", iTime);
        basicRequest.put("rand", iRand);

        BasicResponse basicResponse = null;
        try
        {
            basicResponse = restTemplate.postForObject(url, basicRequest, BasicResponse.class);
        }
        catch (RestClientException e)
        {
            logger.error("postForObject Error(url: " + url + ") " + e.toString());
            return false;
        }

        if (null == basicResponse)
        {
            logger.error("securitycheckUser() null == basicResponse");
            return false;
        }

        if (0 != basicResponse.getResult())
        {
            logger.error("securitycheckUser() check user failed, the recode is " + basicResponse.getResult());
            return false;
        }

        return true;
    }
    
    /**
     *<pre>
     *@Methods Name : getLoginName
     *@Args Instructions:
     *@return
     *</pre>
     */
    @Override
    public String getLoginName()
    {
        // Returns "" rather than null when there is no authentication, when the principal is not a
        // UserDetails, or when its user name is empty, so callers can compare the result without a
        // null check.
        String strUserName = "";
        Object object = null;

        try{
            // getAuthentication() returns null when nobody is logged in, so the chained
            // getPrincipal() throws; the catch logs it and object stays null.
            object = SecurityContextHolder.getContext().getAuthentication().getPrincipal();
        }catch(Exception e){
            logger.error("[security] getLoginName() exception");
        }
        
        BasicUserInfo loginUser = null;
        if (null != object && object instanceof org.springframework.security.core.userdetails.UserDetails)
        {
            loginUser = (BasicUserInfo)object;
        }

        if (null != loginUser && StringUtils.isNotEmpty(loginUser.getUsername()))
        {
            strUserName = loginUser.getUsername();
        }

        return strUserName;
    }
    
    /**
     *<pre>
     *@Methods Name : getLoginUserAllSvrSecRes
     *@Args Instructions:
     *@return : List<IResInfo>
     *</pre>
     */
    @Override
    public List<IResInfo> getLoginUserAllSvrSecRes(){
    	
    	// Sends the current login name, "" when anonymous, and returns one ResInfo per item with
    	// only the resource id set; every other field keeps its default.
    	String url = WebappManager.getInstance().getUrl("security", 
    			"/sec/menu/getLoginUserAllSvrSecRes");
        logger.debug("getUserList() URL=" + url);
        BasicRequest basicRequest = new BasicRequest();
        basicRequest.put("username", getLoginName());
        MapListResponse response = restTemplate.postForObject(url, basicRequest, MapListResponse.class);
        Iterator<Item> iterator = response.getItems().iterator();
        Item item = null;
        List<IResInfo> list = new ArrayList<IResInfo>();
        while (iterator.hasNext()){
        	item=iterator.next();
        	ResInfo resInfo=new ResInfo();
        	// iResourceId must be decimal text; a bad value throws NumberFormatException to the
        	// caller.
        	resInfo.setIResourceId(Integer.parseInt(item.get("iResourceId")));
        	list.add(resInfo);
        }
    	
    	return list;
    }
    
    /**
     * 获取用户角色管控权限
     * @param userName
     * @return Map<Integer,String>
     */
    @Override
    public Map<Integer,String> getUserRoleControl(String userName){
    	logger.debug("securitygetUserRoleControl Enter");
        // One remote call fills an entry for every id in CoreConstant.ALL_RES. On result 0 each
        // value is the reply parameter keyed by the id in decimal text, and it is null when that
        // key is absent; otherwise every id gets "0". Example: ids 10 and 20 with reply parameters
        // {"10":"1"} give {10:"1", 20:null}. No try block, so a RestClientException reaches the
        // caller.
        Map<Integer,String> controlMap = new HashMap<Integer,String>();
        String urlStr = WebappManager.getInstance().getUrl("security", "/sec/service/user/getUserRoleControl");
        BasicRequest basicRequest = new BasicRequest();
        basicRequest.put("userName", userName);
        BasicResponse response = restTemplate.postForObject(urlStr, basicRequest, BasicResponse.class);
        for(Integer resId : CoreConstant.ALL_RES){
            //如果成功获取父节点对应的管控权限
            if(null != response && 0 == response.getResult()){
                controlMap.put(resId, response.getParams().get(String.valueOf(resId)));
                logger.log(EcmLogLevel.NOTICE_LEVEL, "securitygetUserRoleControl() controlMap:key=" + resId + " value=" 
                        + response.getParams().get(String.valueOf(resId)));
            }else{
                //获取失败则默认为0
                controlMap.put(resId, "0");
                logger.log(EcmLogLevel.NOTICE_LEVEL, "securitygetUserRoleControl() controlMap:key=" + resId + " value=" 
                        + "0");
            }
        }
        logger.debug("securitygetUserRoleControl Exit");
        return controlMap;
        
    }
    
    /**
     * 根据父资源id，用户信息来获取子资源开关
     * @param fResId
     * @param userName
     * @return
     */
    @Override
    public List<String> getFunctionSwitch(String fResId, String userName) {
        logger.debug("securitygetFunctionSwitch() enter...");
        // Returns the child resource ids the service lists, in reply order; a RestClientException
        // or null reply gives an empty list, never null.
        List<String> childResIdList = new ArrayList<String>();
        String urlStr = WebappManager.getInstance().getUrl("security", "/sec/service/user/getFunctionSwitch");
        BasicRequest basicRequest = new BasicRequest();
        basicRequest.put("fResId", fResId);
        basicRequest.put("userName", userName);
        StringListResponse response = null;
        try {
            response = restTemplate.postForObject(urlStr, basicRequest, StringListResponse.class);
        } catch (RestClientException e) {
            logger.error("securitygetFunctionSwitch() RestClientException！" + e.toString());
        }
        if (null != response) {
            Iterator<String> iterator = response.getItems().iterator();
            while (iterator.hasNext()) {
                String item = iterator.next();
                childResIdList.add(item);
            }
        }
        logger.debug("securitygetFunctionSwitch() leave...");
        return childResIdList;
    }
    
    /**
     * 获取当前登录用户是否在锁屏数据库中
     * @param userName
     * @param ip
     */
    @Override
    public boolean isUserLockScreen(String userName,String ip) {
        // Here result 0 means the user is locked, so true comes only from a reply with result 0;
        // empty arguments, a transport error, a null reply or any other result give false.
        boolean result = false;
        if(StringUtils.isEmpty(userName) || StringUtils.isEmpty(ip)){
            logger.error("[security] isUserBeLockedScreen() username=null or ip=null");
            return result;
        }
        BasicRequest bRequest = new BasicRequest();
        bRequest.put("loginName", userName);
        bRequest.put("ip", ip);
        
        logger.info(SafeText.safeLog("[security] isUserBeLockedScreen() username=" + userName  + ", ip=" + ip));
        BasicResponse bResponse = null;
        try{
            String urlstr =  WebappManager.getInstance().getUrl("security", "/sec/core/lockScreen/isLocked");
        	bResponse = restTemplate.postForObject(urlstr, bRequest, BasicResponse.class);
            if(null != bResponse && bResponse.getResult() == 0){
                result = true;
            }
        }catch(RestClientException e){
            logger.error("[security] isUserBeLockedScreen() RestClientException" + SafeText.safeLog(e.toString()));
            return result;
        }
        return result;
    }
    
    /**
     *<pre>
     *@Methods Name : checkPassWord
     *@Args Instructions:
     *@param strUserName
     *@param passWord
     *@return
     *</pre>
     */
    @Override
    public boolean checkPassWord(String strUserName, String passWord){
    	// Unlike the three-argument overload, the password is sent as given rather than through
    	// PasswordUtil.encryptByAes. true only for result 0; nulls, transport errors, a null reply
    	// and other results give false.
    	if (null == strUserName || null == passWord){
            logger.error("securitycheckPassWord() the user name or digest is null");
            return false;
        }
    	
        String url = WebappManager.getInstance().getUrl("security","/sec/cas/user/validatePasswordForWebservice");
    	BasicRequest basicRequest = new BasicRequest();
        basicRequest.put("username", strUserName);
        basicRequest.put("password", passWord);
        
        BasicResponse basicResponse = null;
        try{
        	basicResponse = restTemplate.postForObject(url, basicRequest, BasicResponse.class);
        	
        }catch (RestClientException e){
            logger.error("postForObject Error(url: " + url + ") " + e.toString());
            return false;
        }

        if (null == basicResponse){
            logger.error("securitycheckPassWord() null == basicResponse");
            return false;
        }

        if (0 != basicResponse.getResult()){
            logger.error("securitycheckUser() check user failed, the recode is " 
            		+ basicResponse.getResult());
            return false;
        }

        return true;
    }
    
    /**
     * 校验用户密码，带登录IP
     */
	@Override
	public Map<String, String> checkPassWord(String strUserName, String passWord, String ip)  {
		// Returns a map with "recode", "resultDesc" and "count". Codes: 0 success, 1 unknown user,
		// 2 security policy error, 3 locked by administrator, 4 wrong password with a count, 5
		// locked with a count, 6 any other failure.
		logger.debug("[sec-i] checkPassWord() enter. ");
		Map<String, String> resultMap = new HashMap<String, String>();
		BasicResponse basicResponse = new BasicResponse();
		basicResponse.setResult(1);
		// Any null argument gives code 6 at once, with no remote call.
		if (null == strUserName || null == passWord || null == ip) {
			logger.error("[sec-i] checkPassWord() null == basicRequest");
			basicResponse.setResult(1);
			basicResponse.setResultDesc("vilidatafail");
			resultMap.put("recode", "6");
			resultMap.put("resultDesc", "vilidatafail");
			resultMap.put("count", "");
			return resultMap;
		}

		Object object = null;
		try {
			object = SecurityContextHolder.getContext().getAuthentication()
					.getPrincipal();
		} catch (Exception e) {
			// 异常捕捉
			logger.error("[security] checkPassWord() Get UserDetails failed");
		}

		UserDetails loginUser = null;
		if (null != object && object instanceof UserDetails) {
			loginUser = (UserDetails) object;
		}
		BasicRequest basicRequest = new BasicRequest();
		// When someone is logged in, the name from the security context is sent instead of the
		// argument, so the password is checked against the session user; the argument is used only
		// when nobody is authenticated.
		if (null != loginUser) {
			basicRequest.put("username", loginUser.getUsername());
		} else {
			basicRequest.put("username", strUserName);
		}
		// The password is encrypted with PasswordUtil before sending; the flags and IP are passed
		// on as the service expects them.
		basicRequest.put("password", PasswordUtil.encryptByAes(passWord));
		basicRequest.put("recordFlag", "true");
		basicRequest.put("strIp", ip);
		basicRequest.put("islockscreq", "1");
		basicRequest.put("isforward", "true");
		String url = WebappManager.getInstance().getUrl("security",
				"/sec/cas/user/validatePassword");

		try {
			basicResponse = restTemplate.postForObject(url, basicRequest,
					BasicResponse.class);
		} catch (RestClientException e) {
			logger.error("[sec-i] validate Password From Portal failure. ", e);
			basicResponse.setResult(1);
			basicResponse.setResultDesc("vilidatafail");
		}
		// An empty body is a failed check, and a failure without description gives code 6.
		if (null == basicResponse) {
			basicResponse = new BasicResponse();
			basicResponse.setResult(1);
		}
		if (null == basicResponse.getResultDesc()) {
			basicResponse.setResultDesc("vilidatafail");
		}
		// Any nonzero result is reduced to 1 and keeps the service's description; result 0 clears
		// the description, so the prefix checks below run only on failure.
		int iRes = basicResponse.getResult();
		BasicResponse retResponse = new BasicResponse();
		if (iRes == 0) {
			retResponse.setResult(0);
			retResponse.setResultDesc("");
		} else {
			retResponse.setResult(1);
			retResponse.setResultDesc(basicResponse.getResultDesc());
		}

		// Failure descriptions are matched by prefix. For codes 4 and 5, count is the text after
		// the first comma. Example: "passwordfailinfo,3" gives recode "4" and count "3";
		// "theuserbelocked,15" gives recode "5" and count "15". The description must carry a value
		// after that comma.
		if (0 == retResponse.getResult()) {
			resultMap.put("recode", "0");
			resultMap.put("resultDesc", "");
			resultMap.put("count", "");
		} else if (basicResponse.getResultDesc().startsWith(
				"usernameisnotexist")) {
			resultMap.put("recode", "1");
			resultMap.put("resultDesc", "usernameisnotexist");
			resultMap.put("count", "");
		} else if (basicResponse.getResultDesc().startsWith(
				"secpolicyerror")) {
			resultMap.put("recode", "2");
			resultMap.put("resultDesc", "secpolicyerror");
			resultMap.put("count", "");
		} else if (basicResponse.getResultDesc().startsWith(
				"theuserbelockedByAdminstrator")) {
			resultMap.put("recode", "3");
			resultMap.put("resultDesc",
					"theuserbelockedByAdminstrator");
			resultMap.put("count", "");
		} else if (basicResponse.getResultDesc().startsWith(
				"passwordfailinfo,")) {
			resultMap.put("recode", "4");
			resultMap.put("resultDesc", basicResponse.getResultDesc());
			String[] resultDesc = basicResponse.getResultDesc().split(",");
			resultMap.put("count", resultDesc[1]);
		} else if (basicResponse.getResultDesc().startsWith(
				"theuserbelocked,")) {
			resultMap.put("recode", "5");
			resultMap.put("resultDesc", basicResponse.getResultDesc());
			String[] resultDesc = basicResponse.getResultDesc().split(",");
			resultMap.put("count", resultDesc[1]);
		} else {
			resultMap.put("recode", "6");
			resultMap.put("resultDesc", "vilidatafail");
			resultMap.put("count", "");
		}
		return resultMap;
	}
	
    /**
     *<pre>
     *@Methods Name : checkPassWordForLockScreen
     *@Args Instructions:
     *@param strUserName
     *@param passWord
     *@return
     *</pre>
     */
    @Override
    public boolean checkPassWordForLockScreen(String strUserName, String passWord){
    	// Checks the password for screen unlock; true only for result 0, and nulls, transport
    	// errors and a null reply give false.
    	if (null == strUserName || null == passWord){
            logger.error("securitycheckPassWordForLockScreen() the user name or digest is null");
            return false;
        }
    	
        String url = WebappManager.getInstance().getUrl("security","/sec/cas/user/validatePasswordForLockScreen");
    	BasicRequest basicRequest = new BasicRequest();
        basicRequest.put("username", strUserName);
        basicRequest.put("password", passWord);
        
        BasicResponse basicResponse = null;
        try{
        	basicResponse = restTemplate.postForObject(url, basicRequest, BasicResponse.class);
        	
        }catch (RestClientException e){
            logger.error("postForObject Error(url: " + url + ") " + e.toString());
            return false;
        }

        if (null == basicResponse){
            logger.error("securitycheckPassWordForLockScreen() null == basicResponse");
            return false;
        }

        if (0 != basicResponse.getResult()){
            logger.error("securitycheckPassWordForLockScreen() check user failed, the recode is " 
            		+ basicResponse.getResult());
            //锁住，踢出已登陆用户
            if("theuserbelocked,".equals(basicResponse.getResultDesc())){
            	logger.debug("[security] start to kick out!");
            	this.cleanUpOnlineByUsername(new String[]{strUserName});
            }
            return false;
        }

        return true;
    }

    /**
     * 解析XML文本，禁止DOCTYPE声明以防止外部实体注入
     */
    private Document parseXmlSafely(String xml) throws DocumentException {
		// A fresh reader is built on each call and DOCTYPE declarations are refused, so any
		// document carrying one fails to parse. A parser that does not support the feature raises
		// SAXException, which is wrapped so callers handle only DocumentException.
		SAXReader reader = new SAXReader();
		try {
			reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (SAXException e) {
			throw new DocumentException(e.getMessage(), e);
		}
		return reader.read(new StringReader(xml));
    }

    /**
     *<pre>
     *@Methods Name : cleanUpIllegalSession
     *Args Instructions:
     *@param currentUser
     *@param remoteIp : 
     *</pre>
     */
    @Override
    public void cleanUpIllegalSession(String currentUser, String remoteIp) {
		// Clears the session held by one user from one IP: it fetches the online list, takes the
		// ticket id whose username and loginip both match, posts it with flag 6, and writes an
		// operation log of the outcome.
		logger.debug("[security] cleanUpIllegalSession() Enter");
		if (StringUtils.isEmpty(currentUser) || StringUtils.isEmpty(remoteIp)) {
			logger.error("[security] cleanUpIllegalSession() Invalid parameter");
			return;
		}
		logger.info("[security] cleanUpIllegalSession() Parameter currentUser="
				+ currentUser + ";remoteIp=" + remoteIp);
		String url = WebappManager.getInstance().getUrl("cas",
				"/dealCache");
		// flag=1 asks /dealCache for the online-user XML; the same base URL later takes the flag-6
		// POST.
		StringBuilder onLineUserUrl = new StringBuilder(url).append("?flag=1");
		String userXml = CommonUtils.getResponseFromServer(onLineUserUrl.toString(),
				"UTF-8");
		// 获取userXML文件所有用户
		Document document = null;
		// tgtId stays empty when no entry matches or the XML fails to parse; the flag-6 request
		// below is still sent with that empty value and the outcome is logged.
		String tgtId = "";
		try {
			document = parseXmlSafely(userXml);
			Element root = document.getRootElement();
			Iterator<?> iterator = root.elementIterator("user");
			Element tempElement = null;
			// Every entry is checked and each match overwrites tgtId, so when several sessions
			// share the name and IP, only the last one is sent.
			while (iterator.hasNext()) {
				tempElement = (Element) iterator.next();
				// 判断用户是否存在。
				if (currentUser.equals(tempElement
						.elementText("username")) && remoteIp.equals(tempElement
								.elementText("loginip"))) {
					tgtId = tempElement.elementText("tgtid");
				}
			}
		} catch (DocumentException e) {
			logger.error("[security] cleanUpIllegalSession() DocumentException", e);
		}
		HttpClient httpClient = new HttpClient();
		PostMethod postMethod = new PostMethod(url);
		postMethod.addParameter("flag", "6");
		postMethod.addParameter("onLineUserList", tgtId);
		// 日志操作名称
		String locale = WebServerContext.getInstance().getLanguage();
		String operationName = "";
		String strOperateSucessResultDesc = "";
		String strOperateFailedResultDesc = "";
		String strOperateSuccessInfo = "";
		String strOperateFailedInfo = "";
		if ("en_US".equals(locale)) {
			operationName = FORCE_USER_OFFLINE_EN;
			strOperateSucessResultDesc = REMOVE_ONLINE_USER_SUCCESSFULLY_EN;
			strOperateFailedResultDesc = REMOVE_ONLINE_USER_FAILED_EN;
			strOperateSuccessInfo = REMOVE_ONLINE_USER_SUCCESSFULLY_EN + PUN_COMMA_EN
							+ currentUser + PUN_COMMA_EN + remoteIp;
			strOperateFailedInfo = REMOVE_ONLINE_USER_FAILED_EN
					+ PUN_COMMA_EN + currentUser + PUN_COMMA_EN + remoteIp;
		} else {
			operationName = FORCE_USER_OFFLINE_CH;
			strOperateSucessResultDesc = REMOVE_ONLINE_USER_SUCCESSFULLY_CH;
			strOperateFailedResultDesc = REMOVE_ONLINE_USER_FAILED_CH;
			strOperateSuccessInfo = REMOVE_ONLINE_USER_SUCCESSFULLY_CH + PUN_COMMA_CH
							+ currentUser + PUN_COMMA_CH + remoteIp;
			strOperateFailedInfo = REMOVE_ONLINE_USER_FAILED_CH
					+ PUN_COMMA_CH + currentUser + PUN_COMMA_CH + remoteIp;
		}

		OperationLogInfo operationloginfo = new OperationLogInfo();
		String strIp = "127.0.0.1";
		operationloginfo.setSystemType(SysType.APP);
		operationloginfo.setInterfaceType(InterfaceType.WEBUI);
		operationloginfo.setIntegerAppID(0);
		// The user name is set to "SYS" so addOperationInfo does not replace it with the current
		// login name.
		operationloginfo.setStrUserName("SYS");
		operationloginfo.setStrOperateName(operationName);
		operationloginfo.setStrTerminal(strIp);
		operationloginfo.setLogLevel(LogLevel.COMMONLY);
		try {
			int returnCode = httpClient.executeMethod(postMethod);
			// Only a status equal to CoreConstant.HTTP_RESPONSE_SUCCESS is logged as success; any
			// other status records the failure texts.
			if (CoreConstant.HTTP_RESPONSE_SUCCESS == returnCode) {
				logger.info("[security] cleanUpIllegalSession() clean up user successfully");
				operationloginfo.setStrOperateResultDesc(strOperateSucessResultDesc);
				operationloginfo.setStrErrorInfo(strOperateSuccessInfo);
				operationloginfo.setOperateResult(OperResult.SUCCESS);
			} else {
				logger.info("[security] cleanUpIllegalSession() clean up user failed");
				operationloginfo.setStrOperateResultDesc(strOperateFailedResultDesc);
				operationloginfo.setStrErrorInfo(strOperateFailedInfo);
				operationloginfo.setOperateResult(OperResult.FAILED);
			}
			// Create then update: the serial number from addOperationInfo, which may be -1, is
			// stored on the record before the update is sent.
			int iSno = this.addOperationInfo(operationloginfo);
			operationloginfo.setIntegerSno(iSno);
			this.updateOperationInfo(operationloginfo);

		} catch (Exception e) {
			logger.error("[security] cleanUpIllegalSession() Exception", e);
		} finally {
			// releaseConnection runs in finally, so the connection is returned whether the POST
			// and the logging succeed or throw.
			postMethod.releaseConnection();
		}
		logger.debug("[security] cleanUpIllegalSession() Exit");
    }
    
    /**
     *<pre>
     *@Methods Name : isRoleManageByUsername
     *@Args Instructions:
     *@param strUserName
     *@return 
     *</pre>
     */
    @Override
    public boolean isRoleManageByUsername(String strUserName){
    	return webSvrSecResMgr.isRoleManagerByUserName(strUserName);
    }
    
    /**
     *<pre>
     *@Methods Name : cleanUpOnlineByUsername
     *Args Instructions:
     *@param currentUser : 
     *</pre>
     */
    @Override
    public void cleanUpOnlineByUsername(String[] currentUser) {
		// Clears every session of each named user. The online list is fetched once and parsed
		// once, then each name is matched against it and gets its own POST and operation log.
		logger.debug("[security] cleanUpOnlineByUsername() Enter");
		if (null == currentUser || currentUser.length < 1) {
			logger.error("[security] cleanUpOnlineByUsername() Invalid parameter");
			return;
		}
		logger.info("[security] cleanUpOnlineByUsername() Parameter currentUser="
				+ Arrays.toString(currentUser));
		String url = WebappManager.getInstance().getUrl("cas",
				"/dealCache");
		StringBuilder onLineUserUrl = new StringBuilder(url).append("?flag=1");
		String userXml = CommonUtils.getResponseFromServer(onLineUserUrl.toString(),
				"UTF-8");
		// 获取userXML文件所有用户
		Document document = null;
		Element root = null;
		try {
			document = parseXmlSafely(userXml);
			root = document.getRootElement();
		} catch (DocumentException e) {
			logger.error("[security] cleanUpOnlineByUsername() DocumentException", e);
		}
		for (String userName : currentUser) {
			// Empty names are skipped, and when the XML could not be parsed, root is null and
			// every name is skipped, so nothing is posted.
			if (StringUtils.isEmpty(userName) || null == root) continue;
			StringBuilder tgtId = new StringBuilder();
			Element tempElement = null;
			// 每个用户都重新遍历在线用户列表
			Iterator<?> iterator = root.elementIterator("user");
			// Unlike cleanUpIllegalSession, all matches are collected, whatever the IP. Example:
			// alice with tickets T1 and T2 builds "T1,T2,".
			while (iterator.hasNext()) {
				tempElement = (Element) iterator.next();
				// 判断用户是否存在。
				if (userName.equals(tempElement
						.elementText("username")) ) {
					tgtId.append(tempElement.elementText("tgtid") + ",");
				}
			}
			// A user with no online session gets no POST and no log record.
			if(null == tgtId || "".equals(tgtId.toString().trim())){
				//不存在不解析下面踢出逻辑
				continue;
			}
			HttpClient httpClient = new HttpClient();
			PostMethod postMethod = new PostMethod(url);
			postMethod.addParameter("flag", "6");
			// Drops the trailing comma, so the example above sends "T1,T2".
			postMethod.addParameter("onLineUserList", tgtId.toString().substring(0, tgtId.length() - 1));
			try {
				int returnCode = httpClient.executeMethod(postMethod);
				// 日志操作名称
				String locale = WebServerContext.getInstance().getLanguage();
				String operationName = "";
				String strOperateSucessResultDesc = "";
				String strOperateFailedResultDesc = "";
				String strOperateSuccessInfo = "";
				String strOperateFailedInfo = "";
				if ("en_US".equals(locale)) {
					operationName = FORCE_USER_OFFLINE_EN;
					strOperateSucessResultDesc = REMOVE_ONLINE_USER_SUCCESSFULLY_EN;
					strOperateFailedResultDesc = REMOVE_ONLINE_USER_FAILED_EN;
					strOperateSuccessInfo = REMOVE_ONLINE_USER_SUCCESSFULLY_EN + PUN_COMMA_EN
									+ userName;
					strOperateFailedInfo = REMOVE_ONLINE_USER_FAILED_EN
							+ PUN_COMMA_EN + userName;
				} else {
					operationName = FORCE_USER_OFFLINE_CH;
					strOperateSucessResultDesc = REMOVE_ONLINE_USER_SUCCESSFULLY_CH;
					strOperateFailedResultDesc = REMOVE_ONLINE_USER_FAILED_CH;
					strOperateSuccessInfo = REMOVE_ONLINE_USER_SUCCESSFULLY_CH + PUN_COMMA_CH
									+ userName;
					strOperateFailedInfo = REMOVE_ONLINE_USER_FAILED_CH
							+ PUN_COMMA_CH + userName;
				}
				
				OperationLogInfo operationloginfo = new OperationLogInfo();
				String strIp = "127.0.0.1";
				operationloginfo.setSystemType(SysType.APP);
				operationloginfo.setInterfaceType(InterfaceType.WEBUI);
				operationloginfo.setIntegerAppID(0);
				// As in cleanUpIllegalSession, "SYS" keeps addOperationInfo from filling the name
				// from the login; the info texts carry only the user name, not an IP.
				operationloginfo.setStrUserName("SYS");
				operationloginfo.setStrOperateName(operationName);
				operationloginfo.setStrTerminal(strIp);
				operationloginfo.setLogLevel(LogLevel.COMMONLY);
				
				if (CoreConstant.HTTP_RESPONSE_SUCCESS == returnCode) {
					logger.info("[security] cleanUpOnlineByUsername() clean up user successfully");
					operationloginfo.setStrOperateResultDesc(strOperateSucessResultDesc);
					operationloginfo.setStrErrorInfo(strOperateSuccessInfo);
					operationloginfo.setOperateResult(OperResult.SUCCESS);
				} else {
					logger.info("[security] cleanUpOnlineByUsername() clean up user failed");
					operationloginfo.setStrOperateResultDesc(strOperateFailedResultDesc);
					operationloginfo.setStrErrorInfo(strOperateFailedInfo);
					operationloginfo.setOperateResult(OperResult.FAILED);
				}
				// Same create-then-update pair per user; an exception for one user is logged and
				// the loop moves on to the next name.
				int iSno = this.addOperationInfo(operationloginfo);
				operationloginfo.setIntegerSno(iSno);
				this.updateOperationInfo(operationloginfo);

			} catch (Exception e) {
				logger.error("[security] cleanUpOnlineByUsername() Exception", e);
			} finally {
				postMethod.releaseConnection();
			}
			logger.debug("[security] cleanUpOnlineByUsername() Exit");
		}
    }
    
    /**
	 * <pre>
	 * @Methods Name : getArearoleInfo
	 * @Args Instructions:
	 * @param userName
	 * @return : MapListResponse
	 * @see com.welrivex.extern.security.core.IWebSvrSecurity#getArearoleInfo(java.lang.String)
	 * </pre>
	 */
	@Override
	public MapListResponse getArearoleInfo(String userName) {
		// Returns the service's reply as it stands; any exception, including transport errors, is
		// logged and null is returned.
		logger.debug("[security] WebSvrSecurityImpl.getArearoleInfo() Enter");
		MapListResponse bResponse = null;
		try {
			String urlstr =  WebappManager.getInstance().getUrl("security", "/sec/service/role/getArearoleInfo");
			BasicRequest basicRequest = new BasicRequest();
			basicRequest.put("userName", userName);
			bResponse = restTemplate.postForObject(urlstr, basicRequest, MapListResponse.class);
			logger.info("[security ] WebsvrSecurityImpl  getArearoleInfo urlstr= "  +  urlstr);
			logger.debug("[security] WebSvrSecurityImpl.getArearoleInfo() Exit");
		} catch (Exception e) {
			logger.error("[security] WebSvrSecurityImpl.getArearoleInfo() apprae Exception " + e.toString());
		}
		return bResponse;
	}
	
	/**
	 * <pre>
	 * @Methods Name : isExistDataTable
	 * @Args Instructions:
	 * @param tableName
	 * @param condition
	 * @return : boolean
	 * @see com.welrivex.extern.security.core.IWebSvrSecurity#isExistDataTable(java.lang.String, java.lang.String)
	 * </pre>
	 */
	@Override
	public boolean isExistDataTable(String tableName,String condition) {
		// Builds " select count(1) from <tableName> where <condition>" and sends it as "sql"; both
		// arguments are inserted as given, so they must already be valid SQL fragments. Example:
		// "t_role" and "id=5" give " select count(1) from t_role where id=5".
		logger.debug("[security] isExistDataTable() Enter");
		BasicResponse bResponse = null;
		boolean result = false;
		String flag = null;
		StringBuilder sql = new StringBuilder();
		sql.append(" select count(1) from ");
		sql.append(tableName);
		sql.append(" where ");
		sql.append(condition);
		try {
			String urlstr =  WebappManager.getInstance().getUrl(
					"security", "/sec/service/role/IsDataExist");
			logger.info("[security ] WebsvrSecurityImpl  getArearoleInfo urlstr= "  +  urlstr);
			BasicRequest basicRequest = new BasicRequest();
			basicRequest.put("sql", sql.toString());
			bResponse = restTemplate.postForObject(urlstr, basicRequest,
					BasicResponse.class);
		} catch (Exception e) {
			logger.error("[security] WebSvrSecurityImpl.isExistDataTable() apprae Exception " + e.toString());
		}
		if(null != bResponse){
			flag = bResponse.get("flag");
		}
		logger.info("[security] WebSvrSecurityImpl.getEncryptFlag() encryptFlag=" + flag);
		logger.debug("[security] WebSvrSecurityImpl.getEncryptFlag() Exit");
		// true only when the reply's "flag" parameter is exactly "true"; a failed call, a null
		// reply or any other value gives false.
		if("true".equals(flag)){
			result = true;
		}
		return result;
	}
}
