package com.welrivex.security.core.cas;

import com.welrivex.extern.frm.WebappManager;

import org.jasig.cas.client.validation.Cas20ServiceTicketValidator;

/**
 * Cas20ServiceTicketValidator with a default constructor that takes the CAS
 * server URL prefix from WebappManager.
 */
public class EcmCas20ServiceTicketValidator extends Cas20ServiceTicketValidator {

    public EcmCas20ServiceTicketValidator() {
	super(WebappManager.getInstance().getWsHttpHeader("cas"));
    }
}
