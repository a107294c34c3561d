/*
 * Runs the public calls of the security example through SecurityExample.call against the live
 * Spring context of the web application, and checks three kinds of result: the text each call
 * returns, the operation-log rows it writes, or the HTTP status a signed-in Browser sees
 * afterwards. All tests share one context and one stub database. So the After step zeroes every
 * user's fail_count and clears the Spring Security context. Tests that swap a bean's restTemplate
 * by reflection put the original back in a finally block. Results come back as strings, so
 * booleans are compared as "true" or "false".
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welrivex.extern.security.core.IWebSvrSecurity;
import com.welrivex.extern.security.core.VaultModelManager;
import com.welrivex.extern.security.sms.SMSSender;
import com.welrivex.extern.security.sms.SMSSenderThread;
import com.welrivex.extern.security.sms.SMSReportor;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.ApplicationContext;
import org.springframework.http.HttpMethod;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.http.client.ClientHttpRequest;
import org.springframework.http.client.ClientHttpRequestFactory;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.web.client.RestTemplate;
import stubs.servers.Browser;
import stubs.servers.WebApp;

/** Jobs 18 to 26: the public calls run by the example through the beans that the Spring XML wires. */
public class ClientApiJobsTest {
	/**
	 * Set once by startWebApp and read by every call. It is the web application's own context, so
	 * the beans fetched here are the same objects that serve the Browser's HTTP requests.
	 */
	private static ApplicationContext context;

	/**
	 * WebApp.start returns at once when the server already runs, so this class and WebAppJobsTest
	 * can both call it in one JVM.
	 */
	@BeforeClass
	public static void startWebApp() throws Exception {
		WebApp.start();
		context = WebApp.context();
	}

	/**
	 * Password tests raise fail_count until a user is locked (recode=5). Without this reset,
	 * failures counted in one test would carry into the next test that uses the same users.
	 */
	@After
	public void clearLocks() throws Exception {
		WebApp.update("update stub.users set fail_count = 0");
		SecurityContextHolder.clearContext();
	}

	/**
	 * Passes the method name and its arguments as strings, with the shared context, and returns
	 * the textual answer.
	 */
	private static String call(String... args) throws Exception {
		return SecurityExample.call(context, args);
	}

	@Test
	public void permissionQueries() throws Exception {
		assertEquals("true", call("isPermissionsLoginUser", "operator", "/pages/home.jsp"));
		assertEquals("false", call("isPermissionsLoginUser", "operator", "/pages/report.jsp"));
		// The form that takes an IP also logs a refusal. The row's terminal is that IP, and its
		// error_info names the URL without the query string: the pattern expects ")" right after
		// ".jsp".
		assertEquals("false", call("isPermissionLoginUser", "operator", "192.0.2.8", "/pages/report.jsp?x=1"));
		assertEquals(1, WebApp.query("select * from stub.operlog where terminal = '192.0.2.8' and error_info like '%(URL:/pages/report.jsp)%'").size());
		assertEquals("true", call("isPermissionsOnLocalAppByUserName", "auditor", "/pages/report.jsp"));
		assertEquals("false", call("isPermissionsOnLocalAppByUserName", "nobody", "/pages/report.jsp"));
		String resources = call("getLoginUserWebSvrSecRes", "operator");
		// Checked by content: resource 100 (home) is in the operator's list and 105 is not.
		assertTrue(resources, resources.contains("100 /pages/home.jsp") && !resources.contains("105"));
		assertEquals("2", call("getUrlType", "/pages/json.do"));
		// The same path with a query string answers 0 instead of 2, so the type lookup compares
		// the URL as given.
		assertEquals("0", call("getUrlType", "/pages/json.do?a=1"));
		// One white-list entry per line, as type then URL, in this order.
		assertEquals("2 /pages/white.jsp\n1 /pages/lock.jsp", call("getWhiteListInfo"));
	}

	@Test
	public void remoteCallsAnsweringAnEmptyBodyAreRefusals() throws Exception {
		// Whatever is posted, this template answers null, just as a remote service that returns an
		// empty body would.
		RestTemplate empty = new RestTemplate() {
			@Override
			public <T> T postForObject(String url, Object request, Class<T> responseType, Object... uriVariables) {
				return null;
			}
		};
		Object manager = context.getBean("ecm-sm-webSvrSecResMgr");
		Object security = context.getBean("ecm-sm-webSvrSecurity");
		// Both beans hold their own restTemplate. The originals are saved here so the finally
		// block can restore them for the tests that follow.
		Object managerTemplate = ReflectionTestUtils.getField(manager, "restTemplate");
		Object securityTemplate = ReflectionTestUtils.getField(security, "restTemplate");
		ReflectionTestUtils.setField(manager, "restTemplate", empty);
		ReflectionTestUtils.setField(security, "restTemplate", empty);
		try {
			// With an empty answer, each check refuses: both permission and role-manager checks
			// give false, and the password check reports recode=6 even for the right password.
			assertEquals("false", call("isPermissionsOnLocalAppByUserName", "auditor", "/pages/report.jsp"));
			assertEquals("false", call("isRoleManageByUsername", "admin"));
			assertTrue(call("checkPassWord", "auditor", "Audit@123", "127.0.0.1").contains("recode=6"));
		} finally {
			ReflectionTestUtils.setField(manager, "restTemplate", managerTemplate);
			ReflectionTestUtils.setField(security, "restTemplate", securityTemplate);
		}
	}

	@Test
	public void userAndRoleQueries() throws Exception {
		String admin = call("getUserInfo", "admin");
		// The answer starts with id, name, type and roles; admin holds three roles in this order
		// and is a role manager.
		assertTrue(admin, admin.startsWith("1 admin type=1 roles=[sysadmin, operator, auditor]") && admin.contains("isRoleManager=1"));
		assertTrue("type 3 with roles becomes 2", call("getUserInfo", "operator").contains("type=2"));
		assertTrue("type 4 becomes 99", call("getUserInfo", "guest").contains("type=99"));
		// Split on newlines, the answer for the filter "o" has two lines, one per matching user.
		assertEquals(2, call("getUserList", "o").split("\n").length);
		assertEquals("operator", call("getLoginName", "operator"));
		assertTrue(call("getLoginUserAllSvrSecRes", "auditor").equals("[101, 264092]"));
		String control = call("getUserRoleControl", "operator");
		// The operator has 264091 and not 264092; a user that does not exist still gets an answer,
		// with 0 for 264091.
		assertTrue(control, control.contains("264091=1") && control.contains("264092=0"));
		assertTrue(call("getUserRoleControl", "nobody").contains("264091=0"));
		// The ids under parent resource 100 that the operator may use; the menu tree test shows
		// 103 and 104 as children of 100.
		assertEquals("[103, 104]", call("getFunctionSwitch", "100", "operator"));
		assertTrue(call("getArearoleInfo", "auditor").contains("areaName=South"));
		assertEquals("true", call("isRoleManageByUsername", "admin"));
		assertEquals("false", call("isRoleManageByUsername", "operator"));
		// Takes a table and a where clause and answers whether any row matches.
		assertEquals("true", call("isExistDataTable", "stub.users", "user_name = 'admin'"));
		assertEquals("false", call("isExistDataTable", "stub.users", "user_name = 'nobody'"));
		// The user info object's toString is checked directly: it names the user and leaves the
		// password out.
		String printed = ((IWebSvrSecurity) context.getBean("ecm-sm-webSvrSecurity")).getUserInfo("admin").toString();
		assertTrue(printed, printed.contains("svUserName = admin") && !printed.contains("Admin@123"));
	}

	@Test
	public void passwordChecksAndTheirResultCodes() throws Exception {
		assertEquals("true", call("checkUser", "admin", "Admin@123"));
		assertEquals("false", call("checkUser", "admin", "wrong"));
		assertEquals("true", call("checkPassWord", "admin", "Admin@123"));
		// guest is refused even with its own password; the three-argument form below gives the
		// reason as recode=3.
		assertEquals("false", call("checkPassWord", "guest", "Guest@123"));
		// The three-argument form reports a code: 0 for success, 1 for an unknown user, 3 for
		// guest.
		assertTrue(call("checkPassWord", "auditor", "Audit@123", "127.0.0.1").contains("recode=0"));
		assertTrue(call("checkPassWord", "nobody", "x", "127.0.0.1").contains("recode=1"));
		assertTrue(call("checkPassWord", "guest", "x", "127.0.0.1").contains("recode=3"));
		String first = call("checkPassWord", "auditor", "x", "127.0.0.1");
		// After one wrong password the answer is recode=4 with count=2. Two more failures bring
		// recode=5, and from then on the right password is refused too.
		assertTrue(first, first.contains("recode=4") && first.contains("count=2"));
		call("checkPassWord", "auditor", "x", "127.0.0.1");
		assertTrue(call("checkPassWord", "auditor", "x", "127.0.0.1").contains("recode=5"));
		assertTrue("locked even with the right password", call("checkPassWord", "auditor", "Audit@123", "127.0.0.1").contains("recode=5"));
		assertEquals("true", call("checkPassWordForLockScreen", "operator", "Oper@123"));
		assertEquals("false", call("checkPassWordForLockScreen", "operator", "x"));
		// The answer depends on user and terminal address together: the same operator is
		// screen-locked from one address and not from the other.
		assertEquals("true", call("isUserLockScreen", "operator", "192.0.2.7"));
		assertEquals("false", call("isUserLockScreen", "operator", "192.0.2.8"));
	}

	@Test
	public void lockedUserIsKickedByTheLockScreenCheck() throws Exception {
		Browser auditor = new Browser();
		auditor.signIn("auditor", "Audit@123");
		assertEquals(200, auditor.get(WebApp.BASE + "/pages/report.jsp").status);
		for (int i = 0; i < 3; i++) {
			// Three failed lock-screen checks for auditor lock the user, and the next request of
			// the still-open browser session is redirected (302) instead of served.
			call("checkPassWordForLockScreen", "auditor", "x");
		}
		assertEquals(302, auditor.get(WebApp.BASE + "/pages/report.jsp").status);
	}

	@Test
	public void kickUsersOffline() throws Exception {
		Browser admin = new Browser();
		admin.signIn("admin", "Admin@123");
		assertEquals(200, admin.get(WebApp.BASE + "/pages/report.jsp").status);
		// After the call, admin's live session is redirected to sign in again.
		assertEquals("done", call("cleanUpOnlineByUsername", "admin", "nobody"));
		assertEquals(302, admin.get(WebApp.BASE + "/pages/report.jsp").status);
		// Ends admin's earlier CAS sign-ins so that the new browser holds the session that
		// cleanUpIllegalSession must end.
		Browser.signOutAll("admin");
		admin = new Browser();
		admin.signIn("admin", "Admin@123");
		assertEquals("done", call("cleanUpIllegalSession", "admin", "127.0.0.1"));
		assertEquals(302, admin.get(WebApp.BASE + "/pages/report.jsp").status);
		// Both removals are logged under user SYS with admin in error_info. Earlier runs against
		// the same database may add rows, hence at least two.
		assertTrue(WebApp.query("select * from stub.operlog where user_name = 'SYS' and error_info like '%admin%'").size() >= 2);
	}

	@Test
	public void operationLogAddAndUpdate() throws Exception {
		// addOperationInfo returns the new row's serial number, which the queries use as the key.
		int sno = Integer.parseInt(call("addOperationInfo", "operator", "Export report"));
		assertEquals("operator", WebApp.query("select user_name from stub.operlog where i_sno = ?", sno).get(0).get("user_name"));
		call("updateOperationInfo", String.valueOf(sno), "Export report", "FAILED");
		// Updating with result FAILED stores operate_result "1".
		assertEquals("1", WebApp.query("select operate_result from stub.operlog where i_sno = ?", sno).get(0).get("operate_result"));
	}

	@Test
	public void vaultMode() throws Exception {
		assertEquals("true", call("vaultStatus"));
		assertEquals("{phone=13800000002, name=Li Na}", call("vaultApprover", "operator"));
		// A user without an approver gives the text "null" instead of a map.
		assertEquals("null", call("vaultApprover", "auditor"));
		assertTrue(call("vaultEomsAuth", "operator", "EOMS-2026-0001", "13900000000", "en_US").contains("errorCode=0"));
		assertTrue(call("vaultEomsAuth", "operator", "EOMS-0", "13900000000", "en_US").contains("errorCode=1001"));
		// False until vaultSmsAuth grants the operator the pairs. The grant string is name,value
		// pairs separated by semicolons; afterwards each single pair validates, and so does the
		// whole set.
		assertEquals("false", call("vaultValidate", "operator", "host", "192.0.2.1"));
		assertTrue(call("vaultSmsAuth", "operator", "host,192.0.2.1;port,22", "maintenance", "en_US").contains("errorCode=0"));
		assertEquals("true", call("vaultValidate", "operator", "host", "192.0.2.1"));
		assertEquals("true", call("vaultValidateAll", "operator", "host,192.0.2.1;port,22"));
		// One value in the set that was not granted makes the whole set fail.
		assertEquals("false", call("vaultValidateAll", "operator", "host,192.0.2.1;port,23"));
	}

	@Test
	public void vaultReportsItsErrorCodesWhenTheCallFails() throws Exception {
		VaultModelManager vault = (VaultModelManager) context.getBean("vaultModelManager");
		Object template = ReflectionTestUtils.getField(vault, "restTemplate");
		// This factory throws on every request, so each vault call fails to send and must turn
		// that into an error text or false instead of throwing.
		ReflectionTestUtils.setField(vault, "restTemplate", new RestTemplate(new ClientHttpRequestFactory() {
			@Override
			public ClientHttpRequest createRequest(URI uri, HttpMethod method) throws IOException {
				throw new IOException("unreachable");
			}
		}));
		try {
			assertTrue(call("vaultEomsAuth", "operator", "EOMS-2026-0001", "1", "en_US").contains("errorMessage=Authentication request failed to send"));
			// The SMS path reports errorCode=2002 on the same failure, here under the zh_CN
			// locale.
			assertTrue(call("vaultSmsAuth", "operator", "a,1", "r", "zh_CN").contains("errorCode=2002"));
			assertEquals("false", call("vaultStatus"));
			assertEquals("false", call("vaultValidate", "operator", "host", "192.0.2.1"));
		} finally {
			ReflectionTestUtils.setField(vault, "restTemplate", template);
		}
	}

	@Test
	public void smsIsSentThroughTheSmscAndReported() throws Exception {
		String report = call("sms", "13900000001", "hello from the example");
		// A report line holds number, sender code, text and Success, separated by "|".
		assertTrue(report, report.contains("13900000001|10690001|hello from the example|Success|"));
		StringBuilder text = new StringBuilder();
		// 320 letters cycling through a to z. The test expects this text to be sent as three
		// parts, each logged on its own line.
		for (int i = 0; i < 320; i++) {
			text.append((char) ('a' + i % 26));
		}
		Path file = Paths.get(SMSReportor.LOG_PATH, SMSReportor.getFileName());
		// Lines already in the day's report file from earlier sends are counted first, so only the
		// new ones are compared.
		int before = segments(file);
		call("sms", "13900000002", text.toString());
		// Sending finishes on another thread, so the count is polled for up to 100 × 100 ms = 10 s
		// before the assertion.
		for (int i = 0; i < 100 && segments(file) < before + 3; i++) {
			Thread.sleep(100);
		}
		assertEquals(before + 3, segments(file));
	}

	private static int segments(Path file) throws IOException {
		int segments = 0;
		for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			// Counts only Success lines for the second number and its sender code.
			segments += line.startsWith("13900000002|10690001|") && line.contains("|Success|") ? 1 : 0;
		}
		return segments;
	}

	@Test
	public void smsSenderThreadEndsWhenDestroyed() throws Exception {
		SMSSenderThread thread = new SMSSenderThread();
		thread.start();
		// After destoryThread the thread must end within five seconds. The last check makes sure
		// stopping it left no interrupt flag set on the test's own thread.
		thread.destoryThread();
		thread.join(5000);
		assertFalse(thread.isAlive());
		assertFalse(Thread.currentThread().isInterrupted());
	}

	@Test
	public void smsQueueLimitReportsDrop() throws Exception {
		SMSSender sender = SMSSender.getInstance();
		// A maximum length of 0 lets no message into the queue, so the send is reported as Drop.
		// The singleton is shared by later tests, so the finally block restores 10000.
		sender.setMaxLength(0);
		try {
			String report = call("sms", "13900000003", "over the limit");
			assertTrue(report, report.startsWith("[13900000003|") && report.contains("|over the limit|Drop|"));
		} finally {
			sender.setMaxLength(10000);
		}
	}

	@Test
	public void menuTree() throws Exception {
		String tree = call("menuTree", "operator", "en_US");
		// Each node shows id, localized name and context-prefixed URL. Children are indented by
		// two spaces, and a node without children is marked (leaf).
		assertTrue(tree, tree.contains("100 Home /demo/pages/home.jsp\n  103 Flex service /demo/pages/flex.do (leaf)\n  104 JSON service"));
		assertTrue(call("menuTree", "auditor", "zh_CN").contains("101 报表 /demo/pages/report.jsp"));
	}

	@Test
	public void helpers() throws Exception {
		String text = call("helpers", "pass\tword");
		// safeLog drops the tab from the input, and gmt is a timestamp with milliseconds and
		// offset +0000.
		assertTrue(text, text.contains("safeLog=password"));
		assertTrue(text, text.matches("gmt=\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3}\\+0000 .*"));
	}
}
