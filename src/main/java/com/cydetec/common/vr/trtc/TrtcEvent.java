/*
 * Lists room-entry outcomes, each pairing a numeric code with a message that UniformCallbackBean
 * copies into its code and message fields.
 */
package com.cydetec.common.vr.trtc;

public enum TrtcEvent {

    TRTC_EVENT_SUCCESS(0, "进房成功"),
    TRTC_EVENT_FAIL_ENTER_ROOM(1, "进房失败"),
    TRTC_EVENT_FAIL_ENTER_ROOM_AGAIN(2, "重复进房"),
    TRTC_EVENT_FAIL_NO_MIC_PERMISSION(3, "无麦克风权限");
    private final int code;
    private final String message;

    TrtcEvent(int code, String message) {
        this.code = code;
        this.message = message;
    }

    int getCode() {
        return code;
    }

    String getMessage() {
        return message;
    }
}
