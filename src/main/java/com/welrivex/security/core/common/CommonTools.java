package com.welrivex.security.core.common;

import com.welrivex.extern.frm.model.BasicRequest;
import com.welrivex.extern.frm.model.Item;
import com.welrivex.extern.frm.model.MapListResponse;
import com.welrivex.frm.util.PasswordUtil;
import com.welrivex.security.core.res.model.ResInfo;
import com.welrivex.security.core.user.model.BasicUserInfo;
import com.welrivex.security.core.util.Log4jUtil;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.GrantedAuthorityImpl;

/**
 * 
 * 
 * ClassName: CommonTools <br/>
 * Function:  It provides common conversion and digest tools used in the security package.
 */
public final class CommonTools {
	/**
	 * Mask for the low byte when translating a digest byte to a hex string
	 */
	private static final int LOW_BYTE_MASK = 255;

	/**
	 * High bits set so that the hex string of a digest byte always has eight digits
	 */
	private static final int HIGH_BITS = 0xffffff00;

	/**
	 * Offset of the last two hex digits of a digest byte
	 */
	private static final int LAST_TWO_HEX_DIGITS_OFFSET = 6;

	/**
	 * 
	 * The logger of this class
	 */
	private static Log4jUtil logger = Log4jUtil.getLogger(CommonTools.class);

	/**
	 * The unique instance of CommonTools
	 */
	private static CommonTools commonTools = null;

	/**
	 * The constructor of the tool class that is modified by private
	 */
	private CommonTools() {
	}

	/**
	 * 
	 * getInstance: Get the instance of the CommonTools that is implemented in singleton mould <br/>
	 */
	public static synchronized CommonTools getInstance() {
		if (null == commonTools) {
			commonTools = new CommonTools();
		}

		return commonTools;
	}

	/**
	 * 
	 * convertBasicUserToBasicRequest: Convert from  the BasicUserInfo that is used inside security module to  the BasicRequest
	 * that is used in the communicate by http.  <br/>
	 * 
	 * @param basicUser BasicUserInfo
	 */
	public BasicRequest convertBasicUserToBasicRequest(BasicUserInfo basicUser) {
		logger.debug("[security] convertBasicUserToBasicRequest() enter");

		BasicRequest basicRequest = new BasicRequest();
		if (null == basicUser) {
			logger.error("[security] convertBasicUserToBasicRequest() basicUser = null");
			return basicRequest;
		}

		Iterator<GrantedAuthority> iterator = basicUser.getAuthorities().iterator();
		int i = 0;
		while (iterator.hasNext()) {
			basicRequest.put("authorities_" + i++, iterator.next().getAuthority());
		}
		basicRequest.put("password", basicUser.getPassword());
		basicRequest.put("username", basicUser.getUsername());
		basicRequest.put("userid", String.valueOf(basicUser.getUserId()));
		basicRequest.put("accountNonExpired", String.valueOf(basicUser.isAccountNonExpired()));
		basicRequest.put("accountNonLocked", String.valueOf(basicUser.isAccountNonLocked()));
		basicRequest.put("credentialsNonExpired", String.valueOf(basicUser.isCredentialsNonExpired()));
		basicRequest.put("enabled", String.valueOf(basicUser.isEnabled()));

		logger.debug("[security] convertBasicUserToBasicRequest() end");

		return basicRequest;
	}

	/**
	 * 
	 * convertBasicRequestToBasicUser: Convert from  the BasicRequest that is used in communication to  the BasicUserInfo
	 * that is used inside security module. <br/>
	 * 
	 *
	 * @param basicRequest BasicRequest
	 */
	public BasicUserInfo convertBasicRequestToBasicUser(BasicRequest basicRequest) {
		logger.debug("[security] convertBasicRequestToBasicUser() enter");

		BasicUserInfo basicUser = new BasicUserInfo();
		if (null == basicRequest) {
			logger.error("[security] convertBasicRequestToBasicUser() basicRequest = null");
			return basicUser;
		}

		int i = 0;

		String authoritie = basicRequest.get("authorities_" + i);
		List<GrantedAuthority> authorities = new ArrayList<GrantedAuthority>();
		GrantedAuthorityImpl grantedAuthority = null;
		while (!StringUtils.isEmpty(authoritie)) {
			grantedAuthority = new GrantedAuthorityImpl(authoritie);
			authorities.add(grantedAuthority);
			i++;
			authoritie = basicRequest.get("authorities_" + i);
		}
		basicUser.setAuthorities(authorities);

		try {
			basicUser.setPassword(basicRequest.get("password"));
			basicUser.setUsername(basicRequest.get("username"));
			basicUser.setAccountNonExpired(Boolean.valueOf(basicRequest.get("accountNonExpired")));
			basicUser.setAccountNonLocked(Boolean.valueOf(basicRequest.get("accountNonLocked")));
			basicUser.setCredentialsNonExpired(Boolean.valueOf(basicRequest.get("credentialsNonExpired")));
			basicUser.setEnabled(Boolean.valueOf(basicRequest.get("enabled")));
			// Parsed last, so a missing or bad user id leaves only the id at its default.
			basicUser.setUserId(Integer.parseInt(basicRequest.get("userid")));
		} catch (NumberFormatException e) {
			logger.error("[security] convertBasicRequestToBasicUser() NumberFormatException : " + e.toString());
		}

		logger.debug("[security] convertBasicRequestToBasicUser() end");

		return basicUser;
	}

	/**
	 * 
	 * convertWebSvrSecResListToMapListResponse: Convert from List<ResInfo> to its equivalent expression
	 *      BasicResponse <br/>
	 * 
	 *
	 * @param resList
	 */
	public MapListResponse convertWebSvrSecResListToMapListResponse(List<ResInfo> resList) {
		logger.debug("[security] convertWebSvrSecResListToMapListResponse() enter");

		MapListResponse basicResponse = new MapListResponse();
		if (null == resList || resList.isEmpty()) {
			logger.error("[security] convertResourceListToMapListResponse() resList = null");
			return basicResponse;
		}

		ResInfo resInfo = null;
		Item item = null;
		int size = resList.size();
		for (int i = 0; i < size; i++) {
			resInfo = resList.get(i);
			item = new Item();
			item.putInt("iResourceId", resInfo.getIResourceId());
			item.put("strResourceUrl", resInfo.getStrResourceUrl());
			item.putInt("iResourceType", resInfo.getIResourceType());
			item.putInt("iResourceDescId", resInfo.getIResourceDescId());
			item.put("strResourceDesc", resInfo.getStrResourceDesc());
			item.put("strResourceDescZh", resInfo.getStrResourceDescZh());
			item.putInt("iFresourceId", resInfo.getIFresourceId());
			item.put("strIcon", resInfo.getStrIcon());
			item.put("webappid", resInfo.getWebappid());
			item.putInt("appid", resInfo.getAppid());
			basicResponse.addItem(item);
		}

		logger.debug("[security] convertWebSvrSecResListToMapListResponse() end");

		return basicResponse;
	}

	/**
	 * 
	 * convertMapListResponseToWebSvrSecResList: Convert from  the MapListResponse to its entity's List<ResInfo> <br/>
	 * 
	 *
	 * @param basicResponse
	 */
	public List<ResInfo> convertMapListResponseToWebSvrSecResList(MapListResponse basicResponse) {
		logger.debug("[security] convertMapListResponseToWebSvrSecResList() enter");

		List<ResInfo> resList = new ArrayList<ResInfo>();
		if (null == basicResponse || basicResponse.getItems().isEmpty()) {
			logger.error("[security] convertMapListResponseToWebSvrSecResList() basicResponse = null");
			return resList;
		}

		ResInfo resInfo = null;
		Item item = null;
		Iterator<Item> iterator = basicResponse.getItems().iterator();
		while (iterator.hasNext()) {
			item = iterator.next();

			resInfo = new ResInfo();

			resInfo.setIResourceId(item.getInt("iResourceId"));
			resInfo.setStrResourceUrl(item.get("strResourceUrl"));
			resInfo.setIResourceType(item.getInt("iResourceType"));
			resInfo.setIResourceDescId(item.getInt("iResourceDescId"));
			resInfo.setStrResourceDesc(item.get("strResourceDesc"));
			resInfo.setStrResourceDescZh(item.get("strResourceDescZh"));
			resInfo.setIFresourceId(item.getInt("iFresourceId"));
			resInfo.setStrIcon(item.get("strIcon"));
			resInfo.setWebappid(item.get("webappid"));
			resInfo.setAppid(item.getInt("appid"));

			resList.add(resInfo);
		}

		logger.debug("[security] convertMapListResponseToWebSvrSecResList() end");

		return resList;
	}

	/**
	 * 
	 * integerArrayToString: Convert from an array to its equivalent string with ',' as separator. <br/>
	 * 
	 *
	 * @param intArray
	 */
	public String integerArrayToString(Object[] intArray) {
		logger.debug("[security] integerArrayToString() enter");

		StringBuilder strBuilder = new StringBuilder();

		if (null == intArray || 0 == intArray.length) {
			logger.error("[security] IntegerArrayToString() IntArray = null");
			return strBuilder.toString();
		}

		for (int i = 0; i < intArray.length; i++) {
			strBuilder.append(intArray[i]).append(',');
		}

		logger.debug("[security] integerArrayToString() end");

		return strBuilder.substring(0, strBuilder.length() - 1);
	}

	/**
	 * 
	 * intListToIntArray: Convert from List<Integer> to its equivalent expression
	 * Integer[] <br/>
	 * 
	 *
	 * @param intList
	 */
	public Integer[] intListToIntArray(List<Integer> intList) {
		logger.debug("[security] intListToIntArray() enter");

		Integer[] intArray = new Integer[0];

		if (null == intList) {
			logger.error("[security] intListToIntArray() null == intList");
			return intArray;
		}

		intArray = new Integer[intList.size()];

		for (int i = 0; i < intArray.length; i++) {
			intArray[i] = intList.get(i);
		}

		logger.debug("[security] intListToIntArray() end");

		return intArray;
	}

	/**
	 * 
	 * intSetToIntArray: Convert from Set<Integer> to its equivalent expression Integer[] <br/>
	 * 
	 *
	 * @param intSet
	 */
	public Integer[] intSetToIntArray(Set<Integer> intSet) {
		logger.debug("[security] intSetToIntArray() enter");

		Integer[] intArray = new Integer[0];

		if (null == intSet) {
			logger.error("[security] intSetToIntArray() null == intSet");
			return intArray;
		}

		intArray = new Integer[intSet.size()];

		int i = 0;
		Iterator<Integer> iterator = intSet.iterator();
		while (iterator.hasNext()) {
			intArray[i++] = iterator.next();
		}

		logger.debug("[security] intSetToIntArray() end");

		return intArray;
	}

	/**
	 * 
	 * convertRoleIdArrayToAuthority: Convert from role identity array to its User's authority. <br/>
	 * 
	 *
	 * @param roleIdArray
	 */
	public List<GrantedAuthority> convertRoleIdArrayToAuthority(Integer[] roleIdArray) {
		logger.debug("[security] convertRoleIdArrayToAuthority() enter");

		List<GrantedAuthority> authoritList = new ArrayList<GrantedAuthority>();
		if (null != roleIdArray) {
			for (int i = 0; i < roleIdArray.length; i++) {
				authoritList.add(new GrantedAuthorityImpl(String.valueOf(roleIdArray[i])));
			}
		} else {
			logger.error("[security] convertRoleIdArrayToAuthority() roleIdArray=null");
		}

		logger.debug("[security] convertRoleIdArrayToAuthority() end");

		return authoritList;
	}

	/**
	 * 
	 * getDigestPassWord: Encryption the Password by "MD5" Algorithm, and output the result as string form. <br/>
	 * 
	 *
	 * @param userpass
	 */
	public String getDigestPassWord(String userpass) {
		byte[] digestBytes = new byte[0];
		String result = "";
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.update(userpass.getBytes("GBK"));
			digestBytes = messageDigest.digest();
			messageDigest.reset();
		} catch (NoSuchAlgorithmException e) {
			logger.error("[CommonTools] getDigestPassWord() throw a NoSuchAlgorithmException : " + e.toString());
		} catch (UnsupportedEncodingException e) {
			logger.error("[CommonTools] getDigestPassWord() throw a UnsupportedEncodingException : " + e.toString());
		}

		for (int i = 0; i < digestBytes.length; i++) {
			result = result.concat(Integer.toHexString(LOW_BYTE_MASK & digestBytes[i] | HIGH_BITS).substring(LAST_TWO_HEX_DIGITS_OFFSET));
		}

		return result;
	}

	/**
	 * 
	 * getUserDigestPassWord: Get the User's Digest PassWord with PasswordUtil. <br/>
	 * 
	 *
	 * @param username
	 * @param userpass
	 * @param userSalt
	 * @param updateSingle
	 */
	public String getUserDigestPassWord(String username, String userpass, String userSalt, int updateSingle) {
		String encryptedPassWord = "";

		if (null != username && null != userpass) {

			if (null == userSalt) {
				encryptedPassWord = PasswordUtil.encryptBySha("[" + username + "][" + userpass + "]");
			} else {
				if (0 == updateSingle) {
					encryptedPassWord = PasswordUtil.encryptByPBKDF1(userpass, userSalt);
				} else {
					encryptedPassWord = PasswordUtil.encryptByPBKDF2(userpass, userSalt);
				}
			}
		}

		return encryptedPassWord;
	}
}
