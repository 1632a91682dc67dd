/*
 * Wraps a Retrofit Call and adds retries, an executor for callbacks, and an optional response
 * interceptor and listener. execute, cancel, the status queries and request go straight to the
 * delegate, bypassing retries and callbacks. Only enqueue goes through CallbackBridge, which
 * updates retryCount against maxRetries. ResponseDispatch then uses the status constants as range
 * bounds and consults responseInterceptor and responseListener.
 */
package com.cydetec.common.vr.rtc.model.http;

import java.io.IOException;

import okhttp3.Request;

import retrofit2.Call;
import retrofit2.Response;

public class HttpCallImpl<T> implements HttpCall<T> {
    final int maxRetries;
    CallbackAdapters.CallbackExecutor callbackExecutor;
    /**
     * Bounds of the HTTP status ranges tested by ResponseDispatch; 401 is checked on its own
     * before the 400 to 499 range.
     */
    static int STATUS_OK = 200;
    static int STATUS_NO_CONTENT = 204;
    static int STATUS_RESET_CONTENT = 205;
    static int STATUS_REDIRECT = 300;
    static int STATUS_CLIENT_ERROR = 400;
    static int STATUS_UNAUTHORIZED = 401;
    static int STATUS_SERVER_ERROR = 500;
    static int STATUS_SERVER_ERROR_END = 600;
    private Call<T> delegate;
    CallbackAdapters.ResponseInterceptor responseInterceptor;
    ResponseListener<T> responseListener;
    /**
     * CallbackBridge increments this on the owner, so it counts failures across all re-enqueued
     * clones of one enqueue.
     */
    int retryCount = 0;

    public HttpCallImpl(Call<T> delegate, CallbackAdapters.CallbackExecutor callbackExecutor, int maxRetries, CallbackAdapters.ResponseInterceptor responseInterceptor) {
        this.delegate = delegate;
        this.callbackExecutor = callbackExecutor;
        this.responseInterceptor = responseInterceptor;
        this.maxRetries = maxRetries;
    }

    public void cancel() {
        this.delegate.cancel();
    }

    public void setResponseListener(ResponseListener<T> responseListener) {
        this.responseListener = responseListener;
    }

    /**
     * The copy starts with retryCount 0 and no responseListener, because only the cloned delegate,
     * executor, retry limit and interceptor are passed on.
     */
    public HttpCall<T> clone() {
        return new HttpCallImpl(this.delegate.clone(), this.callbackExecutor, this.maxRetries, this.responseInterceptor);
    }

    @Override
    public Response<T> execute() throws IOException {
        return this.delegate.execute();
    }

    @Override
    public boolean isCanceled() {
        return this.delegate.isCanceled();
    }

    @Override
    public boolean isExecuted() {
        return this.delegate.isExecuted();
    }

    public void enqueue(HttpCallback<T> callback) {
        // A null callback throws here, before anything is queued.
        Utils.checkNotNull(callback, "callback == null");
        this.delegate.enqueue(new CallbackBridge(this, callback));
    }

    @Override
    public Request request() {
        return this.delegate.request();
    }
}
