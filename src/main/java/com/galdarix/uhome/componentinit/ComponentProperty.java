package com.galdarix.uhome.componentinit;

/**
 * How UpInitHelper schedules one component: its task name, the group it runs in, its order
 * (lower runs first), whether it runs on the main thread, and whether, and how long, it waits.
 */
public class ComponentProperty {
    public final String name;
    public final String groupName;
    public final int priority;
    public final boolean mainThread;
    public final boolean delayInit;
    public final long delayMillis;

    public ComponentProperty(String name, String groupName, int priority, boolean mainThread,
                             boolean delayInit, long delayMillis) {
        this.name = name;
        this.groupName = groupName;
        this.priority = priority;
        this.mainThread = mainThread;
        this.delayInit = delayInit;
        this.delayMillis = delayMillis;
    }

    /**
     * A component that runs at once.
     */
    public ComponentProperty(String name, String groupName, int priority, boolean mainThread) {
        this(name, groupName, priority, mainThread, false, 0L);
    }
}
