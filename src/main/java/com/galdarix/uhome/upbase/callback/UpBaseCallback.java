package com.galdarix.uhome.upbase.callback;

/**
 * Receives the outcome of an asynchronous call.
 */
public interface UpBaseCallback<T> {
    void onResult(UpBaseResult<T> result);
}
