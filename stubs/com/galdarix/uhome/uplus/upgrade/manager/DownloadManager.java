// Stand-in for the maker's upgrade library: downloads an offered package into the app's cache,
// reporting percent progress to the subject registered for its address and to the app's
// download notice, and checks its SHA-256 when the offer gives one.
package com.galdarix.uhome.uplus.upgrade.manager;

import android.content.Context;

import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.uplus.upgrade.delegate.UIDelegateProxy;
import com.galdarix.uhome.uplus.upgrade.listener.NotificationListener;
import com.galdarix.uhome.uplus.upgrade.model.VersionInfo;
import com.galdarix.uhome.uplus.upgrade.util.GetFileSHA256;
import com.galdarix.uhome.uplus.upgrade.util.UpgradeLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Single;
import io.reactivex.subjects.PublishSubject;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadManager {
    private static final DownloadManager INSTANCE = new DownloadManager();

    private final Map<String, PublishSubject<Integer>> progress = new ConcurrentHashMap<>();

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    /** Throws for a null address, as no download can be matched to it. */
    public void putPublishProgress(String url, PublishSubject<Integer> subject) {
        if (url == null || subject == null) {
            throw new IllegalArgumentException("url and subject are required");
        }
        progress.put(url, subject);
    }

    public void removePublishProgress(String url) {
        if (url != null) {
            progress.remove(url);
        }
    }

    /** Emits the downloaded file; fails on a network error or a wrong checksum. */
    public Single<File> download(final Context context, final VersionInfo info) {
        return Single.fromCallable(() -> {
            NotificationListener notice = notice();
            if (notice != null) {
                notice.onNotificationCreate(info);
            }
            try {
                File file = fetch(context, info, notice);
                info.setLocalPath(file.getPath());
                if (notice != null) {
                    notice.onNotificationUpdate(NotificationListener.DownloadState.SUCCESS, 100);
                }
                return file;
            } catch (Exception e) {
                UpgradeLog.logger().error("download failed", e);
                if (notice != null) {
                    notice.onNotificationUpdate(NotificationListener.DownloadState.FAILED, 0);
                }
                PublishSubject<Integer> subject = progress.get(info.getResUrl());
                if (subject != null) {
                    subject.onError(e);
                }
                throw e;
            }
        }).subscribeOn(UpgradeManager.getInstance().getUpgradeScheduler().io());
    }

    private File fetch(Context context, VersionInfo info, NotificationListener notice) throws IOException {
        File dir = new File(context.getCacheDir(), "upgrade");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File target = new File(dir, "app-" + info.getAppVersion() + ".apk");
        Request request = new Request.Builder().url(info.getResUrl()).get().build();
        try (Response response = UpCloud.getInstance().getOkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("download answered " + response.code());
            }
            long total = response.body().contentLength() > 0 ? response.body().contentLength() : info.getSize();
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buf = new byte[16 * 1024];
                long done = 0;
                int last = -1;
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    done += n;
                    int percent = total > 0 ? (int) Math.min(100, done * 100 / total) : 0;
                    if (percent != last) {
                        last = percent;
                        publish(info.getResUrl(), percent, notice);
                    }
                }
            }
        }
        if (info.getSha256() != null && !info.getSha256().equalsIgnoreCase(GetFileSHA256.getFileSHA(target))) {
            target.delete();
            throw new IOException("package checksum does not match");
        }
        PublishSubject<Integer> subject = progress.get(info.getResUrl());
        if (subject != null) {
            subject.onComplete();
        }
        return target;
    }

    private void publish(String url, int percent, NotificationListener notice) {
        PublishSubject<Integer> subject = progress.get(url);
        if (subject != null) {
            subject.onNext(percent);
        }
        if (notice != null) {
            notice.onNotificationUpdate(NotificationListener.DownloadState.DOWNLOADING, percent);
        }
    }

    private static NotificationListener notice() {
        UIDelegateProxy delegate = UpgradeManager.getInstance().getUiDelegate();
        return delegate == null ? null : delegate.getNotificationListener();
    }
}
