/* Part of the stand-in server (see StandInServer); not the real server. */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The part of the stand-in server that answers for the selnenia ad SDK (AdApi): a feature's app
 * groups (selnenia/features.txt), the SDK config (selnenia/config.txt) and a domain detection,
 * which names the host the request reached.
 */
final class SelneniaAdServer {

	static void register(HttpServer server) {
		server.createContext("/adsdk/feature", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				answer(exchange, feature(StandInServer.params(exchange).get("featureId")));
			}
		});
		server.createContext("/adsdk/config", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				StringBuilder json = new StringBuilder();
				for (String line : lines("config.txt")) {
					String[] pair = line.split("=", 2);
					json.append(json.length() == 0 ? "{" : ",").append(quote(pair[0])).append(':').append(quote(pair[1]));
				}
				answer(exchange, json.append('}').toString());
			}
		});
		server.createContext("/adsdk/domain", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				answer(exchange, "{\"type\":" + quote(StandInServer.params(exchange).get("type"))
						+ ",\"domain\":" + quote(exchange.getRequestHeaders().getFirst("Host")) + "}");
			}
		});
	}

	/** Lines "featureId group visible package time" of the asked feature, grouped by group. */
	private static String feature(String featureId) throws IOException {
		Map<String, StringBuilder> groups = new LinkedHashMap<String, StringBuilder>();
		for (String line : lines("features.txt")) {
			String[] f = line.split(" ");
			if (!f[0].equals(featureId)) {
				continue;
			}
			StringBuilder group = groups.get(f[1]);
			if (group == null) {
				group = new StringBuilder("{\"id\":" + f[1] + ",\"visible\":" + f[2] + ",\"apps\":[");
				groups.put(f[1], group);
			} else {
				group.append(',');
			}
			group.append("{\"package\":").append(quote(f[3])).append(",\"time\":").append(quote(f[4])).append('}');
		}
		StringBuilder json = new StringBuilder("{\"groups\":[");
		for (StringBuilder group : groups.values()) {
			json.append(json.charAt(json.length() - 1) == '[' ? "" : ",").append(group).append("]}");
		}
		return json.append("]}").toString();
	}

	private static String[] lines(String name) throws IOException {
		return new String(StandInServer.data("selnenia/" + name), StandardCharsets.UTF_8).trim().split("\n");
	}

	private static String quote(String s) {
		return "\"" + (s == null ? "" : s.replace("\\", "\\\\").replace("\"", "\\\"")) + "\"";
	}

	private static void answer(HttpExchange exchange, String json) throws IOException {
		StandInServer.send(exchange, 200, "application/json;charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
	}
}
