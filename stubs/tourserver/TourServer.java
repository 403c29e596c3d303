/*
 * Stand-in for the tour REST server that the app's api/ApiService calls, which cannot be had
 * here. The JDK's com.sun.net.httpserver with Gson and commons-io, no Android classes. It
 * answers from the files of a data folder (see TourData), read again at every request:
 *   GET  sites/code/{code}          public tours of a site code (JSON array of summaries)
 *   GET  siteAggregate/{tourId}     the whole tour (JSON), or the body NOT_FOUND
 *   GET  siteAggregate/code/{code}  the tours of an account's code (JSON array of summaries)
 *   GET  media/{directory}/{file}   the file's bytes
 *   POST /mobileLogin               form fields email and password; the account's code as the
 *                                   body, or 401 for wrong credentials
 * Run: java tourserver.TourServer <port, 0 for any free port> <data folder>; it prints its base
 * address, which is what the app's settings leogal.api.url, leogal.media.url and leogal.cdn.url
 * take. In-process: start(port, dir).
 */
package tourserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A running server on the loopback address. stop() ends it.
 */
public final class TourServer {

    private final HttpServer server;
    private final ExecutorService executor;
    private final TourData data;

    private TourServer(HttpServer server, ExecutorService executor, File dataDir) {
        this.server = server;
        this.executor = executor;
        this.data = new TourData(dataDir);
    }

    /**
     * Starts serving the data folder on 127.0.0.1 at the port (0: any free port).
     */
    public static TourServer start(int port, File dataDir) throws IOException {
        HttpServer httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ExecutorService executor = Executors.newCachedThreadPool();
        TourServer tourServer = new TourServer(httpServer, executor, dataDir);
        httpServer.createContext("/", tourServer::handle);
        httpServer.setExecutor(executor);
        httpServer.start();
        return tourServer;
    }

    /**
     * The base address, e.g. "http://127.0.0.1:34567/".
     */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: java tourserver.TourServer <port, 0 for any free port> <data folder>");
            System.exit(2);
        }
        TourServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println(server.getUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            route(exchange);
        } catch (RuntimeException | IOException e) {
            send(exchange, 500, "text/plain", bytes(String.valueOf(e)));
        } finally {
            exchange.close();
        }
    }

    private void route(HttpExchange exchange) throws IOException {
        String[] path = segments(exchange.getRequestURI().getRawPath());
        String method = exchange.getRequestMethod();

        if (path.length == 1 && path[0].equals("mobileLogin")) {
            if (!method.equals("POST")) {
                send(exchange, 405, "text/plain", bytes("POST only"));
                return;
            }
            Map<String, String> form = parseForm(IOUtils.toString(exchange.getRequestBody(), StandardCharsets.UTF_8));
            String code = data.login(form.get("email"), form.get("password"));
            if (code == null) {
                send(exchange, 401, "text/plain", bytes("Invalid email or password"));
            } else {
                send(exchange, 200, "text/plain; charset=utf-8", bytes(code));
            }
            return;
        }

        if (!method.equals("GET")) {
            send(exchange, 405, "text/plain", bytes("GET only"));
            return;
        }
        if (path.length == 3 && path[0].equals("sites") && path[1].equals("code")) {
            send(exchange, 200, "application/json; charset=utf-8", bytes(data.publicTours(path[2])));
        } else if (path.length == 3 && path[0].equals("siteAggregate") && path[1].equals("code")) {
            send(exchange, 200, "application/json; charset=utf-8", bytes(data.ownedTours(path[2])));
        } else if (path.length == 2 && path[0].equals("siteAggregate")) {
            // An unknown id is answered with 200 and the body NOT_FOUND, which the app checks for.
            send(exchange, 200, "application/json; charset=utf-8", bytes(data.tour(path[1])));
        } else if (path.length == 3 && path[0].equals("media")) {
            File file = data.media(path[1], path[2]);
            if (file == null) {
                send(exchange, 404, "text/plain", bytes("No such file"));
            } else {
                String type = Files.probeContentType(file.toPath());
                send(exchange, 200, type != null ? type : "application/octet-stream", Files.readAllBytes(file.toPath()));
            }
        } else {
            send(exchange, 404, "text/plain", bytes("Unknown path"));
        }
    }

    /**
     * Splits the raw path at '/' and decodes each part, so an encoded slash stays inside its part.
     */
    private static String[] segments(String rawPath) throws UnsupportedEncodingException {
        String trimmed = rawPath.replaceAll("^/+|/+$", "");
        String[] parts = trimmed.isEmpty() ? new String[0] : trimmed.split("/");
        for (int i = 0; i < parts.length; i++) {
            // In a path '+' is a plus sign, not a space.
            parts[i] = URLDecoder.decode(parts[i].replace("+", "%2B"), "UTF-8");
        }
        return parts;
    }

    private static Map<String, String> parseForm(String body) throws UnsupportedEncodingException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // -1 tells the exchange that no body follows.
        exchange.sendResponseHeaders(status, body.length > 0 ? body.length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
