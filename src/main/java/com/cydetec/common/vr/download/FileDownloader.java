/*
 * Downloads a URL asynchronously with OkHttp, either into a file in a directory or into an indexed
 * slot of a cache entry, and reports the outcome to a DownloadListener. Both download methods
 * enqueue a request on one shared client and copy the body in 2048-byte chunks. They report
 * percent progress only when the content length is known and close their streams in finally.
 * Listener calls come from the OkHttp callback thread, not the caller's thread.
 */
package com.cydetec.common.vr.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FileDownloader {
    /**
     * One client serves every download made through the single instance, so calls share its
     * connection pool and dispatcher.
     */
    private final OkHttpClient client = new OkHttpClient();
    private static FileDownloader instance = null;

    private FileDownloader() {
    }

    public static FileDownloader getInstance() {
        if (instance == null) {
            instance = new FileDownloader();
        }
        return instance;
    }

    /**
     * The target file is named after the last "/" segment of fileUrl inside directory path, and
     * FileOutputStream truncates any existing file there. onError fires on network failure, a
     * non-2xx status or any exception while writing; onComplete fires only after a full copy and
     * flush.
     */
    public void download(String fileUrl, String path, final DownloadListener listener) {
        Request request = new Request.Builder().url(fileUrl).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onError();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len;
                FileOutputStream fos = null;
                try {
                    is = response.body().byteStream();
                    // A non-2xx status reports onError and returns without creating the file;
                    // finally still closes the body stream obtained above.
                    if (!response.isSuccessful()) {
                        listener.onError();
                        return;
                    }
                    // contentLength is -1 when the server sends no length, in which case the loop
                    // writes everything but emits no progress.
                    long total = response.body().contentLength();
                    File file = new File(path, getFileName(fileUrl));
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        if (total > 0) {
                            // Example: 1024 of 4096 bytes gives 1024 / 4096 * 100 = 25, so
                            // progress runs from 0 to 100 and may repeat a value across chunks.
                            int progress = (int) (sum * 1.0f / total * 100);
                            listener.onProgress(progress);
                        }
                    }
                    fos.flush();
                    listener.onComplete();
                } catch (Exception e) {
                    listener.onError();
                } finally {
                    // Close failures are ignored so that closing the input stream cannot stop the
                    // output stream from being closed.
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        });
    }

    /**
     * Writes the body into slot index of the cache entry for key and commits after the flush.
     * Progress, error and completion follow the same rules as download.
     */
    public void downloadToCache(String key, String fileUrl, CacheStore cacheStore, int index, final DownloadListener listener) {
        Request request = new Request.Builder().url(fileUrl).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onError();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len;
                CacheStore.Editor editor = null;
                OutputStream os = null;
                try {
                    is = response.body().byteStream();
                    if (!response.isSuccessful()) {
                        listener.onError();
                        return;
                    }
                    long total = response.body().contentLength();
                    editor = cacheStore.edit(key);
                    os = editor.newOutputStream(index);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        os.write(buf, 0, len);
                        sum += len;
                        if (total > 0) {
                            int progress = (int) (sum * 1.0f / total * 100);
                            listener.onProgress(progress);
                        }
                    }
                    os.flush();
                    editor.commit();
                    listener.onComplete();
                } catch (Exception e) {
                    listener.onError();
                } finally {
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (os != null)
                            os.close();
                    } catch (IOException e) {
                    }
                    // abort runs whenever edit(key) returned an editor, including after a
                    // successful commit, and any exception it throws is ignored.
                    try {
                        if (editor != null)
                            editor.abort();
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    private String getFileName(String path) {
        int separatorIndex = path.lastIndexOf("/");
        return (separatorIndex < 0) ? path : path.substring(separatorIndex + 1);
    }

    /**
     * onProgress receives whole percentages from 0 to 100.
     */
    public interface DownloadListener {
        void onError();

        void onProgress(int progress);

        void onComplete();
    }

}
