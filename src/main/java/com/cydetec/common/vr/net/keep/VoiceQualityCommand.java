/*
 * Builds an UPLOAD_VOICE_RATE command that carries a voice room id and call statistics.
 * VoiceQualityData's builder parses the statistics from a JSON string into a TRTCStatistics with
 * Gson and turns the int room id into a string. The outer builder then takes that data, an event
 * and a client time supplied by the caller.
 */
package com.cydetec.common.vr.net.keep;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.cydetec.common.vr.bridge.VrSdk;
import com.cydetec.common.vr.server.SocketServiceManager;
import com.tencent.trtc.TRTCStatistics;

/**
 * 音频质量统计指令
 */
public class VoiceQualityCommand extends BaseCommand {

    private VoiceQualityData data;

    public static Builder newBuilder() { return new Builder(); }

    /**
     * client_time comes from the builder, not the current clock, so it is null when clientTime()
     * was never called.
     */
    private VoiceQualityCommand(Builder builder) {
        command = CommandType.UPLOAD_VOICE_RATE.getCode();
        event = builder.event;
        client_time = builder.client_time;
        source = VrSdk.getScheme3();
        connection_id = SocketServiceManager.getInstance().getConnectionId();
        data = builder.data;
    }

    public static class VoiceQualityData {

        private String voice_room_id;
        private TRTCStatistics voice_rate;

        public static Builder newBuilder() {
            return new Builder();
        }

        private VoiceQualityData(Builder builder) {
            voice_room_id = builder.voice_room_id;
            voice_rate = builder.voice_rate;
        }

        public static final class Builder {
            private String voice_room_id;
            private TRTCStatistics voice_rate;

            public Builder() {
            }

            public VoiceQualityData build() {
                return new VoiceQualityData(this);
            }

            /**
             * Parses val with a new Gson on each call. If the text is malformed, the
             * JsonSyntaxException is caught and voice_rate keeps what it held before, which is
             * null on a new builder. A null val sets voice_rate to null.
             */
            public Builder rate(String val) {

                try {
                    final Gson gson = new Gson();
                    voice_rate = gson.fromJson(val, TRTCStatistics.class);
                }
                catch (JsonSyntaxException e) { }
                return this;
            }

            /**
             * Stores the decimal text of val; for example, 1234 becomes "1234".
             */
            public Builder roomId(int val) {
                voice_room_id = val + "";
                return this;
            }
        }
    }

    public static final class Builder {
        private String client_time;
        private String event;
        private VoiceQualityData data;

        public Builder() {
        }

        public VoiceQualityCommand build() {
            return new VoiceQualityCommand(this);
        }

        public Builder clientTime(String val) {
            client_time = val;
            return this;
        }

        public Builder data(VoiceQualityData val) {
            data = val;
            return this;
        }

        public Builder event(String val) {
            event = val;
            return this;
        }
    }
}
