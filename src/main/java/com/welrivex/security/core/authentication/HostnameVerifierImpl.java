package com.welrivex.security.core.authentication;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import org.apache.http.conn.ssl.DefaultHostnameVerifier;

public class HostnameVerifierImpl implements HostnameVerifier {

    @Override
    public boolean verify(String urlHostName, SSLSession session) {
	// The dialled host must be named by the server's certificate.
	return new DefaultHostnameVerifier().verify(urlHostName, session);
    }

}
