// Stand-in for the uplog library: the settings the logger reads on every line.
package com.galdarix.uhome.uplog.core;

import com.galdarix.uhome.uplog.core.define.UpLogEnvDef;
import com.galdarix.uhome.uplog.core.define.UpLogPlatDef;

public class UpLogSettings {
    private volatile boolean openDebug;
    private volatile boolean writeLog;
    private volatile String versionName;
    private volatile String saveLogPath;
    private volatile UpLogEnvDef logEnv = UpLogEnvDef.SC;
    private volatile UpLogPlatDef logPlatform = UpLogPlatDef.ZHIJIA;
    private volatile long totalLogSize = 50 * 1024 * 1024L;

    public void setIsOpenDebug(boolean openDebug) {
        this.openDebug = openDebug;
    }

    public boolean isOpenDebug() {
        return openDebug;
    }

    public void enableWriteLog(boolean writeLog) {
        this.writeLog = writeLog;
    }

    public boolean isWriteLog() {
        return writeLog;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setSaveLogPath(String saveLogPath) {
        this.saveLogPath = saveLogPath;
    }

    public String getSaveLogPath() {
        return saveLogPath;
    }

    public void setLogEnv(UpLogEnvDef logEnv) {
        this.logEnv = logEnv;
    }

    public UpLogEnvDef getLogEnv() {
        return logEnv;
    }

    public void setLogPlatform(UpLogPlatDef logPlatform) {
        this.logPlatform = logPlatform;
    }

    public UpLogPlatDef getLogPlatform() {
        return logPlatform;
    }

    public void setTotalLogSize(long totalLogSize) {
        this.totalLogSize = totalLogSize;
    }

    public long getTotalLogSize() {
        return totalLogSize;
    }
}
