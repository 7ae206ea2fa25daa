// A plain stand-in for the token service (a sign-in server that can't be had here), JDK only.
// It does none of the service's work: a request without an Authorization header to any path
// other than /registration and /login gets 401; any other request gets 200 with the JSON object
// it was sent echoed back ({} when it had no body).
// Run: java stubs/TokenService.java PORT   (listens on localhost until stopped)

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class TokenService {

	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(args[0]);
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", TokenService::handle);
		server.start();
		System.out.println("Token service stand-in on http://localhost:" + port);
	}

	private static void handle(HttpExchange exchange) throws java.io.IOException {
		String path = exchange.getRequestURI().getPath();
		boolean open = path.equals("/registration") || path.equals("/login");
		if (!open && exchange.getRequestHeaders().getFirst("Authorization") == null) {
			exchange.sendResponseHeaders(401, -1);
			exchange.close();
			return;
		}
		byte[] body;
		try (InputStream in = exchange.getRequestBody()) {
			body = in.readAllBytes();
		}
		byte[] answer = body.length == 0 ? "{}".getBytes(StandardCharsets.UTF_8) : body;
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, answer.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(answer);
		}
	}
}
