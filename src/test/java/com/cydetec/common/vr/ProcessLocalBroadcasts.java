package com.cydetec.common.vr;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Test support (a shadow, for @Config): local broadcasts as on a device, where each process has its own. Robolectric
 * runs the app's processes in one: a receiver belongs to the manifest process (android:process) of the component
 * whose code registers it, the innermost on the stack, and what a component's code sends reaches only its process.
 * Code of no component (the Application, callbacks on the main looper, the start command) is of no one process here:
 * it reaches, and is reached from, each.
 */
@Implements(value = LocalBroadcastManager.class, isInAndroidSdk = false)
public class ProcessLocalBroadcasts {
    private static final List<Object[]> receivers = new ArrayList<>(); // {receiver, filter, process or null}
    private static Map<String, String> processes; // component class -> its process

    @Implementation
    protected void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        receivers.add(new Object[] {receiver, filter, process()});
    }

    @Implementation
    protected void unregisterReceiver(BroadcastReceiver receiver) {
        receivers.removeIf(r -> r[0] == receiver);
    }

    @Implementation
    protected boolean sendBroadcast(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        String from = process();
        List<Object[]> to = new ArrayList<>();
        for (Object[] r : receivers) {
            if ((from == null || r[2] == null || from.equals(r[2]))
                    && ((IntentFilter) r[1]).match(app.getContentResolver(), intent, true, "LocalBroadcastManager") >= 0) {
                to.add(r);
            }
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            for (Object[] r : to) if (receivers.contains(r)) ((BroadcastReceiver) r[0]).onReceive(app, intent);
        });
        return !to.isEmpty();
    }

    private static String process() {
        if (processes == null) {
            processes = new HashMap<>();
            Application app = RuntimeEnvironment.getApplication();
            try {
                PackageInfo p = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES
                        | PackageManager.GET_SERVICES | PackageManager.GET_RECEIVERS | PackageManager.GET_PROVIDERS);
                for (ComponentInfo[] infos : new ComponentInfo[][] {p.activities, p.services, p.receivers, p.providers}) {
                    for (int k = 0; infos != null && k < infos.length; k++) processes.put(infos[k].name, infos[k].processName);
                }
            } catch (PackageManager.NameNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        for (StackTraceElement e : new Throwable().getStackTrace()) {
            String c = e.getClassName();
            String process = processes.get(c.contains("$") ? c.substring(0, c.indexOf('$')) : c);
            if (process != null) return process;
        }
        return null;
    }

    @Resetter
    public static void reset() {
        receivers.clear();
        processes = null;
    }
}
