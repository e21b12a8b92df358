/*
 * Stand-in for the news API (/v1/articles?source=...&apiKey=...), which can't be had here.
 * It serves the articles of each source from SOURCE.json (a JSON array of articles) in the
 * folder it is given, in the API's shape, with the API's error shape for a missing apiKey or
 * an unknown source. Any other path serves the file of that name from the same folder.
 */
package newsapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class NewsApiServer {
    private final HttpServer server;
    private final File folder;

    /** Starts serving folder on 127.0.0.1; port 0 takes a free one. */
    public NewsApiServer(File folder, int port) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** What the app's news.api.base setting takes. */
    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!path.equals("/v1/articles")) {
            File file = new File(folder, path);
            if (file.isFile()) {
                send(exchange, 200, Files.readAllBytes(file.toPath()));
            } else {
                send(exchange, 404, new byte[0]);
            }
            return;
        }
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String source = query.get("source");
        File articles = new File(folder, source + ".json");
        if (query.get("apiKey") == null || query.get("apiKey").isEmpty()) {
            sendJson(exchange, 401, error("apiKeyMissing", "Your API key is missing."));
        } else if (source == null || source.contains("/") || !articles.isFile()) {
            sendJson(exchange, 400, error("sourceDoesntExist", "The news source you've entered doesn't exist."));
        } else {
            sendJson(exchange, 200, "{\"status\":\"ok\",\"source\":\"" + source + "\",\"articles\":"
                    + new String(Files.readAllBytes(articles.toPath()), StandardCharsets.UTF_8) + "}");
        }
    }

    private static String error(String code, String message) {
        return "{\"status\":\"error\",\"code\":\"" + code + "\",\"message\":\"" + message + "\"}";
    }

    private static void sendJson(HttpExchange exchange, int status, String body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(exchange, status, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
