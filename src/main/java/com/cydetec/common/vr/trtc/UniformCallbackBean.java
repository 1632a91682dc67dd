/*
 * Carries the user id, room id, a numeric code with its message, and an error description that the
 * manager serializes into the JSON strings handed to callbacks.
 */
package com.cydetec.common.vr.trtc;

import com.google.gson.Gson;
import com.cydetec.common.vr.rtc.ErrorMsgBean;

/**
 * Android则需要将对象转为JSON String，通过回调传递给h5的JS执行。
 */

public class UniformCallbackBean {

    public String userId;
    public String roomId;
    public int code;
    public String message;
    /**
     * Constructors without an errInfo argument keep this default instance; the others replace it,
     * with null when given null.
     */
    public ErrorMsgBean errInfo = new ErrorMsgBean();

    public UniformCallbackBean(String userId, String roomId, int code, String message, ErrorMsgBean errInfo) {
        this.userId = userId;
        this.roomId = roomId;
        this.code = code;
        this.message = message;
        this.errInfo = errInfo;
    }

    /**
     * Gson writes the public fields and by default leaves out null ones, such as the message of a
     * code bean.
     */
    public String toJsonString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public UniformCallbackBean(String userId, String roomId, int code, String message) {
        this.userId = userId;
        this.roomId = roomId;
        this.code = code;
        this.message = message;
    }

    public UniformCallbackBean(String userId, String roomId, TrtcEvent event) {
        this.userId = userId;
        this.roomId = roomId;
        // A null event leaves code at 0 and message null, so the bean carries the same code as
        // TRTC_EVENT_SUCCESS.
        if (event != null){
            this.code = event.getCode();
            this.message = event.getMessage();
        }
    }

    public UniformCallbackBean(String userId, String roomId, TrtcEvent event, ErrorMsgBean errInfo) {
        this.userId = userId;
        this.roomId = roomId;
        if (event != null){
            this.code = event.getCode();
            this.message = event.getMessage();
        }
        this.errInfo = errInfo;
    }
}
