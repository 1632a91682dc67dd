/*
 * Plain mutable holder read when each {name, granted} JSON entry is built. A new instance has a
 * null name and granted false until the setters run.
 */
package com.galdarix.uhome.uplus.plugins.permission;

/**
 * Whether one named permission ("camera", "location", ...) is granted.
 */
public class PermissionResult {
    private String name;
    private boolean granted;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isGranted() {
        return granted;
    }

    public void setGranted(boolean granted) {
        this.granted = granted;
    }
}
