package com.galdarix.uhome.upbase.rx;

import io.reactivex.Scheduler;

/**
 * The threads background work and its results run on.
 */
public interface UpScheduler {
    Scheduler io();

    Scheduler ui();
}
