/*
 * Marks each new HTTP session as not screen-locked. When a session is destroyed, it logs the
 * session id and end time, sends that id to the cas webapp's /dealCache endpoint, logs the reply
 * and invalidates the session.
 */
package com.welrivex.security.core.listener;

import com.welrivex.extern.frm.WebappManager;
import com.welrivex.security.core.util.Log4jUtil;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import org.jasig.cas.client.util.CommonUtils;

/**
 * <WEB监听器>
 * 
 */
public class OnLineSessionListener implements HttpSessionListener
{
    
    private static Log4jUtil logger = Log4jUtil.getLogger(OnLineSessionListener.class);
    
    /**
     * 当session创建完成后
     * 
     * 初始化session
     * 
     * {@inheritDoc}
     */
    @Override
    public void sessionCreated(HttpSessionEvent sessionEvent)
    {
        HttpSession session = sessionEvent.getSession();
        // 屏幕锁定默认false
        session.setAttribute("screenlock", false);
        if (logger.isInfoEnabled())
        {
            logger.info("Create online user info.");
        }
        
    }
    
    /**
     * 在session销毁时记录相关用户信息和操作时间
     * 
     * {@inheritDoc}
     */
    @Override
    public void sessionDestroyed(HttpSessionEvent sessionEvent)
    {
        HttpSession session = sessionEvent.getSession();
        String sessionId = session.getId();
        if (logger.isInfoEnabled())
        {
            logger.info(" Delete online user info. Session invalid, sessionid = " + sessionId
                    + ". End time " + System.currentTimeMillis());
        }

        // 通知cas清理该session的缓存
        String strUrl = WebappManager.getInstance().getUrl("cas", "/dealCache");
        StringBuilder url = new StringBuilder();
        // Builds a URL such as <cas url>/dealCache?flag=4&sessionId=ABC123, with the session id
        // appended exactly as the container produced it.
        url.append(strUrl).append("?flag=4").append("&sessionId=").append(sessionId);
        // The destroy callback waits here until the cas server answers, and the reply is used only
        // in the log line below.
        String result = CommonUtils.getResponseFromServer(url.toString(), "UTF-8");
        if (logger.isInfoEnabled())
        {
            logger.info(" Delete online user info. result -- " + result);
        }
        session.invalidate();
    }
}
