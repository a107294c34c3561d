/*
 * Records an "open menu" operation-log entry on a worker thread. run asks the resource manager
 * whether the requested URL is a menu. Only when it gets back exactly two descriptions does it
 * build an OperationLogInfo in the server's current language and store it through the security
 * service. Both services come in through setters and must be set before run, or the resulting
 * exception is only logged. No exception leaves run.
 */
package com.welrivex.security.core.common;

import com.welrivex.extern.frm.WebServerContext;
import com.welrivex.extern.security.core.IWebSvrSecurity;
import com.welrivex.extern.security.core.InterfaceType;
import com.welrivex.extern.security.core.LogLevel;
import com.welrivex.extern.security.core.OperResult;
import com.welrivex.extern.security.core.OperationLogInfo;
import com.welrivex.extern.security.core.SysType;
import com.welrivex.security.core.res.dao.IWebSvrSecResMgr;

import java.util.List;

import org.apache.log4j.Logger;

public class OpenMenuOperLogThread extends Thread{
	
	private static final Logger logger = Logger.getLogger(OpenMenuOperLogThread.class);
	
	/**
	 * Operation name, result description and result-info format, one of each per language; the %s
	 * takes the menu description in the chosen language.
	 */
	private static final String	OPEN_MENU_OPERNAME_EN 			= "Open menu";
	private static final String	OPEN_MENU_OPERNAME_ZH 			= "打开菜单";
	private static final String	OPEN_MENU_OPERRESULTDESC_EN 	= "Open menu success.";
	private static final String	OPEN_MENU_OPERRESULTDESC_ZH 	= "打开菜单成功。";
	private static final String	OPEN_MENU_OPERRESULTINFO_EN 	= "Open menu:%s.";
	private static final String	OPEN_MENU_OPERRESULTINFO_ZH 	= "打开菜单:%s。";
	
	private IWebSvrSecResMgr webSvrSecResMgr = null;
	private IWebSvrSecurity  webSvrSecurity  = null;
	
	//terminalIP, operUserName, menuUrl, flag
	String	terminalIP 		= null;
	String	operUserName 	= null;
	String	menuUrl 		= null;
	String	flag 			= null;
	
	/**
	 * Only stores the four request values. The services are wired in afterwards through the two
	 * setters.
	 */
	public OpenMenuOperLogThread(String terminalIP, String operUserName, String menuUrl, String flag)
	{
		this.terminalIP 	= terminalIP;
		this.operUserName 	= operUserName;
		this.menuUrl 		= menuUrl;
		this.flag 			= flag;
	}
	
	public void setWebSvrSecurity(IWebSvrSecurity webSvrSecurity)
	{
		this.webSvrSecurity = webSvrSecurity;
	}
	
	public void setWebSvrSecResMgr(IWebSvrSecResMgr webSvrSecResMgr)
	{
		this.webSvrSecResMgr = webSvrSecResMgr;
	}
	
	@Override
	public void run() {
		try {
			// 判断是否为打开菜单的日志。
			List<String> menuUrlDesc = this.webSvrSecResMgr.isMenuUrl(this.menuUrl);
			// 如果是菜单级别，记录日志。
			if(2 == menuUrlDesc.size())
			{
				addOperationLog(menuUrlDesc.get(0), menuUrlDesc.get(1));
			}
			else
			{
				logger.debug("[security] OpenMenuOperLogThread.");
			}
		} catch(Exception e) {
			logger.error("[security] OpenMenuOperLogThread exception : ", e);
		}
	}
	
	private void addOperationLog(String menuDescEN, String menuDescZH)
	{
		logger.debug("[security] addOperationLog() in");
		
		// 获取当前的系统语言
		String locale = WebServerContext.getInstance().getLanguage();

		String strOperateName = "";
		String strOperateResultDesc = "";
		String strOperateResultInfo = "";
		// 设定不同语言。
		if ("en_US".equals(locale))
		{
			strOperateName = OPEN_MENU_OPERNAME_EN;
			strOperateResultDesc = OPEN_MENU_OPERRESULTDESC_EN;
			// For example, a menuDescEN of "User management" yields "Open menu:User management.".
			strOperateResultInfo = String.format(OPEN_MENU_OPERRESULTINFO_EN, menuDescEN);
		}
		else
		{
			strOperateName = OPEN_MENU_OPERNAME_ZH;
			strOperateResultDesc = OPEN_MENU_OPERRESULTDESC_ZH;
			strOperateResultInfo = String.format(OPEN_MENU_OPERRESULTINFO_ZH, menuDescZH);
		}
		
		OperationLogInfo operationloginfo = new OperationLogInfo();
		
		operationloginfo.setSystemType(SysType.APP);	
		operationloginfo.setInterfaceType(InterfaceType.WEBUI);	
		operationloginfo.setIntegerAppID(0);	
		// A null user name is stored as an empty string, while a null terminal IP is passed
		// through unchanged.
		operationloginfo.setStrUserName(operUserName !=null ? operUserName : "");	
		operationloginfo.setStrTerminal(terminalIP);	
		operationloginfo.setStrOperateName(strOperateName);
		operationloginfo.setLogLevel(LogLevel.COMMONLY);
		operationloginfo.setStrBeginLogTime(DateUtil.getSysGMTDate());	
		operationloginfo.setOperateResult(OperResult.SUCCESS);	
		operationloginfo.setStrOperateResultDesc(strOperateResultDesc);	
		// The formatted "Open menu:..." text goes into the error-info field even though the result
		// is SUCCESS.
		operationloginfo.setStrErrorInfo(strOperateResultInfo);

		int iSno = 0;
		try {
			// The entry is inserted first to get its serial number, which is then set on the same
			// object and written again through update. If the insert throws, the update is skipped
			// and only the message is logged.
			iSno = this.webSvrSecurity.addOperationInfo(operationloginfo);
			operationloginfo.setIntegerSno(iSno);
			this.webSvrSecurity.updateOperationInfo(operationloginfo);				
		} catch (Exception e) {
			logger.error("[security] addOperationLog exception : " + e.toString());
		}
		logger.debug("[security] addOperationLog() leave");
	}
}
