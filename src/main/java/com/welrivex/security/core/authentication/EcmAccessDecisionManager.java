/*
 * Decides Spring Security access for web requests by running a fixed chain of checks on a
 * FilterInvocation. decide either returns, which grants access, or throws AccessDeniedException,
 * usually after writing a failed-operation audit record. The chain is the global blacklist,
 * ignored path prefixes, rejection of anonymous-only authentications, ignored suffixes, the
 * screen-lock whitelist, optional XML-injection screening of Flex and JSON parameters, and finally
 * matching the URL's required ConfigAttributes against the user's authorities. init fills the
 * ignore lists, whitelists, security blacklist and both switches from injected strings, local
 * config files and webSvrSecurity, so it must run after the setters and before any decide call.
 */
package com.welrivex.security.core.authentication;

import com.welrivex.extern.frm.WebServerContext;
import com.welrivex.extern.frm.WebServerUtil;
import com.welrivex.extern.security.core.IWebSvrSecurity;
import com.welrivex.extern.security.core.InterfaceType;
import com.welrivex.extern.security.core.LogLevel;
import com.welrivex.extern.security.core.OpenMenuOperationLogMgr;
import com.welrivex.extern.security.core.OperResult;
import com.welrivex.extern.security.core.OperationLogInfo;
import com.welrivex.extern.security.core.SysType;
import com.welrivex.security.core.common.DateUtil;
import com.welrivex.security.core.common.EcmAuthenticationManager;
import com.welrivex.security.core.res.model.SecurityAccessInfo;
import com.welrivex.security.core.user.model.BasicUserInfo;
import com.welrivex.security.core.util.EcmAccessBlackList;
import com.welrivex.security.core.util.Log4jUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.springframework.security.access.AccessDecisionManager;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.security.access.ConfigAttribute;
import org.springframework.security.authentication.InsufficientAuthenticationException;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.web.FilterInvocation;
import org.xml.sax.SAXException;

/**
 * 如果用户没有改url 权限，则抛出异常AccessDeniedException
 * 
 */
public class EcmAccessDecisionManager implements AccessDecisionManager {
    private static final Log4jUtil logger = Log4jUtil.getLogger(EcmAccessDecisionManager.class);
    
    /**
     * Fallback user name returned by getLoginName when the principal is not a UserDetails or has
     * an empty user name; it then appears in audit records and in the role-manager lookup.
     */
    private static final String DEFAULT_RESOURCESTRING = "-";
    // 操作结果
    private static final String ACESS_DECISION_OPERNAME_EN = "Authentication";
    /**
     * Audit texts for denials; the INFO templates take the request path, without its query string,
     * through %s.
     */
    private static final String ACESS_DECISION_OPERRESULTDESC_EN = "The authentication fails.";
    private static final String ACESS_DECISION_OPERRESULTINFO_EN = "The authentication (URL:%s) fails.";
    private static final String ACESS_DECISION_OPERNAME_ZH = "鉴权访问";
    private static final String ACESS_DECISION_OPERRESULTDESC_ZH = "鉴权失败。";
    private static final String ACESS_DECISION_OPERRESULTINFO_ZH = "URL:%s鉴权失败。";
    /**
     * Sentinel compared with String.indexOf results in addOperationLogInfo and specialCharCheck.
     */
    private static final int INDEX_OF_NOT_FOUND = -1;

    //URL权限增强判断的请求类型
    private static final int FLEX_REQUEST = 1;
    /**
     * Compared with webSvrSecurity.getUrlType in processServiceUrl: FLEX_REQUEST selects XML
     * screening of the req parameter, JSON_REQUEST selects screening of every parameter, and any
     * other value passes unchecked.
     */
    private static final int JSON_REQUEST = 2;

    //会话中锁屏标志的属性名
    private static final String KEY_SCREENLOCK = "screenlock"; 
    
    /**
     * Comma-separated first path segments to skip, injected through setIgnoreReq and split into
     * ignoreReqList by init; for example 'portal, help,' becomes [portal, help].
     */
    private String ignoreReq;
    /**
     * Comma-separated file extensions without the dot, split into ignoreReqSuffixList by init,
     * which also appends the entries of seqIgnoreReqSuffix.
     */
    private String ignoreReqSuffix;
    
    
    /**
     * Used only on a cache miss in getAuthoritiesInfo, to reload the user before the authority
     * cache is read again.
     */
    private EcmUserDetailsService userDetailsService;
    /**
     * Classifies URLs, supplies the whitelist and lock-screen entries, answers the role-manager
     * check and stores audit records; init and decide both call it, so it must be injected before
     * init runs.
     */
    private IWebSvrSecurity webSvrSecurity;
    /**
     * Receives a success record only when the role match at the end of decide grants access;
     * grants through ignore lists, whitelists or the '1'/'2' authority shortcut write nothing
     * here.
     */
    private OpenMenuOperationLogMgr openMenuOperationLogMgr;

    // 忽略的请求前缀
    private List<String> ignoreReqList = new ArrayList<String>();
    // 忽略的请求后缀名
    private List<String> ignoreReqSuffixList = new ArrayList<String>();
    // URL白名单
    private List<String> urlWhiteList = new ArrayList<String>();
    //URL黑名单
    private List<String> securityUrlBlackList = new ArrayList<String>();

    //锁屏状态时，不需要判断权限的WEB URL白名单
    private List<String> lockScreenUrlList = new ArrayList<String>();

    // 校验开关
    private String judgeSwitch = "";
    //服务级URL安全性增强判断开关
    private String serviceSecurityEnhanceJudgeSwitch = "";

    // 序贯效果展示相关的白名单
    private String seqIgnoreReqSuffix;

    public EcmUserDetailsService getUserDetailsService() {
        return userDetailsService;
    }

    public void setUserDetailsService(EcmUserDetailsService userDetailsService) {
        this.userDetailsService = userDetailsService;
    }
    
    public IWebSvrSecurity getWebSvrSecurity() {
        return webSvrSecurity;
    }

    public void setWebSvrSecurity(IWebSvrSecurity webSvrSecurity) {
        this.webSvrSecurity = webSvrSecurity;
    }
    
    public OpenMenuOperationLogMgr getOpenMenuOperationLogMgr() {
        return openMenuOperationLogMgr;
    }

    public void setOpenMenuOperationLogMgr(OpenMenuOperationLogMgr openMenuOperationLogMgr) {
        this.openMenuOperationLogMgr = openMenuOperationLogMgr;
    }    
    /**
     * 接口函数，权限校验
     * 
     */
    public void decide(Authentication authentication, Object object, Collection<ConfigAttribute> configAttributes) {
        /**
         * 如果是URL，从SN中取出每次登陆的GrantedAuthority，判断访问的URL是否在GrantedAuthority 如果不能匹配 throw AccessDeniedException
         * 一个角色有多个权限，一个用户有多个角色，所以要判断出一个就Return 放行，全部判断结束后就throw AccessDeniedException
         */
        if (!(object instanceof FilterInvocation)) {
            // Objects other than filter invocations have no request URL to check, so they are
            // refused with an authentication exception rather than an access denial, even though
            // supports() accepts every class.
            throw new InsufficientAuthenticationException("insufficient Authentication");
        }
        
        FilterInvocation invocation = (FilterInvocation) object;
        // Includes any query string; each helper below cuts the part from the first '?' before
        // comparing.
        String requestUrl = invocation.getRequestUrl();    // 请求的资源URL
        // 获取IP
        String strIP = WebServerUtil.getRemoteIpAddr(invocation.getHttpRequest());
        // 用户名
        String strUserName = getLoginName();

        //黑名单不处理
        List<String> blackList = EcmAccessBlackList.getUnAuthUrlListByList();
        // Checked before any ignore rule, so a path returned by EcmAccessBlackList is refused even
        // when its prefix or suffix would otherwise be skipped; the match is exact on the path
        // without its query.
        if(null != blackList && isBlackListUrl(requestUrl, blackList)) {
            logger.error("[security] requestUrl=" + requestUrl + " Access is denied for grantedAuthorityList is null.");
            throw new AccessDeniedException("requestUrl=" + requestUrl + " Access is denied");
        }
        
        /*
         * 前缀路径过滤（以路径部分进行判断）
         */
        if (isIgnorePrefixReq(requestUrl)) {
            // Ignored prefixes return before the session check, so these paths are served even to
            // anonymous-only authentications.
            return;
        }

        // check session valid or not
        judgeSessionValid(requestUrl, authentication);
        
        // 对指定的后缀不进行检查，直接放行，如js
        if (isIgnoreSuffixReq(requestUrl)) {
            // Ignored suffixes return after the session check: a file such as /js/app.js still
            // needs a non-anonymous authentication, but no role.
            return;
        }

        /*
         * 对于锁屏状态设置标志，
         * 锁屏状态下只有白名单内的web请求才允许发往服务器
         */
        boolean isLockScreen = false;
        // getSession(false) does not create a session; with none, the request is treated as not
        // locked and only an error is logged.
        HttpSession session = invocation.getHttpRequest().getSession(false);
        if (null == session) {
            logger.error ("[security]Get session failed!");
        } else {
            Object screenlock = session.getAttribute(KEY_SCREENLOCK);
            // Only a Boolean TRUE attribute counts; a String 'true' or any other value leaves the
            // screen unlocked.
            if (null != screenlock && Boolean.TRUE.equals(screenlock)) {
                isLockScreen = true;
            }
        }

        //锁屏状态下，直接拒绝非锁屏URL白名单内的请求
        if (isLockScreen == true && isWhiteListUrl(requestUrl, lockScreenUrlList) == false) {
            // While locked, only exact paths from lockScreenUrlList pass; every other request is
            // audited and refused before any role check runs.
            addOperationLogInfo(strIP, strUserName, requestUrl);
            logger.error("[security] requestUrl=" + requestUrl + " Access is denied for user is locked screen.");
            throw new AccessDeniedException("requestUrl=" + requestUrl + " Access is denied");
        }

        //所有的服务的业务安全性强化判断
        if ("true".equalsIgnoreCase(serviceSecurityEnhanceJudgeSwitch)) {
            // Runs only when the properties file sets ServiceSecurityEnhanceJudgeSwitch to true in
            // any case. processServiceUrl throws when it flags a parameter, so reaching the next
            // log line means the request passed screening.
            int urlType = webSvrSecurity.getUrlType(requestUrl);
            logger.debug("[security] requestUrl=" + requestUrl + " urlType= " + urlType);
            processServiceUrl(urlType, invocation, strIP, strUserName, requestUrl);
            logger.debug("[security] requestUrl=" + requestUrl + " status: OK");
        }
        
        // 校验开关未打开且URL不在白名单内时进行权限判断
        if (!"true".equalsIgnoreCase(judgeSwitch) && !isWhiteListUrl(requestUrl, urlWhiteList)) {
            // 对Sequence相关的URL进行权限过滤
            if (isSEQSpecialUrl(requestUrl)) {
                // Reached only when JudgeSwitch is not 'true' and the path is not on the server
                // whitelist; when either holds, decide falls through to its end and access is
                // granted with no role check.
                return;
            }
            
            // 当URL不在白名单内时，检查需要的权限是否为空
            if (null != configAttributes && (!configAttributes.isEmpty())) {
                // configAttributes中不含更多其他权限，仅有配置的"-1"权限
                if ((configAttributes.size() == 1)
                        && (((ConfigAttribute) configAttributes.toArray()[0]).getAttribute().equals("-1"))) {
                    // A lone '-1' attribute denies everyone; a '-1' alongside other attributes is
                    // not special and is matched like any role below.
                    logger.error ("[security] decide() norole requestUrl=" + requestUrl + " not need configAttributes");
                    addOperationLogInfo(strIP, strUserName, requestUrl);
                    throw new AccessDeniedException("requestUrl=" + requestUrl + " Access is denied");
                }
            } else {
                // 配置的权限为空，所有用户均无此权限
                logger.error ("[security] decide() empty requestUrl=" + requestUrl + " not need configAttributes");
                // A null or empty attribute set also denies, so a URL with no required attributes
                // is never granted by the role match.
                addOperationLogInfo(strIP, strUserName, requestUrl);
                throw new AccessDeniedException("requestUrl=" + requestUrl + " Access is denied");
            }
            
            // 获取用户拥有的权限
            Collection<GrantedAuthority> grantedAuthorityList = getAuthoritiesInfo(authentication, invocation);

            // A null or empty authority collection goes to the else branch and is denied.
            if (null != grantedAuthorityList && (!grantedAuthorityList.isEmpty())) {
                // URL黑名单处理逻辑 仅允许系统管员访问;如果与系统管理员同名则可算过
                if (true == isBlackListUrl(requestUrl, securityUrlBlackList)) {
                    String authenticationRole = null;
                    for (GrantedAuthority grantedAuthority : grantedAuthorityList) {
                        authenticationRole = grantedAuthority.getAuthority();
                        logger.debug("[security] decide() authenticationRole=" + authenticationRole);
                        if ("1".equals(authenticationRole) || "2".equals(authenticationRole)) {
                            logger.debug ("[security]match success!");
                            return;
                        }
                    }
                    // 按用户名判断是否为角色管理员，不是则拒绝访问
                    if(true != webSvrSecurity.isRoleManageByUsername(strUserName)) {
                        addOperationLogInfo(strIP, strUserName, requestUrl);
                        throw new AccessDeniedException("requestUrl=" + requestUrl + " Access is denied");
                    }
                    logger.debug ("[security] authenticationRole is OK" + authenticationRole);
                }
                // One equal string between any required attribute and any granted authority is
                // enough. Example: required [101, 205], granted [205]; 101 matches nothing, 205
                // matches on the second outer pass, a success record is written and decide
                // returns.
                String needRole = null;
                String authenticationRole = null;
                Iterator<ConfigAttribute> iterator = configAttributes.iterator();
                while (iterator.hasNext()) {
                    // 资源所需的权限
                    needRole = iterator.next().getAttribute();
                    logger.info ("[security] decide() needRole=" + needRole);
                    
                    // 用户所拥有的权限GrantedAuthority
                    for (GrantedAuthority grantedAuthority : grantedAuthorityList) {
                        authenticationRole = grantedAuthority.getAuthority();
                        logger.info ("[security] decide() authenticationRole=" + authenticationRole);
                        if (needRole.equals(authenticationRole)) {
                            // The success record carries the full request URL, query string
                            // included.
                            openMenuOperationLogMgr.addOpenMenuOperLog (strIP, strUserName, requestUrl, "success");
                            return;
                        }
                    }
                }
                // 将没有权限的URL写入审计日志中
                logger.error("[security] requestUrl=" + requestUrl + " Access is denied");
                addOperationLogInfo(strIP, strUserName, requestUrl);
                throw new AccessDeniedException("requestUrl=" + requestUrl + " Access is denied");
            } else {
                // 将没有权限的URL写入审计日志中
                addOperationLogInfo(strIP, strUserName, requestUrl);
                // 抛出异常
                logger.error("[security] requestUrl=" + requestUrl + " Access is denied for grantedAuthorityList is null.");
                throw new AccessDeniedException("requestUrl=" + requestUrl + " Access is denied");
            }
        }
    }
    
    // 序贯效果展示相关的URL（/temp/Report、/temp/pagination下的页面）直接放行
    private boolean isSEQSpecialUrl(String reqUrl) {
        String tempReqUrl = null;
        if (StringUtils.isNotEmpty(reqUrl)) {
            tempReqUrl = reqUrl;
            int index = reqUrl.indexOf('?');
            if (index > 0) {
                tempReqUrl = reqUrl.substring(0, index);
            }
            if (tempReqUrl.endsWith(".jsp") || tempReqUrl.endsWith(".html")) {
                // Starting five characters before the last '/' keeps '/temp/' plus the file name.
                // For '/app/temp/Report1.jsp' the last '/' is at 9, so the cut starts at 4 and
                // gives '/temp/Report1.jsp', which matches. For '/temp/Report.jsp' the start is 0,
                // the whole path is kept and it also matches; 'xtemp/Report.jsp' keeps its whole
                // text and does not.
                int lastIndex = tempReqUrl.lastIndexOf("/") - 5;
                
                String specialUrl = tempReqUrl;
                if (0 < lastIndex) {
                    specialUrl = tempReqUrl.substring(lastIndex);
                }
                
                // A path containing '..' is never treated as a special URL, whatever its ending.
                if ((specialUrl.startsWith("/temp/Report") || specialUrl.startsWith("/temp/pagination")) && (!tempReqUrl.contains(".."))) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }
    
    // 白名单URL的判断
    private boolean isWhiteListUrl(String reqUrl, List<String> whiteList) {
        // Exact, case-sensitive comparison of the path without its query string; a '?' at position
        // 0 is not cut, and null or empty URLs never match.
        String tempReqUrl = null;
        if (StringUtils.isNotEmpty(reqUrl)) {
            tempReqUrl = reqUrl;
            int index = reqUrl.indexOf('?');
            if (index > 0) {
                tempReqUrl = reqUrl.substring(0, index);
            }
            if (whiteList.contains(tempReqUrl)) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }
    
    // 黑名单URL的判断
    private boolean isBlackListUrl(String reqUrl, List<String> blackList) {
        // Same exact-path comparison as isWhiteListUrl, used both for the EcmAccessBlackList
        // entries and for the local security blacklist.
        String tempReqUrl = null;
        if (StringUtils.isNotEmpty(reqUrl)) {
            tempReqUrl = reqUrl;
            int index = reqUrl.indexOf('?');
            if (index > 0) {
                tempReqUrl = reqUrl.substring(0, index);
            }
            if (blackList.contains(tempReqUrl)) {
                return true;
            }
        }
        return false;
    }
    
    // 初始化urlWhiteList，读取文件filePath中的JudgeSwitch并加载白名单
    private void initUrlWhiteList(String filePath, List<String> whiteList,List<String> lockScreenList) {
        logger.debug("[security] initUrlWhiteList() in");
        File file = new File(filePath);
        // A missing whitelist.ini is only logged below; the server lists are read either way.
        InputStreamReader ins = null;
        try {
            // Reads with the platform default charset and builds lines up to each '\n'; trim()
            // also removes a trailing '\r'.
            ins = new InputStreamReader(new FileInputStream(file));
            String strLine = null; // 一行
            // 读文件，一行行读
            StringBuilder lineBuf = null; // 文件行缓冲
            int iChar = 0; // 字符，当iChar==-1时表示结束
            do {
                lineBuf = new StringBuilder("");
                strLine = null;
                while ((((iChar = ins.read()) != (-1)) && ((char) iChar) != '\n')) {
                    lineBuf.append((char) iChar);
                }
                strLine = lineBuf.toString().trim();
                // Inside a do-while, continue jumps to the iChar test, so a blank last line still
                // ends the loop at end of file.
                if(true == "".equals(strLine)) {
                    continue;
                }
                // Add for judgeSwitch
                if (strLine.startsWith("JudgeSwitch")) {
                    // The value after the first '=' is trimmed: 'JudgeSwitch = true' gives 'true'.
                    // Without '=', indexOf returns -1 and the whole line becomes the value, which
                    // can never equal 'true'. A later JudgeSwitch line overwrites an earlier one.
                    judgeSwitch = strLine.substring(strLine.indexOf("=") + 1).trim();
                }
                else {
                    // Lines not starting with JudgeSwitch are only logged; no whitelist path is
                    // taken from this file.
                    logger.error ("[security] whitelist file is not found.");
                }
            } while (iChar != -1);
        } catch (FileNotFoundException e) {
            logger.error("[security] whitelist file is not found:"+file+" : "+e.toString());
        } catch (IOException e) {
            logger.error("[security] whitelist file read error:"+file+" : "+e.toString());
        } finally {
            try {
                if (null != ins) {
                    ins.close();
                }
            } catch (IOException e) {
                logger.error ("[security] whitelist InputStreamReader close error : " + e.toString());
            }
        }
        
        // Entries are sorted by resource type: type 3 replaces seqIgnoreReqSuffix so the last one
        // wins, type 2 adds a whitelist path, and every other type adds a lock-screen path.
        List<SecurityAccessInfo> whiteListInfo = webSvrSecurity.getWhiteListInfo();
        String strResourceUrl = null;
        for (SecurityAccessInfo res : whiteListInfo) {
            if (3 == res.getiResourceType()) {
                seqIgnoreReqSuffix = res.getStrResourceUrl();
            } else if (2 == res.getiResourceType()){
                strResourceUrl = res.getStrResourceUrl();
                whiteList.add(strResourceUrl);
            } else {
                lockScreenList.add (res.getStrResourceUrl());
            }
        }
    }

    // 初始化URL Blacklist，从文件filePath逐行读取
    private void initUrlBlackList(String filePath, List<String> blackList) {
        File file = new File(filePath);
        // A missing file returns without logging and leaves the security blacklist empty, so the
        // '1'/'2' branch in decide never applies.
        if (!file.exists()) {
            return;
        }
        InputStreamReader ins = null;
        try {
            ins = new InputStreamReader(new FileInputStream(file));
            String strLine = null; // 一行
            // 读文件，一行行读
            StringBuilder lineBuf = null; // 文件行缓冲
            int iChar = 0; // 字符，当iChar==-1时表示结束
            do {
                lineBuf = new StringBuilder("");
                strLine = null;
                while ((((iChar = ins.read()) != (-1)) && ((char) iChar) != '\n')) {
                    lineBuf.append((char) iChar);
                }
                strLine = lineBuf.toString().trim();
                if(true == "".equals(strLine)) {
                    continue;
                }
                // Each non-blank trimmed line is one exact path, compared with the request path
                // minus its query string.
                blackList.add(strLine.trim());
            } while (iChar != -1);
        } catch (FileNotFoundException e) {
            logger.error("[security] blacklist file is not found:" + file + " : " + e.toString());
        } catch (IOException e) {
            logger.error("[security] blacklist file read error:" + file + " : " + e.toString());
        } finally {
            try {
                if (null != ins) {
                    ins.close();
                }
            } catch (IOException e) {
                logger.error("[security] blacklist InputStreamReader close error : " + e.toString());
            }
        }
    }

    /**
     * Each call appends to every list, so a second call adds duplicates; it must follow the
     * setters because it reads ignoreReq, ignoreReqSuffix and webSvrSecurity.
     */
    public void init() {
        // 忽略的前缀文件在配置文件中设置
        if (!StringUtils.isEmpty(ignoreReq)) {
            // Only one trailing comma is removed, and each entry is trimmed; 'js, css,' gives [js,
            // css].
            if (ignoreReq.endsWith(",")) {
                ignoreReq = ignoreReq.substring(0, ignoreReq.length() - 1);
            }
            String[] ignores = ignoreReq.split(",");
            for (int i = 0; i < ignores.length; i++) {
                ignoreReqList.add(ignores[i].trim());
            }
        }
        // 忽略的后缀名文件在配置文件中设置
        if (!StringUtils.isEmpty(ignoreReqSuffix)) {
            if (ignoreReqSuffix.endsWith(",")) {
                ignoreReqSuffix = ignoreReqSuffix.substring(0, ignoreReqSuffix.length() - 1);
            }
            String[] ignores = ignoreReqSuffix.split(",");
            for (int i = 0; i < ignores.length; i++) {
                ignoreReqSuffixList.add(ignores[i].trim());
            }
        }
        // URL白名单初始化
        initUrlWhiteList("/opt/webserver/workspaces/common/config/whitelist.ini", urlWhiteList, lockScreenUrlList);
        // URL黑名单初始化
        initUrlBlackList("/opt/webserver/workspaces/common/config/SmUrlBlackList.ini", securityUrlBlackList);
        //初始化服务级安全性增强
        initUrlServiceSecurtiyEnhance("/opt/webserver/workspaces/common/config/ServiceSecurityEnhance.properties");
        // 序贯效果展示在配置文件中设置
        if (!StringUtils.isEmpty(seqIgnoreReqSuffix)) {
            // The SEQ extensions join ignoreReqSuffixList, so they are skipped like any configured
            // suffix.
            if (seqIgnoreReqSuffix.endsWith(",")) {
                seqIgnoreReqSuffix = seqIgnoreReqSuffix.substring(0, seqIgnoreReqSuffix.length() - 1);
            }
            String[] ignores = seqIgnoreReqSuffix.split(",");
            for (int i = 0; i < ignores.length; i++) {
                ignoreReqSuffixList.add(ignores[i].trim());
            }
        }
    }
    
    public void setIgnoreReq(String ignoreReq) {
        this.ignoreReq = ignoreReq;
    }
    
    public String getIgnoreReq() {
        return ignoreReq;
    }

    public void setIgnoreReqSuffix(String ignoreReqSuffix) {
        this.ignoreReqSuffix = ignoreReqSuffix;
    }

    public String getIgnoreReqSuffix() {
        return ignoreReqSuffix;
    }

    @Override
    public boolean supports(ConfigAttribute attribute) {
        // Accepts every attribute; decide itself only interprets '-1' and exact role strings.
        return true;
    }
    
    @Override
    public boolean supports(Class<?> clazz) {
        // Accepts every secured-object class; decide refuses anything that is not a
        // FilterInvocation at run time.
        return true;
    }

    private Collection<GrantedAuthority> getAuthoritiesInfo(Authentication authentication, FilterInvocation invocation) {
        // 用户所拥有的权限authentication，从AuhthenticationManager的认证对象中的统计数据中获取
        Collection<GrantedAuthority> grantedAuthorityList = authentication.getAuthorities();
        Object userObject = authentication.getPrincipal();
        if(null != userObject && userObject instanceof UserDetails) {
            //先从缓存中获取
            grantedAuthorityList = EcmAuthenticationManager.getInstance().getAuthentication(((UserDetails)userObject).getUsername());
            
            if(null == grantedAuthorityList || true == grantedAuthorityList.isEmpty()) {
                //缓存中没有时重新加载用户后再获取
                UserDetails detailTemp = userDetailsService.loadUserByUsername(((UserDetails)userObject).getUsername());
                
                if(null != detailTemp) {
                    grantedAuthorityList = EcmAuthenticationManager.getInstance().getAuthentication(detailTemp.getUsername());
                }
            }
        }
        return grantedAuthorityList;
    }

    private boolean isIgnorePrefixReq(String reqUrl) {
        String prefix = reqUrl;
        int queryIndex = prefix.indexOf('?');
        if (queryIndex > 0) {
            prefix = prefix.substring(0, queryIndex);
        }
        // A path containing '..' is never skipped, so a path that starts with an ignored segment
        // but climbs out of it is still checked.
        if (prefix.contains("..")) {
            return false;
        }
        // Extracts the first path segment: '/portal/main.do?x=1' loses its query, starts with '/',
        // so the else branch drops that slash and cuts at the next '/' to give 'portal'; '/portal'
        // alone also gives 'portal'. A path without the leading slash, such as 'portal/x', is cut
        // at its first '/' directly.
        if (1 <= prefix.indexOf("/")) {
            prefix = prefix.substring(0, prefix.indexOf("/"));
        } else {
            prefix = prefix.substring(1);
            if (1 <= prefix.indexOf("/")) {
                prefix = prefix.substring(0, prefix.indexOf("/"));
            }
        }
        if (ignoreReqList.contains(prefix)) {
            return true;
        }
        
        return false;
    }
    
    /**
     * Ignore URLs:
     * 1. matched.
     * 2. start with '/webhelp/'.
     * @param reqUrl
     * @return
     */
    private boolean isIgnoreSuffixReq(String reqUrl) {
        String path = reqUrl;
        int index = reqUrl.indexOf('?');
        if (index > 0) {
            path = reqUrl.substring(0, index);
        }
        // '..' disables both this suffix skip and the /webhelp/ skip below.
        if (path.contains("..")) {
            return false;
        }
        // Takes the text after the last '.': '/js/app.min.js?v=2' gives 'js'. With no dot,
        // lastIndexOf is -1 and the whole path is compared; a dot in a directory, as in '/a.b/c',
        // gives 'b/c'.
        String suffix = path.substring(path.lastIndexOf(".") + 1);
        if (ignoreReqSuffixList.contains(suffix)) {
            return true;
        }
        
        /*
            在线帮助文档（/webhelp/下的URL）直接放行
        */
        if (path.startsWith("/webhelp/")) {
            return true;
        }
        
        return false;
    }
    
    // check session valid or not
    private void judgeSessionValid(String requestUrl, Authentication authentication) {
        // session 过期情况下：ROLE_ANONYMOUS：未知的，即空属性的用户名
        if (1 == authentication.getAuthorities().size() &&
                authentication.getAuthorities().iterator().next().getAuthority().equals("ROLE_ANONYMOUS")) {
            // Refused here without writing an audit record; an authentication holding
            // ROLE_ANONYMOUS plus any other authority passes.
            throw new AccessDeniedException("requestUrl=" + requestUrl + " Access is denied");
        }
    }
    
    private void addOperationLogInfo(String strIP, String strUserName, String requestUrl) {
        logger.debug("[security] addOperationInfo() enter");
        // Cuts the query string, including when '?' is the first character, so the audit text
        // holds only the path: in English, '/a/b.do?x=1' becomes 'The authentication (URL:/a/b.do)
        // fails.'
        if ((null != requestUrl) && INDEX_OF_NOT_FOUND != requestUrl.indexOf("?")) {
            requestUrl = requestUrl.substring(0, requestUrl.indexOf("?"));
        }
        String locale = WebServerContext.getInstance().getLanguage();
        String strOperateName = "";
        String strOperateResultDesc = "";
        String strOperateResultInfo = "";
        // Exactly 'en_US' selects English; every other language value, including null, selects the
        // Chinese texts.
        if ("en_US".equals(locale)) {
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
        // A null user name is stored as an empty string.
        operationloginfo.setStrUserName(strUserName != null ? strUserName : "");
        operationloginfo.setStrTerminal(strIP);
        operationloginfo.setStrOperateName(strOperateName);
        operationloginfo.setLogLevel(LogLevel.COMMONLY);
        operationloginfo.setStrBeginLogTime(DateUtil.getSysGMTDate());
        operationloginfo.setOperateResult(OperResult.FAILED);
        operationloginfo.setStrOperateResultDesc(strOperateResultDesc);
        operationloginfo.setStrErrorInfo(strOperateResultInfo);
        int iSno = 0;
        // The record is added first to obtain its sequence number, then updated with that number
        // set. Any exception is logged and swallowed, so a failing audit service never stops the
        // AccessDeniedException the caller throws next.
        try {
            iSno = webSvrSecurity.addOperationInfo(operationloginfo);
            operationloginfo.setIntegerSno(iSno);
            webSvrSecurity.updateOperationInfo(operationloginfo);
        } catch (Exception e) {
            logger.error("[security] addOperationInfo exception : " + e.toString());
        }
        logger.debug("[security] addOperationInfo() leave");
    }
    
    private String getLoginName() {
        // 用户名称
        String strUserName = DEFAULT_RESOURCESTRING;
        // Reads the principal from SecurityContextHolder rather than from the Authentication
        // passed to decide; a UserDetails principal is cast to BasicUserInfo, and any other
        // principal keeps the '-' default.
        Object object = SecurityContextHolder.getContext().getAuthentication().getPrincipal();
        BasicUserInfo loginUser = null;
        if (null != object && object instanceof UserDetails) {
            loginUser = (BasicUserInfo) object;
        }
        if (null != loginUser && StringUtils.isNotEmpty(loginUser.getUsername())) {
            strUserName = loginUser.getUsername();
        }
        return strUserName;
    }
    
    /**
     * 初始化服务的业务安全性强化开关
     */
    private void initUrlServiceSecurtiyEnhance(String filePath) {
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(filePath);
            Properties pro = new Properties();
            pro.load(fileInputStream);
            // getProperty returns null when the key is absent; decide uses
            // 'true'.equalsIgnoreCase, which is false for null, so the screening stays off.
            serviceSecurityEnhanceJudgeSwitch = pro.getProperty("ServiceSecurityEnhanceJudgeSwitch");
            logger.debug("[security]switch is " + serviceSecurityEnhanceJudgeSwitch);
        } catch (FileNotFoundException e) {
            logger.error ("[security-i]initUrlServiceSecurtiyEnhance() config file can't be found");
        } catch (IOException e) {
            logger.error ("[security-i]initUrlServiceSecurtiyEnhance() file I/O is abnormal!");
        } finally {
            if (null != fileInputStream) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    logger.error ("[security-i]initUrlServiceSecurtiyEnhance() finally file I/O is abnormal!");
                }
            }
        }
    }

    /**
     * 处理Flex请求对Xml注入进行防护
     * @return 注入字符存在则返回true，不存在直接放行则返回false
     */
    private boolean processFlexRequest(FilterInvocation invocation)
    {
        //过滤FLEX请求
        final Map<String, String> parammap= new HashMap<String, String>();
        
        // 取出请求参数req中的xml
        String xmlString = invocation.getHttpRequest().getParameter("req");
        // Requests without a req parameter are not screened.
        if (null == xmlString) {
            return false;
        }
        
        Document document = null;
        /*
           若参数段xml非法，按正常流程走，不再对参数进行处理
        */ 
        try {
            // 不解析外部实体和外部DTD
            SAXReader reader = new SAXReader();
            // These SAX features stop the parser from resolving external general and parameter
            // entities and from loading an external DTD while reading the submitted XML; a failure
            // to set one is caught below as SAXException.
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            document = reader.read(new StringReader(xmlString.trim()));
        } catch (DocumentException e) {
            logger.error("Parse Flex Parameter is error : throws DocumentException");
        } catch (SAXException e) {
            logger.error("Parse Flex Parameter is error : throws SAXException");
        }
        // A failure while setting a feature also leaves document null, so that request passes
        // unscreened too.
        if (null == document) {
            return false;
        }
        Element element = document.getRootElement();
        // Only direct children of the root are collected, keyed by element name, so a repeated
        // name keeps its last text; dom4j getText returns an element's own text without its
        // descendants.
        for (@SuppressWarnings("unchecked")
        Iterator<Element> iterator = element.elementIterator(); iterator.hasNext();) {
            Element ele = iterator.next();
            parammap.put(ele.getName(), ele.getText().trim());
        }
        // Stops at the first flagged value; in <r><a>x</a><b>&lt;/c</b></r> the text of b is '</c'
        // after parsing, which specialCharCheck flags.
        for (Iterator<Map.Entry<String, String>> it = parammap.entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, String> entry = it.next();
            if (specialCharCheck(entry.getValue())) {
                return true;
            }
        }
        return false;
    }


    /**
     * 处理Json请求对Xml注入进行防护
     * 对于原样转换情况，对URL直接过滤，可能造成解码前过滤解码后又出现的问题
     * 只对于解码后的内容进行过滤，直接放行不符合规则的请求
     * @return 注入字符存在则返回true，不存在直接放行则返回false
     */
    private boolean processJsonRequest(FilterInvocation invocation)
    {
        Map<String, String[]> parames = invocation.getHttpRequest().getParameterMap(); 
        if(parames == null)
        {
            return false;
        }

        for(Iterator<Map.Entry<String, String[]>> it = parames.entrySet().iterator(); it.hasNext();)
        {
            Map.Entry<String, String[]> entry = it.next();
            logger.error("[json-param]" + entry.getKey());
            // Only element 0 of each parameter's value array is passed to specialCharCheck.
            if (specialCharCheck(entry.getValue()[0])) 
            {
                return true;
            }
        }
        
        return false;
    }

    /**
     * 特殊字符检查
     * @param str
     * @return 存在返回true，不存在返回false
     */
    private boolean specialCharCheck(String str)
    {
        boolean result = false;
        //若内容为空，按正常流程走，直接放行
        if (str == null || str.isEmpty()) 
        {
            return result;
        }
        
        //1 声明弹性实体过滤
        if (str.indexOf("ENTITY") != INDEX_OF_NOT_FOUND) 
        {
            return true;
        }
        
        //2 判断标签闭合情况
        if (str.indexOf("</") != INDEX_OF_NOT_FOUND || str.indexOf("&lt;/") != INDEX_OF_NOT_FOUND) 
        {
            return true;
        }
        
        //3 判断空标签情况，先确定&lt;之类的转义等情况，然后用&lt;判断空标签
        if (str.indexOf("/>") != INDEX_OF_NOT_FOUND || str.indexOf("/&gt;") != INDEX_OF_NOT_FOUND) 
        {
            return true;
        }
        
        return false;
    }
    
    private void processServiceUrl(int urlType, FilterInvocation invocation, String strIP, String strUserName,
            String requestUrl) throws AccessDeniedException {
        // Both screened types are audited before the throw; the error log tells flex and json
        // refusals apart.
        if (urlType == FLEX_REQUEST) {
            if (processFlexRequest(invocation)) {
                logger.error("[security] requestUrl=" + requestUrl + " status: flex refused");
                addOperationLogInfo(strIP, strUserName, requestUrl);
                throw new AccessDeniedException("requestUrl=" + requestUrl + " Access is denied");
            }
        } else if (urlType == JSON_REQUEST) {
            if (processJsonRequest(invocation)) {

                logger.error("[security] requestUrl=" + requestUrl + " status: json refused");
                addOperationLogInfo(strIP, strUserName, requestUrl);
                throw new AccessDeniedException("requestUrl=" + requestUrl + " Access is denied");
            }
        }
        else
        {
            
            logger.debug("[security] requestUrl=" + requestUrl + " status: OK");
        }
    }
}
