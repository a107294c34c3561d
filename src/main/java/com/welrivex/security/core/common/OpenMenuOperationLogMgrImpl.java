/*
 * Passes open-menu log requests to a cached thread pool so the caller does not wait for the menu
 * lookup and the log writes. Each call builds a new OpenMenuOperLogThread and hands it this
 * manager's two services, so both setters must run before addOpenMenuOperLog. destroy stops the
 * pool from taking new work.
 */
package com.welrivex.security.core.common;

import com.welrivex.extern.log.EcmLogLevel;
import com.welrivex.extern.security.core.IWebSvrSecurity;
import com.welrivex.extern.security.core.OpenMenuOperationLogMgr;
import com.welrivex.security.core.res.dao.IWebSvrSecResMgr;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.log4j.Logger;

public class OpenMenuOperationLogMgrImpl implements OpenMenuOperationLogMgr {
    private static final Logger logger = Logger
            .getLogger(OpenMenuOperationLogMgrImpl.class);
    
    private IWebSvrSecResMgr webSvrSecResMgr = null;
    private IWebSvrSecurity  webSvrSecurity  = null;
    
    /**
     * Creates threads as needed and reuses idle ones. Each OpenMenuOperLogThread is run as a
     * Runnable by a pool thread rather than started on its own.
     */
    private final ExecutorService operLogPool = Executors.newCachedThreadPool();
    
    public void setWebSvrSecResMgr(IWebSvrSecResMgr webSvrSecResMgr)
    {
    	this.webSvrSecResMgr = webSvrSecResMgr;
    }
    
    public void setWebSvrSecurity(IWebSvrSecurity webSvrSecurity)
    {
    	this.webSvrSecurity = webSvrSecurity;
    }
    
	@Override
	public void addOpenMenuOperLog(String terminalIP, String operUserName, String menuUrl, String flag)
	{
		OpenMenuOperLogThread operLogThread = null;
		try {	
			operLogThread = new OpenMenuOperLogThread(terminalIP, operUserName, menuUrl, flag);
			operLogThread.setWebSvrSecResMgr(this.webSvrSecResMgr);
			operLogThread.setWebSvrSecurity(this.webSvrSecurity);
			// After destroy, execute rejects the task. The exception is caught below, so that
			// request is logged and dropped.
			this.operLogPool.execute(operLogThread);
			
		} catch (Exception e) {			
			logger.error("[Security] OpenMenuOperLogThread Exception: " + e.toString());
		}
	}
	
	// 销毁
	public void destroy() {	
		logger.log(EcmLogLevel.NOTICE_LEVEL, "[Security] OpenMenuOperationLogMgrImpl destroy() Enter");
		try {
			// Tasks already submitted still run, but this does not wait for them. shutdownNow is
			// tried only if shutdown throws SecurityException.
			this.operLogPool.shutdown();

		} catch (SecurityException e) {
			// fall back to an immediate shutdown
			operLogPool.shutdownNow();
		}
		logger.log(EcmLogLevel.NOTICE_LEVEL, "[Security] OpenMenuOperationLogMgrImpl destroy() Exit");
	}
}
