/* Part of the stand-in server (see StandInServer); not the real server. */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The part of the stand-in server that answers for the game's server: the goods list, each goods'
 * package as a zip, the recommend list and its icons. Its data files sit in game/: goods.txt (the
 * goods and the clips of each package), list.xml (the recommend list) and icon/N.png.
 */
final class GameServer {

	static void register(HttpServer server) {
		server.createContext("/gamedata/api/package", GameServer::goodsList);
		server.createContext("/gamedata/api/download", GameServer::download);
		server.createContext("/gamedata/src/xml/list_example.xml", GameServer::recommendList);
		server.createContext("/gamedata/icon/", GameServer::icon);
	}

	/** The lines of goods.txt: id, name, price, then the clips of its package, each "name,size". */
	private static String[][] goods() throws IOException {
		return Arrays.stream(new String(StandInServer.data("game/goods.txt"), StandardCharsets.UTF_8).split("\n"))
				.filter(line -> !line.isBlank() && !line.startsWith("#"))
				.map(line -> line.trim().split(" +"))
				.toArray(String[][]::new);
	}

	/** Whether the request carries the app's signature: md5 of "gamedata", timestamp and nonce, sorted and joined. */
	private static boolean signed(Map<String, String> params) throws IOException {
		String[] parts = {"gamedata", params.get("timestamp"), params.get("nonce")};
		if (parts[1] == null || parts[2] == null) {
			return false;
		}
		Arrays.sort(parts);
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(String.join("", parts).getBytes(StandardCharsets.US_ASCII));
			return String.format("%032x", new BigInteger(1, md5)).equals(params.get("signature"));
		} catch (NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
	}

	private static void refuse(HttpExchange exchange, int status, String why) throws IOException {
		StandInServer.send(exchange, status, "text/plain", why.getBytes(StandardCharsets.UTF_8));
	}

	/** {"goods":[{"id","name","price"}]} */
	private static void goodsList(HttpExchange exchange) throws IOException {
		if (!signed(StandInServer.params(exchange))) {
			refuse(exchange, 403, "wrong signature");
			return;
		}
		StringBuilder json = new StringBuilder();
		for (String[] goods : goods()) {
			json.append(json.length() == 0 ? "" : ",").append("{\"id\":").append(goods[0]).append(",\"name\":\"")
					.append(goods[1]).append("\",\"price\":").append(goods[2]).append('}');
		}
		StandInServer.send(exchange, 200, "application/json",
				("{\"goods\":[" + json + "]}").getBytes(StandardCharsets.UTF_8));
	}

	/** Goods goodsID's package: a zip with an entry "name,size" of size bytes for each clip. */
	private static void download(HttpExchange exchange) throws IOException {
		Map<String, String> params = StandInServer.params(exchange);
		if (!signed(params)) {
			refuse(exchange, 403, "wrong signature");
			return;
		}
		for (String[] goods : goods()) {
			if (goods[0].equals(params.get("goodsID"))) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				ZipOutputStream zip = new ZipOutputStream(out);
				for (String clip : Arrays.copyOfRange(goods, 3, goods.length)) {
					zip.putNextEntry(new ZipEntry(clip));
					zip.write(new byte[Integer.parseInt(clip.substring(clip.lastIndexOf(',') + 1))]);
					zip.closeEntry();
				}
				zip.close();
				StandInServer.send(exchange, 200, "application/zip", out.toByteArray());
				return;
			}
		}
		refuse(exchange, 404, "no goods " + params.get("goodsID"));
	}

	/** list.xml in GB2312, its addresses pointing back at this server. */
	private static void recommendList(HttpExchange exchange) throws IOException {
		String server = "http://" + exchange.getRequestHeaders().getFirst("Host");
		String xml = new String(StandInServer.data("game/list.xml"), StandardCharsets.UTF_8).replace("${server}", server);
		StandInServer.send(exchange, 200, "text/xml; charset=GB2312", xml.getBytes("GB2312"));
	}

	private static void icon(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring("/gamedata/icon/".length());
		if (!name.matches("\\d+\\.png")) {
			refuse(exchange, 404, "no icon " + name);
			return;
		}
		byte[] png;
		try {
			png = StandInServer.data("game/icon/" + name);
		} catch (IOException e) {
			refuse(exchange, 404, "no icon " + name);
			return;
		}
		StandInServer.send(exchange, 200, "image/png", png);
	}
}
