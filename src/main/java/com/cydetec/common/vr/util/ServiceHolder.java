package com.cydetec.common.vr.util;

import android.app.Service;
import android.content.Context;
import android.text.TextUtils;

import com.cydetec.common.vr.download.FileDownloader;

import java.io.File;

/**
 * Holds the context of the process's cache service and preloads videos (the work's opening
 * animation) into files under the cache directory, one folder per tag.
 */
public class ServiceHolder {

    private static final String VIDEO_DIR = "vr_video";
    private static volatile ServiceHolder instance;
    private Context context;

    public interface Callback {
        void onLoading(int progress);

        void onSuccess();

        void onFailed();
    }

    private ServiceHolder() {
    }

    public static ServiceHolder getInstance() {
        if (instance == null) {
            synchronized (ServiceHolder.class) {
                if (instance == null) {
                    instance = new ServiceHolder();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext();
        }
    }

    /**
     * The service that runs the cache work; its context is used when init has not given one.
     */
    public void attach(Service service) {
        if (context == null && service != null) {
            context = service.getApplicationContext();
        }
    }

    /**
     * The folder a tag's videos are stored in, or null before init/attach.
     */
    public File getVideoDir(String tag) {
        if (context == null) {
            return null;
        }
        return new File(new File(context.getCacheDir(), VIDEO_DIR), tag);
    }

    /**
     * Downloads url into the tag's folder unless it is already there. Callbacks come on the
     * download thread.
     */
    public void preload(String tag, String url, final Callback callback) {
        File dir = getVideoDir(tag);
        if (dir == null || TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onFailed();
            }
            return;
        }
        String name = url.substring(url.lastIndexOf('/') + 1);
        if (new File(dir, name).length() > 0) {
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }
        if (!dir.exists() && !dir.mkdirs()) {
            if (callback != null) {
                callback.onFailed();
            }
            return;
        }
        FileDownloader.getInstance().download(url, dir.getAbsolutePath(), new FileDownloader.DownloadListener() {
            @Override
            public void onError() {
                if (callback != null) {
                    callback.onFailed();
                }
            }

            @Override
            public void onProgress(int progress) {
                if (callback != null) {
                    callback.onLoading(progress);
                }
            }

            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }
}
