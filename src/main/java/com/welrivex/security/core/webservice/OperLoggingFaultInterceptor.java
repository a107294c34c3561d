/*
 * Writes the failure variant of the operation-log entry. It reuses OperLoggingInterceptor's record
 * building and overrides only the result, its description and the detail text, which here also
 * carries the fault code and message. The description and detail follow the web server language:
 * English for "en_US" and Chinese for anything else.
 */
package com.welrivex.security.core.webservice;

import com.welrivex.extern.frm.WebServerContext;
import com.welrivex.extern.security.core.OperResult;

import org.apache.cxf.binding.soap.SoapMessage;
import org.apache.cxf.interceptor.Fault;
import org.apache.cxf.message.Exchange;
import org.apache.cxf.message.Message;
import org.apache.cxf.service.model.MessageInfo;
import org.apache.cxf.service.model.OperationInfo;

public class OperLoggingFaultInterceptor extends OperLoggingInterceptor {
    @Override
    protected OperResult getOperateResult() {
        return OperResult.FAILED;
    }

    @Override
    protected String getOperateResultDesc() {
        final String locale = WebServerContext.getInstance().getLanguage();
        if ("en_US".equals(locale)) {
            return WEBSERVICR_FAILED_OPERRESULTDESC_EN;
        } else {
            return WEBSERVICR_FAILED_OPERRESULTDESC_ZH;
        }
    }

    /**
     * The detail names the request URI, the operation's input name and the fault's code and
     * message. The operation is null when no operation info is attached. For a fault built by
     * WebserviceFaultUtil.getFault, the local part of the fault code is the auth result code, e.g.
     * "002" for a rejected IP.
     */
    @Override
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

        Fault fault = (Fault) message.getContent(Exception.class);
        String faultCode = fault.getFaultCode().getLocalPart();
        String faultString = fault.getMessage();

        final String locale = WebServerContext.getInstance().getLanguage();
        if ("en_US".equals(locale)) {
            return String.format(WEBSERVICR_FAILED_OPERRESULTINFO_EN, requestUri, operation, faultCode, faultString);
        } else {
            return String.format(WEBSERVICR_FAILED_OPERRESULTINFO_ZH, requestUri, operation, faultCode, faultString);
        }
    }

}
