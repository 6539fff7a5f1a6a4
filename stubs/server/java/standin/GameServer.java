package standin;

import com.sun.net.httpserver.HttpServer;

/** The part of the stand-in server that answers for ... (written with its issue). */
final class GameServer {

	static void register(HttpServer server) {
	}
}
