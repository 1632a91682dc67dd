package com.galdarix.uhome.componentinit.task;

/**
 * A named set of init tasks that runs as one step.
 */
public abstract class AbsGroup implements Runnable {
    private final String name;

    public AbsGroup(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public abstract void addTask(AbsTask task);

    @Override
    public abstract void run();
}
