// Stand-in for the app's backend, http://wallpaper-host.example/anime/, which can't be had here.
// It serves the files of a folder under /anime/ (upload/<file>, upload/thumbs/<file>) and counts
// views and downloads at /anime/api/api.php?action=view_count|download_count&id=<image_id>.
// It answers requests sent to it as an HTTP proxy (absolute URIs): useAsProxy() points this JVM's
// plain-http traffic at it, so the app's backend address stays as the code writes it.
package wallpaperhost;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Starts on a loopback port that the OS picks, and answers at once. An api.php call bumps the
 * tally before replying, so a first view_count for an id returns 1 for views and 0 for downloads.
 * Any other action gets 400 with an empty result. Other paths are read from the root folder, with
 * a per-path tally, or get a plain-text 404.
 */
public class WallpaperBackend {

    private final File root;
    private final HttpServer server;
    // "<action> <id>" -> count, and file path -> times served
    private final Map<String, Integer> counts = new ConcurrentHashMap<>();
    private final Map<String, Integer> served = new ConcurrentHashMap<>();

    public WallpaperBackend(File root) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/anime/", this::handle);
        server.start();
    }

    public void useAsProxy() {
        System.setProperty("http.proxyHost", InetAddress.getLoopbackAddress().getHostAddress());
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    public void stop() {
        server.stop(0);
    }

    public int count(String action, String id) {
        return counts.getOrDefault(action + " " + id, 0);
    }

    public int served(String path) {
        return served.getOrDefault(path, 0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String path = uri.getPath().substring("/anime/".length());
        File file = new File(root, path);
        int status = 200;
        String type = "application/json";
        byte[] body;
        if (path.equals("api/api.php")) {
            Map<String, String> query = new HashMap<>();
            for (String pair : String.valueOf(uri.getQuery()).split("&")) {
                String[] keyValue = pair.split("=", 2);
                query.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
            }
            String action = query.getOrDefault("action", "");
            String id = query.getOrDefault("id", "");
            if (action.equals("view_count") || action.equals("download_count")) {
                counts.merge(action + " " + id, 1, Integer::sum);
                body = ("{\"result\":[{\"id\":\"" + id + "\",\"view_count\":" + count("view_count", id)
                        + ",\"download_count\":" + count("download_count", id) + "}]}").getBytes(StandardCharsets.UTF_8);
            } else {
                status = 400;
                body = "{\"result\":[]}".getBytes(StandardCharsets.UTF_8);
            }
        } else if (file.isFile()) {
            served.merge(path, 1, Integer::sum);
            type = Objects.requireNonNullElse(URLConnection.guessContentTypeFromName(path), "application/octet-stream");
            body = Files.readAllBytes(file.toPath());
        } else {
            status = 404;
            type = "text/plain";
            body = "not found".getBytes(StandardCharsets.UTF_8);
        }
        System.out.println("wallpaper-host: " + exchange.getRequestMethod() + " " + uri + " -> " + status);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream output = exchange.getResponseBody()) {
            output.write(body);
        }
    }

}
