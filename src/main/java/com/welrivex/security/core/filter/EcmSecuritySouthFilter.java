/*
 * Servlet filter that passes a request on only when the client IP is a key in HardwareHostCheck's
 * host cache or extern host cache. The client IP comes from WebServerUtil or from the socket peer,
 * depending on WebappManager's distribute mode. On a miss the filter refreshes the hardware host
 * list once and checks again; a second miss ends the request with the failure status and the
 * shared error page.
 */
package com.welrivex.security.core.filter;

import com.welrivex.extern.frm.WebServerUtil;
import com.welrivex.extern.frm.WebappManager;
import com.welrivex.security.core.common.CoreConstant;
import com.welrivex.security.core.common.HardwareHostCheck;
import com.welrivex.security.core.util.Log4jUtil;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class EcmSecuritySouthFilter implements Filter {
	
    
    private static final Log4jUtil logger = Log4jUtil.getLogger(EcmSecuritySouthFilter.class);

    public EcmSecuritySouthFilter() {
    }

	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
		
	}

	@Override
	public void doFilter(ServletRequest servletRequest,
            ServletResponse servletResponse, FilterChain filterChain)
			throws ServletException, IOException {
		
		logger.debug("[security] doFilter Enter!");
        HttpServletRequest request = (HttpServletRequest) servletRequest;
        HttpServletResponse response = (HttpServletResponse) servletResponse;
        String servletPath = request.getServletPath().substring(1);
        String remoteIp = "";
        
        // The address looked up in the caches depends on this mode, so a host passes only if it is
        // cached under the address this mode yields.
        if (WebappManager.getInstance().isDistribute()) {//远程调用，这时获取实际终端IP
        	remoteIp = WebServerUtil.getRemoteIpAddr(request);
        	logger.debug("[security-i] isDistribute:true,remoteip is " + remoteIp + "/" + request.getRequestURI());
        } else {//本地调用，直接取请求的远端地址
        	remoteIp = request.getRemoteAddr();
        	logger.debug("[security-i] isDistribute:false,remoteip is " + remoteIp + "/" + request.getRequestURI());
        }
        StringBuilder accessInfo = new StringBuilder();
        accessInfo.append("[security] request servletPath and remoteAddr is ").append(servletPath).append(" and ").append(remoteIp);
        logger.info(accessInfo.toString());
        
        // An IP found in either cache passes without a refresh.
        if(!HardwareHostCheck.getHostCache().containsKey(remoteIp)
        		&& !HardwareHostCheck.getExternHostCache().containsKey(remoteIp)){
        	// The boolean result of the refresh is ignored and the re-check decides. A host added
        	// since the last refresh is therefore admitted on its first request, while each
        	// request from an unknown IP triggers its own refresh.
        	HardwareHostCheck.getHostsInfoFromHardware();
        	if(!HardwareHostCheck.getHostCache().containsKey(remoteIp) 
        			&& !HardwareHostCheck.getExternHostCache().containsKey(remoteIp)){
        		illegalAccess(request, response);
        		logger.debug("[security] doFilter leave!");
        		return;
        	}
        }       
        logger.debug("[security] doFilter leave!");
        filterChain.doFilter(servletRequest, servletResponse);
	}
	
    /**
     * illegalAccess: 非法访问错误. <br/>
     *
     * @param request 请求数据
     */
    private void illegalAccess(HttpServletRequest request,
            HttpServletResponse response) throws ServletException,
            IOException {
    	// Logs the IP from getRemoteIpAddr in either mode, then sets
    	// CoreConstant.HTTP_RESPONSE_FAIL_406 and forwards to the shared error page.
    	StringBuilder errorInfo = new StringBuilder();
		errorInfo.append("Illegal access error:Local IP address = ");
		errorInfo.append(WebServerUtil.getRemoteIpAddr(request));
		errorInfo.append(" RequestURI = ");
		errorInfo.append(request.getRequestURI());
        logger.info("[security]:EcmSecuritySouthFilter--" + errorInfo.toString());
        response.setStatus(CoreConstant.HTTP_RESPONSE_FAIL_406);
        request.getRequestDispatcher("/WEB-INF/pages/common/dealAllError.jsp").forward(
                request, response);
    }

	@Override
	public void destroy() {
		
	}

}
