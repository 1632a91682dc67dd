package com.cydetec.common.vr.trtc;

/**
 * Details of a room event for the page: a user, the audio route change, a status.
 */
public class TRtcInfoBean {

    public String userId;
    public String roomId;
    public int fromRoute;
    public int toRoute;
    public int status;

    public TRtcInfoBean() {
    }

    public TRtcInfoBean(String userId) {
        this.userId = userId;
    }

    public TRtcInfoBean(int status, String roomId, String userId) {
        this.status = status;
        this.roomId = roomId;
        this.userId = userId;
    }
}
