// Stand-in for the app's server (host.example): a JDK-only HTTP server on 127.0.0.1, which the app reaches
// through the JVM's proxy settings (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>). Its data:
// offers.tsv, users.tsv (tab-separated, the first line naming the columns) and the images in ad/.
// Usage: java Server.java <port> <data folder>   (stubs/server/run starts it)
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Server {

	private static List<Map<String, String>> offers, users;
	private static final List<Map<String, String>> claims = new ArrayList<>();
	private static final SecureRandom random = new SecureRandom();

	public static void main(String[] args) throws IOException {
		Path dir = Paths.get(args[1]);
		offers = readTable(dir.resolve("offers.tsv"));
		users = readTable(dir.resolve("users.tsv"));
		HttpServer server = HttpServer.create(
				new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
		server.createContext("/", exchange -> {
			try (exchange) {
				handle(exchange, dir.resolve("ad"));
			}
		});
		server.start();
	}

	private static List<Map<String, String>> readTable(Path file) throws IOException {
		List<String> lines = Files.readAllLines(file, StandardCharsets.UTF_8);
		String[] columns = lines.get(0).split("\t");
		List<Map<String, String>> rows = new ArrayList<>();
		for (String line : lines.subList(1, lines.size())) {
			String[] values = line.split("\t", -1);
			Map<String, String> row = new LinkedHashMap<>();
			for (int i = 0; i < columns.length; i++)
				row.put(columns[i], values[i]);
			rows.add(row);
		}
		return rows;
	}

	private static void handle(HttpExchange exchange, Path images) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (path.startsWith("/upload/ad/")) {
			Path image = images.resolve(Paths.get(path.substring("/upload/ad/".length())).getFileName());
			boolean found = Files.isRegularFile(image);
			send(exchange, found ? 200 : 404, "image/png", found ? Files.readAllBytes(image) : new byte[0]);
			return;
		}
		Map<String, String> params = params(exchange);
		String tag = path.equals("/lockvbill.php") ? params.getOrDefault("tag", "") : "";
		Map<String, String> user = find(users, "people_id", params.get("people_id"));
		if (tag.equals("GetOffers")) {
			List<String> items = new ArrayList<>();
			for (Map<String, String> offer : offers)
				items.add(json(offer));
			sendJson(exchange, 200, "[" + String.join(",", items) + "]");
		} else if (tag.equals("Insert_earnings")) {
			sendJson(exchange, 200, claim(params, user));
		} else if (tag.equals("GetInviteAmount") && user != null) {
			Map<String, String> amounts = new LinkedHashMap<>(user);
			amounts.remove("people_id");
			sendJson(exchange, 200, "{\"user\":" + json(amounts) + "}");
		} else {
			sendJson(exchange, 404, "{\"error\":\"not found\"}");
		}
	}

	// Records a claim of a known offer by a known user under a new click_id and salt_id
	private static synchronized String claim(Map<String, String> params, Map<String, String> user) {
		if (find(offers, "id", params.get("ad_id")) == null || user == null)
			return "{\"success\":0,\"click_id\":\"\",\"salt_id\":\"\",\"message\":\"unknown offer or user\"}";
		Map<String, String> claim = new LinkedHashMap<>(params);
		claim.put("click_id", Integer.toString(claims.size() + 1));
		claim.put("salt_id", Long.toHexString(random.nextLong()));
		claims.add(claim);
		return "{\"success\":1,\"click_id\":\"" + claim.get("click_id") + "\",\"salt_id\":\"" + claim.get("salt_id") + "\"}";
	}

	private static Map<String, String> find(List<Map<String, String>> rows, String column, String value) {
		for (Map<String, String> row : rows)
			if (row.get(column).equals(value))
				return row;
		return null;
	}

	// The query's fields, then those of a form-encoded body
	private static Map<String, String> params(HttpExchange exchange) throws IOException {
		Map<String, String> params = new LinkedHashMap<>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String form : new String[] { exchange.getRequestURI().getRawQuery(), body }) {
			for (String pair : form == null || form.isEmpty() ? new String[0] : form.split("&")) {
				String[] nameValue = pair.split("=", 2);
				params.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
						URLDecoder.decode(nameValue.length > 1 ? nameValue[1] : "", StandardCharsets.UTF_8));
			}
		}
		return params;
	}

	// A JSON object of string members
	private static String json(Map<String, String> fields) {
		List<String> members = new ArrayList<>();
		for (Map.Entry<String, String> field : fields.entrySet())
			members.add(quote(field.getKey()) + ":" + quote(field.getValue()));
		return "{" + String.join(",", members) + "}";
	}

	private static String quote(String text) {
		StringBuilder quoted = new StringBuilder("\"");
		for (char c : text.toCharArray())
			quoted.append(c == '"' || c == '\\' ? "\\" : "").append(c);
		return quoted.append('"').toString();
	}

	private static void sendJson(HttpExchange exchange, int status, String json) throws IOException {
		send(exchange, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		exchange.getResponseBody().write(body);
	}
}
