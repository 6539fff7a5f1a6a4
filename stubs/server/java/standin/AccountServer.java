/* Part of the stand-in server (see StandInServer); not the real server. */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * The part of the stand-in server that answers for the game server's accounts: it keeps the users
 * registered with it (name, password, id) and answers register, login, daily sign-in and the
 * avatar image at the path it hands out.
 */
final class AccountServer {

	private static final class User {
		final String id, name, password;

		User(String id, String name, String password) {
			this.id = id;
			this.name = name;
			this.password = password;
		}
	}

	private static final Map<String, User> byName = new HashMap<String, User>();
	private static final Map<String, User> byId = new HashMap<String, User>();

	static void register(HttpServer server) {
		server.createContext("/app/users/signup", AccountServer::signIn);
		server.createContext("/app/test/mobile_login_change", AccountServer::login);
		server.createContext("/app/test/reg", AccountServer::reg);
		server.createContext("/app/avatar/", AccountServer::avatar);
	}

	/**
	 * status 1 for a known user, 3 for no such user; always the server's time, by which the app
	 * itself tells a repeat of the same day.
	 */
	private static synchronized void signIn(HttpExchange exchange) throws IOException {
		Map<String, String> params = StandInServer.params(exchange);
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		User user = byId.get(params.get("id"));
		int status = user == null ? 3 : 1;
		json(exchange, "{\"status\":" + status + ",\"response_time\":\"" + time + "\"}");
	}

	/** status 1 with the user's info, or 2 with a message for an unknown name or a wrong password. */
	private static synchronized void login(HttpExchange exchange) throws IOException {
		Map<String, String> params = StandInServer.params(exchange);
		User user = byName.get(params.get("username"));
		if (user == null || !user.password.equals(params.get("password"))) {
			json(exchange, failure(2, "wrong username or password"));
		} else {
			json(exchange, userInfo(user));
		}
	}

	/** status 1 with the new user's info; 2 with a message for an empty field, 3 for a taken name. */
	private static synchronized void reg(HttpExchange exchange) throws IOException {
		Map<String, String> params = StandInServer.params(exchange);
		String name = params.get("username");
		String password = params.get("password");
		if (name == null || name.isEmpty() || password == null || password.isEmpty()) {
			json(exchange, failure(2, "username and password are required"));
		} else if (byName.containsKey(name)) {
			json(exchange, failure(3, "username " + name + " is taken"));
		} else {
			User user = new User(String.valueOf(1000 + byId.size()), name, password);
			byName.put(name, user);
			byId.put(user.id, user);
			json(exchange, userInfo(user));
		}
	}

	/** A small PNG at /app/avatar/ID.png for a known id. */
	private static synchronized void avatar(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String id = path.substring("/app/avatar/".length()).replace(".png", "");
		if (byId.containsKey(id)) {
			StandInServer.send(exchange, 200, "image/png", StandInServer.data("account/avatar.png"));
		} else {
			StandInServer.send(exchange, 404, "text/plain", "no such avatar".getBytes(StandardCharsets.UTF_8));
		}
	}

	private static String userInfo(User user) {
		return "{\"status\":1,\"userinfo\":[{\"nickname\":" + quote(user.name) + ",\"heading\":\"/app/avatar/"
				+ user.id + ".png\",\"id\":\"" + user.id + "\"}]}";
	}

	private static String failure(int status, String message) {
		return "{\"status\":" + status + ",\"message\":" + quote(message) + "}";
	}

	private static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static void json(HttpExchange exchange, String body) throws IOException {
		StandInServer.send(exchange, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
	}
}
