/*
 * Stand-in for the app's sync server, which can't be had: a small HTTP server on loopback that answers
 * CloudSync's four POSTs by their "type"/"action" form fields from the files in its data folder
 * (config.json, more_apps.json, white_list.json, black_list.json), encoded with the app's own UrlBase64.
 * An empty or missing file gives an empty answer. GET /<name> serves a file of the data folder (the
 * more-apps icons); "{server}" in a data file stands for this server's address.
 * Start: java -cp <app classes>:<android-all jar> stubs/server/java/stubserver/SyncServer.java [port] [data dir]
 * Then store its address under the SharedPrefs key CloudSync.SERVER_URL ("server_url").
 */
package stubserver;

import com.pritafen.antivirus.util.UrlBase64;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class SyncServer {
    private final HttpServer server;
    private final File dataDir;

    public static void main(String[] args) throws Exception {
        SyncServer server = new SyncServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                new File(args.length > 1 ? args[1] : "stubs/server/data"));
        System.out.println("Sync server at " + server.url());
    }

    public SyncServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body;
        int status = 200;
        if ("GET".equals(exchange.getRequestMethod())) {
            File file = new File(dataDir, new File(exchange.getRequestURI().getPath()).getName());
            body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            status = file.isFile() ? 200 : 404;
        } else {
            Map<String, String> form = parseForm(readAll(exchange.getRequestBody()));
            body = answer(form.get("type") + "/" + form.get("action")).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String answer(String request) throws IOException {
        switch (request) {
            case "get_config/get_config":
                return inData("config.json");
            case "get_ad/get_ad":
                return inData("more_apps.json");
            case "white_list/get":
                return encode("white_list.json");
            case "back_list/get":
                return encode("black_list.json");
            default:
                return "";
        }
    }

    /** Config and more apps come as {"data": encoded file}. */
    private String inData(String name) throws IOException {
        String data = encode(name);
        return data.isEmpty() ? "" : "{\"data\":" + JSONObject.quote(data) + "}";
    }

    private String encode(String name) throws IOException {
        File file = new File(dataDir, name);
        String text = file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim() : "";
        if (text.isEmpty()) {
            return "";
        }
        try {
            return UrlBase64.encode(text.replace("{server}", url()));
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }
}
