/*
 * Bridges a caller and the download page. Each request gets a new id, and its callback is stored
 * in a static map under that id. The id travels to the page with the resource in the intent
 * extras. The page later calls deliver, which removes the callback before calling it, so a request
 * is answered once and its entry is not kept afterwards. Failures found before any page opens are
 * answered directly, without an id.
 */
package com.galdarix.uhome.uplus.resource.presentation.download;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galdarix.uhome.uplus.resource.UpResourceResult;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.util.ActivityLifecycle;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Opens the download page for a resource over the current screen; when the page closes, the
 * callback gets a Bundle with "result-error-code" (an UpResourceResult.ErrorCode name),
 * "result-extra-info" and "result-extra-data" (the resource as installed).
 */
public final class UpResourceDownloadHelper {
    public static final String KEY_ERROR_CODE = "result-error-code";
    public static final String KEY_EXTRA_INFO = "result-extra-info";
    public static final String KEY_EXTRA_DATA = "result-extra-data";
    static final String EXTRA_INFO = "upresource_download_info";
    static final String EXTRA_REQUEST_ID = "upresource_download_request";

    /**
     * Shared by the caller and page threads, so every access locks on the map itself; an entry
     * lives until its result is delivered.
     */
    private static final Map<Integer, ResultCallback> CALLBACKS = new HashMap<>();
    /**
     * incrementAndGet makes the first id 1.
     */
    private static final AtomicInteger REQUEST_IDS = new AtomicInteger();

    private UpResourceDownloadHelper() {
    }

    public interface ResultCallback {
        void onResult(Bundle bundle);
    }

    public static void gotoPageForResult(UpResourceInfo info, ResultCallback callback) {
        Activity activity = ActivityLifecycle.getInstance().getCurrentActivity();
        // No current screen or no resource means no page opens, and the callback is answered at
        // once with INVALID.
        if (activity == null || info == null) {
            callback.onResult(result(UpResourceResult.ErrorCode.INVALID.name(),
                    info == null ? "no resource" : "no screen to open the download page from", info));
            return;
        }
        int id = REQUEST_IDS.incrementAndGet();
        // Stored before startActivity, so the page always finds its callback, even if it answers
        // quickly.
        synchronized (CALLBACKS) {
            CALLBACKS.put(id, callback);
        }
        Intent intent = new Intent(activity, UpResourceDownloadActivity.class)
                .putExtra(EXTRA_INFO, info)
                .putExtra(EXTRA_REQUEST_ID, id);
        activity.startActivity(intent);
    }

    /**
     * info may be null, which leaves extra data empty; the error code is an ErrorCode name such as
     * "CANCEL".
     */
    static Bundle result(String errorCode, String extraInfo, UpResourceInfo info) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_ERROR_CODE, errorCode);
        bundle.putString(KEY_EXTRA_INFO, extraInfo);
        bundle.putSerializable(KEY_EXTRA_DATA, info);
        return bundle;
    }

    /** Delivers a page's result once; later calls for the same request do nothing. */
    static void deliver(int requestId, Bundle bundle) {
        ResultCallback callback;
        synchronized (CALLBACKS) {
            // Removing under the lock means two racing deliveries for one id cannot both get the
            // callback.
            callback = CALLBACKS.remove(requestId);
        }
        if (callback != null) {
            // Called outside the lock, so a slow callback does not hold up other requests.
            callback.onResult(bundle);
        }
    }
}
