/*
 * Manages a per-session screen-lock flag stored under the "screenlock" attribute. One endpoint
 * sets the flag, one reports it, and one clears it after re-checking the signed-in user's
 * password. Unlocking invalidates the old session and starts a new one. The value of the CASTGC
 * cookie is copied into an attribute of the new session so that it keeps that reference. None of
 * the endpoints creates a session when none exists; each reports result -1 instead.
 */
package com.welrivex.security.core.controller;

import com.welrivex.extern.frm.model.BasicRequest;
import com.welrivex.extern.frm.model.BasicResponse;
import com.welrivex.extern.security.core.IWebSvrSecurity;
import com.welrivex.security.core.util.Log4jUtil;
import com.welrivex.security.core.util.SafeText;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * EcmLockScreenController
 *       
 * 
 */
@Controller("sec-lockScreenController")
@RequestMapping("/sec/core/lockScreen")
public class EcmLockScreenController {
	/** 日志工具 */
	private static final Log4jUtil logger = Log4jUtil
			.getLogger(EcmLockScreenController.class);

	/** 锁屏键名 */
	private static final String KEY_SCREENLOCK = "screenlock";
	/**	CASTGC cookie name   */
	private static final String TGC_COOKIE_NAME = "CASTGC";
	/**
	 * TGC ID
	 */
	private static final String TGC_SESSION_NAME = "ECM_SEC_CAS_TGC_ID";

	/**
	 * Performs the password check used to unlock.
	 */
	private IWebSvrSecurity webSvrSecurity = null;

	@Autowired
	public void setWebSvrSecurity(
			@Qualifier("ecm-sm-webSvrSecurity") IWebSvrSecurity webSvrSecurity) {
		this.webSvrSecurity = webSvrSecurity;
	}

	/**
	 * 
	 * Function: addToLockScreen <br>
	 * Description: add the session flag. <br>
	 * 
	 * @param basicRequest
	 *            basicRequest
	 * @param request
	 *            request 无.
	 */
	@RequestMapping("/add")
	@ResponseBody
	public BasicResponse addToLockScreen(@RequestBody BasicRequest basicRequest,
			HttpServletRequest request) {
		logger.debug("[security] addToLockScreen() start. ");
		BasicResponse response = new BasicResponse();
		HttpSession session = request.getSession(false);
		if (null == session) {
			logger.error("[security]Get session failed!");
			response.setResult(-1);
		} else {
			// Stored as Boolean true, which is the value isUserlockScreen compares against.
			session.setAttribute(KEY_SCREENLOCK, true);
			response.setResult(0);
		}
		logger.debug("[security] addToLockScreen() end. ");
		return response;
	}

	/**
	 * 
	 * Function: deleteFromlockScreen <br>
	 * Description: delete the session flag. <br>
	 * 
	 * @param basicRequest
	 * 			basicRequest
	 * @param request
	 *            request 无.
	 */
	@RequestMapping("/delete")
	@ResponseBody
	public BasicResponse deleteFromlockScreen(@RequestBody BasicRequest basicRequest,
			HttpServletRequest request) {
		logger.debug("[security] deleteFromlockScreen() start. ");
		BasicResponse response = new BasicResponse();
		HttpSession session = request.getSession(false);
		// May be null if the field is absent; it is passed unchanged to the password check.
		String passWord = basicRequest.get("loginPassword");
		if (null == session) {
			logger.error("[security]Get session failed!");
			response.setResult(-1);
		} else {
			// Assumes an authenticated principal that is a UserDetails; a missing authentication
			// or another principal type throws here.
			UserDetails userDetails = (UserDetails) SecurityContextHolder
					.getContext().getAuthentication().getPrincipal();
			String username = userDetails.getUsername();
			if (webSvrSecurity.checkPassWordForLockScreen(username, passWord)) {
				logger.error("[sec-i] Auth success!");
				// Get
				String tgcIdCookie = getTgcValue(request.getCookies());
				tgcIdCookie = (tgcIdCookie == null) ? "" : tgcIdCookie;
				// Remove
				session.invalidate();
				// Recreate
				HttpSession newSession = request.getSession(true);
				// Set TGC value.
				newSession.setAttribute(TGC_SESSION_NAME, tgcIdCookie);
				// The new session starts explicitly unlocked, storing false rather than leaving
				// the attribute absent; isUserlockScreen treats both the same way.
				newSession.setAttribute(KEY_SCREENLOCK, false);
				response.setResult(0);
			} else {
				logger.error("[sec-i] Auth fail!");
				// A failed check re-asserts the lock, so the session stays locked even if the flag
				// had been removed.
				session.setAttribute(KEY_SCREENLOCK, true);
				response.setResult(-1);
			}
		}
		logger.debug("[security] deleteFromlockScreen() end. ");
		return response;
	}

	private String getTgcValue(Cookie[] cookies) {
		// Null or empty cookie arrays give an empty string; otherwise the first cookie named
		// CASTGC wins.
		if (null == cookies || 0 == cookies.length) {
			logger.warn("[security]: Get TGC value error. Cookie array is null or empty!");
			return "";
		}
		String tgcValue = "";
		for (Cookie cookie : cookies) {
			if (TGC_COOKIE_NAME.equals(cookie.getName())) {
				tgcValue = cookie.getValue();
				break;
			}
		}
		// If no TGC cookie is found, return an empty value.
		return tgcValue;
	}
	/**
	 * 
	 * Function: isUserlockScreen <br>
	 * Description: check whether user lock the screen or not.<br>
	 * @param basicRequest 
	 * @param request 
	 * @return  result
	 */
	@RequestMapping("/isLocked")
	@ResponseBody
	public BasicResponse isUserlockScreen(@RequestBody BasicRequest basicRequest,
			HttpServletRequest request) {
		logger.debug("[security] isUserlockScreen() start. ");
		BasicResponse response = new BasicResponse();
		HttpSession session = request.getSession(false);
		// Defaults to -1, meaning unlocked or no session; only a stored Boolean true changes it to
		// 0.
		response.setResult(-1);
		if (null == session) {
			logger.error("[security]Get session failed!");
		} else {
			Object screenlock = session.getAttribute(KEY_SCREENLOCK);
			// Boolean.TRUE.equals accepts only a Boolean true, so a stored string "true" reads as
			// unlocked.
			if (null != screenlock && Boolean.TRUE.equals(screenlock)) {
				response.setResult(0);
			}
		}

		logger.debug(SafeText.safeLog("[security] isUserlockScreen() end, result = " + response.getResult()));
		return response;
	}
}
