/*
 * Group that holds at most one task. run() executes the task on the calling thread when it is
 * marked main-thread; otherwise it submits the task to AsyncTask's shared thread pool and returns
 * without waiting.
 */
package com.galdarix.uhome.componentinit.task;

import android.os.AsyncTask;
import android.util.Log;

public class SingleTaskGroup extends AbsGroup {
    private static final String TAG = "Init-SGroup";
    private AbsTask task;

    public SingleTaskGroup(String name) {
        super(name);
    }

    @Override
    public void addTask(AbsTask task) {
        // Overwrites the field, so adding a second task drops the first.
        this.task = task;
    }

    @Override
    public void run() {
        if(task == null) {
            Log.d(TAG, "init error, task is null ");
            return;
        }
        // 主线程任务直接执行
        if(task.isMainThread()) {
            task.run();
        }
        else {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(task);
        }
    }
}
