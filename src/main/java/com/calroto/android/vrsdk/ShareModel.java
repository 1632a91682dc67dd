/*
 * Gson target for share options: the annotations map JSON keys "miniprogram" and "copy" to these
 * fields, the second under a different field name. SharePopwindow reads its mini-program list.
 */
package com.calroto.android.vrsdk;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 分享model
 */
class ShareModel {
    @SerializedName("miniprogram")
    private List<MiniProgramData> miniprogram;

    @SerializedName("copy")
    private CopyData copyData;

    public List<MiniProgramData> getMiniProgram() {
        return miniprogram;
    }

    public void setMiniProgram(List<MiniProgramData> miniprogram) {
        this.miniprogram = miniprogram;
    }

    public CopyData getCopyData() {
        return copyData;
    }

    public void setCopyData(CopyData copy) {
        this.copyData = copy;
    }
}
