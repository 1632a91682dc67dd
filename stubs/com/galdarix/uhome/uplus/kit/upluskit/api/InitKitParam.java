// Stand-in for the UPlusKit library: the app's kit parameters.
package com.galdarix.uhome.uplus.kit.upluskit.api;

public class InitKitParam {
    /** Resource update interval in ms; -1 turns the periodic update off. */
    private long upResourceUpdateInterval = 10 * 60 * 1000L;

    public void setUpResourceUpdateInterval(long interval) {
        this.upResourceUpdateInterval = interval;
    }

    public long getUpResourceUpdateInterval() {
        return upResourceUpdateInterval;
    }
}
