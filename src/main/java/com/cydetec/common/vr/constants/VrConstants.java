/*
 * Holds shared string and int constants for the VR module: event names, a request code, paired
 * state codes, palette colors and direction names.
 */
package com.cydetec.common.vr.constants;

/**
 * VR 中 涉及到的常量
 */
public class VrConstants {

    /**
     * 触发方法 替换web中的任务
     */
    public static final String interruptBeginEvent = "interruptBegin";
    /**
     * 恢复js任务
     */
    public static final String interruptEndEvent = "interruptEnd";

    /**
     * 返回上一级
     */
    public static final String backPageEvent = "backPage";


    /**
     * The state codes below come in opposite pairs, each odd value paired with the next even one
     * (disable/enable, hidden/shown, not started/started, no incoming call/incoming call).
     */
    public static final int requestCode = 2457;
    // 禁用
    public static final int eventCode1 = 0x01;
    //启用
    public static final int eventCode2 = 0x02;
    // 不显示
    public static final int eventCode3 = 0x03;
    //显示
    public static final int eventCode4 = 0x04;
    //未开始
    public static final int eventCode5 = 0x05;
    // 已开始
    public static final int eventCode6 = 0x06;
    //没有电话呼入
    public static final int eventCode7 = 0x07;
    //有电话呼入
    public static final int eventCode8 = 0x08;

    /**
     * Vr 页面中调色板颜色（alpha 为最大值）
     */
    public static final int colorBlack = 0xff000000;
    /**
     * These palette values differ from colorBlack only in the lowest byte, so each compares
     * unequal to black and to each other while keeping the alpha at its maximum.
     */
    public static final int colorPalette1 = 0xff000001;
    public static final int colorPalette2 = 0xff000002;
    public static final int colorPalette3 = 0xff000003;
    public static final int colorPalette4 = 0xff000004;

    /**
     * 方向 上下左右前后
     */
    public static final String directionDown = "down";
    /**
     * Six direction names in total, compared as plain strings.
     */
    public static final String directionUp = "up";
    public static final String directionLeft = "left";
    public static final String directionRight = "right";
    public static final String directionFront = "front";
    public static final String directionBack = "back";
}
