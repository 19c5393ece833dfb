// Stand-in for the two outside servers that the app calls, both HTTPS on 127.0.0.1 under the name
// app-backend.example: the router-defaults backend on port 443, whose vendors and models come from
// routers.tsv, and the house-ads server on port 1337, whose ads come from ads.tsv and icons from
// icons/. Run by run.sh: java Server.java <this folder> <PKCS12 keystore, password changeit>.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Server {

    static Path dir;

    public static void main(String[] args) throws Exception {
        dir = Path.of(args[0]);
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Path.of(args[1]))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);

        start(ssl, 443, "/router/Get_router_defaults.php", Server::routerDefaults);
        start(ssl, 1337, "/getAds", Server::ads).createContext("/icons/", Server::icon);
    }

    static HttpsServer start(SSLContext ssl, int port, String path, HttpHandler handler) throws IOException {
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext(path, handler);
        server.start();
        return server;
    }

    /** GET ?key=get_vendors: the vendor names; ?key=get_models&vendor=V: the models of V. */
    static void routerDefaults(HttpExchange exchange) throws IOException {
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        StringJoiner out = new StringJoiner(",", "[", "]");
        List<String[]> rows = rows("routers.tsv");
        if ("get_vendors".equals(query.get("key"))) {
            Set<String> vendors = new LinkedHashSet<>();
            for (String[] row : rows) {
                vendors.add(row[0]);
            }
            for (String vendor : vendors) {
                out.add(quote(vendor));
            }
        } else if ("get_models".equals(query.get("key"))) {
            for (String[] row : rows) {
                if (row[0].equals(query.get("vendor"))) {
                    out.add(object(new String[]{"name", "protocol", "user", "password"}, row, 1));
                }
            }
        } else {
            send(exchange, 400, "text/plain", "unknown key".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, "application/json", out.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** POST form userId, type: the ads of that type ("0" applications, "1" games), else all. */
    static void ads(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            send(exchange, 405, "text/plain", "POST only".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).get("type");
        boolean all = !"0".equals(type) && !"1".equals(type);
        StringJoiner out = new StringJoiner(",", "[", "]");
        for (String[] row : rows("ads.tsv")) {
            if (all || row[4].equals(type)) {
                out.add(object(new String[]{"name", "iconName", "packageName", "description", "type", "theme"}, row, 0));
            }
        }
        send(exchange, 200, "application/json", out.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** GET /icons/<name>: that PNG from icons/. */
    static void icon(HttpExchange exchange) throws IOException {
        Path icons = dir.resolve("icons");
        Path file = icons.resolve(exchange.getRequestURI().getPath().substring("/icons/".length())).normalize();
        if (!file.startsWith(icons) || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", "no such icon".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, "image/png", Files.readAllBytes(file));
    }

    /** Name-value pairs of a query or a form body; empty pairs are skipped. */
    static Map<String, String> form(String encoded) {
        Map<String, String> values = new HashMap<>();
        if (encoded != null) {
            for (String pair : encoded.split("&")) {
                if (!pair.isEmpty()) {
                    String[] nameValue = pair.split("=", 2);
                    values.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                            nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
                }
            }
        }
        return values;
    }

    /** The tab-separated rows of a data file, read anew for each request. */
    static List<String[]> rows(String file) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(dir.resolve(file), StandardCharsets.UTF_8)) {
            if (!line.isEmpty()) {
                rows.add(line.split("\t", -1));
            }
        }
        return rows;
    }

    static String object(String[] names, String[] row, int from) {
        StringJoiner out = new StringJoiner(",", "{", "}");
        for (int i = 0; i < names.length; i++) {
            out.add(quote(names[i]) + ":" + quote(row[from + i]));
        }
        return out.toString();
    }

    static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
