package com.cydetec.common.vr.log2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The log reader keeps this process's lines and hands them to the callback on the main thread. There is no
 * logcat on the test machine: a script prints a device log in logcat's threadtime format instead (setting vr.logcat).
 */
@RunWith(RobolectricTestRunner.class)
public class LogInfoManagerTest {

    @After
    public void stop() {
        LogInfoManager.getInstance().stopUpload();
        LogInfoManager.getInstance().clearCallback();
        System.clearProperty("vr.logcat");
    }

    @Test
    public void onlyThisProcessLinesReachTheCallback() throws Exception {
        int me = android.os.Process.myPid();
        File logcat = File.createTempFile("logcat", ".sh");
        Files.write(logcat.toPath(), ("#!/bin/sh\n"
                + "echo '01-02 10:00:00.000  " + me + "  7 I VrView: load url'\n"
                + "echo '01-02 10:00:00.100  " + (me + 1) + "  9 W Other: not ours'\n"
                + "echo '01-02 10:00:00.200  " + me + "  7 E VrView: renderer gone'\n"
                + "sleep 1\n").getBytes());
        logcat.setExecutable(true);
        System.setProperty("vr.logcat", logcat.getAbsolutePath());
        List<String> got = new ArrayList<>();
        LogInfoManager.getInstance().setCallback(logs -> {
            for (LogEntry entry : logs) got.add(entry.getLevel() + " " + entry.getTag() + ": " + entry.getMessage());
        });

        LogInfoManager.getInstance().startUpload();
        for (int k = 0; k < 60 && got.size() < 2; k++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("[I VrView: load url, E VrView: renderer gone]", got.toString());
    }
}
