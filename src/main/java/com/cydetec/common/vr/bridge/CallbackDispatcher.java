/*
 * Forwards onResult to a static listener shared by all instances; with no listener set, the result
 * is dropped.
 */
package com.cydetec.common.vr.bridge;

class CallbackDispatcher implements ResultListener {

    private static ResultListener listener;

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(String resultMsg, boolean success) {
        if(listener != null) {
            listener.onResult(resultMsg, success);
        }
    }
}
