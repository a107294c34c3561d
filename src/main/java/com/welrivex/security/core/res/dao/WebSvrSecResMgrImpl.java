/*
 * Caches the web-server security resources (by id and by URL) and a resource-to-role relation, and
 * answers access questions from them. initialize() must run first: it loads both resource maps
 * from the DAO, builds the relation, registers for role-change callbacks and starts a task that
 * rebuilds the relation every 10 minutes when the DAO's resource-role count changes. Spring
 * Security attribute lookups and role-to-resource queries read these caches. The permission checks
 * instead post the caller's role ids to a webapp's resource endpoint and match the URL against the
 * resources it returns. Failed checks made through isPermissionLoginUser are written to the
 * operation log, and stop() ends the refresh task.
 */
package com.welrivex.security.core.res.dao;

import com.welrivex.extern.frm.WebServerContext;
import com.welrivex.extern.frm.WebappManager;
import com.welrivex.extern.frm.model.BasicRequest;
import com.welrivex.extern.frm.model.MapListResponse;
import com.welrivex.extern.log.EcmLogLevel;
import com.welrivex.extern.security.core.IResInfo;
import com.welrivex.extern.security.core.IWebSvrSecurity;
import com.welrivex.extern.security.core.InterfaceType;
import com.welrivex.extern.security.core.LogLevel;
import com.welrivex.extern.security.core.OperResult;
import com.welrivex.extern.security.core.OperationLogInfo;
import com.welrivex.extern.security.core.SysType;
import com.welrivex.security.core.authentication.EcmUserDetailsService;
import com.welrivex.security.core.common.CommonTools;
import com.welrivex.security.core.common.CoreConstant;
import com.welrivex.security.core.common.DateUtil;
import com.welrivex.security.core.common.EcmAuthenticationManager;
import com.welrivex.security.core.common.EcmRelationManager;
import com.welrivex.security.core.res.model.ResInfo;
import com.welrivex.security.core.res.model.SecurityAccessInfo;
import com.welrivex.security.core.user.model.BasicUserInfo;
import com.welrivex.security.core.util.Log4jUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.annotation.PreDestroy;

import org.apache.commons.lang.StringUtils;
import org.springframework.security.access.ConfigAttribute;
import org.springframework.security.access.SecurityConfig;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

public class WebSvrSecResMgrImpl implements IResRoleChangeListener, IWebSvrSecResMgr {
    
    private static Log4jUtil logger = Log4jUtil.getLogger(WebSvrSecResMgrImpl.class);
    
    /**
     * Used both as the initial delay and as the delay between refresh runs, in minutes.
     */
    private static final int REFRESH_TIME = 10;
    
    /**
     * User name written to the operation log when no login name can be read from the security
     * context.
     */
    private static final String DEFAULT_RESOURCESTRING = "-";
    
    /**
     * English operation-log texts, chosen only when the web server language is exactly "en_US";
     * the INFO text takes the request URL with its query string removed.
     */
    private static final String ACESS_DECISION_OPERNAME_EN = "Authentication";

    private static final String ACESS_DECISION_OPERRESULTDESC_EN = "The authentication fails.";

    private static final String ACESS_DECISION_OPERRESULTINFO_EN = "The authentication (URL:%s) fails.";

    /**
     * Chinese counterparts, used for every other language value.
     */
    private static final String ACESS_DECISION_OPERNAME_ZH = "鉴权访问";

    private static final String ACESS_DECISION_OPERRESULTDESC_ZH = "鉴权失败。";

    private static final String ACESS_DECISION_OPERRESULTINFO_ZH = "URL:%s鉴权失败。";
    
    /**
     * Value String.indexOf returns when the character is absent.
     */
    private static final int INDEX_OF_NOT_FOUND = -1;

    /**
     * webSvrSecurity
     */
    private IWebSvrSecurity webSvrSecurity;

    private WebSvrSecResDao webSvrSecResDao = null;

    /**
     * Replaced as a whole by each rebuild rather than changed in place; volatile makes the new
     * manager visible to reader threads once it is assigned. It is filled with (resource id, role
     * id) pairs: one-key lookups give the role ids of a resource, another-key lookups give the
     * resource ids of a role.
     */
    private volatile EcmRelationManager ecmRelationManager = new EcmRelationManager();

    /**
     * Resource id to resource. It is assigned only in initialize(), so it stays empty before that
     * and later rebuilds reuse the same resources.
     */
    private Map<Integer, ResInfo> resInfoMap = new HashMap<Integer, ResInfo>();
    
    /**
     * URL to resource, read only by getUrlType and loaded once in initialize().
     */
    private Map<String, ResInfo> urlResInfoMap = new HashMap<String, ResInfo>();

    /**
     * Used for all remote role and resource lookups, so it must be set before any permission
     * check.
     */
    private RestTemplate restTemplate = null;

    private EcmUserDetailsService userDetailsService;

    public void setRestTemplate(RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
    }

    public void setWebSvrSecResDao(WebSvrSecResDao webSvrSecResDao) {
        this.webSvrSecResDao = webSvrSecResDao;
    }

    public void setWebSvrSecurity(IWebSvrSecurity webSvrSecurity) {
        this.webSvrSecurity = webSvrSecurity;
    }

    public EcmUserDetailsService getUserDetailsService() {
        return userDetailsService;
    }

    public void setUserDetailsService(EcmUserDetailsService userDetailsService) {
        this.userDetailsService = userDetailsService;
    }

    /**
     * Created in initialize(); it stays null until then, which stop() checks for.
     */
    private ScheduledExecutorService refreshResRoleExecutor = null;
    
    /**
     * Resource-role count seen at the last successful build; the refresh task compares the DAO's
     * current count against it.
     */
    private int resRoleCount;

    /**
     * Order matters here: the relation is built from the keys of resInfoMap, so the maps must be
     * loaded first. The baseline count is read after the build so that the first scheduled run
     * only rebuilds if the count changes afterwards.
     */
    public void initialize() {
        logger.debug("[security] initialize() enter");
        resInfoMap = webSvrSecResDao.getWebSvrSecRes();
        urlResInfoMap = webSvrSecResDao.getWebSvrSecUrlRes();
        initializeResAndRoleRelation();
        // Registration makes resAndRoleRelationChange() rebuild the relation whenever the listener
        // manager reports a change.
        ResRoleListenerMgr.getInstance().addListener(this);
        resRoleCount = webSvrSecResDao.getResRoleGatherCount();
        refreshResRoleExecutor = Executors.newSingleThreadScheduledExecutor();
        // With a fixed delay, each run starts 10 minutes after the previous one ends, so runs
        // never overlap.
        refreshResRoleExecutor.scheduleWithFixedDelay(new RefreshResRoleRunnable(), REFRESH_TIME, REFRESH_TIME,
                TimeUnit.MINUTES);
        logger.debug("[security] initialize() end");
    }
    
    /**
     * 根据缓存的资源重建资源与角色的关联关系
     */
    private synchronized void initializeResAndRoleRelation() {
        logger.debug("[security] initializeResAndRoleRelation() enter");
        // The relation is rebuilt in full into a new manager, so links to removed resources do not
        // survive a rebuild, and readers keep the old relation until the new one replaces it.
        EcmRelationManager relationManager = new EcmRelationManager();
        Iterator<Integer> iterator = resInfoMap.keySet().iterator();
        int resInfoId = -1;
        while (iterator.hasNext()) {
            resInfoId = iterator.next();
            Integer[] roleIdArray = webSvrSecResDao.getRoleIdByWebSvrSecResId(resInfoId);
            for (int j = 0; j < roleIdArray.length; j++) {
                relationManager.putEcmRelation(resInfoId, roleIdArray[j]);
            }
        }
        // This one assignment publishes the finished relation to readers.
        ecmRelationManager = relationManager;
        logger.debug("[security] initializeResAndRoleRelation() end");
    }
    
    
    /**
     * 获得资源-角色集合
     * 
     * @param url 资源url
     * @return 资源-角色集合
     */
    private Collection<ConfigAttribute> getAttributes(String url) {
        logger.debug("[security] getAttributes() enter");
        List<ConfigAttribute> configAttributeList = new ArrayList<ConfigAttribute>();
        ConfigAttribute configAttribute = null;
        ResInfo tmpResInfo = null;
        Iterator<ResInfo> resInfoIterator = resInfoMap.values().iterator();
        Set<Integer> roleIdSet = new HashSet<Integer>();
        while (resInfoIterator.hasNext()) {
            tmpResInfo = resInfoIterator.next();
            if (null == url || tmpResInfo.getStrResourceUrl().equals(url)
                    || tmpResInfo.getStrResourceUrl().startsWith(url + "?")) {
                // A tree-type resource contributes the roles of the resource named by its
                // IFresourceId instead of its own.
                if (CoreConstant.RESOURCE_TYPE_TREE != tmpResInfo.getIResourceType()) {
                    Integer[] roleArray =
                            webSvrSecResDao.getRoleIdByWebSvrSecResId(tmpResInfo.getIResourceId());
                    for (int j = 0; j < roleArray.length; j++) {
                        roleIdSet.add(roleArray[j]);
                    }
                } else {
                    Integer[] freRoleArray =
                            webSvrSecResDao.getRoleIdByWebSvrSecResId(tmpResInfo.getIFresourceId());
                    for (int j = 0; j < freRoleArray.length; j++) {
                        roleIdSet.add(freRoleArray[j]);
                    }
                }
            }
        }
        Iterator<Integer> roleIdIterator = roleIdSet.iterator();
        while (roleIdIterator.hasNext()) {
            configAttributeList.add(new SecurityConfig(String.valueOf(roleIdIterator.next())));
        }
        logger.debug("[security] getAttributes() end");
        return configAttributeList;
    }

    @Override
    public Collection<ConfigAttribute> getCacheConfigAttributesByUrl(String url) {
        Collection<ConfigAttribute> configAttributeList = getAttributes(url);
        if (configAttributeList.isEmpty()) {
            configAttributeList.add(new SecurityConfig("-1"));
        }
        return configAttributeList;
    }

    @Override
    public Collection<ConfigAttribute> getCacheConfigAttributesByUrl(String url, boolean secflag) {
        Collection<ConfigAttribute> configAttributeList = getAttributes(url);
        if (secflag && configAttributeList.isEmpty()) {
            configAttributeList.add(new SecurityConfig("-1"));
        }
        return configAttributeList;
    }

    @Override
    public Collection<ConfigAttribute> getCacheAllConfigAttributes() {
        return getAttributes(null);
    }

    @Override
    public void resAndRoleRelationChange() {
        initializeResAndRoleRelation();
    }

    @Override
    public List<ResInfo> getCacheWebSvrSecRes() {
        logger.debug("[security] getWebSvrSecRes() enter");
        List<ResInfo> tmpResInfoList = new ArrayList<ResInfo>();
        Iterator<ResInfo> iterator = resInfoMap.values().iterator();
        while (iterator.hasNext()) {
            tmpResInfoList.add(iterator.next().clone());
        }
        logger.debug("[security] getWebSvrSecRes() end");
        return tmpResInfoList;
    }

    @Override
    public List<ResInfo> getCacheWebSvrSecResByRoleId(Integer[] roleIdArray, int resType) {
        logger.debug("[security] getWebSvrSecResByRoleId() enter");
        List<ResInfo> resInfoList = new ArrayList<ResInfo>();
        Set<Integer> resInfoIdSet = new HashSet<Integer>();
        for (int i = 0; i < roleIdArray.length; i++) {
            Integer[] resInfoIdArray =
                    ecmRelationManager.getEcmRelationKeyByAnotherRelationKey(roleIdArray[i]);
            for (int j = 0; j < resInfoIdArray.length; j++) {
                resInfoIdSet.add(resInfoIdArray[j]);
            }
        }
        // Children go into a separate set because adding to resInfoIdSet while iterating it would
        // throw ConcurrentModificationException.
        Set<Integer> cResInfoIdSet = new HashSet<Integer>();
        Iterator<Integer> it = resInfoIdSet.iterator();
        while (it.hasNext()) {
            int fResId = it.next();
            Iterator<Integer> resInfoIdIt = resInfoMap.keySet().iterator();
            while (resInfoIdIt.hasNext()) {
                int cResId = resInfoIdIt.next();
                if (CoreConstant.RESOURCE_TYPE_TREE == resInfoMap.get(cResId)
                    .getIResourceType()
                        && fResId == resInfoMap.get(cResId).getIFresourceId()) {
                    cResInfoIdSet.add(cResId);
                }
            }
        }
        // Children are merged only after the scan, so a tree child of a tree child is not reached.
        resInfoIdSet.addAll(cResInfoIdSet);
        Iterator<Integer> iterator = resInfoIdSet.iterator();
        while (iterator.hasNext()) {
            int resId = iterator.next();
            if (resType != CoreConstant.SM_ANY_TYPE) {
                if (resInfoMap.get(resId).getIResourceType() == resType) {
                    resInfoList.add(resInfoMap.get(resId).clone());
                }
            } else {
                resInfoList.add(resInfoMap.get(resId).clone());
            }
        }
        logger.debug("[security] getWebSvrSecResByRoleId() end");
        return resInfoList;
    }

    @Override
    public Integer[] getCacheRoleIdByWebSvrSecResId(int id) {
        return ecmRelationManager.getEcmRelationKeyByOneRelationKey(id);
    }
    
    @Override
    public List<IResInfo> getLoginUserWebSvrSecRes() {
        logger.debug("[security] getLoginUserWebSvrSecRes() enter");
        List<IResInfo> resList = new ArrayList<IResInfo>();
        Object object = SecurityContextHolder.getContext().getAuthentication().getPrincipal();
        if ((null != object) && object instanceof UserDetails) {
            List<ResInfo> tmpResList = getCacheWebSvrSecResByRoleId(
                getRoleIdByUser((UserDetails) object), CoreConstant.SM_ANY_TYPE);
            for (int i = 0; i < tmpResList.size(); i++) {
                if (CoreConstant.RESOURCE_TYPE_TREE != tmpResList.get(i).getIResourceType()) {
                    resList.add(tmpResList.get(i));
                }
            }
            logger.debug("[security] getLoginUserWebSvrSecRes() end");
            return resList;
        } else {
            logger.error("[security]getLoginUserWebSvrSecRes() !(object instanceof UserDetails)");
            return resList;
        }
    }

    /**
     * 判断某个用户是否对某个功能有访问权限
     * 
     * @param strUserName 用户名
     * @param url 权限判断的url
     * @return true 有访问权限，false无访问权限
     */
    @Override
    public boolean isPermissionsOnLocalAppByUserName(String strUserName, String url) {
        return isPermissionsOnLocalAppByUserName(strUserName, url, WebappManager.getInstance()
            .getCurrentWebapp());
    }

    @Override
    public boolean isPermissionsOnLocalAppByUserName(String strUserName, String url,
            String webappid) {
        if (null != strUserName && !"".equals(strUserName)) {
            Integer[] roleIdArray = getRoleIdByUserName(strUserName);
            if (null == roleIdArray || 0 == roleIdArray.length) {
                logger.error("[security] isPermissionsOnLocalAppByUserName() (roleIdArray == null)");
                return false;
            }
            BasicRequest basicRequest = new BasicRequest();
            for (int i = 0; i < roleIdArray.length; i++) {
                if (null != roleIdArray[i]) {
                    // Keys follow array positions, and null entries are skipped, so gaps are
                    // possible: [3, null, 7] sends roleid_0=3 and roleid_2=7.
                    basicRequest.put("roleid_" + i, roleIdArray[i].intValue());
                }
            }
            // Asks the endpoint for resources of every type.
            basicRequest.put("iResTypeID", CoreConstant.SM_ANY_TYPE);
            MapListResponse basicResponse = null;
            String strUrl = WebappManager.getInstance().getUrl(webappid,
                    "/sec/core/res/getWebSvrSecResByRoleId");
            logger.info("[security] isPermissionsOnLocalAppByUserName() " + strUrl);
            try {
                basicResponse = restTemplate.postForObject(strUrl, basicRequest,
                        MapListResponse.class);
            } catch (RestClientException e) {
                logger.error("[security] isPermissionsOnLocalAppByUserName() null == basicResponse : "
                        + e.toString());
                return false;
            }
            if (null == basicResponse) {
                logger.error("[security] isPermissionsOnLocalAppByUserName() null == basicResponse");
                return false;
            }
            List<ResInfo> resInfoList =
                    CommonTools.getInstance()
                        .convertMapListResponseToWebSvrSecResList(basicResponse);
            return judgePermissions(url, resInfoList);
        } else {
            logger.error("[security]isPermissionsOnLocalAppByUserName() strUserName is Null");
            return false;
        }
    }

    /**
     * 判断当前登录用户是否对某个功能有访问权限
     * 
     * @param url 权限判断的url
     * @return true 有访问权限，false无访问权限
     */
    @Override
    public boolean isPermissionsLoginUser(String url) {
        return isPermissionsLoginUser(url, WebappManager.getInstance().getCurrentWebapp());
    }
    
    @Override
    public List<SecurityAccessInfo> getWhiteListInfo() {
        return webSvrSecResDao.getWhiteListInfo();
    }

    @Override
    public boolean isPermissionLoginUser(String ip, String url) {
        boolean result = isPermissionsLoginUser(url, WebappManager.getInstance().getCurrentWebapp());
        if(!result) {
            addOperationLogInfo(ip, url);
        }
        return result;
    }

    @Override
    public boolean isPermissionsLoginUser(String url, String webappid) {
        Object object = SecurityContextHolder.getContext().getAuthentication().getPrincipal();
        if ((null != object) && object instanceof UserDetails) {
            Integer[] roleIdArray = getRoleIdByUser((UserDetails) object);
            if (null == roleIdArray || 0 == roleIdArray.length) {
                logger.error("isPermissionsLoginUser() (roleIdArray == null)");
                return false;
            }
            BasicRequest basicRequest = new BasicRequest();
            for (int i = 0; i < roleIdArray.length; i++) {
                if (null != roleIdArray[i]) {
                    basicRequest.put("roleid_" + i, roleIdArray[i].intValue());
                }
            }
            basicRequest.put("iResTypeID", CoreConstant.SM_ANY_TYPE);
            MapListResponse basicResponse = null;
            String strUrl = WebappManager.getInstance().getUrl(webappid,
                    "/sec/core/res/getWebSvrSecResByRoleId");
            logger.info("[security] isPermissionsLoginUser() " + strUrl);
            try {
                basicResponse = restTemplate.postForObject(strUrl, basicRequest,
                        MapListResponse.class);
            } catch (RestClientException e) {
                logger.error("[security]isPermissionsLoginUser() postForObject (url: " + strUrl
                        + ") " + e.toString());
                return false;
            }
            if (null == basicResponse) {
                logger.error("[security]isPermissionsLoginUser() null == basicResponse");
                return false;
            }
            List<ResInfo> resInfoList =
                    CommonTools.getInstance()
                        .convertMapListResponseToWebSvrSecResList(basicResponse);
            return judgePermissions(url, resInfoList);
        } else {
            logger.error("isPermissionsLoginUser() !(object instanceof UserDetails)");
            return false;
        }
    }

    /**
     * 判断某个url是否在资源列表中，如果有返回true,如果没有就返回false
     * 
     * @param url 需要判断的URL
     * @param resInfoList 资源列表
     * @return true，表示url在资源列表中，false表示url不在资源列表中
     */
    private boolean judgePermissions(String url, List<ResInfo> resInfoList) {
        logger.debug("[security] judgePermissions() enter");
        if ((null != url && !"".equals(url)) && (null != resInfoList && 0 != resInfoList.size())) {
            String systemUrl = null;
            for (int i = 0; i < resInfoList.size(); i++) {
                systemUrl = resInfoList.get(i).getStrResourceUrl();
                if ((null != systemUrl && !"".equals(systemUrl)) && systemUrl.equals(url)) {
                    logger.debug("[security] judgePermissions() url = " + url
                            + " have permissions");
                    return true;
                }
            }
            logger.debug("[security] judgePermissions() url = " + url + " have no permissions");
        } else {
            logger.error("[security]judgePermissions() (null == url) || (null == resInfoList)");
            return false;
        }
        logger.debug("[security] judgePermissions() end");
        return false;
    }

    /**
     * 根据用户获取用户角色ID列表
     * 
     * @param user 用户
     * @return 角色ID集合
     */
    private Integer[] getRoleIdByUser(UserDetails user) {
        logger.debug("[security] getRoleIdByUser() enter");
        Collection<GrantedAuthority> grantedAuthorityList =
                EcmAuthenticationManager.getInstance()
                    .getAuthentication(user.getUsername());
        if (null == grantedAuthorityList || grantedAuthorityList.isEmpty()) {
            UserDetails detailTemp = userDetailsService.loadUserByUsername(user.getUsername());
            if (null != detailTemp) {
                grantedAuthorityList =
                        EcmAuthenticationManager.getInstance()
                            .getAuthentication(detailTemp.getUsername());
            }
        }
        // A missing collection becomes empty, so the result is a zero-length array rather than
        // null.
        grantedAuthorityList = null == grantedAuthorityList ? new ArrayList<GrantedAuthority>()
                : grantedAuthorityList;
        Integer[] roleIdArray = new Integer[grantedAuthorityList.size()];
        int i = 0;
        try {
            for (GrantedAuthority grantedAuthority : grantedAuthorityList) {
                roleIdArray[i++] = Integer.valueOf(grantedAuthority.getAuthority());
            }
        } catch (NumberFormatException e) {
            logger.error("[security] getRoleIdByUser() " + e.toString());
        }
        logger.debug("[security] getRoleIdByUser() end");
        return roleIdArray;
    }

    /**
     * 根据用户名获取角色集合
     * 
     * @param strUserName 用户名
     * @return 角色ID集合
     */
    private Integer[] getRoleIdByUserName(String strUserName) {
        logger.debug("[security] getRoleIdByUser() enter");
        String url = WebappManager.getInstance().getUrl("security","/sec/service/role/getRoleIdsByUserName");
        logger.debug("[security] getRoleIdByUserName() URL="+url);
        BasicRequest basicRequest = new BasicRequest();
        basicRequest.put("username", strUserName);
        MapListResponse response = null;
        try {
            response = restTemplate.postForObject(url,basicRequest,
                    MapListResponse.class);
        } catch (RestClientException e) {
            logger.error("[security] getRoleIdByUserName() " + e.toString());
        }
        // A failed call, an empty body or a nonzero result gives an empty array, which callers
        // treat as no roles.
        if (null == response || response.getResult()!=0) {
            logger.debug("[security]  postForObject() fail ");
            return new Integer[]{};
        }
        // String.split drops trailing empty strings, so "1,4," gives two parts.
        String[] roleIdsArray = response.getResultDesc().split(",");
        Integer[] roleIdArray = new Integer[roleIdsArray.length];
        for (int i = 0; i < roleIdsArray.length; i++) {
            if (!"".equals(roleIdsArray[i]) && null != roleIdsArray[i]) {
                try {
                    roleIdArray[i] = Integer.valueOf(roleIdsArray[i]);
                } catch (NumberFormatException e) {
                    logger.error("[security]  getRoleIdByUserName() fail, " + e.toString());
                }
            }
        }
        logger.debug("[security] getRoleIdByUserName() end");
        return roleIdArray;
    }
    
    @Override
    public boolean isRoleManagerByUserName(String strUserName){
        logger.debug("[security] isRoleManagerByUserName() enter");
        String url = WebappManager.getInstance().getUrl("security","/sec/service/role/getRoleManagerByUserName");
        logger.debug("[security] isRoleManagerByUserName() URL="+url);
        BasicRequest basicRequest = new BasicRequest();
        basicRequest.put("username", strUserName);
        MapListResponse response = null;
        try {
            response = restTemplate.postForObject(url,basicRequest,
                    MapListResponse.class);
        } catch (RestClientException e) {
            logger.error("[security] isRoleManagerByUserName() " + e.toString());
        }
        // A result of 0 means the user is a role manager. Any other value, a failed call or an
        // empty body means not.
        if (null != response && response.getResult()==0) {
            logger.debug("[security] the user is rolemanager");
            return true;
        }
        logger.debug("[security] the user is not rolemanager");
        return false;
    }
    
    @Override
    public List<String> isMenuUrl(String strUrl) {
        logger.debug("[security] isMenuUrl() enter");
        List<ResInfo> resultinfo = webSvrSecResDao.getMenuWebSvrSecRes();
        List<String> menuDesc = new ArrayList<String>();
        if (null == strUrl || "".equals(strUrl) || (null == resultinfo || 0 == resultinfo.size())) {
            logger.error("[security]isMenuUrl() (null == url) || (null == resultinfo)");
            return menuDesc;
        }
        String menuNameEN = null;
        String menuNameZH = null;
        for(int i = 0;i < resultinfo.size();i++){
            // A stored menu URL with a query is compared with strUrl up to its first "&", so
            // "/m?id=1&x=2" matches stored "/m?id=1".
            if(resultinfo.get(i).getStrResourceUrl().contains("?")) {
                String[] arrStrings = strUrl.split("\\&");
                if(arrStrings[0].equals(resultinfo.get(i).getStrResourceUrl())){
                    menuNameZH = resultinfo.get(i).getStrResourceDescZh();
                    menuNameEN = resultinfo.get(i).getStrResourceDesc();
                    menuDesc.add(menuNameEN);
                    menuDesc.add(menuNameZH);
                    return menuDesc;
                }
            } else {
                // A stored URL without a query is compared with strUrl up to its first "?", so
                // "/m?id=1" matches stored "/m".
                String[] arrStrings = strUrl.split("\\?");
                if(arrStrings[0].equals(resultinfo.get(i).getStrResourceUrl())){
                    menuNameZH = resultinfo.get(i).getStrResourceDescZh();
                    menuNameEN = resultinfo.get(i).getStrResourceDesc();
                    menuDesc.add(menuNameEN);
                    menuDesc.add(menuNameZH);
                    return menuDesc;
                }
            }
           
        }
        return menuDesc;
    }
    /**
     * 添加鉴权访问系统日志
     * 
     */
    private void addOperationLogInfo(String strIP, String requestUrl) {
        logger.debug("[security] addOperationInfo() enter");
        String strUserName = getLoginName();
        if (null != requestUrl) {
            // Only the path before the first "?" goes into the log text.
            if (INDEX_OF_NOT_FOUND != requestUrl.indexOf(String.valueOf('?'))) {
              requestUrl = requestUrl.substring(0, requestUrl.indexOf(String.valueOf('?')));
            }
          }
        String locale = WebServerContext.getInstance().getLanguage();
        String strOperateName = "";
        String strOperateResultDesc = "";
        String strOperateResultInfo = "";
        if ("en_US".equals(locale)){
          strOperateName = ACESS_DECISION_OPERNAME_EN;
          strOperateResultDesc = ACESS_DECISION_OPERRESULTDESC_EN;
          strOperateResultInfo = String.format(ACESS_DECISION_OPERRESULTINFO_EN, requestUrl);
        } else {
            strOperateName = ACESS_DECISION_OPERNAME_ZH;
            strOperateResultDesc = ACESS_DECISION_OPERRESULTDESC_ZH;
            strOperateResultInfo = String.format(ACESS_DECISION_OPERRESULTINFO_ZH, requestUrl);
        }
        OperationLogInfo operationloginfo = new OperationLogInfo();
        operationloginfo.setSystemType(SysType.APP);
        operationloginfo.setInterfaceType(InterfaceType.WEBUI);
        operationloginfo.setIntegerAppID(0);
        operationloginfo.setStrUserName(strUserName != null ? strUserName : "");
        operationloginfo.setStrTerminal(strIP);
        operationloginfo.setStrOperateName(strOperateName);
        operationloginfo.setLogLevel(LogLevel.COMMONLY);
        // The start time is taken in GMT.
        operationloginfo.setStrBeginLogTime(DateUtil.getSysGMTDate());
        operationloginfo.setOperateResult(OperResult.FAILED);
        operationloginfo.setStrOperateResultDesc(strOperateResultDesc);
        operationloginfo.setStrErrorInfo(strOperateResultInfo);
        int iSno = 0;
        try {
            // addOperationInfo returns the serial number of the new entry, which must be set on
            // the record before updateOperationInfo is called with it.
            iSno = webSvrSecurity.addOperationInfo(operationloginfo);
            operationloginfo.setIntegerSno(iSno);
            webSvrSecurity.updateOperationInfo(operationloginfo);
        } catch (Exception e) {
            logger.error("[security] addOperationInfo exception : " + e.toString());
        }
        logger.debug("[security] addOperationInfo() leave");
    }
    
    /**
     * get the name of login user
     * 
     * @return login user
     */
    private String getLoginName() {
        String strUserName = DEFAULT_RESOURCESTRING;
        Object object = SecurityContextHolder.getContext().getAuthentication().getPrincipal();
        BasicUserInfo loginUser = null;
        if ((null != object) && object instanceof UserDetails) {
            loginUser = (BasicUserInfo) object;
        }
        if ((null != loginUser) && StringUtils.isNotEmpty(loginUser.getUsername())) {
            strUserName = loginUser.getUsername();
        }
        return strUserName;
    }
    
    @Override
    public int getUrlType(String url) {
        int urlType = 0;
        ResInfo resInfo = urlResInfoMap.get(url);
        if(null == resInfo) {
            return urlType;
        }
        return resInfo.getIReserved2();
    }
    
    /**
     * 资源-角色关联数量变化时刷新缓存
     */
    private final class RefreshResRoleRunnable implements Runnable {
        @Override
        public void run() {
            try {
                int count = webSvrSecResDao.getResRoleGatherCount();
                if(count != resRoleCount) {
                    logger.error("[security] refresh ResRole cache..");
                    initializeResAndRoleRelation();
                    // Updated only after a successful rebuild, so a failed rebuild is tried again
                    // on the next run.
                    resRoleCount = count;
                }
            } catch (Exception e) {
                // Caught because an exception escaping a scheduleWithFixedDelay task cancels all
                // later runs.
                logger.error(e.toString());
            }
        }
    }
    
    @PreDestroy
    public void stop() {
        if(null != refreshResRoleExecutor) {
            try {
                refreshResRoleExecutor.shutdownNow();
                logger.log(EcmLogLevel.NOTICE_LEVEL, "[security] refreshResRoleExecutor stop!");
            } catch (SecurityException e) {
                logger.error(e.toString());
            }
        }
    }
}
