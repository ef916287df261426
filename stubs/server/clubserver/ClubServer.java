package clubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * STAND-IN for the club's web server, on this machine at the port that the app's url_* strings
 * name. GET serves the files under stubs/data: the feeds (feeds/*.json, each a JSON object whose
 * "data" array holds what the app's fetchers read), the slide images and the club's pages.
 * POST /push/join and /push/leave, with the query app, platform and registrationId, are the push
 * registrar: join records a registration and leave removes it, each answering 200; a request
 * without app or registrationId gets 400, and a leave of an id that is not registered gets 404.
 *
 * Run by hand: java stubs/server/clubserver/ClubServer.java (from the project folder).
 */
public class ClubServer {

    public static final int PORT = 18085;

    private static HttpServer sServer;
    private static final Set<String> sRegistrations = new HashSet<>();

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("Club server stand-in on http://localhost:" + PORT + "/");
    }

    /** Starts the server unless it is already running. */
    public static synchronized void start() throws IOException {
        if (sServer != null) {
            return;
        }
        Path data = Paths.get("stubs", "data").toAbsolutePath();
        sServer = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
        sServer.createContext("/push/", ClubServer::registrar);
        sServer.createContext("/", exchange -> serveFile(exchange, data));
        sServer.start();
    }

    public static synchronized void stop() {
        if (sServer != null) {
            sServer.stop(0);
            sServer = null;
        }
    }

    public static synchronized boolean isRegistered(String registrationId) {
        for (String registration : sRegistrations) {
            if (registration.endsWith("|" + registrationId)) {
                return true;
            }
        }
        return false;
    }

    private static void serveFile(HttpExchange exchange, Path data) throws IOException {
        Path file = data.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
        if (!"GET".equals(exchange.getRequestMethod()) || !file.startsWith(data) || !Files.isRegularFile(file)) {
            reply(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = file.getFileName().toString();
        String type = name.endsWith(".json") ? "application/json"
                : name.endsWith(".png") ? "image/png" : "text/html; charset=utf-8";
        reply(exchange, 200, type, Files.readAllBytes(file));
    }

    private static void registrar(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String app = query.get("app");
        String id = query.get("registrationId");
        int status;
        if (!"POST".equals(exchange.getRequestMethod())) {
            status = 405;
        } else if (app == null || app.isEmpty() || id == null || id.isEmpty()) {
            status = 400;
        } else {
            String registration = app + "|" + query.get("platform") + "|" + id;
            synchronized (ClubServer.class) {
                if (path.equals("/push/join")) {
                    sRegistrations.add(registration);
                    status = 200;
                } else if (path.equals("/push/leave")) {
                    status = sRegistrations.remove(registration) ? 200 : 404;
                } else {
                    status = 404;
                }
            }
        }
        reply(exchange, status, "text/plain", String.valueOf(status).getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
