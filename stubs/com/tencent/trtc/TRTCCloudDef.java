// Stand-in for the TRTC SDK (Tencent real-time audio/video): the definitions the app uses.
package com.tencent.trtc;

public class TRTCCloudDef {

    public static final int TRTC_AUDIO_ROUTE_SPEAKER = 0;
    public static final int TRTC_AUDIO_ROUTE_EARPIECE = 1;

    public static final int TRTC_QUALITY_UNKNOWN = 0;
    public static final int TRTC_QUALITY_EXCELLENT = 1;
    public static final int TRTC_QUALITY_GOOD = 2;
    public static final int TRTC_QUALITY_POOR = 3;
    public static final int TRTC_QUALITY_BAD = 4;
    public static final int TRTC_QUALITY_VBAD = 5;
    public static final int TRTC_QUALITY_DOWN = 6;

    /**
     * Room entry parameters.
     */
    public static class TRTCParams {
        public int sdkAppId;
        public String userId;
        public String userSig;
        public int roomId;
        public String strRoomId;
        public int role;
        public String privateMapKey;
        public String businessInfo;
    }

    /**
     * Network quality of one user, TRTC_QUALITY_*.
     */
    public static class TRTCQuality {
        public String userId;
        public int quality;

        public TRTCQuality() {
        }

        public TRTCQuality(String userId, int quality) {
            this.userId = userId;
            this.quality = quality;
        }
    }

    /**
     * Volume of one user, 0 to 100.
     */
    public static class TRTCVolumeInfo {
        public String userId;
        public int volume;

        public TRTCVolumeInfo() {
        }

        public TRTCVolumeInfo(String userId, int volume) {
            this.userId = userId;
            this.volume = volume;
        }
    }
}
