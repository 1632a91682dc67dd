// Stand-in for the uppermission library: remembers when each permission was last refused; a refusal holds for 48 hours.
package com.galdarix.uhome.uppermission.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.galdarix.uhome.uppermission.PermissionManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Limit48hManager {
    public static final long LIMIT_MILLIS = 48L * 60 * 60 * 1000;
    private static final String PREFS = "up_permission_limit";
    private static final Limit48hManager INSTANCE = new Limit48hManager();

    /** Used only while PermissionManager has no context. */
    private final Map<String, Long> memory = new HashMap<>();

    private Limit48hManager() {
    }

    public static Limit48hManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        Context context = PermissionManager.getInstance().getContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Records now as the refusal time of each permission.
     */
    public synchronized void updateLimitTime(List<String> permissions) {
        if (permissions == null) {
            return;
        }
        long now = System.currentTimeMillis();
        SharedPreferences prefs = prefs();
        SharedPreferences.Editor editor = prefs == null ? null : prefs.edit();
        for (String p : permissions) {
            if (editor != null) {
                editor.putLong(p, now);
            } else {
                memory.put(p, now);
            }
        }
        if (editor != null) {
            editor.apply();
        }
    }

    public synchronized void clearLimitRecord(List<String> permissions) {
        if (permissions == null) {
            return;
        }
        SharedPreferences prefs = prefs();
        SharedPreferences.Editor editor = prefs == null ? null : prefs.edit();
        for (String p : permissions) {
            memory.remove(p);
            if (editor != null) {
                editor.remove(p);
            }
        }
        if (editor != null) {
            editor.apply();
        }
    }

    /**
     * The last refusal time, or 0 when none is recorded.
     */
    public synchronized long getLimitTime(String permission) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            return prefs.getLong(permission, 0L);
        }
        Long time = memory.get(permission);
        return time == null ? 0L : time;
    }

    /**
     * True while the last refusal is less than 48 hours old.
     */
    public boolean isInLimit(String permission) {
        long time = getLimitTime(permission);
        return time > 0 && System.currentTimeMillis() - time < LIMIT_MILLIS;
    }
}
