/*
 * Shared constants for the web-service security classes, which implement this interface to use
 * them unqualified. It holds the namespace and prefixed element names of the SOAP authentication
 * header, the English and Chinese operation-log texts, the paths of the time-window, IP-whitelist
 * and error-code files, and the three-digit authentication result codes.
 */
package com.welrivex.security.core.webservice;

/**
 * 常量类
 * 
 */
public interface WebserviceConstant
{
    // Element

    /**
     * namespaceURI属性
     */
    String XML_NAMESPACEURI_ATT = "http://auth.vendor.example/authentication";
    
    /**
     * authentication元素的localPart, 名字空间限定名称的局部部分(authentication)
     */
    String XML_AUTHENTICATION_LOCALPART_EL = "authentication";
    
    /**
     * authentication元素的prefix属性(auth)
     */
    String XML_AUTHENTICATION_PREFIX_EL = "auth";
    
    /**
     * authentication元素的名字空间限定名称(auth:authentication)
     */
    String XML_AUTHENTICATION_EL = "auth:authentication";

    /**
     * loginId元素的名字空间限定名称(auth:loginId)
     */
    String XML_LOGINID_EL = "auth:loginId";

    /**
     * timestamp元素的名字空间限定名称(auth:timestamp)
     */
    String XML_TIMESTAMP_EL = "auth:timestamp";

    /**
     * password元素的名字空间限定名称(auth:password)
     */
    String XML_PASSWORD_EL = "auth:password";
    
    /**
     * The _EN description is chosen when the web server language is "en_US", and the _ZH one
     * otherwise.
     */
    String WEBSERVICR_SUCCESS_OPERRESULTDESC_EN = "Webservice process success.";
    
    String WEBSERVICR_SUCCESS_OPERRESULTDESC_ZH = "Webservice处理成功。";
    
    /**
     * The placeholders are filled in order with the request URI and the operation input name by
     * OperLoggingInterceptor.getErrorInfo.
     */
    String WEBSERVICR_SUCCESS_OPERRESULTINFO_EN = "The request URI is (%s); operation is (%s).";
    
    String WEBSERVICR_SUCCESS_OPERRESULTINFO_ZH = "请求URI是(%s)；操作是 (%s)。";
    
    String WEBSERVICR_FAILED_OPERRESULTDESC_EN = "Webservice process failed.";
    
    String WEBSERVICR_FAILED_OPERRESULTDESC_ZH = "Webservice处理失败。";
    
    /**
     * Four placeholders, filled by OperLoggingFaultInterceptor: request URI, operation, fault code
     * local part and fault message.
     */
    String WEBSERVICR_FAILED_OPERRESULTINFO_EN = "The request URI is (%s); operation is (%s); fault code is (%s); fault string is (%s).";
    
    String WEBSERVICR_FAILED_OPERRESULTINFO_ZH = "请求URI是(%s)；操作是 (%s)；故障编码是(%s); 故障描述是(%s)。";
    
    /**
     * 客户端时间戳校验配置文件路径
     */
    String TIME_PARAM_RELATIVE_PATH = "/opt/webserver/workspaces/common/config/webservice.properties";
    
    /**
     * iAuthen白名单IP地址文件路径
     */
    String WHITE_IP_RELATIVE_PATH = "/opt/webserver/workspaces/common/config/webservice-white-IP";
    
    /**
     * ecm错误码相对webapp目录的路径
     */
    String ECM_ERROR_CODE_RELATIVE_PATH = "/WEB-INF/conf/security-webservice/ecm-error-code.properties";
    
    /**
     * iAuthen错误码相对webapp目录的路径
     */
    String ERROR_CODE_RELATIVE_PATH = "/WEB-INF/conf/security-webservice/error-code.properties";
    
    /**
     * 认证成功
     */
    String AUTH_CODE_SUCCESS = "000";
    
    /**
     * 调用参数为空
     */
    String AUTH_CODE_FAIL_ARGUMENT = "001";
    
    /**
     * ip不在白名单中
     */
    String AUTH_CODE_FAIL_IP = "002";
    
    /**
     * timestamp失效(timestamp大于当前时间差值超过限制或者timestamp小于当前时间差值超过限制)
     */
    String AUTH_CODE_FAIL_TIMESTAMP = "003";
    
    /**
     * 用户名密码不匹配
     */
    String AUTH_CODE_FAIL_USER = "004";
    
    /**
     * 用户无权限
     */
    String AUTH_CODE_FAIL_PERMISSION = "005";
    
    /**
     * 认证超时
     */
    String AUTH_CODE_FAIL_TIMEOUT = "006";

}
