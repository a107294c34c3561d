/*
 * Loads a user for Spring Security by posting the username to the security webapp's
 * getUserByUsername service and converting the BasicRequest reply into a BasicUserInfo. When the
 * result has a name, its authorities are also stored in the EcmAuthenticationManager singleton.
 */
package com.welrivex.security.core.authentication;

import com.welrivex.extern.frm.WebappManager;
import com.welrivex.extern.frm.model.BasicRequest;
import com.welrivex.security.core.common.CommonTools;
import com.welrivex.security.core.common.EcmAuthenticationManager;
import com.welrivex.security.core.util.Log4jUtil;

import org.apache.commons.lang.StringUtils;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.web.client.RestTemplate;

public class EcmUserDetailsService implements UserDetailsService {

    private static final Log4jUtil logger = Log4jUtil.getLogger(EcmUserDetailsService.class);

    private RestTemplate restTemplate = null;

    /**
     * Locates the user based on the username by asking the security webapp,
     * and caches the user's authorities.
     * 
     * @param username the username to look up
     * @return the user record (never <code>null</code>)
     */
    @Override
    public UserDetails loadUserByUsername(String username) {

	BasicRequest bRequest = null;
	// Starts as an empty request, so an empty username still converts to a blank user instead of
	// failing on null.
	BasicRequest bResponse = new BasicRequest();
	UserDetails user = null;

	if (!StringUtils.isEmpty(username)) {
	    bRequest = new BasicRequest();
	    bRequest.put("username", username);

	    logger.info("[security] loadUserByUsername() username=" + username);

	    bResponse = restTemplate.postForObject(WebappManager.getInstance()
		    .getUrl("security", "/sec/service/userctrl/getUserByUsername"),
		    bRequest, BasicRequest.class);
	} else {
	    logger.error("[security] loadUserByUsername() username=null");
	}

	// A null reply from postForObject also yields a new, blank BasicUserInfo, so no
	// UsernameNotFoundException is thrown here.
	user = CommonTools.getInstance().convertBasicRequestToBasicUser(bResponse);

	// Blank results, from an empty username or an empty reply, are returned but not cached.
	if (!StringUtils.isEmpty(user.getUsername())) {
	    EcmAuthenticationManager.getInstance().putAuthentication(user.getUsername(),
		    user.getAuthorities());
	}

	return user;
    }

    /**
     * @param restTemplate
     *            the restTemplate to set
     */
    public void setRestTemplate(RestTemplate restTemplate) {
	this.restTemplate = restTemplate;
    }
}
