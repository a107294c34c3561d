/*
 * Records one operation-log entry per web-service call as the reply is sent. The entry is built
 * from the request time, client IP and username that AuthInterceptor left on the inbound message,
 * with the current time as the end time. It is inserted through webSvrSecurity, and the returned
 * serial number is set on the entry before it is passed back for an update. Subclasses change only
 * the result, its description and the detail text; this base class reports success.
 */
package com.welrivex.security.core.webservice;

import com.welrivex.extern.frm.WebServerContext;
import com.welrivex.extern.security.core.IWebSvrSecurity;
import com.welrivex.extern.security.core.InterfaceType;
import com.welrivex.extern.security.core.LogLevel;
import com.welrivex.extern.security.core.OperResult;
import com.welrivex.extern.security.core.OperationLogInfo;
import com.welrivex.extern.security.core.SysType;
import com.welrivex.security.core.common.DateUtil;
import com.welrivex.security.core.util.Log4jUtil;

import java.util.Date;

import org.apache.cxf.binding.soap.SoapMessage;
import org.apache.cxf.interceptor.Fault;
import org.apache.cxf.message.Exchange;
import org.apache.cxf.message.Message;
import org.apache.cxf.phase.AbstractPhaseInterceptor;
import org.apache.cxf.service.model.MessageInfo;
import org.apache.cxf.service.model.OperationInfo;

public class OperLoggingInterceptor extends AbstractPhaseInterceptor<SoapMessage> implements WebserviceConstant {
    private static final Log4jUtil logger = Log4jUtil.getLogger(OperLoggingInterceptor.class);

    private IWebSvrSecurity webSvrSecurity = null;

    public OperLoggingInterceptor() {
        // Runs in the "send" phase of the outgoing chain, after the service has produced its
        // reply.
        super("send");
    }

    public void setWebSvrSecurity(IWebSvrSecurity webSvrSecurity) {
        this.webSvrSecurity = webSvrSecurity;
    }

    @Override
    public void handleMessage(SoapMessage message) throws Fault {
        logger.debug("[security] addOperationInfo() enter");

        Exchange exchange = message.getExchange();
        Message inMessage = exchange.getInMessage();

        String strIP = (String) inMessage.getContextualProperty("WS_IP");
        String strUserName = (String) inMessage.getContextualProperty("WS_USERNAME");
        // A missing or blank username, for example when authentication stopped before the header
        // was read, is logged as "anonymousUser".
        strUserName = null != strUserName && !"".endsWith(strUserName.trim()) ? strUserName : "anonymousUser";
        Date beginTime = (Date) inMessage.getContextualProperty("WS_REQUESTTIME");

        OperationLogInfo operationloginfo = new OperationLogInfo();
        operationloginfo.setSystemType(SysType.APP);
        operationloginfo.setInterfaceType(InterfaceType.APP);
        operationloginfo.setIntegerAppID(0);
        operationloginfo.setStrUserName(strUserName);
        // IP and begin time fall back to an empty string when they are absent from the inbound
        // message.
        operationloginfo.setStrTerminal(null == strIP ? "" : strIP);
        operationloginfo.setStrOperateName("Webservice");
        operationloginfo.setLogLevel(LogLevel.COMMONLY);
        operationloginfo.setStrBeginLogTime(null == beginTime ? "" : DateUtil.getSysGMTDate(beginTime));
        operationloginfo.setStrEndLogTime(DateUtil.getSysGMTDate(new Date()));
        // These three calls are the hooks that subclasses override to turn the entry into a
        // failure record.
        operationloginfo.setOperateResult(getOperateResult());
        operationloginfo.setStrOperateResultDesc(getOperateResultDesc());
        operationloginfo.setStrErrorInfo(getErrorInfo(message));

        try {
            // Exceptions from either storage call are caught and only logged, so a logging problem
            // does not fail the reply.
            int iSno = webSvrSecurity.addOperationInfo(operationloginfo);
            operationloginfo.setIntegerSno(iSno);
            webSvrSecurity.updateOperationInfo(operationloginfo);
        } catch (Exception e) {
            logger.error("[security] addOperationInfo exception : " + e.toString());
        }

        logger.debug("[security] addOperationInfo() leave");
    }

    protected OperResult getOperateResult() {
        return OperResult.SUCCESS;
    }

    protected String getOperateResultDesc() {
        final String locale = WebServerContext.getInstance().getLanguage();
        if ("en_US".equals(locale)) {
            return WEBSERVICR_SUCCESS_OPERRESULTDESC_EN;
        } else {
            return WEBSERVICR_SUCCESS_OPERRESULTDESC_ZH;
        }
    }

    /**
     * The operation is null when no MessageInfo or OperationInfo is attached, and String.format
     * prints it as "null".
     */
    protected String getErrorInfo(SoapMessage message) {
        Exchange exchange = message.getExchange();
        Message inMessage = exchange.getInMessage();

        String requestUri = (String) inMessage.getContextualProperty("org.apache.cxf.request.uri");

        String operation = null;
        MessageInfo messageInfo = (MessageInfo) inMessage.getContextualProperty("org.apache.cxf.service.model.MessageInfo");
        if (null != messageInfo) {
            OperationInfo operationInfo = messageInfo.getOperation();
            if (null != operationInfo) {
                operation = operationInfo.getInputName();
            }
        }

        final String locale = WebServerContext.getInstance().getLanguage();
        if ("en_US".equals(locale)) {
            return String.format(WEBSERVICR_SUCCESS_OPERRESULTINFO_EN, requestUri, operation);
        } else {
            return String.format(WEBSERVICR_SUCCESS_OPERRESULTINFO_ZH, requestUri, operation);
        }
    }
}
