/*
 * Helpers that move work onto the main thread, as posted Runnables or idle handlers, or onto
 * AsyncTask's shared thread pool. One main-looper Handler is created lazily under the class lock
 * and reused for every post and removal.
 */
package com.galdarix.uhome.mall.util;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;

public class ThreadUtils {

    private static synchronized Handler getMainHandler() {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        return sMainHandler;
    }

    public static void runOnUiThreadIdle(MessageQueue.IdleHandler handler) {
        // Looper.getQueue exists from API 23. Below that, the add is posted to the main thread
        // because Looper.myQueue returns the queue of the calling thread.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Looper.getMainLooper().getQueue().addIdleHandler(handler);
        } else {
            runOnUiThread(new Runnable() {  // Need to post as it requires Looper.myLooper for older versions
                @Override
                public void run() {
                    Looper.myQueue().addIdleHandler(handler);
                }
            });
        }
    }

    public static void removeOnUiThreadIdle(MessageQueue.IdleHandler handler) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Looper.getMainLooper().getQueue().removeIdleHandler(handler);
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Looper.myQueue().removeIdleHandler(handler);
                }
            });
        }
    }

    public static void runOnUiThread(Runnable r) {
        getMainHandler().post(r);
    }

    public static void runOnUiThread(Runnable r, long delay) {
        getMainHandler().postDelayed(r, delay);
    }

    /**
     * Only pending posts of this same Runnable instance are removed; work already running is
     * unaffected.
     */
    public static void removeOnUiThread(Runnable r) {
        getMainHandler().removeCallbacks(r);
    }

    public static void runOnThread(Runnable r) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(r);
    }

    private static Handler sMainHandler;
}
