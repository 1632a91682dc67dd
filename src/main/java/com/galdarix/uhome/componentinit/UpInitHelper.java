/*
 * Turns each listed component into an initialization task and hands the tasks to AppInitiator.
 * preInitialize and initialize share doInit and differ only in whether each task calls preInit or
 * initialize on its component. doInit skips components whose simple class name has no
 * ComponentProperty. For the rest it copies the property's name, group, priority, thread and delay
 * settings onto the task, then runs the initiator once every task is added.
 */
package com.galdarix.uhome.componentinit;

import android.app.Application;
import android.util.Log;

import com.galdarix.uhome.componentinit.task.AbsTask;
import com.galdarix.uhome.componentinit.task.AppInitiator;

/**
 * 组件初始化帮助类
 * 通过该类完成组建的初始化工作。
 */
public class UpInitHelper {

    private UpInitHelper() {
    }

    /**
     * 前置初始化
     */
    public static void preInitialize(Application app) {
        doInit(app, true);
    }

    /**
     * 正式初始化
     */
    public static void initialize(Application app) {
        doInit(app, false);
    }

    private static void doInit(Application app, boolean preInit) {

        // list() builds new instances on each call, so this logging step creates initializers
        // apart from the ones turned into tasks below.
        if (InitComponentList.list() != null) {
            Log.i("UpInitHelper#doInit", "InitComponentList.list().size=" + InitComponentList.list().size());
        }
        // 初始化task调度器
        AppInitiator init = new AppInitiator();

        // Components are matched by getSimpleName(), so two initializers with the same simple name
        // in different packages would share one property entry.
        for (IUpInit compt : InitComponentList.list()) {

            // class name
            String comptClassName = compt.getClass().getSimpleName();

            //判断组件是否存在组件属性
            if (!ComponentPropertyCollections.COLLECTIONS.containsKey(comptClassName)) {
                Log.i("UpInitHelper#doInit", "comptClassName0=" + comptClassName);
                continue;
            } else {
                Log.i("UpInitHelper#doInit", "comptClassName1=" + comptClassName);
            }

            // 组件属性
            ComponentProperty pty = ComponentPropertyCollections.COLLECTIONS.get(comptClassName);

            // task
            AbsTask task ;
            // Both phases use the same component set; only the method the task invokes changes.
            if (preInit) {
                task = createPreInitializeTask(app, compt);
            } else {
                task = createInitializeTask(app, compt);
            }

            // The groups read mainThread and priority from the task, so every setting is copied
            // before the task is queued.
            task.setName(pty.name);
            task.setGroupName(pty.groupName);
            task.setPriority(pty.priority);
            task.setMainThread(pty.mainThread);
            task.setDelayInit(pty.delayInit);
            task.setDelayMillis(pty.delayMillis);

            init.addTask(task);
        }
        // Execution starts only after every task is registered.
        init.run();
    }

    /**
     * 创建初始化任务
     */
    private static AbsTask createInitializeTask(final Application app,final IUpInit initCompt) {
        // start() runs inside AbsTask.run(), which times it and counts down the group's latch when
        // one is set.
        return new AbsTask() {
            @Override
            public void start() {
                Log.i("UpInitHelper#initial0",getName());
                initCompt.initialize(app);
                Log.i("UpInitHelper#initial1",getName());
            }
        };
    }

    /**
     * 创建前置初始化任务
     */
    private static AbsTask createPreInitializeTask(final Application app,final IUpInit initCompt) {
        return new AbsTask() {
            @Override
            public void start() {
                Log.i("UpInitHelper#preInit0",getName());
                initCompt.preInit(app);
                Log.i("UpInitHelper#preInit1",getName());
            }
        };
    }

}
