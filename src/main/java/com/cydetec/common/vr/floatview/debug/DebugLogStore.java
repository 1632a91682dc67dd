/*
 * The single constant NET keeps an in-memory log list and copies all of it to
 * SPCrossingProcessUtil under "mLogs" on each add.
 */
package com.cydetec.common.vr.floatview.debug;

import com.cydetec.common.vr.bridge.ThreadSafeList;
import com.cydetec.common.vr.util.SPCrossingProcessUtil;

public enum DebugLogStore {

    NET;

    private ThreadSafeList<String> logStore = new ThreadSafeList<>();

    /**
     * synchronized keeps each append and its array write together; every call rewrites the whole
     * array.
     */
    public synchronized void addLog(String log) {
        logStore.add(log);
        SPCrossingProcessUtil.put("mLogs", logStore.toArray(String.class));
    }

    public ThreadSafeList<String> getLogs() {
        // Built from what SPCrossingProcessUtil.get returns for "mLogs", not from logStore.
        String[] logs = (String[]) SPCrossingProcessUtil.get("mLogs", new String[]{});
        // Returns a new list each time, so adding to it does not reach the store.
        ThreadSafeList<String> logs2 = new ThreadSafeList<>(logs);
        return logs2;
    }
}
