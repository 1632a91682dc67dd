/*
 * Receives the outcome of an enqueued HttpCall on the callback executor. ResponseDispatch picks
 * one method per status class, and FailureDispatch picks between the network error and generic
 * error methods.
 */
package com.cydetec.common.vr.rtc.model.http;

import java.io.IOException;

import retrofit2.Response;

public interface HttpCallback<T> {
    void onNetworkError(IOException exception, HttpCall<T> call);

    void onError(Throwable throwable, HttpCall<T> call);

    void onSuccess(Response<T> response, HttpCall<T> call);

    void onClientError(Response<T> response, HttpCall<T> call);

    void onEmpty(Response<T> response, HttpCall<T> call);

    void onUnauthorized(Response<T> response, HttpCall<T> call);

    void onServerError(Response<T> response, HttpCall<T> call);
}
