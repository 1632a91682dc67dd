// Stand-in for the uplog library: creates the loggers, filters by level and rate, prints to the
// console and, once writing is on and privacy is agreed, appends to a daily file under the save
// path, trimming the oldest files past the total size.
package com.galdarix.uhome.uplog.core;

import android.util.Log;

import com.galdarix.uhome.uplog.core.delegate.UploadFileDelegate;

import org.slf4j.Logger;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UpLoggerManager {
    private static final UpLoggerManager INSTANCE = new UpLoggerManager();

    private final Map<String, UpLogger> loggers = new ConcurrentHashMap<>();
    private final UpLogSettings settings = new UpLogSettings();
    private volatile Map<String, String> loggerNames = new HashMap<>();
    private volatile UploadFileDelegate uploadDelegate;
    private volatile UpLogLevel level = UpLogLevel.DEBUG;
    private volatile boolean consoleLog = true;
    private volatile boolean fullLogs;
    private volatile boolean privacyAgree;
    private volatile int maxLogsPerSecond = Integer.MAX_VALUE;
    private long currentSecond;
    private int countThisSecond;

    public static UpLoggerManager getInstance() {
        return INSTANCE;
    }

    public Logger createLogger(String name) {
        UpLogger logger = loggers.get(name);
        if (logger == null) {
            logger = new UpLogger(name, this);
            loggers.put(name, logger);
        }
        return logger;
    }

    public UpLogSettings getUpLogSettings() {
        return settings;
    }

    public void setLoggerLevel(UpLogLevel level) {
        this.level = level == null ? UpLogLevel.DEBUG : level;
    }

    public UpLogLevel getLoggerLevel() {
        return level;
    }

    public void enableConsoleLog(boolean enable) {
        this.consoleLog = enable;
    }

    public boolean isConsoleLogEnabled() {
        return consoleLog;
    }

    public void setMaxLogsPerSecond(int max) {
        this.maxLogsPerSecond = max <= 0 ? Integer.MAX_VALUE : max;
    }

    public void setFullLogs(boolean fullLogs) {
        this.fullLogs = fullLogs;
    }

    public boolean isFullLogs() {
        return fullLogs;
    }

    public void setPrivacyAgree(boolean privacyAgree) {
        this.privacyAgree = privacyAgree;
    }

    public boolean isPrivacyAgree() {
        return privacyAgree;
    }

    public void setLoggerNames(Map<String, String> names) {
        this.loggerNames = names == null ? new HashMap<>() : new HashMap<>(names);
    }

    public void setUploadDelegate(UploadFileDelegate delegate) {
        this.uploadDelegate = delegate;
    }

    /** With full logs on, every level passes; otherwise only the set level and above. */
    boolean isEnabled(UpLogLevel lineLevel) {
        return fullLogs || lineLevel.priority >= level.priority;
    }

    synchronized void write(UpLogLevel lineLevel, String tag, String msg, Throwable t) {
        long second = System.currentTimeMillis() / 1000;
        if (second != currentSecond) {
            currentSecond = second;
            countThisSecond = 0;
        }
        if (++countThisSecond > maxLogsPerSecond) {
            return;
        }
        if (consoleLog) {
            Log.println(lineLevel.priority, tag, t == null ? msg : msg + '\n' + Log.getStackTraceString(t));
        }
        if (settings.isWriteLog() && privacyAgree) {
            writeToFile(lineLevel, tag, msg, t);
        }
    }

    /** The folder the daily log files go to, or null while no save path is set. */
    public File getLogDir() {
        String path = settings.getSaveLogPath();
        return path == null ? null : new File(path, "uplog");
    }

    private void writeToFile(UpLogLevel lineLevel, String tag, String msg, Throwable t) {
        File dir = getLogDir();
        if (dir == null || (!dir.isDirectory() && !dir.mkdirs())) {
            return;
        }
        Date now = new Date();
        File file = new File(dir, new SimpleDateFormat("yyyyMMdd", Locale.US).format(now) + ".log");
        String module = loggerNames.get(tag);
        try (Writer writer = new FileWriter(file, true)) {
            writer.write(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now) + ' ' + lineLevel + ' '
                    + tag + (module == null ? "" : "(" + module + ")") + ": " + msg + '\n');
            if (t != null) {
                t.printStackTrace(new PrintWriter(writer));
            }
        } catch (IOException e) {
            Log.w("UpLog", "write log failed", e);
        }
        trim(dir);
    }

    private void trim(File dir) {
        File[] files = dir.listFiles((d, n) -> n.endsWith(".log"));
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        for (int i = 0; i < files.length - 1 && total > settings.getTotalLogSize(); i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }

    /**
     * Hands every log file to the upload delegate.
     *
     * @return how many files the delegate accepted
     */
    public int uploadLogs() {
        File dir = getLogDir();
        File[] files = dir == null ? null : dir.listFiles((d, n) -> n.endsWith(".log"));
        if (files == null || uploadDelegate == null) {
            return 0;
        }
        int accepted = 0;
        for (File f : files) {
            if (uploadDelegate.uploadFile(f)) {
                accepted++;
            }
        }
        return accepted;
    }
}
