package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * STAND-IN for the ad network's server, which is not part of this project and is not rebuilt
 * here. It answers the SDK's requests from the files in a data folder, so that runs and tests have
 * a server on this machine:
 * <pre>
 *   java stubs/AdServer.java PORT DATA_DIR        (PORT 0 takes a free port)
 *   POST /init                 DATA_DIR/init.json
 *   POST /ads  with adtype=N   DATA_DIR/ads-N.json ({"status":404} when there is no such file)
 *   POST /report               {"status":200}
 *   GET  /files/NAME           DATA_DIR/files/NAME (a "Range: bytes=N-" header is honoured)
 * </pre>
 * "{server}" in a JSON file is replaced by this server's address. Every request is printed as one
 * line and kept in getRequests().
 */
public class AdServer {
    private static final Pattern AD_TYPE = Pattern.compile("(?:^|&)adtype=(\\d+)");
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-");

    private final HttpServer server;
    private final File dataDir;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    public AdServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String getAddress() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public List<String> getRequests() {
        return requests;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        String line = exchange.getRequestMethod() + " " + exchange.getRequestURI() + (body.isEmpty() ? "" : " " + body);
        requests.add(line);
        System.out.println("AdServer: " + line);
        try {
            if (path.startsWith("/files/")) {
                sendFile(exchange, new File(dataDir, path.substring(1)));
            } else if (path.equals("/init")) {
                sendJson(exchange, new File(dataDir, "init.json"));
            } else if (path.equals("/ads")) {
                Matcher m = AD_TYPE.matcher(body);
                sendJson(exchange, new File(dataDir, "ads-" + (m.find() ? m.group(1) : "") + ".json"));
            } else if (path.equals("/report")) {
                send(exchange, 200, "{\"status\":200}".getBytes(StandardCharsets.UTF_8), "application/json");
            } else {
                send(exchange, 404, new byte[0], "text/plain");
            }
        } finally {
            exchange.close();
        }
    }

    private void sendJson(HttpExchange exchange, File file) throws IOException {
        String json = file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)
                : "{\"status\":404,\"error\":\"no data\"}";
        json = json.replace("{server}", getAddress());
        send(exchange, 200, json.getBytes(StandardCharsets.UTF_8), "application/json");
    }

    private void sendFile(HttpExchange exchange, File file) throws IOException {
        if (!file.isFile()) {
            send(exchange, 404, new byte[0], "text/plain");
            return;
        }
        byte[] data = Files.readAllBytes(file.toPath());
        String range = exchange.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : RANGE.matcher(range);
        if (m != null && m.find()) {
            int start = Math.min(Integer.parseInt(m.group(1)), data.length);
            byte[] rest = new byte[data.length - start];
            System.arraycopy(data, start, rest, 0, rest.length);
            exchange.getResponseHeaders().set("Content-Range",
                    "bytes " + start + "-" + (data.length - 1) + "/" + data.length);
            send(exchange, 206, rest, "application/octet-stream");
        } else {
            send(exchange, 200, data, "application/octet-stream");
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] data, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(data);
            out.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        File dataDir = new File(args.length > 1 ? args[1] : "stubs/data");
        AdServer server = new AdServer(port, dataDir);
        System.out.println("AdServer (stand-in) on " + server.getAddress() + ", data " + dataDir.getPath()
                + "; init URL for Preferences.ADS_URL: " + server.getAddress() + "/init");
    }
}
