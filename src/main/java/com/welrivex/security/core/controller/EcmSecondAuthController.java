/*
 * Verifies a user's password when the lock screen is dismissed, and reports whether second
 * authentication is switched on. The password is not checked locally. The request is rebuilt with
 * the signed-in user's name, the AES-encrypted password and fixed flags. It is then posted through
 * the injected RestTemplate to the security webapp URL resolved by WebappManager. A remote result
 * of 0 replaces the session with a fresh one; any other result marks the session locked and asks
 * IWebSvrSecurity to clean up illegal sessions for that user and client IP. The switch endpoint
 * reads a properties file from a fixed path on every call.
 */
package com.welrivex.security.core.controller;

import com.welrivex.extern.frm.WebServerUtil;
import com.welrivex.extern.frm.WebappManager;
import com.welrivex.extern.frm.model.BasicRequest;
import com.welrivex.extern.frm.model.BasicResponse;
import com.welrivex.extern.security.core.IWebSvrSecurity;
import com.welrivex.frm.util.PasswordUtil;
import com.welrivex.security.core.util.Log4jUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.stereotype.Controller;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

/**
 * EcmSecondAuthController
 *       
 * 提供锁屏恢复时用户密码的校验接口，
 * 以及获取二次认证开关的接口.
 */
@Controller("sec-i-secondAuthController")
@RequestMapping("/sec/secondauth")
@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
public class EcmSecondAuthController
{

    /**
     * 日志工具
     */
    private static Log4jUtil logger = Log4jUtil.getLogger(EcmSecondAuthController.class);
    
    /**
     * session中保存锁屏信息
     */
    private static final String KEY_SCREENLOCK = "screenlock";
    
    /**
     * 请求工具类
     */
    private RestTemplate restTemplate;
    
    /**
     * Used only after a failed validation, to clean up the user's sessions.
     */
    private IWebSvrSecurity webSvrSecurity = null;
    
    @Autowired
    public void setRestTemplate(@Qualifier("restTemplate")
    RestTemplate restTemplate)
    {
        this.restTemplate = restTemplate;
    }
    
    @Autowired
    public void setWebSvrSecurity(@Qualifier("ecm-sm-webSvrSecurity")
    IWebSvrSecurity webSvrSecurity)
    {
        this.webSvrSecurity = webSvrSecurity;
    }
    
    /**
     * validatePasswordFromSeci<br> 
     * Description: 锁屏恢复时校验用户密码<br> 
     * Input:username<br>
     * 	     password<br>
     * @return BasicResponse
     */
    @RequestMapping("/validatePassword")
    @ResponseBody
    public BasicResponse validatePasswordFromSeci(@RequestBody BasicRequest form, HttpServletRequest request)
    {
        logger.debug("[sec-i] validatePasswordFromSeci() enter. ");
        HttpSession session = request.getSession(false);
        // Captured up front so that the client IP is available for session cleanup if validation
        // fails.
        String ip = WebServerUtil.getRemoteIpAddr(request);
        BasicResponse basicResponse = new BasicResponse();
        basicResponse.setResult(1);
        // An empty form returns result 1 with desc "vilidatafail" at once, without calling the
        // remote check.
        if ((null == form) || (null == form.getParams()) 
            || (form.getParams().isEmpty()))
        {
            logger.error("[sec-i] validatePasswordFromSeci() null == basicRequest");
            basicResponse.setResult(1);
            basicResponse.setResultDesc("vilidatafail");
            return basicResponse;
        }
        Object object = null;
        try
        {
        	// Any exception here, such as no authentication in the context, leaves object null,
        	// and the form username is used instead.
        	object = SecurityContextHolder.getContext().getAuthentication().getPrincipal();
        }
        catch (Exception e)
        {
        	logger.debug("[security] validatePasswordFromSeci() Get UserDetails failed");
        }
        UserDetails loginUser = null;
        // The instanceof test already excludes null; other principal types also take the
        // form-username path.
        if (null != object && object instanceof UserDetails)
        {
        		loginUser = (UserDetails) object;
        }
        //如果登陆用户为空，则采用表单提交的进行验证
        BasicRequest basicRequest = new BasicRequest();
        if (null != loginUser)
        {
        	basicRequest.put("username", loginUser.getUsername());
        }
        else
        {
        	// Reached only without a signed-in user, so a form username never overrides the
        	// session's own user.
        	basicRequest.put("username", form.get("username"));
        }
        
        String password = form.get("password");
        // Only the encrypted password is forwarded, never the plain form value.
        basicRequest.put("password", PasswordUtil.encryptByAes(password));
        basicRequest.put("recordFlag", form.get("recordFlag"));
        basicRequest.put("strIp", WebServerUtil.getRemoteIpAddr(request));
        basicRequest.put("islockscreq", "1");
        basicRequest.put("isforward", "true");
        //调用CAS接口校验用户密码
        String url = WebappManager.getInstance().getUrl("security", "/sec/cas/user/validatePassword");
        try
        {
            // The remote reply replaces the local response, and its result and description drive
            // the branch below.
            basicResponse = restTemplate.postForObject(url, basicRequest, BasicResponse.class);
        }
        catch (RestClientException e)
        {
            //请求失败时按校验失败处理
            logger.error("[sec-i] validate Password From Portal failure. ", e);
            // This is still the locally built response, whose result is already 1, so a request
            // failure reads as a rejected password.
            basicResponse.setResult(1);
            basicResponse.setResultDesc("vilidatafail");//用户信息校验失败
        }
        
        int iRes = basicResponse.getResult();
        
        // A separate response is returned, so only the result and description of the remote reply
        // reach the client.
        BasicResponse retResponse = new BasicResponse();
        if (iRes == 0)
        {
        	//校验成功，重建会话
            if (null != session)
            {
                session.invalidate();
            }
            // getSession() creates a new session even when none existed before, so a successful
            // check leaves the client with a session.
            session = request.getSession();
            retResponse.setResult(0);
            retResponse.setResultDesc("");
        }
        else
        {
        	//校验失败，记录锁屏状态
        	if (null != session)
        	{
        		// Only an existing session is marked; no session is created on failure.
        		session.setAttribute(KEY_SCREENLOCK, true);
        	}
        	//用户校验失败，如果该用户下有非法会话，直接踢掉
        	if (null != loginUser)
        	{
        		// Cleanup needs a signed-in user; callers known only from the form skip it.
        		webSvrSecurity.cleanUpIllegalSession(loginUser.getUsername(), ip);
        	}
            retResponse.setResult(1);
            retResponse.setResultDesc(basicResponse.getResultDesc());
        }
        
        logger.debug("[sec-i] validatePasswordFromSeci() leave. ");
        return retResponse;
    }
    
    /**
     * Function: getSecondAuthSwitch<br> 
     * Description: 获取二次认证开关<br> 
     * @return BasicResponse
     */
    @RequestMapping("/getSecondAuthSwitch")
    @ResponseBody
    private BasicResponse getSecondAuthSwitch(@RequestBody BasicRequest form, HttpServletRequest request)
    {
        logger.debug("[sec-i] getSecondAuthSwitch() enter. ");
        BasicResponse basicResponse = new BasicResponse();
        String secondAuth = "0";
        // A missing file leaves the default "0", meaning the switch is off.
        File file = new File("/opt/webserver/workspaces/common/config/secondAuth.properties");
        if(null != file && file.exists()){
        	FileInputStream fis = null;
        	try {
				Properties pro = new Properties();
				fis = new FileInputStream(file);
				pro.load(fis);
				// A missing "switch" key makes get return null and toString throw. The exception
				// is caught below, and secondAuth stays "0".
				secondAuth = pro.get("switch").toString();
			} catch (Exception e) {
				logger.error("[sec-i] get second auth switch failed");
			}finally {
				// Closes the stream in finally, whether loading succeeded or not.
				if (fis != null)
				    try {
				        fis.close();
				    } catch (IOException e) {
				        logger.error("[sec-i] fis close is failed");
				    }
            }        
        }
        // Only the exact value "0" means off; any other value, for example "1" or "false", reports
        // result 1.
        if("0".equals(secondAuth)){
        	logger.debug("[sec-i] second auth switch is off.");
        	//为0时，二次认证关闭
        	basicResponse.setResult(0);//返回二次认证是否开启，0是关，1是开
        	basicResponse.setResultDesc("");
        }else{
        	logger.debug("[sec-i] second auth switch is open.");
        	//不为0时，二次认证开启
        	basicResponse.setResult(1);//返回二次认证是否开启，0是关，1是开
        	basicResponse.setResultDesc("");
        }
        logger.debug("[sec-i] getSecondAuthSwitch() enter. ");
        return basicResponse;
    }
}
