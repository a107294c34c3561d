/*
 * Stand-in for the product's central security webapp (webapp id "security"): users, roles,
 * password checks, operation logs, external servers and the vault mode, answered from its tables
 * in the shared database (schema stub, filled by stubs/data/standin-data.sql).
 */
package stubs.servers;

import com.sun.net.httpserver.HttpExchange;
import com.welrivex.extern.frm.model.BasicRequest;
import com.welrivex.extern.frm.model.BasicResponse;
import com.welrivex.extern.frm.model.Item;
import com.welrivex.extern.frm.model.MapListResponse;
import com.welrivex.extern.frm.model.StringListResponse;
import com.welrivex.security.core.common.CommonTools;
import com.welrivex.security.core.common.CoreConstant;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.bind.DatatypeConverter;

/**
 * Answers security calls by path. /cas/user/validateUser reads a form and replies with an XML
 * flag; other paths take the user from username, userName or loginName and reply with JSON built
 * from the stub and security tables, or 404. validatePassword counts wrong tries in fail_count and
 * refuses even the right password once they reach LOCK_LIMIT; /cas/user/validatePassword first
 * decrypts hex AES with PasswordUtil's key property and fallback. operationLog is synchronized
 * because a new serial is max(i_sno)+1, read before the insert. Other vault calls return 1 only
 * when every name,value pair given is in vault_auth for the user.
 */
final class SecurityStandIn extends StandInSupport {
	/** Wrong password tries that lock a user. */
	static final int LOCK_LIMIT = 3;

	private static final String USER_ROLES = "select r.* from stub.roles r join stub.user_roles ur on ur.role_id = r.role_id "
			+ "join stub.users u on u.user_id = ur.user_id where u.user_name = ? order by r.role_id";

	private static final String USER_RESOURCES = "select distinct rr.i_resourceid from security.tbl_sm_res_of_role_gather rr "
			+ "join stub.user_roles ur on ur.role_id = rr.i_roleid join stub.users u on u.user_id = ur.user_id where u.user_name = ?";

	@Override
	void serve(String path, HttpExchange exchange) throws Exception {
		if ("/cas/user/validateUser".equals(path)) {
			Map<String, String> form = form(exchange.getRequestURI().getRawQuery(), body(exchange));
			boolean success = "4".equals(form.get("autologin")) && passwordMatches(form.get("username"), form.get("password"));
			send(exchange, 200, "text/xml;charset=UTF-8", "<result><flag>" + (success ? "success" : "failure") + "</flag></result>");
			return;
		}
		Map<String, String> in = params(exchange);
		String user = null != in.get("username") ? in.get("username") : null != in.get("userName") ? in.get("userName") : in.get("loginName");
		if ("/service/userctrl/getUserByUsername".equals(path)) {
			sendJson(exchange, userDetails(user));
		} else if ("/service/user/getuserInfo".equals(path)) {
			sendJson(exchange, userInfos("select * from stub.users where user_name = ?", user, in.get("webappid")));
		} else if ("/service/user/getuserlist".equals(path)) {
			sendJson(exchange, userInfos("select * from stub.users where user_name like ? order by user_id", "%" + user + "%", in.get("webappid")));
		} else if ("/service/role/getRoleLists".equals(path)) {
			MapListResponse response = new MapListResponse();
			for (Map<String, Object> role : query(USER_ROLES, user)) {
				response.addItem(item("isRoleManage", role.get("is_role_manage"), "rolenamezh", role.get("role_name_zh"), "rolenameen", role.get("role_name_en")));
			}
			sendJson(exchange, response);
		} else if ("/service/role/getRoleIdsByUserName".equals(path)) {
			MapListResponse response = new MapListResponse();
			response.setResult(null == userRow(user) ? 1 : 0);
			StringBuilder ids = new StringBuilder();
			for (Map<String, Object> role : query(USER_ROLES, user)) {
				ids.append(ids.length() > 0 ? "," : "").append(role.get("role_id"));
			}
			response.setResultDesc(ids.toString());
			sendJson(exchange, response);
		} else if ("/service/role/getRoleManagerByUserName".equals(path)) {
			MapListResponse response = new MapListResponse();
			response.setResult(query(USER_ROLES.replace("order by", "and r.is_role_manage = 1 order by"), user).isEmpty() ? 1 : 0);
			sendJson(exchange, response);
		} else if ("/service/role/getArearoleInfo".equals(path)) {
			MapListResponse response = new MapListResponse();
			for (Map<String, Object> role : query(USER_ROLES, user)) {
				response.addItem(item("areaName", role.get("area_name"), "roleId", role.get("role_id"), "roleName", role.get("role_name_en")));
			}
			sendJson(exchange, response);
		} else if ("/service/role/IsDataExist".equals(path)) {
			BasicResponse response = new BasicResponse();
			Map<String, Object> count = first(in.get("sql"));
			response.put("flag", String.valueOf(Long.parseLong(text(count.values().iterator().next())) > 0));
			sendJson(exchange, response);
		} else if ("/service/user/chkUserValidByDegist".equals(path)) {
			Map<String, Object> row = userRow(user);
			boolean valid = null != row && CommonTools.getInstance()
					.getDigestPassWord(row.get("password") + in.get("time") + in.get("rand")).equals(in.get("degist"));
			sendJson(exchange, result(valid ? 0 : 1, null));
		} else if ("/menu/getLoginUserAllSvrSecRes".equals(path)) {
			MapListResponse response = new MapListResponse();
			for (Map<String, Object> res : query(USER_RESOURCES, user)) {
				response.addItem(item("iResourceId", res.get("i_resourceid")));
			}
			sendJson(exchange, response);
		} else if ("/service/user/getUserRoleControl".equals(path)) {
			BasicResponse response = result(null == userRow(user) ? 1 : 0, null);
			List<String> held = resourceIds(user);
			for (Integer resId : CoreConstant.ALL_RES) {
				response.put(String.valueOf(resId), held.contains(String.valueOf(resId)) ? "1" : "0");
			}
			sendJson(exchange, response);
		} else if ("/service/user/getFunctionSwitch".equals(path)) {
			StringListResponse response = new StringListResponse();
			List<String> held = resourceIds(user);
			for (Map<String, Object> child : query("select i_resourceid from security.tbl_sm_resourceinfo_gather where i_fresourceid = ? order by i_resourceid",
					Integer.valueOf(in.get("fResId")))) {
				if (held.contains(text(child.get("i_resourceid")))) {
					response.getItems().add(text(child.get("i_resourceid")));
				}
			}
			sendJson(exchange, response);
		} else if ("/core/lockScreen/isLocked".equals(path)) {
			boolean locked = null != first("select * from stub.screen_locks where user_name = ? and ip = ?", user, in.get("ip"));
			sendJson(exchange, result(locked ? 0 : -1, null));
		} else if ("/cas/user/validatePasswordForWebservice".equals(path)) {
			sendJson(exchange, result(passwordMatches(user, in.get("password")) ? 0 : 1, null));
		} else if ("/cas/user/validatePassword".equals(path)) {
			sendJson(exchange, validatePassword(user, decryptByAes(in.get("password")), false));
		} else if ("/cas/user/validatePasswordForLockScreen".equals(path)) {
			sendJson(exchange, validatePassword(user, in.get("password"), true));
		} else if ("/operlog/addOpertaionLog".equals(path) || "/operlog/updateOpertaionLog".equals(path)) {
			sendJson(exchange, operationLog(path.startsWith("/operlog/add"), in));
		} else if ("/externserver/list".equals(path)) {
			MapListResponse response = new MapListResponse();
			for (Map<String, Object> server : query("select ip from stub.extern_servers order by ip")) {
				response.addItem(item("IP", server.get("ip")));
			}
			sendJson(exchange, response);
		} else if (path.startsWith("/service/vault/")) {
			sendJson(exchange, vault(path.substring("/service/vault/".length()), user, in));
		} else {
			send(exchange, 404, "text/plain", "no such service: " + path);
		}
	}

	private static Item item(Object... pairs) {
		Item item = new Item();
		for (int i = 0; i < pairs.length; i += 2) {
			item.put((String) pairs[i], text(pairs[i + 1]));
		}
		return item;
	}

	private static BasicResponse result(int result, String desc) {
		BasicResponse response = new BasicResponse();
		response.setResult(result);
		response.setResultDesc(desc);
		return response;
	}

	private static Map<String, Object> userRow(String user) throws SQLException {
		return null == user ? null : first("select * from stub.users where user_name = ?", user);
	}

	private static List<String> resourceIds(String user) throws SQLException {
		List<String> ids = new ArrayList<String>();
		for (Map<String, Object> res : query(USER_RESOURCES, user)) {
			ids.add(text(res.get("i_resourceid")));
		}
		return ids;
	}

	private static boolean passwordMatches(String user, String password) throws SQLException {
		Map<String, Object> row = userRow(user);
		return null != row && Boolean.TRUE.equals(row.get("enabled")) && text(row.get("password")).equals(password);
	}

	private static BasicRequest userDetails(String user) throws SQLException {
		BasicRequest details = new BasicRequest();
		Map<String, Object> row = userRow(user);
		if (null == row) {
			return details;
		}
		int i = 0;
		for (Map<String, Object> role : query(USER_ROLES, user)) {
			details.put("authorities_" + i++, role.get("role_id"));
		}
		boolean locked = ((Integer) row.get("fail_count")) >= LOCK_LIMIT;
		details.put("username", row.get("user_name"));
		details.put("password", row.get("password"));
		details.put("userid", row.get("user_id"));
		details.put("accountNonExpired", true);
		details.put("accountNonLocked", !locked);
		details.put("credentialsNonExpired", true);
		details.put("enabled", row.get("enabled"));
		return details;
	}

	private static MapListResponse userInfos(String sql, String user, String webappId) throws SQLException {
		MapListResponse response = new MapListResponse();
		for (Map<String, Object> row : query(sql, user)) {
			String name = text(row.get("user_name"));
			StringBuilder roles = new StringBuilder();
			for (Map<String, Object> role : query(USER_ROLES, name)) {
				roles.append(roles.length() > 0 ? "," : "").append(role.get("role_name_en"));
			}
			StringBuilder resources = new StringBuilder();
			for (Map<String, Object> res : query("select distinct r.*, en.sv_resourcedesc as desc_en, zh.sv_resourcedesc as desc_zh "
					+ "from security.tbl_sm_resourceinfo_gather r join security.tbl_sm_languagedesc_gather en on en.i_resourcedescid = r.i_resourcedescid and en.i_languagetype = 1 "
					+ "join security.tbl_sm_languagedesc_gather zh on zh.i_resourcedescid = r.i_resourcedescid and zh.i_languagetype = 0 "
					+ "where r.sv_reserved8 = ? and r.i_resourceid in (" + USER_RESOURCES.replace("distinct ", "") + ") order by r.i_resourceid", webappId, name)) {
				resources.append(resources.length() > 0 ? ";" : "").append(row.get("app_id")).append(",true,").append(res.get("i_fresourceid"))
						.append(',').append(res.get("i_resourcedescid")).append(',').append(res.get("i_resourceid")).append(',')
						.append(res.get("i_resourcetype")).append(',').append(res.get("sv_icon")).append(',').append(res.get("sv_qtip")).append(',')
						.append(res.get("desc_en")).append(',').append(res.get("desc_zh")).append(',').append(res.get("sv_resourceurl")).append(',')
						.append(res.get("sv_reserved8"));
			}
			response.addItem(item("userId", row.get("user_id"), "userName", name, "userPwd", row.get("password"), "userRoleName", roles,
					"iUserType", row.get("user_type"), "userResInfo", resources));
		}
		return response;
	}

	/** Checks a password; wrong tries count toward the lock, a right one clears them unless locked. */
	private static BasicResponse validatePassword(String user, String password, boolean lockScreen) throws SQLException {
		Map<String, Object> row = userRow(user);
		if (null == row) {
			return result(1, "usernameisnotexist");
		}
		if (!Boolean.TRUE.equals(row.get("enabled"))) {
			return result(1, "theuserbelockedByAdminstrator");
		}
		int fails = (Integer) row.get("fail_count");
		if (fails < LOCK_LIMIT && text(row.get("password")).equals(password)) {
			update("update stub.users set fail_count = 0 where user_name = ?", user);
			return result(0, "");
		}
		if (fails < LOCK_LIMIT) {
			fails++;
			update("update stub.users set fail_count = ? where user_name = ?", fails, user);
		}
		if (fails >= LOCK_LIMIT) {
			return result(1, lockScreen ? "theuserbelocked," : "theuserbelocked," + fails);
		}
		return result(1, "passwordfailinfo," + (LOCK_LIMIT - fails));
	}

	/** Reads what PasswordUtil.encryptByAes sent, with the same shared transport key. */
	private static String decryptByAes(String hex) throws Exception {
		byte[] key = System.getProperty("password.aes.key", "demo-transport-k").getBytes(StandardCharsets.UTF_8);
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, 0, 16, "AES"));
		return new String(cipher.doFinal(DatatypeConverter.parseHexBinary(hex)), StandardCharsets.UTF_8);
	}

	private static final String[] LOG_FIELDS = {"iSysType", "iIfType", "iAPPID", "strUserName", "strTerminal", "strBeginLogTime",
		"strOperateName", "iOperateResult", "strOperateDesc", "iLogLeve", "strEndLogTime", "strErrorInfo"};

	/** Synchronized: a new serial number is the largest stored one plus one. */
	private static synchronized BasicResponse operationLog(boolean add, Map<String, String> in) throws SQLException {
		Object[] values = new Object[LOG_FIELDS.length + 1];
		for (int i = 0; i < LOG_FIELDS.length; i++) {
			values[i] = in.get(LOG_FIELDS[i]);
		}
		BasicResponse response = result(0, null);
		if (add) {
			Map<String, Object> next = first("select coalesce(max(i_sno), 0) + 1 as sno from stub.operlog");
			values[LOG_FIELDS.length] = next.get("sno");
			update("insert into stub.operlog (i_systype, i_iftype, i_appid, user_name, terminal, begin_time, operate_name, operate_result, "
					+ "operate_desc, log_level, end_time, error_info, i_sno) values (?,?,?,?,?,?,?,?,?,?,?,?,?)", values);
			response.put("iSno", next.get("sno"));
		} else {
			values[LOG_FIELDS.length] = in.get("iSno");
			int rows = null == in.get("iSno") ? 0 : update("update stub.operlog set i_systype = ?, i_iftype = ?, i_appid = ?, user_name = ?, terminal = ?, "
					+ "begin_time = ?, operate_name = ?, operate_result = ?, operate_desc = ?, log_level = ?, end_time = ?, error_info = ? where i_sno = ?", values);
			response.setResult(1 == rows ? 0 : 1);
		}
		System.out.println("[stand-in security] operation log " + (add ? "added" : "updated") + " iSno=" + values[LOG_FIELDS.length]
				+ " user=" + in.get("strUserName") + " terminal=" + in.get("strTerminal") + " operation=" + in.get("strOperateName")
				+ " result=" + in.get("iOperateResult") + " desc=" + in.get("strOperateDesc") + " info=" + in.get("strErrorInfo")
				+ " -> " + response.getResult());
		return response;
	}

	private static BasicResponse vault(String call, String user, Map<String, String> in) throws SQLException {
		if ("status".equals(call)) {
			return result(Boolean.TRUE.equals(first("select vault_on from stub.vault_settings").get("vault_on")) ? 1 : 0, null);
		}
		Map<String, Object> row = userRow(user);
		if ("approver".equals(call)) {
			if (null == row || null == row.get("approver_name")) {
				return result(0, "no approver");
			}
			BasicResponse response = result(1, null);
			response.put("name", row.get("approver_name"));
			response.put("phone", row.get("approver_phone"));
			return response;
		}
		if ("eomsauth".equals(call)) {
			boolean known = null != first("select * from stub.vault_bills where user_name = ? and bill_number = ?", user, in.get("billNumber"));
			return known ? result(0, "en_US".equals(in.get("language")) ? "Authorized by bill" : "工单鉴权通过")
					: result(1001, "en_US".equals(in.get("language")) ? "Unknown bill number" : "工单号不存在");
		}
		if ("smsauth".equals(call)) {
			if (null == row) {
				return result(1002, "en_US".equals(in.get("language")) ? "Unknown user" : "用户不存在");
			}
			for (String pair : in.get("authCondition").split(";")) {
				String[] nameValue = pair.split(",", 2);
				update("merge into stub.vault_auth (user_name, auth_name, auth_value) key (user_name, auth_name, auth_value) values (?, ?, ?)",
						user, nameValue[0], nameValue[1]);
			}
			System.out.println("[stand-in security] vault authorization for " + user + ": " + in.get("authCondition") + " (" + in.get("reason") + ")");
			return result(0, "en_US".equals(in.get("language")) ? "Authorized" : "已授权");
		}
		String condition = "validate".equals(call) ? in.get("authName") + "," + in.get("authValue") : in.get("authCondition");
		for (String pair : condition.split(";")) {
			String[] nameValue = pair.split(",", 2);
			if (nameValue.length < 2 || null == first("select * from stub.vault_auth where user_name = ? and auth_name = ? and auth_value = ?",
					user, nameValue[0], nameValue[1])) {
				return result(0, null);
			}
		}
		return result(1, null);
	}
}
