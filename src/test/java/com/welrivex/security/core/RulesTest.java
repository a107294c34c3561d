package com.welrivex.security.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welrivex.extern.frm.model.BasicRequest;
import com.welrivex.extern.security.sms.SMSSenderCenter;
import com.welrivex.security.core.common.CommonTools;
import com.welrivex.security.core.common.DateUtil;
import com.welrivex.security.core.common.ExceptionHandler;
import com.welrivex.security.core.common.ResInfoTreeElementComparator;
import com.welrivex.security.core.common.XmlCreateUtils;
import com.welrivex.security.core.res.model.ResInfo;
import com.welrivex.security.core.res.model.ResInfoTreeElement;
import com.welrivex.security.core.user.model.BasicUserInfo;
import com.welrivex.security.core.util.SafeText;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;
import org.junit.Test;
import org.springframework.jdbc.CannotGetJdbcConnectionException;
import org.springframework.mock.web.MockHttpServletRequest;

/** The rules that the jobs rest on, each without the servers. */
public class RulesTest {
	@Test
	public void userConversionStopsAtTheFirstMissingAuthority() {
		BasicRequest request = new BasicRequest();
		request.put("authorities_0", "1");
		request.put("authorities_1", "10");
		request.put("authorities_3", "11");
		request.put("username", "operator");
		request.put("userid", "x");
		BasicUserInfo user = CommonTools.getInstance().convertBasicRequestToBasicUser(request);
		assertEquals("[1, 10]", user.getAuthorities().toString());
		assertEquals("operator", user.getUsername());
		assertEquals("a bad user id keeps the default", 0, user.getUserId());
		BasicRequest back = CommonTools.getInstance().convertBasicUserToBasicRequest(user);
		assertEquals("10", back.get("authorities_1"));
		assertNull(back.get("authorities_2"));
	}

	@Test
	public void resourceItemsRoundTrip() {
		ResInfo res = new ResInfo();
		res.setIResourceId(7);
		res.setStrResourceUrl("/a");
		res.setStrResourceDescZh("甲");
		List<ResInfo> back = CommonTools.getInstance().convertMapListResponseToWebSvrSecResList(
				CommonTools.getInstance().convertWebSvrSecResListToMapListResponse(Collections.singletonList(res)));
		assertEquals(7, back.get(0).getIResourceId());
		assertEquals("甲", back.get(0).getStrResourceDescZh());
		assertEquals(-1, back.get(0).getAppid());
		assertEquals("1,2", CommonTools.getInstance().integerArrayToString(new Integer[] {1, 2}));
	}

	@Test
	public void digests() {
		assertEquals("e10adc3949ba59abbe56e057f20f883e", CommonTools.getInstance().getDigestPassWord("123456"));
		String sha = CommonTools.getInstance().getUserDigestPassWord("u", "p", null, 0);
		assertTrue(!sha.equals(CommonTools.getInstance().getUserDigestPassWord("u", "p", "salt", 0)));
		assertTrue(!CommonTools.getInstance().getUserDigestPassWord("u", "p", "salt", 0).equals(CommonTools.getInstance().getUserDigestPassWord("u", "p", "salt", 1)));
		assertEquals("", CommonTools.getInstance().getUserDigestPassWord(null, "p", null, 0));
	}

	@Test
	public void smsSegmentsByBytesWithAFiveSegmentCap() {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 1000; i++) {
			text.append('a');
		}
		assertEquals(Arrays.asList(150, 150, 100), lengths(SMSSenderCenter.splitMessage(text.substring(0, 400), 150, 5)));
		assertEquals(Arrays.asList(150, 150, 150, 150, 150), lengths(SMSSenderCenter.splitMessage(text.toString(), 150, 5)));
		String chinese = text.toString().replace('a', '中').substring(0, 60);
		int perSegment = 150 / "中".getBytes().length;
		assertEquals(perSegment, SMSSenderCenter.splitMessage(chinese, 150, 5).get(0).length());
		assertEquals(Collections.singletonList("short"), SMSSenderCenter.splitMessage("short", 150, 5));
		assertTrue(SMSSenderCenter.splitMessage("x", 2, 5).isEmpty());
		assertNull(SMSSenderCenter.splitMessage(null, 150, 5));
	}

	private static List<Integer> lengths(List<String> parts) {
		List<Integer> lengths = new ArrayList<Integer>();
		for (String part : parts) {
			lengths.add(part.length());
		}
		return lengths;
	}

	private static ResInfo res(int id, int parent, int type, String url) {
		ResInfo res = new ResInfo();
		res.setIResourceId(id);
		res.setIFresourceId(parent);
		res.setIResourceType(type);
		res.setStrResourceUrl(url);
		res.setStrResourceDesc("en" + id);
		res.setStrResourceDescZh("zh" + id);
		res.setWebappid("demo");
		return res;
	}

	@Test
	public void menuTreeDropsFunctionsAndUnauthorizedUserGroupsAndSorts() {
		XmlCreateUtils utils = XmlCreateUtils.getInstance();
		List<ResInfoTreeElement> elements = utils.fromResListToResInfoTreeElementList(Arrays.asList(res(3, 0, 1, "/c"), res(1, 0, 1, "/a"),
				res(2, 1, 2, "/b"), res(4, 1, 1, XmlCreateUtils.USERGROUPRESOURCEURL), res(5, 1, 1, "/e")), "zh_CN");
		assertEquals("type 2 is left out", 4, elements.size());
		Collections.sort(elements, new ResInfoTreeElementComparator(false));
		assertEquals(5, elements.get(0).getIResourceId());
		Collections.sort(elements, new ResInfoTreeElementComparator(true));
		assertEquals(1, elements.get(0).getIResourceId());
		ResInfoTreeElement root = new ResInfoTreeElement();
		utils.searchTreeNodeList(elements, root, 0);
		utils.markTreeLeaf(root);
		ResInfoTreeElement first = root.getModule().get(0);
		assertEquals("/demo/a", first.getAbsoluteUrl());
		assertEquals("zh1", first.getStrResourceDesc());
		assertEquals("the user group menu is left out", 1, first.getModule().size());
		assertTrue(first.getModule().get(0).isLeaf() && !first.isLeaf());
		ResInfoTreeElement folder = root.getModule().get(1);
		folder.setIOldresourceid(-1);
		utils.filterResInfoTree(root);
		assertEquals("an empty folder is pruned", 1, root.getModule().size());
	}

	@Test
	public void dateUtilParsesPatternsAndConvertsGmt() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
		try {
			assertEquals("2020-01-01 08:00:00.000+0800", DateUtil.parseGMTDateStringToLocale("2020-01-01 00:00:00.000+0000"));
			assertEquals("", DateUtil.parseGMTDateStringToLocale(null));
			assertEquals(DateUtil.getUTC("2020-01-02 00:00"), DateUtil.getUTC("2020/01/02"));
			assertEquals(3600, DateUtil.getUTC("2020-01-02 01") - DateUtil.getUTC("2020-01-02"));
			assertNull(DateUtil.formatToDate("not a date"));
			assertEquals(1577836800000L, DateUtil.parseStringToGMTDate("2020-01-01 00:00:00.000+0000").getTime());
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void safeTextKeepsOnlyAllowedCharacters() {
		assertEquals("ab<c>", SafeText.safeLog("a\tb\n<c>"));
		assertEquals("用户", SafeText.safeLog("用户"));
	}

	@Test
	public void exceptionHandlerMarksDatabaseFaults() {
		ExceptionHandler handler = new ExceptionHandler();
		handler.setExceptionView("common/error");
		MockHttpServletRequest request = new MockHttpServletRequest();
		assertEquals("common/error", handler.resolveException(request, null, null, new IllegalStateException()).getViewName());
		assertNull(request.getAttribute("errorMsg"));
		handler.resolveException(request, null, null, new CannotGetJdbcConnectionException("down", new java.sql.SQLException()));
		assertTrue(String.valueOf(request.getAttribute("errorMsg")).endsWith("_dberror"));
	}
}
