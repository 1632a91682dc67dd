// Stand-in for the maker's privacy server: on 127.0.0.1 (a free port) it keeps the agreements uploaded to
// privacy/agreement/upload and answers privacy/agreement/newest with the policy it was given, until that client
// has agreed at or after the time the policy was published here. Run alone: java ... PrivacyServer policy.json
package com.galdarix.uhome.upprivacy.server;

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
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds agreements by regex: each brace-free {...} in an upload body counts as one, and when it
 * has both clientId and agreeTimeStamp, the highest time per client is kept. The publish time is
 * the construction time. A newest request without clientId is looked up under the key "null".
 * Every answer is a 200 retCode 00000 envelope whose data is the policy or literal null.
 */
public class PrivacyServer implements AutoCloseable {
    private static final Pattern AGREEMENT = Pattern.compile("\\{[^{}]*\\}");
    private static final Pattern CLIENT_ID = Pattern.compile("\"clientId\"\\s*:\\s*\"([^\"]*)\"");
    private static final Pattern TIME_STAMP = Pattern.compile("\"agreeTimeStamp\"\\s*:\\s*(\\d+)");

    private final HttpServer server;
    private final String policy;
    private final long publishedAt = System.currentTimeMillis();
    private final List<String> agreements = new CopyOnWriteArrayList<>();
    private final Map<String, Long> lastAgreed = new ConcurrentHashMap<>();

    /** Serves the policy (NewestPrivacyData JSON; null for none) on a free port of 127.0.0.1. */
    public PrivacyServer(String policy) throws IOException {
        this.policy = policy;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/privacy/agreement/upload", this::upload);
        server.createContext("/privacy/agreement/newest", this::newest);
        server.start();
    }

    /** The value for the "PrivacyServer" config's baseUrl. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Each agreement uploaded so far, as the JSON object the app sent. */
    public List<String> getAgreements() {
        return agreements;
    }

    private void upload(HttpExchange exchange) throws IOException {
        Matcher m = AGREEMENT.matcher(read(exchange.getRequestBody()));
        while (m.find()) {
            String agreement = m.group();
            agreements.add(agreement);
            String client = find(CLIENT_ID, agreement);
            String time = find(TIME_STAMP, agreement);
            if (client != null && time != null) {
                lastAgreed.merge(client, Long.parseLong(time), Math::max);
            }
        }
        answer(exchange, "null");
    }

    private void newest(HttpExchange exchange) throws IOException {
        Long agreed = lastAgreed.get(String.valueOf(find(CLIENT_ID, read(exchange.getRequestBody()))));
        answer(exchange, policy == null || (agreed != null && agreed >= publishedAt) ? "null" : policy);
    }

    private static void answer(HttpExchange exchange, String data) throws IOException {
        byte[] body = ("{\"retCode\":\"00000\",\"retInfo\":\"success\",\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String find(Pattern pattern, String text) {
        Matcher m = pattern.matcher(text);
        return m.find() ? m.group(1) : null;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    @Override
    public void close() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        PrivacyServer server = new PrivacyServer(args.length > 0 ? new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8) : null);
        System.out.println("PrivacyServer {\"baseUrl\":\"" + server.getBaseUrl() + "\"}");
    }
}
