// Stand-in for the UPlusKit library: resource-manager set-up options.
package com.galdarix.uhome.uplus.kit.upluskit.upresource;

import com.galdarix.uhome.uplus.resource.UpResourceEnv;
import com.galdarix.uhome.uplus.resource.delegate.tracker.UpResourceTracker;

public class UPlusKitResourceParam {
    private UpResourceTracker tracker;
    private UpResourceEnv env = UpResourceEnv.CHINA;
    private long interval;

    public UpResourceTracker getTracker() {
        return tracker;
    }

    public void setTracker(UpResourceTracker tracker) {
        this.tracker = tracker;
    }

    public UpResourceEnv getEnv() {
        return env;
    }

    public void setEnv(UpResourceEnv env) {
        this.env = env;
    }

    /** Update interval in ms; -1 turns the periodic update off. */
    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }
}
