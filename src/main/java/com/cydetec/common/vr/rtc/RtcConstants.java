package com.cydetec.common.vr.rtc;

/**
 * @Destription RTC相关常量
 */

public class RtcConstants {

    //错误信息key
    public static final String ERROR_JSON_KEY = "errorJson";

    /**
     * 腾讯云RTC信令
     */
    public static final String TENCENT_TRTC_NAME = "tencent_trtc";

}
