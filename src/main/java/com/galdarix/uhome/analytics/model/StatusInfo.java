/*
 * Mutable result holder with a success flag and a message, set through the constructor or the
 * setters.
 */
package com.galdarix.uhome.analytics.model;

public class StatusInfo {

    private boolean success;
    private String message;

    /**
     * Leaves success false and message null until they are set.
     */
    public StatusInfo() {
    }

    public StatusInfo(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
