// Stand-in for the maker's resource library: one resource report.
package com.galdarix.uhome.uplus.resource.domain;

public class UpResourceReportInfo {
    private final String name;
    private final String type;
    private final String version;
    private final boolean success;
    private final String message;
    private final long time;

    public UpResourceReportInfo(String name, String type, String version, boolean success, String message) {
        this.name = name;
        this.type = type;
        this.version = version;
        this.success = success;
        this.message = message;
        this.time = System.currentTimeMillis();
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getVersion() {
        return version;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public long getTime() {
        return time;
    }

    @Override
    public String toString() {
        return "UpResourceReportInfo{" + name + "@" + type + " " + version + " " + success + " " + message + "}";
    }
}
