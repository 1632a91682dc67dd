// Stand-in for the maker's upgrade library: the upgrade settings.
package com.galdarix.uhome.uplus.upgrade.model;

public class UpgradeConfig {
    private final UpgradeEnv env;
    private final long intervalTime;

    private UpgradeConfig(Builder builder) {
        this.env = builder.env;
        this.intervalTime = builder.intervalTime;
    }

    public UpgradeEnv getEnv() {
        return env;
    }

    /** Hours between automatic checks. */
    public long getIntervalTime() {
        return intervalTime;
    }

    public static class Builder {
        private final UpgradeEnv env;
        private long intervalTime = 24L;

        public Builder(UpgradeEnv env) {
            this.env = env == null ? UpgradeEnv.PRODUCT : env;
        }

        public Builder intervalTime(long hours) {
            this.intervalTime = hours;
            return this;
        }

        public UpgradeConfig build() {
            return new UpgradeConfig(this);
        }
    }
}
