/*
 * Authenticates each incoming SOAP request before the service operation runs. The checks go in a
 * fixed order: the caller's IP must be whitelisted, the header timestamp must fall inside the
 * allowed clock window, the username and password must match, and the user must be allowed to call
 * the requested URL. handleMessage wraps handleMessageByFault. Depending on faultMode, it either
 * rethrows the first failure as a Fault or records its code ("000" on success) under
 * WS_AUTH_RESULT on the inbound message. Along the way it stores the request time, client IP and
 * username on the inbound message, where OperLoggingInterceptor reads them for the operation log.
 */
package com.welrivex.security.core.webservice;

import com.welrivex.extern.frm.WebServerUtil;
import com.welrivex.extern.log.EcmLogLevel;
import com.welrivex.extern.security.core.IWebSvrSecurity;
import com.welrivex.security.core.util.Log4jUtil;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.xml.namespace.QName;

import org.apache.cxf.binding.soap.SoapHeader;
import org.apache.cxf.binding.soap.SoapMessage;
import org.apache.cxf.interceptor.Fault;
import org.apache.cxf.phase.AbstractPhaseInterceptor;
import org.springframework.security.web.util.UrlUtils;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AuthInterceptor extends AbstractPhaseInterceptor<SoapMessage> implements WebserviceConstant
{
    private static final Log4jUtil LOGGER = Log4jUtil.getLogger(AuthInterceptor.class);

    private IWebSvrSecurity webSvrSecurity = null;
    private WhiteIpHelper whiteIpHelper;
    private ValidateTimeHelper validateTimeHelper;
    /**
     * When true, an authentication failure aborts the request as a SOAP fault. When false, the
     * failure is only recorded as a result code and the request goes on to the service.
     */
    private boolean faultMode = true;

    public AuthInterceptor()
    {
        // Registers in the "pre-invoke" phase, so the checks run after the message is parsed and
        // before the service method is called.
        super("pre-invoke");
        // Both helpers are process-wide singletons whose settings are loaded only once.
        whiteIpHelper = WhiteIpHelper.getInstance();
        validateTimeHelper = ValidateTimeHelper.getInstance();
    }

    @Override
    public void handleMessage(SoapMessage message) throws Fault
    {
        try
        {
            handleMessageByFault(message);
            if (!faultMode)
            {
                LOGGER.log(EcmLogLevel.NOTICE_LEVEL, " AuthInterceptor: faultMode = false; faultcode=000");
                // In lenient mode, success is recorded as "000" so the service can tell a verified
                // caller from one that failed a check.
                message.getExchange().getInMessage().setContextualProperty("WS_AUTH_RESULT", AUTH_CODE_SUCCESS);
            }
        }
        catch (Fault fault)
        {
            // In lenient mode, the fault's code is stored instead (for example "002" for an
            // unlisted IP), and the exception is swallowed so the call still reaches the service.
            if (faultMode)
            {
                throw fault;
            }
            else
            {
                LOGGER.log(EcmLogLevel.NOTICE_LEVEL, " AuthInterceptor: faultMode = false; faultcode=" + fault.getCode());
                message.getExchange().getInMessage().setContextualProperty("WS_AUTH_RESULT", fault.getCode());
            }
        }
    }

    /**
     * Each failing step throws at once, so later checks never see a request that failed an earlier
     * one. The request time is stored first so the operation log has it even when a check fails.
     */
    public void handleMessageByFault(SoapMessage message) throws Fault
    {
        //获取当前请求的时间戳
        message.getExchange().getInMessage().setContextualProperty("WS_REQUESTTIME", new Date());

        // 获取ip
        HttpServletRequest request = (HttpServletRequest) message.get("HTTP.REQUEST");
        // A missing servlet request or a blank IP fails with "001" before anything else is
        // checked.
        validateParameter("request", request);
        String ip = WebServerUtil.getRemoteIpAddr(request);
        validateParameter("ip", ip);
        message.getExchange().getInMessage().setContextualProperty("WS_IP", ip);

        // 获取loginId,timestamp,password
        QName qname = new QName(XML_NAMESPACEURI_ATT, XML_AUTHENTICATION_LOCALPART_EL, XML_AUTHENTICATION_PREFIX_EL);
        // The header is looked up by its qualified name in the auth namespace. Without it the
        // request fails with "001".
        @SuppressWarnings ("unchecked")
        SoapHeader soapHeader = (SoapHeader) message.getHeader(qname);
        validateParameter("authentication header", soapHeader);

        // The username is stored as soon as it is read, so it appears in the operation log even if
        // a later check fails.
        String username = getParameterFromSoapHeader(soapHeader, XML_LOGINID_EL);
        message.getExchange().getInMessage().setContextualProperty("WS_USERNAME", username);
        String password = getParameterFromSoapHeader(soapHeader, XML_PASSWORD_EL);
        String timestamp = getParameterFromSoapHeader(soapHeader, XML_TIMESTAMP_EL);

        // 获取url并去掉后面附加的参数
        String requestUrl = UrlUtils.buildRequestUrl(request);
        validateParameter("url", requestUrl);
        // The query string is cut off so permission is checked against the bare URL, e.g.
        // ".../svc?wsdl" becomes ".../svc". Because the test is index > 0, a URL that starts with
        // '?' is left unchanged.
        int index = requestUrl.indexOf('?');
        if(index > 0)
        {
            requestUrl = requestUrl.substring(0, index);
        }

        // 做权限校验
        LOGGER.info("[security-i webservice] Uesr IP -> " + ip + "; url -> " + requestUrl + "; user name -> " + username + "; password is null (" + (password == null) + "); timestamp -> " + timestamp);

        // Codes are thrown in order: "002" for the IP, "003" for the timestamp, "004" for the
        // credentials and "005" for the URL permission.
        boolean result = whiteIpHelper.ipInWhiteList(ip);
        if (result)
        {
            LOGGER.debug("[security-i webservice] ip is in the IpWhiteList");
        }
        else
        {
            LOGGER.error("[security-i webservice] ip is not in the IpWhiteList");
            throw WebserviceFaultUtil.getFault(AUTH_CODE_FAIL_IP);
        }

        result = validateTimeHelper.validateTime(timestamp);
        if (result)
        {
            LOGGER.debug("[security-i webservice] timestamp is valid.");
        }
        else
        {
            LOGGER.error("[security-i webservice] Timestamp is invalid. timestamp ->" + timestamp);
            throw WebserviceFaultUtil.getFault(AUTH_CODE_FAIL_TIMESTAMP);
        }

        result = webSvrSecurity.checkPassWord(username, password);
        if (result)
        {
            LOGGER.debug("[security-i webservice] username and password is valid.");
        }
        else
        {
            throw WebserviceFaultUtil.getFault(AUTH_CODE_FAIL_USER);
        }

        result = webSvrSecurity.isPermissionsOnLocalAppByUserName(username, requestUrl);
        if (result)
        {
            LOGGER.debug("[security-i webservice] Authentication successful .");
        }
        else
        {
            LOGGER.error("[security-i webservice] Authentication failed. username -> " + username + "; url -> " + requestUrl);
            throw WebserviceFaultUtil.getFault(AUTH_CODE_FAIL_PERMISSION);
        }
    }

    /**
     * Must be called before the first message, since handleMessageByFault calls webSvrSecurity
     * directly.
     */
    public void setWebSvrSecurity(IWebSvrSecurity webSvrSecurity)
    {
        this.webSvrSecurity = webSvrSecurity;
    }

    public void setFaultMode(boolean faultMode)
    {
        this.faultMode = faultMode;
    }

    /**
     * Matches by the literal prefixed tag name, e.g. "auth:loginId", because getElementsByTagName
     * compares qualified names. A client that uses another prefix for the same namespace therefore
     * finds nothing. Zero or several matches, or blank text, end in a "001" fault via
     * validateParameter.
     */
    private String getParameterFromSoapHeader(SoapHeader soapHeader, String parameterName)
    {
        String parameter = null;
        Element element = (Element) soapHeader.getObject();
        if(null == element)
        {
            return null;
        }

        NodeList loginIdNodes = element.getElementsByTagName(parameterName);
        if (null != loginIdNodes && 1 == loginIdNodes.getLength())
        {
            parameter = loginIdNodes.item(0).getTextContent();
        }

        validateParameter(parameterName, parameter);
        return parameter;
    }

    /**
     * Rejects null and, for strings, whitespace-only values with "001". Other objects only need to
     * be non-null.
     */
    private void validateParameter(String name, Object parameter) throws Fault
    {
        if (null == parameter)
        {
            LOGGER.error("[security-i webservice] There is no " + name + " in the message.");
            throw WebserviceFaultUtil.getFault(AUTH_CODE_FAIL_ARGUMENT);
        }

        if (parameter instanceof String && ((String) parameter).trim().isEmpty())
        {
            LOGGER.error("[security-i webservice] There is no " + name + " in the message.");
            throw WebserviceFaultUtil.getFault(AUTH_CODE_FAIL_ARGUMENT);
        }
    }
}
