/*
 * Runs on the callback executor for each HTTP response and chooses which HttpCallback method gets
 * it, based on the status code.
 */
package com.cydetec.common.vr.rtc.model.http;

import retrofit2.Response;

class ResponseDispatch implements Runnable {
    final CallbackBridge bridge;
    final Response response;

    ResponseDispatch(CallbackBridge bridge, Response response) {
        this.bridge = bridge;
        this.response = response;
    }

    public void run() {
        // The interceptor sees every response, whatever its status, and even when no callback is
        // set.
        if (this.bridge.owner.responseInterceptor != null) {
            this.bridge.owner.responseInterceptor.intercept(this.response);
        }

        if (this.bridge.callback == null) {
            return;
        }

        int code = this.response.code();
        // Within 200 to 299, a 204, a 205 or a null body goes to onEmpty and skips the listener;
        // any other success first passes the body to responseListener and then calls onSuccess.
        if (code >= HttpCallImpl.STATUS_OK && code < HttpCallImpl.STATUS_REDIRECT) {
            Object body = this.response.body();
            if (this.response.isSuccessful()) {
                if (code == HttpCallImpl.STATUS_NO_CONTENT || code == HttpCallImpl.STATUS_RESET_CONTENT || body == null) {
                    this.bridge.callback.onEmpty(this.response, this.bridge.owner);
                    return;
                }

                if (this.bridge.owner.responseListener != null) {
                    this.bridge.owner.responseListener.onResult(body);
                }

                this.bridge.callback.onSuccess(this.response, this.bridge.owner);
            }
        } else if (code == HttpCallImpl.STATUS_UNAUTHORIZED) {
            this.bridge.callback.onUnauthorized(this.response, this.bridge.owner);
        } else if (code >= HttpCallImpl.STATUS_CLIENT_ERROR && code < HttpCallImpl.STATUS_SERVER_ERROR) {
            this.bridge.callback.onClientError(this.response, this.bridge.owner);
        } else if (code >= HttpCallImpl.STATUS_SERVER_ERROR && code < HttpCallImpl.STATUS_SERVER_ERROR_END) {
            this.bridge.callback.onServerError(this.response, this.bridge.owner);
        } else {
            this.bridge.callback.onError(new RuntimeException("Unexpected response " + this.response), this.bridge.owner);
        }
    }
}
