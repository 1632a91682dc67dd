/*
 * Maps each command kind to the integer code that is placed in a command's command field.
 */
package com.cydetec.common.vr.net.keep;

/**
 * 命令类型
 */
public enum CommandType {
    PING(0),
    DIG_LOG(1),
    EXCEPTION(2),
    DIG(3),
    API(4),
    CLOSE(5),
    PUSH(6),

    CONNECT(7),
    UPLOAD_APP(8),
    UPLOAD_SYSTEM(9),
    UPLOAD_BRIDGE(12),
    UPLOAD_VOICE_RATE(19),
    UPLOAD_VOICE_VOLUME(21),

    UPLOAD_LOG(1000),
    UPLOAD_JS_EVENT(1001),
    ;

    /**
     * Codes skip values (9 to 12, then 19, 21 and 1000), so ordinal() stops matching the code from
     * UPLOAD_BRIDGE on. For example, UPLOAD_BRIDGE has ordinal 10 but code 12, so use getCode().
     */
    private Integer code;

    CommandType(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}
