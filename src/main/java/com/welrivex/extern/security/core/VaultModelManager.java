/*
 * Client for the security webapp's vault service. Each public method builds a BasicRequest, posts
 * it with the injected RestTemplate to one of six fixed URLs, and turns the BasicResponse into a
 * boolean or a string map. For the status, approver and validation calls, a result of 1 means
 * success. The two send methods instead pass the returned code and description through as
 * errorCode and errorMessage. RestClientException is logged and becomes false, null or a localized
 * entry from messages, which initI18nMsg fills.
 */
package com.welrivex.extern.security.core;

import com.welrivex.extern.frm.WebappManager;
import com.welrivex.extern.frm.model.BasicRequest;
import com.welrivex.extern.frm.model.BasicResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

@Component("vaultModelManager")
public class VaultModelManager {

	private static final Logger logger = LoggerFactory
			.getLogger(VaultModelManager.class);

	/**
	 * The URLs are resolved once, through WebappManager for the security webapp, when the class
	 * loads.
	 */
	private static final String WS_VAULT_CONFIG = WebappManager.getInstance()
			.getUrl("security", "/sec/service/vault/status");

	private static final String WS_APPROVER = WebappManager.getInstance()
			.getUrl("security", "/sec/service/vault/approver");

	private static final String WS_EOMS_AUTH = WebappManager.getInstance()
			.getUrl("security", "/sec/service/vault/eomsauth");

	private static final String WS_SMS_AUTH = WebappManager.getInstance()
			.getUrl("security", "/sec/service/vault/smsauth");

	private static final String WS_VALIDATE = WebappManager.getInstance()
			.getUrl("security", "/sec/service/vault/validate");

	private static final String WS_VALIDATE_BATCH = WebappManager.getInstance()
			.getUrl("security", "/sec/service/vault/validateAuthRecords");
	
	/**
	 * Set by the first constructor call, so getInstance returns that object. getInstance builds a
	 * new one only when none exists yet.
	 */
	private static VaultModelManager instance;

	/**
	 * Maps a locale code to error codes and their texts. It holds only en_US and zh_CN, with codes
	 * 1004 and 2002.
	 */
	private Map<String, Map<String, String>> messages;

	@Resource(name = "restTemplate")
	private RestTemplate restTemplate;

	private VaultModelManager() {
		if (null == instance) {
			instance = this;
		}
	}

	/**
	 * Runs after injection and before the bean is used, so the send methods can find their error
	 * texts.
	 */
	@PostConstruct
	public void initI18nMsg() {
		messages = new HashMap<String, Map<String, String>>();
		Map<String, String> enMessages = new HashMap<String, String>();
		enMessages.put("1004", "Authentication request failed to send");
		enMessages.put("2002", "Transmission failed");
		messages.put("en_US", enMessages);
		
		Map<String, String> zhMessages = new HashMap<String, String>();
		zhMessages.put("1004", "鉴权请求异常");
		zhMessages.put("2002", "发送异常");
		messages.put("zh_CN", zhMessages);
	}

	public static VaultModelManager getInstance() {
		if (null == instance) {
			instance = new VaultModelManager();
		}
		return instance;
	}

	/**
	 * Returns true only when the status service answers result 1. Any other result, or a
	 * RestClientException, gives false.
	 */
	public boolean isVaultModelStatusInUse() {
		try {
			BasicResponse response = restTemplate
					.postForObject(WS_VAULT_CONFIG, null,
							BasicResponse.class);
			int result = response.getResult();
			if (result != 1) {
				return false;
			}
			return true;
		} catch (RestClientException e) {
			logger.error("[VaultModelManager] isVaultModelStatusInUse() postForObject (url: "
					+ WS_VAULT_CONFIG + ") error!", e);
			return false;
		}
	}

	/**
	 * Builds the result map by precedence. On a RestClientException the map gets code 1004 with
	 * text for the given language, which must be en_US or zh_CN for the lookup to find it.
	 * Otherwise the service's own result and description are copied in.
	 */
	public Map<String, String> sendEomsAuth(String userName, String billNumber,
			String phoneNumber, String language) {
		Map<String, String> resultMap = new HashMap<String, String>();
		BasicRequest request = new BasicRequest();
		request.put("userName", userName);
		request.put("billNumber", billNumber);
		request.put("phoneNumber", phoneNumber);
		request.put("language", language);

		BasicResponse response = null;
		try {
			response = restTemplate.postForObject(WS_EOMS_AUTH,
					request, BasicResponse.class);
		} catch (RestClientException e) {
			logger.error(
					"[VaultModelManager] sendEomsAuth() postForObject (url: "
							+ WS_EOMS_AUTH + ") error!", e);
			String errorCode = "1004";
			resultMap.put("errorCode", errorCode);
			resultMap.put("errorMessage", messages.get(language).get(errorCode));
		}

		// After a caught exception, response is still null, so the entry set in the catch block
		// stands and only a log line is added.
		if (response != null) {
			Integer code = response.getResult();
			resultMap.put("errorCode", code.toString());
			resultMap.put("errorMessage", response.getResultDesc());
		} else {
			logger.error(
					"Unknown exception causes that response is null");
		}
		return resultMap;
	}

	/**
	 * Returns a map with name and phone only when the approver call answers 1. On a transport
	 * failure or any other result it returns null, not an empty map.
	 */
	public Map<String, String> getRemoteAuthPersonInfo(String userName) {
		Map<String, String> resultMap = null;
		BasicRequest request = new BasicRequest();
		request.put("userName", userName);

		BasicResponse response = null;
		try {
			response = restTemplate.postForObject(
					WS_APPROVER, request, BasicResponse.class);
		} catch (RestClientException e) {
			logger.error(
					"[VaultModelManager] getRemoteAuthPersonInfo() postForObject (url: "
							+ WS_APPROVER + ") error!", e);
		}

		if (response != null && response.getResult() == 1) {
			resultMap = new HashMap<String, String>();
			resultMap.put("name", response.get("name"));
			resultMap.put("phone", response.get("phone"));
		} else {
			logger.error(
					"Unknown exception causes that response is null");
		}
		return resultMap;
	}

	/**
	 * Uses the same precedence as sendEomsAuth, with code 2002 on transport failure. The records
	 * are flattened by adapteAuthCondition, so the list must not be empty.
	 */
	public Map<String, String> sendRemoteAuthMessage(String userName,
			List<Map<String, String>> authConditionList,
			String reason, String language) {
		Map<String, String> resultMap = new HashMap<String, String>();
		BasicRequest request = new BasicRequest();
		request.put("userName", userName);
		request.put("authCondition", adapteAuthCondition(authConditionList));
		request.put("reason", reason);
		request.put("language", language);

		BasicResponse response = null;
		try {
			response = restTemplate.postForObject(
					WS_SMS_AUTH, request, BasicResponse.class);
		} catch (RestClientException e) {
			logger.error(
					"[VaultModelManager] sendRemoteAuthMessage() postForObject (url: "
							+ WS_SMS_AUTH + ") error!", e);
			String errorCode = "2002";
			resultMap.put("errorCode", errorCode);
			resultMap.put("errorMessage", messages.get(language).get(errorCode));
		}

		if (response != null) {
			Integer code = response.getResult();
			resultMap.put("errorCode", code.toString());
			resultMap.put("errorMessage", response.getResultDesc());
		} else {
			logger.error(
					"Unknown exception causes that response is null");
		}
		return resultMap;
	}

	/**
	 * Sends the userName, authName and authValue of one record, and missing keys go as null.
	 * Returns true only on result 1.
	 */
	public boolean isAuthorityRecordValid(Map<String, String> authRecord) {
		String userName = authRecord.get("userName");
		String authName = authRecord.get("authName");
		String authValue = authRecord.get("authValue");
		
		BasicRequest request = new BasicRequest();
		request.put("userName", userName);
		request.put("authName", authName);
		request.put("authValue", authValue);

		try {
			BasicResponse response = restTemplate
					.postForObject(WS_VALIDATE, request,
							BasicResponse.class);
			if (response.getResult() != 1) {
				return false;
			}
			return true;
		} catch (RestClientException e) {
			logger.error(
					"[VaultModelManager] isAuthorityRecordValid() postForObject (url: "
							+ WS_VALIDATE + ") error!", e);
			return false;
		}
	}
	
	/**
	 * The user name comes from the first record alone, so the list must hold at least one entry.
	 * Calling get(0) on an empty list throws IndexOutOfBoundsException.
	 */
	public boolean isAuthorityRecordsValid(
			List<Map<String, String>> authRecordList) {
		
		String userName = authRecordList.get(0).get("userName");
		
		BasicRequest request = new BasicRequest();
		request.put("userName", userName);
		request.put("authCondition", adapteAuthCondition(authRecordList));

		try {
			BasicResponse response = restTemplate
					.postForObject(WS_VALIDATE_BATCH, request,
							BasicResponse.class);
			if (response.getResult() != 1) {
				return false;
			}
			return true;
		} catch (RestClientException e) {
			logger.error(
					"[VaultModelManager] isAuthorityRecordsValid() postForObject (url: "
							+ WS_VALIDATE_BATCH + ") error!", e);
			return false;
		}
	}

	// Joins records as "authName,authValue" pairs separated by ';'
	private String adapteAuthCondition(List<Map<String, String>> authContent) {
		// Each record is prefixed with ';' and the leading one is removed afterwards. For example,
		// records a/1 and b/2 build ';a,1;b,2' and then 'a,1;b,2'. An empty list leaves nothing to
		// delete, so deleteCharAt(0) throws StringIndexOutOfBoundsException.
		StringBuffer buffer = new StringBuffer();
		for (Map<String, String> item : authContent) {
			buffer.append(";");
			buffer.append(item.get("authName"));
			buffer.append(",");
			buffer.append(item.get("authValue"));
		}
		buffer.deleteCharAt(0);
		
		return buffer.toString();
	}
}
