/*
 * Serves role-based resource lookups and several maintenance hooks for the security module, all
 * under one class-wide transaction that rolls back on any exception. The resource queries parse
 * request parameters and pass them to the injected manager's cached lookups. The list that comes
 * back is converted into a map-list response by CommonTools. receiveEvent reloads every currently
 * online user through the injected UserDetailsService, and refreshRoleMappingResource fires a
 * resource–role change notification through ResRoleListenerMgr. refreshSession and checkStatus
 * write plain text straight to the servlet response, and refreshSession can also mark the session
 * as screen-locked.
 */
package com.welrivex.security.core.controller;

import com.welrivex.extern.frm.model.BasicRequest;
import com.welrivex.extern.frm.model.MapListResponse;
import com.welrivex.extern.log.EcmLogLevel;
import com.welrivex.security.core.common.CommonTools;
import com.welrivex.security.core.common.CoreConstant;
import com.welrivex.security.core.common.EcmAuthenticationManager;
import com.welrivex.security.core.res.dao.IWebSvrSecResMgr;
import com.welrivex.security.core.res.dao.ResRoleListenerMgr;
import com.welrivex.security.core.res.model.ResInfo;
import com.welrivex.security.core.util.Log4jUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.stereotype.Controller;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/sec/core/res")
@Transactional(value = "ecmPlaTransactionManager", rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
public class CoreResourceController
{
    /**
     * 日志工具
     */
    private static final Log4jUtil logger = Log4jUtil.getLogger(CoreResourceController.class);
    /**
     * Same session attribute name that the lock-screen controllers in this package use for their
     * flag.
     */
    private static final String KEY_SCREENLOCK = "screenlock";

    /**
     * Web服务资源安全管理类
     */
    private IWebSvrSecResMgr webSvrSecResMgr = null;
    /**
     * Used only by receiveEvent, to reload online users.
     */
    private UserDetailsService userDetailsService = null;

    @Autowired
    public void setWebSvrSecResMgr(
        @Qualifier("ecm-sm-webSvrSecResMgr") IWebSvrSecResMgr webSvrSecResMgr)
    {
        this.webSvrSecResMgr = webSvrSecResMgr;
    }
    
    @Autowired
    public void setUserDetailsService(
        @Qualifier("ecm-sm-userDetailsService") UserDetailsService userDetailsService)
    {
        this.userDetailsService = userDetailsService;
    }

    /**
     * Function: getWebSvrSecResByRoleId<br> 
     * Description: 获取指定角色ID(用户所有角色)的资源信息.<br> 
     * Input:<br> 
     * roleid_0,用户的某个角色ID<br> 
     * roleid_1,用户的另一个角色ID<br> 
     * iResTypeID,资源类型<br> 
     * Output:<br> 
     * 所有角色对应的资源信息列表<br> 
     * @param basicRequest basicRequest
     * @return MapListResponse
     */
    @RequestMapping("/getWebSvrSecResByRoleId")
    @ResponseBody
    public MapListResponse getWebSvrSecResByRoleId(@RequestBody BasicRequest basicRequest)
    {
        logger.debug("[security] getWebSvrSecResByRoleId() enter");
        MapListResponse basicResponse = new MapListResponse();
        
        // Missing or empty params return an empty response without calling the manager.
        if ((null == basicRequest.getParams()) 
            || (basicRequest.getParams().isEmpty()))
        {
            logger.error("[security] getWebSvrSecResByRoleId() null == basicRequest");
            return basicResponse;
        }
        
        List<Integer> roleIdList = new ArrayList<Integer>();
        //依次解析roleid_0, roleid_1, ... 直到没有值为止
        int i = 0;
        // Role ids are read from consecutive keys roleid_0, roleid_1 and so on, and the scan stops
        // at the first absent or empty key. A gap therefore ends the list: with roleid_0=3 and
        // roleid_2=5, only 3 is collected.
        String strRoleId = basicRequest.get("roleid_" + i);
        strRoleId = (strRoleId == null) ? "" : strRoleId;
        int tmpRoleId = 0;
        while (!StringUtils.isEmpty(strRoleId))
        {
            try
            {
                // A single non-numeric id abandons the whole request with an empty response, and
                // the ids already parsed are discarded.
                tmpRoleId = Integer.valueOf(strRoleId);
                roleIdList.add(tmpRoleId);
            }
            catch (NumberFormatException e)
            {
                logger.error("[CoreResourceController] getWebSvrSecResByRoleId() covert string to int error! strRoleId="
                    + strRoleId);
                return basicResponse;
            }
            i++;
            // This read is not null-defaulted like the first one; StringUtils.isEmpty treats null
            // as empty, so a missing next key ends the loop.
            strRoleId = basicRequest.get("roleid_" + i);
        }
        
        //转成Integer数组
        Integer[] roleIdArray = new Integer[roleIdList.size()];
        // Copies the ids into the Integer[] that the cached lookup takes; with no role keys the
        // array is empty.
        for (i = 0; i < roleIdList.size(); i++)
        {
            roleIdArray[i] = roleIdList.get(i);
        }
        
        //获取资源类型
        String strResTypeId = basicRequest.get("iResTypeID");
        strResTypeId = (strResTypeId == null) ? "" : strResTypeId;
        //如果没有给资源类型赋值则执行-1表示获取所有类型资源
        //如果有值，则转换为int，若转换失败则做错误日志输出并返回空响应
        int iResTypeId = CoreConstant.SM_ANY_TYPE;
        try
        {
            // An empty value falls back to SM_ANY_TYPE. For example, iResTypeID="2" yields 2,
            // while "x" ends the request with an empty response.
            iResTypeId = ("".equals(strResTypeId)) ? CoreConstant.SM_ANY_TYPE : Integer.valueOf(strResTypeId).intValue();
        }
        catch (NumberFormatException e)
        {
            logger.error("[CoreResourceController] getWebSvrSecResByRoleId() covert string to int error! strRoleId="
                + strResTypeId);
            return basicResponse;
        }
        // The result is used without a null check, so the manager is expected to return a list,
        // which may be empty.
        List<ResInfo> resList = webSvrSecResMgr.getCacheWebSvrSecResByRoleId(roleIdArray, iResTypeId);
        
        logger.log(EcmLogLevel.NOTICE_LEVEL,"[security]  getWebSvrSecResByRoleId() resList.size()=" + resList.size());
        logger.debug("[security]  getWebSvrSecResByRoleId() leave");
        // The converted response is returned here; basicResponse only serves the early exits.
        return CommonTools.getInstance().convertWebSvrSecResListToMapListResponse(resList);
    }

    /**
     * Function: getWebSvrSecRes <br>
     * Description: 获取webapp的资源信息.<br> 
     * Input:<br> 
     * 无. <br> 
     * Output:<br> 
     * webapp的资源信息列表<br> 
     * @return MapListResponse
     */
    @RequestMapping("/getWebSvrSecRes")
    @ResponseBody
    public MapListResponse getWebSvrSecRes()
    {
        logger.debug("[security] getWebSvrSecRes() enter");
        
        MapListResponse basicResponse = new MapListResponse();
        
        List<ResInfo> resList = webSvrSecResMgr.getCacheWebSvrSecRes();
        // An empty list returns the blank response; a non-empty one is converted the same way as
        // in the role-filtered lookup.
        if (resList.isEmpty())
        {
            logger.warn("[security] getWebSvrSecRes()  webapp have no res");
            return basicResponse;
        }
        
       
        logger.log(EcmLogLevel.NOTICE_LEVEL,"[security]  getWebSvrSecRes() resList.size()=" + resList.size());
        logger.debug("[security]  getWebSvrSecRes() leave");
        return CommonTools.getInstance().convertWebSvrSecResListToMapListResponse(resList);
    }
    
    /**
     * Function: receiveEvent<br> 
     * Description: 接收变更事件，重新加载当前在线用户<br> 
     * @param basicRequest basicRequest
     * @return MapListResponse
     */
    @RequestMapping("/receiveEvent")
    @ResponseBody
    public MapListResponse receiveEvent(@RequestBody BasicRequest basicRequest)
    {
        logger.debug("[security] receiveEvent() enter");
        
        MapListResponse mapListResponse = new MapListResponse();
       
        // Collection.toArray gives a fixed snapshot of the online-user collection, and the loop
        // works on that snapshot.
        Object[] users = EcmAuthenticationManager.getInstance().getAllOnlineUser().toArray();
       
        //重新load当前在线用户
        for(int i=0;i<users.length;i++)
        {
            // The returned UserDetails is discarded, because the call is made for the loading it
            // triggers. Any exception it throws propagates and stops the reload of the remaining
            // users.
            userDetailsService.loadUserByUsername(users[i].toString());
        }
        
        logger.debug("[security] receiveEvent() end");
        return mapListResponse;
    }
    /**
     * Function: refreshSession. <br> 
     * 锁屏的情况下要刷新session.<br> 
     * @param request request
     * @param response response
     * 无. 
     */
    @RequestMapping("/refreshSession")
    public void refreshSession(HttpServletRequest request, HttpServletResponse response)
    {
        logger.debug("[security] refreshSession() enter");
        try
        {
            String screenlock = request.getParameter(KEY_SCREENLOCK);
            // Only the exact string "true" locks. An absent or different value leaves the session
            // untouched rather than clearing the flag.
            boolean isLockScreen = "true".equals(screenlock);
            // Passing false avoids creating a session. With no session present, the lock request
            // is only logged, and the success text is still written.
            HttpSession session = request.getSession(false);
            if (null == session)
            {
                logger.error("[security]Get session failed!");
            }
            else
            {
                if (isLockScreen)
                {
                    session.setAttribute(KEY_SCREENLOCK, isLockScreen);
                    logger.info("[security]Session setAttribute : " + isLockScreen);
                }
            }
            // Written in every case except an IOException, including when no session existed.
            response.getWriter().write("Refresh successfully!");
        }
        catch (IOException e)
        {
            logger.error("[security] refresh exception : " + e.toString());
        }
        logger.debug("[security] refreshSession() leave");
    }

    /**
     * Function: checkStatus. <br> 
     * Web服务检查状态.<br> 
     * @param request request
     * @param response response
     * 无. 
     */
    @RequestMapping("/status")
    public void checkStatus(HttpServletRequest request, HttpServletResponse response)
    {
        logger.debug("[security] checkStatus() enter");
        try
        {
            // Liveness probe: the success text reaching the client is the only signal, and nothing
            // else is checked.
            response.getWriter().write("CheckStatus success!");
            logger.log(EcmLogLevel.NOTICE_LEVEL,"[security] tomcat check status is normal");
        }
        catch (IOException e)
        {
            logger.error("[security] tomcat check status exception : " + e.toString());
        }
        logger.debug("[security] checkStatus() leave");
    }

    /**
     * 
     * Description: 刷新ResourceRole关联关系
     * @param basicRequest
     * @return MapListResponse
     */
    @RequestMapping("/refreshRoleMappingResource")
    @ResponseBody
    public MapListResponse refreshRoleMappingResource(@RequestBody BasicRequest basicRequest) {
        logger.debug("[security] refreshRoleMappingResource() enter");
        MapListResponse mResponse = new MapListResponse();

        //发送Event
        ResRoleListenerMgr.getInstance().notifyResAndRoleRelationChange();
        
        mResponse.setResult(0);
        logger.debug("[security] refreshRoleMappingResource() leave");
        return mResponse;
    }

}
