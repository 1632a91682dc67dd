/*
 * Adapts Retrofit's asynchronous callback to an HttpCallback, retrying failed calls and passing
 * each final outcome to the owner's callbackExecutor through ResponseDispatch or FailureDispatch.
 */
package com.cydetec.common.vr.rtc.model.http;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class CallbackBridge implements Callback {
    final HttpCallImpl owner;
    final HttpCallback callback;

    CallbackBridge(HttpCallImpl owner, HttpCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    public void onFailure(Call call, Throwable throwable) {
        // The post-increment allows maxRetries retries: with maxRetries 2, failures one and two
        // re-enqueue a clone, since a Retrofit Call runs only once, and the third failure reaches
        // FailureDispatch.
        if (this.owner.retryCount++ < this.owner.maxRetries) {
            call.clone().enqueue(this);
        } else {
            this.owner.callbackExecutor.execute(new FailureDispatch(this, throwable));
        }

    }

    public void onResponse(Call call, Response response) {
        // Every HTTP response, 4xx and 5xx included, arrives here; ResponseDispatch sorts them by
        // status.
        this.owner.callbackExecutor.execute(new ResponseDispatch(this, response));
    }
}
