/*
 * Runs HttpUtils.sendHttpRequest against a JDK HttpServer that starts once before all tests and
 * stops after them. /echo sends back the Authorization header and the request body it received,
 * and /notJson answers with plain text. /status/N replies with status N and an empty JSON object.
 * Together these let the tests check that the token and body arrive and how 401, 406 and 404 map
 * to messages. They also check that both an unparsable body and a refused connection come back as
 * errorCode 500.
 */
package eu.ixrimex.accessencryptionmgr.tokenServiceClient.utils;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

class HttpUtilsTest {

	private static HttpServer server;
	private static String base;

	@BeforeAll
	static void start() throws Exception {
		// Port 0 lets the system pick a free port, and backlog 0 uses the system default.
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/echo", exchange -> {
			JsonObject answer = new JsonObject();
			answer.addProperty("authorization", exchange.getRequestHeaders().getFirst("Authorization"));
			// Lines are joined with no separator, so a multi-line body would lose its newlines.
			// The single-line JSON sent here survives unchanged.
			answer.addProperty("received", new BufferedReader(new InputStreamReader(exchange.getRequestBody(),
					StandardCharsets.UTF_8)).lines().collect(Collectors.joining()));
			reply(exchange, 200, answer.toString());
		});
		server.createContext("/notJson", exchange -> reply(exchange, 200, "not json"));
		// The path after "/status/" is parsed as the status code, so "/status/406" replies 406. A
		// non-numeric suffix would throw inside the handler.
		server.createContext("/status", exchange -> reply(exchange,
				Integer.parseInt(exchange.getRequestURI().getPath().substring("/status/".length())), "{}"));
		server.start();
		// The URL is built from the port actually bound, not from the 0 that was requested.
		base = "http://localhost:" + server.getAddress().getPort();
	}

	private static void reply(HttpExchange exchange, int status, String body) throws java.io.IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		// The status and exact length must be sent before the body stream is written.
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	@AfterAll
	static void stop() {
		server.stop(0);
	}

	@Test
	void okResponseIsParsedWithTokenAndBodySent() throws Exception {
		JsonObject answer = HttpUtils.sendHttpRequest("the-token", "POST", base + "/echo", "{\"a\":1}");
		assertEquals("the-token", answer.get("authorization").getAsString());
		assertEquals("{\"a\":1}", answer.get("received").getAsString());
		// With a null token the echo sees no Authorization header.
		assertTrue(HttpUtils.sendHttpRequest(null, "GET", base + "/echo", null).get("authorization").isJsonNull());
	}

	@Test
	void errorStatusesGiveErrorCodeAndMessage() throws Exception {
		assertError(HttpUtils.sendHttpRequest("t", "GET", base + "/status/401", null), 401, "user Unauthorized");
		assertError(HttpUtils.sendHttpRequest("t", "GET", base + "/status/406", null), 406, "request not Allow");
		assertError(HttpUtils.sendHttpRequest("t", "GET", base + "/status/404", null), 404, "Not Found");
	}

	@Test
	void exceptionsGiveErrorCode500() throws Exception {
		// "not json" cannot be parsed as JSON, and the test expects that failure to map to
		// errorCode 500 as well.
		assertEquals(500, HttpUtils.sendHttpRequest("t", "GET", base + "/notJson", null).get("errorCode").getAsInt());
		int closedPort;
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		JsonObject refused = HttpUtils.sendHttpRequest("t", "GET", "http://localhost:" + closedPort + "/x", null);
		assertEquals(500, refused.get("errorCode").getAsInt());
	}

	private static void assertError(JsonObject answer, int code, String message) {
		assertEquals(code, answer.get("errorCode").getAsInt());
		assertEquals(message, answer.get("message").getAsString());
	}
}
