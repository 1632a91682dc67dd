package com.galdarix.uhome.uplus.kit.upluskit.uplog;

import com.galdarix.uhome.uplog.core.define.UpLogPlatDef;
import com.galdarix.uhome.uplog.core.delegate.UploadFileDelegate;

/**
 * Options of UPlusKitUpLogInit: who uploads log files (null: the default uploader), whether logs
 * are written to files, the platform, and the rate limit (null: 2400 per second).
 */
public class UPlusKitUpLogParam {
    private UploadFileDelegate uploadDelegate;
    private boolean enableWrite;
    private UpLogPlatDef platDef;
    private Integer maxLogsPerSecond;

    public UploadFileDelegate getUploadDelegate() {
        return uploadDelegate;
    }

    public void setUploadDelegate(UploadFileDelegate uploadDelegate) {
        this.uploadDelegate = uploadDelegate;
    }

    public boolean isEnableWrite() {
        return enableWrite;
    }

    public void setEnableWrite(boolean enableWrite) {
        this.enableWrite = enableWrite;
    }

    public UpLogPlatDef getPlatDef() {
        return platDef;
    }

    public void setPlatDef(UpLogPlatDef platDef) {
        this.platDef = platDef;
    }

    public Integer getMaxLogsPerSecond() {
        return maxLogsPerSecond;
    }

    public void setMaxLogsPerSecond(Integer maxLogsPerSecond) {
        this.maxLogsPerSecond = maxLogsPerSecond;
    }
}
