/*
 * Carries an RTC error code and message; the no-argument constructor leaves code -1 and an empty
 * message.
 */
package com.cydetec.common.vr.rtc;

/**
 * @Destription RTC的错误信息
 */

public class ErrorMsgBean {

    //空参数
    public static final ErrorMsgBean EMPTY_ARGS = new ErrorMsgBean(1, "参数为空!");

    public int trtcErrCode = -1;
    public String trtcErrMsg = "";

    public ErrorMsgBean(int trtcErrCode, String trtcErrMsg) {
        this.trtcErrCode = trtcErrCode;
        this.trtcErrMsg = trtcErrMsg;
    }

    public ErrorMsgBean() {

    }

}
