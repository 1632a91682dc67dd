/*
 * Measures download speed by timing one asynchronous OkHttp GET and storing the result in a static
 * field that getCurrentSpeed reads. The field is updated only when the callback finishes, so a
 * read right after measureDownloadSpeed still returns the previous figure. A failed request sets
 * it to 0. One static Request.Builder is reused, so each call overwrites its URL.
 */
package com.cydetec.common.vr.util;

import java.io.IOException;
import java.text.NumberFormat;
import java.util.Locale;

import com.cydetec.common.vr.log.VrLog;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class NetworkSpeedTester {

    /**
     * Speed in KB/s rounded to two decimals, or 0 after a failed request; it is written from
     * OkHttp's callback thread.
     */
    private static double currentSpeed;

    private static OkHttpClient httpClient = new OkHttpClient();
    private static Request.Builder requestBuilder = new Request.Builder();

    public static double getCurrentSpeed() {
        return currentSpeed;
    }

    public static void measureDownloadSpeed(String url) {
        if (url == null) {
            return;
        }
        Request request = requestBuilder.url(url).build();
        final long startTime = System.currentTimeMillis();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                currentSpeed = 0;
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final long endTime = System.currentTimeMillis();
                // Example: a 512000-byte body with a duration of 2000 ms gives 512000 / 1024.0 /
                // 2.0 = 250.0 KB/s, which is then rounded to two decimals.
                final long duration = endTime - startTime;
                // 下载的数据大小
                final int contentLength = response.body().bytes().length;
                // 计算网速 (KB/s)
                currentSpeed = contentLength / 1024.0 / (duration / 1000.0);
                // 截成两位小数
                NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.US);
                numberFormat.setMaximumFractionDigits(2);
                // Formatting uses the US locale. Text with a grouping separator
                // fails to parse and leaves the unrounded speed.
                try {
                    currentSpeed = Double.parseDouble(numberFormat.format(currentSpeed));
                } catch (NumberFormatException e) {
                    VrLog.logInfo("NumberFormatException: " + e.getLocalizedMessage());
                }
            }
        });
    }
}
