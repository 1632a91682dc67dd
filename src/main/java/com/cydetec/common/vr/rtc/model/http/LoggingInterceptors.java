/*
 * One shared OkHttp interceptor whose level can be changed at runtime through setLevel. Each
 * intercept reads the level once, so a change in the middle of a request does not split one
 * exchange across levels. At NONE it only forwards the request. Otherwise it logs before
 * proceeding, times the call, logs the response and records a one-line summary in the debug store.
 */
package com.cydetec.common.vr.rtc.model.http;

import android.util.Log;

import com.cydetec.common.vr.floatview.debug.DebugLogStore;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

/**
 * Logs HTTP traffic to logcat: the request line and status (BASIC), plus headers (HEADERS), plus
 * bodies up to 64 KB (BODY). Each exchange also goes to the debug panel's net tab (DebugLogStore).
 */
public final class LoggingInterceptors implements Interceptor {

    public enum Level {
        NONE, BASIC, HEADERS, BODY
    }

    private static final String TAG = "VrHttp";
    private static final long MAX_BODY = 64 * 1024;
    private static final LoggingInterceptors INSTANCE = new LoggingInterceptors();
    /**
     * Volatile so a setLevel from one thread is seen by requests running on OkHttp's threads.
     */
    private volatile Level level = Level.NONE;

    private LoggingInterceptors() {
    }

    public static LoggingInterceptors getInstance() {
        return INSTANCE;
    }

    public LoggingInterceptors setLevel(Level level) {
        this.level = level == null ? Level.NONE : level;
        return this;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Level current = level;
        if (current == Level.NONE) {
            return chain.proceed(request);
        }
        Log.d(TAG, "--> " + request.method() + " " + request.url());
        // Levels compare by declaration order, so both HEADERS and BODY include the headers.
        if (current.ordinal() >= Level.HEADERS.ordinal()) {
            Log.d(TAG, request.headers().toString());
        }
        if (current == Level.BODY && request.body() != null) {
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            // The body is written into a local buffer for printing, and only the first MAX_BODY
            // bytes are read out.
            Log.d(TAG, buffer.readUtf8(Math.min(buffer.size(), MAX_BODY)));
        }
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        // The nanoTime difference divided by 1,000,000 gives whole milliseconds: 250,400,000 ns
        // becomes 250 ms.
        long ms = (System.nanoTime() - start) / 1000000;
        Log.d(TAG, "<-- " + response.code() + " " + response.message() + " " + request.url() + " (" + ms + "ms)");
        DebugLogStore.NET.addLog(request.method() + " " + request.url() + " " + response.code());
        if (current.ordinal() >= Level.HEADERS.ordinal()) {
            Log.d(TAG, response.headers().toString());
        }
        if (current == Level.BODY && response.body() != null) {
            // peekBody copies at most MAX_BODY bytes into a separate body, leaving the response
            // body unread for the caller.
            Log.d(TAG, response.peekBody(MAX_BODY).string());
        }
        return response;
    }
}
