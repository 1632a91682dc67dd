/*
 * Immutable holder of one key string: set it on a Builder from newBuilder(), then build() copies
 * it into a new instance that exposes only getKey.
 */
package com.cydetec.common.vr.bean;

/**
 * Extra payload of an uploaded command; key carries the action details.
 */
public class ExtraDataBean {

    private String key;

    /**
     * Copies the builder's key, so later changes to that Builder do not affect this instance.
     */
    private ExtraDataBean(Builder builder) {
        key = builder.key;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getKey() {
        return key;
    }

    public static final class Builder {
        private String key;

        public Builder key(String val) {
            key = val;
            return this;
        }

        public ExtraDataBean build() {
            return new ExtraDataBean(this);
        }
    }
}
