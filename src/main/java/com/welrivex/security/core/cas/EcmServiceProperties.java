package com.welrivex.security.core.cas;

import com.welrivex.extern.frm.WebappManager;

import org.springframework.security.cas.ServiceProperties;

/**
 * We are extending the original ServiceProperties object solely to explicitly
 * set the service property for the cas filter property.
 * 
 */
public class EcmServiceProperties extends ServiceProperties {

	public EcmServiceProperties() {
		this.setService(WebappManager.getInstance().getWsHttpHeaderCurentWebapp()
				+ "/j_spring_cas_security_check");
	}

}
