package com.galdarix.uhome.componentinit.task;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Schedules init tasks. Tasks with a group name are collected in a TaskGroup per name; a task
 * without one gets a SingleTaskGroup of its own, which is not waited for. Groups run one after
 * another on the calling thread, ordered by their lowest task priority. Delayed tasks are posted
 * to the main thread after their delay and then run on the thread their property names.
 */
public class AppInitiator {
    private static final String TAG = "Init-AppInitiator";

    private final Map<String, AbsGroup> groups = new LinkedHashMap<>();
    private final Map<String, Integer> groupPriority = new LinkedHashMap<>();
    private final List<AbsTask> delayedTasks = new ArrayList<>();

    public void addTask(AbsTask task) {
        if (task == null) {
            return;
        }
        if (task.isDelayInit()) {
            delayedTasks.add(task);
            return;
        }
        String groupName = task.getGroupName();
        AbsGroup group;
        if (groupName == null || groupName.isEmpty()) {
            groupName = "single:" + task.getName() + ":" + groups.size();
            group = new SingleTaskGroup(groupName);
            groups.put(groupName, group);
        } else {
            group = groups.get(groupName);
            if (group == null) {
                group = new TaskGroup(groupName);
                groups.put(groupName, group);
            }
        }
        group.addTask(task);
        Integer lowest = groupPriority.get(groupName);
        if (lowest == null || task.getPriority() < lowest) {
            groupPriority.put(groupName, task.getPriority());
        }
    }

    public void run() {
        List<String> order = new ArrayList<>(groups.keySet());
        // A stable sort keeps the order of adding between groups of equal priority.
        Collections.sort(order, (a, b) -> groupPriority.get(a) - groupPriority.get(b));
        for (String name : order) {
            Log.d(TAG, "run group " + name);
            groups.get(name).run();
        }
        scheduleDelayedTasks();
    }

    private void scheduleDelayedTasks() {
        if (delayedTasks.isEmpty()) {
            return;
        }
        Handler handler = new Handler(Looper.getMainLooper());
        for (final AbsTask task : delayedTasks) {
            final SingleTaskGroup group = new SingleTaskGroup("delay:" + task.getName());
            group.addTask(task);
            handler.postDelayed(group, Math.max(0L, task.getDelayMillis()));
        }
        delayedTasks.clear();
    }
}
