/*
 * Runs on the callback executor once retries are used up. It sends an IOException to
 * onNetworkError and anything else to onError, each with the owning HttpCallImpl as the call.
 */
package com.cydetec.common.vr.rtc.model.http;

import java.io.IOException;

class FailureDispatch  implements Runnable {
    final CallbackBridge bridge;
    final Throwable throwable;

    FailureDispatch(CallbackBridge bridge, Throwable throwable) {
        this.bridge = bridge;
        this.throwable = throwable;
    }

    public void run() {
        if (this.throwable instanceof IOException) {
            this.bridge.callback.onNetworkError((IOException)this.throwable, this.bridge.owner);
        } else {
            this.bridge.callback.onError(this.throwable, this.bridge.owner);
        }

    }
}
