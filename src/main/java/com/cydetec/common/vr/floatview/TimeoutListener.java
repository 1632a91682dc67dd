package com.cydetec.common.vr.floatview;

/**
 * description: 用来处理定时器 TimerHandler 的回调
 */
interface TimeoutListener {

    /**
     * 到时间后的回调
     */
    void onTimeout();
}
