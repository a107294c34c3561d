/*
 * Drives the web application over HTTP with Browser; for a single bean it calls that bean from the
 * live Spring context instead. The application and its database are shared by all tests, so the
 * After step resets fail counts and the security context. Tests that read the operation log first
 * mark the newest serial number with lastLog and then read only later rows. Tests that change a
 * table, file or list undo the change in a finally block or a later call. Effects written on other
 * threads are awaited with bounded sleep loops.
 */
package stubs.servers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.welrivex.extern.security.core.IWebSvrSecurity;
import com.welrivex.security.core.authentication.EcmAccessDecisionManager;
import com.welrivex.security.core.cas.EcmCasAuthenticationEntryPoint;
import com.welrivex.security.core.common.EcmAuthenticationManager;
import com.welrivex.security.core.res.dao.IWebSvrSecResMgr;
import com.welrivex.security.core.res.dao.ResRoleListenerMgr;
import com.welrivex.security.core.user.model.BasicUserInfo;
import com.welrivex.security.core.util.EcmAccessBlackList;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.security.access.SecurityConfig;
import org.springframework.security.authentication.TestingAuthenticationToken;
import org.springframework.security.cas.web.CasAuthenticationEntryPoint;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.web.FilterInvocation;
import stubs.servers.Browser.Page;

/** Jobs 1 to 17 through the web application as it joins itself, against the stand-ins. */
public class WebAppJobsTest {
	private static final String BASE = WebApp.BASE;
	private static final String FORM = "application/x-www-form-urlencoded";

	@BeforeClass
	public static void startWebApp() throws Exception {
		WebApp.start();
	}

	@After
	public void clearLocks() throws Exception {
		WebApp.update("update stub.users set fail_count = 0");
		SecurityContextHolder.clearContext();
	}

	private static Browser operator() throws Exception {
		Browser browser = new Browser();
		// Fails the test at once unless sign-in lands on a served page.
		assertEquals(200, browser.signIn("operator", "Oper@123").status);
		return browser;
	}

	/** The serial number of the newest operation log, so that a test reads only the rows after it. */
	private static Object lastLog() throws Exception {
		// coalesce makes an empty log give 0, so even the first row written counts as later.
		return WebApp.query("select coalesce(max(i_sno), 0) as sno from stub.operlog").get(0).get("sno");
	}

	private static List<Map<String, Object>> logs(Object after, String operation, String info) throws Exception {
		// Rows after the mark with that operation name and with info anywhere in error_info,
		// oldest first.
		return WebApp.query("select * from stub.operlog where i_sno > ? and operate_name = ? and error_info like ? order by i_sno",
				after, operation, "%" + info + "%");
	}

	@Test
	public void casSignInRedirectsWithRequestHostAndCachesRoles() throws Exception {
		Browser browser = new Browser();
		Page page = browser.get(BASE + "/pages/home.jsp");
		assertEquals(302, page.status);
		// Without a session, the page redirects to the CAS login. The service URL is built from
		// this server's host and the CAS check path, URL-encoded.
		assertTrue(page.location, page.location.startsWith("http://127.0.0.1:8091/cas/login?service=http%3A%2F%2F127.0.0.1%3A8080%2Fdemo%2Fj_spring_cas_security_check"));
		page = browser.signIn("operator", "Oper@123");
		assertTrue(page.body, page.body.contains("<h1>home</h1>"));
		// The authentication manager singleton, shared with the application, holds the operator's
		// role ids after sign-in: role 10.
		assertEquals("[10]", EcmAuthenticationManager.getInstance().getAuthentication("operator").toString());
		assertFalse(new Browser().signIn("operator", "wrong").body.contains("<h1>home</h1>"));
		page = new Browser().get(BASE + "/pages/home.jsp", "Host", "demo.example:8080");
		// Sent with a Host header the server does not know, the request gets the same service URL
		// as before.
		assertTrue("a host that is not this server's keeps the configured one", page.location.startsWith("http://127.0.0.1:8091/cas/login?service=http%3A%2F%2F127.0.0.1%3A8080"));
	}

	private static MockHttpServletRequest request(String host, String path) {
		// Host, port, context and servlet path are set because the entry point builds the service
		// URL from them.
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/demo" + path);
		request.setServerName(host);
		request.setServerPort(8080);
		request.setContextPath("/demo");
		request.setServletPath(path);
		return request;
	}

	@Test
	public void casRedirectKeepsEachRequestsOwnLoginHost() throws Throwable {
		final EcmCasAuthenticationEntryPoint entryPoint = (EcmCasAuthenticationEntryPoint) WebApp.context().getBean("casEntryPoint");
		// createServiceUrl and createRedirectUrl are protected in Spring's
		// CasAuthenticationEntryPoint, so they are called by reflection.
		Method serviceUrl = CasAuthenticationEntryPoint.class.getDeclaredMethod("createServiceUrl", HttpServletRequest.class, HttpServletResponse.class);
		Method redirectUrl = CasAuthenticationEntryPoint.class.getDeclaredMethod("createRedirectUrl", String.class);
		serviceUrl.setAccessible(true);
		redirectUrl.setAccessible(true);
		String service = (String) serviceUrl.invoke(entryPoint, request("127.0.0.1", "/pages/home.jsp"), new MockHttpServletResponse());
		// While the first service URL is held, another thread runs a full commence for a different
		// host. The redirect built afterwards must still carry the first host, so per-request
		// state of the shared bean must not leak between threads.
		Thread other = new Thread() {
			@Override
			public void run() {
				try {
					entryPoint.commence(request("localhost", "/pages/home.jsp"), new MockHttpServletResponse(), null);
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		};
		other.start();
		other.join();
		String redirect = (String) redirectUrl.invoke(entryPoint, service);
		assertTrue(redirect, redirect.startsWith("http://127.0.0.1:8091/cas/login?service=http%3A%2F%2F127.0.0.1%3A8080"));
	}

	@Test
	public void urlAuthorizationFollowsRolesListsAndIgnoredRequests() throws Exception {
		Browser operator = operator();
		Object last = lastLog();
		assertEquals(200, operator.get(BASE + "/pages/home.jsp").status);
		assertEquals("no role of the user", 403, operator.get(BASE + "/pages/report.jsp").status);
		assertEquals("no resource", 403, operator.get(BASE + "/pages/norole.jsp").status);
		assertEquals("white list", 200, operator.get(BASE + "/pages/white.jsp").status);
		assertEquals("black list, not a manager", 403, operator.get(BASE + "/pages/admin.jsp").status);
		// 404 instead of 403 means the request got past security and the container found no such
		// page.
		assertEquals("ignored suffix passes to the container", 404, operator.get(BASE + "/pages/missing.css").status);
		assertEquals("type-2 function takes its parent's roles", 404, operator.get(BASE + "/pages/button.do").status);
		Browser admin = new Browser();
		admin.signIn("admin", "Admin@123");
		assertEquals("black list, system administrator", 200, admin.get(BASE + "/pages/admin.jsp").status);
		// A fresh browser without a session is served, because this prefix is ignored by security.
		assertEquals("ignored prefix without a session", 200, new Browser().get(BASE + "/sec/core/res/status").status);
		// Only the refused report page writes an Authentication row after the mark.
		assertEquals(1, logs(last, "Authentication", "/pages/report.jsp").size());
	}

	@Test
	public void serverListsLoadWithoutWhitelistIni() throws Exception {
		Path ini = Paths.get("/opt/webserver/workspaces/common/config/whitelist.ini");
		Path away = ini.resolveSibling("whitelist.ini.away");
		// The whitelist file is moved aside only while the new manager loads, and it is put back
		// in finally so later tests find it.
		Files.move(ini, away);
		EcmAccessDecisionManager manager = new EcmAccessDecisionManager();
		try {
			manager.setWebSvrSecurity((IWebSvrSecurity) WebApp.context().getBean("ecm-sm-webSvrSecurity"));
			manager.init();
		} finally {
			Files.move(away, ini);
		}
		// The user holds role 10 and is also set in the security context; decide must return
		// without an access exception for the white-list page, even though the file was missing
		// when the lists loaded.
		TestingAuthenticationToken user = new TestingAuthenticationToken(new BasicUserInfo(), null, "10");
		SecurityContextHolder.getContext().setAuthentication(user);
		manager.decide(user, new FilterInvocation(request("127.0.0.1", "/pages/white.jsp"), new MockHttpServletResponse(), new MockFilterChain()),
				SecurityConfig.createList("-1"));
	}

	@Test
	public void serviceEnhancementRefusesMarkupInFlexAndJsonRequests() throws Exception {
		Browser operator = operator();
		assertEquals(200, operator.post(BASE + "/pages/json.do", FORM, "a=hello").status);
		// Encoded payloads: a closing tag or a self-closing tag in a JSON-service parameter is
		// refused.
		assertEquals(403, operator.post(BASE + "/pages/json.do", FORM, "a=%3C%2Fx%3E").status);
		assertEquals(403, operator.post(BASE + "/pages/json.do", FORM, "a=%3Cx%2F%3E").status);
		// A well-formed XML body on the Flex service passes unless an element holds the text
		// ENTITY; a body that does not parse passes too.
		assertEquals(200, operator.post(BASE + "/pages/flex.do", FORM, "req=%3Cr%3E%3Ca%3Eb%3C%2Fa%3E%3C%2Fr%3E").status);
		assertEquals(403, operator.post(BASE + "/pages/flex.do", FORM, "req=%3Cr%3E%3Ca%3EENTITY%3C%2Fa%3E%3C%2Fr%3E").status);
		assertEquals("unparsable XML passes", 200, operator.post(BASE + "/pages/flex.do", FORM, "req=%3Cr%3E").status);
	}

	@Test
	public void openMenuWritesOperationLog() throws Exception {
		String sql = "select * from stub.operlog where operate_name = 'Open menu' and user_name = 'auditor' and error_info = 'Open menu:Reports.'";
		int before = WebApp.query(sql).size();
		Browser auditor = new Browser();
		// The auditor has no role for home, so the sign-in chain ends on 403.
		assertEquals("home is not the auditor's", 403, auditor.signIn("auditor", "Audit@123").status);
		assertEquals(200, auditor.get(BASE + "/pages/report.jsp").status);
		// The log row may be written after the response, so the count is polled for up to five
		// seconds.
		for (int i = 0; i < 50 && WebApp.query(sql).size() == before; i++) {
			Thread.sleep(100);
		}
		assertEquals(before + 1, WebApp.query(sql).size());
	}

	@Test
	public void licenseBlackListRefusesUnlicensedUrl() throws Exception {
		// The license black list is filled in the background, so the test waits up to ten seconds
		// for it to be set.
		for (int i = 0; i < 100 && null == EcmAccessBlackList.getUnAuthUrlListByList(); i++) {
			Thread.sleep(100);
		}
		assertEquals("[/pages/unlicensed.jsp]", String.valueOf(EcmAccessBlackList.getUnAuthUrlListByList()));
		assertEquals(403, operator().get(BASE + "/pages/unlicensed.jsp").status);
		assertEquals("with a query string", 403, operator().get(BASE + "/pages/unlicensed.jsp?x=1").status);
	}

	@Test
	public void singleSignOutDestroysTheSessionAndDropsEntityPayloads() throws Exception {
		Browser operator = operator();
		// A logout request whose payload holds a DOCTYPE gets an empty body and leaves the session
		// alive.
		Page page = operator.post(BASE + "/pages/home.jsp", FORM, "logoutRequest=%3C!DOCTYPE%20x%3E");
		assertEquals("", page.body);
		assertEquals(200, operator.get(BASE + "/pages/home.jsp").status);
		String tgt = operator.cookie("CASTGC");
		assertTrue(WebApp.casSessions().containsValue(tgt));
		// Removing the ticket-granting ticket at the CAS cache endpoint ends the application
		// session too, and the session listener drops its entry from the CAS session map.
		Page bye = new Browser().post("http://127.0.0.1:8091/cas/dealCache", FORM, "flag=6&onLineUserList=" + tgt);
		assertEquals(200, bye.status);
		assertEquals(302, operator.get(BASE + "/pages/home.jsp").status);
		assertFalse("the listener dropped the session link", WebApp.casSessions().containsValue(tgt));
		page = new Browser().get(BASE + "/service/main/index/");
		assertEquals(302, page.status);
		// Without a session, the trailing-slash URL redirects to the same path without the slash.
		assertTrue(page.location, page.location.endsWith("/demo/service/main/index"));
	}

	@Test
	public void changedTgcCookieRenewsTheSession() throws Exception {
		Browser operator = operator();
		String session = operator.cookie("JSESSIONID");
		assertEquals(200, operator.get(BASE + "/pages/home.jsp").status);
		assertEquals(session, operator.cookie("JSESSIONID"));
		// While the TGC cookie stays the same, the session is kept. A different CASTGC makes the
		// application drop the session and redirect, and a new JSESSIONID is issued.
		operator.setCookie("CASTGC", "TGT-other", "/");
		assertEquals(302, operator.get(BASE + "/pages/home.jsp").status);
		assertNotEquals(session, operator.cookie("JSESSIONID"));
	}

	@Test
	public void refererMustNameThisServerOnceSignedIn() throws Exception {
		Browser operator = operator();
		// Once signed in, a Referer naming this server under another host name passes, while a
		// foreign Referer or none gets 404. Without a session the check does not apply, and the
		// usual redirect to sign in follows.
		operator.referer = "http://localhost:8080/demo/pages/home.jsp";
		assertEquals(200, operator.get(BASE + "/pages/home.jsp").status);
		operator.referer = "http://203.0.113.5/page";
		assertEquals(404, operator.get(BASE + "/pages/home.jsp").status);
		operator.referer = null;
		assertEquals(404, operator.get(BASE + "/pages/home.jsp").status);
		Browser anonymous = new Browser();
		anonymous.referer = null;
		assertEquals(302, anonymous.get(BASE + "/pages/home.jsp").status);
	}

	@Test
	public void southEntryAdmitsOnlyKnownHosts() throws Exception {
		Browser browser = new Browser();
		String url = BASE + "/sec/core/southctrl/";
		// Without X-Forwarded-For the caller counts as local and is admitted. A forwarded address
		// gets 406 until modexternhostlist adds it, and again after rmv removes it.
		assertEquals(200, browser.post(url + "addhost", "application/json", "{\"params\":{}}").status);
		assertEquals(406, browser.post(url + "delhost", "application/json", "{\"params\":{}}", "X-Forwarded-For", "192.0.2.99").status);
		assertTrue(browser.json(url + "modexternhostlist", "\"cmd\":\"add\",\"IP\":\"192.0.2.99\"").body.contains("\"result\":0"));
		assertEquals(200, browser.post(url + "delhost", "application/json", "{\"params\":{}}", "X-Forwarded-For", "192.0.2.99").status);
		assertTrue(browser.json(url + "modexternhostlist", "\"cmd\":\"rmv\",\"IP\":\"192.0.2.99\"").body.contains("\"result\":0"));
		assertEquals(406, browser.post(url + "addhost", "application/json", "{\"params\":{}}", "X-Forwarded-For", "192.0.2.99").status);
		// refresh reloads the list from the security webapp, which already holds the second
		// forwarded address.
		assertTrue(browser.json(url + "modexternhostlist", "\"cmd\":\"refresh\",\"IP\":\"x\"").body.contains("\"result\":0"));
		assertEquals("from the security webapp's list", 200,
				browser.post(url + "addhost", "application/json", "{\"params\":{}}", "X-Forwarded-For", "192.0.2.20").status);
		// An unknown cmd and a missing IP each give an error text.
		assertTrue(browser.json(url + "modexternhostlist", "\"cmd\":\"move\",\"IP\":\"x\"").body.contains("cmd is not exsit"));
		assertTrue(browser.json(url + "modexternhostlist", "\"cmd\":\"add\"").body.contains("input ip is null"));
	}

	private static String soap(String user, String password, long timestamp) {
		// A null user leaves the authentication header out of the envelope, which the fault-code
		// test uses to get 001.
		String header = null == user ? "" : "<soapenv:Header><auth:authentication><auth:loginId>" + user + "</auth:loginId><auth:password>" + password
				+ "</auth:password><auth:timestamp>" + timestamp + "</auth:timestamp></auth:authentication></soapenv:Header>";
		return "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:d=\"http://demo/\" "
				+ "xmlns:auth=\"http://auth.vendor.example/authentication\">" + header
				+ "<soapenv:Body><d:sayHello><name>Tom</name></d:sayHello></soapenv:Body></soapenv:Envelope>";
	}

	private static Page call(String service, String soap, String... headers) throws Exception {
		// A fresh browser per call, so no session cookie carries from one SOAP call to the next.
		return new Browser().post(BASE + "/ws/" + service, "text/xml", soap, headers);
	}

	@Test
	public void webServiceEntryAdmitsLocalGrantedOrValidatedCallers() throws Exception {
		// Timestamps are in seconds. A local caller is admitted on the SOAP header alone, while a
		// forwarded caller gets 404 unless its Username, Password and Autologin headers hold valid
		// credentials.
		long now = System.currentTimeMillis() / 1000;
		assertTrue(call("HelloService", soap("operator", "Oper@123", now)).body.contains("Hello Tom"));
		assertEquals(404, call("HelloService", soap("operator", "Oper@123", now), "X-Forwarded-For", "192.0.2.30").status);
		assertEquals(404, call("HelloService", soap("operator", "Oper@123", now), "X-Forwarded-For", "192.0.2.30",
				"Username", "operator", "Password", "wrong", "Autologin", "4").status);
		assertTrue(call("HelloService", soap("operator", "Oper@123", now), "X-Forwarded-For", "192.0.2.30",
				"Username", "operator", "Password", "Oper@123", "Autologin", "4").body.contains("Hello Tom"));
	}

	@Test
	public void soapAuthenticationChecksInOrderWithFaultCodes() throws Exception {
		long now = System.currentTimeMillis() / 1000;
		String[] remote = {"X-Forwarded-For", "192.0.2.50", "Username", "operator", "Password", "Oper@123", "Autologin", "4"};
		// Fault codes in check order: 001 without a header, 002 for a forwarded address other than
		// the one admitted above, 003 for a timestamp an hour old, 004 for a wrong password, and
		// 005 for a user without permission, answered as HTTP 500.
		assertTrue(call("HelloService", soap(null, null, now)).body.contains("001"));
		assertTrue(call("HelloService", soap("operator", "Oper@123", now), remote).body.contains("002"));
		assertTrue(call("HelloService", soap("operator", "Oper@123", now - 3600)).body.contains("003"));
		assertTrue(call("HelloService", soap("operator", "wrong", now)).body.contains("004"));
		Page page = call("HelloService", soap("auditor", "Audit@123", now));
		assertEquals(500, page.status);
		assertTrue(page.body, page.body.contains("005") && page.body.contains("The user has no permission for this web service."));
		// HelloServiceResult answers a refusal as text in the body instead of a fault.
		assertTrue("faultMode off", call("HelloServiceResult", soap("operator", "wrong", now)).body.contains("refused:004"));
		assertTrue(call("HelloServiceResult", soap("operator", "Oper@123", now)).body.contains("Hello Tom"));
	}

	@Test
	public void soapCallsWriteOperationLogs() throws Exception {
		long now = System.currentTimeMillis() / 1000;
		Object last = lastLog();
		call("HelloService", soap("operator", "Oper@123", now));
		call("HelloService", soap("operator", "wrong", now));
		// One success and one failure each leave one Webservice row after the mark, with result 0
		// and 1.
		List<Map<String, Object>> success = logs(last, "Webservice", "operation is (sayHello).");
		List<Map<String, Object>> failed = logs(last, "Webservice", "fault code is (004)");
		assertEquals(1, success.size());
		assertEquals(1, failed.size());
		assertEquals("operator", success.get(0).get("user_name"));
		assertEquals("0", success.get(0).get("operate_result"));
		assertEquals("1", failed.get(0).get("operate_result"));
	}

	@Test
	public void resourceControllerAnswersFromTheCachesAndRefreshes() throws Exception {
		Browser browser = new Browser();
		String url = BASE + "/sec/core/res/";
		// Role 11's resources come from the cache, and an unparsable role id gives an empty item
		// list.
		assertTrue(browser.json(url + "getWebSvrSecResByRoleId", "\"roleid_0\":\"11\"").body.contains("/pages/report.jsp"));
		assertTrue(browser.json(url + "getWebSvrSecResByRoleId", "\"roleid_0\":\"x\"").body.contains("\"items\":[]"));
		assertTrue(browser.post(url + "getWebSvrSecRes", "application/json", "").body.contains("/pages/unlicensed.jsp"));
		// The inserted relation row shows only after refreshRoleMappingResource. The finally block
		// deletes it and refreshes again, so the cache matches the table for later tests.
		WebApp.update("insert into security.tbl_sm_res_of_role_gather values (11, 100)");
		try {
			browser.json(url + "refreshRoleMappingResource", "");
			assertTrue(browser.json(url + "getWebSvrSecResByRoleId", "\"roleid_0\":\"11\"").body.contains("/pages/home.jsp"));
		} finally {
			WebApp.update("delete from security.tbl_sm_res_of_role_gather where i_roleid = 11 and i_resourceid = 100");
			browser.json(url + "refreshRoleMappingResource", "");
		}
		assertTrue(browser.json(url + "receiveEvent", "").body.contains("\"result\":0"));
		assertEquals("CheckStatus success!", browser.get(url + "status").body);
	}

	@Test
	public void readersSeeTheWholeRelationWhileItIsRebuilt() throws Exception {
		final IWebSvrSecResMgr manager = (IWebSvrSecResMgr) WebApp.context().getBean("ecm-sm-webSvrSecResMgr");
		// The main thread reads role 10's resources while another thread rebuilds the relation
		// twenty times. Every read must give the first count, so a rebuild must never show a
		// partly filled relation.
		int resources = manager.getCacheWebSvrSecResByRoleId(new Integer[] {10}, -1).size();
		Thread rebuild = new Thread() {
			@Override
			public void run() {
				for (int i = 0; i < 20; i++) {
					ResRoleListenerMgr.getInstance().notifyResAndRoleRelationChange();
				}
			}
		};
		rebuild.start();
		while (rebuild.isAlive()) {
			assertEquals(resources, manager.getCacheWebSvrSecResByRoleId(new Integer[] {10}, -1).size());
		}
	}

	@Test
	public void lockScreenLetsOnlyTheLockListThrough() throws Exception {
		Browser operator = operator();
		String url = BASE + "/sec/core/lockScreen/";
		// isLocked gives -1 before locking and 0 after. While locked, only lock-list pages are
		// served, and a wrong password keeps the lock.
		assertTrue(operator.json(url + "isLocked", "").body.contains("\"result\":-1"));
		assertTrue(operator.json(url + "add", "").body.contains("\"result\":0"));
		assertTrue(operator.json(url + "isLocked", "").body.contains("\"result\":0"));
		assertEquals(403, operator.get(BASE + "/pages/home.jsp").status);
		assertEquals(200, operator.get(BASE + "/pages/lock.jsp").status);
		assertTrue(operator.json(url + "delete", "\"loginPassword\":\"wrong\"").body.contains("\"result\":-1"));
		assertEquals(403, operator.get(BASE + "/pages/home.jsp").status);
		assertTrue(operator.json(url + "delete", "\"loginPassword\":\"Oper@123\"").body.contains("\"result\":0"));
		assertEquals(200, operator.get(BASE + "/pages/home.jsp").status);
		// refreshSession with screenlock=true locks the session again.
		assertEquals("Refresh successfully!", operator.get(BASE + "/sec/core/res/refreshSession?screenlock=true").body);
		assertEquals(403, operator.get(BASE + "/pages/home.jsp").status);
	}

	@Test
	public void secondAuthValidatesPasswordAndReadsSwitch() throws Exception {
		// Ends earlier operator sign-ins, so that only this browser's session is online when the
		// failed check signs the user out and logs it.
		Browser.signOutAll("operator");
		Browser operator = operator();
		String url = BASE + "/sec/secondauth/";
		Object last = lastLog();
		assertTrue(operator.json(url + "validatePassword", "\"password\":\"bad\"").body.contains("passwordfailinfo,2"));
		assertEquals("a failure signs the user out", 302, operator.get(BASE + "/pages/home.jsp").status);
		assertEquals(1, logs(last, "Force user offline", "Remove online user successfully,operator").size());
		operator = operator();
		assertTrue(operator.json(url + "validatePassword", "\"password\":\"Oper@123\"").body.contains("\"result\":0"));
		// A request without a password field gives vilidatafail.
		assertTrue(operator.json(url + "validatePassword", "").body.contains("vilidatafail"));
		assertTrue(operator.json(url + "getSecondAuthSwitch", "").body.contains("\"result\":1"));
		String form = "\"username\":\"operator\",\"password\":";
		// Without a session, the user name is read from the request body.
		assertTrue("no session yet", new Browser().json(url + "validatePassword", form + "\"Oper@123\"").body.contains("\"result\":0"));
		assertTrue(new Browser().json(url + "validatePassword", form + "\"bad\"").body.contains("passwordfailinfo"));
	}

	@Test
	public void cacheControllerListsAndClearsTheKeysThatTheWebServicePuts() throws Exception {
		Browser browser = new Browser();
		String url = BASE + "/sec/core/cachectrl/";
		// Clears keys left by earlier SOAP calls. The web service caches under the name it was
		// sent, so the two calls give the keys Tom and Ming; clearCache with cacheKey removes only
		// that key.
		browser.get(url + "clearCache");
		String soap = soap("operator", "Oper@123", System.currentTimeMillis() / 1000);
		call("HelloService", soap);
		call("HelloService", soap.replace("Tom", "Ming"));
		String list = browser.get(url + "getCacheKeyList").body;
		assertTrue(list, list.contains("{\"cacheKey\":\"Ming\"}") && list.contains("{\"cacheKey\":\"Tom\"}") && list.contains("\"count\":2"));
		browser.get(url + "clearCache?cacheKey=Ming");
		list = browser.get(url + "getCacheKeyList").body;
		assertTrue(list, list.contains("\"items\":[{\"cacheKey\":\"Tom\"}]"));
		browser.get(url + "clearCache");
		assertTrue(browser.get(url + "getCacheKeyList").body.contains("\"items\":[]"));
	}

	@Test
	public void handlerExceptionShowsTheErrorView() throws Exception {
		Browser anonymous = new Browser();
		// The first get gives the anonymous browser a session. The lock-screen delete then fails
		// in its handler, and the answer is the error view.
		anonymous.get(BASE + "/pages/home.jsp");
		Page page = anonymous.json(BASE + "/sec/core/lockScreen/delete", "\"loginPassword\":\"x\"");
		assertTrue(page.body, page.body.contains("<h1>Error</h1>"));
		assertNotNull(anonymous.cookie("JSESSIONID"));
	}
}
