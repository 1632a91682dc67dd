package com.galdarix.uhome.uplus.storage;

import android.app.Application;

/**
 * Entry point of the common storage, used as UpStorageInjection.INSTANCE. initialize names the
 * backing store; getStorage fails until it has run.
 */
public final class UpStorageInjection {

    public static final UpStorageInjection INSTANCE = new UpStorageInjection();

    private volatile UpStorage storage;

    private UpStorageInjection() {
    }

    public synchronized void initialize(Application application, String name) {
        if (storage != null) {
            return;
        }
        storage = new UpStorage(application, name);
    }

    public UpStorage getStorage() {
        UpStorage s = storage;
        if (s == null) {
            throw new IllegalStateException("UpStorageInjection.initialize has not been called");
        }
        return s;
    }
}
