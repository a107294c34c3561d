/*
 * Unit tests that call the library's helpers directly, each building its own input from plain
 * objects, an in-memory H2 database, a JDK proxy or Spring's mock servlet objects. They pin
 * conversion and digest results, how SMS text is cut into segments, how the menu tree is built and
 * pruned, date parsing in a fixed time zone, text filtering, and how errors pass through the
 * filter and exception handler. No test relies on another's state; the one that changes the JVM's
 * default time zone restores it.
 */
package com.welrivex.security.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welrivex.extern.frm.model.BasicRequest;
import com.welrivex.extern.security.core.OperResult;
import com.welrivex.extern.security.core.OperationLogInfo;
import com.welrivex.extern.security.sms.SMSSenderCenter;
import com.welrivex.security.core.authentication.AuthFilterSecurityInterceptor;
import com.welrivex.security.core.authentication.HostnameVerifierImpl;
import com.welrivex.security.core.common.CommonTools;
import com.welrivex.security.core.common.DateUtil;
import com.welrivex.security.core.common.EcmRelationManager;
import com.welrivex.security.core.common.ExceptionHandler;
import com.welrivex.security.core.common.ResInfoTreeElementComparator;
import com.welrivex.security.core.common.XmlCreateUtils;
import com.welrivex.security.core.res.model.ResInfo;
import com.welrivex.security.core.res.model.ResInfoRowMapper;
import com.welrivex.security.core.res.model.ResInfoTreeElement;
import com.welrivex.security.core.user.model.BasicUserInfo;
import com.welrivex.security.core.util.SafeText;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.TimeZone;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import org.junit.Test;
import org.springframework.jdbc.CannotGetJdbcConnectionException;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.security.access.ConfigAttribute;
import org.springframework.security.web.access.intercept.FilterInvocationSecurityMetadataSource;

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
		assertEquals("e14fcd72fc01736928c70c08a0328de5", CommonTools.getInstance().getDigestPassWord("123456"));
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
		// getBytes uses the platform default charset, so the expected characters per segment
		// follow it: 3 bytes per character gives 50.
		int perSegment = 150 / "中".getBytes().length;
		assertEquals(perSegment, SMSSenderCenter.splitMessage(chinese, 150, 5).get(0).length());
		// Text shorter than one segment comes back whole, a segment size too small for the
		// character gives an empty list, and null text gives null.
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

	/**
	 * Builds a resource for the tree test: the given id, parent, type and URL, descriptions "en"
	 * or "zh" plus the id, and webapp "demo".
	 */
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
		// With flag false resource 5 comes first, and with flag true resource 1 does.
		Collections.sort(elements, new ResInfoTreeElementComparator(false));
		assertEquals(5, elements.get(0).getIResourceId());
		Collections.sort(elements, new ResInfoTreeElementComparator(true));
		assertEquals(1, elements.get(0).getIResourceId());
		ResInfoTreeElement root = new ResInfoTreeElement();
		utils.searchTreeNodeList(elements, root, 0);
		utils.markTreeLeaf(root);
		ResInfoTreeElement first = root.getModule().get(0);
		// The absolute URL is "/" plus the webapp id plus the resource URL, and zh_CN selects the
		// Chinese description.
		assertEquals("/demo/a", first.getAbsoluteUrl());
		assertEquals("zh1", first.getStrResourceDesc());
		// Resource 4 has the user group URL and is left out, so node 1 keeps only resource 5,
		// which is a leaf while node 1 is not.
		assertEquals("the user group menu is left out", 1, first.getModule().size());
		assertTrue(first.getModule().get(0).isLeaf() && !first.isLeaf());
		ResInfoTreeElement folder = root.getModule().get(1);
		// Resource 3 has no children; with its old resource id set to -1, filtering removes it and
		// only node 1 stays at the top.
		folder.setIOldresourceid(-1);
		utils.filterResInfoTree(root);
		assertEquals("an empty folder is pruned", 1, root.getModule().size());
	}

	@Test
	public void dateUtilParsesPatternsAndConvertsGmt() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		// The default zone is JVM-wide, so it is fixed to GMT+08:00 for the asserts and restored
		// in finally to keep other tests unaffected.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
		try {
			assertEquals("2020-01-01 08:00:00.000+0800", DateUtil.parseGMTDateStringToLocale("2020-01-01 00:00:00.000+0000"));
			assertEquals("", DateUtil.parseGMTDateStringToLocale(null));
			assertEquals(DateUtil.getUTC("2020-01-02 00:00"), DateUtil.getUTC("2020/01/02"));
			// getUTC counts seconds: a time given to the hour lies 3600 after the same date given
			// without a time.
			assertEquals(3600, DateUtil.getUTC("2020-01-02 01") - DateUtil.getUTC("2020-01-02"));
			assertNull(DateUtil.formatToDate("not a date"));
			// The compact all-digit forms parse to the same instants as the dashed forms.
			assertEquals(DateUtil.getUTC("2020-01-02 01:30:15"), DateUtil.getUTC("20200102013015"));
			assertEquals(DateUtil.getUTC("2020-01-02"), DateUtil.getUTC("20200102"));
			assertEquals(1577836800000L, DateUtil.parseStringToGMTDate("2020-01-01 00:00:00.000+0000").getTime());
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void safeTextKeepsOnlyAllowedCharacters() {
		// Log text loses tabs and newlines but keeps angle brackets and Chinese characters; SQL
		// text loses quotes and backslashes; command text loses the pipe, which leaves two spaces,
		// and the array form filters each element.
		assertEquals("ab<c>", SafeText.safeLog("a\tb\n<c>"));
		assertEquals("用户", SafeText.safeLog("用户"));
		assertEquals("name = x or 1=1", SafeText.safeSql("name = 'x' or \"1\"=1\\"));
		assertEquals("ls /tmp  wc -l", SafeText.safeCmdStr("ls /tmp | wc -l"));
		assertEquals("a", SafeText.safeCmdStrArr(new String[] {"a|"})[0]);
	}

	@Test
	public void copiedRelationsAndLogRecordsKeepTheirIdentity() {
		// Each getEcmRelation hands back an object whose changes are not kept, so the attribute
		// set on one is absent from the next.
		EcmRelationManager manager = new EcmRelationManager();
		manager.putEcmRelation(1, 10);
		manager.getEcmRelation(1, 10).putRelationAttribute("state", "changed");
		assertNull(manager.getEcmRelation(1, 10).getRelationAttribute("state"));
		OperationLogInfo added = new OperationLogInfo();
		added.setIntegerAppID(0);
		added.setIntegerSno(5);
		OperationLogInfo updated = new OperationLogInfo();
		updated.setIntegerAppID(0);
		updated.setIntegerSno(5);
		updated.setOperateResult(OperResult.FAILED);
		// Two logs with the same app id and serial number but different results count as one
		// element of a HashSet, so the result plays no part in their equality.
		assertEquals(1, new HashSet<OperationLogInfo>(Arrays.asList(added, updated)).size());
	}

	@Test
	public void hostnameMustBeNamedByTheCertificate() {
		// The proxy session answers getPeerHost with the name being verified and throws
		// SSLPeerUnverifiedException from every other method, so verify must return false when the
		// peer certificate cannot be read, even though the host names match.
		SSLSession session = (SSLSession) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {SSLSession.class},
				new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						if ("getPeerHost".equals(method.getName())) {
							return "demo.example";
						}
						throw new SSLPeerUnverifiedException("no certificate");
					}
				});
		assertTrue(!new HostnameVerifierImpl().verify("demo.example", session));
	}

	@Test
	public void resourceRowsAreReadWholeOrNotAtAll() throws Exception {
		// The in-memory database lives only while this connection is open, and is closed in
		// finally.
		Connection db = DriverManager.getConnection("jdbc:h2:mem:rows");
		try {
			ResultSet row = db.createStatement().executeQuery("select 7 as i_resourceid, null as sv_resourceurl, 1 as i_resourcetype, 7 as i_resourcedescid,"
					+ " 'Menu' as sv_resourcedesc, 'zh' as sv_resourcedesc_zh, 3 as i_fresourceid, null as sv_icon, null as sv_qtip, 2 as i_reserved2");
			row.next();
			// A row with every column maps them all, and a null URL column stays null.
			ResInfo res = new ResInfoRowMapper().mapRow(row, 0);
			assertNull(res.getStrResourceUrl());
			assertEquals(1, res.getIResourceType());
			assertEquals(3, res.getIFresourceId());
			assertEquals("zh", res.getStrResourceDescZh());
			row = db.createStatement().executeQuery("select 7 as i_resourceid");
			row.next();
			try {
				// A row holding only the id must fail with SQLException naming the missing URL
				// column; both spellings are accepted because H2 reports unquoted names in upper
				// case.
				new ResInfoRowMapper().mapRow(row, 0);
				// Reached only if mapRow did not throw, which fails the test.
				assertTrue("a missing column is an error", false);
			} catch (SQLException expected) {
				assertTrue(expected.getMessage().contains("sv_resourceurl") || expected.getMessage().contains("SV_RESOURCEURL"));
			}
		} finally {
			db.close();
		}
	}

	@Test(expected = ServletException.class)
	public void pageErrorsOtherThanDatabaseFaultsReachTheContainer() throws Exception {
		AuthFilterSecurityInterceptor interceptor = new AuthFilterSecurityInterceptor();
		interceptor.setSecurityMetadataSource(new FilterInvocationSecurityMetadataSource() {
			@Override
			public Collection<ConfigAttribute> getAttributes(Object object) {
				return null;
			}

			@Override
			public Collection<ConfigAttribute> getAllConfigAttributes() {
				return null;
			}

			@Override
			public boolean supports(Class<?> clazz) {
				return true;
			}
		});
		interceptor.doFilter(new MockHttpServletRequest(), new MockHttpServletResponse(), new FilterChain() {
			@Override
			public void doFilter(ServletRequest request, ServletResponse response) throws ServletException {
				throw new ServletException("the page failed");
			}
		});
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
