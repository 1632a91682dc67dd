/*
 * Receives a result message with a success flag; CallbackDispatcher implements it and forwards
 * each call.
 */
package com.cydetec.common.vr.bridge;

public interface ResultListener {
    void onResult(String resultMsg, boolean success);
}
