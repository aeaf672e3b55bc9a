/*
 * Runs a JDK HttpServer on loopback that answers every path from files under stubs/server,
 * relative to the working folder. The constructor binds a free port, builds baseUrl from it and
 * starts serving, so the object can be used at once; stop ends it. Tests read requests and fill
 * broken while the server's own thread handles the calls.
 */
package launcher.mcpe.manager;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Serves the content server's stand-in, stubs/server, on loopback for the tests. The stand-in's
 * own base URL inside its JSON is rewritten to this server's, paths named in {@link #broken}
 * answer 404 with an HTML page, and every requested path is kept in {@link #requests}.
 */
public class StubServer {
    static final String STUB_BASE = "http://127.0.0.1:8765/";

    final String baseUrl;
    final Set<String> broken = new HashSet<>();
    /**
     * Copy-on-write, because the handler adds to it on the server's thread while the test reads
     * it.
     */
    final List<String> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    StubServer() throws IOException {
        // Port 0 lets the system pick a free port, which the next line reads back; backlog 0 takes
        // the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Paths are recorded before the lookup, so paths that answer 404 are listed as well.
            requests.add(path);
            File file = new File("stubs/server", path);
            // Entries in broken must match the raw path with its leading slash, such as
            // /list.json.
            if (!file.isFile() || broken.contains(path)) {
                byte[] page = "<html><body>Not Found</body></html>".getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "text/html");
                exchange.sendResponseHeaders(404, page.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(page);
                }
                return;
            }
            byte[] body = Files.readAllBytes(file.toPath());
            String type = "application/octet-stream";
            if (path.endsWith(".json")) {
                body = new String(body, StandardCharsets.UTF_8).replace(STUB_BASE, baseUrl).getBytes(StandardCharsets.UTF_8);
                type = "application/json";
            } else if (path.endsWith(".zip")) {
                type = "application/zip";
            } else if (path.endsWith(".png")) {
                type = "image/png";
            }
            exchange.getResponseHeaders().set("Content-Type", type);
            // An empty file sends length 0, which this API takes as a chunked body of unknown
            // length.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    void stop() {
        server.stop(0);
    }
}
