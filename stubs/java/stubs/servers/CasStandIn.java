/*
 * Stand-in for the CAS server (webapp id "cas"): a plain sign-in service that speaks the CAS 2.0
 * protocol only as far as the library uses it (login, serviceValidate) plus the product's
 * /dealCache online-user calls. Tickets live in memory; users are checked against the security
 * stand-in's table.
 */
package stubs.servers;

import com.sun.net.httpserver.HttpExchange;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Serves /login, /serviceValidate and /dealCache. login reuses the ticket-granting ticket named by
 * a CASTGC cookie, or creates one after a stub.users check, then redirects to the service with a
 * new service ticket filed under that TGT and in liveTickets. serviceValidate removes the ticket
 * on first use and succeeds only if its service matches. dealCache flag 1 lists TGTs, flags 3 and
 * 4 link and drop sessions, and flag 6 removes TGTs and posts logoutRequest to their services.
 */
final class CasStandIn extends StandInSupport {
	private static final SecureRandom RANDOM = new SecureRandom();

	/** A ticket-granting ticket: its user, the address it signed in from, its service tickets. */
	private static final class Tgt {
		private final String user;
		private final String ip;
		private final Map<String, String> serviceTickets = new ConcurrentHashMap<String, String>();

		Tgt(String user, String ip) {
			this.user = user;
			this.ip = ip;
		}
	}

	/**
	 * Tickets here last until validated or signed out and never time out, unlike a CAS server,
	 * which expires unused service tickets and idle ticket-granting tickets.
	 */
	private final Map<String, Tgt> tgts = new ConcurrentHashMap<String, Tgt>();
	private final Map<String, String> liveTickets = new ConcurrentHashMap<String, String>();
	final Map<String, String> sessions = new ConcurrentHashMap<String, String>();

	private static String newId(String prefix) {
		return prefix + "-" + System.currentTimeMillis() + "-" + Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE);
	}

	@Override
	void serve(String path, HttpExchange exchange) throws Exception {
		Map<String, String> in = form(exchange.getRequestURI().getRawQuery(), body(exchange));
		if ("/login".equals(path)) {
			login(exchange, in);
		} else if ("/serviceValidate".equals(path)) {
			String tgtId = liveTickets.remove(text(in.get("ticket")));
			Tgt tgt = null == tgtId ? null : tgts.get(tgtId);
			if (null != tgt && text(in.get("service")).equals(tgt.serviceTickets.get(in.get("ticket")))) {
				send(exchange, 200, "text/xml;charset=UTF-8", "<cas:serviceResponse xmlns:cas='http://www.yale.edu/tp/cas'><cas:authenticationSuccess><cas:user>"
						+ tgt.user + "</cas:user></cas:authenticationSuccess></cas:serviceResponse>");
			} else {
				send(exchange, 200, "text/xml;charset=UTF-8", "<cas:serviceResponse xmlns:cas='http://www.yale.edu/tp/cas'><cas:authenticationFailure code='INVALID_TICKET'>ticket "
						+ in.get("ticket") + " not recognized</cas:authenticationFailure></cas:serviceResponse>");
			}
		} else if ("/dealCache".equals(path)) {
			dealCache(exchange, in);
		} else {
			send(exchange, 404, "text/plain", "no such page: " + path);
		}
	}

	private void login(HttpExchange exchange, Map<String, String> in) throws Exception {
		// As CAS does, the service is kept without a URL-rewritten session id.
		String service = null == in.get("service") ? null : in.get("service").replaceAll(";jsessionid=[^?]*", "");
		String tgtId = null;
		String cookies = exchange.getRequestHeaders().getFirst("Cookie");
		if (null != cookies) {
			for (String cookie : cookies.split(";")) {
				String[] pair = cookie.trim().split("=", 2);
				if ("CASTGC".equals(pair[0]) && pair.length == 2 && tgts.containsKey(pair[1])) {
					tgtId = pair[1];
				}
			}
		}
		if (null == tgtId && null != in.get("username")) {
			Map<String, Object> user = first("select * from stub.users where user_name = ? and password = ? and enabled = true", in.get("username"), text(in.get("password")));
			if (null != user) {
				tgtId = newId("TGT");
				tgts.put(tgtId, new Tgt(in.get("username"), exchange.getRemoteAddress().getAddress().getHostAddress()));
				exchange.getResponseHeaders().add("Set-Cookie", "CASTGC=" + tgtId + "; Path=/");
				System.out.println("[stand-in cas] " + in.get("username") + " signed in, " + tgtId);
			}
		}
		if (null == tgtId || null == service) {
			send(exchange, 200, "text/html;charset=UTF-8", "<html><body><form method='post' action='login?service="
					+ URLEncoder.encode(text(service), "UTF-8") + "'>User <input name='username'/> Password <input type='password' name='password'/>"
					+ " <input type='submit' value='Sign in'/></form></body></html>");
			return;
		}
		String ticket = newId("ST");
		tgts.get(tgtId).serviceTickets.put(ticket, service);
		liveTickets.put(ticket, tgtId);
		exchange.getResponseHeaders().set("Location", service + (service.contains("?") ? "&" : "?") + "ticket=" + ticket);
		exchange.sendResponseHeaders(302, -1);
	}

	private void dealCache(HttpExchange exchange, Map<String, String> in) throws Exception {
		String flag = text(in.get("flag"));
		if ("1".equals(flag)) {
			StringBuilder xml = new StringBuilder("<users>");
			for (Map.Entry<String, Tgt> entry : tgts.entrySet()) {
				xml.append("<user><username>").append(entry.getValue().user).append("</username><loginip>").append(entry.getValue().ip)
						.append("</loginip><tgtid>").append(entry.getKey()).append("</tgtid></user>");
			}
			send(exchange, 200, "text/xml;charset=UTF-8", xml.append("</users>").toString());
			return;
		}
		if ("3".equals(flag) && tgts.containsKey(text(in.get("tgtId")))) {
			sessions.put(in.get("sessionId"), in.get("tgtId"));
			System.out.println("[stand-in cas] session " + in.get("sessionId") + " linked to " + in.get("tgtId"));
		} else if ("4".equals(flag)) {
			System.out.println("[stand-in cas] session " + in.get("sessionId") + " dropped: " + (null != sessions.remove(text(in.get("sessionId")))));
		} else if ("6".equals(flag)) {
			for (String tgtId : text(in.get("onLineUserList")).split(",")) {
				Tgt tgt = tgts.remove(tgtId);
				if (null != tgt) {
					System.out.println("[stand-in cas] " + tgt.user + " signed out, " + tgtId);
					signOut(tgt);
				}
			}
		}
		send(exchange, 200, "text/plain", "ok");
	}

	/** Posts the CAS single sign-out logoutRequest to every service that the ticket signed in to. */
	private void signOut(Tgt tgt) {
		List<String> done = new ArrayList<String>();
		for (Map.Entry<String, String> ticket : tgt.serviceTickets.entrySet()) {
			liveTickets.remove(ticket.getKey());
			String logout = "<samlp:LogoutRequest xmlns:samlp=\"urn:oasis:names:tc:SAML:2.0:protocol\" ID=\"" + newId("LR") + "\" Version=\"2.0\">"
					+ "<saml:NameID xmlns:saml=\"urn:oasis:names:tc:SAML:2.0:assertion\">" + tgt.user + "</saml:NameID><samlp:SessionIndex>"
					+ ticket.getKey() + "</samlp:SessionIndex></samlp:LogoutRequest>";
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(ticket.getValue()).openConnection();
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				out.write(("logoutRequest=" + URLEncoder.encode(logout, "UTF-8")).getBytes(StandardCharsets.UTF_8));
				out.close();
				done.add(ticket.getValue() + " " + connection.getResponseCode());
				connection.disconnect();
			} catch (Exception e) {
				done.add(ticket.getValue() + " " + e);
			}
		}
		System.out.println("[stand-in cas] logoutRequest sent: " + done);
	}
}
