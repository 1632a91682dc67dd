// Stand-in for the VR SDK's telemetry WebSocket server: RFC 6455 on a plain ServerSocket, 127.0.0.1, a free port.
// It answers each connection with the CONNECT command (7): a connection id and the ws_config it was given; then it
// keeps every text command the app sends, answers pings with pongs and closes with a close. Prints what it receives
// and answers. Run alone: java -cp target/classes com.cydetec.common.vr.backend.TelemetrySocketServer [ws_config JSON]
package com.cydetec.common.vr.backend;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class TelemetrySocketServer implements AutoCloseable {
    private static final String GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";

    private final ServerSocket server;
    private final String wsConfig;
    private final AtomicInteger connections = new AtomicInteger();
    private final List<String> handshakes = new CopyOnWriteArrayList<>();
    private final List<String> messages = new CopyOnWriteArrayList<>();
    private final List<Socket> sockets = new CopyOnWriteArrayList<>();

    /** wsConfig: the ws_config object the CONNECT answer carries (ping_interval, app_ws_life_cycle, ...). */
    public TelemetrySocketServer(String wsConfig) throws IOException {
        this.wsConfig = wsConfig;
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::acceptLoop, "telemetry-socket");
        accept.setDaemon(true);
        accept.start();
    }

    /** The value for data.websocket.endpoint of the start-up config. */
    public String getUrl() {
        return "ws://127.0.0.1:" + server.getLocalPort() + "/keep";
    }

    /** Each opening handshake: the request line and its headers, one per line. */
    public List<String> getHandshakes() {
        return handshakes;
    }

    /** Each text command received so far, as sent. */
    public List<String> getMessages() {
        return messages;
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                sockets.add(socket);
                Thread t = new Thread(() -> serve(socket), "telemetry-connection");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            List<String> head = readHead(in);
            String key = header(head, "Sec-WebSocket-Key");
            System.out.println("[vr-socket] <- " + String.join(" | ", head));
            if (key == null || !"websocket".equalsIgnoreCase(header(head, "Upgrade"))) {
                out.write("HTTP/1.1 400 Bad Request\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.UTF_8));
                return;
            }
            handshakes.add(String.join("\n", head));
            String accept = Base64.getEncoder().encodeToString(
                    MessageDigest.getInstance("SHA-1").digest((key.trim() + GUID).getBytes(StandardCharsets.UTF_8)));
            out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                    + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            String connect = "{\"command\":7,\"event\":\"connect\",\"data\":{\"connection_id\":\"ws-"
                    + connections.incrementAndGet() + "\",\"ws_config\":" + wsConfig + "}}";
            System.out.println("[vr-socket] -> " + connect);
            send(out, 1, connect.getBytes(StandardCharsets.UTF_8));
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            while (true) {
                int b0 = in.read();
                if (b0 < 0) {
                    return;
                }
                int b1 = in.readUnsignedByte();
                long length = b1 & 0x7f;
                if (length == 126) {
                    length = in.readUnsignedShort();
                } else if (length == 127) {
                    length = in.readLong();
                }
                byte[] mask = new byte[4];
                if ((b1 & 0x80) != 0) {
                    in.readFully(mask);
                }
                byte[] payload = new byte[(int) length];
                in.readFully(payload);
                for (int i = 0; i < payload.length; i++) {
                    payload[i] ^= mask[i % 4];
                }
                int opcode = b0 & 0x0f;
                if (opcode == 1 || opcode == 0) {
                    if (opcode == 1) {
                        text.reset();
                    }
                    text.write(payload);
                    if ((b0 & 0x80) != 0) {
                        String message = new String(text.toByteArray(), StandardCharsets.UTF_8);
                        System.out.println("[vr-socket] <- " + message);
                        messages.add(message);
                    }
                } else if (opcode == 9) {
                    send(out, 10, payload);
                } else if (opcode == 8) {
                    System.out.println("[vr-socket] <- close; -> close");
                    send(out, 8, payload);
                    return;
                }
            }
        } catch (Exception e) {
            System.out.println("[vr-socket] connection ended: " + e);
        } finally {
            sockets.remove(socket);
        }
    }

    private static synchronized void send(OutputStream out, int opcode, byte[] payload) throws IOException {
        out.write(0x80 | opcode);
        if (payload.length < 126) {
            out.write(payload.length);
        } else if (payload.length < 65536) {
            out.write(126);
            out.write(payload.length >> 8);
            out.write(payload.length & 0xff);
        } else {
            out.write(127);
            for (int shift = 56; shift >= 0; shift -= 8) {
                out.write((int) ((long) payload.length >> shift) & 0xff);
            }
        }
        out.write(payload);
        out.flush();
    }

    private static List<String> readHead(InputStream in) throws IOException {
        List<String> lines = new ArrayList<>();
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c; (c = in.read()) >= 0; ) {
            if (c != '\n') {
                line.write(c);
                continue;
            }
            String l = new String(line.toByteArray(), StandardCharsets.UTF_8).trim();
            line.reset();
            if (l.isEmpty()) {
                break;
            }
            lines.add(l);
        }
        return lines;
    }

    private static String header(List<String> head, String name) {
        for (String l : head) {
            int colon = l.indexOf(':');
            if (colon > 0 && l.substring(0, colon).trim().equalsIgnoreCase(name)) {
                return l.substring(colon + 1).trim();
            }
        }
        return null;
    }

    @Override
    public void close() throws IOException {
        server.close();
        for (Socket s : sockets) {
            s.close();
        }
    }

    public static void main(String[] args) throws Exception {
        TelemetrySocketServer server = new TelemetrySocketServer(args.length > 0 ? args[0] : VrApiServer.DEFAULT_WS_CONFIG);
        System.out.println("telemetry socket: " + server.getUrl());
        Thread.currentThread().join();
    }
}
