package com.welrivex.security.core.authentication;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

public class HostnameVerifierImpl implements HostnameVerifier {

    @Override
    public boolean verify(String urlHostName, SSLSession session) {
	String peerHostname = session.getPeerHost();
	if (peerHostname.equals(urlHostName)) {
	    return true;
	} else
	    return false;
    }

}
