// Stand-in for the maker's resource library: one resource version, where to get it and, once
// installed, where it lies.
package com.galdarix.uhome.uplus.resource.domain;

import java.io.Serializable;

public class UpResourceInfo implements Serializable {
    private String name;
    private String type;
    private String version;
    private String link;
    private String path;
    private boolean preset;
    private boolean active;

    public UpResourceInfo() {
    }

    public UpResourceInfo(String name, UpResourceType type, String version, String link) {
        this.name = name;
        this.type = type.getText();
        this.version = version;
        this.link = link;
    }

    public String getName() {
        return name;
    }

    /** The type's text; UpResourceType.fromText turns it back. */
    public String getType() {
        return type;
    }

    public String getVersion() {
        return version;
    }

    public String getLink() {
        return link;
    }

    /** Where it is installed; null while it is not. */
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isInstalled() {
        return path != null;
    }

    public boolean isPreset() {
        return preset;
    }

    public void setPreset(boolean preset) {
        this.preset = preset;
    }

    /** Whether this is the version in use. */
    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean sameResource(UpResourceInfo other) {
        return other != null && eq(name, other.name) && eq(type, other.type);
    }

    public boolean sameVersion(UpResourceInfo other) {
        return sameResource(other) && eq(version, other.version);
    }

    private static boolean eq(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public String toString() {
        return name + "@" + type + " " + version + (path == null ? "" : " -> " + path);
    }
}
