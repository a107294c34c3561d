/*
 * Decides whether an incoming web-service request may continue down the filter chain. doFilter
 * first finds the caller's IP: WebServerUtil in distributed mode, otherwise the socket address. It
 * then rejects any path containing "..". Loopback and the configured OM address pass unchecked.
 * Any other caller must either match an entry in the granted list and pass isWSGrantedReqUrl and
 * authenticationUser, or be exactly the validateUser path with autologin=3. Rejections go through
 * illegalAccess, set status 404 and forward to the common error JSP. init fills the granted list
 * once from a fixed file, and after that doFilter only reads it.
 */
package com.welrivex.security.core.filter;

import com.welrivex.extern.frm.WebServerUtil;
import com.welrivex.extern.frm.WebappManager;
import com.welrivex.frm.util.HttpClientFactory;
import com.welrivex.security.core.util.Log4jUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class EcmSecurityWsFilter implements Filter {
    private static final Log4jUtil logger = Log4jUtil
            .getLogger(EcmSecurityWsFilter.class);

    private List<String> wsGrantedList = new ArrayList<String>();
    /**
     * Read once when the filter instance is built. Requests from this address skip every check
     * after the ".." test, as loopback ones do.
     */
    private String webserveromip = WebappManager.getInstance().getOmIp();

    @Override
    public void doFilter(ServletRequest servletRequest,
            ServletResponse servletResponse, FilterChain filterChain)
            throws IOException, ServletException {
        HttpServletRequest request = (HttpServletRequest) servletRequest;
        HttpServletResponse response = (HttpServletResponse) servletResponse;

        String remoteIp = ""; // 请求内容的IP
        if (WebappManager.getInstance().isDistribute()) {
            remoteIp = WebServerUtil.getRemoteIpAddr(request); // 分布式部署
            logger.debug("[security-i] wsfilter:isDistribute:true,remoteip is "
                    + remoteIp + "/" + request.getRequestURI());
        } else {
            remoteIp = request.getRemoteAddr(); // 单机部署
            logger.debug("[security-i] wsfilter:isDistribute:false,remoteip is "
                    + remoteIp + "/" + request.getRequestURI());
        }

        // For example, context "/security", servlet "/ws" and path info
        // "/sec/cas/user/validateUser" give the string that is compared with the granted list and
        // with the validateUser literal below.
        String reqUrl = request.getContextPath() + request.getServletPath()
                + request.getPathInfo();

        // This check runs before the IP test, so even loopback callers are refused when the path
        // holds "..".
        if (reqUrl.indexOf("..") != -1) {
            logger.error("ws doFilter() -> request contains ..");
            this.illegalAccess(request);
            response.setStatus(HttpServletResponse.SC_NOT_FOUND);
            request.getRequestDispatcher(
                    "/WEB-INF/pages/common/dealAllError.jsp").forward(request,
                    response);
            return;
        }

        // Taken from the request parameters and used only by the fallback rule. It is separate
        // from the "Autologin" header that authenticationUser reads.
        String autoLogin = request.getParameter("autologin");

        // 判断访问是否合法
        if (!"127.0.0.1".equals(remoteIp)
                && !"0:0:0:0:0:0:0:1".equals(remoteIp)
                && !webserveromip.equals(remoteIp)) {
            // 验证是否存在于允许的需要访问的列表中
            boolean isWSGranted = isWSGrantedReqUrl(reqUrl);
            // 1、如果在允许名单中，则必须通过用户口令验证
            if (isWSGranted) {
                // A granted path therefore also needs header credentials that the security service
                // accepts. Matching the list alone is not enough.
                boolean isSuccess = authenticationUser(request);
                if (!isSuccess) {
                    this.illegalAccess(request);
                    response.setStatus(HttpServletResponse.SC_NOT_FOUND);
                    request.getRequestDispatcher(
                            "/WEB-INF/pages/common/dealAllError.jsp").forward(
                            request, response);
                    return;
                }
            } // 2、仅放行autologin=3的validateUser请求
            else if (!"/security/ws/sec/cas/user/validateUser".equals(reqUrl)
                    || !"3".equals(autoLogin)) {
                // 3、非法访问
                this.illegalAccess(request);
                // Reached when the path is not granted and is not validateUser with autologin=3.
                // For example, validateUser with autologin=4 lands here because the second test is
                // true.
                response.setStatus(HttpServletResponse.SC_NOT_FOUND);
                request.getRequestDispatcher(
                        "/WEB-INF/pages/common/dealAllError.jsp").forward(
                        request, response);
                return;
            }
            // Logged at error level for every accepted external request, whether it came through
            // the granted list or the autologin=3 exception.
            logger.error("[security]:EcmSecurityWsFilter--reqUrl=" + reqUrl
                    + "?autologin=" + autoLogin);
        }

        // Internal callers and accepted external requests both continue here.
        filterChain.doFilter(servletRequest, servletResponse);
    }

    // 白名单匹配：以/*结尾的配置项按前缀匹配，其余按完整路径匹配
    private boolean isWSGrantedReqUrl(String reqUrl) {
        // Returns on the first hit, so the order of entries never changes the result.
        for (String strUrl : wsGrantedList) {
            if (strUrl.endsWith("/*")) { // 配置项以*结尾
                if (reqUrl.startsWith(strUrl.substring(0, strUrl.length() - 1))) {
                    return true;
                }
            } else if (strUrl.equals(reqUrl)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true only when the Autologin header is "4" and the validateUser call answers status
     * 200 with a body containing the success flag. Any caught exception leaves message null, which
     * yields false.
     */
    private boolean authenticationUser(HttpServletRequest request) {
        String userName = request.getHeader("Username");
        String userPassword = request.getHeader("Password");
        String autoLogin = request.getHeader("Autologin");
        logger.info("[security] authenticationUser params: userName="
                + userName + ",autoLogin=" + autoLogin);
        // Any other header value fails at once, with no network call.
        if (!"4".equals(autoLogin)) {
            return false;
        }
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("username", userName));
        nvps.add(new BasicNameValuePair("password", userPassword));
        nvps.add(new BasicNameValuePair("autologin", autoLogin));

        HttpClient client = null;
        HttpEntity httpEntity = null;
        String message = null;
        // The target comes from WebappManager's URL for the "security" service. Username, password
        // and autologin are sent as a UTF-8 form body.
        HttpPost httpPost = new HttpPost(
                WebappManager.getInstance()
                        .getUrl("security", "/sec/cas/user/validateUser"));
        try {
            httpPost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
            httpPost.setHeader("Content-Type", "text/html;charset=UTF-8");
            // 使用8443端口
            client = HttpClientFactory.getHttpClient(8443);
            HttpResponse response = client.execute(httpPost);
            // Taken for every status, so that the finally block releases the connection.
            httpEntity = response.getEntity();
            int resultCode = response.getStatusLine().getStatusCode();
            logger.info(
                    "[security] authenticationUser Receive resultCode: "
                            + resultCode);
            // A non-200 status gives an empty message, which can never contain the success flag.
            if (HttpStatus.SC_OK == resultCode) {
                message = EntityUtils.toString(httpEntity);
                logger.info(
                        "[security] authenticationUser Receive message: "
                                + message);
            } else {
                message = "";
            }

        } catch (UnsupportedEncodingException e) {
            logger.error("[security] authenticationUser exception: ",
                    e.toString());
        } catch (ClientProtocolException e) {
            logger.error("[security] authenticationUser exception: ",
                    e.toString());
        } catch (ParseException e) {
            logger.error("[security] authenticationUser exception: ",
                    e.toString());
        } catch (IOException e) {
            logger.error("[security] authenticationUser exception: ",
                    e.toString());
        } finally {
            try {
                EntityUtils.consume(httpEntity);
            } catch (IOException e) {
                if (httpPost != null) {
                    // If draining the entity fails, the request is aborted so its connection is
                    // not handed back half-read.
                    httpPost.abort();
                }
                logger.error("close connection entry causes Exception.",
                        e.toString());
            }
        }
        // This is a plain substring test on the raw response body.
        if (null != message && message.contains("<flag>success</flag>")) {
            return true;
        }

        return false;
    }

    /**
     * Only logs. The caller sets the status and forwards. The address always comes from
     * WebServerUtil, so in standalone mode it can differ from the remoteIp used for the decision.
     */
    private void illegalAccess(HttpServletRequest request) {
        StringBuilder errorInfo = new StringBuilder();
        errorInfo.append("Illegal access error:");
        errorInfo.append("Local IP address = ");
        errorInfo.append(WebServerUtil.getRemoteIpAddr(request));
        errorInfo.append(". RequestURI = ");
        errorInfo.append(request.getRequestURI());
        logger.error("[security]:EcmSecurityWsFilter--"
                + errorInfo.toString());
    }

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
        this.initWSGrantedList();
    }

    private void initWSGrantedList() {
        // A fixed absolute path. A missing file returns silently and leaves the list empty.
        File file = new File("/opt/webserver/workspaces/common/config/WSGrantedList.ini");
        if (!file.exists()) {
            return;
        }
        InputStreamReader ins = null;
        try {
            // No charset is given, so the platform default decodes the file.
            ins = new InputStreamReader(new FileInputStream(file));
            StringBuilder lineBuf = null;
            String strLine = null;
            int iChar = 0;
            while (true) {
                lineBuf = new StringBuilder("");
                strLine = null;
                // Reads one character at a time until '\n' or end of stream. At end of stream
                // iChar stays -1, which the blank-line test below relies on.
                while ((iChar = ins.read()) != -1) {
                    char cChar = (char) iChar;
                    // 以\n分行，行尾的\r由trim去除
                    if (cChar != '\n') {
                        lineBuf.append(cChar);
                        continue;
                    }
                    break;
                }
                strLine = lineBuf.toString().trim();
                // Blank lines are skipped. Trace "a\nb": pass one adds "a"; pass two reads 'b'
                // then -1 and adds "b"; pass three reads -1 at once, finds the line empty and
                // breaks.
                if ("".equals(strLine)) {
                    if (iChar == -1) {
                        break;
                    }
                    continue;
                }
                wsGrantedList.add(strLine.trim());
            }
        } catch (FileNotFoundException e) {
            logger.error("[security] wsGrantedList file is not found:" + file
                    + " : " + e.toString());
        } catch (IOException e) {
            logger.error("[security] wsGrantedList file read error:" + file
                    + " : " + e.toString());
        } finally {
            try {
                if (ins != null) {
                    ins.close();
                }
            } catch (IOException e) {
                logger.error(
                        "[security] wsGrantedList InputStreamReader close error : "
                                + e.toString());
            }
        }
    }

    @Override
    public void destroy() {

    }

}
