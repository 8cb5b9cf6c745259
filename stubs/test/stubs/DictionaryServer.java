// Stand-in for the online dictionary, which can't be reached here. GET <address><language>/<word>
// answers with the word's entries from stubs/dictionary/<language>/<word>.json, and 404 with a JSON
// error for a word that it doesn't hold. Start it from the project's folder with
// java stubs/test/stubs/DictionaryServer.java 8080
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public final class DictionaryServer {
    private static final Path WORDS = Path.of("stubs", "dictionary");

    private DictionaryServer() {
    }

    /** Serves on this machine's loopback, on the port given or, for 0, a free one. */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            Path entries = WORDS.resolve(exchange.getRequestURI().getPath().substring(1) + ".json");
            boolean found = Files.isRegularFile(entries);
            byte[] body = found ? Files.readAllBytes(entries)
                    : "{\"title\":\"No Definitions Found\"}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(found ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("Dictionary at http://localhost:" + server.getAddress().getPort() + "/");
    }
}
