package com.cydetec.common.vr.rtc.model.http;

/**
 * Single-method callback that receives one result value.
 */
public interface Callback2<T> {
    void onResult(T t);
}
