/*
 * Base for an initialization task. Subclasses supply start(), and run() wraps it with timing, a
 * debug log line and an optional latch count-down so that a group can wait for worker-thread
 * tasks. The other fields are scheduling settings that the caller sets and the groups read.
 */
package com.galdarix.uhome.componentinit.task;

import android.util.Log;

import java.util.concurrent.CountDownLatch;

public abstract class AbsTask implements Runnable {
    private static final String TAG = "Init-AbsTask";
    /**
     * Set by TaskGroup for worker-thread tasks only. It stays null for tasks run directly, and
     * then run() skips the count-down.
     */
    private CountDownLatch doneSignal;

    // task名称
    private String name;
    // 所属group
    private String groupName;
    // 优先级
    private int priority;
    // 是否主线程执行
    private boolean mainThread;
    // 是否需要延迟初始化
    private boolean delayInit;
    // 延迟初始化时间
    private long delayMillis;

    @Override
    public void run() {
        // The count-down is not in a finally block, so it happens only when start() returns
        // normally.
        long st = System.currentTimeMillis();
        start();
        long time = System.currentTimeMillis() - st;
        Log.d(TAG, "init sort = " + getPriority() +
                ", time = "+ time + "ms, " + getName());
        if(doneSignal != null) {
            doneSignal.countDown();
        }
    }

    public void setDoneSignal(CountDownLatch doneSignal) {
        this.doneSignal = doneSignal;
    }

    /**
     * Holds the actual initialization work; it is called only through run().
     */
    abstract public void start();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public boolean isMainThread() {
        return mainThread;
    }

    public void setMainThread(boolean mainThread) {
        this.mainThread = mainThread;
    }

    public boolean isDelayInit() {
        return delayInit;
    }

    public void setDelayInit(boolean delayInit) {
        this.delayInit = delayInit;
    }

    public long getDelayMillis() {
        return delayMillis;
    }

    public void setDelayMillis(long delayMillis) {
        this.delayMillis = delayMillis;
    }

}
