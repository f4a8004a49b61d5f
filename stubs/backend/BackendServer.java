// Stand-in for the conference backend, which can't be reached here: a small HTTP server on a
// loopback port that answers RemoteApi's requests from a data folder.
//   GET  .../APIV5.ashx?file=NAME&mobilehash=H   NAME.json ("files.json" for an empty NAME);
//        401 unless attendees/H.json exists, 404 for a missing file; file=splash and
//        file=splashList need no mobilehash
//   GET  .../attendee.ashx?signhash=S             attendees/S.json, 401 when there is none
//   POST anything                                 200 "{}", path and query appended to posts.log
// Run: java backend.BackendServer FOLDER [PORT]
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.Map;

public final class BackendServer {
    private final Path folder;
    private final HttpServer server;

    private BackendServer(Path folder, int port) throws IOException {
        this.folder = folder;
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Serves the folder on the port (0: a free one). */
    public static BackendServer start(Path folder, int port) throws IOException {
        return new BackendServer(folder, port);
    }

    /** The root to give the app's remote.api.url setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        BackendServer backend = start(Paths.get(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("Backend on " + backend.url());
    }

    private void handle(HttpExchange exchange) throws IOException {
        // Replying before the whole body is read can reset the connection of a large upload.
        exchange.getRequestBody().transferTo(OutputStream.nullOutputStream());
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        Map<String, String> params = new HashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] parts = pair.split("=", 2);
            params.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        String name = path.substring(path.lastIndexOf('/') + 1).toLowerCase();
        if (exchange.getRequestMethod().equals("POST")) {
            Files.writeString(folder.resolve("posts.log"), path + (query == null ? "" : "?" + query) + "\n",
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            reply(exchange, 200, "{}");
        } else if (name.equals("apiv5.ashx")) {
            String file = params.getOrDefault("file", "");
            if (!file.equals("splash") && !file.equals("splashList") && attendee(params.get("mobilehash")) == null) {
                reply(exchange, 401, "");
            } else {
                answerFile(exchange, file.isEmpty() ? "files" : file);
            }
        } else if (name.equals("attendee.ashx")) {
            Path attendee = attendee(params.get("signhash"));
            if (attendee == null) {
                reply(exchange, 401, "");
            } else {
                reply(exchange, 200, Files.readString(attendee));
            }
        } else {
            reply(exchange, 404, "");
        }
    }

    /** The attendee's file, or null when the hash names none. */
    private Path attendee(String hash) {
        if (hash == null || !hash.matches("[A-Za-z0-9_-]+")) {
            return null;
        }
        Path file = folder.resolve("attendees").resolve(hash + ".json");
        return Files.isRegularFile(file) ? file : null;
    }

    private void answerFile(HttpExchange exchange, String file) throws IOException {
        Path json = folder.resolve(file + ".json");
        if (file.matches("[A-Za-z0-9_-]+") && Files.isRegularFile(json)) {
            reply(exchange, 200, Files.readString(json));
        } else {
            reply(exchange, 404, "");
        }
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
