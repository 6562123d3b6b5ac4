/*
 * The replacement server for LightLife (the app's own server cannot be had): a small HTTP server,
 * JDK only, that speaks the app's protocol: form or multipart POSTs of
 * base64 values, answered by an XML document with one <row> of base64 <partN> values. It keeps its
 * state in memory (users and what they send) and reads its catalogue from catalogue.txt beside it.
 * Every endpoint is served under /api; uploads and generated images under /files and /img.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class StubServer {

    /** One endpoint: reads the request, answers the parts of the single row. */
    public interface Endpoint {
        Reply handle(Request request) throws Exception;
    }

    private final HttpServer http;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    public final Store store;
    public final Catalogue catalogue;
    public final Path files;

    private StubServer(int port, Path catalogueFile) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        files = Files.createTempDirectory("lightlife-files");
        catalogue = new Catalogue(catalogueFile, this);
        store = new Store(this);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4));
        Endpoints.register(this);
    }

    /** Starts a server on the loopback address; port 0 takes a free port. */
    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(port, findCatalogue());
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("LightLife replacement server: " + server.apiPath());
    }

    static Path findCatalogue() {
        String given = System.getProperty("lightlife.catalogue");
        if (given != null) {
            return Paths.get(given);
        }
        for (Path dir = Paths.get("").toAbsolutePath(); dir != null; dir = dir.getParent()) {
            Path candidate = dir.resolve("stubs/server/catalogue.txt");
            if (Files.exists(candidate)) {
                return candidate;
            }
        }
        throw new IllegalStateException("stubs/server/catalogue.txt not found");
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** http://127.0.0.1:PORT */
    public String base() {
        return "http://127.0.0.1:" + port();
    }

    /** The value for the app's APP.path. */
    public String apiPath() {
        return base() + "/api";
    }

    public void stop() {
        http.stop(0);
    }

    /** Registers an endpoint under /api, e.g. "/account_panel/login.php". */
    public void route(String path, Endpoint endpoint) {
        endpoints.put("/api" + path, endpoint);
    }

    /** The file the "mails" are appended to (password recovery): -Dlightlife.outbox, else files/outbox.txt. */
    public Path outbox() {
        String given = System.getProperty("lightlife.outbox");
        return given != null ? Paths.get(given) : files.resolve("outbox.txt");
    }

    /** Stores an uploaded file and answers its absolute URL. */
    public String saveFile(String prefix, Request.Upload upload) throws IOException {
        String name = prefix + "-" + System.nanoTime() + ".jpg";
        Files.write(files.resolve(name), upload.bytes);
        return base() + "/files/" + name;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        String type = "text/xml; charset=utf-8";
        int status = 200;
        try {
            Endpoint endpoint = endpoints.get(path);
            if (endpoint != null) {
                Request request = Request.parse(exchange);
                body = endpoint.handle(request).toXml().getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/files/") && !path.contains("..")) {
                body = Files.readAllBytes(files.resolve(path.substring(7)));
                type = "image/jpeg";
            } else if (path.startsWith("/img/")) {
                body = Images.png(path.substring(5));
                type = "image/png";
            } else if (path.startsWith("/social/")) {
                String name = path.substring(8).replace(".html", "");
                body = ("<html><body><h1>LightLife on " + name + "</h1><p>News and tips from LightLife.</p></body></html>")
                        .getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else {
                status = 404;
                body = "not found".getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = "fail".getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    static String b64(String text) {
        return Base64.getEncoder().encodeToString((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
    }
}
