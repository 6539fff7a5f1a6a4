package standin;

import com.sun.net.httpserver.HttpServer;

/** The part of the stand-in server that answers for the game server's accounts: sign-in, login, register, avatar (written with its issue). */
final class AccountServer {

	static void register(HttpServer server) {
	}
}
