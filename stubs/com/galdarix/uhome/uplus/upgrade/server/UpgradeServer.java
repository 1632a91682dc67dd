// Stand-in for the maker's upgrade server: listens on 127.0.0.1 (a free port) and offers one app
// version: a version check is answered with {"recommendVersion": {...}}, and the package it names
// can be downloaded from the same server.
package com.galdarix.uhome.uplus.upgrade.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class UpgradeServer {
    /** The setting naming the version the stand-in server offers (the start command's -Dupgrade.offer). */
    public static final String OFFER_PROPERTY = "upgrade.offer";
    private static final Map<String, String> RUNNING = new ConcurrentHashMap<>();

    private UpgradeServer() {
    }

    /** The check URL of a server offering this version; the first call for a version starts it. */
    public static String offering(String version) {
        return RUNNING.computeIfAbsent(version, UpgradeServer::start);
    }

    private static String start(String version) {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            byte[] apk = ("package of version " + version).getBytes(StandardCharsets.UTF_8);
            StringBuilder sha = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(apk)) {
                sha.append(String.format("%02x", b));
            }
            JSONObject offer = new JSONObject().put("appVersion", version).put("resUrl", base + "/app.apk")
                    .put("description", "Version " + version + " is ready").put("size", apk.length)
                    .put("sha256", sha.toString());
            byte[] check = new JSONObject().put("recommendVersion", offer).toString().getBytes(StandardCharsets.UTF_8);
            server.createContext("/check", exchange -> reply(exchange, "application/json", check));
            server.createContext("/app.apk", exchange -> reply(exchange, "application/octet-stream", apk));
            server.setExecutor(null);
            server.start();
            return base + "/check";
        } catch (Exception e) {
            throw new IllegalStateException("cannot start the upgrade server", e);
        }
    }

    private static void reply(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
