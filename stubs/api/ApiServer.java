/*
 * Imitates the backend as an in-memory JSON store over HTTP on 127.0.0.1. handle is synchronized
 * so the two maps stay consistent, and trailing slashes are stripped so "/a/" and "/a" share
 * entries.
 */
package api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for the backend API and the account server, which can't be had here: a JSON document
 * store in memory. PUT stores the body at the path and returns it; POST appends the body to the
 * list at the path and returns it; GET returns what PUT stored, else the list, else 404.
 */
public class ApiServer implements HttpHandler {
	private final HashMap<String, String> documents = new HashMap<String, String>();
	private final HashMap<String, List<String>> lists = new HashMap<String, List<String>>();

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]));
	}

	/**
	 * Serves a new store on the port of this machine (0: any free one).
	 */
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new ApiServer());
		server.start();
		return server;
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().replaceAll("/+$", "");
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String reply = null;
		if (exchange.getRequestMethod().equals("PUT")) {
			documents.put(path, body);
			reply = body;
		} else if (exchange.getRequestMethod().equals("POST")) {
			if (!lists.containsKey(path)) {
				lists.put(path, new ArrayList<String>());
			}
			lists.get(path).add(body);
			reply = body;
		} else if (documents.containsKey(path)) {
			reply = documents.get(path);
		} else if (lists.containsKey(path)) {
			reply = "[" + String.join(",", lists.get(path)) + "]";
		}
		byte[] bytes = reply == null ? new byte[0] : reply.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(reply == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
