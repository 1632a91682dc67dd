/*
 * Callback interface that takes one result string through onFinished.
 */
package com.cydetec.common.vr.bridge;

public interface FinishListener {
    public void onFinished(String result);
}
