/*
 * Keeps one process-wide WebSocket connection on OkHttp and acts as that socket's listener.
 * sendWithCallback opens a socket to a URL and registers the callback. connect reopens a socket
 * using the last request, while send, cancel and close act on the current socket. OkHttp's
 * listener callbacks update the ConnectionState and pass JSON text messages, once parsed, to the
 * callback. A read/write lock guards replacement of the socket field. A cookie jar shares
 * RetrofitProvider's cookie store and adds a fresh token cookie to each request.
 */
package com.cydetec.common.vr.net.keep;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.cydetec.common.vr.bridge.VrSdk;
import com.cydetec.common.vr.log.VrLog;
import com.cydetec.common.vr.rtc.model.http.RetrofitProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public class WebSocketManager extends WebSocketListener implements KeepConnection {

    private static final String TAG = "e";

    /**
     * The holder class is initialized on the first getInstance call, and JVM class initialization
     * creates the single instance exactly once.
     */
    private static class InstanceHolder {
        private static WebSocketManager INSTANCE = new WebSocketManager();
    }

    public static WebSocketManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 1000 is the standard WebSocket status code for a normal closure.
     */
    private static final int NORMAL_CLOSURE_STATUS = 1000;
    /**
     * Starts as Init. It becomes Connecting in sendWithCallback, Open in onOpen and Connected when
     * a CONNECT command arrives. The close and failure callbacks set Closing, Closed or Failure.
     */
    private ConnectionState state = ConnectionState.Init;
    private CommandCallback listener;
    private WebSocket socket;
    /**
     * sendWithCallback and connect take the write lock because they replace socket. cancel, close
     * and send take only the read lock because they use the current socket.
     */
    private ReadWriteLock lock = new ReentrantReadWriteLock();

    /**
     * Sent as the source header when a socket is built. setSource must be called before
     * sendWithCallback to take effect, because connect reuses the earlier request's headers.
     */
    private String source = "realsee_vr";

    private OkHttpClient client = new OkHttpClient.Builder()
            .cookieJar(new CookieJar() {

                @Override
                public List<Cookie> loadForRequest(HttpUrl url) {
                    HashMap<String, List<Cookie>> cookieStore = RetrofitProvider.getInstance().getCookieStore();
                    List<Cookie> cookies = cookieStore.get(url.topPrivateDomain());
                    if (cookies == null) {
                        cookies = new ArrayList<>();
                    }
                    List<Cookie> outCookies = new ArrayList<>();
                    // VR请求携带cookie时，将原 cydetec_token cookie值移除
                    outCookies.addAll(cookies);
                    // Any stored token cookie is removed and replaced with the value from
                    // VrSdk.refreshToken when that value is non-empty. At most one token cookie is
                    // sent, and it is always the latest one.
                    for (Iterator<Cookie> iterator = outCookies.iterator(); iterator.hasNext(); ) {
                        Cookie cookie = iterator.next();
                        if (cookie.name().equals("cydetec_token")) {
                            iterator.remove();
                        }
                    }
                    // 动态添加最新的 cydetec_token
                    Cookie.Builder cookieBuilder = new Cookie.Builder();
                    String token = VrSdk.refreshToken();
                    if (!TextUtils.isEmpty(token)) {
                        outCookies.add(cookieBuilder
                                .domain(url.topPrivateDomain())
                                .path("/")
                                .name("cydetec_token")
                                .value(token)
                                .build());
                    }
                    // The filtered list, with the new token, is written back so the shared store
                    // keeps the current token.
                    cookieStore.put(url.topPrivateDomain(), outCookies);
                    return outCookies;
                }

                @Override
                public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                    // Each put stores the whole response list. As a result, the domain's stored
                    // list is replaced by the response cookies, or left unchanged when the
                    // response has none.
                    HashMap<String, List<Cookie>> cookieStore = RetrofitProvider.getInstance().getCookieStore();
                    for (Cookie cookie : cookies) {
                        cookieStore.put(url.topPrivateDomain(), cookies);
                    }
                }
            })
            .build();

    @Override
    public void sendWithCallback(String url, CommandCallback listener) {
        lock.writeLock().lock();
        try {
            Request request = new Request.Builder()
                    .header("User-Agent", VrSdk.getServerUrl())
                    .header("Realsee-VR-Source", source)
                    .url(url).build();
            VrLog.logInfo("webSocket UA: " + VrSdk.getServerUrl());

            // newWebSocket connects asynchronously, and the outcome arrives later in onOpen or
            // onFailure on OkHttp's threads.
            socket = client.newWebSocket(request, this);
            state = ConnectionState.Connecting;
            // Because this object is the listener for every socket it creates, all later events go
            // to this newest callback.
            this.listener = listener;
        } finally {
            lock.writeLock().unlock();
        }
    }

    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public void cancel() {
        lock.readLock().lock();
        try {
            if (socket != null) {
                socket.cancel();
            }
        } finally {
            lock.readLock().unlock();
        }
    }

    @Override
    public void close() {
        lock.readLock().lock();
        try {
            if (socket != null) {
                socket.close(NORMAL_CLOSURE_STATUS, null);
                state = ConnectionState.Closed;
            }
        } finally {
            lock.readLock().unlock();
        }

    }

    @Override
    public ConnectionState getState() {
        return state;
    }

    @Override
    public void connect() {
        lock.writeLock().lock();
        try {
            if (socket != null) {
                // Reuses the previous Request, so the URL and headers are those from the last
                // sendWithCallback. Before the first sendWithCallback it does nothing.
                socket = client.newWebSocket(socket.request(), this);
            }
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void send(String message) {
        lock.readLock().lock();
        try {
            final WebSocket tmpSocket = socket;
            if (tmpSocket != null) {
                // OkHttp returns false when the message cannot be queued, for example when the
                // socket is closing or the outgoing buffer is full. The result is only logged.
                boolean result = tmpSocket.send(message);
                VrLog.logInfo("webSocket send message: " + message + " result: " + result);
            }
        } finally {
            lock.readLock().unlock();
        }

    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        super.onClosed(webSocket, code, reason);
        VrLog.logInfo("webSocket onClosed ~~~~~code: " + code);
        state = ConnectionState.Closed;
        if (listener != null) {
            listener.onEnd();
        }
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        super.onClosing(webSocket, code, reason);
        VrLog.logInfo("webSocket onClosing ~~~~~code: " + code);
        state = ConnectionState.Closing;
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        super.onFailure(webSocket, t, response);
        VrLog.logInfo("webSocket onFailure ~~~~~t: " + t.getMessage());
        // A failure reported after close keeps the Closed state.
        if (state != ConnectionState.Closed) {
            state = ConnectionState.Failure;
        }
        if (listener != null) {
            listener.onStart();
        }
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        super.onMessage(webSocket, text);
        VrLog.logInfo("webSocket onMessage ~~~~~" + text);
        // Empty frames are skipped. Other text is parsed as JSON into a CommandResult, and Gson
        // throws on malformed text.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        CommandResult result = new Gson().fromJson(text, CommandResult.class);
        if (result != null) {
            dispatchResult(result);
        }
    }

    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {
        super.onMessage(webSocket, bytes);
        VrLog.logInfo("webSocket onMessage ~~~~~ByteString: " + bytes);
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        super.onOpen(webSocket, response);
        VrLog.logInfo("webSocket onOpen ~~~~~");
        state = ConnectionState.Open;
    }

    /**
     * The constructor is private, so the only instance is the one getInstance returns.
     */
    private WebSocketManager() {
    }

    private void dispatchResult(CommandResult result) {
        // A CONNECT command moves the state to Connected and is not passed to onSuccess. Every
        // other command goes to onSuccess.
        if (result.getCommand() == CommandType.CONNECT.getCode()) {
            state = ConnectionState.Connected;
            if (listener != null) {
                listener.onFailure(result);
            }
            return;
        }

        if (listener != null) {
            listener.onSuccess(result);
        }
    }
}
