/*
 * Stand-in for the hardware manager (webapp id "hardware": server list and change-notification
 * registration) and for the license service (webapp id "3", a licence server that grants
 * nothing: it only names the URLs that are not licensed), answered from the stub tables.
 */
package stubs.servers;

import com.sun.net.httpserver.HttpExchange;
import com.welrivex.extern.frm.model.BasicResponse;
import com.welrivex.extern.frm.model.Item;
import com.welrivex.extern.frm.model.MapListResponse;
import java.util.List;
import java.util.Map;

final class PlatformStandIn extends StandInSupport {
	@Override
	void serve(String path, HttpExchange exchange) throws Exception {
		Map<String, String> in = params(exchange);
		String full = exchange.getHttpContext().getPath() + path;
		if ("/hardware/serverconf/server/query".equals(full) && "queryserver".equals(in.get("cmd"))) {
			MapListResponse response = new MapListResponse();
			List<Map<String, Object>> hosts = query("select ip from stub.hw_hosts order by ip");
			for (Map<String, Object> host : hosts) {
				Item item = new Item();
				item.put("IP", text(host.get("ip")));
				response.addItem(item);
			}
			response.setResult(hosts.size());
			sendJson(exchange, response);
		} else if ("/hardware/serverntf/ntf/regiset".equals(full)) {
			update("merge into stub.hw_regs (module_name, after_add, after_rmv) key (module_name) values (?, ?, ?)",
					in.get("module_name"), in.get("afteraddserver"), in.get("afterrmvserver"));
			System.out.println("[stand-in hardware] " + in.get("module_name") + " registered " + in.get("afteraddserver") + " " + in.get("afterrmvserver"));
			sendJson(exchange, new BasicResponse());
		} else if ("/license/unauthorize".equals(full)) {
			StringBuilder urls = new StringBuilder();
			for (Map<String, Object> row : query("select url from stub.unlicensed_urls order by url")) {
				urls.append(urls.length() > 0 ? "," : "").append(row.get("url"));
			}
			BasicResponse response = new BasicResponse();
			response.put("urlArray", urls.toString());
			sendJson(exchange, response);
		} else {
			send(exchange, 404, "text/plain", "no such service: " + full);
		}
	}
}
