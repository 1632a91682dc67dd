/*
 * Runs tasks on one lazily created, shared thread pool.
 */
package com.cydetec.common.vr.log2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor{
    private static ExecutorService executor;
    private TaskExecutor(){

    }

    /**
     * Synchronized so that concurrent first calls create only one pool.
     */
    public static synchronized void execute(Runnable runnable){
        if(executor == null){
            // SynchronousQueue holds no tasks, so each execute needs an idle thread or starts a
            // new one, up to five. A sixth concurrent task is rejected by AbortPolicy with
            // RejectedExecutionException.
            executor = new ThreadPoolExecutor(1,5,
                    60, TimeUnit.SECONDS,
                    new SynchronousQueue<Runnable>(),
                    new ThreadPoolExecutor.AbortPolicy());
        }
        executor.execute(runnable);
    }
}
