/*
 * Runs one call of the web security and vault interfaces from the command line against beans
 * loaded from the web application's Spring XML. main builds the context, hands the arguments to
 * call, prints the result or the error, and closes the context before exiting with 0 or 1. call
 * picks the method by the first argument; for calls on the signed-in user it first places that
 * user in the thread's Spring Security context. The private helpers turn results into sorted or
 * indented text, build log and vault records, and wait for the SMS report file to grow.
 */
package demo;

import com.welrivex.extern.frm.model.Item;
import com.welrivex.extern.frm.model.MapListResponse;
import com.welrivex.extern.security.core.IResInfo;
import com.welrivex.extern.security.core.IWebSvrSecurity;
import com.welrivex.extern.security.core.InterfaceType;
import com.welrivex.extern.security.core.LogLevel;
import com.welrivex.extern.security.core.OperResult;
import com.welrivex.extern.security.core.OperationLogInfo;
import com.welrivex.extern.security.core.SysType;
import com.welrivex.extern.security.core.UserInfomation;
import com.welrivex.extern.security.core.VaultModelManager;
import com.welrivex.extern.security.sms.SMSReportor;
import com.welrivex.extern.security.sms.SMSSender;
import com.welrivex.security.core.common.CommonTools;
import com.welrivex.security.core.common.DateUtil;
import com.welrivex.security.core.common.ResInfoTreeElementComparator;
import com.welrivex.security.core.common.XmlCreateUtils;
import com.welrivex.security.core.res.model.ResInfo;
import com.welrivex.security.core.res.model.ResInfoTreeElement;
import com.welrivex.security.core.res.model.SecurityAccessInfo;
import com.welrivex.security.core.util.SafeText;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.FileSystemXmlApplicationContext;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;

/**
 * The host's part for the public calls that nothing in the library makes: it loads the web
 * application's Spring XML and runs one call against the running stand-ins.
 *
 *   mvn -q exec:java -Dexec.mainClass=demo.SecurityExample -Dexec.args="getUserInfo admin"
 *
 * Calls that act on the signed-in user take the user name first and sign it in as the CAS
 * provider does, through the ecm-sm-userDetailsService bean.
 */
public final class SecurityExample {
	/**
	 * How long sendSms keeps polling the report file: 30000 ms, looked at every 200 ms, so about
	 * 150 looks before it gives up.
	 */
	private static final long SMS_WAIT_MILLIS = 30000;

	/**
	 * Only static members are used, so no instance is ever made.
	 */
	private SecurityExample() {
	}

	public static void main(String[] args) throws Exception {
		// The path is relative to the working directory, so the program has to be started from the
		// project root; creating the context loads every bean in that XML.
		FileSystemXmlApplicationContext context = new FileSystemXmlApplicationContext("src/main/webapp/WEB-INF/applicationContext.xml");
		int status = 0;
		try {
			System.out.println(call(context, args));
		} catch (Exception e) {
			// Usage and unknown-call errors are IllegalArgumentException and print as their bare
			// message; anything else, such as a missing argument, prints with its class name.
			System.out.println(e instanceof IllegalArgumentException ? e.getMessage() : e.toString());
			status = 1;
		} finally {
			// Closing in finally shuts the beans down whether the call succeeded or threw, before
			// System.exit ends the JVM.
			context.close();
		}
		// Status 0 means the call returned a result and 1 means it threw, so a script can test the
		// outcome.
		System.exit(status);
	}

	/** Signs the user in the way the CAS provider does: details from the user details service. */
	static void signIn(ApplicationContext context, String userName) {
		// The bean has to implement UserDetailsService; the user name is looked up the same way a
		// signing-in user would be.
		UserDetails user = ((UserDetailsService) context.getBean("ecm-sm-userDetailsService")).loadUserByUsername(userName);
		// The token carries the loaded password and authorities; setting it on the holder's
		// context lets the security calls that follow on this thread see this user as signed in.
		SecurityContextHolder.getContext().setAuthentication(new UsernamePasswordAuthenticationToken(user, user.getPassword(), user.getAuthorities()));
	}

	public static String call(ApplicationContext context, String... args) throws Exception {
		if (0 == args.length) {
			// main prints this message as the usage line.
			throw new IllegalArgumentException("usage: <call> <arguments...>");
		}
		IWebSvrSecurity security = (IWebSvrSecurity) context.getBean("ecm-sm-webSvrSecurity");
		VaultModelManager vault = (VaultModelManager) context.getBean("vaultModelManager");
		String name = args[0];
		// Holds the call's own arguments; a call given too few fails with
		// ArrayIndexOutOfBoundsException when it reads a missing index.
		String[] a = Arrays.copyOfRange(args, 1, args.length);
		// For these calls the first argument is the user to sign in, and it is dropped from a
		// afterwards; addOperationInfo signs in only with two or more arguments, so
		// "addOperationInfo admin login" logs "login" as admin, while "addOperationInfo login"
		// logs without signing anyone in.
		if (Arrays.asList("isPermissionsLoginUser", "isPermissionLoginUser", "getLoginUserWebSvrSecRes", "getLoginName",
				"getLoginUserAllSvrSecRes").contains(name) || ("addOperationInfo".equals(name) && a.length > 1)) {
			signIn(context, a[0]);
			a = Arrays.copyOfRange(a, 1, a.length);
		}
		if ("isPermissionsLoginUser".equals(name)) {
			// One argument or two selects the matching overload.
			return String.valueOf(1 == a.length ? security.isPermissionsLoginUser(a[0]) : security.isPermissionsLoginUser(a[0], a[1]));
		} else if ("isPermissionLoginUser".equals(name)) {
			return String.valueOf(security.isPermissionLoginUser(a[0], a[1]));
		} else if ("isPermissionsOnLocalAppByUserName".equals(name)) {
			return String.valueOf(security.isPermissionsOnLocalAppByUserName(a[0], a[1]));
		} else if ("getLoginUserWebSvrSecRes".equals(name)) {
			return resources(security.getLoginUserWebSvrSecRes());
		} else if ("getUrlType".equals(name)) {
			return String.valueOf(security.getUrlType(a[0]));
		} else if ("getWhiteListInfo".equals(name)) {
			StringBuilder text = new StringBuilder();
			for (SecurityAccessInfo info : security.getWhiteListInfo()) {
				text.append(info.getiResourceType()).append(' ').append(info.getStrResourceUrl()).append('\n');
			}
			return text.toString().trim();
		} else if ("getUserList".equals(name) || "getUserInfo".equals(name)) {
			// The single user is wrapped in a list so both calls share the formatting below; a
			// null from getUserInfo prints as "no such user".
			List<UserInfomation> users = "getUserList".equals(name) ? security.getUserList(a[0])
					: Collections.singletonList(security.getUserInfo(a[0]));
			StringBuilder text = new StringBuilder();
			for (UserInfomation user : users) {
				text.append(null == user ? "no such user" : user.getID() + " " + user.getName() + " type=" + user.getiUserType() + " roles="
						+ user.getUserRole() + " roleManager=" + user.getRoleManager() + " resources=" + resources(user.getUserResInfoOfLocalApp())).append('\n');
			}
			return text.toString().trim();
		} else if ("getLoginName".equals(name)) {
			return security.getLoginName();
		} else if ("getLoginUserAllSvrSecRes".equals(name)) {
			return resources(security.getLoginUserAllSvrSecRes());
		} else if ("getUserRoleControl".equals(name)) {
			return String.valueOf(security.getUserRoleControl(a[0]));
		} else if ("getFunctionSwitch".equals(name)) {
			return String.valueOf(security.getFunctionSwitch(a[0], a[1]));
		} else if ("getArearoleInfo".equals(name)) {
			MapListResponse response = security.getArearoleInfo(a[0]);
			// A null response prints as the text "null" instead of failing on getItems.
			return null == response ? "null" : String.valueOf(response.getItems());
		} else if ("isRoleManageByUsername".equals(name)) {
			return String.valueOf(security.isRoleManageByUsername(a[0]));
		} else if ("isExistDataTable".equals(name)) {
			return String.valueOf(security.isExistDataTable(a[0], a[1]));
		} else if ("checkUser".equals(name)) {
			// The time is whole seconds since the epoch cast to int and rand is 0 to 99999; the
			// digest covers the password, time and rand joined as text, so password "p", time 1000
			// and rand 42 digest "p100042", and the same time and rand are passed alongside.
			int time = (int) (System.currentTimeMillis() / 1000);
			int rand = (int) (Math.random() * 100000);
			return String.valueOf(security.checkUser(a[0], CommonTools.getInstance().getDigestPassWord(a[1] + time + rand), time, rand));
		} else if ("checkPassWord".equals(name)) {
			// Two arguments or three selects the matching overload.
			return 2 == a.length ? String.valueOf(security.checkPassWord(a[0], a[1])) : String.valueOf(security.checkPassWord(a[0], a[1], a[2]));
		} else if ("checkPassWordForLockScreen".equals(name)) {
			return String.valueOf(security.checkPassWordForLockScreen(a[0], a[1]));
		} else if ("isUserLockScreen".equals(name)) {
			return String.valueOf(security.isUserLockScreen(a[0], a[1]));
		} else if ("cleanUpOnlineByUsername".equals(name)) {
			// Every remaining argument is passed on in one array.
			security.cleanUpOnlineByUsername(a);
			return "done";
		} else if ("cleanUpIllegalSession".equals(name)) {
			security.cleanUpIllegalSession(a[0], a[1]);
			return "done";
		} else if ("addOperationInfo".equals(name)) {
			// After the sign-in step a[0] is the operation name, and the record is always logged
			// as SUCCESS.
			OperationLogInfo log = operationLog(a[0], OperResult.SUCCESS);
			return String.valueOf(security.addOperationInfo(log));
		} else if ("updateOperationInfo".equals(name)) {
			// a[0] is the serial number, a[1] the operation and a[2] a constant name of
			// OperResult; a non-numeric serial or an unknown result name throws and main prints
			// the error.
			OperationLogInfo log = operationLog(a[1], OperResult.valueOf(a[2]));
			log.setIntegerSno(Integer.valueOf(a[0]));
			log.setStrUserName("SYS");
			security.updateOperationInfo(log);
			return "done";
		} else if ("vaultStatus".equals(name)) {
			return String.valueOf(vault.isVaultModelStatusInUse());
		} else if ("vaultApprover".equals(name)) {
			return String.valueOf(vault.getRemoteAuthPersonInfo(a[0]));
		} else if ("vaultEomsAuth".equals(name)) {
			return String.valueOf(vault.sendEomsAuth(a[0], a[1], a[2], a[3]));
		} else if ("vaultSmsAuth".equals(name)) {
			// a[1] is a "name,value;name,value" list turned into records for user a[0].
			return String.valueOf(vault.sendRemoteAuthMessage(a[0], records(a[0], a[1]), a[2], a[3]));
		} else if ("vaultValidate".equals(name)) {
			// a[1] and a[2] are joined into a single "name,value" pair, so records returns one
			// record and only that one is checked.
			return String.valueOf(vault.isAuthorityRecordValid(records(a[0], a[1] + "," + a[2]).get(0)));
		} else if ("vaultValidateAll".equals(name)) {
			return String.valueOf(vault.isAuthorityRecordsValid(records(a[0], a[1])));
		} else if ("sms".equals(name)) {
			return sendSms(a[0], a[1]);
		} else if ("menuTree".equals(name)) {
			// getUserInfo must find the user here; for an unknown name getUserLocalApp is called
			// on null and throws.
			return menuTree(security.getUserInfo(a[0]).getUserResInfoOfLocalApp(), a[1]);
		} else if ("helpers".equals(name)) {
			// Shows the current GMT time, the same time converted to local, a[0] after log
			// filtering, and two digests of a[0], the second with user name "demo", no salt and 0.
			return "gmt=" + DateUtil.getSysGMTDate() + " local=" + DateUtil.parseGMTDateStringToLocale(DateUtil.getSysGMTDate())
					+ " safeLog=" + SafeText.safeLog(a[0]) + " md5=" + CommonTools.getInstance().getDigestPassWord(a[0])
					+ " sha=" + CommonTools.getInstance().getUserDigestPassWord("demo", a[0], null, 0);
		}
		throw new IllegalArgumentException("unknown call: " + name);
	}

	/**
	 * Each entry is the resource id, followed by its URL when it has one, and entries sort as
	 * strings: ids 2 with URL "/b", 1 with "/a" and 10 with none give "[1 /a, 10, 2 /b]".
	 */
	private static String resources(List<? extends IResInfo> resources) {
		List<String> text = new ArrayList<String>();
		for (IResInfo res : resources) {
			text.add(res.getIResourceId() + (null == res.getStrResourceUrl() ? "" : " " + res.getStrResourceUrl()));
		}
		Collections.sort(text);
		return text.toString();
	}

	/**
	 * Fills the fields a log record needs with fixed values for this tool; the begin time is the
	 * current GMT date string, and the description is the operation name followed by the result's
	 * string form.
	 */
	private static OperationLogInfo operationLog(String operation, OperResult result) {
		OperationLogInfo log = new OperationLogInfo();
		log.setSystemType(SysType.APP);
		log.setInterfaceType(InterfaceType.APP);
		log.setIntegerAppID(0);
		log.setStrTerminal("127.0.0.1");
		log.setStrOperateName(operation);
		log.setLogLevel(LogLevel.COMMONLY);
		log.setStrBeginLogTime(DateUtil.getSysGMTDate());
		log.setOperateResult(result);
		log.setStrOperateResultDesc(operation + " " + result);
		return log;
	}

	/** "name,value;name,value" as the records VaultModelManager takes. */
	private static List<Map<String, String>> records(String userName, String pairs) {
		List<Map<String, String>> records = new ArrayList<Map<String, String>>();
		// Pairs split on ';' and each pair on its first comma only, so a value may itself hold
		// commas: "a,1;b,2,3" gives values "1" and "2,3"; a pair with no comma throws
		// ArrayIndexOutOfBoundsException, and every record also carries the user name.
		for (String pair : pairs.split(";")) {
			Map<String, String> record = new HashMap<String, String>();
			record.put("userName", userName);
			record.put("authName", pair.split(",", 2)[0]);
			record.put("authValue", pair.split(",", 2)[1]);
			records.add(record);
		}
		return records;
	}

	/** Queues the message and waits until its report line is in today's smsreport file. */
	private static String sendSms(String phone, String text) throws Exception {
		// The report file is the log directory of SMSReportor joined with its current file name.
		Path report = Paths.get(SMSReportor.LOG_PATH, SMSReportor.getFileName());
		// Lines already present are counted before sending so that only lines added afterwards are
		// taken as the report; a file that does not exist yet counts as 0.
		int before = Files.exists(report) ? Files.readAllLines(report, StandardCharsets.UTF_8).size() : 0;
		SMSSender.getInstance().sendMessage(new String[] {phone}, text);
		long end = System.currentTimeMillis() + SMS_WAIT_MILLIS;
		while (System.currentTimeMillis() < end) {
			if (Files.exists(report)) {
				List<String> lines = Files.readAllLines(report, StandardCharsets.UTF_8);
				// Succeeds only once the file has grown and its last line names the phone; every
				// line added since sending is returned as list text.
				if (lines.size() > before && lines.get(lines.size() - 1).contains(phone)) {
					return lines.subList(before, lines.size()).toString();
				}
			}
			Thread.sleep(200);
		}
		// Reached when no matching line appears within SMS_WAIT_MILLIS.
		return "no report line for " + phone;
	}

	/** The menu tree of the user's resources on this webapp, as the security webapp returns them. */
	private static String menuTree(List<ResInfo> resources, String language) {
		XmlCreateUtils utils = XmlCreateUtils.getInstance();
		// Elements are built from the resources with descriptions in the requested language, then
		// sorted with the comparator flag set to true before the tree is built.
		List<ResInfoTreeElement> elements = utils.fromResListToResInfoTreeElementList(resources, language);
		Collections.sort(elements, new ResInfoTreeElementComparator(true));
		ResInfoTreeElement root = new ResInfoTreeElement();
		// The tree is hung under an empty root; it is then filtered and its leaves marked before
		// printing.
		utils.searchTreeNodeList(elements, root, 1);
		utils.filterResInfoTree(root);
		utils.markTreeLeaf(root);
		StringBuilder text = new StringBuilder();
		print(root, "", text);
		return text.toString().trim();
	}

	/**
	 * Walks the tree depth first, writing each node's id, description, absolute URL and a "(leaf)"
	 * marker, with two more spaces of indent per level; the root itself is not printed.
	 */
	private static void print(ResInfoTreeElement node, String indent, StringBuilder text) {
		for (ResInfoTreeElement child : node.getModule()) {
			text.append(indent).append(child.getIResourceId()).append(' ').append(child.getStrResourceDesc()).append(' ')
					.append(child.getAbsoluteUrl()).append(child.isLeaf() ? " (leaf)" : "").append('\n');
			print(child, indent + "  ", text);
		}
	}
}
