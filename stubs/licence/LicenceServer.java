/*
 * Stand-in for the GPRS lock's licence server (u2.aspx on games.example), which can't be had: it
 * refuses every request for u2.aspx, whatever the user id, with HTTP 403 and a short text, and
 * logs each request with its id. Start: java stubs/licence/LicenceServer.java [port] (default 8079)
 */
package licence;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

public class LicenceServer {

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8079;
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/u2.aspx", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				System.out.println("licence: refused " + exchange.getRequestURI());
				byte[] body = "licence refused".getBytes("UTF-8");
				exchange.sendResponseHeaders(403, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		System.out.println("licence: listening on 127.0.0.1:" + port);
	}

}
