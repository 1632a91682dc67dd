/*
 * Converts one TRTC volume report into plain UserVolume entries plus the total. It copies userId
 * and volume out of each TRTCVolumeInfo, so the bean keeps no reference to SDK objects. Nothing
 * changes the values after construction apart from the list returned by getUserVolumes.
 */
package com.cydetec.common.vr.trtc;

import com.google.gson.Gson;
import com.tencent.trtc.TRTCCloudDef;

import java.util.ArrayList;
import java.util.List;

/**
 * Volumes of the room's users from one TRTC volume report. Serialized whole for the upload; the
 * page gets only the list (toJsonStringToH5).
 */
public class UserVoiceVolumeBean {

    private List<UserVolume> userVolumes = new ArrayList<>();
    private int totalVolume;

    public UserVoiceVolumeBean(ArrayList<TRTCCloudDef.TRTCVolumeInfo> volumes, int totalVolume) {
        // A null report gives an empty userVolumes, so the page then receives [].
        if (volumes != null) {
            for (TRTCCloudDef.TRTCVolumeInfo info : volumes) {
                userVolumes.add(new UserVolume(info.userId, info.volume));
            }
        }
        this.totalVolume = totalVolume;
    }

    public List<UserVolume> getUserVolumes() {
        return userVolumes;
    }

    public int getTotalVolume() {
        return totalVolume;
    }

    /**
     * The page's form: [{"userId":"u1","volume":35}, ...].
     */
    public String toJsonStringToH5() {
        // Uses a new Gson each call; entries keep the order of the TRTC list, and totalVolume is
        // left out.
        return new Gson().toJson(userVolumes);
    }

    public static class UserVolume {
        private String userId;
        private int volume;

        public UserVolume(String userId, int volume) {
            this.userId = userId;
            this.volume = volume;
        }

        public String getUserId() {
            return userId;
        }

        public int getVolume() {
            return volume;
        }
    }
}
