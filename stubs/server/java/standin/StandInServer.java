/*
 * Stand-in for the servers this app talks to: the game's server (goods, packages, recommend list,
 * sign-in, login, register, avatar) and the two ad SDKs' servers. It is not those servers: it is
 * a small JDK HTTP server on 127.0.0.1 that keeps what it is told and computes its answers from
 * the request and from its data files beside it. Tests and the start use it.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class StandInServer {

	/**
	 * The running server's address, kept JVM-wide: Robolectric loads this class once per sandbox,
	 * and every sandbox is to use the one server.
	 */
	private static final String RUNNING = "standin.url";

	private static StandInServer running;

	private final String url;

	private StandInServer(String url) {
		this.url = url;
	}

	/** Starts the server once and points each part's setting at it. */
	public static synchronized StandInServer start() throws IOException {
		if (running == null) {
			String url = System.getProperty(RUNNING);
			if (url == null) {
				HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
				GameServer.register(server);
				AccountServer.register(server);
				DordavikAdServer.register(server);
				SelneniaAdServer.register(server);
				server.start();
				url = "http://127.0.0.1:" + server.getAddress().getPort();
				System.setProperty(RUNNING, url);
			}
			running = new StandInServer(url);
			System.setProperty("lolita.server", url);
			System.setProperty("dordavik.server", url);
			System.setProperty("selnenia.server", url);
		}
		return running;
	}

	public String url() {
		return url;
	}

	static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	/** The query's and a form body's fields. */
	static Map<String, String> params(HttpExchange exchange) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		String query = exchange.getRequestURI().getRawQuery();
		String body = new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8);
		for (String part : ((query == null ? "" : query) + "&" + body).split("&")) {
			int eq = part.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(part.substring(0, eq), "UTF-8"),
						URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
			}
		}
		return params;
	}

	static byte[] data(String name) throws IOException {
		InputStream in = StandInServer.class.getResourceAsStream(name);
		if (in == null) {
			throw new IOException("no data file " + name);
		}
		try {
			return read(in);
		} finally {
			in.close();
		}
	}

	static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
