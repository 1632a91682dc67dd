/*
 * Holds one local network quality reading together with the list of remote quality readings passed
 * in with it.
 */
package com.cydetec.common.vr.trtc;

import com.tencent.trtc.TRTCCloudDef;

import java.util.ArrayList;

public class QualityInfo {
    public TRTCCloudDef.TRTCQuality quality;
    public ArrayList<TRTCCloudDef.TRTCQuality> qualityList;

    public QualityInfo(TRTCCloudDef.TRTCQuality quality, ArrayList<TRTCCloudDef.TRTCQuality> qualityList) {
        this.quality = quality;
        this.qualityList = qualityList;
    }

}
