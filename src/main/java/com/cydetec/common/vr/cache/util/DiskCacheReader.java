/*
 * Opens a cached response body from a disk cache directory by name, without going through an HTTP
 * client. The name's MD5 hex names two files: .0 holds header lines and .1 holds the body. Both
 * must exist. The header file is scanned for a gzip content encoding, and the body is returned
 * either raw or wrapped in a gunzipping stream.
 */
package com.cydetec.common.vr.cache.util;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStream;

import okio.BufferedSource;
import okio.ByteString;
import okio.GzipSource;
import okio.Okio;
import okio.Source;

public class DiskCacheReader {

    private static final int ENCODING_PLAIN = 0;

    private static final int ENCODING_GZIP = 1;


    public static InputStream openEntry(File cacheDirectory, String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        InputStream inputStream = null;
        // The key is the lowercase hex MD5 of the UTF-8 name, the scheme OkHttp's Cache uses for
        // URLs, so passing a request URL finds its entry.
        String cacheKey = ByteString.encodeUtf8(fileName.toString()).md5().hex();
        int contentEncoding = ENCODING_PLAIN;

        File headerFile = new File(cacheDirectory.getAbsolutePath(), cacheKey + ".0");
        File bodyFile = new File(cacheDirectory.getAbsolutePath(), cacheKey + ".1");

        if (!headerFile.exists() || !bodyFile.exists()) {
            // Cache miss.
            return null;
        } else {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(headerFile), 1024);
                // Any header line containing both "Content-Encoding" (in any case) and "gzip"
                // switches to gunzipping the body.
                for (; ; ) {
                    String line = reader.readLine();
                    if (line == null) {
                        break;
                    }
                    // Only the first matching line counts. The header name may be in any case, but
                    // gzip must be lowercase.
                    if (line.toLowerCase().contains("content-encoding") && line.contains("gzip")) {
                        contentEncoding = ENCODING_GZIP;
                        break;
                    }
                }

                // The returned stream, plain or gunzipping, owns the body file handle and the
                // caller must close it; only the header reader is closed here.
                FileInputStream content = new FileInputStream(bodyFile);
                if (contentEncoding == ENCODING_PLAIN) {
                    inputStream = content;
                } else {
                    Source rawSource = Okio.source(content);
                    BufferedSource bufferedSource = Okio.buffer(new GzipSource(rawSource));
                    inputStream = bufferedSource.inputStream();
                }
                return inputStream;
            } catch (Exception e) {
                // Any failure to read or open the files is reported as a miss by returning null.
                e.printStackTrace();
                return null;
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
