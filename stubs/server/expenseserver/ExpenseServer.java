// Stand-in for the expense service the app talks to (its real server can't be had): the HTTP
// side. Every request is a POST with a JSON object body to /<service>/<path>, where <service> is
// "expense" (live) or "expense-Test" (test); the two hold separate data, seeded from data.json.
// The reply is HTTP 200 with a JSON object (404 for an unknown path, 500 on an internal error).
package expenseserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class ExpenseServer {
    public static final int DEFAULT_PORT = 18765;
    public static final Path DEFAULT_DATA = Path.of("stubs", "server", "data.json");

    private final HttpServer http;
    /** Keyed by the lower-case service name. */
    private final Map<String, ExpenseService> services = new HashMap<>();

    private ExpenseServer(int port, Path data) throws IOException {
        JsonObject all = JsonParser.parseString(Files.readString(data, StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject catalog = all.getAsJsonObject("catalog");
        services.put("expense", new ExpenseService(catalog, all.getAsJsonObject("live")));
        services.put("expense-test", new ExpenseService(catalog, all.getAsJsonObject("test")));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the service on localhost with the seed data in stubs/server/data.json (port 0: any free port). */
    public static ExpenseServer start(int port) {
        return start(port, DEFAULT_DATA);
    }

    public static ExpenseServer start(int port, Path data) {
        try {
            return new ExpenseServer(port, data);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Arguments: [port] [data file]. */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        ExpenseServer server = start(port, args.length > 1 ? Path.of(args[1]) : DEFAULT_DATA);
        System.out.println("Expense service stand-in on http://localhost:" + server.port() + "/expense (test service: /expense-Test)");
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String[] parts = exchange.getRequestURI().getPath().split("/", 3);
            ExpenseService service = parts.length == 3 ? services.get(parts[1].toLowerCase(Locale.ROOT)) : null;
            if (service == null) {
                send(exchange, 404, "{}");
                return;
            }
            if (!exchange.getRequestMethod().equalsIgnoreCase("POST")) {
                send(exchange, 405, "{}");
                return;
            }
            JsonObject request;
            try {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                JsonElement parsed = body.isBlank() ? new JsonObject() : JsonParser.parseString(body);
                request = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
            } catch (JsonParseException e) {
                send(exchange, 400, "{}");
                return;
            }
            JsonObject reply;
            try {
                reply = service.handle(parts[2], request);
            } catch (RuntimeException e) {
                e.printStackTrace();
                send(exchange, 500, "{}");
                return;
            }
            send(exchange, reply == null ? 404 : 200, reply == null ? "{}" : reply.toString());
        }
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
