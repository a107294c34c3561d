/*
 * Stand-in support: the shared database connection and the HTTP plumbing (JSON and form bodies)
 * of the stand-ins of the product's servers (security webapp, CAS, hardware manager, license).
 */
package stubs.servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

abstract class StandInSupport implements HttpHandler {
	static final ObjectMapper JSON = new ObjectMapper().configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	private static final String DB_URL = "jdbc:h2:mem:security;DB_CLOSE_DELAY=-1";

	/** Handles one exchange; the path is the request path without the context. */
	abstract void serve(String path, HttpExchange exchange) throws Exception;

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring(exchange.getHttpContext().getPath().length());
		try {
			serve(path, exchange);
		} catch (Exception e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain", String.valueOf(e));
		} finally {
			exchange.close();
		}
	}

	private static final JdbcTemplate JDBC = new JdbcTemplate(new DriverManagerDataSource(DB_URL, "sa", ""));

	static Connection connect() throws SQLException {
		return JDBC.getDataSource().getConnection();
	}

	/** Rows keyed by column label, in any case. */
	static List<Map<String, Object>> query(String sql, Object... args) {
		return JDBC.queryForList(sql, args);
	}

	static Map<String, Object> first(String sql, Object... args) {
		List<Map<String, Object>> rows = query(sql, args);
		return rows.isEmpty() ? null : rows.get(0);
	}

	static int update(String sql, Object... args) {
		return JDBC.update(sql, args);
	}

	static String body(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
			out.write(buffer, 0, n);
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	/** The named values of a JSON body {"params":{...}}; empty for an empty body. */
	@SuppressWarnings("unchecked")
	static Map<String, String> params(HttpExchange exchange) throws IOException {
		String text = body(exchange);
		Map<String, String> params = new HashMap<String, String>();
		if (!text.trim().isEmpty() && !"null".equals(text.trim())) {
			Map<String, Object> json = JSON.readValue(text, Map.class);
			if (json.get("params") instanceof Map) {
				params.putAll((Map<String, String>) json.get("params"));
			}
		}
		return params;
	}

	/** Query string and form fields. */
	static Map<String, String> form(String query, String body) throws IOException {
		Map<String, String> fields = new HashMap<String, String>();
		for (String text : new String[] {query, body}) {
			if (null == text || text.isEmpty()) {
				continue;
			}
			for (String pair : text.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return fields;
	}

	static void sendJson(HttpExchange exchange, Object body) throws IOException {
		send(exchange, 200, "application/json;charset=UTF-8", JSON.writeValueAsString(body));
	}

	static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	static String text(Object value) {
		return null == value ? "" : String.valueOf(value);
	}
}
