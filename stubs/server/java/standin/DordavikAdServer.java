/* Part of the stand-in server (see StandInServer); not the real server. */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * The part of the stand-in server that answers for the dordavik ad SDK: the ad master's
 * authorization, the banner page and the app wall files of authorized pubs, and the SDK's images.
 * It is not that ad server. It keeps the pubs it authorized; the pages and wall files are its data
 * files under dordavik/, the images one solid square each, coloured by their name.
 */
final class DordavikAdServer {

	private static final Set<String> authorized = Collections.synchronizedSet(new HashSet<String>());

	static void register(HttpServer server) {
		server.createContext("/admaster/auth", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				authorize(exchange);
			}
		});
		HttpHandler files = new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				file(exchange);
			}
		};
		server.createContext("/admaster/banner.html", files);
		server.createContext("/appwall/", files);
		server.createContext("/js/appwall.mini.js", files);
		server.createContext("/js/wall.nondata.min.js", files);
		server.createContext("/s/uae/g/09/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				image(exchange);
			}
		});
	}

	/** Authorizes a pub: the SDK's configuration, with the addresses on this server. */
	private static void authorize(HttpExchange exchange) throws IOException {
		String pub = StandInServer.params(exchange).get("pub");
		if (pub == null || pub.isEmpty()) {
			StandInServer.send(exchange, 400, "text/plain", "no pub".getBytes(StandardCharsets.UTF_8));
			return;
		}
		authorized.add(pub);
		String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
		String config = "{\"APP_URI\":\"" + base + "/admaster/banner.html?pub=" + pub + "\""
				+ ",\"APP_WALL_URI\":\"" + base + "/appwall/applist_sdk.html\""
				+ ",\"APP_WALL_DATA_URI\":\"" + base + "/js/appwall.mini.js\""
				+ ",\"APP_WALL_JS_URI\":\"" + base + "/js/wall.nondata.min.js\""
				+ ",\"APP_WALL_CSS_URI\":\"" + base + "/appwall/css/appwall.css\"}";
		StandInServer.send(exchange, 200, "application/json", config.getBytes(StandardCharsets.UTF_8));
	}

	/** A page or wall file, by its name, for an authorized pub only. */
	private static void file(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String name = path.substring(path.lastIndexOf('/') + 1);
		if (!authorized.contains(StandInServer.params(exchange).get("pub"))) {
			StandInServer.send(exchange, 403, "text/plain", "pub not authorized".getBytes(StandardCharsets.UTF_8));
			return;
		}
		byte[] data;
		try {
			data = StandInServer.data("dordavik/" + name);
		} catch (IOException e) {
			StandInServer.send(exchange, 404, "text/plain", name.getBytes(StandardCharsets.UTF_8));
			return;
		}
		String type = name.endsWith(".html") ? "text/html" : name.endsWith(".css") ? "text/css"
				: name.endsWith(".js") ? "application/javascript" : "text/cache-manifest";
		StandInServer.send(exchange, 200, type, data);
	}

	/** An image: a solid square in a colour taken from its name. */
	private static void image(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		int rgb = new Color(path.hashCode() | 0x404040).getRGB();
		for (int y = 0; y < 48; y++) {
			for (int x = 0; x < 48; x++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		StandInServer.send(exchange, 200, "image/png", out.toByteArray());
	}
}
