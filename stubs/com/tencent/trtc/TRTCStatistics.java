// Stand-in for the TRTC SDK (Tencent real-time audio/video): the periodic statistics of a session.
package com.tencent.trtc;

import java.util.ArrayList;

public class TRTCStatistics {

    public int appCpu;
    public int systemCpu;
    public int rtt;
    public int upLoss;
    public int downLoss;
    public long sendBytes;
    public long receiveBytes;
    public ArrayList<TRTCLocalStatistics> localArray = new ArrayList<>();
    public ArrayList<TRTCRemoteStatistics> remoteArray = new ArrayList<>();

    public static class TRTCLocalStatistics {
        public int audioSampleRate;
        public int audioBitrate;
    }

    public static class TRTCRemoteStatistics {
        public String userId;
        public int finalLoss;
        public int audioSampleRate;
        public int audioBitrate;
    }
}
