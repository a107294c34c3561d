/*
 * Builds the SOAP faults that AuthInterceptor throws and lets services read the stored
 * authentication result. On first use, a singleton loads two property bundles from the current
 * webapp directory. getFault takes the text for a code from the first bundle if it has that key,
 * otherwise from the second, and names the fault with the code in the authentication namespace.
 * getFaultCode walks from a JAX-WS WebServiceContext to the inbound CXF message and returns the
 * WS_AUTH_RESULT value that AuthInterceptor sets when faultMode is off.
 */
package com.welrivex.security.core.webservice;

import com.welrivex.extern.frm.WebappManager;
import com.welrivex.security.core.util.Log4jUtil;
import com.welrivex.security.core.util.SafeText;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import javax.xml.namespace.QName;
import javax.xml.ws.WebServiceContext;
import javax.xml.ws.handler.MessageContext;

import org.apache.cxf.common.i18n.Message;
import org.apache.cxf.interceptor.Fault;
import org.apache.cxf.jaxws.context.WrappedMessageContext;
import org.apache.cxf.message.Exchange;

public class WebserviceFaultUtil implements WebserviceConstant {
	private static final Log4jUtil LOGGER = Log4jUtil.getLogger(WhiteIpHelper.class);
	
	private ResourceBundle ecmBundle;
	private ResourceBundle bundle;
	
	private static class SingletonHolder {
		private static WebserviceFaultUtil instance = new WebserviceFaultUtil();
	}
	
	/**
	 * Both files must be readable; a failure is logged with both paths and is not rethrown. Each
	 * stream is closed in its own try, so a failing close does not skip the other.
	 */
	private WebserviceFaultUtil() {
		InputStream ecmStream = null;
		InputStream commonStream = null;
        String ecmErrorCodeFilePath = null;
        String errorCodeFilePath = null;
        try {
            ecmErrorCodeFilePath = WebappManager.getInstance().getWebappPathCurentWebapp() + ECM_ERROR_CODE_RELATIVE_PATH;
            errorCodeFilePath = WebappManager.getInstance().getWebappPathCurentWebapp() + ERROR_CODE_RELATIVE_PATH;
            ecmStream = new FileInputStream(ecmErrorCodeFilePath);
            commonStream = new FileInputStream(errorCodeFilePath);
            this.ecmBundle = new PropertyResourceBundle(ecmStream);
            this.bundle = new PropertyResourceBundle(commonStream);
        } catch (IOException e) {
            LOGGER.error("[security-i]Webservice fault load file fail : ecmErrorCodeFilePath[" + ecmErrorCodeFilePath +
              "], errorCodeFilePath[" + errorCodeFilePath + "]");
            LOGGER.error("[security-i]Webservice fault load file fail : " + SafeText.safeExceptionLog(e));
        } finally {
            try {
                if (null != ecmStream) {
                    ecmStream.close();
                }
            } catch (IOException e) {
                LOGGER.error("[security-i]Webservice fault close file fail : " + SafeText.safeExceptionLog(e));
            }
            try {
                if (null != commonStream) {
                    commonStream.close();
                }
            } catch (IOException e) {
                LOGGER.error("[security-i]Webservice fault close file fail : " + SafeText.safeExceptionLog(e));
            }
        }
	}
	
	/**
	 * Example: for "002", the first bundle is checked for the key. The fault text is resolved from
	 * that bundle, and the fault is named {auth namespace}002, whose local part
	 * OperLoggingFaultInterceptor logs as the fault code.
	 */
	public static Fault getFault(String code) {
		ResourceBundle bundle;
		
		if (SingletonHolder.instance.ecmBundle.containsKey(code)) {
			bundle = SingletonHolder.instance.ecmBundle;
		} else {
			bundle = SingletonHolder.instance.bundle;
		}
		
		Message message = new Message(code, bundle);
		return new Fault(message, new QName(XML_NAMESPACEURI_ATT, code));
	}

    /**
    * 从WebServiceContext中获取故障码
    * @param ws 从WebService 的方法中将其注入进来。 
    * @return code 错误代码
    */
    public static String getFaultCode(WebServiceContext ws) {
        // A null at any link of the chain returns null. So does a call where AuthInterceptor
        // stored no result, as happens when faultMode is true.
        if (null == ws) {
            return null;
        }
        MessageContext mContext = ws.getMessageContext();
        if (null == mContext) {
            return null;
        }

        //进入此处说明已经成功调用了接口方法。
        WrappedMessageContext wmc = (WrappedMessageContext) mContext;
        // The cast above assumes the CXF JAX-WS context, which wraps the underlying CXF message.
        org.apache.cxf.message.Message m = wmc.getWrappedMessage();
        if (null == m) {
            return null;
        }
        Exchange ex = m.getExchange();
        if (null == ex) {
            return null;
        }
        org.apache.cxf.message.Message inMessage = ex.getInMessage();
        if (null == inMessage) {
            return null;
        }
        return (String) inMessage.getContextualProperty("WS_AUTH_RESULT");
    }
}
