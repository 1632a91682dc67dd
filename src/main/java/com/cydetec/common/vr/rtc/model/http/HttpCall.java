/*
 * Call abstraction shaped like Retrofit's Call, except that enqueue reports to an HttpCallback
 * whose methods split outcomes by status class.
 */
package com.cydetec.common.vr.rtc.model.http;

import java.io.IOException;

import okhttp3.Request;

import retrofit2.Response;

public interface HttpCall<T> extends Cloneable{
    Response<T> execute() throws IOException;
    void cancel();
    boolean isExecuted();
    boolean isCanceled();
    HttpCall<T> clone();
    void enqueue(HttpCallback<T> callback);
    Request request();
}
