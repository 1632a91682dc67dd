/*
 * Single-method callback that receives one result of type T.
 */
package com.cydetec.common.vr.rtc.model.http;

public interface ResponseListener<T> {
    void onResult(T t);
}
