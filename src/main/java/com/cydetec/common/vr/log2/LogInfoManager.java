/*
 * Reads log lines on a pool thread, keeps only entries whose pid matches this process, and hands
 * them in batches to one registered callback on the main thread. startUpload creates a
 * LogDispatchTask and passes it to TaskExecutor. The task parses each line and groups entries
 * while the source still has buffered data. It posts each group as a message to a main-looper
 * Handler, which looks up the singleton's callback only when the message arrives, so setCallback
 * and clearCallback also affect messages not yet delivered.
 */
package com.cydetec.common.vr.log2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.cydetec.common.vr.log2.reader.LogSource;
import com.cydetec.common.vr.log2.reader.LogSourceFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 日志抓取管理类
 */
public class LogInfoManager {

    private static final String TAG = "LogInfoManager";
    /**
     * Message code shared by the dispatch task and MainThreadHandler; the handler ignores any
     * other code.
     */
    private static final int MSG_LOGS = 1001;
    /**
     * Written by setCallback and clearCallback, and read on the main thread when a batch message
     * is handled; if it is null at that moment the batch is dropped.
     */
    private LogCallback callback;
    /**
     * Most recently started task; startUpload cancels it before replacing it.
     */
    private LogDispatchTask uploadTask;


    private LogInfoManager() {
    }

    /**
     * The holder class defers creating the singleton until getInstance first runs, and JVM class
     * initialization makes that creation happen once.
     */
    private static class InstanceHolder {
        private static LogInfoManager INSTANCE = new LogInfoManager();
    }

    public static LogInfoManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public interface LogCallback {
        public void onLogBatch(List<LogEntry> logs);
    }

    public void setCallback(LogCallback callback) {
        this.callback = callback;
    }

    private static class MainThreadHandler extends Handler {

        public MainThreadHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOGS:
                    if (LogInfoManager.getInstance().callback != null) {
                        // msg.obj is always a list built by LogDispatchTask: either a copy of its
                        // buffer or a one-element list.
                        LogInfoManager.getInstance().callback.onLogBatch((List<LogEntry>) msg.obj);
                    }
                    break;
            }
        }
    }

    private static class LogDispatchTask implements Runnable {

        /**
         * Volatile so a cancel() from another thread is seen by the reading thread. It is checked
         * only after readLine returns a line, so a blocking read delays the stop until the next
         * line arrives.
         */
        private volatile boolean running = true;
        private Handler handler = new MainThreadHandler(Looper.getMainLooper());
        private LogSource reader;
        /**
         * Entries from other processes are discarded by comparing against this pid.
         */
        private int pid = android.os.Process.myPid();

        public void cancel() {
            this.running = false;
        }

        @Override
        public void run() {
            String line;
            try {
                reader = LogSourceFactory.create(true).open();
                LinkedList<LogEntry> tmpLogs = new LinkedList<>();
                while ((line = reader.readLine()) != null) {
                    if (!running) {
                        break;
                    }
                    LogEntry entry = LogEntry.parse(line, false);
                    // While the source is not drained, more lines are already waiting, so entries
                    // are buffered; the line read when it drains closes the batch. Example: three
                    // lines arrive together and the first two are read before draining, so one
                    // message carries all three.
                    if (!reader.isDrained()) {
                        if (entry.getPid() == pid) {
                            tmpLogs.add(entry);
                        }
                        // The check runs after the add, so the buffer never exceeds 10000 entries:
                        // the 10001st entry pushes out the oldest.
                        if (tmpLogs.size() > 10000) { //超过10000条则清理早前的，保留最近的
                            tmpLogs.removeFirst();
                        }
                    } else {
                        if (!tmpLogs.isEmpty()) {//从管道里读取了一堆日志，需将最后一条加入，集中发送
                            if (entry.getPid() == pid) {
                                tmpLogs.add(entry);
                            }
                            Message message = Message.obtain();
                            message.what = MSG_LOGS;
                            // A copy is sent because tmpLogs is cleared right after, while the
                            // handler reads the list later on the main thread.
                            message.obj = new ArrayList<>(tmpLogs);
                            handler.sendMessage(message);
                            tmpLogs.clear();
                        } else {//管道里没有新的日志，只需将最后一条发送
                            if (entry.getPid() == pid) {
                                Message message = Message.obtain();
                                message.what = MSG_LOGS;
                                message.obj = Collections.singletonList(entry);
                                handler.sendMessage(message);
                            }
                        }
                    }
                }

            } catch (IOException e) {
                Log.e(TAG, "log read failed", e);
            } finally {
                // close is reached whether or not the loop ends with an exception.
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception e) {
                        Log.e(TAG, "log close failed", e);
                    }
                }
            }
        }
    }

    /**
     * The old task exits when its next readLine returns, without posting that line, and closes its
     * reader in its finally block.
     */
    public void startUpload() {
        if (uploadTask != null) {
            uploadTask.cancel();
        }
        uploadTask = new LogDispatchTask();
        TaskExecutor.execute(uploadTask);
    }

    /**
     * Only sets the cancel flag; the reader is closed once the task's loop exits.
     */
    public void stopUpload() {
        if (uploadTask != null) {
            uploadTask.cancel();
        }
    }

    public void clearCallback() {
        this.callback = null;
    }
}
