/*
 * Plays a user's browser against the web application over Apache HttpClient. Each instance has its
 * own cookie store, which keeps the session and CAS cookies across calls. Redirects are not
 * followed, so tests see a 302 and its Location, and every request carries the current referer.
 * get, post and json all funnel into send, which turns the answer into a Page. signIn walks the
 * CAS redirects step by step, and signOutAll uses the CAS cache endpoint to end a user's sign-ins.
 */
package stubs.servers;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.util.EntityUtils;

/** A browser for the tests: keeps cookies, sends a Referer, follows no redirect by itself. */
public final class Browser {
	/**
	 * Public so tests can read or plant cookies; the client below uses this store for every
	 * request.
	 */
	public final CookieStore cookies = new BasicCookieStore();
	private final CloseableHttpClient client = HttpClients.custom().setDefaultCookieStore(cookies).disableRedirectHandling().build();
	/**
	 * Tests change this between requests; null sends no Referer at all.
	 */
	public String referer = WebApp.BASE + "/";

	/** Status, Location and body of one answer. */
	public static final class Page {
		public int status;
		public String location;
		public String body;
	}

	public Page get(String url, String... headers) throws IOException {
		return send(new HttpGet(url), headers);
	}

	public Page post(String url, String type, String body, String... headers) throws IOException {
		HttpPost post = new HttpPost(url);
		post.setEntity(new StringEntity(body, ContentType.create(type, StandardCharsets.UTF_8)));
		return send(post, headers);
	}

	/**
	 * params is JSON members already written as text, and this wraps them inside a params object.
	 */
	public Page json(String url, String params) throws IOException {
		return post(url, "application/json", "{\"params\":{" + params + "}}");
	}

	private Page send(HttpRequestBase request, String... headers) throws IOException {
		if (null != referer) {
			request.setHeader("Referer", referer);
		}
		// headers holds name, value pairs, so the loop steps by two.
		for (int i = 0; i < headers.length; i += 2) {
			request.setHeader(headers[i], headers[i + 1]);
		}
		HttpResponse response = client.execute(request);
		Page page = new Page();
		page.status = response.getStatusLine().getStatusCode();
		Header location = response.getFirstHeader("Location");
		page.location = null == location ? null : location.getValue();
		// An answer without an entity gives an empty body instead of null.
		page.body = null == response.getEntity() ? "" : EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
		return page;
	}

	/** Signs in through the CAS stand-in as a user would and returns the page it lands on. */
	public Page signIn(String user, String password) throws IOException {
		// The first get is redirected to the CAS login page. Posting the form there redirects back
		// to the application's CAS check, which redirects once more to the page asked for. At any
		// step, a missing Location means the chain stopped, and that page is returned.
		Page page = get(WebApp.BASE + "/pages/home.jsp");
		page = post(page.location, "application/x-www-form-urlencoded", "username=" + user + "&password=" + password);
		if (null == page.location) {
			return page;
		}
		page = get(page.location);
		return null == page.location ? page : get(page.location);
	}

	/** Ends every CAS sign-in of the user, so that the next one is its only session. */
	public static void signOutAll(String user) throws IOException {
		String online = new Browser().get("http://127.0.0.1:8091/cas/dealCache?flag=1").body;
		// Scans the online-user listing for each sign-in of the user and takes its ticket id; each
		// id is then posted back with flag=6.
		Matcher tgt = Pattern.compile("<username>" + user + "</username><loginip>[^<]*</loginip><tgtid>([^<]*)").matcher(online);
		while (tgt.find()) {
			new Browser().post("http://127.0.0.1:8091/cas/dealCache", "application/x-www-form-urlencoded", "flag=6&onLineUserList=" + tgt.group(1));
		}
	}

	public String cookie(String name) {
		List<Cookie> all = cookies.getCookies();
		for (Cookie cookie : all) {
			if (name.equals(cookie.getName())) {
				return cookie.getValue();
			}
		}
		return null;
	}

	public void setCookie(String name, String value, String path) {
		BasicClientCookie cookie = new BasicClientCookie(name, value);
		cookie.setDomain("127.0.0.1");
		cookie.setPath(path);
		cookies.addCookie(cookie);
	}
}
