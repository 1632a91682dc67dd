// Stand-in for the VR SDK's API gateway and for the CDN of its pages, on 127.0.0.1 (a free port). It answers a signed
// GET sdk/startup/cold.json (Authorization = Base64 "appId:signature:time") with the start-up config: data.http.core
// is its own address, data.websocket.endpoint the telemetry socket it was given; an unsigned one gets 401. Other
// paths are the files of its folder (speedtest: 64 KB for the socket's speed test). Prints what it receives and
// answers. Run alone (with a TelemetrySocketServer; prints both URLs): java -cp target/classes com.cydetec.common.vr.backend.VrApiServer [folder]
package com.cydetec.common.vr.backend;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VrApiServer implements AutoCloseable {
    public static final String DEFAULT_WS_CONFIG = "{\"ping_interval\":5,\"app_ws_life_cycle\":30,"
            + "\"voice_rate_enable\":true,\"voice_volume_enable\":true,\"voice_volume_interval\":2}";

    private final HttpServer server;
    private final File folder;
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final List<Headers> headers = new CopyOnWriteArrayList<>();
    private volatile String socketUrl;

    /** Serves the files of folder (none when null) beside the config. */
    public VrApiServer(File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The value for the "vr.api" setting. */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The telemetry socket the config names. */
    public VrApiServer setSocketUrl(String socketUrl) {
        this.socketUrl = socketUrl;
        return this;
    }

    /** Each request line received ("GET /sdk/startup/cold.json?..."), and its headers at the same index. */
    public List<String> getRequests() {
        return requests;
    }

    public List<Headers> getHeaders() {
        return headers;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String line = exchange.getRequestMethod() + " " + exchange.getRequestURI();
        Headers h = exchange.getRequestHeaders();
        requests.add(line);
        headers.add(h);
        System.out.println("[vr-api] <- " + line + " | User-Agent: " + h.getFirst("User-Agent")
                + " | Authorization: " + h.getFirst("Authorization") + " | App-Id: " + h.getFirst("App-Id"));
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/sdk/startup/cold.json")) {
            if (!signed(h.getFirst("Authorization"))) {
                answer(exchange, 401, "application/json", "{\"code\":401,\"message\":\"request not signed\"}");
            } else {
                answer(exchange, 200, "application/json", "{\"code\":0,\"message\":\"success\",\"data\":{\"http\":{\"core\":\""
                        + getUrl() + "\"},\"websocket\":{\"endpoint\":" + (socketUrl == null ? "null" : "\"" + socketUrl + "\"") + "}}}");
            }
            return;
        }
        if (path.equals("/speedtest")) {
            answer(exchange, 200, "application/octet-stream", new byte[64 * 1024]);
            return;
        }
        File file = folder == null ? null : new File(folder, path.substring(1));
        if (file == null || !file.isFile() || !file.getCanonicalPath().startsWith(folder.getCanonicalPath())) {
            answer(exchange, 404, "text/plain", "not found");
            return;
        }
        String type = URLConnection.guessContentTypeFromName(file.getName());
        answer(exchange, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file.toPath()));
    }

    private static boolean signed(String authorization) {
        try {
            String[] parts = new String(Base64.getDecoder().decode(authorization), StandardCharsets.UTF_8).split(":", -1);
            return parts.length == 3 && !parts[0].isEmpty() && !parts[1].isEmpty() && parts[2].matches("\\d+");
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static void answer(HttpExchange exchange, int code, String type, String body) throws IOException {
        System.out.println("[vr-api] -> " + code + " " + body);
        answer(exchange, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void answer(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        if (!type.equals("application/json") && !type.equals("text/plain")) {
            System.out.println("[vr-api] -> " + code + " " + type + ", " + body.length + " bytes");
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }

    /**
     * Starts this server on folder and a TelemetrySocketServer it names, whose speed test is this server's. The socket's
     * ws_config is the file the setting vr.ws_config names, else the folder's ws_config.json, else DEFAULT_WS_CONFIG.
     */
    public static VrApiServer startWithSocket(File folder) throws IOException {
        VrApiServer api = new VrApiServer(folder);
        File config = new File(System.getProperty("vr.ws_config", new File(folder, "ws_config.json").getPath()));
        String wsConfig = config.isFile() ? new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8).trim() : DEFAULT_WS_CONFIG;
        TelemetrySocketServer socket = new TelemetrySocketServer(wsConfig.replace("}",
                ",\"cdn_file_link\":\"" + api.getUrl() + "speedtest\"}"));
        System.out.println("vr api (setting vr.api): " + api.getUrl() + "; telemetry socket: " + socket.getUrl());
        return api.setSocketUrl(socket.getUrl());
    }

    public static void main(String[] args) throws Exception {
        startWithSocket(args.length > 0 ? new File(args[0]) : null);
        Thread.currentThread().join();
    }
}
