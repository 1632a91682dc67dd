/*
 * Runs a named set of tasks. Worker-thread tasks go to AsyncTask's shared pool in parallel, and
 * main-thread tasks run one at a time on the calling thread, sorted by priority. The group then
 * waits for all worker tasks before run() returns and logs the whole group's time.
 */
package com.galdarix.uhome.componentinit.task;

import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class TaskGroup extends AbsGroup {
    private static final String TAG = "Init-TGroup";
    private List<AbsTask> mTaskList = new ArrayList<>();

    public TaskGroup(String name) {
        super(name);
    }

    @Override
    public void addTask(AbsTask task) {
        mTaskList.add(task);
    }

    @Override
    public void run() {
        long st = System.currentTimeMillis();
        Log.d(TAG, "init group " + getName() + " start");
        execTask();
        long time = System.currentTimeMillis() - st;
        Log.d(TAG, "init group " + getName() + " end "
                + ", time = "+ time + "ms");
    }

    private void execTask() {
        List<AbsTask> mainTaskList = new ArrayList<>();
        List<AbsTask> workerTaskList = new ArrayList<>();
        for(AbsTask task : mTaskList) {
            if(task.isMainThread()) {
                mainTaskList.add(task);
            }
            else {
                workerTaskList.add(task);
            }
        }

        // worker
        CountDownLatch doneSignal = null;
        if(workerTaskList.size() > 0) {
            // One count per worker task; each task counts down at the end of its run(), so await()
            // returns once all have finished. For example, three worker tasks give a latch of 3.
            doneSignal = new CountDownLatch(workerTaskList.size());
            // 线程池，并行执行
            for(AbsTask task : workerTaskList) {
                // Workers are submitted before the main-thread tasks run, so they overlap with the
                // serial loop below.
                task.setDoneSignal(doneSignal);
                // 提交给线程池
                AsyncTask.THREAD_POOL_EXECUTOR.execute(task);
            }
        }
        // main
        if(mainTaskList.size() > 0) {
            // 排序
            Collections.sort(mainTaskList, new Comparator<AbsTask>()
            {
                @Override
                public int compare(AbsTask o1, AbsTask o2) {
                    // Ascending order: priorities 5, 1, 3 run as 1, 3, 5. Collections.sort is
                    // stable, so equal priorities keep the order in which they were added.
                    return o1.getPriority() - o2.getPriority();
                }
            });

            // 串行
            for(AbsTask task : mainTaskList) {
                task.run();
            }
        }

        // 等待并行任务执行完毕
        if(doneSignal != null) {
            try {
                // Blocks the calling thread until every worker task has counted down.
                doneSignal.await();
            } catch (InterruptedException e) {
                // An interrupt ends the wait early and is only printed, so run() can return while
                // workers are still running.
                e.printStackTrace();
            }
        }

    }
}
