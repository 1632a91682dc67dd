// Stand-in for the maker's crash library: catches uncaught exceptions and keeps each as a JSON
// report (app, user, area, stack) under files/upcrash. No crash server is reachable, so upload
// moves the reports, once privacy is agreed, to files/upcrash/outbox for a sender to pick up.
package com.galdarix.uhome.crash.monitor.config;

import android.app.Application;
import android.util.Log;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

public final class UpCrashManager {
    public static final UpCrashManager INSTANCE = new UpCrashManager();
    private static final String TAG = "UpCrash";

    private volatile Application application;
    private volatile String appId;
    private volatile String upmAppId;
    private volatile String region;
    private volatile String product;
    private volatile boolean privacyAgree;
    private volatile String userId = "";
    private volatile String userArea = "";
    private volatile String userAreaCode = "";
    private volatile String clientId = "";
    private volatile String appChannel = "";
    private volatile String appKey = "";
    private volatile boolean grayMode;
    private volatile boolean uploadOnNextStart;
    private volatile boolean uploadAtOnce;

    private UpCrashManager() {
    }

    /** Starts catching crashes; the previous handler still runs after the report is kept. */
    public synchronized void initCrashReportManager(Application app, String appId, String upmAppId, String region, String product) {
        boolean first = this.application == null;
        this.application = app;
        this.appId = appId;
        this.upmAppId = upmAppId;
        this.region = region;
        this.product = product;
        if (first) {
            final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
                keepReport(thread, error);
                if (uploadAtOnce) {
                    upload(false, true);
                }
                if (previous != null) {
                    previous.uncaughtException(thread, error);
                }
            });
        }
    }

    public void setPrivacyAgree(boolean agree) {
        this.privacyAgree = agree;
    }

    public void setUserId(String userId) {
        this.userId = userId == null ? "" : userId;
    }

    public void setUserArea(String userArea) {
        this.userArea = userArea == null ? "" : userArea;
    }

    public void setUserAreaCode(String userAreaCode) {
        this.userAreaCode = userAreaCode == null ? "" : userAreaCode;
    }

    public UpCrashManager setClientId(String clientId) {
        this.clientId = clientId;
        return this;
    }

    public UpCrashManager setAppChannel(String appChannel) {
        this.appChannel = appChannel;
        return this;
    }

    public UpCrashManager setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public UpCrashManager setGrayMode(boolean grayMode) {
        this.grayMode = grayMode;
        return this;
    }

    /**
     * @param onNextStart keep reports and send them at the next upload call
     * @param atOnce      send the kept reports now, and each new one as it happens
     * @return how many reports were sent now
     */
    public synchronized int upload(boolean onNextStart, boolean atOnce) {
        this.uploadOnNextStart = onNextStart;
        this.uploadAtOnce = atOnce;
        if (!atOnce || !privacyAgree || application == null) {
            return 0;
        }
        File[] reports = reportDir().listFiles((d, n) -> n.endsWith(".json"));
        if (reports == null) {
            return 0;
        }
        File outbox = new File(reportDir(), "outbox");
        outbox.mkdirs();
        int sent = 0;
        for (File report : reports) {
            if (report.renameTo(new File(outbox, report.getName()))) {
                sent++;
            }
        }
        return sent;
    }

    public boolean isUploadOnNextStart() {
        return uploadOnNextStart;
    }

    private File reportDir() {
        return new File(application.getFilesDir(), "upcrash");
    }

    private void keepReport(Thread thread, Throwable error) {
        if (application == null) {
            return;
        }
        try {
            StringWriter stack = new StringWriter();
            error.printStackTrace(new PrintWriter(stack));
            JSONObject report = new JSONObject()
                    .put("time", System.currentTimeMillis())
                    .put("thread", thread.getName())
                    .put("appId", appId).put("upmAppId", upmAppId).put("region", region).put("product", product)
                    .put("clientId", clientId).put("appChannel", appChannel).put("appKeySet", appKey != null && !appKey.isEmpty())
                    .put("grayMode", grayMode)
                    .put("userId", userId).put("userArea", userArea).put("userAreaCode", userAreaCode)
                    .put("stack", stack.toString());
            File dir = reportDir();
            dir.mkdirs();
            try (OutputStream out = new FileOutputStream(new File(dir, "crash-" + System.currentTimeMillis() + ".json"))) {
                out.write(report.toString().getBytes("UTF-8"));
            }
        } catch (Exception e) {
            Log.e(TAG, "crash report not kept", e);
        }
    }
}
